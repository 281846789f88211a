/*
 * Gives BORDER the value 0 and SURFACE the value 1, then registers them with EnumBase under the
 * joined names FLOODFILLBORDER and FLOODFILLSURFACE.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FloodFillMode extends EnumBase {
    private FloodFillMode() {
    }

    public static final int BORDER = 0;
    public static final int SURFACE = 1;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(FloodFillMode.class, Integer.class);

            this.addConstant("FLOODFILLBORDER", 0);
            this.addConstant("FLOODFILLSURFACE", 1);
        }
    }

}
