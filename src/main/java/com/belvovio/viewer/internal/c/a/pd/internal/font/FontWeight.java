package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 Weight of a font describes its stroke thickness.
*/
final class FontWeight extends EnumBase
{
    /** Unspecified weight.*/
    public static final int dontCare = 0;
    /** Ultra-light weight (100).*/
    public static final int thin = 100;
    /** Extra-light weight (200).*/
    public static final int extraLight = 200;
    /** Light weight (300).*/
    public static final int light = 300;
    /** Normal weight (400).*/
    public static final int normal = 400;
    /** Normal weight (400).*/
    public static final int regular = 400;
    /** Medium weight (500, higher weight than Normal).*/
    public static final int medium = 500;
    /** Semi-bold weight (600).*/
    public static final int semibold = 600;
    /** Bold weight (700).*/
    public static final int bold = 700;
    /** Extra-bold weight (800).*/
    public static final int extraBold = 800;
    /** Extra-bold weight (800).*/
    public static final int ultraBold = 800;
    /** Black weight (900).*/
    public static final int heavy = 900;

    /**
     * Registers name/value pairs that must stay in step with the constants above. Normal and
     * Regular share 400, and ExtraBold and UltraBold share 800, so a value alone cannot tell which
     * name was meant.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumBuilder(FontWeight.class, Integer.class)
        {
            {
                addValue("DontCare", 0L);
                addValue("Thin", 100L);
                addValue("ExtraLight", 200L);
                addValue("Light", 300L);
                addValue("Normal", 400L);
                addValue("Regular", 400L);
                addValue("Medium", 500L);
                addValue("Semibold", 600L);
                addValue("Bold", 700L);
                addValue("ExtraBold", 800L);
                addValue("UltraBold", 800L);
                addValue("Heavy", 900L);
            }
        });
    }

    /**
     * Only constants are exposed, so no instances are created.
     */
    private FontWeight()
    {
    }
}
