/*
 * Shows the account's point balance: init sets the title, binds the content view and at once calls
 * NetWork, which sends a DetailReq and writes the point count from the returned DetailJSON into
 * that view.
 */
package com.alvatix.kuailv.home.activity.credits;

import android.widget.TextView;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.DetailJSON;
import com.alvatix.kuailv.bean.req.DetailReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 账户积分
 */
public class CreditsActivity extends ThemeTitleActivity {
    private TextView activity_credits_content;

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("账户积分");
        activity_credits_content=findViewById(R.id.activity_credits_content);

        NetWork();
    }

    /***
     * 查询账户积分
     *
     */

    public void NetWork() {
        DetailReq req = new DetailReq();
        // NetWork runs from init only after the content view is bound, because the response
        // callback writes straight into that field.
        RxJavaHelper.getInstance().toSubscribe(req.init().reqDetail(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<DetailJSON>(mActivity) {
            @Override
            protected void onResponse(DetailJSON json) {
                // Concatenating with an empty string turns the count into text, so setText shows
                // the number itself rather than taking an int as a string resource id.
                activity_credits_content.setText(json.getPointNum()+"");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credits;
    }


}
