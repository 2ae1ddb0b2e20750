/*
 * Drives map motion on one background thread. animateTo and startFling each hand a loop to
 * runInThread, which first waits for any earlier loop to end and then starts the new one. Each
 * loop turns elapsed time over a 600 ms window into a decelerating fraction and passes successive
 * from/to points to MapView.dragToAnimate. The stopped flag and the thread field are shared
 * between callers and the worker, which is why both are volatile.
 */
package com.jalbemex.frm.drawmap;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.jalbemex.frm.map.MapView;

public class MapAnimator {
	private MapView mapView;

	// The animation duration, in milliseconds
	private static final float ANIMATION_DURATION = 600;

	// 一次Thread.sleep(),进程休眠的时间，毫秒
	private static final int SLEEP_INTERVAL = 30;

	/**
	 * The worker clears this in a finally block, so null means no loop is alive, even if the last
	 * one ended by exception.
	 */
	private volatile Thread thread = null;

	/** Flag to stop the thread */
	private volatile boolean stopped;

	private double offsetX = 0, offsetY = 0;
	/** 飞滚次数 **/
	private int stepCount = 0;


	public MapAnimator(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Stops the thread
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Tests if the animation thread is running.
	 * 
	 * @return true if the animation thread is running
	 */
	public boolean isRunning() {
		return thread != null && !stopped;
	}

	private void resetStepCount() {
		stepCount = 0;
	}

	public int getStepCount() {
		return stepCount;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void animateTo(final float startX, final float startY) {
		final float endX = startX;
		final float endY = startY;
		resetStepCount();

		runInThread(new Runnable() {
			public void run() {
				float previousX = endX;
				float previousY = endY;
				final Interpolator interpolator = new DecelerateInterpolator(1);

				long startTime = SystemClock.uptimeMillis();

				float lastElapsed = 0;

				while (!stopped) {
					// Fraction of the 600 ms window: at 300 ms it is 0.5, and the loop ends once
					// it reaches 1.
					float elapsed = (SystemClock.uptimeMillis() - startTime)
							/ ANIMATION_DURATION;

					if (elapsed >= 1) {
						break;
					}

					float value = interpolator.getInterpolation(elapsed);

					float newX = previousX
							+ (1.0f - value) * (elapsed - lastElapsed);
					float newY = previousY
							+ (1.0f - value) * (elapsed - lastElapsed);

					mapView.dragToAnimate(previousX, previousY, newX, newY);

					previousX = newX;
					previousY = newY;

					lastElapsed = elapsed;
				}

			}
		});
	}

	public void startFling(final float velX, final float velY,
			final float startX, final float startY, final float endX,
			final float endY) {
		resetStepCount();
		runInThread(new Runnable() {
			public void run() {
				float previousX = endX;
				float previousY = endY;
				final Interpolator interpolator = new DecelerateInterpolator(1);
				long startTime = SystemClock.uptimeMillis();
				float lastElapsed = 0;
				while (!stopped) {
					float elapsed = (SystemClock.uptimeMillis() - startTime)
							/ ANIMATION_DURATION;

					if (elapsed >= 1) {
						break;
					}

					float value = interpolator.getInterpolation(elapsed);

					// Each step is velocity times the remaining-speed weight times the time slice.
					// With velX 1000, elapsed 0.5 and lastElapsed 0.45, DecelerateInterpolator(1)
					// gives 0.75, so the step is 1000 × 0.25 × 0.05 = 12.5.
					float newX = previousX + velX * (1.0f - value)
							* (elapsed - lastElapsed);
					float newY = previousY + velY * (1.0f - value)
							* (elapsed - lastElapsed);

					mapView.dragToAnimate(previousX, previousY, newX, newY);

					previousX = newX;
					previousY = newY;

					lastElapsed = elapsed;

					try {
						// Paces the loop at roughly one frame per 30 ms; an interrupt ends the
						// fling through the stopped flag.
						Thread.sleep(SLEEP_INTERVAL);
					} catch (InterruptedException e) {
						stopped = true;
					}
				}
				// 惯性运动结束后再判断是否需要重新请求数据
				mapView.setGetLabels(true);
				// 重新绘制所有图层
				mapView.refreshMap();
			}
		});

	}

	/**
	 * Runs an animation in a thread.
	 * 
	 * @param runnable
	 *            runnable that performs the animation
	 */
	public void runInThread(final Runnable runnable) {
		// Stop a thread in process if necessary
		waitForStop();

		// Start a new thread
		stopped = false;
		// stopped is reset only after the old worker has finished, so the old loop can never see
		// the new false value.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					thread = null;
				}
			}

		}, "Animating Thread");
		thread.start();
	}

	/**
	 * Waits for the current thread to stop.
	 */
	public void waitForStop() {
		// Setting stopped makes a running loop exit at its next check. The for loop rereads the
		// field after each join and repeats until the worker's finally has cleared it, so an
		// interrupted join simply waits again.
		stopped = true;

		for (Thread t = thread; t != null; t = thread) {
			try {
				t.join();
			} catch (InterruptedException ex) {
			}
		}
	}
}
