/*
 * Describes a stroked line as a width, an optional dash array and one flags word. The word
 * combines a base code with paragraph and script flag codes by bitwise OR. The private constructor
 * can only be reached through three factories that differ in the base code and dashes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.flags2.FillMode;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.ParagraphFlags;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.ScriptFlags;

public final class LineStyle implements Cloneable {
	int styleFlags;
	int width;
	int[] dashes;

	/**
	 * Null flag objects add no bits. With base 0x7 and a paragraph code of 0x100, styleFlags
	 * becomes 0x107.
	 */
	private LineStyle(int styleFlags, int width,
			ParagraphFlags paragraphFlags, ScriptFlags scriptFlags, int[] dashes) {
		this.styleFlags = styleFlags;
		if (paragraphFlags != null) {
			this.styleFlags |= paragraphFlags.getCode();
		}
		if (scriptFlags != null) {
			this.styleFlags |= scriptFlags.getValue();
		}
		this.width = width;
		this.dashes = dashes;
	}

	/**
	 * Uses base code 0 and no dashes.
	 */
	public static LineStyle create(int width,
			ParagraphFlags paragraphFlags, ScriptFlags scriptFlags) {
		LineStyle ls = new LineStyle(0, width, paragraphFlags, scriptFlags,
				null);
		return ls;
	}

	/**
	 * A null dash style is rejected, and its code becomes the base flags.
	 */
	public static LineStyle createWithDashStyle(int width, FillMode dashStyle,
			ParagraphFlags paragraphFlags, ScriptFlags scriptFlags) {
		if (dashStyle == null) {
			throw new IllegalArgumentException("DashStyle can't be null");
		}
		LineStyle ls = new LineStyle(dashStyle.getCode(), width,
				paragraphFlags, scriptFlags, null);
		return ls;
	}

	/**
	 * A null or empty array is rejected. The array is stored as passed, with base code 0x00000007.
	 */
	public static LineStyle createWithDashArray(int width, int[] dashArray,
			ParagraphFlags paragraphFlags, ScriptFlags scriptFlags) {
		if (dashArray == null) {
			throw new IllegalArgumentException("dashArray can't be null");
		}
		if (dashArray.length == 0) {
			throw new IllegalArgumentException("dashArray can't be empty");
		}
		LineStyle ls = new LineStyle(0x00000007, width,
				paragraphFlags, scriptFlags, dashArray);
		return ls;
	}

	public int getStyleFlags() {
		return this.styleFlags;
	}

	public int getWidth() {
		return this.width;
	}

	public int[] getDashes() {
		return this.dashes;
	}

}
