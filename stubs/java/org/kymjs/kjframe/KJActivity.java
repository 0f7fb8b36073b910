// Replacement for the KJFrame activity base class (not served): the setRootView/@BindView/initData/initWidget/widgetClick cycle.
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;

import java.lang.reflect.Field;

public abstract class KJActivity extends Activity implements View.OnClickListener {
	/** the application context, for toasts that are given no Context */
	public static Context appContext;
	public Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		appContext = getApplicationContext();
		setRootView();
		// 绑定运行类及其父类中所有 @BindView 字段
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindView b = f.getAnnotation(BindView.class);
				if (b == null) continue;
				try {
					View v = findViewById(b.id());
					if (b.click() && v != null) v.setOnClickListener(this);
					f.setAccessible(true);
					f.set(this, v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		initData();
		initWidget();
	}

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(aty, cls);
		intent.putExtras(extras);
		aty.startActivity(intent);
	}
}
