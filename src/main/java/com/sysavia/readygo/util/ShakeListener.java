/*
 * Detects shakes from the accelerometer. start registers this object, each reading's total
 * acceleration is measured in g, and readings above 2.5 g call onShake; stop unregisters.
 */
package com.sysavia.readygo.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时回调（主线程）
 */
public class ShakeListener implements SensorEventListener {
	private static final float THRESHOLD = 2.5f; // 以重力加速度为单位

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Prevents registering twice, and prevents unregistering when start failed or found no sensor.
	 */
	private boolean started;

	public ShakeListener(Context c) {
		sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (!started && sensor != null) {
			// registerListener returns false on failure, which leaves started false so a later
			// start can retry.
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 1 g; e.g. values (0, 0,
		// 9.81) give 1.0, below the 2.5 threshold.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// The callback fires for every reading over the threshold, so one shake can call back many
		// times.
		if (g > THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
