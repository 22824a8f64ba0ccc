/*
 * Counts down on the main looper toward an end time taken from elapsedRealtime, so each tick
 * measures what is really left instead of adding up delays. pause saves the time left and cancels
 * the pending tick, and resume restarts from it. finished keeps resume from starting the count
 * again after onFinish.
 */
package com.minevex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// A countdown on the main looper that can be paused and resumed with the time it has left.
public abstract class CountDownTimerWithPause
{
	private final long countDownInterval;
	private long millisLeft;
	private long stopTime;
	private boolean running = false;
	private boolean finished = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	
	public CountDownTimerWithPause(long millisInFuture, long countDownInterval)
	{
		this.millisLeft = millisInFuture;
		this.countDownInterval = countDownInterval;
	}
	
	public abstract void onTick(long millisUntilFinished);
	
	public abstract void onFinish();
	
	public synchronized void start()
	{
		stopTime = SystemClock.elapsedRealtime() + millisLeft;
		running = true;
		handler.post(tick);
	}
	
	// Stops the countdown; the time left stays for resume()
	public synchronized void cancel()
	{
		running = false;
		handler.removeCallbacks(tick);
	}
	
	public synchronized void pause()
	{
		if (running)
		{
			// Example: paused 4000 ms before stopTime, millisLeft becomes 4000 and start later
			// sets a new stopTime 4000 ms ahead.
			millisLeft = stopTime - SystemClock.elapsedRealtime();
			cancel();
		}
	}
	
	public synchronized void resume()
	{
		if (!running && !finished)
			start();
	}
	
	private synchronized void tick()
	{
		long left = stopTime - SystemClock.elapsedRealtime();
		if (left <= 0)
		{
			running = false;
			finished = true;
			onFinish();
		}
		else
		{
			onTick(left);
			// Capping the delay at the time left makes the last tick land at the end. Example:
			// 1500 left with a 1000 interval waits 1000, then 500.
			handler.postDelayed(tick, Math.min(left, countDownInterval));
		}
	}
}
