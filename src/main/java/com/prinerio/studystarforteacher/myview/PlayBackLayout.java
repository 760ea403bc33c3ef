/*
 * The constructor turns each pointList item into a PointBean and drops items that fail. Attaching
 * starts the clock and the sound and posts frame, which invalidates every 30 ms. Each onDraw
 * stretches the background over the view, draws a line for each point that is not a DOWN event and
 * whose time offset has passed, and stores the count reached in drawn. frame stops once drawn
 * covers every point; detaching stops it and pauses and releases the sound.
 */
package com.prinerio.studystarforteacher.myview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.method.MySoundMannager;
import com.prinerio.studystarforteacher.method.PointFactory;
import com.prinerio.studystarforteacher.model.PointBean;
import com.prinerio.studystarforteacher.model.PointListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays back a recorded explanation: the sound plays while the pen strokes are drawn over the
 * background at the times they were recorded (each point's time counted from the first point's).
 */
public class PlayBackLayout extends View {
	private static final long FRAME_MS = 30;

	private final MySoundMannager soundManager;
	private final Bitmap background;
	private final List<PointBean> points = new ArrayList<PointBean>();
	private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect dst = new Rect();
	/**
	 * Uptime at attach; onDraw measures playback time from it.
	 */
	private long startTime;
	/**
	 * Points reached by the last onDraw; frame reads it to decide whether to post again.
	 */
	private int drawn;
	private boolean playing;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!playing) {
				return;
			}
			invalidate();
			if (drawn < points.size()) {
				postDelayed(this, FRAME_MS);
			} else {
				playing = false;
			}
		}
	};

	public PlayBackLayout(Activity activity, PointListBean pointListBean, MySoundMannager soundManager, Bitmap background) {
		super(activity);
		this.soundManager = soundManager;
		this.background = background;
		setBackgroundColor(Color.WHITE);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeCap(Paint.Cap.ROUND);
		if (pointListBean != null && pointListBean.getPointList() != null) {
			Gson gson = new Gson();
			for (Object item : pointListBean.getPointList()) {
				PointBean point = null;
				if (item instanceof PointBean) {
					point = (PointBean) item;
				} else if (item != null) {
					try {
						// Items that are not PointBeans are parsed from their toString(); a parse
						// failure or null result drops only that item.
						point = gson.fromJson(item.toString(), PointBean.class);
					} catch (RuntimeException e) {
						point = null;
					}
				}
				if (point != null) {
					points.add(point);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset on every attach, so re-attaching replays from the start.
		startTime = SystemClock.uptimeMillis();
		drawn = 0;
		playing = true;
		if (soundManager != null) {
			soundManager.playSound();
		}
		post(frame);
	}

	@Override
	protected void onDetachedFromWindow() {
		playing = false;
		// Drops any pending frame so none runs after detach.
		removeCallbacks(frame);
		if (soundManager != null) {
			soundManager.pauseSound();
			soundManager.releasePlayer();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			dst.set(0, 0, getWidth(), getHeight());
			// A null source rectangle takes the whole bitmap, stretched to the view without
			// keeping its aspect ratio.
			canvas.drawBitmap(background, null, dst, null);
		}
		if (points.isEmpty()) {
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// Times are offsets from the first point; e.g. with a first time of 1000, a point at 1500
		// appears once 500 ms have elapsed.
		long first = points.get(0).getcTime();
		float density = getResources().getDisplayMetrics().density;
		int i = 0;
		for (; i < points.size(); i++) {
			PointBean p = points.get(i);
			// The points are taken in time order: the first one not yet due ends this pass.
			if (p.getcTime() - first > elapsed) {
				break;
			}
			// A DOWN point only starts a stroke and has no previous position to draw from.
			if (p.getEventType() == PointFactory.EVENT_DOWN) {
				continue;
			}
			// Color 0 falls back to black and a non-positive size falls back to 3dp.
			pen.setColor(p.getPenColor() == 0 ? Color.BLACK : p.getPenColor());
			pen.setStrokeWidth(p.getPenSize() > 0 ? p.getPenSize() : 3 * density);
			canvas.drawLine(p.getpX(), p.getpY(), p.getcX(), p.getcY(), pen);
		}
		drawn = i;
	}
}
