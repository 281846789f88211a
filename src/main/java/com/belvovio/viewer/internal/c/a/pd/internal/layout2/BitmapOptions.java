/*
 * Carries the fixed options of a paint source: alpha and flagged switches plus a color converter,
 * all set once in the constructor. The palette dictionary is a protected field that the
 * constructor leaves null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspaces.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public class BitmapOptions implements PaintSource {
	private boolean hasAlpha;
	private boolean flagged;
	private ColorConverter2 colorSpace;

	public BitmapOptions(boolean isAlpha, boolean isFlagged, ColorConverter2 colorSpace) {
		this.flagged = isFlagged;
		this.hasAlpha = isAlpha;
		this.colorSpace = colorSpace;
	}

	@Override
	public boolean isAlpha() {
		return this.hasAlpha;
	}

	@Override
	public boolean isFlagged() {
		return this.flagged;
	}

	public ColorConverter2 getColorSpace() {
		return this.colorSpace;
	}

	/**
	 * Subclasses and same-package code can assign this field; getPaletteData returns it as stored.
	 */
	protected PdfDictionary2 palette;

	@Override
	public final PdfDictionary2 getPaletteData() {
		return this.palette;
	}
}
