// Replacement for the KJFrame list-row holder (not served): kept on the row view and reused with it.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class AdapterHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private final int position;

	AdapterHolder(View convertView, int position) {
		this.convertView = convertView;
		this.position = position;
		convertView.setTag(this);
	}

	View getConvertView() {
		return convertView;
	}

	/** the position the row was created at */
	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = convertView.findViewById(viewId);
			views.put(viewId, v);
		}
		return (T) v;
	}

	public AdapterHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
}
