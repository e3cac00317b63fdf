/*
 * Shows the orders fetched with status 2 and, while the selection mode is on, lets the user tick
 * orders and delete them in one request. init takes the mode as the inverse of
 * MyOrderActivity.code, requests the list and wires the delete button. The adapter records ticked
 * row positions in listMall (type 0) or listService (every other type). The delete click maps
 * those positions through list to comma-joined ids for deleteOrderNetWork, which clears both
 * selections and refetches on success. EventBus messages received between onStart and onStop
 * switch the mode, clear the selections and redraw the rows.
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
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待评价
 */
public class AwaitingEvaluationFragment extends ThemeFragment {
    private ListView fragment_awaiting_evaluation_list;
    private TextView fragment_awaiting_evaluation_delete;
    /**
     * When true, the delete button and every row checkbox are shown; set first in init, then by
     * each received message.
     */
    boolean code = false;
    /**
     * Row positions, not order ids, of ticked type-0 orders; the delete click turns them into ids
     * by indexing list.
     */
    List<Integer> listMall = new ArrayList<>();
    /**
     * Row positions of ticked orders whose type is anything other than 0.
     */
    List<Integer> listService = new ArrayList<>();
    /**
     * Copy of the latest response, kept so positions in the selection lists can be turned into
     * ids.
     */
    private List<AllOrderJSON> list = new ArrayList<>();
    private CommonAdapter<AllOrderJSON> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_awaiting_evaluation;
    }

    @Override
    protected void init() {
        fragment_awaiting_evaluation_list = findViewById(R.id.fragment_awaiting_evaluation_list);
        fragment_awaiting_evaluation_delete = findViewById(R.id.fragment_awaiting_evaluation_delete);
        // The mode starts as the opposite of the activity's static flag.
        code = !MyOrderActivity.code;
        listMall.clear();
        listService.clear();
        if (code) {
            fragment_awaiting_evaluation_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_awaiting_evaluation_delete.setVisibility(View.GONE);
        }
        // Status 2 is the filter sent with the request.
        NetWork(2);
        fragment_awaiting_evaluation_delete.setOnClickListener(v -> {
            String idMall = "";
            String idService = "";
            // With nothing ticked, a tip is shown and no request is sent.
            if (listMall.size() == 0 && listService.size() == 0) {
                Tip.showShort("您未选择任何订单");
                return;
            }
            if (listMall.size() > 0) {
                // Ids are joined in tick order with commas between them and none leading: ticked
                // positions [3, 0] whose orders have ids 15 and 7 give "15,7".
                for (int i = 0; i < listMall.size(); i++) {
                    if (i == 0) {
                        idMall += list.get(listMall.get(i)).getId();
                    } else {
                        idMall += "," + list.get(listMall.get(i)).getId();
                    }
                }
            }
            if (listService.size() > 0) {
                for (int i = 0; i < listService.size(); i++) {
                    if (i == 0) {
                        idService += list.get(listService.get(i)).getId();
                    } else {
                        idService += "," + list.get(listService.get(i)).getId();
                    }
                }
            }
            // One of the two strings is empty when only one kind of order is ticked.
            deleteOrderNetWork(idMall, idService);
        });
    }

    private CommonAdapter<AllOrderJSON> createSpecAdapter(List<AllOrderJSON> list) {
        return new CommonAdapter<AllOrderJSON>(mActivity, list, R.layout.item_all_orders_list) {
            @Override
            protected void convert(ViewHolder viewHolder, AllOrderJSON item, int position) {

                viewHolder.setText(R.id.item_all_orders_list_order_no, "订单号:" + item.getOrderNo());
                viewHolder.setText(R.id.item_all_orders_list_time, "订单时间:" + item.getTime());
                // Checkbox visibility is read from code at bind time, so onReceiveMsg's
                // notifyDataSetChanged is what applies a mode change to visible rows.
                if (code) {
                    viewHolder.setVisibility(R.id.item_all_orders_list_check, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.item_all_orders_list_check, View.GONE);
                }
                switch (item.getType()) {
                    case 0:
                        viewHolder.setText(R.id.item_all_orders_list_name, "商城订单");
                        break;
                    case 1:
                        // The suffix appears only when maintainPrice is above 0; isPay 0 reads as
                        // unpaid and any other value as paid.
                        viewHolder.setText(R.id.item_all_orders_list_name, "救援订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 2:
                        viewHolder.setText(R.id.item_all_orders_list_name, "上门维修订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 3:
                        viewHolder.setText(R.id.item_all_orders_list_name, "面对面订单");
                        break;
                    default:
                        viewHolder.setText(R.id.item_all_orders_list_name, "未知订单");
                        break;
                }
                switch (item.getStatus()) {
                    case 0:
                        viewHolder.setText(R.id.item_all_orders_list_state, "待支付 >");
                        break;
                    case 1:
                        viewHolder.setText(R.id.item_all_orders_list_state, "待服务 >");
                        break;
                    case 2:
                        viewHolder.setText(R.id.item_all_orders_list_state, "待确认 >");
                        break;
                    case 3:
                        viewHolder.setText(R.id.item_all_orders_list_state, "已完成 >");
                        break;
                    case 4:
                        viewHolder.setText(R.id.item_all_orders_list_state, "售后 >");
                        break;
                    default:
                        // Any status outside 0 to 4 falls here, where only isCancel 1 gives the
                        // cancelled text with a refund suffix.
                        if (item.getIsCancel() == 1) {
                            viewHolder.setText(R.id.item_all_orders_list_state, "已取消 >" + (item.getIsReturn() == 1 ? " - 已退款 >" : " - 未退款 >"));
                        } else {
                            viewHolder.setText(R.id.item_all_orders_list_state, "未知订单 >");
                        }
                        break;
                }

                CheckBox checkBox = viewHolder.getView(R.id.item_all_orders_list_check);
                // The tick shown is rebuilt from the selection lists on every bind, so it matches
                // them whatever the checkbox showed before.
                checkBox.setChecked((item.getType() == 0 ? listMall : listService).contains(position));
                // A new listener replaces the old one on each bind, so the click always acts on
                // this row's current position and item.
                checkBox.setOnClickListener(view -> {
                    if (checkBox.isChecked()) {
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
     * 从列表中移除与给定值相同的元素
     */
    public void listDelete(List<Integer> list, Object value) {
        // Because value is typed Object, list.remove(value) removes the first element equal to it
        // rather than the element at index value.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == value) {
                list.remove(value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventCommunicationMessage messageEvent) {
        // Selections are cleared on every mode switch so ticks made earlier cannot be deleted
        // after the checkboxes are hidden and shown again.
        code = messageEvent.isCode();
        listMall.clear();
        listService.clear();
        // The adapter is null until the first response arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (code) {
            fragment_awaiting_evaluation_delete.setVisibility(View.VISIBLE);
        } else {
            fragment_awaiting_evaluation_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means mode messages are received only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按状态请求订单列表
     */
    public void NetWork(Integer status) {
        AllOrderReq allOrderReq = new AllOrderReq(99, 1, status);
        RxJavaHelper.getInstance().toSubscribe(allOrderReq.init().reqAllOrder(allOrderReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<AllOrderJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<AllOrderJSON>> data) {
                // list is refilled in the same order as the adapter's data, so a row position
                // indexes both.
                list.clear();
                list.addAll(data.getList());
                // A fresh adapter is built for every response instead of updating the old one.
                adapter = createSpecAdapter(data.getList());
                fragment_awaiting_evaluation_list.setAdapter(adapter);
                fragment_awaiting_evaluation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), PaymentActivity.class);
                        // The clicked position indexes this response's list, the same one the
                        // adapter shows.
                        intent.putExtra("orderNo", data.getList().get(position).getOrderNo());
                        intent.putExtra("orderID", data.getList().get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        });

    }

    private void deleteOrderNetWork(String mall, String service) {
        DelOrderReq delOrderReq = new DelOrderReq(mall, service);
        RxJavaHelper.getInstance().toSubscribe(delOrderReq.init().reqDelOrder(delOrderReq.getRequestBody()), true, "请稍后", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
            @Override
            protected void onResponse(Object o) {
                Tip.showShort("删除成功");
                // Positions would point at different rows once the list is reloaded, so both
                // selections are emptied before the refetch.
                listMall.clear();
                listService.clear();
                NetWork(2);

            }
        });
    }
}
