/*
 * Holds the two TIFF planar configuration codes, 1 for samples of a pixel stored together and 2
 * for each sample kind in its own plane, registered with EnumBase.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PlanarConfiguration extends EnumBase
{
	public static final int contiguous = 1;
	public static final int separate = 2;

	static
	{
		EnumBase.register(new PlanarConfigurationEntries());
	}

	private static final class PlanarConfigurationEntries extends EnumBase.PlainEnumInfo
	{
		PlanarConfigurationEntries()
		{
			super(PlanarConfiguration.class, Integer.class);

			addConstant("Contiguous", contiguous);
			addConstant("Separate", separate);
		}
	}

	private PlanarConfiguration()
	{
	}
}
