package com.belvovio.viewer.internal.c.a.pd.internal.l59v;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Contains defined color mode values.
 */
public final class ColorMode extends EnumBase {
	/**
	 * White and black
	 */
	public final static byte BITMAP = 0;
	/**
	 * Grayscale image
	 */
	public final static byte GRAY_SCALE = 1;
	public final static byte INDEXED_COLOR = 2;
	/**
	 * True color (RGB) space
	 */
	public final static byte RGB = 3;
	public final static byte COLOR_MODE_4 = 4;
	public final static byte MULTI_CHANNEL = 7;
	public final static byte DUOTONE = 8;
	/**
	 * Lab color space
	 */
	public final static byte LAB_COLOR = 9;

	static {
		register(new ColorModeRegistrar());
	}

	// ctor
	private ColorMode() {
	}

	// Registers the constant names and values of this enum.
	private static final class ColorModeRegistrar extends ConstantEnumBuilder {
		ColorModeRegistrar() {
			super(ColorMode.class, Byte.class);
			addConstant("Bitmap", BITMAP);
			addConstant("GrayScale", GRAY_SCALE);
			addConstant("IndexedColor", INDEXED_COLOR);
			addConstant("Rgb", RGB);
			addConstant("", COLOR_MODE_4);
			addConstant("MultiChannel", MULTI_CHANNEL);
			addConstant("Duotone", DUOTONE);
			addConstant("LabColor", LAB_COLOR);
		}
	}
}
