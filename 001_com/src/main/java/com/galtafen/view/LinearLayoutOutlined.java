package com.galtafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * LinearLayout drawing a rectangular outline of the given colour and width (px) over its edges.
 */
public class LinearLayoutOutlined extends LinearLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinearLayoutOutlined(Context context, int color, int strokeWidth) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float inset = paint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
	}
}
