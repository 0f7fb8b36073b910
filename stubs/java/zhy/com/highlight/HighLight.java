// Replacement for the HighLight guide-overlay library (not served): a mask over the activity's content view that
// leaves the target view's rect clear, with the tip layout placed by the margins OnPosCallback gives; a tap removes
// the overlay and calls OnClickCallback.onClick.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {
	public interface OnPosCallback {
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	public interface OnClickCallback {
		void onClick();
	}

	public static class MarginInfo {
		public float topMargin;
		public float leftMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	private final Activity activity;
	private final ViewGroup anchor;
	private final List<RectF> rects = new ArrayList<RectF>();
	private final List<View> tips = new ArrayList<View>();
	private OnClickCallback clickCallback;
	private FrameLayout overlay;

	public HighLight(Context context) {
		activity = (Activity) context;
		anchor = (ViewGroup) activity.findViewById(android.R.id.content);
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
		View view = activity.findViewById(viewId);
		Rect r = new Rect();
		view.getDrawingRect(r);
		anchor.offsetDescendantRectToMyCoords(view, r);
		RectF rectF = new RectF(r);
		MarginInfo info = new MarginInfo();
		onPosCallback.getPos(anchor.getWidth() - rectF.right, anchor.getHeight() - rectF.bottom, rectF, info);
		View tip = LayoutInflater.from(activity).inflate(decorLayoutId, anchor, false);
		// 右/下边距非零时贴右/下边放置，否则贴左/上边
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
				| (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP));
		lp.setMargins((int) info.leftMargin, (int) info.topMargin, (int) info.rightMargin, (int) info.bottomMargin);
		tip.setLayoutParams(lp);
		rects.add(rectF);
		tips.add(tip);
		return this;
	}

	public HighLight setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
		return this;
	}

	public void show() {
		if (overlay != null) return;
		overlay = new FrameLayout(activity) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void dispatchDraw(Canvas canvas) {
				Path mask = new Path();
				mask.setFillType(Path.FillType.EVEN_ODD);
				mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
				for (RectF r : rects) mask.addRect(r, Path.Direction.CW);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xB0000000);
				canvas.drawPath(mask, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(Color.WHITE);
				for (RectF r : rects) canvas.drawRect(r, paint);
				super.dispatchDraw(canvas);
			}
		};
		overlay.setWillNotDraw(false);
		for (View tip : tips) overlay.addView(tip);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove();
				if (clickCallback != null) clickCallback.onClick();
			}
		});
		anchor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void remove() {
		if (overlay == null) return;
		anchor.removeView(overlay);
		overlay.removeAllViews();
		overlay = null;
	}
}
