/*
 * Lists the single-bit device attribute flags and registers them with EnumBase as a Long-valued
 * flags enum, so values can be combined with bitwise OR.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class DeviceAttributes extends EnumBase
{
	/**
	 * Each constant is one distinct bit. For example, Matte | MediaNegative gives 0x06, and either
	 * flag can be tested with a bitwise AND.
	 */
	public static final long Transparency        = 0x01L;
	public static final long Matte               = 0x02L;
	public static final long MediaNegative       = 0x04L;
	public static final long MediaBlackAndWhite  = 0x08L;

	private DeviceAttributes()
	{
	}
    
    private final static class AttributesRegistrar extends EnumBase.FlagsEnumInfo
    {
        AttributesRegistrar()
        {
            super(DeviceAttributes.class, Long.class);
            
            addConstant("Transparency", DeviceAttributes.Transparency);
            addConstant("Matte", DeviceAttributes.Matte);
            addConstant("MediaNegative", DeviceAttributes.MediaNegative);
            addConstant("MediaBlackAndWhite", DeviceAttributes.MediaBlackAndWhite);
        }
    }

	static
	{
        EnumBase.register(new AttributesRegistrar());
	}
}
