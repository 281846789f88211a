package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines the mapping modes. The MappingMode values specify how logical units are mapped
 * to device units.
 */
public final class MapMode extends EnumBase {

    /**
     * Each logical unit is mapped to one device pixel. Positive x is to the right; positive y is down.
     */
    public static final int TEXT = 1;

    /**
     * Each logical unit is mapped to 0.1 millimeter. Positive x is to the right; positive y is up.
     */
    public static final int LOMETRIC = 2;

    /**
     * Each logical unit is mapped to 0.01 millimeter. Positive x is to the right; positive y is up
     */
    public static final int HIMETRIC = 3;

    /**
     * Each logical unit is mapped to 0.01 inch. Positive x is to the right; positive y is up.
     */
    public static final int LOENGLISH = 4;

    /**
     * Each logical unit is mapped to 0.001 inch. Positive x is to the right; positive y is up.
     */
    public static final int HIENGLISH = 5;

    /**
     * Each logical unit is mapped to one twentieth of a point. Positive x is to the right; positive y is up.
     */
    public static final int TWIPS = 6;

    /**
     * Logical units are mapped to arbitrary units with equally scaled axes; that is, one unit along the x-axis is equal to one unit along the y-axis.
     */
    public static final int ISOTROPIC = 7;

    /**
     * Logical units are mapped to arbitrary units with arbitrarily scaled axes; that is, one unit along the x-axis is not necessarily equal to one unit along the y-axis
     */
    public static final int ANISOTROPIC = 8;

    /**
     * No instances are made; only the int mode codes are used.
     */
    private MapMode() {
    }

    static {
        EnumBase.register(new MapModeRegistry());
    }

    private static final class MapModeRegistry extends PlainEnumInfo {
        MapModeRegistry() {
            super(MapMode.class, Integer.class);
            // The codes run from 1 to 8 with no gaps and no code 0. For the fixed-metric modes,
            // 100 LOMETRIC units are 10 mm and 1000 HIENGLISH units are 1 inch. 1440 TWIPS units
            // are also 1 inch, at 20 per point and 72 points per inch. Only TEXT has y growing
            // downward.
            this.addConstant("MM_TEXT", 1L);
            this.addConstant("MM_LOMETRIC", 2L);
            this.addConstant("MM_HIMETRIC", 3L);
            this.addConstant("MM_LOENGLISH", 4L);
            this.addConstant("MM_HIENGLISH", 5L);
            this.addConstant("MM_TWIPS", 6L);
            this.addConstant("MM_ISOTROPIC", 7L);
            this.addConstant("MM_ANISOTROPIC", 8L);
        }
    }
}
