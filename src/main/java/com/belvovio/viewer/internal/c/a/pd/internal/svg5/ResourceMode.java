/*
 * Holds integer codes for resource modes (None, Stream, Embedded), registered with EnumBase
 * through a nested builder. The builder entries repeat the field values and must be kept in step
 * with them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

public final class ResourceMode extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    public static final int None = 0;
    public static final int Stream = 1;
    public static final int Embedded = 2;

    static
    {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ResourceMode.ResourceModeInfo());
    }

    private ResourceMode()
    {
    }

    private static final class ResourceModeInfo extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        ResourceModeInfo()
        {
            // The constants are registered with Integer as their value type, matching the int
            // fields.
            super(ResourceMode.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("Stream", 1L);
            this.addConstant("Embedded", 2L);
        }
    }
}
