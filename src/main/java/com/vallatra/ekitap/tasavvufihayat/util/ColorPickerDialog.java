/*
 * Builds a title-less dialog of square colour swatches in code, laid out as vertical rows of four;
 * each swatch's click listener captures its own colour, reports it through OnColorSelectedListener
 * and then dismisses the dialog.
 */
package com.vallatra.ekitap.tasavvufihayat.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A palette of colour swatches, the initial colour first. Tapping a swatch hands its colour to
 * the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorSelectedListener
	{
		void onColorSelected(int color);
	}

	private static final int[] PALETTE = { Color.WHITE, Color.BLACK, Color.DKGRAY, Color.LTGRAY,
			0xFF5D4037, 0xFFFFF8E1, Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF2E7D32, Color.BLUE,
			0xFF6A1B9A };
	private static final int PER_ROW = 4;

	public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		// 56 dp converted to pixels, e.g. 112 px at density 2.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		// Runs PALETTE.length + 1 times: index 0 is initialColor and index i shows PALETTE[i - 1],
		// so 13 swatches fill rows of 4, 4, 4 and 1, and swatch 10 shows PALETTE[9].
		for (int i = 0; i <= PALETTE.length; i++)
		{
			final int color = i == 0 ? initialColor : PALETTE[i - 1];
			// A new row starts at every multiple of PER_ROW; i is 0 on the first pass, so row is
			// set before the first addView.
			if (i % PER_ROW == 0)
			{
				row = new LinearLayout(context);
				rows.addView(row);
			}
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onColorSelected(color);
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(4, 4, 4, 4);
			row.addView(swatch, params);
		}
		setContentView(rows);
	}
}
