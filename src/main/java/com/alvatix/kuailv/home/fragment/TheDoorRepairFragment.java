/*
 * Builds and submits a door-to-door repair order, then starts its payment. Setup shows the service
 * fee from the config object held on MainActivity and loads the fault list. For a logged-in user
 * it also prefills the first saved address. The user ticks faults, picks a time, address and
 * coupon (the last two come back through onActivityResult) and picks Alipay or WeChat. Confirm
 * checks the form and creates the order; when the fee is not zero, the returned order id and
 * number feed a pay request whose reply either runs an Alipay task on a worker thread, reporting
 * back through mHandler, or sends a WeChat pay request.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.network.rxjava.rec.PageData;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeFragment;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AddressInformationJSON;
import com.alvatix.kuailv.bean.json.GetAllJSON;
import com.alvatix.kuailv.bean.json.GetBackJSON;
import com.alvatix.kuailv.bean.json.PayJSON;
import com.alvatix.kuailv.bean.json.PayResult;
import com.alvatix.kuailv.bean.json.ServiceCreateJSON;
import com.alvatix.kuailv.bean.req.AllAddressReq;
import com.alvatix.kuailv.bean.req.GetAllReq;
import com.alvatix.kuailv.bean.req.PayReq;
import com.alvatix.kuailv.bean.req.ServiceCreateReq;
import com.alvatix.kuailv.home.activity.coupons.CouponsSelectActivity;
import com.alvatix.kuailv.home.activity.payment.MaintainPaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressManagementActivity;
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

public class TheDoorRepairFragment extends ThemeFragment {

    /**
     * These two boxes act as a radio pair: their click listeners keep exactly one ticked and copy
     * the choice into payType.
     */
    private CheckBox fragment_the_door_repair_check_wx, fragment_the_door_repair_check_zfb;
    private TextView fragment_the_door_repair_coupons, fragment_the_door_repair_price, fragment_the_door_repair_confirm,
            fragment_the_door_repair_data, fragment_the_door_repair_address;
    private ListView fragment_the_door_repair_list;
    private EditText fragment_the_door_repair_describe;
    /**
     * Fee sent with the order. It starts as the door-to-door price and is set to 0 once a coupon
     * with a positive id comes back, and a zero fee skips payment.
     */
    private Double servicePrice;
    private TimePickerView timePickerView;
    /**
     * serviceDate holds "yyyy-MM-dd HH:mm" text. The address and contact fields are filled either
     * by AddressNetWork or by the address picker result.
     */
    private String serviceDate, address,detailAddress,name,mobile;
    /**
     * 1 means Alipay and 0 means WeChat, matching the type tested in payNetWork. It starts at 1
     * because initView ticks the Alipay box.
     */
    private int payType = 1;
    private GetBackJSON getBackJSON;
    private CommonAdapter<GetAllJSON> adapter;
    /**
     * Positions in jsonList of the ticked fault rows, kept in tick order; confirm joins their
     * contents in that order.
     */
    private List<Integer> listp = new ArrayList<>();
    /**
     * Set from the fault-list response and read by index on confirm, so it stays null until that
     * request succeeds.
     */
    private List<GetAllJSON> jsonList;
    private UserMgrImpl userMgr=new UserMgrImpl();
    /**
     * Coupon id from the coupon picker. It stays null until a coupon result arrives and is passed
     * as is into ServiceCreateReq.
     */
    private Long serviceCoupon;





    @Override
    protected int getLayoutId() {
        return R.layout.fragment_the_door_repair;
    }

    @Override
    protected void init() {
        // Views must be bound before onListener attaches listeners to them.
        initView();
        onListener();
    }

    public void initView() {

        // MainActivity.getBackJSON must already be set here, because the fee and both max prices
        // sent with the order are read from it.
        getBackJSON = MainActivity.getBackJSON;

        fragment_the_door_repair_describe = findViewById(R.id.fragment_the_door_repair_describe);
        fragment_the_door_repair_confirm = findViewById(R.id.fragment_the_door_repair_confirm);
        fragment_the_door_repair_price = findViewById(R.id.fragment_the_door_repair_price);
        fragment_the_door_repair_data = findViewById(R.id.fragment_the_door_repair_data);
        fragment_the_door_repair_address = findViewById(R.id.fragment_the_door_repair_address);
        fragment_the_door_repair_coupons = findViewById(R.id.fragment_the_door_repair_coupons);
        fragment_the_door_repair_check_zfb = findViewById(R.id.fragment_the_door_repair_check_zfb);
        fragment_the_door_repair_check_wx = findViewById(R.id.fragment_the_door_repair_check_wx);
        fragment_the_door_repair_list = findViewById(R.id.fragment_the_door_repair_list);
        servicePrice=getBackJSON.getDoorToDoorPrice();
        fragment_the_door_repair_price.setText("服务费:"+servicePrice+"元");
        // Ticks Alipay by default so the box agrees with the initial payType of 1.
        fragment_the_door_repair_check_zfb.setChecked(true);
        // The fault list loads whether or not the user is logged in; the address prefill only runs
        // for a logged-in user, and otherwise a login tip is shown.
        getAllNetWork();
        if (userMgr.needsLogin()){
            Tip.showShort("请登录");
        }else{
          AddressNetWork();
        }
    }

    public void onListener() {


        // With the pickerview flag order year, month, day, hour, minute, second, this picker shows
        // month through minute. The chosen date is stored already formatted for the request.
        timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                serviceDate = formatter.format(date);
                fragment_the_door_repair_data.setText(serviceDate);
            }
        }).setType(new boolean[]{false, true, true, true, true, false}).setTitleText("请选择预约时间").build();

        fragment_the_door_repair_check_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an already ticked box unticks it, so the else branch ticks it again;
                // only ticking the other box changes payType.
                if (fragment_the_door_repair_check_zfb.isChecked()) {
                    fragment_the_door_repair_check_wx.setChecked(false);
                    payType = 1;
                } else {
                    fragment_the_door_repair_check_zfb.setChecked(true);
                }
            }
        });

        fragment_the_door_repair_check_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment_the_door_repair_check_wx.isChecked()) {
                    fragment_the_door_repair_check_zfb.setChecked(false);
                    payType = 0;
                } else {
                    fragment_the_door_repair_check_wx.setChecked(true);
                }
            }
        });

        fragment_the_door_repair_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerView.show();
            }
        });

        fragment_the_door_repair_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMgr.needsLogin()){
                    Tip.showShort("请登录");
                }else{
                    // Opens the address list with code 0. Its result is handled in
                    // onActivityResult by matching resultCode 101, not the request code.
                    Intent intent=new Intent(getActivity(), AddressManagementActivity.class);
                    intent.putExtra("code",0);
                    startActivityForResult(intent,101);
                }
            }
        });

        fragment_the_door_repair_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMgr.needsLogin()){
                    Tip.showShort("请登录");
                }else{
                    // Opens coupon selection with type 2. The choice is applied when
                    // onActivityResult sees resultCode 1111.
                    Intent intent=new Intent(getActivity(), CouponsSelectActivity.class);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,1111);
                }
            }
        });

        fragment_the_door_repair_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMgr.needsLogin()){
                    Tip.showShort("请登录");
                }else{
                    // Joins the ticked fault contents with commas in tick order. For example,
                    // positions [2, 0] over contents "A", "B", "C" give "C,A".
                    String fault = "";
                    for (int i = 0; i < listp.size(); i++) {
                        if (i == 0) {
                            fault = fault + jsonList.get(listp.get(i)).getContent();
                        } else {
                            fault = fault + "," + jsonList.get(listp.get(i)).getContent();
                        }
                    }
                    // An empty string means no fault row is ticked, so nothing is submitted.
                    if (TextUtils.isEmpty(fault)){
                        Tip.showShort("请选择产生的故障");
                        return;
                    }

                    if (TextUtils.isEmpty(address)){
                        Tip.showShort("请选择维修地址");
                        return;
                    }
                    if (TextUtils.equals(address, "")){
                        Tip.showShort("请选择维修地址");
                        return;
                    }

                    if (TextUtils.isEmpty(name)){
                        Tip.showShort("请选择维修联系人");
                        return;
                    }
                    if (TextUtils.isEmpty(mobile)){
                        Tip.showShort("请选择维修联系人电话号");
                        return;
                    }

                    // If no time was picked, the current time in the same format is used.
                    if (TextUtils.isEmpty(serviceDate)){
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        serviceDate = formatter.format(new Date(System.currentTimeMillis()));
                    }
                    // A user who is not bound is sent to binding registration, and the order is
                    // not created.
                    if (!UserMgrImpl.isBinding()) {
                        startActivity(BindingRegistrationActivity.class);
                        return;
                    }
                    // Service type 2 is sent, with the user coordinates held on MainActivity.
                    NetWork(2,serviceDate,address,detailAddress,MainActivity.userlng,MainActivity.userlat,fault,servicePrice,payType,name,mobile);


                }
            }
        });

    }

    /**
     * Each row shows the fault text and updates listp when its box changes. The final position
     * becomes the index into jsonList.
     */
    private CommonAdapter<GetAllJSON> allJSONCommonAdapter(List<GetAllJSON> list) {
        return new CommonAdapter<GetAllJSON>(mActivity, list, R.layout.item_repair_options) {


            @Override
            protected void convert(ViewHolder holder, GetAllJSON o, final int position) {

                CheckBox checkBox = holder.getView(R.id.item_repair_options_check);

                holder.setText(R.id.item_repair_options_content, o.getContent());

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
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
     * Receives an int boxed to Object, so listp.remove(Object) removes by value rather than by
     * index.
     */
    public void listDelete(Object o) {
        for (int i = 0; i < listp.size(); i++) {
            if (listp.get(i) == o) {
                listp.remove(o);
            }
        }
    }

    public void getAllNetWork(){
        GetAllReq getAllReq=new GetAllReq();
        RxJavaHelper.getInstance().toSubscribe(getAllReq.init().reqGetAll(getAllReq.getRequestBody()), true, "请稍后...", TheDoorRepairFragment.this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<GetAllJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<GetAllJSON>> o) {
               // jsonList and the adapter hold the same list, so the positions stored in listp
               // index straight into jsonList.
               jsonList=o.getList();
                adapter = allJSONCommonAdapter(o.getList());
                fragment_the_door_repair_list.setAdapter(adapter);
            }
        });
    }

    /**
     * The first returned address becomes the default. A null or empty list leaves address, name
     * and mobile unset, so confirm stops and asks for them.
     */
    public void AddressNetWork(){
        AllAddressReq allAddressReq=new AllAddressReq(1);
        RxJavaHelper.getInstance().toSubscribe(allAddressReq.init().reqAllAddress(allAddressReq.getRequestBody()), true, "请稍后...", TheDoorRepairFragment.this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<AddressInformationJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<AddressInformationJSON>> o) {
                if (o.getList()==null){
                    return;
                }if (o.getList().size()==0){
                    return;
                }
                address=o.getList().get(0).getAddress();
                detailAddress=o.getList().get(0).getDetailAddress();
                name=o.getList().get(0).getName();
                mobile=o.getList().get(0).getPhone();
                fragment_the_door_repair_address.setText(o.getList().get(0).getAddress()+" "+o.getList().get(0).getDetailAddress());
            }
        });
    }



    /**
     * Builds the create-order request and adds the road-side and door-to-door max prices from
     * getBackJSON, converted to BigDecimal through double.
     */
    public void NetWork(Integer serviceType, String serviceDate, String repairAddress,
                        String repairAddressDetail, Double userlng, Double userlat,
                        String faults, Double servicePrice, Integer payWay, String contactName, String contactMobile) {
        ServiceCreateReq serviceCreateReq=new ServiceCreateReq(serviceType,serviceDate,repairAddress,repairAddressDetail,userlng,userlat,faults,servicePrice,payWay,
                serviceCoupon,contactName,contactMobile,
                BigDecimal.valueOf(getBackJSON.getRoadSideMaxPrice().doubleValue()),
                BigDecimal.valueOf(getBackJSON.getDoorToDoorMaxPrice().doubleValue()));
      RxJavaHelper.getInstance().toSubscribe(serviceCreateReq.init().reqServiceCreate(serviceCreateReq.getRequestBody()), true, "请稍后...", TheDoorRepairFragment.this, ActivityEvent.DESTROY, new MyProgressSubscribe<ServiceCreateJSON>(mActivity) {
          @Override
          protected void onResponse(ServiceCreateJSON o) {
              Tip.showShort("提交成功");
              // servicePrice here is the parameter, not the field, so it is the fee at confirm
              // time. A zero fee after a coupon goes straight to the payment screen without any
              // pay request.
              if (servicePrice==0){
                  Intent intent = new Intent(getActivity(), MaintainPaymentActivity.class);
                  startActivity(intent);
              }else{
                  // Building the BigDecimal from String.valueOf keeps the decimal text. For
                  // example, 0.1 becomes exactly 0.1 rather than the long binary expansion new
                  // BigDecimal(double) would give.
                  payNetWork(payType,o.getOrderId(),o.getServiceOrderNo(),new BigDecimal(String.valueOf(servicePrice)));
              }

          }
      });



    }





    /**
     * type支付方式(1支付宝, 0微信)
     * orderId维修订单id
     * orderNo维修订单单号
     */

    public void payNetWork(Integer type, Long orderId, String orderNo, BigDecimal money) {
        // The order id and number come from the create-order response, so this runs only after
        // NetWork succeeds.
        PayReq payReq=new PayReq(type,orderId,orderNo,money);
        RxJavaHelper.getInstance().toSubscribe(payReq.init().reqPay(payReq.getRequestBody()), true, "请稍后...", TheDoorRepairFragment.this, ActivityEvent.DESTROY, new MyProgressSubscribe<PayJSON>(mActivity) {
            @Override
            protected void onResponse(PayJSON o) {
               // Kept in a field because payRunnable reads it on another thread.
               orderInfo=o.getBody();
                if (type==1){
                    if (TextUtils.isEmpty(orderInfo)) {
                        Tip.showShort("参数不足,无法调起支付宝");
                        return;
                    }
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // instead of the main thread.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    WXPayEntryActivity.code = 1;
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                    // Fully qualified because its simple name clashes with the imported PayReq
                    // request class. Every field is copied from the server's signed param block.
                    com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                    request.appId = o.getParam().getAppid();
                    request.partnerId = o.getParam().getPartnerid();
                    request.prepayId = o.getParam().getPrepayid();
                    request.nonceStr = o.getParam().getNoncestr();
                    request.timeStamp = o.getParam().getTimestamp();
                    request.packageValue = o.getParam().getPackageX();
                    request.sign = o.getParam().getSign();
                    msgApi.sendReq(request);
                }
            }
        });
    }



    private String orderInfo;
    /**
     * Runs on the worker thread. It calls payV2 with the loading flag true, then hands the result
     * map to mHandler, since the UI may only be touched on the main thread.
     */
    final Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            // what is 1 so the message reaches case 1 in handleMessage.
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

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Tip.showShort("支付成功");

                        Intent intent = new Intent(getActivity(), MaintainPaymentActivity.class);
                        startActivity(intent);


                    }else if (TextUtils.equals(resultStatus, "6001")) {

                        // Cancelling only shows a tip and leaves the user on the form.
                        Tip.showShort("用户取消");

                    } else {
                        // Any other status also opens the payment screen, just as success does,
                        // but shows no success tip.
                        Intent intent = new Intent(getActivity(), MaintainPaymentActivity.class);
                        startActivity(intent);
                    }


                    break;
                }

            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, so the address and coupon activities must return 101 and 1111 as
        // their result codes.
        if (resultCode==101){
            // The address branch reads data without a null check, so the result must carry a
            // serializable "address" extra.
            AddressInformationJSON addressInformationJSON=(AddressInformationJSON)data.getSerializableExtra("address");
            address=addressInformationJSON.getAddress();
            detailAddress=addressInformationJSON.getDetailAddress();
            name=addressInformationJSON.getName();
            mobile=addressInformationJSON.getPhone();
            fragment_the_door_repair_address.setText(addressInformationJSON.getAddress()+" "+addressInformationJSON.getDetailAddress());
        }else if (resultCode==1111){
            if (data!=null) {
                // A missing extra gives -1. Only a positive id zeroes the fee and changes the
                // price text; otherwise the fee stays as it was, and serviceCoupon still holds the
                // returned value.
                serviceCoupon = data.getLongExtra("couponsId", -1);
                if (serviceCoupon>0){
                    servicePrice=0d;
                    fragment_the_door_repair_price.setText("已使用优惠券");
                }
            }
        }

    }
}
