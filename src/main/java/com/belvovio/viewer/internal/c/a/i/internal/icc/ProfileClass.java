package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Device class signatures, compared whole against header.deviceClass. Values fit in 32 bits and
 * are held as long to match readUInt32.
 */
public final class ProfileClass extends EnumBase
{
	/**
	 * Input device profile
	 */
	public static final long InputClass = 0x73636e72;
	/**
	 * Display device profile
	 */
	public static final long DisplayClass = 0x6d6e7472;
	/**
	 * Output device profile
	 */
	public static final long OutputClass = 0x70727472;
	/**
	 * DeviceLink profile. Used to represent a specific device transform
	 */
	public static final long LinkClass = 0x6c696e6b;
	/**
	 * Abstract profile
	 */
	public static final long AbstractClass = 0x61627374;
	/**
	 * ColorSpace profile. Used to convert colour data from one colour space to another
	 */
	public static final long ColorSpaceClass = 0x73706163;
	/**
	 * NamedColor profile. Used as a description of colour, e.g. Yellow, Cyan
	 */
	public static final long NamedColorClass = 0x6e6d636c;

	private ProfileClass()
	{
	}

    private final static class ProfileClassRegistrar extends EnumBase.PlainEnumInfo
    {
        ProfileClassRegistrar()
        {
            super(ProfileClass.class, Long.class);
            
            addConstant("InputClass", ProfileClass.InputClass);
            addConstant("DisplayClass", ProfileClass.DisplayClass);
            addConstant("OutputClass", ProfileClass.OutputClass);
            addConstant("LinkClass", ProfileClass.LinkClass);
            addConstant("AbstractClass", ProfileClass.AbstractClass);
            addConstant("ColorSpaceClass", ProfileClass.ColorSpaceClass);
            // Same value as ColorSpaceSignature.NamedData, so a raw number alone does not tell
            // which enum it came from.
            addConstant("NamedColorClass", ProfileClass.NamedColorClass);
        }
    }

	static
	{
        EnumBase.register(new ProfileClassRegistrar());
    };
}
