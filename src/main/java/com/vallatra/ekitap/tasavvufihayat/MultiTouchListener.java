/*
 * Pans and pinch-zooms an ImageView by editing one shared Matrix in place and pushing it back with
 * setImageMatrix after every event. ACTION_DOWN and ACTION_POINTER_UP record the anchor point for
 * panning, ACTION_POINTER_DOWN records the finger spread that starts a zoom, and ACTION_MOVE
 * either scales or translates and then clamps the translation with keepInFrame. The matrix handed
 * in is the caller's own object and is changed directly, so the caller sees every step.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the page image with one finger and zooms it with two, through the image matrix. The zoom
 * stays between the fitted scale and four times it, and the image keeps inside the width x height
 * frame.
 */
public class MultiTouchListener implements View.OnTouchListener {

	/**
	 * Lower zoom bound; the upper bound is derived in onTouch as 4 * minScale.
	 */
	private final float minScale;
	private final Matrix matrix;
	private final Matrix original;
	private final int width;
	private final int height;
	private float lastX, lastY, lastDistance;
	private boolean zooming = false;

	public MultiTouchListener(Context context, float scale, Matrix matrix, Matrix original,
			int width, int height, boolean landscape) {
		this.minScale = scale;
		this.matrix = matrix;
		this.original = original;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			// A zoom starts only when the two fingers are more than 10 px apart, which keeps the
			// divisor in d / lastDistance away from zero.
			zooming = lastDistance > 10f;
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() > 1) {
				float d = distance(event);
				float factor = d / lastDistance;
				float current = scale();
				// Clamps the step so the resulting scale stays in [minScale, 4 * minScale]: with
				// minScale 0.5 and current 1.0, a pinch factor of 3 becomes 4 * 0.5 / 1.0 = 2,
				// giving scale 2.0.
				factor = Math.max(minScale / current, Math.min(4 * minScale / current, factor));
				matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				lastDistance = d;
				// zoomed all the way out: back to the fitted start
				if (scale() <= minScale)
					matrix.set(original);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			keepInFrame(v);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on moving the image
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			zooming = false;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		}
		((ImageView) v).setImageMatrix(matrix);
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float scale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void keepInFrame(View v) {
		if (((ImageView) v).getDrawable() == null)
			return;
		float[] values = new float[9];
		matrix.getValues(values);
		float imageWidth = ((ImageView) v).getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float imageHeight = ((ImageView) v).getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		// Keeps the left edge at or left of 0 and the right edge at or right of width: with width
		// 1080, image 2000 and x 100, max(-920, 100) = 100 then min(0, 100) = 0, so the image
		// shifts 100 left. An image narrower than the frame always ends at x 0.
		float x = Math.min(0, Math.max(width - imageWidth, values[Matrix.MTRANS_X]));
		float y = Math.min(0, Math.max(height - imageHeight, values[Matrix.MTRANS_Y]));
		matrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
	}
}
