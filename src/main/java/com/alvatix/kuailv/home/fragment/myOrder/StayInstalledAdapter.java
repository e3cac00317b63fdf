/*
 * Binds one order record to each list row for StayInstalledFragment: it fills the order number,
 * time, type label and status label, and shows or hides the row's check box according to the
 * fragment's code flag. Ticking the box writes the row position into the fragment's listMall or
 * listService. The fragment later turns those positions into the delete request.
 */
package com.alvatix.kuailv.home.fragment.myOrder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.bean.json.AllOrderJSON;

import java.util.List;

class StayInstalledAdapter extends CommonAdapter<AllOrderJSON> {
    /**
     * Owning fragment. The adapter reads its code flag and edits its selection lists directly, so
     * it must be the fragment whose list backs these rows.
     */
    final StayInstalledFragment fragment;
    StayInstalledAdapter(StayInstalledFragment fragment,Context context, List<AllOrderJSON> list, int itemResLayout) {
        super(context, list, itemResLayout);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AllOrderJSON data, int position) {
        viewHolder.setText(R.id.item_all_orders_list_order_no, "订单号:" + data.getOrderNo());
        viewHolder.setText(R.id.item_all_orders_list_time, "订单时间:" + data.getTime());
        // Evaluated on every bind, so after the fragment changes code and calls
        // notifyDataSetChanged, the visible rows pick up the new check box visibility.
        if (fragment.code) {
            viewHolder.setVisibility(R.id.item_all_orders_list_check, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.item_all_orders_list_check,View.GONE);
        }
        // Type 0 is the one type whose ticks go to listMall; every other value, unknown ones
        // included, goes to listService further down.
        switch (data.getType()) {
            case 0:
                viewHolder.setText(R.id.item_all_orders_list_name, "商城订单");
                break;
            case 1:
                // The suffix is added only when getMaintainPrice() is above zero, and getIsPay()
                // then picks which one. For example, price 30 with isPay 0 gives the unpaid
                // suffix, while price 0 gives the bare label whatever isPay is.
                viewHolder.setText(R.id.item_all_orders_list_name, "救援订单" + ((data.getMaintainPrice() > 0) ? (data.getIsPay() == 0) ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                break;
            case 2:
                viewHolder.setText(R.id.item_all_orders_list_name, "上门维修订单" + ((data.getMaintainPrice() > 0) ? (data.getIsPay() == 0) ? " - 二次支付-未支付" : " - 二次支付-已支付" : ""));
                break;
            case 3:
                viewHolder.setText(R.id.item_all_orders_list_name, "面对面订单");
                break;
            default:
                viewHolder.setText(R.id.item_all_orders_list_name, "未知订单");
                break;
        }
        switch (data.getStatus()) {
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
                // Any status outside 0 to 4 lands here. isCancel 1 shows the cancelled label with
                // a refunded or not-refunded suffix taken from isReturn; any other value shows the
                // unknown label.
                if (data.getIsCancel() == 1) {
                    viewHolder.setText(R.id.item_all_orders_list_state, "已取消 >" + ((data.getIsReturn() == 1) ? " - 已退款 >" : " - 未退款 >"));
                } else {
                    viewHolder.setText(R.id.item_all_orders_list_state, "未知订单 >");
                }
                break;
        }
        CheckBox box = viewHolder.getView(R.id.item_all_orders_list_check);
        // Rows are recycled, so the checked state is rebuilt on each bind from the fragment's
        // position lists rather than kept in the view. The list chosen follows type the same way
        // the click handler below does.
        box.setChecked((data.getType() == 0 ? fragment.listMall : fragment.listService).contains(position));
        // A new listener is set on every bind so it captures this row's current data and position,
        // not those of a row the view showed earlier. The box has already toggled when onClick
        // runs, so isChecked() says whether to add or remove.
        box.setOnClickListener(v -> {
            if (box.isChecked()) {
                if (data.getType() == 0) {
                    // Row positions are stored, not order ids; the fragment maps them back to ids
                    // through its list field when deleting.
                    fragment.listMall.add(position);
                } else {
                    fragment.listService.add(position);
                }
            } else {
                if (data.getType() == 0) {
                    fragment.listDelete(fragment.listMall, position);
                } else {
                    fragment.listDelete(fragment.listService, position);
                }
            }
        });
    }
}
