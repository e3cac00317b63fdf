/*
 * Shows the orders fetched with status 4 and lets the user tick rows, delete the ticked orders and
 * reload. init wires the views, sets the selection mode from MyOrderActivity.code and starts the
 * first NetWork call. The response fills list and builds an adapter whose checkboxes record row
 * positions in listMall for type 0 orders and in listService for every other type. The delete
 * button turns those positions into id strings for deleteOrderNetWork, which on success clears
 * both selections and fetches again. While the fragment is started, EventBus messages switch the
 * selection mode and drop any selection.
 */
package com.alvatix.kuailv.home.fragment.myOrder;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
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

public class AfterSaleFragment extends ThemeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_after_sale;
    }

    ListView fragment_after_sale_list;
    CommonAdapter<AllOrderJSON> adapter;
    private TextView fragment_after_sale_delete;

    /**
     * Selection mode: when true, the delete button and each row's checkbox are shown. convert
     * reads this on every bind, so a change reaches visible rows only after notifyDataSetChanged.
     */
    boolean code = false;
    /**
     * Holds the adapter positions of ticked type 0 orders, and listService holds the rest. Both
     * index into list, so they are valid only for the page that list currently holds.
     */
    List<Integer> listMall = new ArrayList<Integer>();
    List<Integer> listService = new ArrayList<Integer>();
    /**
     * Copy of the last fetched page, kept so the delete handler can map ticked positions back to
     * order ids.
     */
    List<AllOrderJSON> list = new ArrayList<AllOrderJSON>();

    @Override
    protected void init() {

        fragment_after_sale_list = findViewById(R.id.fragment_after_sale_list);
        fragment_after_sale_delete = findViewById(R.id.fragment_after_sale_delete);

        // The activity's flag is inverted here, while onReceiveMsg later takes the message's value
        // as it is.
        code = !MyOrderActivity.code;
        // Starts with no selection, because positions from an earlier view of this fragment would
        // not match the list about to load.
        listMall.clear();
        listService.clear();
        if (code) {
            fragment_after_sale_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_after_sale_delete.setVisibility(View.GONE);
        }
        // Fetches with status 4; deleteOrderNetWork reloads with the same value.
        NetWork(4);
        fragment_after_sale_delete.setOnClickListener(v -> {
            String strMall = "";
            String strService = "";
            // With nothing ticked, a tip is shown and no request is sent.
            if (listMall.size() == 0 && listService.size() == 0) {
                Tip.showShort("您未选择任何订单");
                return;
            }

            // Joins ids with commas and no trailing comma: ticked positions [2, 5] whose orders
            // have ids 10 and 12 give "10,12". Ids follow the order in which the boxes were
            // ticked.
            if (listMall.size() > 0) {
                for (int i = 0; i < listMall.size(); i++) {
                    if (i == 0) {
                        strMall += list.get(listMall.get(i)).getId();
                    } else {
                        strMall += "," + list.get(listMall.get(i)).getId();
                    }
                }
            }
            if (listService.size() > 0) {
                for (int i = 0; i < listService.size(); i++) {
                    if (i == 0) {
                        strService += list.get(listService.get(i)).getId();
                    } else {
                        strService += "," + list.get(listService.get(i)).getId();
                    }
                }
            }
            // Either string stays empty when only one kind of order is ticked.
            deleteOrderNetWork(strMall, strService);
        });

    }

    /**
     * Builds the row binder for one fetched page. The position passed to convert is the row's
     * index in that page, which is also its index in list.
     */
    final CommonAdapter<AllOrderJSON> createSpecAdapter(List<AllOrderJSON> list) {
        return new CommonAdapter<AllOrderJSON>(mActivity, list, R.layout.item_all_orders_list) {
            protected void convert(ViewHolder holder, AllOrderJSON item, final int position) {
                CheckBox view = holder.getView(R.id.item_all_orders_list_check);
                holder.setText(R.id.item_all_orders_list_order_no, "订单号:" + item.getOrderNo());
                holder.setText(R.id.item_all_orders_list_time, "订单时间:" + item.getTime());
                // Rows are recycled, so the checkbox visibility is set on every bind in both
                // branches.
                if (code) {
                    holder.setVisibility(R.id.item_all_orders_list_check, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.item_all_orders_list_check, View.GONE);
                }
                switch (item.getType()) {
                    case 0:
                        holder.setText(R.id.item_all_orders_list_name, "商城订单");
                        break;
                    case 1:
                        // Types 1 and 2 get a second-payment suffix only when getMaintainPrice is
                        // above zero; getIsPay == 0 picks the unpaid wording, and any other value
                        // picks the paid wording.
                        holder.setText(R.id.item_all_orders_list_name, "救援订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 2:
                        holder.setText(R.id.item_all_orders_list_name, "上门维修订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 3:
                        holder.setText(R.id.item_all_orders_list_name, "面对面订单");
                        break;
                    default:
                        holder.setText(R.id.item_all_orders_list_name, "未知订单");
                        break;
                }

                switch (item.getStatus()) {
                    case 0:
                        //待支付
                        holder.setText(R.id.item_all_orders_list_state, "待支付 >");
                        break;
                    case 1:
                        //待服务
                        holder.setText(R.id.item_all_orders_list_state, "待服务 >");
                        break;
                    case 2:
                        //已完成待确认
                        holder.setText(R.id.item_all_orders_list_state, "待确认 >");
                        break;
                    case 3:
                        //已完成
                        holder.setText(R.id.item_all_orders_list_state, "已完成 >");
                        break;
                    case 4:
                        //售后
                        holder.setText(R.id.item_all_orders_list_state, item.getIsCancel() == 1 ? "售后已取消" : item.getIsConfirm() != -1 ? "售后已完成" : "待售后");
                        break;
                    default:
                        // Any other status is labelled by cancellation, with a refund suffix
                        // chosen by getIsReturn == 1; an order that is not cancelled gets the
                        // unknown label.
                        if (item.getIsCancel() == 1) {
                            holder.setText(R.id.item_all_orders_list_state, "已取消 >" + (item.getIsReturn() == 1 ? " - 已退款 >" : " - 未退款 >"));
                        } else {
                            holder.setText(R.id.item_all_orders_list_state, "未知订单 >");
                        }
                        break;
                }
                // Restores the tick from the selection lists, because a recycled CheckBox still
                // carries the state of the row that used it before.
                view.setChecked((item.getType() == 0 ? listMall : listService).contains(position));
                // A click listener is used, so the setChecked above never changes the lists. When
                // it runs, the box already shows its new state, and that state decides between
                // adding and removing.
                view.setOnClickListener(v -> {
                    if (view.isChecked()) {
                        if (item.getType() == 0) {
                            listMall.add(position);
                        } else {
                            listService.add(position);
                        }
                    } else {
                        if (item.getType() == 0) {
                            listDelete(listMall, position);
                        } else {
                            listDelete(listService, position);
                        }
                    }
                });
            }
        };
    }

    /**
     * Takes the position as an Object so that remove(Object) deletes by value, not by index. For
     * example, removing position 3 from [5, 3] leaves [5] instead of dropping the element at index
     * 3.
     */
    public void listDelete(List<Integer> list, Object obj) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == obj) {
                list.remove(obj);
            }
        }
    }

    /**
     * Runs on the main thread because it touches views. Registration in onStart and removal in
     * onStop mean messages arrive only while the fragment is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventCommunicationMessage message) {
        code = message.isCode();
        // Clearing the lists before the refresh makes every rebound checkbox come up unticked.
        listMall.clear();
        listService.clear();
        // adapter stays null until the first fetch returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (code) {
            fragment_after_sale_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_after_sale_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests one page of orders for the given status and replaces the shown list. The first two
     * AllOrderReq arguments are fixed. The call shows a progress message and is tied to the
     * activity's DESTROY event.
     */
    public void NetWork(Integer status) {
        AllOrderReq req = new AllOrderReq(99, 1, status);
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqAllOrder(req.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY,
                new MyProgressSubscribe<PageData<List<AllOrderJSON>>>(mActivity) {

                    @Override
                    protected void onResponse(PageData<List<AllOrderJSON>> data) {
                        // list is refilled before the adapter is built, so ticked positions and
                        // row positions refer to the same orders.
                        list.clear();
                        list.addAll(data.getList());
                        // A new adapter is built on each load, so rows bind against the new page.
                        adapter = createSpecAdapter(data.getList());
                        fragment_after_sale_list.setAdapter(adapter);
                        // Tapping a row opens PaymentActivity with that order's number and id from
                        // the same page.
                        fragment_after_sale_list.setOnItemClickListener((parent, view, position, id) -> {
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("orderNo", data.getList().get(position).getOrderNo());
                            intent.putExtra("orderID", data.getList().get(position).getId());
                            startActivity(intent);
                        });
                    }
                });
    }
    /**
     * Sends both id strings in one DelOrderReq. On success it shows a tip and reloads with status
     * 4.
     */
    private void deleteOrderNetWork(String mallOrders, String serviceOrders) {
        DelOrderReq delOrderReq = new DelOrderReq(mallOrders, serviceOrders);
        RxJavaHelper.getInstance().toSubscribe(
                delOrderReq.init().reqDelOrder(delOrderReq.getRequestBody()),
                true, "请稍后", this, ActivityEvent.DESTROY,
                new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object response) {
                        Tip.showShort("删除成功");
                        // the reloaded list has new positions, so the old selection no longer applies
                        listMall.clear();
                        listService.clear();
                        NetWork(4);
                    }
                });
    }
}
