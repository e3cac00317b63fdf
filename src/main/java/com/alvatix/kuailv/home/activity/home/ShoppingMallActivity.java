/*
 * Shows the mall screen: product kinds become tabs, and the products of the selected kind,
 * filtered by the province passed in the intent, fill a ListView. init styles the title bar as a
 * search box that opens SearchActivity, then initView reads the province and kindNetWork fetches
 * the kinds. The first kind's products load right after the tabs are built, and each tab selection
 * reloads the list for its kind. No kinds, no province or no products each swap in a one-row
 * placeholder adapter. The list header, added together with the tabs, is why product clicks shift
 * positions by one.
 */
package com.alvatix.kuailv.home.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.listener.OnTabConfirmListener;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.bean.json.FindByKindReq;
import com.alvatix.kuailv.bean.json.KindJSON;
import com.alvatix.kuailv.bean.req.KindReq;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：商城
 */
public class ShoppingMallActivity extends ThemeTitleActivity{

    private TabLayout tlSort;
    private ListView listView;
    private LayoutInflater inflater;
    private ImageView headerImageView;
    /**
     * The product list last loaded; the item click listener indexes into it, so it must match the
     * adapter currently on the list.
     */
    private List<FindByKindJSON> findByKindJSONS;
    private CommonAdapter<FindByKindJSON> adapter;
    /**
     * Adapter for the one-row placeholder used when kinds, province or products are missing.
     */
    private CommonAdapter<String> zeroAdapter;
    /**
     * Kinds from the kind request; tab positions index straight into it, so tabs must be added in
     * this list's order.
     */
    private List<KindJSON> jsonList;
    /**
     * Kind id of the selected tab. It is set from the first kind on load and on each tab
     * selection.
     */
    private int mallItemId;
    private ImageLoadUtils imageLoadUtils;
    /**
     * Taken from the PROVINCE intent extra; when null or empty, no product request is made.
     */
    private String province;//城市
    /**
     * Intent extra key that callers use to pass the province into this screen.
     */
    public static final String PROVINCE="province";

    @Override
    protected void init(TitleView titleView) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 100 left and right and 20 top and bottom, so the title becomes an
        // inset field inside the bar.
        layoutParams.setMargins(100,20,100,20);
        mTitle.getTvTitle().setLayoutParams(layoutParams);
        mTitle.getTvTitle().setTextColor(getResources().getColor(R.color.theme_blue_status_bar2));
        mTitle.getTvTitle().setBackgroundResource(R.drawable.ic_gary_background_select_100dp);//设置背景
        Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the search icon is
        // first given its minimum size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mTitle.getTvTitle().setCompoundDrawables(drawable, null, null, null);
        mTitle.getTvTitle().setPadding(30, 0, 30, 0);
        // The title text is the search field's label; the search itself happens in SearchActivity,
        // which onListener opens.
        titleView.setTitle("搜索");
        vDivider.setBackgroundColor(Color.WHITE);

        initView();
        onListener();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_mall;
    }
    public void initView(){
        tlSort = findViewById(R.id.activity_shopping_mall_tab);
        listView = findViewById(R.id.activity_shopping_mall_list);

        imageLoadUtils = new ImageLoadUtils(mActivity);
        // The listener is attached before any tab exists, so tabs added later by the kind response
        // report their selections to it.
        tlSort.addOnTabSelectedListener(onTabConfirmListener);

        // Read before the kind request starts, since the first load and every tab selection both
        // need it.
        province = getIntent().getStringExtra(ShoppingMallActivity.PROVINCE);

        kindNetWork();
    }

    public void onListener(){
        //搜索
        mTitle.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchActivity.class);
            }
        });
    }
    /**
     * Inflates the list header and keeps its image view in headerImageView, so tab selections have
     * somewhere to load the kind picture.
     */
    public View headerView(String url){
        inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.item_shopping_mall_header, null);
        headerImageView = inflate.findViewById(R.id.item_shopping_mall_header_image);
        return inflate;
    }
    /**
     * Binds one product row. The star strip is cleared and refilled on each bind, because recycled
     * rows keep their old children and would otherwise stack up stars. Prices become text through
     * +"".
     */
    private CommonAdapter<FindByKindJSON> createSpecAdapter(List<FindByKindJSON> spec) {
        return new CommonAdapter<FindByKindJSON>(mActivity, spec, R.layout.item_shopping_mall_list) {
            @Override
            protected void convert(ViewHolder holder, FindByKindJSON findByKindJSON, int position) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(0,0,5,0);
                LinearLayout star = holder.getView(R.id.item_shopping_mall_star);
                star.removeAllViews();
                // Always five stars; the item's data does not change the count.
                for (int i = 0; i  < 5;i++) {
                    ImageView imageView = new ImageView(mActivity);
                    imageView.setImageResource(R.mipmap.icon_xing);//把星级图片添加到linearlayout里
                    star.addView(imageView,param);
                }
                holder.setText(R.id.item_shopping_mall_name,findByKindJSON.getName());
                holder.setText(R.id.item_shopping_mall_modle,findByKindJSON.getModel());
                holder.setText(R.id.item_shopping_mall_price,findByKindJSON.getPrice()+"");
                holder.setText(R.id.item_shopping_mall_sale_num,"已售:"+findByKindJSON.getSale_num());
                TextView retailPriceTV = holder.getView(R.id.item_shopping_mall_retail_price);
                ImageView img =  holder.getView(R.id.item_shopping_mall_image);
                // Strike-through is added to the paint's own flags (anti-aliasing and the rest).
                retailPriceTV.getPaint().setFlags(retailPriceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                retailPriceTV.setText(findByKindJSON.getRetail_price()+"");
                imageLoadUtils.loadImg(findByKindJSON.getImg(),img);
            }
        };
    }
    /**
     * Every placeholder row shows the static item_shopping_mall_list_zero layout; the single "1"
     * entry only gives the list one row to draw.
     */
    private CommonAdapter<String> createSpecAdapterZero(List<String> spec) {
        return new CommonAdapter<String>(mActivity, spec, R.layout.item_shopping_mall_list_zero) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {

            }
        };
    }
    /**
     * Loads all kinds, then adds the header and the tabs and starts the first product request.
     * Called once from initView; a second call would add another header and another set of tabs.
     */
    public void kindNetWork() {
        KindReq kindReq = new KindReq();
        RxJavaHelper.getInstance().toSubscribe(kindReq.init().reqKind(kindReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<KindJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<KindJSON>> listPageData) {
                // Entries are later read by tab position in onTabSelected.
                jsonList = listPageData.getList();
                // No kinds: no tabs and no header, only the placeholder row.
                if(jsonList.size()==0){
                    List<String> stringList = new ArrayList<>();
                    stringList.add("1");
                    zeroAdapter = createSpecAdapterZero(stringList);
                    listView.setAdapter(zeroAdapter);
                    return;
                }
                // With at least one kind a header view is always added, image or not, so list
                // positions stay shifted by one from here on.
                if(!TextUtils.isEmpty(jsonList.get(0).getImage())){
                    listView.addHeaderView(headerView(jsonList.get(0).getImage()));
                }else{
                    listView.addHeaderView(headerView(" "));
                }

                // Example: four kinds give fixed tabs, five or more give tabs that scroll
                // sideways.
                if(jsonList.size()>=5){
                    tlSort.setTabMode(TabLayout.MODE_SCROLLABLE);//不少于5个采用滑动模式
                }else {
                    tlSort.setTabMode(TabLayout.MODE_FIXED);//低于5个
                }
                // Only the tab at position 0 is added as selected, so the first kind is the one
                // shown at start.
                for (int i = 0; i < jsonList.size() ;i++) {
                    tlSort.addTab(tlSort.newTab()
                            .setText(jsonList.get(i).getName()),i,i==0);
                }
                mallItemId=jsonList.get(0).getId();
                if(!TextUtils.isEmpty(province)){
                    findByKindNetWork(mallItemId,province);
                }else {
                    List<String> stringList = new ArrayList<>();
                    stringList.add("1");
                    Tip.showShort("未能获取到城市信息");
                    zeroAdapter = createSpecAdapterZero(stringList);
                    listView.setAdapter(zeroAdapter);
                }
            }
        });
    }
    /**
     * Loads the products of one kind in one province and replaces the list adapter with either the
     * product adapter or the placeholder. The header added earlier stays on the list across these
     * adapter swaps.
     */
    public void findByKindNetWork(Integer mallItemId,String province){
        FindByKindReq findByKindReq = new FindByKindReq(mallItemId, province);
        RxJavaHelper.getInstance().toSubscribe(findByKindReq.init().reqFindByKind(findByKindReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<FindByKindJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<FindByKindJSON>> listPageData) {
                findByKindJSONS=listPageData.getList();
                // An empty result shows the placeholder row and drops the item click listener.
                if(findByKindJSONS.size()==0){
                    listView.setOnItemClickListener(null);
                    List<String> stringList = new ArrayList<>();
                    stringList.add("1");
                    Tip.showShort("当前列表无商品");
                    zeroAdapter = createSpecAdapterZero(stringList);
                    listView.setAdapter(zeroAdapter);
                }else {
                    // A new adapter is built for each response instead of refreshing the old one,
                    // so adapter and findByKindJSONS always hold the same list.
                    adapter=createSpecAdapter(findByKindJSONS);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position counts the header as row 0.
                            if(position==0){//如果是header
                                return;
                            }
                            // Example: the first product row arrives as position 1 and maps to
                            // index 0 of findByKindJSONS.
                            FindByKindJSON json = findByKindJSONS.get(position-1);
                            Intent intent = new Intent(ShoppingMallActivity.this,CommodityDetailsActivity.class);
                            // The whole product goes into the intent, so FindByKindJSON must be
                            // Serializable or Parcelable for this putExtra to compile; its mall
                            // item id is passed separately as well.
                            intent.putExtra("commodity",json);
                            intent.putExtra("mallItemId",json.getMall_item_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
    /**
     * On each selection the tab position picks the kind from jsonList, updates mallItemId, reloads
     * the header image and requests that kind's products for the stored province.
     */
    private OnTabConfirmListener onTabConfirmListener=new OnTabConfirmListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mallItemId = jsonList.get(tab.getPosition()).getId();
            if(!TextUtils.isEmpty(jsonList.get(tab.getPosition()).getImage())){
                // headerImageView is set only once a header has been inflated, and that happens
                // before any tab is added.
                imageLoadUtils.loadImg(jsonList.get(tab.getPosition()).getImage(),headerImageView);
            }else {
                // With no image name, a single space is passed to the loader instead.
                imageLoadUtils.loadImg(" ",headerImageView);
            }


            // The same province check as in the kind response, so a missing province shows the tip
            // and the placeholder on every tab change.
            if(!TextUtils.isEmpty(province)){
                findByKindNetWork(mallItemId,province);
            }else {
                List<String> stringList = new ArrayList<>();
                stringList.add("1");
                Tip.showShort("未能获取到城市信息");
                zeroAdapter = createSpecAdapterZero(stringList);
                listView.setAdapter(zeroAdapter);
            }
        }

    };
}
