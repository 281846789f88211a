package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines the mapping modes of a device context.</p>
 **/
public final class MapModes extends EnumBase
{

    /**
     * The static block below registers this builder. The fields are compile-time constants, so
     * declaring the builder and the block above them leaves no value unset.
     */
    private static final class MapModeConstants extends ConstantEnumBuilder
    {
        MapModeConstants()
        {
            super(MapModes.class, Integer.class);
            // Values run from 1 to 8, and 0 names no mapping mode. MM_TEXT is the only mode with y
            // growing downward.
            addConstant("MM_TEXT", MM_TEXT);
            addConstant("MM_LOMETRIC", MM_LOMETRIC);
            // The fixed-scale modes from MM_LOMETRIC to MM_TWIPS have y growing upward, so a y
            // coordinate changes sign against MM_TEXT. MM_HIMETRIC units are 0.01 mm, so 2540
            // units make one inch. MM_TWIPS takes 1440 units per inch.
            addConstant("MM_HIMETRIC", MM_HIMETRIC);
            addConstant("MM_LOENGLISH", MM_LOENGLISH);
            addConstant("MM_HIENGLISH", MM_HIENGLISH);
            addConstant("MM_TWIPS", MM_TWIPS);
            // Only MM_ISOTROPIC and MM_ANISOTROPIC take their scale from the window and viewport
            // extents. MM_ISOTROPIC keeps the x and y units equal.
            addConstant("MM_ISOTROPIC", MM_ISOTROPIC);
            addConstant("MM_ANISOTROPIC", MM_ANISOTROPIC);
        }
    }

    static
    {
        EnumBase.register(new MapModeConstants());
    }

    private MapModes() { }

    /**
     * <p>Each logical unit is mapped to one device pixel. Positive x is to the right; positive y is down.</p>
     **/
    public static final int MM_TEXT = 1;

    /**
     * <p>Each logical unit is mapped to 0.1 millimeter. Positive x is to the right; positive y is up.</p>
     **/
    public static final int MM_LOMETRIC = 2;

    /**
     * <p>Each logical unit is mapped to 0.01 millimeter. Positive x is to the right; positive y is up.</p>
     **/
    public static final int MM_HIMETRIC = 3;

    /**
     * <p>Each logical unit is mapped to 0.01 inch. Positive x is to the right; positive y is up.</p>
     **/
    public static final int MM_LOENGLISH = 4;

    /**
     * <p>Each logical unit is mapped to 0.001 inch. Positive x is to the right; positive y is up.</p>
     **/
    public static final int MM_HIENGLISH = 5;

    /**
     * <p>Each logical unit is mapped to one twentieth of a printer's point (1/1440 inch, also called a <strong>twip</strong>). Positive x is to the right; positive y is up.</p>
     **/
    public static final int MM_TWIPS = 6;

    /**
     * <p>Logical units are mapped to arbitrary units with Equal-scaled axes; one unit along the x-axis is equal to one unit along the y-axis. Use the {@link SetWindowExtEx} and {@link SetViewportExtEx} functions to specify the desired units and the orientation of the axes. GDI makes adjustments as necessary to ensure the x and y units remain the same size. (When the window extent is set, the viewport will be adjusted to keep the units isotropic.)</p>
     **/
    public static final int MM_ISOTROPIC = 7;

    /**
     * <p>Logical units are mapped to arbitrary units with arbitrarily scaled axes. Use the {@link SetWindowExtEx} and {@link SetViewportExtEx} functions to specify the units, orientation, and scaling.</p>
     **/
    public static final int MM_ANISOTROPIC = 8;
}
