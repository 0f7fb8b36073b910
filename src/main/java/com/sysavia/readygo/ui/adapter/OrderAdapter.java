/*
 * Fills each rental order row with the order number, state label, car, pickup point and time, and
 * the plan with its cost.
 */
package com.sysavia.readygo.ui.adapter;

import android.app.Activity;
import android.widget.AbsListView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.util.CostUtils;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 租车订单列表
 */
public class OrderAdapter extends KJAdapter<OrderBean> {
	private Activity aty;

	public OrderAdapter(AbsListView view, Activity aty, Collection<OrderBean> mDatas) {
		super(view, mDatas, R.layout.act_order_list_item);
		this.aty = aty;
	}

	// 0 已预订，1 用车中，2 已还车（按 isPay 分待支付/已完成），3 已取消
	public static String state(OrderBean o) {
		// Any state outside 0 to 2 is labelled cancelled, not only 3. For state 2, isPay 0 means
		// unpaid and any other value means completed.
		switch (o.getState()) {
			case 0: return "已预订";
			case 1: return "用车中";
			case 2: return o.getIsPay() == 0 ? "待支付" : "已完成";
			default: return "已取消";
		}
	}

	@Override
	public void convert(AdapterHolder holder, OrderBean item, boolean isScrolling) {
		// The cost is passed through CostUtils.setScale. The state labels and the cost wording are
		// fixed text rather than resources.
		holder.setText(R.id.item_num, aty.getString(R.string.order_number) + item.getOrderNo());
		holder.setText(R.id.tv_order_state, state(item));
		holder.setText(R.id.item_lic_plate, item.getLicPlate() + "  " + item.getBrand() + " " + item.getModel());
		holder.setText(R.id.item_get_desc, item.getPointName() + "  " + item.getStartTime());
		holder.setText(R.id.item_cost_desc, item.getMeal() + "  费用 " + CostUtils.setScale(item.getCost()) + aty.getString(R.string.yuan));
	}
}
