/*
 * Lets the user pay for an order with Alipay or WeChat Pay. initView reads the launch Intent: code
 * 1 carries a QrCodeDisplayJSON for a face-to-face charge, and code 2 carries an existing order's
 * number, id, price, type and payment flag. Any other code finishes the screen. On submit, code 1
 * first creates a secondary order on the server and then requests payment for it, while code 2
 * requests payment directly once the user is bound. The payment response either runs Alipay's
 * PayTask on a worker thread, whose result comes back through mHandler, or sends a WeChat PayReq.
 */
package com.alvatix.kuailv.home.activity.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.OrderTwoCreateJSON;
import com.alvatix.kuailv.bean.json.PayJSON;
import com.alvatix.kuailv.bean.json.PayResult;
import com.alvatix.kuailv.bean.json.QrCodeDisplayJSON;
import com.alvatix.kuailv.bean.req.OrderTwoCreateReq;
import com.alvatix.kuailv.bean.req.PayReq;
import com.alvatix.kuailv.bean.url.HttpApi;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.alvatix.kuailv.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.Map;

public class OrderPaymentActivity extends ThemeTitleActivity {

    /**
     * Intent extra keys read by initView, so callers must put their extras under these names.
     */
    public static final String CODE = "code";
    public static final String QCDJSON = "QrCodeDisplayJSON";
    public static final String ORDERID = "orderID";
    public static final String ORDERNO = "orderNo";
    public static final String ISPAY = "IsPay";
    public static final String TYPE = "type";
    public static final String PRICE = "price";
    /**
     * Static, so the current order outlives this instance and is shared by every instance; it is
     * written by initView for code 2 and by the secondary-order response.
     */
    public static Long orderID;
    public static String orderNo;
    /*CHECK*/
    private CheckBox activity_order_payment_check_zfb, activity_order_payment_check_wx;
    /*VIEW*/
    private TextView activity_order_payment_title, activity_order_payment_content, activity_order_payment_price,
            activity_order_payment_commit;

    /**
     * Launch mode from the CODE extra: 1 for a QR-code charge, 2 for an existing order, and -1
     * when the extra is absent, which makes initView finish the activity.
     */
    private Integer code = -1;
    private QrCodeDisplayJSON json;
    private Double price;
    /**
     * 1 selects Alipay and 0 selects WeChat Pay, matching the type==1 branch in payNetWork; it
     * starts on Alipay.
     */
    private Integer payType = 1;

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("支付");

        // The views must be looked up before onListener attaches listeners to them.
        initView();
        onListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_payment;
    }

    public void initView() {
        activity_order_payment_title = findViewById(R.id.activity_order_payment_title);
        activity_order_payment_content = findViewById(R.id.activity_order_payment_content);
        activity_order_payment_price = findViewById(R.id.activity_order_payment_price);
        activity_order_payment_commit = findViewById(R.id.activity_order_payment_commit);
        activity_order_payment_check_zfb = findViewById(R.id.activity_order_payment_check_zfb);
        activity_order_payment_check_wx = findViewById(R.id.activity_order_payment_check_wx);

        Intent intent = getIntent();
        code = intent.getIntExtra(CODE, -1);

        switch (code) {
            case 1:
                // Case 1 relies on the serializable extra being present, because its fields fill
                // the labels straight away.
                json = (QrCodeDisplayJSON) intent.getSerializableExtra(QCDJSON);
                activity_order_payment_title.setText("收费项目:面对面支付");
                activity_order_payment_content.setText(json.getFeeContent());
                activity_order_payment_price.setText(json.getPayPrice()+"元");
                break;
            case 2:
                orderNo = intent.getStringExtra(ORDERNO);
                // A value of -1 marks a missing id or price; the submit handler rejects the order
                // only when the id is -1 and the number is also null.
                orderID = intent.getLongExtra(ORDERID, -1);
                price = intent.getDoubleExtra(PRICE, -1);
                int type = intent.getIntExtra(TYPE, -1);
                int isPay = intent.getIntExtra(ISPAY, -1);

                // Type 0 is a shop order, 1 a rescue order, 2 an on-site repair order and 3 a
                // face-to-face order; anything else is unknown. For types 1 and 2, an IsPay of 0
                // also labels the content as a second payment.
                switch (type) {
                    case 0:
                        activity_order_payment_title.setText("商城订单");
                        break;
                    case 1:
                        if (isPay == 0)
                            activity_order_payment_content.setText("二次支付");
                        activity_order_payment_title.setText("救援订单");
                        break;
                    case 2:
                        if (isPay == 0)
                            activity_order_payment_content.setText("二次支付");
                        activity_order_payment_title.setText("上门维修订单");
                        break;
                    case 3:
                        activity_order_payment_title.setText("面对面订单");
                        break;
                    default:
                        activity_order_payment_title.setText("未知订单");
                        break;
                }
                // For example, a price of 12.5 shows "12.5元", and a missing price shows "-1.0元".
                activity_order_payment_price.setText(price + "元");
                break;
            default:
                Tip.showShort("非法跳转!!");
                finish();
                break;
        }
    }


    public void onListener() {
        // The two check boxes act as a radio pair: checking one clears the other and sets payType.
        activity_order_payment_check_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity_order_payment_check_zfb.isChecked()) {
                    activity_order_payment_check_wx.setChecked(false);
                    payType=1;
                } else {
                    // A CheckBox toggles itself before onClick runs, so tapping the box that is
                    // already checked unchecks it; re-checking it keeps the current choice.
                    activity_order_payment_check_zfb.setChecked(true);
                }
            }
        });

        activity_order_payment_check_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity_order_payment_check_wx.isChecked()) {
                    activity_order_payment_check_zfb.setChecked(false);
                    payType=0;
                } else {
                    activity_order_payment_check_wx.setChecked(true);
                }
            }
        });

        activity_order_payment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    case 1:
                        // The QR-code path needs a server-side order first; its response calls
                        // payNetWork.
                        orderTwoCreateNetWork(json.getFeeContent(), new BigDecimal(json.getPayPrice()), json.getBusinessId());
                        break;
                    case 2:
                        // An order is passed on when either the id or the number is present.
                        if (orderID == -1 && orderNo == null) {
                            Tip.showShort("参数出错");
                            return;
                        }

                        // An unbound user is sent to the binding screen, and payment does not
                        // start until submit is tapped again.
                        if (!UserMgrImpl.isBinding()) {
                            startActivity(BindingRegistrationActivity.class);
                            return;
                        }

                        // The double goes through its string form, so 12.5 becomes exactly 12.5
                        // rather than the double's binary expansion. The trailing 3 is used only
                        // on the WeChat path.
                        payNetWork(payType, orderID, orderNo, new BigDecimal("" + price), 3);
                        break;
                    default:
                        Tip.showShort("非法跳转!!");
                        finish();
                        break;
                }
            }
        });

    }


//---------------------------二次订单生成---------------------------

    /**
     * @param feeContent   收费备注
     * @param businessId   业务ID
     * @param totalAmount  收费金额
     */
    public void orderTwoCreateNetWork(String feeContent, BigDecimal totalAmount, Long businessId) {
        OrderTwoCreateReq orderTwoCreateReq = new OrderTwoCreateReq(feeContent, totalAmount, businessId);
        // The request is tied to this activity's lifecycle up to DESTROY, and a progress message
        // is shown while it runs.
        RxJavaHelper.getInstance().toSubscribe(((HttpApi) orderTwoCreateReq.init()).reqOrderTwoCreate(orderTwoCreateReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<OrderTwoCreateJSON>(mActivity) {
            @Override
            protected void onResponse(OrderTwoCreateJSON respon) {
                // The response overwrites the static order fields before they are checked.
                orderNo = respon.getOrderNo();
                orderID = respon.getOrderId();

                if (orderID == -1 && orderNo == null) {
                    Tip.showShort("参数出错");
                } else {
                    // This pays the server's total, not the QR price, and passes code 2 in place
                    // of the 3 used by the direct path.
                    payNetWork(payType,orderID,orderNo,new BigDecimal(""+respon.getPayTotalPrice()),2);
                }
            }
        });
    }

    /**
     * Asks the server for payment parameters. type picks the channel (1 for Alipay, otherwise
     * WeChat), and code is handed to WXPayEntryActivity only for WeChat.
     */
    public void payNetWork(final Integer type, Long orderId, String orderNo, BigDecimal payAmount, final Integer code) {
        PayReq payReq = new PayReq(type, orderId, orderNo, payAmount);
        RxJavaHelper.getInstance().toSubscribe(((HttpApi) payReq.init()).reqPay(payReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PayJSON>(mActivity) {
            @Override
            protected void onResponse(PayJSON respon) {
                // Kept in a field because payRunnable reads it on another thread.
                orderInfo = respon.getBody();

                if (type==1){
                    if (TextUtils.isEmpty(orderInfo)){
                        Tip.showShort("参数不足,无法调起支付宝");
                        return;
                    }

                    // Alipay's payV2 blocks until the payment ends, so it runs off the main
                    // thread.
                    Thread payThread=new Thread(payRunnable);
                    payThread.start();

                }else {
                    // The static code is set before sendReq, so it already holds this caller's
                    // value when the WeChat flow starts.
                    WXPayEntryActivity.code = code;
                    IWXAPI api = WXAPIFactory.createWXAPI(OrderPaymentActivity.this, "WX_APP_ID_PLACEHOLDER");
                    com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();

                    // These fields come unchanged from the server's signed parameters, because
                    // WeChat checks sign against the others.
                    req.appId = respon.getParam().getAppid();
                    req.partnerId = respon.getParam().getPartnerid();
                    req.prepayId = respon.getParam().getPrepayid();
                    req.nonceStr = respon.getParam().getNoncestr();
                    req.timeStamp = respon.getParam().getTimestamp();
                    req.packageValue = respon.getParam().getPackageX();
                    req.sign = respon.getParam().getSign();

                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * The order string signed by the server, written on the main thread in payNetWork and read by
     * payRunnable.
     */
    private String orderInfo;

    final Runnable payRunnable = new Runnable(){

        @Override
        public void run() {
            // The true argument asks the SDK to show its loading view. The result map is posted
            // with what=1, so the UI handling happens on mHandler's thread.
            PayTask alipay = new PayTask(OrderPaymentActivity.this);
            Map<String,String> result=alipay.payV2(orderInfo,true);
            Log.i("msp",result.toString());

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    // A status of 9000 shows success and opens MaintainPaymentActivity, and 6001
                    // only shows that the user cancelled. Any other status opens
                    // MaintainPaymentActivity with no message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Tip.showShort("支付成功");

                        Intent intent = new Intent(OrderPaymentActivity.this, MaintainPaymentActivity.class);
                        startActivity(intent);

                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Tip.showShort("用户取消");
                        }else {
                            Intent intent = new Intent(OrderPaymentActivity.this, MaintainPaymentActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }
        }
    };

}
