package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 *  Specifies method where the image is disposed before render next image
 */
public final class DisposalMethod extends EnumBase
{
	/**
	 *  Do not dispose
	 */
	public static final int NONE = 0;

	/**
	 *  Keep current image before draw next frame
	 */
	public static final int PRESERVE = 1;

	/**
	 *  Restore background before draw next frame. Allow to see part of frame
	 */
	public static final int RESTORE = 2;

	/**
	 *  Restore to previous background
	 */
	public static final int PREVIOUS = 3;

	/**
	 *  Undefined disposal
	 */
	public static final int UNDEFINED = 4;

	static
	{
		// Each registered name carries the same value as the int field above it (0 to 4), so a
		// value added or renumbered here must be changed in both places.
		register(new EnumBuilder(DisposalMethod.class, Integer.class)
		{
			{
				addConstant("None", 0x0L);
				addConstant("Preserve", 0x1L);
				addConstant("Restore", 0x2L);
				addConstant("Previuos", 0x3L);
				addConstant("Undefined", 0x4L);
			}
		});
	}

	/**
	 *  Prevents a default instance of the  <see cref="T:DisposalMethod" /> class from being created.
	 */
	private DisposalMethod()
	{
	}
}
