package com.torvavio.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws the part of its image that a ZoomState selects, and redraws whenever that state
 * notifies its observers.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final AspectQuotient aspectQuotient = new AspectQuotient();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomState(ZoomState state) {
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		if (state != null) {
			state.addObserver(this);
		}
		invalidate();
	}

	/** A null bitmap (failed decode) draws nothing. */
	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public AspectQuotient getViewMetrics() {
		return aspectQuotient;
	}

	private void updateAspectQuotient() {
		if (bitmap != null) {
			aspectQuotient.update(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAspectQuotient();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled() || state == null
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}

		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		final float q = aspectQuotient.get();
		final float panX = state.getPanX();
		final float panY = state.getPanY();
		final float zoomX = state.getZoomX(q);
		final float zoomY = state.getZoomY(q);

		// The view shows 1/zoom of the image on each axis, centred on the pan point; these are
		// its edges in bitmap pixels, possibly beyond the bitmap.
		float srcLeft = (panX - 0.5f / zoomX) * bitmapWidth;
		float srcRight = (panX + 0.5f / zoomX) * bitmapWidth;
		float srcTop = (panY - 0.5f / zoomY) * bitmapHeight;
		float srcBottom = (panY + 0.5f / zoomY) * bitmapHeight;
		// Screen pixels per bitmap pixel on each axis.
		final float scaleX = viewWidth / (srcRight - srcLeft);
		final float scaleY = viewHeight / (srcBottom - srcTop);

		float dstLeft = 0f;
		float dstRight = viewWidth;
		float dstTop = 0f;
		float dstBottom = viewHeight;

		// Parts beyond the bitmap are cut from the source and the same share from the target.
		if (srcLeft < 0f) {
			dstLeft -= srcLeft * scaleX;
			srcLeft = 0f;
		}
		if (srcRight > bitmapWidth) {
			dstRight -= (srcRight - bitmapWidth) * scaleX;
			srcRight = bitmapWidth;
		}
		if (srcTop < 0f) {
			dstTop -= srcTop * scaleY;
			srcTop = 0f;
		}
		if (srcBottom > bitmapHeight) {
			dstBottom -= (srcBottom - bitmapHeight) * scaleY;
			srcBottom = bitmapHeight;
		}

		srcRect.set(Math.round(srcLeft), Math.round(srcTop), Math.round(srcRight),
				Math.round(srcBottom));
		dstRect.set(Math.round(dstLeft), Math.round(dstTop), Math.round(dstRight),
				Math.round(dstBottom));
		if (srcRect.width() > 0 && srcRect.height() > 0 && dstRect.width() > 0
				&& dstRect.height() > 0) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
