/*
 * Registers the constants Adaptive 0, Lanczos3 1 and Wbrf 2 with EnumBase as Integer-backed
 * values; the private constructor stops instances from being created.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ResampleMode extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(ResampleMode.class, Integer.class) {
            {
                this.addConstant("Adaptive", 0L);
                this.addConstant("Lanczos3", 1L);
                this.addConstant("Wbrf", 2L);
            }
        });
    }

    private ResampleMode() {
    }
}
