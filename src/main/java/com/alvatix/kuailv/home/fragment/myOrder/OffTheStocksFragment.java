/*
 * Shows orders fetched with status 3, each row carrying buttons that open the evaluation or
 * after-sale screen for that order, while tapping the row itself opens the payment screen. init
 * finds the list view and requests the data. Each response builds a fresh adapter over the
 * returned orders and an item listener that looks orders up by position in that same response, so
 * the listener and the displayed rows always share one list.
 */
package com.alvatix.kuailv.home.fragment.myOrder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeFragment;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AllOrderJSON;
import com.alvatix.kuailv.bean.req.AllOrderReq;
import com.alvatix.kuailv.home.activity.myOrder.AfterSaleActivity;
import com.alvatix.kuailv.home.activity.myOrder.EvaluateActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 已完成
 */
public class OffTheStocksFragment extends ThemeFragment {

    private ListView fragment_off_the_stocks_list;
    /**
     * Replaced on every response, so it only refers to the latest list.
     */
    private CommonAdapter<AllOrderJSON> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_off_the_stocks;
    }

    @Override
    protected void init() {
        fragment_off_the_stocks_list = findViewById(R.id.fragment_off_the_stocks_list);
        // Status 3 is the filter sent with the request; the list is fetched again each time init
        // runs.
        NetWork(3);
    }


    /**
     * Builds the row adapter; type and status labels follow the same rules as the other order
     * lists, and the two buttons get listeners bound to the row's own order.
     */
    private CommonAdapter<AllOrderJSON> createSpecAdapter(List<AllOrderJSON> list) {
        return new CommonAdapter<AllOrderJSON>(mActivity, list, R.layout.item_all_orders_list_complete) {
            @Override
            protected void convert(ViewHolder viewHolder, AllOrderJSON item, int position) {

                viewHolder.setText(R.id.item_all_orders_list_complete_order_no, "订单号:" + item.getOrderNo());
                viewHolder.setText(R.id.item_all_orders_list_complete_time, "订单时间:" + item.getTime());

                switch (item.getType()) {
                    case 0:
                        viewHolder.setText(R.id.item_all_orders_list_complete_name, "商城订单");
                        break;
                    case 1:
                        // The second-payment suffix appears only when maintainPrice is above 0;
                        // isPay 0 reads as unpaid, any other value as paid.
                        viewHolder.setText(R.id.item_all_orders_list_complete_name, "救援订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 2:
                        viewHolder.setText(R.id.item_all_orders_list_complete_name, "上门维修订单" + (item.getMaintainPrice() > 0 ? item.getIsPay() == 0 ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                        break;
                    case 3:
                        viewHolder.setText(R.id.item_all_orders_list_complete_name, "面对面订单");
                        break;
                    default:
                        viewHolder.setText(R.id.item_all_orders_list_complete_name, "未知订单");
                        break;
                }
                switch (item.getStatus()) {
                    case 0:
                        viewHolder.setText(R.id.item_all_orders_list_complete_state, "待支付 >");
                        break;
                    case 1:
                        viewHolder.setText(R.id.item_all_orders_list_complete_state, "待服务 >");
                        break;
                    case 2:
                        viewHolder.setText(R.id.item_all_orders_list_complete_state, "待确认 >");
                        break;
                    case 3:
                        viewHolder.setText(R.id.item_all_orders_list_complete_state, "已完成 >");
                        break;
                    case 4:
                        viewHolder.setText(R.id.item_all_orders_list_complete_state, "售后 >");
                        break;
                    // Statuses outside 0 to 4 land here; only isCancel 1 gives the cancelled
                    // label, with a refund suffix chosen by isReturn.
                    default:
                        if (item.getIsCancel() == 1) {
                            viewHolder.setText(R.id.item_all_orders_list_complete_state, "已取消 >" + (item.getIsReturn() == 1 ? " - 已退款 >" : " - 未退款 >"));
                        } else {
                            viewHolder.setText(R.id.item_all_orders_list_complete_state, "未知订单 >");
                        }
                        break;
                }
                // The listener captures item, so the evaluation screen receives the id and order
                // number of the order in this row.
                viewHolder.setOnClickListener(R.id.item_all_orders_list_complete_evaluate, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("no", item.getOrderNo());
                        startActivity(intent);
                    }
                });
                // The after-sale screen receives only the order id, not the order number.
                viewHolder.setOnClickListener(R.id.item_all_orders_list_complete_after_sale, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AfterSaleActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });

            }
        };
    }


    /**
     * 按状态请求订单列表
     */
    public void NetWork(Integer status) {
        AllOrderReq allOrderReq = new AllOrderReq(99, 1, status);
        RxJavaHelper.getInstance().toSubscribe(allOrderReq.init().reqAllOrder(allOrderReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<AllOrderJSON>>>(mActivity) {
            @Override
            protected void onResponse(PageData<List<AllOrderJSON>> data) {
                // A new adapter is created for each response rather than updating the old one.
                adapter = createSpecAdapter(data.getList());
                fragment_off_the_stocks_list.setAdapter(adapter);
                fragment_off_the_stocks_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
}
