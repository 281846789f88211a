/*
 * Defines six two-byte image type codes as int constants and registers them by name with EnumBase
 * when the class loads.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;

public final class ImageTypes extends EnumBase {
	private ImageTypes()
	{
	}

	public final static int BITMAP = 0x4d42;

	public final static int BITMAP_ARRAY = 0x4142;

	public final static int COLOR_ICON = 0x4943;

	public final static int COLOR_POINTER = 0x5043;

	public final static int ICON = 0x4349;

	public final static int POINTER = 0x5450;

	static
	{
		register(new TypeRegistration());
	}

	private static class TypeRegistration extends EnumBase.ConstantEntry
	{
		TypeRegistration()
		{
			super(ImageTypes.class, Integer.class);
			// Each decimal value here equals a hex constant above (19778 is 0x4d42), so the two
			// lists must change together.
			addConstant("Bitmap", 19778L);
			addConstant("BitmapArray", 16706L);
			addConstant("ColorIcon", 18755L);
			addConstant("ColorPointer", 20547L);
			addConstant("Icon", 17225L);
			addConstant("Pointer", 21584L);
		}
	}

}
