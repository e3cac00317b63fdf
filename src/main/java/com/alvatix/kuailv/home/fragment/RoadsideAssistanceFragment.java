/*
 * Lets a user pick roadside faults, submit a rescue order and pay for it. init copies the shared
 * price data from MainActivity, shows the fee and loads the fault options into a checkable list
 * whose checked row positions are kept in listp. Confirm joins the checked contents, checks login
 * and binding, and creates the service order. On success payNetWork requests payment parameters:
 * Alipay runs PayTask on a worker thread and returns its result to mHandler, while WeChat sends a
 * PayReq through the WeChat SDK.
 */
package com.alvatix.kuailv.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeFragment;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.GetAllJSON;
import com.alvatix.kuailv.bean.json.GetBackJSON;
import com.alvatix.kuailv.bean.json.PayJSON;
import com.alvatix.kuailv.bean.json.PayResult;
import com.alvatix.kuailv.bean.json.ServiceCreateJSON;
import com.alvatix.kuailv.bean.req.GetAllReq;
import com.alvatix.kuailv.bean.req.PayReq;
import com.alvatix.kuailv.bean.req.ServiceCreateReq;
import com.alvatix.kuailv.home.activity.payment.MaintainPaymentActivity;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.alvatix.kuailv.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @场景 路边救援
 */
public class RoadsideAssistanceFragment extends ThemeFragment {

    private TextView fragment_roadside_assistance_confirm;
    private TextView fragment_roadside_assistance_price;
    private CheckBox fragment_roadside_assistance_zfb;
    private CheckBox fragment_roadside_assistance_wx;
    private ListView fragment_roadside_assistance_list;
    /**
     * Payment string from the pay response; written on the main thread before payRunnable's thread
     * starts and read inside it.
     */
    private String orderInfo;

    /**
     * Copied from MainActivity's static in init and dereferenced in initView, so it must be
     * non-null when the fragment initialises.
     */
    public GetBackJSON getBackJSON;
    /**
     * Kept in step with the two check boxes by their click listeners and read when the order is
     * submitted.
     */
    private int payType = 1;//默认支付宝  0为微信
    private String serviceDate;

    /**
     * Row positions into jsonList, in the order they were checked; confirm joins contents in this
     * same order.
     */
    private List<Integer> listp = new ArrayList<>();

    private CommonAdapter<GetAllJSON> adapter;
    /**
     * Null until getAllNetWork responds, and replaced on each response.
     */
    private List<GetAllJSON> jsonList;

    private String name;
    private String mobile;

    private UserMgrImpl userMgr = new UserMgrImpl();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_roadside_assistance;
    }

    @Override
    protected void init() {
        // Must come before initView, which reads the road-side price from it.
        getBackJSON = MainActivity.getBackJSON;
        initView();
        onListener();
    }

    public void initView() {
        fragment_roadside_assistance_confirm = findViewById(R.id.fragment_roadside_assistance_confirm);
        fragment_roadside_assistance_price = findViewById(R.id.fragment_roadside_assistance_price);
        fragment_roadside_assistance_zfb = findViewById(R.id.fragment_roadside_assistance_zfb);
        fragment_roadside_assistance_wx = findViewById(R.id.fragment_roadside_assistance_wx);
        fragment_roadside_assistance_list = findViewById(R.id.fragment_roadside_assistance_list);

        //数据获取
        fragment_roadside_assistance_price.setText("服务费:" + getBackJSON.getRoadSidePrice() + "元");

        // Starts checked to match the default payType of 1.
        fragment_roadside_assistance_zfb.setChecked(true);

        //数据获取
        getAllNetWork();
    }

    public void onListener() {
        // Both box listeners keep exactly one box checked: a click that unchecks the selected box
        // re-checks it, and checking one clears the other and sets payType.
        fragment_roadside_assistance_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment_roadside_assistance_zfb.isChecked()) {
                    fragment_roadside_assistance_wx.setChecked(false);
                    payType = 1;
                } else {
                    fragment_roadside_assistance_zfb.setChecked(true);
                }
            }
        });

        fragment_roadside_assistance_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment_roadside_assistance_wx.isChecked()) {
                    fragment_roadside_assistance_zfb.setChecked(false);
                    payType = 0;
                } else {
                    fragment_roadside_assistance_wx.setChecked(true);
                }
            }
        });

        fragment_roadside_assistance_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not logged in stops here, before the date or fault list is even read.
                if (userMgr.needsLogin()) {
                    Tip.showShort("请登录");
                    return;
                }

                //获取当前系统时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                // Minute precision, e.g. a time of 14:05:37 is sent as 14:05.
                serviceDate = df.format(new Date(System.currentTimeMillis()));

                String content = "";
                // For listp [2, 0] with contents A, B, C this builds "C,A".
                for (int i = 0; i < listp.size(); i++) {
                    if (i == 0) {
                        content = content + jsonList.get(listp.get(i)).getContent();
                    } else {
                        content = content + "," + jsonList.get(listp.get(i)).getContent();
                    }
                }

                name = UserMgrImpl.getName();
                mobile = UserMgrImpl.getMobile();

                // No checked fault is reported before binding is checked; an unbound user is sent
                // to register instead of submitting.
                if (TextUtils.isEmpty(content)) {
                    Tip.showShort("请选择产生的故障");
                } else if (!UserMgrImpl.isBinding()) {
                    startActivity(BindingRegistrationActivity.class);
                } else {
                    // Service type 1 with no address text, only MainActivity's user coordinates,
                    // and the road-side price as the amount.
                    NetWork(1, serviceDate, null, null, MainActivity.userlng, MainActivity.userlat, content, getBackJSON.getRoadSidePrice(), payType, name, mobile);
                }
            }
        });
    }

    //列表显示适配器
    private CommonAdapter<GetAllJSON> allJSONCommonAdapter(List<GetAllJSON> list) {

        // Each row binds its content and check box; position is the row index into the list passed
        // in, which is the same list stored in jsonList.
        return new CommonAdapter<GetAllJSON>(mActivity, list, R.layout.item_repair_options) {
            @Override
            protected void convert(ViewHolder holder, GetAllJSON item, int position) {
                CheckBox checkBox = holder.getView(R.id.item_repair_options_check);
                holder.setText(R.id.item_repair_options_content, item.getContent());

                // The listener is set on every bind, after a reused row's box has taken this row's
                // state from listp. Checking adds the row position to listp, and unchecking removes it.
                checkBox.setOnCheckedChangeListener(null);
                // With the listener cleared just above, this setChecked cannot fire the previous
                // row's listener and change listp for another position.
                checkBox.setChecked(listp.contains(position));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Fires only on an unchecked-to-checked change, so a position is not
                            // added twice.
                            listp.add(position);
                        } else {
                            listDelete(position);
                        }
                    }
                });
            }
        };
    }

    /**
     * Because the parameter is Object, listp.remove resolves to remove(Object) and drops an
     * element equal to the boxed position, not the element at that index.
     */
    public void listDelete(Object object) {
        for (int i = 0; i < listp.size(); i++) {
            if (listp.get(i).equals(object)) {
                listp.remove(object);
            }
        }
    }

    //查询
    public void getAllNetWork() {
        GetAllReq req = new GetAllReq();
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqGetAll(req.getRequestBody()),
                true,
                "请稍后...",
                this,
                ActivityEvent.DESTROY,
                new MyProgressSubscribe<PageData<List<GetAllJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(PageData<List<GetAllJSON>> data) {
                        // The list and the adapter share this list, so positions in listp index
                        // both.
                        jsonList = data.getList();
                        adapter = allJSONCommonAdapter(data.getList());
                        fragment_roadside_assistance_list.setAdapter(adapter);
                    }
                });
    }

    //提交救援订单
    public void NetWork(Integer serviceType, String date, String address, String addressDetail, Double lng, Double lat, String content, Double price, Integer payType, String name, String mobile) {
        // The two maximum prices from the shared data travel with the order as BigDecimal.
        ServiceCreateReq req = new ServiceCreateReq(serviceType, date, address, addressDetail, lng, lat, content, price, payType, null, name, mobile,
                BigDecimal.valueOf(getBackJSON.getRoadSideMaxPrice()), BigDecimal.valueOf(getBackJSON.getDoorToDoorMaxPrice()));
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqServiceCreate(req.getRequestBody()),
                true,
                "请稍后...",
                this,
                ActivityEvent.DESTROY,
                new MyProgressSubscribe<ServiceCreateJSON>(mActivity) {
                    @Override
                    protected void onResponse(ServiceCreateJSON data) {
                        Tip.showShort("提交成功");
                        // The qualified name reads the field rather than NetWork's parameter of
                        // the same name; String.valueOf keeps the price's decimal text, so 0.1
                        // becomes exactly 0.1 instead of the double's long binary expansion.
                        payNetWork(RoadsideAssistanceFragment.this.payType, data.getOrderId(), data.getServiceOrderNo(), new BigDecimal(String.valueOf(getBackJSON.getRoadSidePrice())));
                    }
                });
    }

    //支付
    public void payNetWork(Integer payType, Long orderId, String orderNo, BigDecimal payMoney) {
        PayReq req = new PayReq(payType, orderId, orderNo, payMoney);
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqPay(req.getRequestBody()),
                true,
                "请稍后...",
                this,
                ActivityEvent.DESTROY,
                new MyProgressSubscribe<PayJSON>(mActivity) {
                    @Override
                    protected void onResponse(PayJSON data) {
                        // Stored in the field before the thread starts so payRunnable sees it.
                        orderInfo = data.getBody();
                        // This payType is payNetWork's parameter; 1 takes the Alipay path and any
                        // other value the WeChat path.
                        if (payType == 1) {
                            if (TextUtils.isEmpty(orderInfo)) {
                                Tip.showShort("参数不足,无法调起支付宝");
                                return;
                            }
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // Set on WXPayEntryActivity's static before the request is sent to
                            // WeChat.
                            WXPayEntryActivity.code = 1;
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                            // Every field of the WeChat request is copied from the server's param
                            // object, which must be present on this path.
                            request.appId = data.getParam().getAppid();
                            request.partnerId = data.getParam().getPartnerid();
                            request.prepayId = data.getParam().getPrepayid();
                            request.nonceStr = data.getParam().getNoncestr();
                            request.timeStamp = data.getParam().getTimestamp();
                            request.packageValue = data.getParam().getPackageX();
                            request.sign = data.getParam().getSign();
                            msgApi.sendReq(request);
                        }
                    }
                });
    }


    /**
     * payV2 blocks until Alipay returns, so it runs on the thread started in payNetWork, and its
     * result map goes to mHandler as message 1.
     */
    final Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(getActivity());

            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only what == 1, as sent by payRunnable, is handled.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // A 9000 status and any status other than 6001 both open MaintainPaymentActivity;
                // 6001 only shows a tip and stays here.
                Intent intent;
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Tip.showShort("支付成功");
                    intent = new Intent(getActivity(), MaintainPaymentActivity.class);
                    startActivity(intent);
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付取消
                        Tip.showShort("用户取消");
                    } else {
                        // 其它值就可以判断为支付失败
                        intent = new Intent(getActivity(), MaintainPaymentActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

}
