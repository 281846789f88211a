/*
 * Lists the 32-bit primary platform signatures and registers them with EnumBase as a Long-valued
 * plain enum, under the same names as the fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

final class PlatformType extends EnumBase
{
	/**
	 * Apple Computer, Inc.
	 */
	public static final long Macintosh = 0x4150504c;
	/**
	 * Microsoft Corporation
	 */
	public static final long Microsoft = 0x4d534654;
	/**
	 * Sun Microsystems, Inc.
	 */
	public static final long Solaris = 0x53554e57;
	/**
	 * Silicon Graphics, Inc.
	 */
	public static final long SGI = 0x53474920;
	/**
	 * Taligent, Inc.
	 */
	public static final long Taligent = 0x54474e54;
	/**
	 * Zero stands for no platform. IccProfile.readProfile stores the header's platform word
	 * without checking it, so a header may hold a value that matches none of these constants.
	 */
	public static final long Unknown = 0;

	private PlatformType()
	{
	}

    private final static class PlatformRegistrar extends EnumBase.PlainEnumInfo
    {
        PlatformRegistrar()
        {
            super(PlatformType.class, Long.class);
            
            addConstant("Macintosh", PlatformType.Macintosh);
            addConstant("Microsoft", PlatformType.Microsoft);
            addConstant("Solaris", PlatformType.Solaris);
            addConstant("SGI", PlatformType.SGI);
            addConstant("Taligent", PlatformType.Taligent);
            addConstant("Unknown", PlatformType.Unknown);
        }
    }

    static
    {
        EnumBase.register(new PlatformRegistrar());
    }

}
