/*
 * Runs the order confirmation screen for a cart checkout: it reads the cart lines and goods total
 * from the launching intent, lets the user choose store pickup or a door visit, one coupon, and
 * Alipay or WeChat Pay, then creates the order and pays for it. The amount fields servicePrice,
 * payTotalPrice and originalPrice are shared state that the radio listeners and onActivityResult
 * rewrite, and the confirm button sends whatever they hold at that moment. Submitting chains two
 * requests: NetWork creates the order and its response calls payNetWork. That response either
 * starts the Alipay task on a worker thread, whose result comes back through mHandler, or sends a
 * WeChat pay request.
 */
package com.alvatix.kuailv.home.activity.shoppingCart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.network.rxjava.rec.PageData;
import com.google.gson.Gson;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.adapter.recycleview.BaseViewHolder;
import com.alvatix.base.adapter.recycleview.SimpleRecycleViewAdapter;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AddressInformationJSON;
import com.alvatix.kuailv.bean.json.AllCouponJSON;
import com.alvatix.kuailv.bean.json.GetBackJSON;
import com.alvatix.kuailv.bean.json.MallCreateJSON;
import com.alvatix.kuailv.bean.json.MallItemsJSON;
import com.alvatix.kuailv.bean.json.PayJSON;
import com.alvatix.kuailv.bean.json.PayResult;
import com.alvatix.kuailv.bean.json.ShoppingCarJSON;
import com.alvatix.kuailv.bean.req.AllAddressReq;
import com.alvatix.kuailv.bean.req.MallCreateReq;
import com.alvatix.kuailv.bean.req.PayReq;
import com.alvatix.kuailv.bean.url.HttpApi;
import com.alvatix.kuailv.home.activity.coupons.CouponsSelectActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressManagementActivity;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.utils.BigDecimalUtils;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.alvatix.kuailv.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettleAccountsActivity extends ThemeTitleActivity {

    /**
     * Cart lines taken from the BEANLIST extra in init with an unchecked cast, so the caller must
     * put a serializable List of ShoppingCarJSON.ListBean there.
     */
    private List<ShoppingCarJSON.ListBean> beanList = new ArrayList<>();
    /**
     * Goods total as text from the PRICE extra; initView, the door-visit listener and the fee row
     * adapter each parse it with new BigDecimal, so it must hold a plain decimal number.
     */
    private String price;
    /**
     * Stay null unless MainActivity reports both coordinates as non-zero when initView runs; they
     * go into the order request as strings.
     */
    private String lat, lng;
    private ImageLoadUtils imageLoadUtils;
    private CommonAdapter<String> listAdapter;
    private TextView activity_settle_accounts_shangmen, activity_settle_accounts_sum, activity_settle_accounts_price,
            activity_settle_accounts_practical_price, activity_settle_accounts_going
            , activity_settle_accounts_name, activity_settle_accounts_coupons;
    private CheckBox activity_settle_accounts_check_zfb, activity_settle_accounts_check_wx;
    private LinearLayout activity_settle_accounts_layout_shangmen;
    private RadioButton activity_settle_accounts_radio_shangmen, activity_settle_accounts_radio_daodian;
    private ListView activity_settle_accounts_list;
    /**
     * Start as the logged-in user's name and phone, are replaced by the chosen or first saved
     * address in door-visit mode, and go back to the user's own when store pickup is chosen again.
     */
    private String name;//收件人
    private String mobile;

    /**
     * Configuration read from MainActivity in init. Its install price is the door-visit fee, and
     * its install max price is the goods total at or above which that fee is not added.
     */
    private GetBackJSON getBackJSON;

    //基本字段
    private String address; //地址
    private String detailAddress;
    /**
     * Checked by the confirm button, which requires an address only when this is 1. It is always
     * switched together with radioType: 1 and 0 for a door visit, 0 and 1 for store pickup.
     */
    private Integer type; //收件方式（0不要上门，1要上门）
    public static final String ADDRESS = "address";
    public static final String BEANLIST = "beanList";
    public static final String PRICE = "price";
    /**
     * One entry per cart line, built in initView and serialized with Gson as the items JSON of the
     * order request.
     */
    private List<MallItemsJSON> listMallItems = new ArrayList<>();//商品
    /**
     * Backing list of the fee list view: empty in store pickup mode, and one element in door-visit
     * mode so that one fee row is drawn. The row text comes from getBackJSON, not from the
     * element.
     */
    private List<String> strings = new ArrayList<>();
    //优惠券(1折扣券/2满减券/3上门券)
    private String shopCoupon; //满减券ID
    /**
     * Null unless a discount coupon is the current choice; picking a full-reduction coupon sets it
     * back to null.
     */
    private String deductCoupon;//折扣券ID
    private String serviceCoupon;//上门券ID
    //商品ID集合
    private ArrayList<Integer> itemIds = new ArrayList<Integer>(); //商品
    //商品数量
    private ArrayList<Integer> itemNum = new ArrayList<Integer>(); //商品

    //商品
    private BigDecimal servicePrice;//上门价格
    /**
     * Only assigned zero in initView, and sent with the order as it is.
     */
    private BigDecimal favourPrice;//优惠价格
    /**
     * Goods total parsed from price. The store pickup listener restores payTotalPrice to it, and
     * the coupon picker receives it as a double.
     */
    private BigDecimal totalprice;//商品总价
    /**
     * Amount to charge. It is recalculated on each mode change and coupon result, and it is what
     * NetWork passes on to payNetWork.
     */
    private BigDecimal payTotalPrice;//应付金额

    private Integer payType = 1; //支付类型（0微信支付/1支付宝支付）
    private Integer radioType = 0;//（0上门，1到店）

    /**
     * Set from the pay response before either payment path starts. mHandler reads orderNoStr and
     * orderID from here when it opens the payment screen.
     */
    static public String payTotalPriceStr;
    static public String orderNoStr;
    static public Long orderID;


    /**
     * Message code that payRunnable posts and mHandler switches on.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Signed order string from the pay response. It is written on the main thread before the
     * payment thread is started, and payV2 reads it on that thread.
     */
    private String orderInfo;

    @Override
    protected void init(TitleView titleView) {

        titleView.setTitle("订单确认");
        imageLoadUtils = new ImageLoadUtils(mActivity);
        Intent intent = getIntent();
        beanList = (List<ShoppingCarJSON.ListBean>) intent.getSerializableExtra(BEANLIST);
        price = intent.getStringExtra(PRICE);

        // Must be set before this screen opens, because the door-visit listener and the fee row
        // adapter read install prices from it.
        getBackJSON = MainActivity.getBackJSON;

        // initView runs before onListener, so the setChecked calls in initView don't fire any
        // listener; initView sets the same pickup state itself.
        initView();
        onListener();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_settle_accounts;
    }


    /**
     * Looks up the views, resets the order fields, builds the item list, and sets the starting
     * state: store pickup, Alipay and no coupon.
     */
    public void initView() {
        activity_settle_accounts_shangmen = findViewById(R.id.activity_settle_accounts_shangmen);
        activity_settle_accounts_sum = findViewById(R.id.activity_settle_accounts_sum);
        activity_settle_accounts_price = findViewById(R.id.activity_settle_accounts_price);
        activity_settle_accounts_practical_price = findViewById(R.id.activity_settle_accounts_practical_price);
        activity_settle_accounts_going = findViewById(R.id.activity_settle_accounts_going);
        activity_settle_accounts_check_zfb = findViewById(R.id.activity_settle_accounts_check_zfb);
        activity_settle_accounts_check_wx = findViewById(R.id.activity_settle_accounts_check_wx);
        activity_settle_accounts_layout_shangmen = findViewById(R.id.activity_settle_accounts_layout_shangmen);
        activity_settle_accounts_list = findViewById(R.id.activity_settle_accounts_list);

        activity_settle_accounts_name = findViewById(R.id.activity_settle_accounts_name);
        activity_settle_accounts_coupons = findViewById(R.id.activity_settle_accounts_coupons);
        activity_settle_accounts_radio_shangmen = findViewById(R.id.activity_settle_accounts_radio_shangmen);
        activity_settle_accounts_radio_daodian = findViewById(R.id.activity_settle_accounts_radio_daodian);

        address = "";
        detailAddress = "";
        shopCoupon = "";
        serviceCoupon = "";

        // The amounts start for pickup with no coupon: no service fee, and the amount due equals
        // the goods total.
        servicePrice = new BigDecimal("0");
        favourPrice = new BigDecimal("0");
        totalprice = new BigDecimal(price);//商品总价
        // Sharing one BigDecimal does no harm because BigDecimal is immutable; later code only
        // reassigns payTotalPrice.
        payTotalPrice = totalprice;//应付金额


        if (TextUtils.isEmpty(price)) {
            activity_settle_accounts_price.setText("计算价格出错,请重新结算");
            activity_settle_accounts_practical_price.setText("计算价格出错,请重新结算");

        } else {
            activity_settle_accounts_price.setText(" ¥ " + price);
        }
        //商品
        for (int i = 0; i < beanList.size(); i++) {
            BigDecimalUtils.mul(beanList.get(i).getMallPrice(), beanList.get(i).getNum() + "", 2);
            // Line total is unit price times quantity, with 2 as the scale argument; for example,
            // price 12.5 and quantity 3 give 37.5 to two places.
            String totalPrice = BigDecimalUtils.mul(beanList.get(i).getPrice() + "", beanList.get(i).getNum() + "", 2);
            MallItemsJSON mall = new MallItemsJSON();
            mall.setId("" + beanList.get(i).getMall_item_model_id());
            mall.setImage(beanList.get(i).getImg() + "");
            mall.setModel(beanList.get(i).getModel() + "");
            mall.setName(beanList.get(i).getModelName() + "");
            mall.setNum(beanList.get(i).getNum() + "");
            mall.setPrice(beanList.get(i).getPrice() + "");
            mall.setTotalPrice(totalPrice);
            listMallItems.add(mall);
            // itemIds and itemNum are parallel lists, with one entry per cart line in cart order;
            // the coupon picker receives both.
            itemIds.add(beanList.get(i).getMallItemId());
            itemNum.add(beanList.get(i).getNum());
        }

        // A coordinate of exactly 0 counts as no fix, and lat and lng then keep their earlier
        // values.
        if (MainActivity.userlat == 0 || MainActivity.userlng == 0) {
            Tip.showShort("位置信息有误,请回到主页面等待定位成功后再试");
        } else {
            lat = MainActivity.userlat + "";
            lng = MainActivity.userlng + "";
        }

        // Shows the raw price text, which equals the goods total because pickup adds no fee.
        activity_settle_accounts_practical_price.setText(" ¥ " + price);
        activity_settle_accounts_layout_shangmen.setVisibility(View.GONE);//上门面板
        name = UserMgrImpl.getName();
        mobile = UserMgrImpl.getMobile();

        // Pickup mode starts with an empty fee list, so no service fee row is shown.
        strings.clear();
        listAdapter = createSpecAdapterZero(strings, 0);
        activity_settle_accounts_list.setAdapter(listAdapter);
        type = 0;
        radioType = 1;
        activity_settle_accounts_sum.setText("共" + beanList.size() + "件商品");
        // Matches the starting payType of 1, which is Alipay.
        activity_settle_accounts_check_zfb.setChecked(true);


        SimpleRecycleViewAdapter<ShoppingCarJSON.ListBean> simpleRecycleViewAdapter = createContentAdapter(beanList);
        RecyclerView goodsRecyclerView = findViewById(R.id.activity_settle_accounts_product_exhibition);
        goodsRecyclerView.setNestedScrollingEnabled(true);
        // Five columns of product images; the adapter binds only the image of each cart line.
        goodsRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5, GridLayoutManager.VERTICAL, false));
        goodsRecyclerView.setAdapter(simpleRecycleViewAdapter);
        activity_settle_accounts_radio_daodian.setChecked(true);//默认到店


    }


    public void onListener() {
        // The two checkboxes act as one choice. Checking one unchecks the other and sets payType,
        // and unchecking the checked one checks it again, so exactly one stays checked.
        activity_settle_accounts_check_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity_settle_accounts_check_zfb.isChecked()) {
                    activity_settle_accounts_check_wx.setChecked(false);
                    payType = 1;
                } else {
                    activity_settle_accounts_check_zfb.setChecked(true);
                }
            }
        });
        activity_settle_accounts_check_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity_settle_accounts_check_wx.isChecked()) {
                    activity_settle_accounts_check_zfb.setChecked(false);
                    payType = 0;
                } else {
                    activity_settle_accounts_check_wx.setChecked(true);
                }
            }
        });

        // Opens the address manager with code 0. onActivityResult matches the answer on result
        // code 101, not on the request code, so the manager must finish with that result code.
        activity_settle_accounts_layout_shangmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettleAccountsActivity.this, AddressManagementActivity.class);
                intent.putExtra("code", 0);
                startActivityForResult(intent, 101);

            }
        });


        // Users who are not bound are sent to binding registration, and no order is created. In
        // door-visit mode an empty address stops the submit with a toast; otherwise both branches
        // send the same request, built from the current fields.
        activity_settle_accounts_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMgrImpl.isBinding()) {
                    startActivity(BindingRegistrationActivity.class);

                } else {
                    if (type == 1) {//上门需要地址
                        if (TextUtils.isEmpty(address)) {
                            Tip.showShort("请选择地址及收件人");
                            return;
                        } else {
                            Gson gson = new Gson();
                            String listMallItems_json = gson.toJson(listMallItems);
                            NetWork(address, detailAddress, shopCoupon, deductCoupon, serviceCoupon, servicePrice, favourPrice, totalprice, payTotalPrice, mobile, name, lat, lng, listMallItems_json);
                        }
                    } else {
                        Gson gson = new Gson();
                        String listMallItems_json = gson.toJson(listMallItems);
                        NetWork(address, detailAddress, shopCoupon, deductCoupon, serviceCoupon, servicePrice, favourPrice, totalprice, payTotalPrice, mobile, name, lat, lng, listMallItems_json);

                    }
                }


            }
        });

        // Gives the coupon picker the goods total without any service fee, plus the item ids and
        // quantities; the choice comes back under result code 1111.
        activity_settle_accounts_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettleAccountsActivity.this, CouponsSelectActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("price", totalprice.doubleValue());
                intent.putIntegerArrayListExtra("ItemIds", itemIds);
                intent.putIntegerArrayListExtra("itemNum", itemNum);
                startActivityForResult(intent, 1111);
            }
        });


        // Acts only when the door-visit button becomes checked. It switches to door mode, adds the
        // service fee when the goods total is below the threshold, drops any coupon, shows one fee
        // row and loads the first saved address.
        activity_settle_accounts_radio_shangmen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_settle_accounts_layout_shangmen.setVisibility(View.VISIBLE);
                    radioType = 0;
                    type = 1;
                    BigDecimal bigPrice = new BigDecimal(price);
                    // The threshold goes through its decimal text, so 99.9 compares as 99.9 and not
                    // as the binary value 99.900000000000005684... of the double.
                    BigDecimal bigInstall = new BigDecimal(getBackJSON.getInstallMaxPrice() + "");
                    int value = bigPrice.compareTo(bigInstall);
                    // BigDecimal.compareTo returns exactly -1, 0 or 1, so -1 means strictly below.
                    // For example, with goods 80, threshold 99.9 and fee 10, the amount due
                    // becomes 90.00 and servicePrice 10; with goods 120 it stays 120, and
                    // servicePrice is left as it is.
                    if (value == -1) {//小于
                        payTotalPrice = new BigDecimal(BigDecimalUtils.add(price, getBackJSON.getInstallPrice() + "", 2));
                        servicePrice = new BigDecimal(getBackJSON.getInstallPrice() + "");
                    } else {
                        payTotalPrice = new BigDecimal(price);
                    }
                    activity_settle_accounts_coupons.setText("无优惠");
                    // Clearing originalPrice makes the next coupon result take its base from the
                    // amount just computed, so a deduction applies to the total for the current
                    // mode, with or without the fee.
                    shopCoupon = serviceCoupon = ""; deductCoupon = null; originalPrice = null;
                    activity_settle_accounts_practical_price.setText(" ¥ " + payTotalPrice);

                    strings.clear();
                    strings.add(getBackJSON.getInstallPrice() + "");
                    listAdapter = createSpecAdapterZero(strings, 0);
                    activity_settle_accounts_list.setAdapter(listAdapter);

                    //刷新地址
                    AddressNetWork();
                }
            }
        });

        // Undoes door mode: the amount due goes back to the goods total with no fee, coupons are
        // dropped, and name and mobile return to the logged-in user's own.
        activity_settle_accounts_radio_daodian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payTotalPrice = totalprice;
                    servicePrice = new BigDecimal("0");
                    activity_settle_accounts_coupons.setText("无优惠");
                    shopCoupon = serviceCoupon = ""; deductCoupon = null; originalPrice = null;
                    activity_settle_accounts_practical_price.setText(" ¥ " + payTotalPrice);
                    activity_settle_accounts_layout_shangmen.setVisibility(View.GONE);
                    name = UserMgrImpl.getName();
                    mobile = UserMgrImpl.getMobile();

                    strings.clear();
                    listAdapter = createSpecAdapterZero(strings, 0);
                    activity_settle_accounts_list.setAdapter(listAdapter);

                    type = 0;
                    radioType = 1;
                }
            }
        });
    }

    /**
     * Base amount that coupon deductions are taken from; null means no coupon result has arrived
     * since the last change of delivery mode.
     */
    private BigDecimal originalPrice;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches match on resultCode, so the started screens must set 101 or 1111 as their
        // result code; data is then read without a null check.
        if (resultCode == 101) {
            AddressInformationJSON address = (AddressInformationJSON) data.getSerializableExtra(ADDRESS);
            this.address = address.getAddress();
            this.detailAddress = address.getDetailAddress();
            // The recipient's name and phone replace the user's own, and these are what the order
            // sends.
            name = address.getName();
            mobile = address.getPhone();
            activity_settle_accounts_name.setText(address.getName() + " " + address.getPhone());
            activity_settle_accounts_shangmen.setText(address.getAddress() + " " + address.getDetailAddress());
        } else if (resultCode == 1111) {//优惠券

            AllCouponJSON.AllBean coupons = (AllCouponJSON.AllBean) data.getSerializableExtra("coupons");
            // pType picks the coupon kind (1 discount, 2 full reduction, 3 free door visit);
            // deductPrice reads as -1 when the extra is absent.
            int pType = data.getIntExtra("type", -1);
            Double priceDeduct = data.getDoubleExtra("deductPrice", -1);
            // Captured on the first coupon result after each delivery choice, so later picks subtract from this
            // same base and coupons replace each other rather than stack. Example: base 60.00, a
            // 15 coupon gives 45.00, then picking a 20 coupon gives 40.00, not 25.00.
            if (originalPrice == null) {
                originalPrice = payTotalPrice;
            }
            switch (pType) {
                //(1折扣券/2满减券/3上门券)
                case 1:
                    deductCoupon = data.getStringExtra("couponsId");
                    shopCoupon = "";
                    activity_settle_accounts_coupons.setText("已使用折扣券");
                    payTotalPrice = new BigDecimal(BigDecimalUtils.sub(originalPrice.toString(), priceDeduct + "", 2));
                    // A deduction that reaches zero or below is raised to 0.1. For example, base
                    // 30.00 with a deduction of 35 gives -5.00, which becomes 0.1.
                    if (payTotalPrice.doubleValue() <= 0) {
                        payTotalPrice = new BigDecimal("0.1");
                    }
                    break;
                case 2:
                    shopCoupon = data.getStringExtra("couponsId");
                    // A full-reduction coupon replaces any discount coupon, so only one of those
                    // two ids is sent.
                    deductCoupon = null;
                    activity_settle_accounts_coupons.setText("已使用满减券");
                    payTotalPrice = new BigDecimal(BigDecimalUtils.sub(originalPrice.toString(), priceDeduct + "", 2));
                    if (payTotalPrice.doubleValue() <= 0) {
                        payTotalPrice = new BigDecimal("0.1");
                    }
                    break;

                case 3:
                    // The id comes from the coupon bean here, unlike the couponsId extra used for
                    // the other two kinds.
                    serviceCoupon = coupons.getId() + "";
                    activity_settle_accounts_coupons.setText("已使用免费上门券");
                    // Takes the service fee off the base; for example, base 90.00 with fee 10
                    // gives 80.00. Redrawing the list with type 1 strikes through the fee row.
                    payTotalPrice = new BigDecimal(BigDecimalUtils.sub(originalPrice.toString(), getBackJSON.getInstallPrice() + "", 2));
                    listAdapter = createSpecAdapterZero(strings, 1);
                    activity_settle_accounts_list.setAdapter(listAdapter);
                    break;
            }
            // Runs for every coupon result, so an unknown type still rewrites the label with the
            // unchanged amount.
            activity_settle_accounts_practical_price.setText(payTotalPrice.toString());

        }

    }

    /**
     * Builds the product grid adapter; each cell loads only the image of its cart line.
     */
    private SimpleRecycleViewAdapter<ShoppingCarJSON.ListBean> createContentAdapter(List<ShoppingCarJSON.ListBean> beans) {
        return new SimpleRecycleViewAdapter<ShoppingCarJSON.ListBean>(mActivity, beans, R.layout.item_settle_accounts) {
            @Override
            public void BindData(BaseViewHolder holder, ShoppingCarJSON.ListBean itemBean, int position, @NonNull List<Object> payloads) {
                ImageView shopImage = holder.getView(R.id.item_settle_accounts_image);
                imageLoadUtils.loadImg(itemBean.getImg(), shopImage);

            }
        };
    }


    /**
     * The type parameter shadows the type field, and here 1 means the free door-visit coupon is
     * applied. Below the threshold the fee shows in red and is struck through only with that
     * coupon. At or above the threshold the fee is always struck through, which matches the
     * door-visit listener adding no fee then.
     */
    private CommonAdapter<String> createSpecAdapterZero(List<String> list, int type) {
        return new CommonAdapter<String>(mActivity, list, R.layout.item_settle_accounts_list) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                TextView priceView = viewHolder.getView(R.id.item_settle_accounts_list_price);
                BigDecimal bigPrice = new BigDecimal(price);
                BigDecimal bigInstall = new BigDecimal(getBackJSON.getInstallMaxPrice() + "");
                int value = bigPrice.compareTo(bigInstall);
                if (value == -1) {//小于
                    priceView.setText("¥ " + getBackJSON.getInstallPrice());
                    priceView.setTextColor(Color.RED);
                    if (type == 1) {
                        priceView.getPaint().setFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    }
                } else {
                    priceView.setText("¥ " + getBackJSON.getInstallPrice());
                    priceView.getPaint().setFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

            }
        };
    }


    /**
     * 提交下单
     *
     * @param address
     * @param detailAddress
     * @param shopCoupon
     * @param deductCoupon
     * @param serviceCoupon
     * @param servicePrice
     * @param favourPrice
     * @param totalPrice
     * @param payTotalPrice
     * @param mobile
     * @param name
     * @param lat
     * @param lng
     * @param listItems
     */
    public void NetWork(String address, String detailAddress, String shopCoupon, String deductCoupon, String serviceCoupon
            , BigDecimal servicePrice, BigDecimal favourPrice, BigDecimal totalPrice, BigDecimal payTotalPrice
            , String mobile, String name, String lat, String lng, String listItems) {

        // Besides the parameters, the request takes radioType, which is 0 for a door visit and 1
        // for store pickup, and MainActivity.province.
        MallCreateReq setData = new MallCreateReq(address, detailAddress, shopCoupon, deductCoupon, serviceCoupon, servicePrice
                , favourPrice, totalPrice, payTotalPrice, mobile, name, lat, lng, radioType, listItems, MainActivity.province);

        HttpApi httpApi = setData.init();
        RxJavaHelper.getInstance().toSubscribe(httpApi.reqMallCreate(setData.getRequestBody())
                , true, "请稍后...", this, ActivityEvent.DESTROY
                , new MyProgressSubscribe<MallCreateJSON>(mActivity) {
                    @Override
                    protected void onResponse(MallCreateJSON respData) {
                        // An order with no id or no number counts as a failure, and the server's
                        // message is shown. Otherwise payment starts with the payType field and
                        // the payTotalPrice parameter, which shadows the field inside this
                        // callback.
                        if (respData.getOrderId() == null || TextUtils.isEmpty(respData.getOrderNo())) {
                            Tip.showShort(respData.getMsg());
                        } else {
                            payNetWork(payType, respData.getOrderId(), respData.getOrderNo(), payTotalPrice);
                        }
                    }
                });

    }


    /**
     * 支付
     *
     * @param payType
     * @param orderId
     * @param orderNo
     * @param payTotalPrice
     */
    public void payNetWork(Integer payType, Long orderId, String orderNo, BigDecimal payTotalPrice) {

        PayReq setData = new PayReq(payType, orderId, orderNo, payTotalPrice);

        HttpApi httpApi = (HttpApi) setData.init();
        RxJavaHelper.getInstance().toSubscribe(httpApi.reqPay(setData.getRequestBody())
                , true, "请稍后...", this, ActivityEvent.DESTROY
                , new MyProgressSubscribe<PayJSON>(mActivity) {
                    @Override
                    protected void onResponse(PayJSON respData) {
                        // The order info and the static order fields are stored before the branch,
                        // so they are set even when Alipay is then refused because of an empty
                        // body.
                        orderInfo = respData.getBody();
                        orderNoStr = orderNo;
                        orderID = orderId;
                        payTotalPriceStr = payTotalPrice.toString();
                        if (payType == 1) {
                            if (TextUtils.isEmpty(orderInfo)) { //支付码为空
                                Tip.showShort("参数不足,无法调起支付宝");
                                return;
                            }
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and hands its result to mHandler.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            WXPayEntryActivity.code = 0;
                            IWXAPI api = WXAPIFactory.createWXAPI(SettleAccountsActivity.this, "YOUR_WECHAT_APP_ID");
                            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                            // Each WeChat request field is copied as received from the param
                            // object of the server's pay response.
                            request.appId = respData.getParam().getAppid();
                            request.partnerId = respData.getParam().getPartnerid();
                            request.prepayId = respData.getParam().getPrepayid();
                            request.nonceStr = respData.getParam().getNoncestr();
                            request.timeStamp = respData.getParam().getTimestamp();
                            request.packageValue = respData.getParam().getPackageX();
                            request.sign = respData.getParam().getSign();
                            api.sendReq(request);


                        }

                    }
                });

    }


    /**
     * 获取全部地址
     */
    public void AddressNetWork() {

        // Asks for saved addresses with argument 1, and the response uses only the first entry
        // returned.
        AllAddressReq setData = new AllAddressReq(1);

        HttpApi httpApi = setData.init();
        RxJavaHelper.getInstance().toSubscribe(httpApi.reqAllAddress(setData.getRequestBody())
                , true, "请稍后...", this, ActivityEvent.DESTROY
                , new MyProgressSubscribe<PageData<List<AddressInformationJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(PageData<List<AddressInformationJSON>> respData) {
                        // A null or empty list leaves the current address, name and mobile
                        // unchanged, so the confirm button still refuses an empty address.
                        if (respData.getList() == null) {
                            return;
                        }
                        if (respData.getList().size() == 0) {
                            return;
                        }
                        address = respData.getList().get(0).getAddress();
                        detailAddress = respData.getList().get(0).getDetailAddress();
                        name = respData.getList().get(0).getName();
                        mobile = respData.getList().get(0).getPhone();
                        activity_settle_accounts_name.setText(respData.getList().get(0).getName() + respData.getList().get(0).getPhone());
                        activity_settle_accounts_shangmen
                                .setText(respData.getList().get(0).getAddress() + " " + respData.getList().get(0).getDetailAddress());

                    }
                });

    }


    /**
     * Runs on the worker thread started in payNetWork, because payV2 blocks until the payment
     * finishes. The result map is logged under the tag msp and posted to mHandler with
     * SDK_PAY_FLAG.
     */
    final Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(SettleAccountsActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created while the activity is built on the main thread, so its messages are handled there
     * and it can show toasts and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Tip.showShort("支付成功");

                        Intent intent = new Intent(SettleAccountsActivity.this, PaymentActivity.class);
                        intent.putExtra("orderNo", orderNoStr);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(SettleAccountsActivity.this, PaymentActivity.class);
                        intent.putExtra("orderNo", orderNoStr);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}
