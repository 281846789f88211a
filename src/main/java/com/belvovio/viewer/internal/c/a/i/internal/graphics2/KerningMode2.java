/*
 * Defines kerning mode codes 0, 1 and 2 as int constants and, when the class loads, registers them
 * with EnumBase under the names Optical, MetricAuto and MetricManual; the private constructor
 * prevents instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class KerningMode2 extends EnumBase
{
	static
	{
		register(new KerningModeRegistry());
	}

	public static final int OPTICAL = 0; // 0x00000000
	public static final int METRIC_AUTO = 1; // 0x00000001
	public static final int METRIC_MANUAL = 2; // 0x00000002


	private KerningMode2()
    {
    }

    private static final class KerningModeRegistry extends PlainEnumInfo
    {
        KerningModeRegistry()
        {
            super(KerningMode2.class, Integer.class);
            addConstant("Optical", 0L);
            addConstant("MetricAuto", 1L);
            addConstant("MetricManual", 2L);
        }
    }
}
