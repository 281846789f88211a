/*
 * Defines three integer kerning modes, 0 manual, 1 metric and 2 optical, and registers the names
 * for those values with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class KerningMode extends EnumBase
{
    public static final int MANUAL = 0;
    public static final int METRIC = 1;
    public static final int OPTICAL = 2;

    private KerningMode()
    {
    }

    static
    {
        EnumBase.register(new KerningMode.KerningModeType());
    }

    private static final class KerningModeType extends PlainEnumInfo
    {
        KerningModeType()
        {
            super(KerningMode.class, Integer.class);
            // Values here must stay equal to the int constants above.
            this.addConstant("Manual", 0L );
            this.addConstant("Metric", 1L );
            this.addConstant("Optical", 2L );
        }
    }
}
