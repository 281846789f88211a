/*
 * Registers two JPEG modes, Baseline as 0 and Extended as 1, with EnumBase under Integer values;
 * no instances can be created.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class JpegMode extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(JpegMode.class, Integer.class) {
            {
                addValue("Baseline", 0L);
                addValue("Extended", 1L);
            }
        });
    }

    private JpegMode() {}
}
