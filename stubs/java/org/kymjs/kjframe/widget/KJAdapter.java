// Replacement for the KJFrame list adapter (not served): a BaseAdapter over the very collection given, rows inflated
// from the item layout and filled by convert(holder, item, isScrolling).
package org.kymjs.kjframe.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
	private final Collection<T> mDatas;
	private final int mItemLayoutId;
	private boolean isScrolling;

	public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		view.setOnScrollListener(this);
	}

	public abstract void convert(AdapterHolder holder, T item, boolean isScrolling);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		if (mDatas instanceof List) return ((List<T>) mDatas).get(position);
		return (T) mDatas.toArray()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = convertView == null
				? new AdapterHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false), position)
				: (AdapterHolder) convertView.getTag();
		convert(holder, getItem(position), isScrolling);
		return holder.getConvertView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isScrolling = scrollState != SCROLL_STATE_IDLE;
		if (!isScrolling) notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
