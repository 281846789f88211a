/*
 * Integer codes 1 through 9 for coordinate mapping modes, registered by name with EnumBase when
 * the class loads; no member has the value 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class MapMode extends EnumBase {

    public static final int Text = 1;
    public static final int LoMetric = 2;
    public static final int HiMetric = 3;
    public static final int LoEnglish = 4;
    public static final int HiEnglish = 5;
    public static final int Twips = 6;
    public static final int Isotropic = 7;
    public static final int Anisotropic = 8;
    public static final int Dpi = 9;

    static {
        // Plain EnumBuilder registration: the codes are consecutive values rather than bits, so
        // they are compared for equality, not combined. Each name and value here must match its
        // constant above, since this table is built separately from the fields.
        register(new EnumBuilder(MapMode.class, Integer.class) {
            {
                this.addValue("Text", 1L);
                this.addValue("LoMetric", 2L);
                this.addValue("HiMetric", 3L);
                this.addValue("LoEnglish", 4L);
                this.addValue("HiEnglish", 5L);
                this.addValue("Twips", 6L);
                this.addValue("Isotropic", 7L);
                this.addValue("Anisotropic", 8L);
                this.addValue("Dpi", 9L);
            }
        });
    }

    // This class cannot be instantiated
    private MapMode() {
    }

}
