/*
 * Shows one order's details and lets the user pay, cancel or confirm it, or dial the merchant. The
 * order id and number arrive as intent extras, and onResume fetches the order detail each time the
 * screen comes back. The response handler fills the views and draws a QR code. It then decides
 * which buttons show, first by order type and then by status, and finally labels the pay type. The
 * same handler stores type, IsPay, price and cancelType for the click handlers, so pay and cancel
 * only work after a load. Cancelling closes the screen, while confirming starts a fresh load.
 */
package com.alvatix.kuailv.home.activity.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.DetailOrderJSON;
import com.alvatix.kuailv.bean.json.OrderQRCodeJSON;
import com.alvatix.kuailv.bean.req.ConfirmOrderReq;
import com.alvatix.kuailv.bean.req.DetailOrderReq;
import com.alvatix.kuailv.bean.req.OrderCancelReq;
import com.alvatix.kuailv.utils.BigDecimalUtils;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 类描述：PaymentActivity类
 */
public class PaymentActivity extends ThemeTitleActivity {
    /**
     * Intent extra keys for the order. initView reads both, and onResume only loads the order when
     * the number is non-empty and the id is not the -1 default.
     */
    public static final String ORDERNO="orderNo";
    public static final String ORDERID="orderID";
    private TextView activity_payment_order_state;
    private TextView activity_payment_order_no;
    private TextView activity_payment_order_time;
    private TextView activity_payment_order_price;
    private TextView activity_payment_order_price_type;
    private TextView activity_payment_name;
    private TextView activity_payment_phone;
    private TextView activity_payment_price;
    private ListView activity_payment_list;
    /**
     * Merchant block holding the name and phone views; it is hidden when a response carries no
     * business.
     */
    private LinearLayout activity_payment_layout_shangjia;
    private TextView activity_payment_order_name;
    private TextView activity_payment_cancel;
    private ImageView activity_payment_image;
    private TextView activity_payment_confirm;
    private TextView activity_payment_nearby;
    private ImageLoadUtils imageLoadUtils;
    /**
     * A new adapter is built on every detail response, so the list always shows the items of the
     * latest load.
     */
    private CommonAdapter<DetailOrderJSON.ItemsBean> adapter;
    private String orderNo;
    /**
     * Taken from the intent, with -1 when the extra is missing. It is also the id written into the
     * mall-order QR payloads and sent by the cancel and confirm calls.
     */
    private Long orderID;
    /**
     * Set by each detail response: 0 for mall orders (type 0) and 1 for every other type. It stays
     * null until a response arrives, so an early cancel click only shows a tip.
     */
    private Integer cancelType;
    /**
     * type, IsPay and price are copied from the last detail response and handed to
     * OrderPaymentActivity by the pay button.
     */
    private Integer type;
    private Integer IsPay;
    /**
     * Amount passed to the payment screen; the type switch in orderNetWork picks it. A type
     * outside 0 to 3 leaves it as it was.
     */
    private Double price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("订单详情");
        // Created before any load so the list adapter built in orderNetWork can load item images
        // through it.
        imageLoadUtils=new ImageLoadUtils(this);
        initView();
        // Listeners are attached after initView because they use the views it binds.
        onListener();
    }

    /**
     * 描述: 初始化视图
     */
    public void initView() {
        activity_payment_order_state = findViewById(R.id.activity_payment_order_state);
        activity_payment_order_no = findViewById(R.id.activity_payment_order_no);
        activity_payment_order_time = findViewById(R.id.activity_payment_order_time);
        activity_payment_order_price = findViewById(R.id.activity_payment_order_price);
        activity_payment_order_price_type = findViewById(R.id.activity_payment_order_price_type);
        activity_payment_name = findViewById(R.id.activity_payment_name);
        activity_payment_phone = findViewById(R.id.activity_payment_phone);
        activity_payment_price = findViewById(R.id.activity_payment_price);
        activity_payment_list = findViewById(R.id.activity_payment_list);
        activity_payment_layout_shangjia = findViewById(R.id.activity_payment_layout_shangjia);
        activity_payment_order_name = findViewById(R.id.activity_payment_order_name);
        activity_payment_cancel = findViewById(R.id.activity_payment_cancel);
        activity_payment_image = findViewById(R.id.activity_payment_image);
        activity_payment_confirm = findViewById(R.id.activity_payment_confirm);
        activity_payment_nearby = findViewById(R.id.activity_payment_nearby);

        // The pay and cancel buttons start hidden; only a detail response can reveal them, so
        // neither is shown before the order state is known.
        activity_payment_price.setVisibility(View.GONE);
        activity_payment_cancel.setVisibility(View.GONE);

        Intent intent = getIntent();
        orderNo = intent.getStringExtra(ORDERNO);
        // -1 marks a missing id, and onResume checks for it before sending any request.
        orderID = intent.getLongExtra(ORDERID, -1);

    }

    /**
     * 描述: onResume生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in init refreshes the order every time the screen returns, for
        // example from the payment screen, so the status and buttons follow the server.
        if (!TextUtils.isEmpty(orderNo)&&orderID!=-1){
            orderNetWork(orderID,orderNo);
        }
    }

    /**
     * 描述: 事件监听
     */
    public void onListener() {
        activity_payment_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // price, type and IsPay are only filled by a detail response. price is the pay
                // total for types 0 and 3, payPrice for types 1 and 2, or the secondary amount
                // for types 1 and 2 with an unpaid maintainPrice above 0.
                if (orderID!=null&&!TextUtils.isEmpty(orderNo)&&price!=null&&type!=null&&IsPay!=null){
                    Intent intent=new Intent(PaymentActivity.this, OrderPaymentActivity.class);
                    // code 2 and the extras below are what OrderPaymentActivity receives; the
                    // literal keys have the same values as ORDERID and ORDERNO.
                    intent.putExtra("code",2);
                    intent.putExtra("orderID",orderID);
                    intent.putExtra("orderNo",orderNo);
                    intent.putExtra("price",price);
                    intent.putExtra("type",type);
                    intent.putExtra("IsPay",IsPay);
                    startActivity(intent);
                }else {
                    Tip.showShort("参数不足,无法调起支付");
                }
            }
        });
        activity_payment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelType is only set by a detail response, so a click before one arrives ends
                // in the tip.
                if (cancelType!=null){
                    orderCancelNetWork(cancelType,orderID);
                }else {
                    Tip.showShort("参数错误,无法取消");
                }
            }
        });
        activity_payment_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is the text the detail response wrote into this view.
                callPhone(activity_payment_phone.getText().toString().trim());
            }
        });
        activity_payment_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this reloads the order instead of closing the screen; see
                // orderConfirmNetWork.
                orderConfirmNetWork(orderID,orderNo);
            }
        });
        activity_payment_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the order screen for the main screen. The button is only made visible for
                // mall orders with istostore 1.
                startActivity(MainActivity.class);
                finish();
            }
        });

    }

    /**
     * 描述: 打电话
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

        startActivity(i);
    }

    /**
     * 描述: 商品列表适配器
     */
    private CommonAdapter<DetailOrderJSON.ItemsBean> createSpecAdapter(List<DetailOrderJSON.ItemsBean> list) {
        // Binds each order item to R.layout.item_payment_list, using the list from the response as
        // the data.
        return new CommonAdapter<DetailOrderJSON.ItemsBean>(mActivity, list, R.layout.item_payment_list) {

            @Override
            protected void convert(ViewHolder holder, DetailOrderJSON.ItemsBean itemsBean, int position) {
                ImageView imageView = holder.getView(R.id.item_payment_list_image);
                imageLoadUtils.loadImg(itemsBean.getImage(),imageView);
                holder.setText(R.id.item_payment_list_model,itemsBean.getModel());
                holder.setText(R.id.item_payment_list_name,itemsBean.getName());
                // The count is shown with a leading asterisk, so 2 items read as "*2".
                holder.setText(R.id.item_payment_list_num, "*"+itemsBean.getNum());

            }


        };
    }

    /**
     * 描述:  绘制网络订单数据
     */
    public void orderNetWork(Long orderID,String orderNo){
        DetailOrderReq req=new DetailOrderReq(orderID,orderNo);
        // Every visible change below happens in onResponse, so the screen keeps its previous
        // content until the detail arrives.
        RxJavaHelper.getInstance().toSubscribe(req.init().reqDetailOrder(req.getRequestBody()), true,"请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<DetailOrderJSON>(mActivity) {
            @Override
            protected void onResponse(DetailOrderJSON detailOrderJSON) {
                // Suffix shared by both switches. The type switch puts it into the order name,
                // then it is cleared; status 0 sets it to "预", giving labels like "微信预支付" in
                // the pay-type switch, and other statuses leave it empty.
                String state="";
                // Each load starts with the pay and cancel buttons hidden, as initView leaves them;
                // the switches below show them where the order's state wants them.
                activity_payment_price.setVisibility(View.GONE);
                // Only these two buttons are reset. The QR image, confirm and nearby views keep
                // the visibility left by the layout or an earlier load unless a switch below sets
                // them.
                activity_payment_cancel.setVisibility(View.GONE);
                // Without a business, the merchant block is hidden, including the phone used for
                // dialing, and no merchant QR is drawn.
                if (detailOrderJSON.getBusiness()==null){
                    activity_payment_layout_shangjia.setVisibility(View.GONE);
                }else {
                    activity_payment_name.setText(detailOrderJSON.getBusiness().getMarker());
                    activity_payment_phone.setText(detailOrderJSON.getBusiness().getPhone());
                    //绘制二维码  1救援 2上门维修
                    if (detailOrderJSON.getMallOrder().getType()==1||detailOrderJSON.getMallOrder().getType()==2){
                        // Rescue (1) and door-to-door (2) orders get a QR with code 0 carrying the
                        // business id, the isTake flag, and the order id and number from the
                        // response; mall orders draw their own QR in the type switch.
                        OrderQRCodeJSON orderQRCodeJSON=new OrderQRCodeJSON();
                        orderQRCodeJSON.setCode(0);
                        orderQRCodeJSON.setBuId(detailOrderJSON.getBusiness().getId());
                        orderQRCodeJSON.setIsTake(detailOrderJSON.getMallOrder().getIsTake());
                        orderQRCodeJSON.setOrderId(detailOrderJSON.getMallOrder().getId());
                        orderQRCodeJSON.setOrderNo(detailOrderJSON.getMallOrder().getOrderNo());
                        String content=new Gson().toJson(orderQRCodeJSON);
                        // The code is 400 by 400 pixels with no logo, and the bitmap replaces
                        // whatever the image view held.
                        Bitmap bitmap = CodeCreator.createQRCode(content, 400,400,null);
                        activity_payment_image.setImageBitmap(bitmap);
                    }
                }
                type=detailOrderJSON.getMallOrder().getType();
                IsPay=detailOrderJSON.getMallOrder().getIsPay();
                // Matches orderCancelNetWork, which takes 0 for mall orders and 1 for all the
                // rest.
                if (detailOrderJSON.getMallOrder().getType()==0){
                    cancelType=0;
                }else {
                    cancelType=1;
                }
                // This switch sets price, the shown amount and the order name. The status switch
                // runs after it, so the status switch wins where both set a view's visibility.
                switch (detailOrderJSON.getMallOrder().getType()){
                    //0商城订单
                    case 0:
                        price=detailOrderJSON.getMallOrder().getPayTotalPrice();
                        activity_payment_order_price.setText(detailOrderJSON.getMallOrder().getPayTotalPrice()+"");
                        activity_payment_order_name.setText("商城订单");
                        // istostore 1 shows the nearby button and gives the QR code 1; any other
                        // value hides the button and uses code 2. Both payloads take the id and
                        // number from the intent, not from the response.
                        if (detailOrderJSON.getMallOrder().getIstostore()==1){
                            activity_payment_nearby.setVisibility(View.VISIBLE);
                            OrderQRCodeJSON orderQRCodeJSON=new OrderQRCodeJSON();
                            orderQRCodeJSON.setCode(1);
                            orderQRCodeJSON.setOrderId(orderID);
                            orderQRCodeJSON.setOrderNo(orderNo);
                            String content=new Gson().toJson(orderQRCodeJSON);
                            Bitmap bitmap = CodeCreator.createQRCode(content, 400,400,null);
                            activity_payment_image.setImageBitmap(bitmap);
                        }else {
                            activity_payment_nearby.setVisibility(View.GONE);
                            OrderQRCodeJSON orderQRCodeJSON=new OrderQRCodeJSON();
                            orderQRCodeJSON.setCode(2);
                            orderQRCodeJSON.setOrderId(orderID);
                            orderQRCodeJSON.setOrderNo(orderNo);
                            String content=new Gson().toJson(orderQRCodeJSON);
                            Bitmap bitmap = CodeCreator.createQRCode(content, 400,400,null);
                            activity_payment_image.setImageBitmap(bitmap);
                        }
                        break;
                    //1救援订单
                    case 1:
                        // payPrice is the amount due while the order awaits payment. Secondary
                        // payment only applies when maintainPrice is above 0. In that case the QR
                        // image is hidden and the pay button is shown while IsPay is 0.
                        price=detailOrderJSON.getMallOrder().getPayPrice();
                        // Worked example: maintainPrice 150, roadSideMaxPrice 100 and
                        // roadSidePrice 50 give 150 - 100 = 50, which is not below 0, so price
                        // becomes 150 - 50 = 100. With maintainPrice 80 the difference is negative
                        // and price is 80.
                        if (detailOrderJSON.getMallOrder().getMaintainPrice()>0){
                            activity_payment_image.setVisibility(View.GONE);
                            if (detailOrderJSON.getMallOrder().getIsPay()==0){
                                state=" - 二次支付-未支付";
                                activity_payment_confirm.setVisibility(View.GONE);
                                activity_payment_price.setVisibility(View.VISIBLE);
                                // The limits come from the static MainActivity.getBackJSON, which
                                // must already be filled whenever an unpaid secondary payment is
                                // shown.
                                if (new BigDecimal(BigDecimalUtils.sub(detailOrderJSON.getMallOrder().getMaintainPrice()+"",MainActivity.getBackJSON.getRoadSideMaxPrice()+"",2))
                                        .doubleValue() >= 0){
                                    //二次支付 金额
                                    BigDecimal bigDecimal=new BigDecimal(BigDecimalUtils.sub(detailOrderJSON.getMallOrder().getMaintainPrice()+"",MainActivity.getBackJSON.getRoadSidePrice()+"",2));
                                    price=bigDecimal.doubleValue();

                                }else {
                                    //二次支付 金额
                                    price=detailOrderJSON.getMallOrder().getMaintainPrice();
                                }
                            }else {
                                state=" - 二次支付-已支付";
                                // Once the secondary payment is paid, the confirm button is
                                // offered instead of the pay button.
                                activity_payment_confirm.setVisibility(View.VISIBLE);
                            }

                        }
                        // The amount line always shows payPrice, even when the pay button will
                        // charge the secondary amount held in price.
                        activity_payment_order_price.setText(detailOrderJSON.getMallOrder().getPayPrice()+"");
                        activity_payment_order_name.setText("救援订单"+state);
                        break;
                    //2上门维修订单
                    case 2:
                        price=detailOrderJSON.getMallOrder().getPayPrice();
                        // Same rules as rescue orders with the door-to-door limits: a
                        // maintainPrice at or above doorToDoorMaxPrice pays maintainPrice minus
                        // doorToDoorPrice, and a lower one pays maintainPrice itself.
                        if (detailOrderJSON.getMallOrder().getMaintainPrice()>0){
                            activity_payment_image.setVisibility(View.GONE);
                            if (detailOrderJSON.getMallOrder().getIsPay()==0){
                                state=" - 二次支付-未支付";
                                activity_payment_confirm.setVisibility(View.GONE);
                                activity_payment_price.setVisibility(View.VISIBLE);
                                if (new BigDecimal(BigDecimalUtils.sub(detailOrderJSON.getMallOrder().getMaintainPrice()+"",MainActivity.getBackJSON.getDoorToDoorMaxPrice()+"",2))
                                        .doubleValue() >= 0){
                                    //二次支付 金额
                                    BigDecimal bigDecimal=new BigDecimal(BigDecimalUtils.sub(detailOrderJSON.getMallOrder().getMaintainPrice()+"",MainActivity.getBackJSON.getDoorToDoorPrice()+"",2));
                                    price=bigDecimal.doubleValue();

                                }else {
                                    //二次支付 金额
                                    price=detailOrderJSON.getMallOrder().getMaintainPrice();
                                }
                            }else {
                                state=" - 二次支付-已支付";
                                activity_payment_confirm.setVisibility(View.VISIBLE);
                            }
                        }
                        activity_payment_order_price.setText(detailOrderJSON.getMallOrder().getPayPrice()+"");
                        activity_payment_order_name.setText("上门维修订单"+state);
                        break;
                    //3面对面
                    case 3:
                        // Face-to-face orders use the pay total like mall orders, but this switch
                        // draws no QR for them.
                        price=detailOrderJSON.getMallOrder().getPayTotalPrice();
                        activity_payment_order_price.setText(detailOrderJSON.getMallOrder().getPayTotalPrice()+"");
                        activity_payment_order_name.setText("面对面订单");
                        break;
                    default:
                        // An unknown type leaves price, the amount text and the QR untouched.
                        activity_payment_order_name.setText("未知订单");
                        break;

                }
                state="";
                // The status sets the status label and the action buttons. Status 0 shows the pay
                // button for any type, apart from the secondary-payment case in the type switch.
                switch (detailOrderJSON.getMallOrder().getStatus()){
                        //0待支付
                    case 0:
                        activity_payment_order_state.setText("待支付 >");
                        // The "预" suffix only reaches the pay-type labels further down, because
                        // the order name is already written.
                        state="预";
                        activity_payment_cancel.setVisibility(View.VISIBLE);
                        activity_payment_price.setVisibility(View.VISIBLE);
                        break;
                        //1待服务
                    case 1:
                        activity_payment_order_state.setText("待服务 >");
                        activity_payment_cancel.setVisibility(View.VISIBLE);
                        break;
                        //2待确认
                    case 2:
                        activity_payment_order_state.setText("待确认 >");
                        // This shows the QR again even when the type switch hid it for a secondary
                        // payment. Here confirm is offered only to mall orders; rescue and
                        // door-to-door orders get it from the paid secondary-payment branch.
                        activity_payment_image.setVisibility(View.VISIBLE);
                        if (detailOrderJSON.getMallOrder().getType()==0){
                            activity_payment_confirm.setVisibility(View.VISIBLE);
                        }
                        break;
                        //3已完成
                    case 3:
                        activity_payment_order_state.setText("已完成 >");
                        // A completed order hides every action and the QR.
                        activity_payment_cancel.setVisibility(View.GONE);
                        activity_payment_image.setVisibility(View.GONE);
                        activity_payment_nearby.setVisibility(View.GONE);
                        activity_payment_confirm.setVisibility(View.GONE);
                        break;
                        //4售后
                    case 4:
                        activity_payment_image.setVisibility(View.GONE);
                        String afterService="";
                        // isCancel 1 takes precedence; otherwise any isConfirm other than -1
                        // counts as finished after-sales, and -1 means still pending.
                        if (detailOrderJSON.getMallOrder().getIsCancel()==1){
                            afterService="售后已取消";
                        }else if (detailOrderJSON.getMallOrder().getIsConfirm()!=-1){
                            afterService="售后已完成";
                        }else{
                            afterService="待售后";
                        }
                        activity_payment_order_state.setText(afterService);
                        activity_payment_cancel.setVisibility(View.GONE);
                        break;
                        //5已取消
                    case 5:
                        // Only isCancel 1 counts as cancelled, and its refund tag comes from
                        // isReturn, where 1 means refunded. So isCancel 1 with isReturn 0 reads
                        // "已取消 > - 未退款 >".
                        if (detailOrderJSON.getMallOrder().getIsCancel()==1){
                            //是否退款
                            String refund="";
                            if (detailOrderJSON.getMallOrder().getIsReturn()==1){
                                refund=" - 已退款 >";
                            }else {
                                refund=" - 未退款 >";
                            }
                            activity_payment_order_state.setText("已取消 >"+refund);
                        }else {
                            activity_payment_order_state.setText("未知订单 >");
                        }
                        // A cancelled order loses cancel, QR and nearby; the pay and confirm
                        // buttons are not touched here.
                        activity_payment_cancel.setVisibility(View.GONE);
                        activity_payment_image.setVisibility(View.GONE);
                        activity_payment_nearby.setVisibility(View.GONE);
                        break;
                }
                /**设置订单号*/
                activity_payment_order_no.setText(detailOrderJSON.getMallOrder().getOrderNo());
                /**设置下单时间*/
                activity_payment_order_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(detailOrderJSON.getMallOrder().getCreateTime()));
                // state is "预" only for status 0, so an unpaid WeChat order reads "微信预支付" and a
                // paid one "微信支付"; other types get no label update.
                switch (detailOrderJSON.getMallOrder().getType()){
                    /**商城订单，面对面订单*/
                    case 0:
                    case 3:
                        // payType 0 means WeChat, 1 means Alipay, and any other value shows
                        // "无支付方式".
                        if (detailOrderJSON.getMallOrder().getPayType()==0){
                            activity_payment_order_price_type.setText("微信"+state+"支付");

                        }else if (detailOrderJSON.getMallOrder().getPayType()==1){
                            activity_payment_order_price_type.setText("支付宝"+state+"支付");
                        }else {
                            activity_payment_order_price_type.setText("无支付方式");
                        }
                        break;
                    /**救援1/上门维修2*/
                    case 1:
                    case 2:
                        // With payType null, payService picks WeChat (0) or Alipay (1); once
                        // payType is set, it decides as for mall orders.
                        if (detailOrderJSON.getMallOrder().getPayType()==null&&detailOrderJSON.getMallOrder().getPayService()==0){
                            activity_payment_order_price_type.setText("微信"+state+"支付");

                        }else if (detailOrderJSON.getMallOrder().getPayType()==null&&detailOrderJSON.getMallOrder().getPayService()==1){
                            activity_payment_order_price_type.setText("支付宝"+state+"支付");
                        }else{
                            if (detailOrderJSON.getMallOrder().getPayType()==0){
                                activity_payment_order_price_type.setText("微信"+state+"支付");

                            }else if (detailOrderJSON.getMallOrder().getPayType()==1){
                                activity_payment_order_price_type.setText("支付宝"+state+"支付");
                            }else {
                                activity_payment_order_price_type.setText("无支付方式");
                            }
                        }
                        break;

                }

                //设置listView数据
               adapter=createSpecAdapter(detailOrderJSON.getItems());
               // The new adapter replaces the previous one, so repeated loads do not stack items.
               activity_payment_list.setAdapter(adapter);
            }
        });
    }

    /**
     * 描述: 取消订单  0商城  1其他
     */
    public void orderCancelNetWork(Integer type,Long orderId){
        // Only reached once a detail load has set cancelType, so type is 0 for mall orders or 1
        // otherwise, and orderId is the id that load used.
        OrderCancelReq req=new OrderCancelReq(type,orderId);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqOrderCancel(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object object) {
                Tip.showShort("取消订单成功");
                // On success the screen closes instead of reloading, unlike the confirm call.
                finish();
            }
        });
    }

    /**
     * 描述: 确认收货
     */
    public void orderConfirmNetWork(Long orderId,String orderNo){
        ConfirmOrderReq req=new ConfirmOrderReq(orderId,orderNo);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqConfirmOrder(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object object) {
                Tip.showShort("订单已完成");
                // Reloading with the same ids redraws the status and buttons from the server; a
                // status of 3 then hides every action.
                orderNetWork(orderId,orderNo);
            }
        });
    }
}
