/*
 * Holds the rectangle and the width and height for one lock request; only classes in its package
 * can construct it, and the rest read it through getters.
 */
package com.belvovio.viewer.internal.c.a.a.c.bitmaps;

import com.belvovio.viewer.internal.drawing.Rectangle2;

public class BitmapLock {
	private Rectangle2 bitmap;
	private int width;
	private int height;

	BitmapLock(Rectangle2 bitmap, int width, int height) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
	}

	public Rectangle2 getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
