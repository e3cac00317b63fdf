/*
 * Runs the daily sign-in screen for points. init binds the views and fetches the account detail,
 * which fills in the point total, the streak text and the streak highlights, and stores the
 * server's update time. Tapping the sign-in button formats that stored time as a yyyy-MM-dd day
 * and sends it in a ConfirmReq. A successful confirm shows a toast and fetches the detail again,
 * so the totals and highlights refresh from the server. upDateTime is the only state that passes
 * between the detail fetch and the sign-in request.
 */
package com.alvatix.kuailv.home.activity.credits;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.DetailJSON;
import com.alvatix.kuailv.bean.req.ConfirmReq;
import com.alvatix.kuailv.bean.req.DetailReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签到送积分
 */
public class SigeInActivity extends ThemeTitleActivity {
    private TextView activity_sige_in_content;
    private TextView activity_sige_in_date;
    private ImageButton activity_sige_in_sige_in;
    /**
     * Five numbered circles mark the streak days; the views with _1 and _2 suffixes are the
     * connector pieces drawn beside each circle.
     */
    private TextView activity_sige_in_1;
    private View activity_sige_in_1_1;
    private TextView activity_sige_in_2;
    private View activity_sige_in_2_1;
    private View activity_sige_in_2_2;
    private TextView activity_sige_in_3;
    private View activity_sige_in_3_1;
    private View activity_sige_in_3_2;
    private TextView activity_sige_in_4;
    private View activity_sige_in_4_1;
    private View activity_sige_in_4_2;
    private TextView activity_sige_in_5;
    private View activity_sige_in_5_1;
    /**
     * Holds the update time from the last detail response, as epoch milliseconds. It stays 0 until
     * that response arrives.
     */
    private long upDateTime=0;

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("签到送积分");
        initView();
        onListener();
    }

    public void initView() {
        activity_sige_in_content = findViewById(R.id.activity_sige_in_content);
        activity_sige_in_date = findViewById(R.id.activity_sige_in_date);
        activity_sige_in_sige_in = findViewById(R.id.activity_sige_in_sige_in);
        activity_sige_in_1 = findViewById(R.id.activity_sige_in_1);
        activity_sige_in_2 = findViewById(R.id.activity_sige_in_2);
        activity_sige_in_3 = findViewById(R.id.activity_sige_in_3);
        activity_sige_in_4 = findViewById(R.id.activity_sige_in_4);
        activity_sige_in_5 = findViewById(R.id.activity_sige_in_5);
        activity_sige_in_1_1 = findViewById(R.id.activity_sige_in_1_1);
        activity_sige_in_2_1 = findViewById(R.id.activity_sige_in_2_1);
        activity_sige_in_2_2 = findViewById(R.id.activity_sige_in_2_2);
        activity_sige_in_3_1 = findViewById(R.id.activity_sige_in_3_1);
        activity_sige_in_3_2 = findViewById(R.id.activity_sige_in_3_2);
        activity_sige_in_4_1 = findViewById(R.id.activity_sige_in_4_1);
        activity_sige_in_4_2 = findViewById(R.id.activity_sige_in_4_2);
        activity_sige_in_5_1 = findViewById(R.id.activity_sige_in_5_1);
        // The detail request is sent only after every view is bound, because its callback writes
        // to the text fields and the highlight views.
        NetWork();
    }

    public void onListener() {
        activity_sige_in_sige_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The day sent is derived from the server's update time, not from the device
                // clock, and is formatted in the device's default time zone. If the detail
                // response has not arrived yet, upDateTime is 0 and the day comes from epoch
                // millisecond 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String day = sdf.format(new Date(upDateTime));
                sigeInNetWork(day);
            }
        });
    }


    /***
     * 查询积分及签到信息
     *
     */

    public void NetWork() {
        DetailReq req = new DetailReq();
        RxJavaHelper.getInstance().toSubscribe(req.init().reqDetail(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<DetailJSON>(mActivity) {
            @Override
            protected void onResponse(DetailJSON json) {
                activity_sige_in_content.setText(json.getPointNum() + "");
                // The stored time is what the next sign-in tap will format and send.
                upDateTime=json.getUpdateTime();
                // A streak of 0 shows the not-signed-in text; any other value shows the
                // consecutive-day count, for example 3 gives the text for three days in a row.
                if (json.getSignNum() == 0) {
                    activity_sige_in_date.setText("未签到");
                } else {
                    activity_sige_in_date.setText("本轮已连续签到" + json.getSignNum() + "天");
                }
                // Highlights are only ever added, never cleared, so a refresh after a sign-in
                // colours the newly reached day on top of the ones already shown.
                SignNum(json.getSignNum());

            }
        });
    }


    /***
     * 签到
     *
     */

    public void sigeInNetWork(String day) {
        ConfirmReq req = new ConfirmReq(day);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqConfirm(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<DetailJSON>(mActivity) {
            @Override
            protected void onResponse(DetailJSON json) {

                Tip.showShort("签到成功");
                // Fetching the detail again after the confirm reloads the point total, the streak
                // text and the highlights from the server.
                NetWork();

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first, and then MainActivity is started, so
        // going back always opens the main screen.
        startActivity(MainActivity.class);
    }


    /**
     * Highlights are cumulative: num 3 calls SignNum1, SignNum2 and SignNum3, which colours
     * circles 1 to 3 and the connectors 1_1, 2_1, 2_2, 3_1 and 3_2. Values above 5 and negative
     * values fall to default and change nothing.
     */
    public void SignNum(int num) {
        switch (num) {
            case 0:

                break;
            case 1:
                SignNum1();
                break;
            case 2:
                SignNum1();
                SignNum2();

                break;
            case 3:
                SignNum1();
                SignNum2();
                SignNum3();
                break;
            case 4:
                SignNum1();
                SignNum2();
                SignNum3();
                SignNum4();
                break;

            case 5:
                SignNum1();
                SignNum2();
                SignNum3();
                SignNum4();
                SignNum5();
                break;
            default:
                break;
        }
    }

    /**
     * The first and last days each have one connector, while days 2 to 4 have two, one on each
     * side.
     */
    public void SignNum1() {
        activity_sige_in_1.setBackgroundResource(R.drawable.ic_blue_roundness_select_50dp);
        activity_sige_in_1_1.setBackgroundResource(R.drawable.ic_blue_square_select);

    }

    public void SignNum2() {
        activity_sige_in_2.setBackgroundResource(R.drawable.ic_blue_roundness_select_50dp);
        activity_sige_in_2_1.setBackgroundResource(R.drawable.ic_blue_square_select);
        activity_sige_in_2_2.setBackgroundResource(R.drawable.ic_blue_square_select);
    }

    public void SignNum3() {
        activity_sige_in_3.setBackgroundResource(R.drawable.ic_blue_roundness_select_50dp);
        activity_sige_in_3_1.setBackgroundResource(R.drawable.ic_blue_square_select);
        activity_sige_in_3_2.setBackgroundResource(R.drawable.ic_blue_square_select);
    }

    public void SignNum4() {
        activity_sige_in_4.setBackgroundResource(R.drawable.ic_blue_roundness_select_50dp);
        activity_sige_in_4_1.setBackgroundResource(R.drawable.ic_blue_square_select);
        activity_sige_in_4_2.setBackgroundResource(R.drawable.ic_blue_square_select);
    }

    public void SignNum5() {
        activity_sige_in_5.setBackgroundResource(R.drawable.ic_blue_roundness_select_50dp);
        activity_sige_in_5_1.setBackgroundResource(R.drawable.ic_blue_square_select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sige_in;
    }
}
