/*
 * Starts MainActivity under Robolectric with native graphics, walks the decor view printing every
 * visible non-empty TextView, prints the latest toast if any, and draws the laid-out decor view
 * into a PNG.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this machine: runs the real MainActivity under Robolectric, prints the texts
 * a person sees and saves the screen as target/screen.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestCase {

	@Test
	public void start() throws Exception {
		View root = startMain().getWindow().getDecorView();
		print(root);
		if (toast() != null)
			System.out.println("toast: " + toast());
		// Sized from the decor view after setup has laid it out; ARGB_8888 with PNG quality 100
		// keeps the pixels as drawn.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/screen.png");
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree, so the recursion stops here.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
