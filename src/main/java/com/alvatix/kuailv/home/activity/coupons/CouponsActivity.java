/*
 * Shows the user's coupons in a ListView under four tabs: all, unused, used and expiring. init
 * finds the views and builds the tabs, then attaches the tab listener, then requests the coupons.
 * The response fills four list fields, which the tab listener reads on each later selection. Rows
 * are drawn by a CommonAdapter that picks the background, text and click target from each coupon's
 * status and type.
 */
package com.alvatix.kuailv.home.activity.coupons;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.listener.OnTabConfirmListener;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AllCouponJSON;
import com.alvatix.kuailv.bean.req.AllCouponReq;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * 优惠券
 * */
public class CouponsActivity extends ThemeTitleActivity {


    /**
     * View references found in initView; the listener and the response callback use them, so they
     * must be set before either runs.
     */
    private TabLayout activity_coupons_tl_sort;
    private LinearLayout activity_coupons_layout;
    private ImageView activity_coupons_image;
    private ListView activity_coupons_list;

    /**
     * Filled only by the network response and null until then, so a tab chosen before it arrives
     * shows the empty layout.
     */
    private List<AllCouponJSON.AllBean> allBeans;
    private List<AllCouponJSON.AllBean> unUsedBeans;
    private List<AllCouponJSON.AllBean> usedBeans;
    private List<AllCouponJSON.AllBean> willOverBeans;

    /**
     * Replaced by a new adapter each time its tab is selected or the response arrives; none is
     * reused.
     */
    private CommonAdapter<AllCouponJSON.AllBean> allBeanCommonAdapter;
    private CommonAdapter<AllCouponJSON.AllBean> unUsedBeanCommonAdapter;
    private CommonAdapter<AllCouponJSON.AllBean> usedBeanCommonAdapter;
    private CommonAdapter<AllCouponJSON.AllBean> willOverBeanCommonAdapter;

    /**
     * Intent extra keys; TYPE is read as an int that defaults to -1 when absent, and PRICE is read
     * as a String that is null when absent.
     */
    public static final String TYPE = "type";
    public static final String PRICE = "price";
    public static final String COUPONS = "coupons";

    private String price;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    /**
     * The order matters: views and intent values first, then the listener, then the request whose
     * callback writes to those views.
     */
    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("优惠券");
        initView();
        onLinstener();
        allCouponNetWork();
    }

    public void initView() {
        activity_coupons_tl_sort = findViewById(R.id.activity_coupons_tl_sort);
        activity_coupons_layout = findViewById(R.id.activity_coupons_layout);
        activity_coupons_image = findViewById(R.id.activity_coupons_image);
        activity_coupons_list = findViewById(R.id.activity_coupons_list);

        Intent intent = getIntent();
        // A caller that passes no TYPE extra leaves type at -1.
        type = intent.getIntExtra(TYPE, -1);
        price = intent.getStringExtra(PRICE);

        // The tab positions 0 to 3 must match the case numbers in the tab listener's switch, so
        // reordering these labels also means reordering the cases.
        String [] stages = {"全部","未使用","已使用","将到期"};
        for (int i = 0; i <stages.length; i++) {
            // The third argument selects only the first tab; this runs before the listener is
            // attached, so that first selection triggers no callback and the response fills tab 0
            // directly.
            activity_coupons_tl_sort.addTab(activity_coupons_tl_sort.newTab().setText(stages[i]),i,i == 0);
        }
    }

    public void onLinstener() {
        activity_coupons_tl_sort.addOnTabSelectedListener(onTabConfirmListener);
    }

    /**
     * Each selection empties the ListView, then builds a new adapter over the chosen list. A null
     * or empty list shows the empty layout over the emptied ListView.
     */
    private OnTabConfirmListener onTabConfirmListener = new OnTabConfirmListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            activity_coupons_list.setAdapter(null);
            switch (tab.getPosition()) {
                case 0:
                    if (allBeans != null && allBeans.size() > 0) {
                        activity_coupons_layout.setVisibility(View.GONE);
                        allBeanCommonAdapter = allBeanCommonAdapter(allBeans);
                        activity_coupons_list.setAdapter(allBeanCommonAdapter);
                        allBeanCommonAdapter.notifyDataSetChanged();
                    }else {
                        activity_coupons_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (unUsedBeans != null && unUsedBeans.size() > 0) {
                        activity_coupons_layout.setVisibility(View.GONE);
                        unUsedBeanCommonAdapter = allBeanCommonAdapter(unUsedBeans);
                        activity_coupons_list.setAdapter(unUsedBeanCommonAdapter);
                        unUsedBeanCommonAdapter.notifyDataSetChanged();
                    } else {
                        activity_coupons_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (usedBeans != null && usedBeans.size() > 0) {
                        activity_coupons_layout.setVisibility(View.GONE);
                        usedBeanCommonAdapter = allBeanCommonAdapter(usedBeans);
                        activity_coupons_list.setAdapter(usedBeanCommonAdapter);
                        usedBeanCommonAdapter.notifyDataSetChanged();
                    }else {
                        activity_coupons_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (willOverBeans != null && willOverBeans.size() > 0) {
                        activity_coupons_layout.setVisibility(View.GONE);
                        willOverBeanCommonAdapter = allBeanCommonAdapter(willOverBeans);
                        activity_coupons_list.setAdapter(willOverBeanCommonAdapter);
                        willOverBeanCommonAdapter.notifyDataSetChanged();
                    } else {
                        activity_coupons_layout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the row adapter used for every tab; despite the name, any of the four lists can be
     * passed in.
     */
    private CommonAdapter<AllCouponJSON.AllBean> allBeanCommonAdapter(final List<AllCouponJSON.AllBean> allBean) {
        return new CommonAdapter<AllCouponJSON.AllBean>(mActivity, allBean, R.layout.item_coupons_list) {
            @Override
            protected void convert(final ViewHolder holder, final AllCouponJSON.AllBean item, int position) {
                LinearLayout view = holder.getView(R.id.item_coupons_list_layout);
                // Status 0 counts as usable and gets the usable background, the use button and an
                // expiry line formatted as yyyy-MM-dd; every other status gets the unavailable
                // background, the text 已使用 and no button.
                if (item.getStatus() == 0) {
                    view.setBackgroundResource(R.mipmap.ic_bg_quan);
                    holder.setVisibility(R.id.item_coupons_list_use, View.VISIBLE);
                    holder.setText(R.id.item_coupons_list_time, "有效期至:"
                            + new SimpleDateFormat("yyyy-MM-dd")
                            .format(item.getOvertime()));
                } else {
                    view.setBackgroundResource(R.mipmap.ic_bg_not_available);
                    holder.setText(R.id.item_coupons_list_time, "已使用");
                    holder.setVisibility(R.id.item_coupons_list_use, View.GONE);
                }
                // Each case sets the minimum view's visibility itself, so a row does not keep the
                // setting from another type; any type outside 1 to 4 sets none of the deduct,
                // minimum or type views.
                switch (item.getType()) {
                    case 1:
                        holder.setVisibility(R.id.item_coupons_list_minimum, View.VISIBLE);
                        // Example: type 1 with deduct 10 and a mall name shows ¥10 and "<mall
                        // name>商城抵扣券".
                        holder.setText(R.id.item_coupons_list_deduct, "¥" + item.getDeduct());
                        holder.setText(R.id.item_coupons_list_minimum, item.getMallName() + "商城抵扣券");
                        holder.setText(R.id.item_coupons_list_type, "商城抵扣券");
                        break;
                    case 2:
                        // Example: type 2 with minimum 100 and deduct 10 shows 满100元立减 and ¥10; a
                        // null minimum hides the threshold line.
                        if (item.getMinimum() != null) {
                            holder.setVisibility(R.id.item_coupons_list_minimum, View.VISIBLE);
                            holder.setText(R.id.item_coupons_list_minimum,
                                    "满"+ item.getMinimum() + "元立减");
                        }else  {
                            holder.setVisibility(R.id.item_coupons_list_minimum, View.GONE);
                        }
                        holder.setText(R.id.item_coupons_list_deduct, "¥" + item.getDeduct());
                        holder.setText(R.id.item_coupons_list_type, "商城满减券");
                        break;
                    case 3:
                        holder.setVisibility(R.id.item_coupons_list_minimum,View.GONE);
                        // Types 3 and 4 have no amount, so their label goes into the deduct view
                        // in its place.
                        holder.setText(R.id.item_coupons_list_deduct, "免费上门券");
                        holder.setText(R.id.item_coupons_list_type, "免费上门券");
                        break;
                    case 4:
                        holder.setVisibility(R.id.item_coupons_list_minimum,View.GONE);
                        holder.setText(R.id.item_coupons_list_deduct, "商城上门券");
                        holder.setText(R.id.item_coupons_list_type, "商城上门券");
                        break;
                }
                holder.setOnClickListener(R.id.item_coupons_list_use, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every type except 3, type 4 included, leads to ShoppingMallActivity;
                        // type 3 opens TheDoorRepairActivity with no province check.
                        if (item.getType() != 3) {
                            // MainActivity.province is a static value; if it is null or empty, a
                            // toast asks the user to retry after location succeeds and nothing
                            // opens.
                            if (!TextUtils.isEmpty(MainActivity.province)) {
                                Intent intent = new Intent(CouponsActivity.this, ShoppingMallActivity.class);
                                intent.putExtra("province", MainActivity.province);
                                startActivity(intent);
                            } else {
                                Tip.showShort("未能获取到位置信息,请在定位成功后重试");
                            }
                        } else {
                            startActivity(TheDoorRepairActivity.class);
                        }

                    }
                });
            }
        };
    }

    /**
     * A second row layout for used coupons: the amount reads "¥<deduct>元代金券", the time text is
     * always 已使用, the use button is hidden, and the background is left as the layout gives it.
     */
    private CommonAdapter<AllCouponJSON.AllBean> usedBeanCommonAdapter(final List<AllCouponJSON.AllBean> usedBeans) {
        return new CommonAdapter<AllCouponJSON.AllBean>(mActivity, usedBeans, R.layout.item_coupons_list) {
            @Override
            protected void convert(final ViewHolder holder, final AllCouponJSON.AllBean item, int position) {
                holder.setText(R.id.item_coupons_list_deduct,"¥"+item.getDeduct()+"元代金券");
                holder.setText(R.id.item_coupons_list_time,"已使用");
                holder.setVisibility(R.id.item_coupons_list_use,View.GONE);
                // This branch only sets the threshold text and never sets the view visible, so it
                // shows only if the layout shows it by default.
                if (item.getMinimum() != null) {
                    holder.setText(R.id.item_coupons_list_minimum,
                            "满"+ item.getMinimum() + "元立减");
                }else  {
                    holder.setVisibility(R.id.item_coupons_list_minimum, View.GONE);
                }
                // Only types 1 to 3 get a label here; type 4 and any other type leave the type
                // view as it was.
                switch (item.getType()) {
                    case 1:
                        holder.setText(R.id.item_coupons_list_type,"商城抵扣券");
                        break;
                    case 2:
                        holder.setText(R.id.item_coupons_list_type,"商城满减券");
                        break;
                    case 3:
                        holder.setText(R.id.item_coupons_list_type,"免费上门券");
                        break;
                }
            }
        };
    }

    /**
     * Sends the coupon request through RxJavaHelper, passing this activity and
     * ActivityEvent.DESTROY, the RxLifecycle event that marks when the subscription ends.
     */
    public void allCouponNetWork() {
        AllCouponReq req = new AllCouponReq();
        RxJavaHelper.getInstance().toSubscribe(req.init().reqAllCoupon(req.getRequestBody()), true, "请稍后...", this,
                ActivityEvent.DESTROY, new MyProgressSubscribe<AllCouponJSON>(mActivity) {
                    @Override
                    protected void onResponse(AllCouponJSON data) {
                        // All four lists are stored before any view is touched, so later tab
                        // selections can rebuild from them without another request.
                        allBeans = data.getAll();
                        unUsedBeans = data.getUnUsed();
                        usedBeans = data.getUsed();
                        willOverBeans = data.getWillOver();
                        // Only a null list shows the empty layout here; an empty list hides it and
                        // leaves the ListView with no rows, while the tab listener also checks the
                        // size.
                        if (allBeans != null) {
                            activity_coupons_layout.setVisibility(View.GONE);
                            // Always shows the all list, which matches the first tab selected in
                            // initView.
                            allBeanCommonAdapter = allBeanCommonAdapter(allBeans);
                            activity_coupons_list.setAdapter(allBeanCommonAdapter);
                            allBeanCommonAdapter.notifyDataSetChanged();
                        }else {
                            activity_coupons_layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
