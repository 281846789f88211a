/*
 * Base for brushes that carry a Matrix2 format and an integer level, with the level starting at 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

public abstract class TextFormat extends Brush2 {
	private Matrix2 format;
	private int level;

	protected TextFormat(int brushType) {
		super(brushType);
		level = 0;
	}

	public Matrix2 getFormat() {
		delayInit();
		return format;
	}

	public void setFormat(Matrix2 value) {
		format = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = value;
	}

	/**
	 * getFormat creates a Matrix2 on first read when none is set, so it never returns null, even
	 * after setFormat(null).
	 */
	private void delayInit() {
		if (format == null) {
			format = new Matrix2();
		}
	}

}
