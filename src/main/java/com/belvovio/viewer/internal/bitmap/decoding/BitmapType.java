/*
 * Maps six format names to two-byte signature values in a registry of the EnumBase kind. The
 * static block registers them once, when the class is initialized. The private constructor leaves
 * only the int constants and the registered names for use.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents type of Bitmap format.
 *
 */
public final class BitmapType extends EnumBase
{

	public static final int BITMAP_SIGNATURE = 0x4D42; // "BM"
	public static final int BITMAP_ARRAY_SIGNATURE = 0x4142; // "BA"
	public static final int COLOR_ICON_SIGNATURE = 0x4943; //  "CI"
	public static final int COLOR_POINTER_SIGNATURE = 0x5043; // "CP"
	public static final int ICON_SIGNATURE = 0x4349; //  "IC"
	public static final int POINTER_SIGNATURE = 0x5450; // "PT"

	static
	{
		register(new SignatureRegistrar());
	}

	private BitmapType()
	{
	}

	private static class SignatureRegistrar extends PlainEnumInfo
	{
		SignatureRegistrar()
		{
			// The constants are registered with Integer as their value type.
			super(BitmapType.class, Integer.class);

			// These values repeat the public int constants literally, so a change to one must also
			// be made to the other.
			addConstant("Bitmap", (long) 0x4D42);
			addConstant("BitmapArray", (long) 0x4142);
			addConstant("ColorIcon", (long) 0x4943);
			addConstant("ColorPointer", (long) 0x5043);
			addConstant("Icon", (long) 0x4349);
			addConstant("Pointer", (long) 0x5450);

		}
	}
}
