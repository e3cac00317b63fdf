/*
 * Shows the user's coupons in a list, lets them pick some, and hands the choice back to the
 * calling screen as an activity result. init reads the caller's extras, builds per-mall selection
 * maps and requests all coupons; the response fills list with usable coupons first. In mall mode
 * (type 0) the adapter's click handler keeps either a set of deduction coupons per mall or one
 * full-reduction coupon selected and recomputes the total; in any other mode it keeps one selected
 * position. The confirm button turns that shared state into result extras with code 1111, or
 * finishes without a result when nothing is chosen.
 */
package com.alvatix.kuailv.home.activity.coupons;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AllCouponJSON;
import com.alvatix.kuailv.bean.req.AllCouponReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：优惠券选择页面
 */

public class CouponsSelectActivity extends ThemeTitleActivity {

    /**
     * Read with getIntegerArrayListExtra, so the caller must put an ArrayList of Integer; may hold
     * the same id more than once.
     */
    public static final String ITEMIDS = "ItemIds";  //获取可用优惠券参数1

    /**
     * Quantities parallel to ITEMIDS: entry i is the count for id i, so it needs at least as many
     * entries as ITEMIDS.
     */
    public static final String ITEMNUM = "itemNum";  //获取可用优惠券参数2

    /**
     * Read as a double with -1 as the default when absent.
     */
    public static final String PRICE = "price";      //获取可用优惠券参数3

    /**
     * Any value other than 0, including the -1 default, takes the single-choice path.
     */
    public static final String TYPE = "type";        //0 商场可用  1全部

    /**
     * In mall mode this is a comma-joined String of ids; otherwise it is the selected coupon's
     * getId value as returned.
     */
    public static final String COUPONSID = "couponsId";        //优惠券ID  回传参数1

    /**
     * Only set in mall mode: the summed deductions, or one coupon's deduction.
     */
    public static final String DEDUCTPEICE = "deductPrice";    //优惠券面额 回传参数2

    private ListView activity_coupons_select_list;

    private TextView activity_coupons_select_message;

    private TextView activity_coupons_select_affirm;

    /**
     * Matched coupons followed by unmatched ones; every stored selection is an index into this
     * list.
     */
    private List<AllCouponJSON.AllBean> list = new ArrayList<>();

    private CommonAdapter<AllCouponJSON.AllBean> commonAdapter;

    /**
     * After init this holds exactly the keys of couponsForProductMap, so index loops bounded by
     * the map's size can call itemIds.get(i).
     */
    private List<Integer> itemIds = new ArrayList<>();

    private List<Integer> itemNum = new ArrayList<>();

    /**
     * Stays null unless type is 0, and is sent as is in the coupon request.
     */
    private Double price = null;

    private Integer type;               //请求类型

    /**
     * List position of the single chosen coupon, or null. In mall mode only a type 2 selection
     * sets it.
     */
    private Integer couponsPosition;    //优惠券选择对象

    /**
     * This is null while no coupon is selected. It is the type returned to the caller.
     */
    private Integer couponsType;        //已选优惠券类型

    /**
     * Only rebuilt when a type 1 or 2 row is clicked; a type 2 deselect leaves it as it was.
     */
    private Double  discountsPrice = 0.0;  //优惠券总价

    /**
     * Mall id to the list positions of deduction coupons chosen for it.
     */
    private Map<Integer, List<Integer>> couponsForProductMap = new HashMap<>();

    /**
     * Mall id to how many deduction coupons may be chosen for it: the summed quantity ordered, or
     * 1 for a mall added by a click.
     */
    private Map<Integer, Integer> itemNumMap = new HashMap<>();

    /**
     * Comma-joined ids in the caller's order, duplicates kept; sent with the coupon request.
     */
    private String mallItemIds = "";

    /**
     * Built only when confirming, then finish ends the screen.
     */
    private String couponsIds = "";

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("选择优惠券");
        Intent intent = getIntent();

        initView();

        onListener();

        // getIntExtra returns a primitive, so type is never null here; a missing extra gives -1.
        type = intent.getIntExtra(TYPE, -1);

        if (type == 0) {
            itemIds = intent.getIntegerArrayListExtra(ITEMIDS);

            itemNum = intent.getIntegerArrayListExtra(ITEMNUM);

            price = intent.getDoubleExtra(PRICE, -1);

            // Example: ids [5, 7, 5] with counts [1, 2, 3] give itemNumMap {5: 4, 7: 2}, two empty
            // selection lists and mallItemIds "5,7,5".
            for (int i = 0; i < itemIds.size(); i++) {
                // A repeated id just replaces an empty list with another empty list, since nothing
                // is selected yet.
                couponsForProductMap.put(itemIds.get(i), new ArrayList<Integer>());

                // Repeated ids add their counts, so the coupon cap is per mall rather than per
                // order line.
                if (itemNumMap.containsKey(itemIds.get(i))) {
                    itemNumMap.put(itemIds.get(i), itemNumMap.get(itemIds.get(i)) + itemNum.get(i));
                } else {
                    itemNumMap.put(itemIds.get(i), itemNum.get(i));
                }

                // Only the first id goes in without a leading comma.
                if (i == 0) {
                    mallItemIds += String.valueOf(itemIds.get(i));
                } else {
                    mallItemIds += "," + String.valueOf(itemIds.get(i));
                }
            }
            // Removes duplicates; order follows the HashMap's key order, not the caller's.
            itemIds = new ArrayList<>(couponsForProductMap.keySet());
        }

        // Runs last because the request reads type, mallItemIds and price set above.
        allCouponNetWork();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons_select;
    }

    public void initView() {
        activity_coupons_select_list = findViewById(R.id.activity_coupons_select_list);

        activity_coupons_select_message = findViewById(R.id.activity_coupons_select_message);

        activity_coupons_select_affirm = findViewById(R.id.activity_coupons_select_affirm);

        // The adapter shares the list object, so entries appended by the response show after
        // notifyDataSetChanged.
        commonAdapter = usableCommonAdapter(list);

        activity_coupons_select_list.setAdapter(commonAdapter);
    }

    public void onListener() {
        activity_coupons_select_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                if (type == 0) {
                    // Finishing without setResult gives the caller the default canceled result and
                    // no extras.
                    if (couponsType == null) {
                        finish();
                        return;
                    }

                    // Only the type 1 and 2 click branches set couponsType, so these two cases
                    // cover every non-null value in this mode.
                    switch (couponsType) {

                        case 1:
                            // Ids from all per-product selections are joined with commas. The
                            // first id added, whichever product it is for, gets no leading comma.
                            for (int i = 0; i < couponsForProductMap.size(); i++) {
                                for (int j = 0; j < couponsForProductMap.get(itemIds.get(i)).size(); j++) {
                                    if (couponsIds.isEmpty()) {
                                        couponsIds += list.get(couponsForProductMap.get(itemIds.get(i)).get(j)).getId();
                                    } else {
                                        couponsIds += "," + list.get(couponsForProductMap.get(itemIds.get(i)).get(j)).getId();
                                    }
                                }
                            }
                            break;

                        case 2:
                            // couponsType is 2 only while couponsPosition is set, because the type
                            // 2 handler assigns and clears both together.
                            couponsIds = "" + list.get(couponsPosition).getId();
                            break;
                    }

                    intent.putExtra(CouponsSelectActivity.TYPE, couponsType);

                    intent.putExtra(CouponsSelectActivity.COUPONSID, couponsIds);

                    intent.putExtra(CouponsSelectActivity.DEDUCTPEICE, discountsPrice);
                } else if (couponsPosition == null) {
                    finish();
                    return;
                } else {
                    intent.putExtra(CouponsSelectActivity.COUPONSID, list.get(couponsPosition).getId());
                }

                // The caller must match 1111 to read these extras.
                setResult(1111, intent);

                finish();
            }
        });

    }

    private CommonAdapter<AllCouponJSON.AllBean> usableCommonAdapter(final List<AllCouponJSON.AllBean> coupons) {

        return new CommonAdapter<AllCouponJSON.AllBean>(mActivity, coupons, R.layout.item_coupons_select_list) {

            @Override
            protected void convert(final ViewHolder holder, final AllCouponJSON.AllBean item, final int position) {

                final CheckBox item_coupons_select_list_check = holder.getView(R.id.item_coupons_select_list_check);

                final LinearLayout item_coupons_select_list_layout = holder.getView(R.id.item_coupons_select_list_layout);

                LinearLayout item_coupons_select_list_layout_universal = holder.getView(R.id.item_coupons_select_list_layout_universal);

                LinearLayout item_coupons_select_list_layout_shangmen = holder.getView(R.id.item_coupons_select_list_layout_shangmen);

                TextView item_coupons_select_list_price = holder.getView(R.id.item_coupons_select_list_price);

                TextView item_coupons_select_list_type = holder.getView(R.id.item_coupons_select_list_type);

                TextView item_coupons_select_list_min = holder.getView(R.id.item_coupons_select_list_min);

                TextView item_coupons_select_list_time = holder.getView(R.id.item_coupons_select_list_time);

                TextView item_coupons_select_list_remark = holder.getView(R.id.item_coupons_select_list_remark);

                TextView item_coupons_select_list_shangmen = holder.getView(R.id.item_coupons_select_list_shangmen);

                TextView item_coupons_select_list_remark2 = holder.getView(R.id.item_coupons_select_list_remark2);

                String typeName = "";

                // SimpleDateFormat.format accepts a Date or a Number, so getOvertime must return
                // one of these.
                item_coupons_select_list_time.setText("有效期至:" + new SimpleDateFormat("yyyy-MM-dd").format(item.getOvertime()));

                //商场抵扣(1)  商场满减(2) 免费上门(3) 商场上门(4)
                switch (item.getType()) {
                    case 1:
                        typeName = "商品抵扣券";

                        item_coupons_select_list_layout_universal.setVisibility(View.VISIBLE);

                        item_coupons_select_list_layout_shangmen.setVisibility(View.GONE);

                        item_coupons_select_list_price.setText("¥" + item.getDeduct());

                        item_coupons_select_list_min.setText(item.getMallName() + "商城优惠券");
                        break;

                    case 2:
                        typeName = "商城满减券";

                        item_coupons_select_list_layout_universal.setVisibility(View.VISIBLE);

                        item_coupons_select_list_layout_shangmen.setVisibility(View.GONE);

                        item_coupons_select_list_price.setText("¥" + item.getDeduct());

                        item_coupons_select_list_min.setText("满" + item.getMinimum() + "元可使用");
                        break;

                    case 3:
                        typeName = "免费上门券";

                        item_coupons_select_list_layout_universal.setVisibility(View.GONE);

                        item_coupons_select_list_layout_shangmen.setVisibility(View.VISIBLE);

                        item_coupons_select_list_shangmen.setText("免费上门券");
                        break;

                    case 4:
                        typeName = "商城上门券";

                        // The usable branch below makes the check box visible again, so that
                        // branch hides it once more for type 4.
                        item_coupons_select_list_check.setVisibility(View.GONE);

                        item_coupons_select_list_layout_universal.setVisibility(View.GONE);

                        item_coupons_select_list_layout_shangmen.setVisibility(View.VISIBLE);

                        item_coupons_select_list_shangmen.setText("商城上门券");
                        break;

                    default:
                        item_coupons_select_list_layout_universal.setVisibility(View.VISIBLE);

                        item_coupons_select_list_layout_shangmen.setVisibility(View.GONE);

                        typeName = "未知优惠券";
                        break;
                }

                item_coupons_select_list_type.setText(typeName);

                // Only coupons from the response's match part are set usable, in allCouponNetWork.
                if (item.getUsable()) {
                    item_coupons_select_list_check.setVisibility(View.VISIBLE);

                    item_coupons_select_list_layout.setBackgroundResource(R.drawable.ic_coupons_item_background);

                    item_coupons_select_list_price.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    item_coupons_select_list_type.setTextColor(getResources().getColor(R.color.theme_coupons_text2));

                    item_coupons_select_list_min.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    item_coupons_select_list_time.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    item_coupons_select_list_remark.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    item_coupons_select_list_shangmen.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    item_coupons_select_list_remark2.setTextColor(getResources().getColor(R.color.theme_coupons_text1));

                    // Recycled row views keep the last row's check state, so each type sets it
                    // explicitly from the selection fields.
                    switch (item.getType()) {
                        case 1:
                            if (item.getMallId() != null) {
                                if (couponsForProductMap.get(item.getMallId()) != null) {
                                    if (couponsForProductMap.get(item.getMallId()).contains(position)) {
                                        item_coupons_select_list_check.setChecked(true);
                                    } else {
                                        item_coupons_select_list_check.setChecked(false);
                                    }
                                } else {
                                    item_coupons_select_list_check.setChecked(false);
                                }
                            }
                            break;

                        case 2:
                            if (couponsPosition != null) {
                                // couponsPosition is unboxed here, so this compares values, not
                                // Integer identity.
                                if (couponsPosition == position) {
                                    item_coupons_select_list_check.setChecked(true);
                                } else {
                                    item_coupons_select_list_check.setChecked(false);
                                }
                            } else {
                                item_coupons_select_list_check.setChecked(false);
                            }
                            break;

                        case 3:
                            if (couponsPosition != null) {
                                if (couponsPosition == position) {
                                    item_coupons_select_list_check.setChecked(true);
                                } else {
                                    item_coupons_select_list_check.setChecked(false);
                                }
                            } else {
                                item_coupons_select_list_check.setChecked(false);
                            }
                            break;

                        case 4:
                            item_coupons_select_list_check.setVisibility(View.GONE);
                            item_coupons_select_list_check.setChecked(false);
                            break;
                    }

                    // Set on every bind so the listener captures this row's item and position.
                    item_coupons_select_list_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mall mode only acts on coupon types 1 and 2; clicks on type 3 or 4
                            // rows change nothing.
                            if (type == 0) {
                                switch (item.getType()) {
                                    case 1:
                                        // Picking a deduction coupon drops any full-reduction
                                        // choice; the total is rebuilt below from the per-mall
                                        // lists alone.
                                        couponsPosition = null;

                                        List<Integer> couponsCollection = couponsForProductMap.get(item.getMallId());

                                        if (couponsCollection != null) {

                                            // Example: with 4 units of mall 5 ordered, up to 4 of
                                            // its deduction coupons can be selected; a fifth shows
                                            // the limit tip.
                                            if (couponsCollection.size() < itemNumMap.get(item.getMallId())) {

                                                if (!couponsCollection.contains(position)) {
                                                    couponsCollection.add(position);

                                                    couponsType = item.getType();

                                                } else {
                                                    // Clicking an already chosen coupon deselects it,
                                                    // even below the cap.
                                                    deleteValue(couponsCollection, position);
                                                }

                                            } else {
                                                // At the cap a new coupon is refused, but a chosen
                                                // one can still be removed.
                                                if (!couponsCollection.contains(position)) {
                                                    Tip.showShort("已到达可选优惠券的数量上限");
                                                    return;
                                                } else {
                                                    deleteValue(couponsCollection, position);
                                                }
                                            }

                                            // Puts back the same list object already mapped, so
                                            // the map is unchanged.
                                            couponsForProductMap.put(item.getMallId(), couponsCollection);
                                        } else {
                                            couponsCollection = new ArrayList<>();
                                            // Adding to itemIds together with the map keeps the
                                            // two the same size, so the sums below reach the new
                                            // mall.
                                            itemIds.add(item.getMallId());
                                            itemNumMap.put(item.getMallId(), 1); // a mall not ordered takes this one coupon
                                            couponsCollection.add(position);

                                            couponsType = item.getType();

                                            couponsForProductMap.put(item.getMallId(), couponsCollection);
                                        }

                                        // Rebuilt from all lists. Example: mall 5 holds positions
                                        // with deductions 10 and 5, mall 7 one with 20; the total
                                        // is 35.0 and the count 3.
                                        discountsPrice = 0.0;

                                        int selectedQuantity = 0;

                                        for (int i = 0; i < couponsForProductMap.size(); i++) {
                                            for (int j = 0; j < couponsForProductMap.get(itemIds.get(i)).size(); j++) {

                                                discountsPrice += coupons.get(couponsForProductMap.get(itemIds.get(i)).get(j)).getDeduct();

                                            }

                                            selectedQuantity += couponsForProductMap.get(itemIds.get(i)).size();
                                        }

                                        // With nothing left chosen, couponsType is cleared so
                                        // confirming finishes without a result.
                                        if (selectedQuantity > 0) {
                                            activity_coupons_select_message.setText("已选择" + selectedQuantity + "张抵扣券,可抵扣" + String.valueOf(discountsPrice) + "元");
                                        } else {
                                            activity_coupons_select_message.setText("请选择想要使用的优惠券");
                                            couponsType = null;
                                        }

                                        // Refresh below rebinds every row from the maps, which
                                        // sets the true check state, unchecked included.
                                        item_coupons_select_list_check.setChecked(true);

                                        commonAdapter.notifyDataSetChanged();
                                        break;

                                    case 2:
                                        // Choosing a full-reduction coupon empties every mall's
                                        // list, so it never combines with deduction coupons.
                                        for (int i = 0; i < couponsForProductMap.size(); i++) {
                                            couponsForProductMap.put(itemIds.get(i), new ArrayList<Integer>());
                                        }

                                        if (couponsPosition == null) {
                                            discountsPrice = item.getDeduct();

                                            activity_coupons_select_message.setText("已选择商场满减券,可抵扣" + String.valueOf(discountsPrice) + "元");

                                            couponsType = item.getType();

                                            couponsPosition = position;

                                            item_coupons_select_list_check.setChecked(true);

                                        } else {
                                            // Clicking the chosen coupon again toggles it off;
                                            // clicking another one moves the choice.
                                            if (couponsPosition == position) {

                                                // Clearing both makes the confirm button finish
                                                // without a result.
                                                couponsPosition = couponsType = null;

                                                item_coupons_select_list_check.setChecked(false);

                                                activity_coupons_select_message.setText("请选择想要使用的优惠券");

                                            } else {
                                                discountsPrice = item.getDeduct();

                                                activity_coupons_select_message.setText("已选择商场满减券,可抵扣" + String.valueOf(discountsPrice) + "元");

                                                couponsType = item.getType();

                                                couponsPosition = position;

                                                item_coupons_select_list_check.setChecked(true);
                                            }
                                        }

                                        commonAdapter.notifyDataSetChanged();

                                        break;
                                }
                            } else {
                                // Outside mall mode every usable row toggles one shared choice by
                                // position, whatever its coupon type, with the same message text.
                                if (couponsPosition == null) {
                                    activity_coupons_select_message.setText("已选择免费上门券");

                                    couponsPosition = position;

                                    item_coupons_select_list_check.setChecked(true);

                                    commonAdapter.notifyDataSetChanged();
                                } else {
                                    if (couponsPosition == position) {
                                        activity_coupons_select_message.setText("请选择想要使用的优惠券");

                                        couponsPosition = null;

                                        item_coupons_select_list_check.setChecked(false);

                                        commonAdapter.notifyDataSetChanged();
                                    } else {
                                        activity_coupons_select_message.setText("已选择免费上门券");

                                        couponsPosition = position;

                                        item_coupons_select_list_check.setChecked(true);

                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });

                    item_coupons_select_list_check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends check box taps through the row's handler so both run the same
                            // selection logic; the rebind then overrides the box's own toggle.
                            item_coupons_select_list_layout.callOnClick();
                        }
                    });

                } else {
                    // This branch sets no click listeners, so unusable rows only get the greyed
                    // styling.
                    item_coupons_select_list_check.setVisibility(View.GONE);

                    item_coupons_select_list_layout.setBackgroundResource(R.drawable.ic_white_background_select_5dp);

                    item_coupons_select_list_price.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_type.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_min.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_time.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_remark.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_shangmen.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));

                    item_coupons_select_list_remark2.setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));
                }
            }
        };
    }

    /**
     * obj is an Object, so List.remove(Object) runs and removes the element equal to the position
     * value, not the element at that index.
     */
    public void deleteValue(List<Integer> objList, Object obj) {
        objList.remove(obj);
    }


    public void allCouponNetWork() {
        // price is null unless type is 0; mallItemIds is empty then.
        AllCouponReq allCouponReq = new AllCouponReq(type, mallItemIds, price);

        // Shows a progress dialog and, through RxLifecycle, disposes the request when the activity
        // is destroyed.
        RxJavaHelper.getInstance().toSubscribe(allCouponReq.init().reqAllCoupon(allCouponReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<AllCouponJSON>(mActivity) {
            @Override
            protected void onResponse(AllCouponJSON allCouponJSON) {
                for (int i = 0; i < allCouponJSON.getMatch().size(); i++) {
                    allCouponJSON.getMatch().get(i).setUsable(true);
                }

                // Appends unmatched coupons after the matched ones, so usable coupons come first.
                allCouponJSON.getMatch().addAll(allCouponJSON.getNomatch());

                // Appends to list rather than replacing it; positions saved in selections index
                // this combined order.
                list.addAll(allCouponJSON.getMatch());

                commonAdapter.notifyDataSetChanged();
            }
        });
    }
}
