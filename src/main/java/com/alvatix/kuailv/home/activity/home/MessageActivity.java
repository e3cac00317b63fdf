/*
 * Shows three kinds of messages (coupons, mall product notices and system news) in one ListView
 * under a three-tab TabLayout, and swaps the list's adapter when the tab changes. initView adds
 * the tabs and then requests coupons and mall notices for the province passed in the launching
 * Intent; the response is kept in messageJSON, which feeds the first two tabs, and the coupon list
 * is shown. System news is fetched only when the third tab is selected while selectNewsJSONS is
 * still null, and that list is reused afterwards. The shared type field holds the current tab, so
 * list clicks open a news detail page only while the news tab is showing. When the chosen list is
 * empty, a placeholder view is shown in place of the rows.
 */
package com.alvatix.kuailv.home.activity.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.bean.json.MessageJSON;
import com.alvatix.kuailv.bean.json.SelectNewsJSON;
import com.alvatix.kuailv.bean.req.GetCouponReq;
import com.alvatix.kuailv.bean.req.MessageReq;
import com.alvatix.kuailv.bean.req.SelectNewsReq;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ThemeTitleActivity {

    private TabLayout tlSort;
    private ListView activity_message_list;
    private ImageLoadUtils imageLoadUtils;

    /**
     * Stays null until MessageNetWork's response arrives, and until then selecting tab 0 or 1 does
     * nothing.
     */
    private MessageJSON messageJSON;
    /**
     * Null means news has not been fetched yet. Once a list is stored, even an empty one, tab 2
     * reuses it and does not request again.
     */
    private List<SelectNewsJSON> selectNewsJSONS;

    private CommonAdapter<SelectNewsJSON> commonAdapter;

    /**
     * The notice click handler checks this value: the selected tab's position.
     */
    private int type = 0;
    private TextView activity_message_zero;
    /**
     * Intent extra key read in initView. Its value is sent unchanged as the province of the
     * message request, so a missing extra sends null.
     */
    public static final String PROVINCE = "province";

    @Override
    protected void init(TitleView view) {
        view.setTitle("消息");
        initView();
        onListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    public void initView() {
        tlSort = findViewById(R.id.activity_message_tab);
        activity_message_list = findViewById(R.id.activity_message_list);
        activity_message_zero = findViewById(R.id.activity_message_zero);
        imageLoadUtils = new ImageLoadUtils(mActivity);
        type = 0;
        // The listener is registered before the tabs are added, so adding the first tab as
        // selected already runs case 0, which does nothing while messageJSON is null.
        tlSort.addOnTabSelectedListener(onTabConfirmListener);
        String[] titles = {"优惠券", "好货来袭", "系统消息"};
        for (int i = 0; i < titles.length; i++) {
            // Only index 0 is added as selected, so the coupon tab is the one initially shown.
            tlSort.addTab(tlSort.newTab().setText(titles[i]), i, i == 0);
        }
        MessageNetWork(getIntent().getStringExtra(PROVINCE));
    }

    private OnTabConfirmListener onTabConfirmListener = new OnTabConfirmListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            switch (position) {
                case 0:
                    type = 0;
                    // While the request is pending or has failed, messageJSON is null, and
                    // switching here leaves whatever list and placeholder state the previous tab
                    // set.
                    if (null != messageJSON) {
                        if (messageJSON.getCouponList().size() > 0) {
                            activity_message_zero.setVisibility(View.GONE);
                            activity_message_list.setAdapter(couponListBeanCommonAdapter(messageJSON.getCouponList()));
                        } else {
                            activity_message_zero.setVisibility(View.VISIBLE);
                            // Clearing the adapter removes the previous tab's rows, so they do not
                            // remain under the placeholder.
                            activity_message_list.setAdapter(null);
                        }
                    }
                    break;
                case 1:
                    type = 1;
                    if (null != messageJSON) {
                        if (messageJSON.getMallNotifyList().size() > 0) {
                            activity_message_zero.setVisibility(View.GONE);
                            activity_message_list.setAdapter(mallNotifyListBeanCommonAdapter(messageJSON.getMallNotifyList()));
                        } else {
                            activity_message_zero.setVisibility(View.VISIBLE);
                            activity_message_list.setAdapter(null);
                        }
                    }
                    break;
                case 2:
                    type = 2;
                    if (selectNewsJSONS != null) {
                        if (selectNewsJSONS.size() > 0) {
                            activity_message_zero.setVisibility(View.GONE);
                            // A new adapter is built from the cached list on each switch to this
                            // tab, so the rows match the current selectNewsJSONS.
                            commonAdapter = selectNewsJSONCommonAdapter(selectNewsJSONS);
                            activity_message_list.setAdapter(commonAdapter);
                        } else {
                            activity_message_zero.setVisibility(View.VISIBLE);
                            activity_message_list.setAdapter(null);
                        }
                        // The listener stays on the ListView after the user leaves this tab, so
                        // the check inside on type keeps coupon and mall rows from opening a news
                        // page.
                        activity_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (type == 2) {
                                    // The row position indexes selectNewsJSONS directly, which
                                    // holds because the news adapter is built over that same list.
                                    ThemeWebViewActivity.start(MessageActivity.this, selectNewsJSONS.get(position).getUrl(), "详情", ThemeWebViewActivity.class);
                                }
                            }
                        });
                    } else {
                        // The response handler renders the list and sets the click listener
                        // exactly as the branch above does.
                        SelectNewsNetWork();
                    }
                    break;
                default:
                    // Not reached with the three tabs added in initView.
                    Tip.showShort("错误的位置");
                    break;
            }
        }
    };

    public void onListener() {

    }

    //优惠券
    private CommonAdapter<MessageJSON.CouponListBean> couponListBeanCommonAdapter(List<MessageJSON.CouponListBean> list) {
        // Coupon type 1 is a mall deduction coupon, 2 a spend-threshold reduction and 3 a free
        // home-visit coupon. Other values skip the switch, so only the expiry text and the claim
        // button are bound.
        return new CommonAdapter<MessageJSON.CouponListBean>(mActivity, list, R.layout.item_message_coupon_list) {
            @Override
            protected void convert(ViewHolder holder, final MessageJSON.CouponListBean item, int position) {
                switch (item.getType()) {
                    case 1:
                        holder.setVisibility(R.id.item_message_coupon_list_meet, View.GONE);
                        double deduct = item.getDeduct();
                        // The deduction arrives in hundredths of a yuan, and the division happens
                        // in double. For example, 500 becomes 5.0 and shows as "5.0元商城抵扣券".
                        deduct = deduct / 100;
                        holder.setText(R.id.item_message_coupon_list_type, deduct + "元商城抵扣券");
                        break;
                    case 2:
                        // The threshold is shown exactly as received, with no division by 100.
                        holder.setText(R.id.item_message_coupon_list_meet, "满" + item.getMinimum() + "元立减");
                        double deduct1 = item.getDeduct();
                        deduct1 = deduct1 / 100;
                        holder.setText(R.id.item_message_coupon_list_type, deduct1 + "元商城满减券");
                        break;
                    case 3:
                        holder.setVisibility(R.id.item_message_coupon_list_meet, View.GONE);
                        holder.setText(R.id.item_message_coupon_list_type, "免费上门券");
                        break;
                }
                // overtime is read as epoch milliseconds and formatted in the device's default
                // time zone.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long lt = item.getOvertime();
                Date date = new Date(lt);
                String overTime = sdf2.format(date);
                holder.setText(R.id.item_message_coupon_list_time, "有效期至:" + overTime);
                holder.setOnClickListener(R.id.item_message_coupon_list_going, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Claims this coupon by its id together with the id of the notice it came
                        // from. The list is not changed on success.
                        GetCouponNetWork(item.getId(), item.getNotifyId());
                    }
                });
            }
        };
    }

    //好货来袭
    private CommonAdapter<MessageJSON.MallNotifyListBean> mallNotifyListBeanCommonAdapter(List<MessageJSON.MallNotifyListBean> list) {
        return new CommonAdapter<MessageJSON.MallNotifyListBean>(mActivity, list, R.layout.item_message_mall_list) {
            @Override
            protected void convert(ViewHolder holder, final MessageJSON.MallNotifyListBean item, int position) {
                ImageView image = holder.getView(R.id.item_message_mall_list_image);
                holder.setText(R.id.item_message_mall_list_name, item.getName());
                holder.setText(R.id.item_message_mall_list_modle, item.getModel());
                holder.setText(R.id.item_message_mall_list_retail_price, "零售价:" + item.getRetail_price());
                holder.setText(R.id.item_message_mall_list_price, item.getPrice() + "");
                // Here the notice's image is loaded into the row. Product details are not loaded
                // in the row but when its button is tapped.
                imageLoadUtils.loadImg(item.getImg(), image);
                holder.setOnClickListener(R.id.item_message_mall_list_going, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repacks the notice's fields into a FindByKindJSON, with 0 for the first
                        // and third arguments, so CommodityDetailsActivity receives the same
                        // "commodity" and "mallItemId" extras that SearchActivity sends.
                        FindByKindJSON findByKindJSON = new FindByKindJSON(0, item.getImgs(), 0, item.getImg(),
                                item.getCode(), item.getIs_del(), item.getMall_item_id(), item.getCreate_time(), item.getSale_num(), item.getFactory_price(),
                                item.getWeight(), item.getStar_num(), item.getType(), item.getRetail_price(), item.getUpdate_time(), item.getIs_gift(),
                                item.getOnline_price(), item.getPrice(), item.getName(), item.getModel(), item.getQuality_date(), item.getId(), item.getStatus());
                        Intent intent = new Intent(MessageActivity.this, CommodityDetailsActivity.class);
                        intent.putExtra("commodity", findByKindJSON);
                        intent.putExtra("mallItemId", item.getMall_item_id());
                        startActivity(intent);
                    }
                });
            }
        };
    }

    //系统消息
    private CommonAdapter<SelectNewsJSON> selectNewsJSONCommonAdapter(List<SelectNewsJSON> list) {
        // Rows get no listener of their own; taps are handled by the ListView item listener set
        // for the news tab.
        return new CommonAdapter<SelectNewsJSON>(mActivity, list, R.layout.item_message_news_list) {
            @Override
            protected void convert(ViewHolder holder, SelectNewsJSON item, int position) {
                ImageView image = holder.getView(R.id.item_message_news_list_image);
                holder.setText(R.id.item_message_news_list_content, item.getTitle());
                imageLoadUtils.loadImg(item.getImg(), image);
            }
        };
    }

    //优惠券列表
    public void MessageNetWork(String province) {
        MessageReq messageReq = new MessageReq(province);
        // The subscription is bound to ActivityEvent.DESTROY through RxLifecycle, so it is
        // disposed when this activity is destroyed and the callback cannot touch released views.
        RxJavaHelper.getInstance().toSubscribe(messageReq.init().reqMessage(messageReq.getRequestBody()), true, "请稍后...", this, ActivityEvent
                .DESTROY, new MyProgressSubscribe<MessageJSON>(mActivity) {
            @Override
            protected void onResponse(MessageJSON result) {
                // Stored for later tab switches, which render from this object without requesting
                // again.
                messageJSON = result;
                // Only the coupon tab is rendered here, whichever tab is selected when the
                // response arrives.
                if (messageJSON.getCouponList().size() > 0) {
                    activity_message_zero.setVisibility(View.GONE);
                    activity_message_list.setAdapter(couponListBeanCommonAdapter(messageJSON.getCouponList()));
                } else {
                    // The adapter is left unchanged in this case; only the placeholder is shown.
                    activity_message_zero.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //领取优惠券
    public void GetCouponNetWork(Long id, Long notifyId) {
        GetCouponReq getCouponReq = new GetCouponReq(id, notifyId);
        // Uses the toSubscribe overload without the flag and message arguments passed by the other
        // two requests. The result is ignored apart from the success tip.
        RxJavaHelper.getInstance().toSubscribe(getCouponReq.init().reqGetCoupon(getCouponReq.getRequestBody()), MessageActivity.this, ActivityEvent
                .DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object result) {
                Tip.showShort("领取成功");
            }
        });
    }

    //系统消息
    public void SelectNewsNetWork() {
        SelectNewsReq selectNewsReq = new SelectNewsReq();
        RxJavaHelper.getInstance().toSubscribe(selectNewsReq.init().reqSelectNews(selectNewsReq.getRequestBody()), true, "请稍后...", this, ActivityEvent
                .DESTROY, new MyProgressSubscribe<PageData<List<SelectNewsJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<SelectNewsJSON>> pageData) {
                // Caching the page's list here is what stops tab 2 from requesting again on later
                // selections.
                selectNewsJSONS = pageData.getList();
                if (selectNewsJSONS.size() > 0) {
                    activity_message_zero.setVisibility(View.GONE);
                    commonAdapter = selectNewsJSONCommonAdapter(selectNewsJSONS);
                    activity_message_list.setAdapter(commonAdapter);
                } else {
                    activity_message_zero.setVisibility(View.VISIBLE);
                    activity_message_list.setAdapter(null);
                }
                // Reads the field on each click, so the position maps into the list stored by the
                // latest response.
                activity_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (type == 2) {
                            ThemeWebViewActivity.start(MessageActivity.this, selectNewsJSONS.get(position).getUrl(), "详情", ThemeWebViewActivity.class);
                        }
                    }
                });
            }
        });
    }
}
