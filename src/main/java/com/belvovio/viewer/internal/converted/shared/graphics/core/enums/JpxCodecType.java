/*
 * Registers six named codec constants with EnumBase when the class loads, from CodecUnknown at -1
 * to CodecJpx at 4; the private constructor blocks instantiation.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.enums;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class JpxCodecType extends EnumBase
{
    private JpxCodecType()
    {
    }

    static
    {
        register(new SimpleEnumInfo(JpxCodecType.class, Integer.class)
        {
            {
                addConstant("CodecUnknown", -1L);
                addConstant("CodecJ2K", 0L);
                addConstant("CodecJpt", 1L);
                addConstant("CodecJp2", 2L);
                addConstant("CodecJpp", 3L);
                addConstant("CodecJpx", 4L);
            }
        });
    }
}
