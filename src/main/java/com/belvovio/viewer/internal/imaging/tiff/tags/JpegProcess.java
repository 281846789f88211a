/*
 * Holds code 0 for baseline and 1 for extended JPEG process, registered with EnumBase under
 * display names when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class JpegProcess extends EnumBase
{
	public static final int baseline = 0;
	public static final int extended = 1;

	static
	{
		EnumBase.register(new JpegProcessEntries());
	}

	private static final class JpegProcessEntries extends EnumBase.PlainEnumInfo
	{
		JpegProcessEntries()
		{
			super(JpegProcess.class, Integer.class);

			addConstant("Baseline", baseline);
			addConstant("Extended", extended);
		}
	}

	private JpegProcess()
	{
	}
}
