package com.garvatec.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws a random security code that the user must type back (see match). A new code is chosen
 * each time the view is created.
 */
public class EMSecurityCodeView extends View {

	/**
	 * Digits and capitals, without the look-alikes 0/O and 1/I.
	 */
	private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int CODE_LENGTH = 5;

	private final String code;
	private final float[] offsets = new float[CODE_LENGTH];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EMSecurityCodeView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);

		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
			// Each character sits a little higher or lower, between -0.2 and 0.2 of the text size.
			offsets[i] = (random.nextFloat() - 0.5f) * 0.4f;
		}
		code = builder.toString();

		paint.setColor(Color.BLACK);
		paint.setFakeBoldText(true);
		paint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * True when aText is the code shown, ignoring case and surrounding spaces.
	 */
	public boolean match(String aText) {
		return aText != null && code.equalsIgnoreCase(aText.trim());
	}

	@Override
	protected void onMeasure(int aWidthSpec, int aHeightSpec) {
		float size = paint.getTextSize();
		int width = (int) (size * CODE_LENGTH) + getPaddingLeft() + getPaddingRight();
		int height = (int) (size * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, aWidthSpec), resolveSize(height, aHeightSpec));
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);
		aCanvas.drawColor(Color.LTGRAY);

		float size = paint.getTextSize();
		float x = getPaddingLeft() + size * 0.25f;
		float baseline = getPaddingTop() + size * 1.35f;
		for (int i = 0; i < CODE_LENGTH; i++) {
			aCanvas.drawText(code, i, i + 1, x, baseline + offsets[i] * size, paint);
			x += size * 0.9f;
		}
		// A line through the code makes it harder to read by machine.
		aCanvas.drawLine(getPaddingLeft(), baseline - size * 0.3f, x, baseline - size * 0.45f, paint);
	}
}
