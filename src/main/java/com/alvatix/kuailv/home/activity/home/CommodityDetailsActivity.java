/*
 * Shows one product from a FindByKindJSON passed in through the intent. It fills the text fields,
 * starts a banner from its comma-separated image list and requests the item's information so that
 * its detail images can be stacked below. Both buttons need a logged-in user. The cart button
 * posts a one-unit CartAddReq and then opens the shopping cart. The settle button skips the cart:
 * it builds a single one-unit ShoppingCarJSON.ListBean from the same product and hands it to
 * SettleAccountsActivity. The intent extras must be read in initView before any click, because
 * both handlers use findByKindJSON.
 */
package com.alvatix.kuailv.home.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.banner.Banner;
import com.base.banner.loader.ImageLoader;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.bean.json.InformationJSON;
import com.alvatix.kuailv.bean.json.ShoppingCarJSON;
import com.alvatix.kuailv.bean.req.CartAddReq;
import com.alvatix.kuailv.bean.req.InformationReq;
import com.alvatix.kuailv.home.activity.shoppingCart.SettleAccountsActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.ShoppingCartActivity;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailsActivity extends ThemeTitleActivity {
    /**
     * These are the intent extra keys. COMMODITY must hold a FindByKindJSON, and MALLITEMID holds
     * an int that defaults to -1 when it is missing.
     */
    public static final String COMMODITY = "commodity";
    public static final String MALLITEMID = "mallItemId";
    private TextView activity_commodity_details_shopping_cart;
    private TextView activity_commodity_details_settle_accounts;
    private FindByKindJSON findByKindJSON;
    private ImageLoadUtils imageLoadUtils;
    private LinearLayout activity_commodity_details_image_layout;
    private int mallItemId;
    private UserMgrImpl userMgr = new UserMgrImpl();
    private int itemType;
    /**
     * This is reused for each settle tap and cleared first, so it never holds more than one item.
     */
    private List<ShoppingCarJSON.ListBean> beanList;

    private TextView activity_commodity_details_name;
    private TextView activity_commodity_details_modle;
    private TextView activity_commodity_details_weight;
    private TextView activity_commodity_details_qualityDate;
    private TextView activity_commodity_details_price;
    private TextView activity_commodity_details_retail_price;

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("商品详情");
        initView();
        onListener();
    }

    public void initView() {
        activity_commodity_details_shopping_cart = findViewById(R.id.activity_commodity_details_shopping_cart);
        activity_commodity_details_settle_accounts = findViewById(R.id.activity_commodity_details_settle_accounts);

        activity_commodity_details_name = findViewById(R.id.activity_commodity_details_name);
        activity_commodity_details_modle = findViewById(R.id.activity_commodity_details_modle);
        activity_commodity_details_weight = findViewById(R.id.activity_commodity_details_weight);
        activity_commodity_details_qualityDate = findViewById(R.id.activity_commodity_details_qualityDate);
        activity_commodity_details_price = findViewById(R.id.activity_commodity_details_price);
        activity_commodity_details_retail_price = findViewById(R.id.activity_commodity_details_retail_price);
        activity_commodity_details_image_layout = findViewById(R.id.activity_commodity_details_image_layout);

        beanList = new ArrayList<>();
        imageLoadUtils = new ImageLoadUtils(mActivity);

        Intent intent = getIntent();
        // findByKindJSON is dereferenced right away with no null check, so any caller must put the
        // COMMODITY extra into the intent.
        findByKindJSON = (FindByKindJSON) intent.getSerializableExtra(COMMODITY);
        mallItemId = intent.getIntExtra(MALLITEMID, -1);

        activity_commodity_details_name.setText(findByKindJSON.getName());
        activity_commodity_details_modle.setText(findByKindJSON.getModel());
        activity_commodity_details_weight.setText(findByKindJSON.getWeight()+"KG");
        activity_commodity_details_qualityDate.setText(findByKindJSON.getQuality_date()+"个月");
        activity_commodity_details_price.setText("¥ "+findByKindJSON.getPrice());
        activity_commodity_details_retail_price.setText("零售价:"+findByKindJSON.getRetail_price());
        // OR-ing the strike-through flag into the current flags keeps the existing paint flags and
        // draws a line through the retail price.
        activity_commodity_details_retail_price.getPaint().setFlags(activity_commodity_details_retail_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间横线

        // A null image string skips the banner entirely.
        if (findByKindJSON.getImgs() != null) {
            onBanner(findByKindJSON.getImgs());
        }

        // The detail images are requested by the model id from the product JSON, not by the
        // mallItemId extra.
        informationNetWork(findByKindJSON.getId());
    }

    public void onListener() {
        //添加购物车
        activity_commodity_details_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMgr.needsLogin()) {
                    Tip.showShort("请登录");
                } else {
                    // When the MALLITEMID extra was missing the id stays -1, and the add-to-cart
                    // tap does nothing after the login check.
                    if (mallItemId != -1) {
                        cartAddNetWork(mallItemId, findByKindJSON.getId(), 1, itemType);
                    }
                }
            }
        });
        //购物车结算
        activity_commodity_details_settle_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMgr.needsLogin()) {
                    Tip.showShort("请登录");
                } else {
                    // The list is cleared before the new bean is added, so repeated taps always
                    // pass a single item rather than building up duplicates.
                    if (beanList != null) {
                        beanList.clear();
                    }
                    ShoppingCarJSON.ListBean bean = new ShoppingCarJSON.ListBean();
                    bean.setId(findByKindJSON.getId());
                    bean.setImg(findByKindJSON.getImg());//首页图
                    // Both the id and mall_item_model_id take the product JSON's id, while
                    // mallItemId comes from the JSON's own mall_item_id field rather than from the
                    // intent extra.
                    bean.setMall_item_model_id(findByKindJSON.getId());
                    bean.setMallPrice(findByKindJSON.getPrice()+"");//售价
                    bean.setModel(findByKindJSON.getModel());//规格
                    bean.setModelName(findByKindJSON.getName());//规格名称
                    bean.setName(findByKindJSON.getName());//商品名
                    bean.setNum(1);//商品数量
                    // With a quantity of 1, the subtotal equals the unit price, and that is why
                    // the same price is sent as the total extra below.
                    bean.setPrice(findByKindJSON.getPrice());//单品小计
                    bean.setProvince("");
                    bean.setSaleNum(findByKindJSON.getSale_num());//销售数量
                    bean.setType(itemType);//商品种类
                    bean.setMallItemId(findByKindJSON.getMall_item_id());//商品id
                    beanList.add(bean);
                    Intent intent = new Intent(CommodityDetailsActivity.this, SettleAccountsActivity.class);
                    // The list is sent as a Serializable extra; the ArrayList created in initView
                    // is Serializable.
                    intent.putExtra("beanList", (Serializable) beanList);
                    intent.putExtra("price", findByKindJSON.getPrice()+"");
                    startActivity(intent);
                }
            }
        });
    }

    public void onBanner(String imgs) {
        // Each comma-separated entry becomes one banner page, so "a.jpg,b.jpg" gives two pages,
        // and a string with no comma gives one page.
        List<String> list = Arrays.asList(imgs.split(","));
        Banner mBanner = findViewById(R.id.activity_commodity_details_banner);
        mBanner.setImageLoader(new ImageLoader<String>() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                imageLoadUtils.loadImg(path, imageView);
            }
        }).update(list);
    }


    /**
     * 添加购物车
     *
     * @param mallItemId 商品id
     * @param modelId    规格id
     * @param num        数量
     * @param type       类型
     */
    public void cartAddNetWork(Integer mallItemId, Integer modelId, Integer num, Integer type) {
        // The cart request also carries MainActivity.province, which is read from that static
        // field at call time.
        CartAddReq cartAddReq = new CartAddReq(mallItemId, modelId, num, type, MainActivity.province);
        RxJavaHelper.getInstance().toSubscribe(cartAddReq.init().reqCartAdd(cartAddReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object o) {
                Tip.showShort("添加成功");
                // After a successful add, the user is taken to the cart screen, and this details
                // screen stays on the back stack.
                startActivity(ShoppingCartActivity.class);
            }
        });
    }

    /**
     * 根据单品id查询单品详情
     *
     * @param mallItemModelId 商品id
     */
    public void informationNetWork(int mallItemModelId) {
        InformationReq informationReq = new InformationReq(mallItemModelId);
        RxJavaHelper.getInstance().toSubscribe(informationReq.init().reqInformation(informationReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<InformationJSON>(mActivity) {
            @Override
            protected void onResponse(InformationJSON json) {

                // TextUtils.isEmpty is true for both null and "", so a missing content image
                // string adds no views.
                if (!TextUtils.isEmpty(json.getContentImg())) {
                    List<String> image = Arrays.asList(json.getContentImg().split(","));
                    for (int i = 0; i < image.size(); i++) {
                        ImageView imageView = new ImageView(mActivity);
                        // Each detail image gets its own ImageView that fills the parent's size
                        // and uses MATRIX scaling. The views are appended in list order, so they
                        // appear stacked in the order the server listed them.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageLoadUtils.loadImg(image.get(i), imageView);
                        activity_commodity_details_image_layout.addView(imageView);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_details;
    }
}
