/*
 * Fills each charging pole row from its bean and wires the lock button back to the owning
 * PolesActivity, which performs the lock call.
 */
package com.sysavia.readygo.ui.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PoleBean;
import com.sysavia.readygo.ui.charging.PolesActivity;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 充电站内的充电桩：桩号、快/慢充、状态、是否在线、枪状态；空闲在线的桩可升降地锁
 */
public class PoleAdapter extends KJAdapter<PoleBean> {
	/**
	 * This array is indexed by pole state, so the state must be 0, 1 or 2; any other value throws
	 * when the row is drawn.
	 */
	public static final int[] STATES = {R.string.ctrl_pole_resp_1, R.string.ctrl_pole_resp_2, R.string.ctrl_pole_resp_3};
	private PolesActivity aty;

	public PoleAdapter(AbsListView view, PolesActivity aty, Collection<PoleBean> mDatas) {
		super(view, mDatas, R.layout.act_chg_pole_item);
		this.aty = aty;
	}

	@Override
	public void convert(AdapterHolder holder, final PoleBean bean, boolean isScrolling) {
		holder.setText(R.id.item_vin, bean.getVin());
		holder.setText(R.id.item_serial_number, bean.getPosition());
		// Type 0 shows fast charging and any other value shows slow charging.
		holder.setText(R.id.item_type, aty.getString(bean.getType() == 0 ? R.string.recharge_fast_way : R.string.recharge_slow_way));
		holder.setText(R.id.item_state, aty.getString(STATES[bean.getState()]));
		// A pole counts as online only when the value is 1.
		holder.setText(R.id.tv_isonline, aty.getString(bean.getOnline() == 1 ? R.string.online : R.string.offline));
		holder.setText(R.id.item_gun, bean.getGun());
		TextView lock = holder.getView(R.id.chg_btn_down_lock);
		// 只有空闲且在线的桩能从列表升降地锁
		lock.setVisibility(bean.getState() == 0 && bean.getOnline() == 1 ? View.VISIBLE : View.GONE);
		// A lock value of 1 offers lowering the lock, and any other value offers raising it.
		lock.setText(bean.getLock() == 1 ? R.string.earth_lock_down : R.string.earth_lock_up);
		// The listener is replaced on every bind because rows are reused, so a tap acts on the
		// bean the row currently shows.
		lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.lock(bean);
			}
		});
	}
}
