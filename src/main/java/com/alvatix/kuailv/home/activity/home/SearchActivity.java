/*
 * Searches mall items by keyword within the province held in MainActivity.province and lists the
 * results, and a tapped result opens CommodityDetailsActivity. init calls initView and then
 * onListener. initView also sizes a spacer view to the status bar height. The search button checks
 * the trimmed keyword and the province before calling searchNetWork, whose response replaces the
 * list's adapter on each successful search.
 */
package com.alvatix.kuailv.home.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.utils.DisplayUtils;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.bean.req.SearchReq;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class SearchActivity extends ThemeActivity {

    private EditText activity_search_edit;
    private TextView activity_search_search;
    private ImageLoadUtils imageLoadUtils;
    private ListView activity_search_list;

    /**
     * Holds the latest search results. The item click listener indexes into this field, so it
     * always resolves positions against the most recent response.
     */
    private List<FindByKindJSON> findByKindJSONS;
    private CommonAdapter<FindByKindJSON> adapter;

    private ImageView activity_search_back;
    private View activity_search_status_bar;

    @Override
    protected void init() {
        initView();
        onListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    public void initView() {
        activity_search_status_bar = findViewById(R.id.activity_search_status_bar);
        activity_search_back = findViewById(R.id.activity_search_back);
        activity_search_edit = findViewById(R.id.activity_search_edit);
        activity_search_search = findViewById(R.id.activity_search_search);
        activity_search_list = findViewById(R.id.activity_search_list);
        imageLoadUtils = new ImageLoadUtils(mActivity);
        // Must follow the lookup of activity_search_status_bar, because setTranslucentStatus reads
        // that view's layout params.
        setTranslucentStatus(true);
    }

    public void onListener() {
        activity_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        activity_search_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a keyword made only of spaces count as empty.
                String keyword = activity_search_edit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Tip.showShort("请输入搜索内容");
                    return;
                }
                // The province is a static field on MainActivity, and a search is refused while it
                // is null or empty.
                if (TextUtils.isEmpty(MainActivity.province)) {
                    Tip.showShort("城市信息为空");
                    return;
                }
                searchNetWork(keyword, MainActivity.province);
            }
        });
    }

    private CommonAdapter<FindByKindJSON> createSpecAdapter(List<FindByKindJSON> list) {
        return new CommonAdapter<FindByKindJSON>(mActivity, list, R.layout.item_shopping_mall_list) {
            @Override
            protected void convert(ViewHolder holder, FindByKindJSON item, int position) {
                // One LayoutParams object is shared by all five stars, each with a right margin of
                // 5 pixels.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(0, 0, 5, 0);
                LinearLayout view = holder.getView(R.id.item_shopping_mall_star);
                // Rows are recycled, so the old stars are removed first; without this, each bind
                // would append five more.
                view.removeAllViews();
                // The row always shows five stars, whatever item it holds.
                for (int i = 0; i < 5; i++) {
                    ImageView imageView = new ImageView(mActivity);
                    imageView.setImageResource(R.mipmap.icon_xing);
                    view.addView(imageView, layoutparams);
                }
                holder.setText(R.id.item_shopping_mall_name, item.getName());
                holder.setText(R.id.item_shopping_mall_modle, item.getModel());
                holder.setText(R.id.item_shopping_mall_price, item.getPrice() + "");
                holder.setText(R.id.item_shopping_mall_sale_num, "已售:" + item.getSale_num());
                TextView textView = holder.getView(R.id.item_shopping_mall_retail_price);
                ImageView imageView = holder.getView(R.id.item_shopping_mall_image);
                // The retail price is struck through to set it apart from the selling price above
                // it.
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                textView.setText(item.getRetail_price() + "");
                imageLoadUtils.loadImg(item.getImg(), imageView);
            }
        };
    }

    @Override
    public void setTranslucentStatus(boolean on) {
        // On false the spacer's height becomes 0, collapsing it.
        int stateHeight = on ? DisplayUtils.getStatusBarHeight(this) : 0;
        ViewGroup.LayoutParams layoutParams = activity_search_status_bar.getLayoutParams();
        layoutParams.height = stateHeight;
        activity_search_status_bar.setLayoutParams(layoutParams);
    }

    public void searchNetWork(String keyword, String province) {
        SearchReq searchReq = new SearchReq(keyword, province);
        RxJavaHelper.getInstance().toSubscribe(searchReq.init().reqSearch(searchReq.getRequestBody()), true, "请稍后...", this, ActivityEvent
                .DESTROY, new MyProgressSubscribe<PageData<List<FindByKindJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<FindByKindJSON>> result) {
                findByKindJSONS = result.getList();
                // An empty result hides the list, and the previous adapter stays attached but
                // hidden.
                if (findByKindJSONS.size() == 0) {
                    Tip.showShort("无搜索结果");
                    activity_search_list.setVisibility(View.GONE);
                } else {
                    // A new adapter is built for each non-empty result, and the click listener is
                    // set again with it.
                    adapter = createSpecAdapter(findByKindJSONS);
                    activity_search_list.setVisibility(View.VISIBLE);
                    activity_search_list.setAdapter(adapter);
                    activity_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FindByKindJSON findByKindJSON = findByKindJSONS.get(position);
                            Intent intent = new Intent(SearchActivity.this, CommodityDetailsActivity.class);
                            intent.putExtra("commodity", findByKindJSON);
                            // These are the same two extras MessageActivity sends from its
                            // mall-notice rows.
                            intent.putExtra("mallItemId", findByKindJSON.getMall_item_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
