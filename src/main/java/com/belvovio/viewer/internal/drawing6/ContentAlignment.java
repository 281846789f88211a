package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the alignment of content on the drawing surface.
 **/
public final class ContentAlignment extends EnumBase {
	/**
	 * Content is vertically aligned at the bottom, and horizontally aligned at
	 * the center.
	 **/
	public static final int bottomCenter = 512;

	/**
	 * Content is vertically aligned at the bottom, and horizontally aligned on
	 * the left.
	 **/
	public static final int bottomLeft = 256;

	/**
	 * Content is vertically aligned at the bottom, and horizontally aligned on
	 * the right.
	 **/
	public static final int bottomRight = 1024;

	/**
	 * Content is vertically aligned at the middle, and horizontally aligned at
	 * the center.
	 **/
	public static final int middleCenter = 32;

	/**
	 * Content is vertically aligned in the middle, and horizontally aligned on
	 * the left.
	 **/
	public static final int middleLeft = 16;

	/**
	 * Content is vertically aligned at the middle, and horizontally aligned on
	 * the right.
	 **/
	public static final int middleRight = 64;

	/**
	 * Content is vertically aligned at the top, and horizontally aligned at the
	 * center.
	 **/
	public static final int topCenter = 2;

	/**
	 * Content is vertically aligned at the top, and horizontally aligned on the
	 * left.
	 **/
	public static final int topLeft = 1;

	/**
	 * Content is vertically aligned at the top, and horizontally aligned on the
	 * right.
	 **/
	public static final int topRight = 4;

	static {
		// Each registered value must equal the int field of the same name; the hex shows the same
		// number, e.g. BottomCenter 0x200 is 512.
		EnumBase.register(new EnumBase.PlainEnumInfo(ContentAlignment.class, Integer.class) {
			{
				// Every value is a distinct single bit: the top row uses 1, 2, 4, the middle row
				// 16, 32, 64, the bottom row 256, 512, 1024.
				addConstant("BottomCenter", 0x200L);
				addConstant("BottomLeft", 0x100L);
				addConstant("BottomRight", 0x400L);
				addConstant("MiddleCenter", 0x20L);
				addConstant("MiddleLeft", 0x10L);
				addConstant("MiddleRight", 0x40L);
				addConstant("TopCenter", 2L);
				addConstant("TopLeft", 1L);
				addConstant("TopRight", 4L);
			}
		});
	}
}
