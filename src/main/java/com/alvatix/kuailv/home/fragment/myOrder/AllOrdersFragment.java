/*
 * Shows the orders fetched with status 5 and lets the user tick rows, delete the ticked orders and
 * reload the same status. init wires the views and starts NetWork. The response stores the page in
 * list and builds an adapter whose checkboxes record row positions in listMall for type 0 orders
 * and in listService for the rest. The delete button maps those positions to id strings for
 * deleteOrderNetWork, which on success clears both lists and fetches again. Selection mode starts
 * off and changes only through EventBus messages received while the fragment is started.
 */
package com.alvatix.kuailv.home.fragment.myOrder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrdersFragment extends ThemeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_orders;
    }

    private ListView fragment_all_orders_list;
    private TextView fragment_all_orders_delete;
    private CommonAdapter<AllOrderJSON> adapter;



    /**
     * Selection mode, false until an EventBus message sets it. convert shows row checkboxes only
     * while it is true. init leaves the delete button's visibility as the layout gives it, and
     * only onReceiveMsg changes it.
     */
    boolean code = false;
    /**
     * Holds the adapter positions of ticked type 0 orders, and listService holds those of all
     * other types. Both are indexes into list and mean nothing after list is refilled.
     */
    List<Integer> listMall = new ArrayList<Integer>();
    List<Integer> listService = new ArrayList<Integer>();
    /**
     * The last fetched page, read by the delete handler to turn ticked positions into order ids.
     */
    private List<AllOrderJSON> list = new ArrayList<AllOrderJSON>();

    @Override
    protected void init() {
        fragment_all_orders_list = findViewById(R.id.fragment_all_orders_list);
        fragment_all_orders_delete = findViewById(R.id.fragment_all_orders_delete);
        // Fetches status 5; deleteOrderNetWork reloads with the same value.
        NetWork(5);
        fragment_all_orders_delete.setOnClickListener(v -> {
            String strMall = "";
            String strService = "";
            // Without any ticked row, only a tip is shown and no request goes out.
            if (listMall.size() == 0 && listService.size() == 0) {
                Tip.showShort("您未选择任何订单");
                return;
            }


            // Builds a comma-separated id list in the order the boxes were ticked. For example,
            // positions [0, 3] holding ids 7 and 9 give "7,9", and a single tick gives just "7".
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
            // One of the two strings is empty when only mall or only service orders are ticked.
            deleteOrderNetWork(strMall, strService);
        });
    }

    /**
     * Row binder for one page. convert's position indexes both this page and list, which is what
     * the selection lists rely on.
     */
    private CommonAdapter<AllOrderJSON> createSpecAdapter(List<AllOrderJSON> list) {
        return new CommonAdapter<AllOrderJSON>(mActivity, list, R.layout.item_all_orders_list) {
            protected void convert(ViewHolder holder, AllOrderJSON item, final int position) {
                CheckBox view = holder.getView(R.id.item_all_orders_list_check);
                holder.setText(R.id.item_all_orders_list_order_no, "订单号:" + item.getOrderNo());
                holder.setText(R.id.item_all_orders_list_time, "订单时间:" + item.getTime());
                // Set on every bind because recycled rows keep the visibility of their previous
                // use.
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
                        // Types 1 and 2 add a second-payment suffix only when getMaintainPrice is
                        // above zero, paid or unpaid according to getIsPay == 0.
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
                    // Status 6 has its own cancelled label, so those orders never reach the refund
                    // suffix in the default branch.
                    case 6:
                        holder.setText(R.id.item_all_orders_list_state, "已取消 >");
                        break;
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
                        // Statuses with no case of their own show the cancelled label plus a
                        // refund suffix from getIsReturn when getIsCancel is 1, and the unknown
                        // label otherwise.
                        if (item.getIsCancel() == 1) {
                            holder.setText(R.id.item_all_orders_list_state, "已取消 >" + (item.getIsReturn() == 1 ? " - 已退款 >" : " - 未退款 >"));
                        } else {
                            holder.setText(R.id.item_all_orders_list_state, "未知订单 >");
                        }
                        break;
                }

                // Recycled checkboxes keep their old tick, so it is reset from the list that
                // matches this row's type.
                view.setChecked((item.getType() == 0 ? listMall : listService).contains(position));
                // The click has already toggled the box, so isChecked is the new state. Ticking
                // adds the position, and unticking removes it from the same type's list.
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
     * Passes the position as an Object so that remove(Object) removes by value. For example,
     * removing 2 from [4, 2] leaves [4], not [4, 2] minus index 2.
     */
    public void listDelete(List<Integer> list, Object obj) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == obj) {
                list.remove(obj);
            }
        }
    }

    /**
     * Main-thread delivery, because it changes views. It is received only between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventCommunicationMessage message) {
        code = message.isCode();
        // Any selection is dropped, so rebound rows show no ticks.
        listMall.clear();
        listService.clear();
        // No adapter exists before the first response.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (code) {
            fragment_all_orders_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_all_orders_delete.setVisibility(View.GONE);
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
     * Loads one page of orders for the status and replaces the list. The first two AllOrderReq
     * arguments are constant. The request shows a progress message and is bound to the activity's
     * DESTROY event.
     */
    public void NetWork(Integer status) {
        AllOrderReq req = new AllOrderReq(99, 1, status);
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqAllOrder(req.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY,
                new MyProgressSubscribe<PageData<List<AllOrderJSON>>>(mActivity) {

                    @Override
                    protected void onResponse(PageData<List<AllOrderJSON>> data) {
                        // list mirrors the page given to the new adapter, keeping ticked positions
                        // and row positions in step.
                        list.clear();
                        list.addAll(data.getList());
                        adapter = createSpecAdapter(data.getList());
                        fragment_all_orders_list.setAdapter(adapter);
                        // A row tap opens PaymentActivity with that order's number and id, read
                        // from the same page.
                        fragment_all_orders_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                intent.putExtra("orderNo", data.getList().get(position).getOrderNo());
                                intent.putExtra("orderID", data.getList().get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }
                });
    }
    /**
     * Sends both id strings together. On success it shows a tip and reloads status 5.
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
                        NetWork(5);
                    }
                });
    }
}
