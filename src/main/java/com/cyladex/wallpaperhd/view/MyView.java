package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyladex.wallpaperhd.R;
import com.cyladex.wallpaperhd.util.UiHandlerHub;

/**
 * Overlay that shows the snapshot of a long-pressed image and lets the finger drag it. Dropped on
 * the bottom area it sends the bottom message, dropped anywhere else the touch message; either
 * way it hides itself.
 */
public class MyView extends View {

	private Bitmap snapshot;

	// where the snapshot is drawn, in screen coordinates
	private final Rect bounds = new Rect();

	private final int[] location = new int[2];

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final String bottomText;

	private int bottomMessageId;

	private int touchMessageId;

	private boolean consumed;

	private boolean dragging;

	private float lastX, lastY;

	private boolean overBottom;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bottomText = context.getString(R.string.drag_to_download);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param rect where the image sits on the screen
	 */
	public void showImage(Bitmap bitmap, Rect rect) {
		snapshot = bitmap;
		bounds.set(rect);
		dragging = false;
		overBottom = false;
		invalidate();
	}

	public void setBottomMessageId(int id) {
		bottomMessageId = id;
	}

	public void setTouchMessageId(int id) {
		touchMessageId = id;
	}

	/**
	 * True once this view has handled the release of a drag.
	 */
	public boolean isConsumed() {
		return consumed;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	private int bottomTop() {
		return getHeight() - getHeight() / 5;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (!dragging) {
			dragging = true;
			lastX = x;
			lastY = y;
		}
		bounds.offset(Math.round(x - lastX), Math.round(y - lastY));
		lastX = x;
		lastY = y;
		overBottom = y >= bottomTop();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			consumed = true;
			setVisibility(GONE);
			UiHandlerHub.sendMessageNow(overBottom ? bottomMessageId : touchMessageId);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int top = bottomTop();
		paint.setColor(getResources().getColor(
				overBottom ? R.color.drop_area_active : R.color.drop_area));
		canvas.drawRect(0, top, getWidth(), getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.text_light));
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
		canvas.drawText(bottomText, getWidth() / 2f, (top + getHeight()) / 2f, paint);
		if (snapshot != null) {
			getLocationOnScreen(location);
			canvas.save();
			canvas.translate(-location[0], -location[1]);
			canvas.drawBitmap(snapshot, null, bounds, null);
			canvas.restore();
		}
	}
}
