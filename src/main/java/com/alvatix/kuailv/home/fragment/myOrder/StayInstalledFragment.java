/*
 * Shows orders with status 1 in a ListView and lets the user tick rows and delete the ticked
 * orders in one request. init binds the views, sets the edit flag, starts the load and wires the
 * delete button. onReceiveMsg is registered with EventBus from onStart to onStop; it switches the
 * edit flag and resets the selection. NetWork replaces both the field list and the adapter on each
 * response, and a successful delete clears the selection and reloads status 1.
 */
package com.alvatix.kuailv.home.fragment.myOrder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeFragment;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AllOrderJSON;
import com.alvatix.kuailv.bean.json.EventCommunicationMessage;
import com.alvatix.kuailv.bean.req.AllOrderReq;
import com.alvatix.kuailv.bean.req.DelOrderReq;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Order list page for status 1. The user can tick rows and delete them in one request;
 * ticked rows are kept in listMall and listService as row positions, split by order type.
 */
public class StayInstalledFragment extends ThemeFragment {
    private ListView fragment_stay_installed_list;
    private TextView fragment_stay_installed_delete;
    private CommonAdapter<AllOrderJSON> adapter;//适配器
    /**
     * Edit mode flag: when true, the delete button and each row's check box are shown. The adapter
     * reads it on every bind.
     */
    boolean code = false;
    /**
     * Positions of ticked rows with type 0. They index into list, so they only mean anything for
     * the data loaded last; they are cleared on init, on mode change and after a delete.
     */
    List<Integer> listMall = new ArrayList<>();
    /**
     * Positions of ticked rows of every type other than 0.
     */
    List<Integer> listService = new ArrayList<>();

    /**
     * Rows from the latest response, kept so the delete handler can map ticked positions to order
     * ids.
     */
    private List<AllOrderJSON> list = new ArrayList<>();//数据
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stay_installed;
    }

    @Override
    protected void init() {
        fragment_stay_installed_list = findViewById(R.id.fragment_stay_installed_list);
        fragment_stay_installed_delete = findViewById(R.id.fragment_stay_installed_delete);
        // The starting value is the inverse of MyOrderActivity.code, while later EventBus messages
        // set code directly from the message.
        code = !MyOrderActivity.code;
        // Positions from an earlier view of this fragment would point at rows of old data, so they
        // are dropped before loading.
        listMall.clear();
        listService.clear();
        if (code) {
            fragment_stay_installed_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_stay_installed_delete.setVisibility(View.GONE);
        }
        NetWork(1);
        fragment_stay_installed_delete.setOnClickListener(v -> {
            String mall = "";
            String service = "";
            // With nothing ticked, no request is sent.
            if (listMall.size() == 0 && listService.size() == 0) {
                Tip.showShort("您未选择任何订单");
            } else {
                if (listMall.size() > 0) {
                    // Builds a comma-separated id string in tick order. For example, listMall [2,
                    // 0] with id 15 at row 2 and id 7 at row 0 gives "15,7".
                    for (int i = 0; i < listMall.size(); i++) {
                        if (i == 0) {
                            mall = mall + list.get(listMall.get(i)).getId();
                        } else {
                            mall = mall + "," + list.get(listMall.get(i)).getId();
                        }
                    }
                }
                if (listService.size() > 0) {
                    for (int i = 0; i < listService.size(); i++) {
                        if (i == 0) {
                            service = service + list.get(listService.get(i)).getId();
                        } else {
                            service = service + "," + list.get(listService.get(i)).getId();
                        }
                    }
                }
                // One of the two strings stays empty when only one kind of order was ticked; both
                // go in the same request.
                deleteOrderNetWork(mall, service);
            }
        });
    }

    /**
     * Each successful load builds a fresh adapter over the response list.
     */
    private CommonAdapter<AllOrderJSON> createSpecAdapter(List<AllOrderJSON> data) {
        return new StayInstalledAdapter(this, mActivity, data, R.layout.item_all_orders_list);
    }
    /**
     * Walks the list comparing each element with == (a reference comparison for Integer), and on a
     * match calls remove(Object), which drops the first element equal to value by equals().
     */
    public void listDelete(List<Integer> list, Object value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == value) {
                list.remove(value);
            }
        }
    }
    /**
     * Runs on the main thread because it changes view visibility and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onReceiveMsg(EventCommunicationMessage result) {
        //对EventBus传递过来的结果进行处理iemview显示
        code = result.isCode();
        // Ticks are cleared on every mode change, so entering edit mode again starts with nothing
        // selected.
        listMall.clear();
        listService.clear();
        // adapter stays null until the first response arrives. Notifying it redraws the rows so
        // their check boxes follow code and show as unticked.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (code) {
            fragment_stay_installed_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_stay_installed_delete.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStart() {
        // Pairs with the unregister in onStop, so messages posted while the fragment is stopped do
        // not reach it.
        super.onStart();
        //分别在onstart和onstop方法中，对观察者进行订阅和取消订阅。进行事件注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //解除注册
        EventBus.getDefault().unregister(this);
    }
    /**
     * Loads orders of the given status, with the other AllOrderReq arguments fixed. The request is
     * tied to the activity's DESTROY event.
     */
    public void NetWork(Integer status) {
        // Only status varies between calls; the other two constructor arguments are fixed.
        final AllOrderReq req = new AllOrderReq(99, 1, status);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqAllOrder(req.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<AllOrderJSON>>>(mActivity) {
            @Override
            protected void onResponse(final PageData<List<AllOrderJSON>> pageData) {
                // The field is refilled so the delete handler's positions index the same rows the
                // new adapter shows.
                list.clear();
                list.addAll(pageData.getList());
                // The adapter gets the response list itself, while the field holds the same
                // elements in the same order through addAll.
                adapter = createSpecAdapter(pageData.getList());
                fragment_stay_installed_list.setAdapter(adapter);
                // The listener reads from this response's pageData, so each reload replaces it
                // along with the adapter.
                fragment_stay_installed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), PaymentActivity.class);
                        intent.putExtra("orderNo", pageData.getList().get(position).getOrderNo());
                        intent.putExtra("orderID", pageData.getList().get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }
    private void deleteOrderNetWork(String mallOrders, String serviceOrders) {
        final DelOrderReq req = new DelOrderReq(mallOrders, serviceOrders);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqDelOrder(req.getRequestBody()), true, "请稍后", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object data) {
                Tip.showShort("删除成功");
                // Cleared before reloading, because the old positions would point into the new
                // list.
                listMall.clear(); listService.clear();
                NetWork(1);
            }
        });
    }
}
