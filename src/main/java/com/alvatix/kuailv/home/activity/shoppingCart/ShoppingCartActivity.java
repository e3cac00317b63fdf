/*
 * Shows the shopping cart fetched from the server and lets the user tick rows, change each row's
 * count and see a running total. The ticked items are then checked with the server before the
 * settlement screen opens. cartLookNetWork fills listBeans and listNum and rebuilds the list
 * adapter; the adapter's row buttons call setNumNetWork, which updates the selection, counts and
 * total and then reloads the cart. Selection is kept as row positions in listp and the total as a
 * decimal string in price, both shared by the select-all box, the row checkboxes and the count
 * handlers. The settle button turns the selected positions into a JSON check request, and
 * checkNetWork either starts SettleAccountsActivity or shows a popup whose buttons reload the
 * cart.
 */
package com.alvatix.kuailv.home.activity.shoppingCart;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.CheckJSON;
import com.alvatix.kuailv.bean.json.ProvinceJSON;
import com.alvatix.kuailv.bean.json.ShoppingCarJSON;
import com.alvatix.kuailv.bean.req.CartLookReq;
import com.alvatix.kuailv.bean.req.CheckReq;
import com.alvatix.kuailv.bean.req.SetNumReq;
import com.alvatix.kuailv.utils.BigDecimalUtils;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity  extends ThemeTitleActivity {
    private ListView activity_shopping_cart_list; //商品列表
    private CheckBox activity_shopping_check_all; //购物车全选
    private TextView activity_shopping_price; //订单总价
    private TextView activity_shopping_cart_null; //空购物车界面
    private TextView activity_shopping_cart_settle_accounts; //结算
    /**
     * Replaced wholesale by each cart response; the positions held in listp and listNum index into
     * this list.
     */
    private List<ShoppingCarJSON.ListBean> listBeans; //所有商品
    private List<ShoppingCarJSON.NetBean> netBeans; //需要验证的商品
    private List<ShoppingCarJSON.ListBean> beanList; //结算订单所有的商品
    /**
     * Per-row counts in the same order as listBeans; rows show their count from here rather than
     * from the bean, and the count handlers update it before the next reload.
     */
    private List<Integer> listNum; //商品数量
    /**
     * Selected rows as Integer positions, not item ids; because List.remove also has an index
     * overload, removing by value must pass an Integer object.
     */
    private List<Integer> listp; //选中商品的位置
    /**
     * Running total as a decimal string for BigDecimalUtils; it is adjusted step by step on each
     * change and only recomputed from the whole list when select-all is ticked.
     */
    private String price = "0"; //总价
    private CommonAdapter<ShoppingCarJSON.ListBean> adapter;
    /**
     * Decimal places passed to every BigDecimalUtils call.
     */
    private int scale = 2; //保留两位小数
    private ImageLoadUtils imageLoadUtils;
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    /**
     * Called by the base class with its title view; initView must run before onListener, since the
     * listeners are attached to views found there.
     */
    @Override
    protected void init(TitleView view) {
        view.setTitle("购物车");
        initView();
        onListener();
    }

    /**
     * 初始化
     */
    public  void initView(){
        activity_shopping_cart_list = findViewById(R.id.activity_shopping_cart_list);
        activity_shopping_check_all = findViewById(R.id.activity_shopping_check_all);
        activity_shopping_price = findViewById(R.id.activity_shopping_price);
        activity_shopping_cart_null = findViewById(R.id.activity_shopping_cart_null);
        activity_shopping_cart_settle_accounts = findViewById(R.id.activity_shopping_cart_settle_accounts);
        activity_shopping_price.setText(price + "元");
        imageLoadUtils = new ImageLoadUtils(mActivity);
        listNum = new ArrayList<>();
        listp = new ArrayList<>();
        netBeans = new ArrayList<>();
        beanList = new ArrayList<>();
        // The first load starts here, so listBeans stays null until the response arrives.
        cartLookNetWork();
    }

    /**
     * 点击监听
     */
    public void onListener(){
        activity_shopping_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking select-all rebuilds the selection from scratch: every position is added
                // and the total is recomputed from each bean's own price times num, e.g. 3.50×2
                // plus 1.00×1 gives 8.00.
                if (activity_shopping_check_all.isChecked()){
                    price = "0";
                    listp.clear();
                    for (int i = 0; i < listBeans.size(); i++) {
                        listp.add(i);
                        price = BigDecimalUtils.add(price,BigDecimalUtils.mul(listBeans.get(i).getPrice()+"", listBeans.get(i).getNum()+"" ,scale),scale);
                    }
                    adapter.notifyDataSetChanged();
                    activity_shopping_price.setText(price + "元");
                }else {
                    // Unticking clears every selection and resets the total to zero;
                    // notifyDataSetChanged redraws the row boxes from the now empty listp.
                    price = "0";
                    listp.clear();
                    adapter.notifyDataSetChanged();
                    activity_shopping_price.setText(price + "元");
                }
            }
        });

        //结算
        activity_shopping_cart_settle_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing selected means no request; otherwise netBeans and beanList are rebuilt
                // in listp's order, so the check request and the settlement screen see the same
                // items.
                if (listp.size() != 0){
                    netBeans.clear();
                    beanList.clear();
                    for (int i = 0; i < listp.size(); i++) {
                        ShoppingCarJSON.NetBean netBean = new ShoppingCarJSON.NetBean();
                        // The check request identifies each item by its model id, model and name.
                        netBean.setId(String.valueOf(listBeans.get(listp.get(i)).getMall_item_model_id()));
                        netBean.setModel(listBeans.get(listp.get(i)).getModel());
                        netBean.setName(listBeans.get(listp.get(i)).getName());
                        netBeans.add(netBean);
                        beanList.add(listBeans.get(listp.get(i)));
                    }

                    String jsonBody = new Gson().toJson(netBeans);

                    checkNetWork(jsonBody);

                }else {
                    Tip.showShort("请选择商品");
                }
            }
        });
    }

    /**
     * 商品列表
     */
    private CommonAdapter<ShoppingCarJSON.ListBean> createSpecAdapter(List<ShoppingCarJSON.ListBean> list){
        // Each row binds to the activity's shared lists by its position, so the handlers below
        // read listNum and listp as they are when clicked, not when the row was bound.
        return new CommonAdapter<ShoppingCarJSON.ListBean>(mActivity,list,R.layout.item_shopping_cart_list) {

            @Override
            protected void convert(ViewHolder holder, ShoppingCarJSON.ListBean item, int position) {
                holder.setText(R.id.item_shopping_cart_list_name,item.getModelName());
                holder.setText(R.id.item_shopping_cart_list_modle,item.getModel());
                holder.setText(R.id.item_shopping_cart_list_price,item.getPrice()+"");
                // The displayed count comes from listNum, which the count handlers keep current.
                holder.setText(R.id.item_shopping_cart_list_num,listNum.get(position)+"");

                //上门取件、新店提货
                if (item.getType() == 0){
                    holder.setText(R.id.item_shopping_cart_list_type,"到店");
                }else {
                    holder.setText(R.id.item_shopping_cart_list_type,"上门");
                }

                //减少
                TextView itemShoppingCartListNumSubtract = holder.getView(R.id.item_shopping_cart_list_num_subtract);
                //增加
                TextView itemShoppingCartListNumAdd = holder.getView(R.id.item_shopping_cart_list_num_add);
                TextView itemShoppingCartListRetailPrice = holder.getView(R.id.item_shopping_cart_list_retail_price);
                CheckBox item_shopping_cart_list_read = holder.getView(R.id.item_shopping_cart_list_read);
                // The row checkbox is set from listp on every bind, so a recycled row view doesn't
                // keep another row's state.
                if (listp.size() != 0){
                    if (listp.contains(position)){
                        item_shopping_cart_list_read.setChecked(true);
                    }else {
                        item_shopping_cart_list_read.setChecked(false);
                    }
                }else {
                    item_shopping_cart_list_read.setChecked(false);
                }
                ImageView itemShoppingCartListImage = holder.getView(R.id.item_shopping_cart_list_image);

                imageLoadUtils.loadImg(item.getImg(),itemShoppingCartListImage);

                //中划线
                itemShoppingCartListRetailPrice.getPaint().setFlags(itemShoppingCartListRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                itemShoppingCartListNumSubtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no counts are recorded yet, a reload is started and this click ends.
                        if (listNum.size() == 0){
                            cartLookNetWork();
                            return;
                        }
                        // A count of 1 becomes 0 here and is still sent; setNumNetWork treats 0 as
                        // the item being removed. Only a negative result skips the request and
                        // reloads the cart.
                        int num = listNum.get(position) - 1;
                        if (num < 0){
                            Tip.showShort("购物车商品已删除");
                            cartLookNetWork();
                        }else {
                            holder.setText(R.id.item_shopping_cart_list_num, num + "");
                            setNumNetWork(item.getId(), num, position);
                        }
                    }
                });

                itemShoppingCartListNumAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with minus: no counts recorded yet, so the cart is reloaded instead.
                        if (listNum.size() == 0){
                            cartLookNetWork();
                            return;
                        }
                        // Counts stop at 99; at 99 only a tip is shown and no request is made.
                        if (listNum.get(position) == 99){
                            Tip.showShort("商品数量不能继续增加");
                        }else {
                            int num = listNum.get(position) + 1;
                            // The row text changes before the server replies; listNum and the
                            // total change only in setNumNetWork's response.
                            holder.setText(R.id.item_shopping_cart_list_num,num + "");
                            setNumNetWork(item.getId(),num,position);
                        }
                    }
                });

                item_shopping_cart_list_read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listNum.size() == 0){
                            cartLookNetWork();
                            return;
                        }
                        // Ticking adds this row's price times its listNum count, e.g. 3.50 × 2
                        // adds 7.00, and ticks select-all once every row is selected; unticking
                        // removes the position, unticks select-all and subtracts the same product.
                        if (item_shopping_cart_list_read.isChecked()){

                            listp.add(position);

                            if (listp.size() == listBeans.size()){
                                activity_shopping_check_all.setChecked(true);
                            }
                            price = BigDecimalUtils.add(price,BigDecimalUtils.mul(item.getPrice()+"",listNum.get(position)+"",scale),scale);
                            activity_shopping_price.setText(price + "元");
                        }else {
                            listDelete(position);
                            activity_shopping_check_all.setChecked(false);

                            price = BigDecimalUtils.sub(price,BigDecimalUtils.mul(item.getPrice()+"",listNum.get(position)+"",scale),scale);
                            activity_shopping_price.setText(price + "元");
                        }
                    }
                });
            }
        };
    }

    /**
     * 取消选择
     */
    public void listDelete(Object object){
        // Called with an autoboxed int, so listp.remove(object) takes the Object overload and
        // removes the matching position value, not the element at that index.
        for (int i = 0; i < listp.size(); i++) {
            if (listp.get(i).equals(object)){
                listp.remove(object);
            }
        }
    }

    /**
     * 弹出框
     */
    public void initPopupWindowView(String msg) {
        // Builds the popup without showing it; the caller shows it after this returns, though the
        // background is already dimmed here.
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_commodity_sold_out, null, false);
        popupWindow = new PopupWindow(popupWindowView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TextView popup_commodity_sold_out_content = popupWindowView.findViewById(R.id.popup_commodity_sold_out_content);
        TextView popup_commodity_sold_out_text_yes = popupWindowView.findViewById(R.id.popup_commodity_sold_out_text_yes);
        TextView popup_commodity_sold_out_text_no = popupWindowView.findViewById(R.id.popup_commodity_sold_out_text_no);
        popup_commodity_sold_out_content.setText(msg);

        // Dims the whole activity window to 0.618 alpha while the popup is up; the dismiss
        // listener below restores full opacity.
        bgAlpha(0.618f);
        // 确认
        popup_commodity_sold_out_text_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the popup and reload the cart, so the list reflects the
                // server's current state after a failed check.
                popupWindow.dismiss();
                cartLookNetWork();
            }
        });
        // 取消
        popup_commodity_sold_out_text_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                cartLookNetWork();
            }
        });
        // 恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);// 0.0f为透明 到1.0f不透明
            }
        });

    }

    /**
     * Alpha is applied through the window's layout attributes, which affects the whole activity
     * window.
     */
    private void bgAlpha(float bgAlpha) {
        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 获取购物车数据
     */
    public void cartLookNetWork() {
        // An empty province only shows a tip; the request is still sent with that value.
        if (TextUtils.isEmpty(ProvinceJSON.getProvince())) Tip.showShort("所在省份信息为空,请回到主页面定位成功后再试");
        CartLookReq req = new CartLookReq(ProvinceJSON.getProvince());
        RxJavaHelper.getInstance().toSubscribe(req.init().reqCartLook(req.getRequestBody()), this, ActivityEvent.DESTROY, new MyProgressSubscribe<ShoppingCarJSON>(mActivity){
            @Override
            protected void onResponse(ShoppingCarJSON result) {
                // listBeans is replaced but listp and price are left as they are, so selections
                // carry over to the new list by position.
                listBeans = result.getList();
                if (result.getList().size() > 0){
                    // listNum holds each row's count by position, refilled for the new list.
                    if (listNum != null) listNum.clear();
                    for (ShoppingCarJSON.ListBean bean : listBeans) listNum.add(bean.getNum());
                    // A new adapter is created on each non-empty load, and its rows read the
                    // freshly refilled listNum.
                    adapter = createSpecAdapter(result.getList());
                    activity_shopping_cart_list.setAdapter(adapter);
                    activity_shopping_cart_null.setVisibility(View.GONE);
                }else {
                    // On an empty cart the list is hidden and the empty view shown; the adapter
                    // built here is not attached to the list.
                    activity_shopping_cart_list.setVisibility(View.GONE);
                    activity_shopping_cart_null.setVisibility(View.VISIBLE);
                    adapter = createSpecAdapter(listBeans);
                }
            }
        });
    }

    /**
     * 修改商品数量
     */
    public void setNumNetWork(Integer id , Integer num ,Integer position) {
        // id is the cart entry's id, while position indexes listp, listNum and listBeans; all
        // local state changes wait for the server's reply.
        SetNumReq req = new SetNumReq(id , num);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqSetNum(req.getRequestBody()), this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity){
            @Override
            protected void onResponse(Object result) {
                if (num == 0){//数量为0表示已删除商品
                    // For a removed row, its position leaves listp and every selected position
                    // above it shifts down one, e.g. [0,2,3] with 2 removed becomes [0,2]. Since
                    // position is an Integer, remove takes the by-value overload.
                    if (listp.contains(position)){ //删除的商品存在已选中状态
                        listp.remove(position);
                        for (int i = 0; i < listp.size(); i++) {
                            if (listp.get(i) > position){
                                listp.set(i,listp.get(i) - 1);
                            }
                        }
                        // Subtracts a single unit price, since the minus button only sends 0 when
                        // the count was 1.
                        price = BigDecimalUtils.sub(price,listBeans.get(position).getPrice()+"",scale);
                        activity_shopping_price.setText(price + "元");
                    }else {
                        for (int i = 0; i < listp.size(); i++) {
                            if (listp.get(i) > position){
                                listp.set(i,listp.get(i) - 1);
                            }
                        }
                    }
                    // The cast to int selects the index overload, dropping this row's count so
                    // later counts line up with the shifted positions.
                    listNum.remove((int) position);
                }else {
                    if (listp.contains(position)){
                        // A count change is one step, so a higher count adds one unit price and a
                        // lower one subtracts it; the total changes only if the row is selected.
                        if (num > listNum.get(position)){
                            price = BigDecimalUtils.add(price,listBeans.get(position).getPrice()+"",scale);
                            activity_shopping_price.setText(price + "元");
                        }else {
                            price = BigDecimalUtils.sub(price,listBeans.get(position).getPrice()+"",scale);
                            activity_shopping_price.setText(price + "元");
                        }
                    }
                    listNum.set(position,num);
                }
                // Every successful update ends with a full reload, which rebuilds the adapter from
                // the server's list.
                cartLookNetWork();
            }
        });
    }

    /**
     * 验证商品
     */
    public void checkNetWork(String jsonBody){
        CheckReq req = new CheckReq(jsonBody);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqCheck(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<CheckJSON>(mActivity){
            @Override
            protected void onResponse(CheckJSON result) {
                // Only the exact message "success" counts as passing; any other message is shown
                // to the user in the popup.
                if (TextUtils.equals(result.getMsg(),"success")){
                    Intent intent = new Intent(ShoppingCartActivity.this,SettleAccountsActivity.class);
                    // The selected beans and the current total string are passed on; the list is
                    // cast to Serializable for putExtra.
                    intent.putExtra("beanList", (Serializable) beanList);
                    intent.putExtra("price",price);
                    startActivity(intent);
                }else {
                    initPopupWindowView(result.getMsg());
                    //第二个参数为PopupWindow对象的显示方向，第三、第四个参数为x,y轴的偏移
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,  0);
                }
            }
        });
    }




}
