/*
 * Lets the user file an after-sale request for one order. init reads the order id from the
 * launching Intent and binds the reason field and the submit text. A click sends the trimmed
 * reason with that id through a SaleOrderReq request and shows a tip when it succeeds.
 */
package com.alvatix.kuailv.home.activity.myOrder;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.req.SaleOrderReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AfterSaleActivity extends ThemeTitleActivity {

    private TextView             activity_after_sale_text;
    private EditText             activity_after_sale_edit;
    /**
     * Order id taken from the Intent extra ID. It is -1 when the extra is absent, and it is read
     * again at click time.
     */
    private Long id;
    public static final String ID="id";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("售后申请");
        id=getIntent().getLongExtra(ID,-1);
        initView();
        onListener();
    }

    public void initView(){
        activity_after_sale_text= findViewById(R.id.activity_after_sale_text);
        activity_after_sale_edit= findViewById(R.id.activity_after_sale_edit);
    }

    public void onListener(){
        activity_after_sale_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is trimmed first, so one made only of spaces counts as empty and is
                // rejected with a tip instead of being sent.
                String reason=activity_after_sale_edit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)){
                    Tip.showShort("售后理由不能为空");
                }else {
                    NetWork(id,reason);
                }
            }
        });
    }

    public void NetWork(Long id,String reason){
        SaleOrderReq saleOrderReq=new SaleOrderReq(id,reason);
        // The call is tied to this activity and to ActivityEvent.DESTROY. On success it only shows
        // a tip and the screen stays open, while EvaluateActivity closes itself after success.
        RxJavaHelper.getInstance().toSubscribe(saleOrderReq.init().reqSaleOrder(saleOrderReq.getRequestBody()),true,"请稍后...",this, ActivityEvent.DESTROY,new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object result) {
                Tip.showShort("售后申请成功");
            }
        });
    }
}
