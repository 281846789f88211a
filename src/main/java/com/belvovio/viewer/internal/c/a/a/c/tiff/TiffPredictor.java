/*
 * Registers the two TIFF predictor settings, None as 1 and Horizontal as 2, with EnumBase; no
 * instances can be created.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class TiffPredictor extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(TiffPredictor.class, Integer.class) {
            {
                addValue("None", 1L);
                addValue("Horizontal", 2L);
            }
        });
    }

    private TiffPredictor() {}
}
