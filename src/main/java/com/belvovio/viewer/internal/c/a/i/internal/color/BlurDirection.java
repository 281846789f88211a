/*
 * Integer codes for blur direction, registered with EnumBase under the names Both, HorizontalOnly
 * and VerticalOnly; GaussianBlur tests its mode against the same values 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BlurDirection extends EnumBase {
    public static final int BOTH = 0;
    public static final int HORIZONTAL_ONLY = 1;
    public static final int VERTICAL_ONLY = 2;

    private BlurDirection() {
    }

    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(BlurDirection.class, Integer.class) {
            {
                this.addConstant("Both", 0L);
                this.addConstant("HorizontalOnly", 1L);
                this.addConstant("VerticalOnly", 2L);
            }
        });
    }
}
