/*
 * Rates a finished order. At start it reads the order id and number from the Intent and loads the
 * order detail, and the detail's mall-order type then picks the mode. Type 0 lists the items with
 * one rating bar each and collects their scores in commentJSONS. On confirm it sends them as a
 * JSON string with the business id. Any other type hides the list and sends only the business
 * bar's rating as an int score. Both submissions also carry the order number and id, and both
 * close the screen on success.
 */
package com.alvatix.kuailv.home.activity.myOrder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.alvatix.kuailv.bean.json.CommentJSON;
import com.alvatix.kuailv.bean.json.DetailOrderJSON;
import com.alvatix.kuailv.bean.req.CommentOrderReq;
import com.alvatix.kuailv.bean.req.DetailOrderReq;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends ThemeTitleActivity {

    private ListView                                   activity_evaluate_list;
    private Long orderId;
    private List<DetailOrderJSON.ItemsBean>            itemsBeans;
    private CommonAdapter<DetailOrderJSON.ItemsBean>   adapter;
    private ImageLoadUtils                             imageLoadUtils;
    private TextView                                   activity_evaluate_affirm;
    private RatingBar                                  activity_evaluate_rb;
    private TextView                                   activity_evaluate_name;
    /**
     * Mall-order type from the detail response. It stays 0 until the response arrives, so a
     * confirm before loading takes the per-item path, and that path rejects the click because
     * itemsBeans is still null.
     */
    private int                                        type;
    /**
     * Business id from the detail, passed as the first argument of either comment request; null
     * until the detail has loaded.
     */
    private Long                                       businessid;
    private String                                     orderNo;
    private LinearLayout                               activity_evaluate_layout;
    /**
     * Holds at most one CommentJSON per item id, filled by the row rating listeners. The confirm
     * check compares its size with the item count.
     */
    private List<CommentJSON>                          commentJSONS=new ArrayList<>();

    /**
     * Intent extra keys: ID holds the order id as a long, and NO holds the order number as a
     * String.
     */
    public static final  String                        ID="id";
    public  static final String  NO="no";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("评价");
        initView();
        onListener();
    }

    public void initView(){
        activity_evaluate_layout= findViewById(R.id.activity_evaluate_layout);
        activity_evaluate_rb= findViewById(R.id.activity_evaluate_rb);
        activity_evaluate_list= findViewById(R.id.activity_evaluate_list);
        activity_evaluate_affirm= findViewById(R.id.activity_evaluate_affirm);
        activity_evaluate_name= findViewById(R.id.activity_evaluate_name);
        imageLoadUtils=new ImageLoadUtils(this);



        Intent intent=getIntent();
        // The id defaults to -1 and the number may be null when the extras are missing. Both feed
        // the detail request here and the comment requests later.
        orderId=intent.getLongExtra(ID,-1);
        orderNo=intent.getStringExtra(NO);

        orderNetWork(orderId,orderNo);
    }

    public void onListener(){

        activity_evaluate_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type was set by the detail response: 0 means per-item rating, any other value
                // means business-only rating.
                if (type==0){
                    // The list must hold exactly as many entries as there are items: one per rated
                    // item. Until the detail has loaded there are no items to rate.
                    if (itemsBeans==null||commentJSONS.size()!=itemsBeans.size()){
                        Tip.showShort("请对所有商品进行评分");
                        return;
                    }

                    // getRating returns a float, and 0 means no star was chosen on the business
                    // bar.
                    if (activity_evaluate_rb.getRating()==0){
                        Tip.showShort("请对商家进行评分");
                        return;
                    }

                    // Gson turns the list into a JSON array with one object per rated item, so
                    // three rated items give a three-element array.
                    String comment=new Gson().toJson(commentJSONS);

                    CommentNetWork(businessid,comment);
                }else {
                    if (activity_evaluate_rb.getRating()==0){
                        Tip.showShort("请对商家进行评分");
                        return;
                    }

                    // The int cast drops any fraction, so a business rating of 3.5 would be sent
                    // as 3.
                    CommentNetWork(businessid,(int)activity_evaluate_rb.getRating());
                }
            }
        });
    }

    /**
     * Builds a row adapter over the detail's items. Each row shows the image, model, name and
     * count, with the count prefixed by "*" (a count of 2 shows "*2"), and each row gets its own
     * rating listener.
     */
    private CommonAdapter<DetailOrderJSON.ItemsBean> createSpecAdapter(List<DetailOrderJSON.ItemsBean> datum) {
        return new CommonAdapter<DetailOrderJSON.ItemsBean>(mActivity, datum, R.layout.item_evaluate_list) {
            @Override
            protected void convert(ViewHolder viewHolder, final DetailOrderJSON.ItemsBean item, int position) {
                ImageView item_evaluate_list_image= viewHolder.getView(R.id.item_evaluate_list_image);
                RatingBar item_evaluate_list_rb= viewHolder.getView(R.id.item_evaluate_list_rb);
                imageLoadUtils.loadImg(item.getImage(),item_evaluate_list_image);
                viewHolder.setText(R.id.item_evaluate_list_model,item.getModel());
                viewHolder.setText(R.id.item_evaluate_list_name,item.getName());
                viewHolder.setText(R.id.item_evaluate_list_num,"*"+item.getNum());

                // Each change puts a CommentJSON with the item id and the whole-star value in
                // place of the item's earlier one.
                item_evaluate_list_rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The cast drops any fraction of the bar's value, so 4.5 stars would be
                        // recorded as 4.
                        int score=(int)ratingBar.getRating();
                        CommentJSON commentJSON=new CommentJSON(item.getId(),score);
                        // The loop walks backward so that removing index i never shifts entries it
                        // has yet to check. Dropping every earlier entry for this item keeps the
                        // list size equal to the number of distinct rated items.
                        for (int i = commentJSONS.size() - 1; i >= 0; i--) if (commentJSONS.get(i).getId() == item.getId()) commentJSONS.remove(i);
                        commentJSONS.add(commentJSON);
                    }
                });

            }
        };
    }

    public void  orderNetWork(Long id, String no){
        DetailOrderReq detailOrderReq=new DetailOrderReq(id,no);
        // Loads the order detail, tied to this activity until ActivityEvent.DESTROY. The response
        // decides which mode the screen runs in.
        RxJavaHelper.getInstance().toSubscribe(detailOrderReq.init().reqDetailOrder(detailOrderReq.getRequestBody()),true,"请稍后...",this, ActivityEvent.DESTROY,new MyProgressSubscribe<DetailOrderJSON>(mActivity) {
            @Override
            protected void onResponse(DetailOrderJSON result) {

                // Stored before branching so the confirm handler follows the same mode this
                // response sets up.
                type=result.getMallOrder().getType();

                if (result.getMallOrder().getType()==0){
                    // Kept so the confirm check can require a rating for every item. An order with
                    // two items needs two entries in commentJSONS.
                    itemsBeans=result.getItems();
                    adapter=createSpecAdapter(result.getItems());
                    activity_evaluate_list.setAdapter(adapter);
                    // In per-item mode the business name comes from getMarker; the other mode uses
                    // getNickName.
                    activity_evaluate_name.setText(result.getBusiness().getMarker());
                    businessid=result.getBusiness().getId();
                }else {
                    // With the list hidden no row listeners run and commentJSONS stays empty, so
                    // only the business bar counts in this mode.
                    activity_evaluate_list.setVisibility(View.GONE);
                    activity_evaluate_name.setText(result.getBusiness().getNickName());
                    businessid=result.getBusiness().getId();
                }

            }
        });
    }

    public void  CommentNetWork(Long id,String comment){
        // Builds the request from the business id, the per-item JSON, and the order number and id
        // read at start.
        CommentOrderReq commentOrderReq=new CommentOrderReq(id,comment,orderNo,orderId);
        RxJavaHelper.getInstance().toSubscribe(commentOrderReq.init().reqCommentOrder(commentOrderReq.getRequestBody()),true,"请稍后...",this, ActivityEvent.DESTROY,new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object result) {
                Tip.showShort("订单评价成功");
                finish();
            }
        });
    }

    /**
     * Score-only overload. Like the per-item one, it closes the screen after success.
     */
    public void  CommentNetWork(Long id,int score){
        // Uses the same request class with an int score in place of the JSON string.
        CommentOrderReq commentOrderReq=new CommentOrderReq(id,score,orderNo,orderId);
        RxJavaHelper.getInstance().toSubscribe(commentOrderReq.init().reqCommentOrder(commentOrderReq.getRequestBody()),true,"请稍后...",this, ActivityEvent.DESTROY,new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object result) {
                Tip.showShort("订单评价成功");
                finish();
            }
        });
    }
}
