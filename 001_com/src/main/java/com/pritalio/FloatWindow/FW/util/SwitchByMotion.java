/*
 * Listens to the accelerometer from the moment it is built and turns a strong shake into one
 * trigOn call. Each reading is reduced to an acceleration in multiples of gravity. The only state
 * is the time of the last trigger, which spaces calls at least TRIG_INTERVAL ms apart.
 */
package com.pritalio.FloatWindow.FW.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pritalio.tools.PritalioLogUtil;

/**
 * Watches the accelerometer from construction on. A shake of the device (an acceleration of more
 * than SHAKE_G times gravity) calls Listener.trigOn, at most once per TRIG_INTERVAL ms.
 */
public class SwitchByMotion implements SensorEventListener
{
	public static final float SHAKE_G = 2.5f;
	public static final long TRIG_INTERVAL = 1000;
	
	private Listener listener;
	private long lastTrig = 0;
	
	public SwitchByMotion(Context context, Listener listener)
	{
		this.listener = listener;
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if(sensor != null)
		{
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// A device at rest reads about 9.81 m/s² in total, so g is about 1.0; it passes SHAKE_G
		// only above about 24.5 m/s².
		double g = Math.sqrt(x*x + y*y + z*z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// lastTrig starts at 0, so the first strong enough reading always triggers.
		if(g > SHAKE_G && now - lastTrig > TRIG_INTERVAL)
		{
			lastTrig = now;
			PritalioLogUtil.logD("SwitchByMotion trigOn, g = " + g);
			listener.trigOn();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public interface Listener
	{
		public void trigOn();
	}
}
