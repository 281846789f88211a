package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Enumeration of horizontal alignment styles.
 */
public final class HorizontalAlignment extends EnumBase {
    /**
     * Horizontal alignment to left
     */
    public static final int Left = 0;
    /**
     * Horizontal alignment to center
     */
    public static final int Center = 1;
    /**
     * Horizontal alignment to right
     */
    public static final int Right = 2;
    /**
     * Horizontal alignment justified.
     */
    public static final int Justified = 3;
    /**
     * Horizontal alignment justified low.
     */

    public static final int JustifiedLow = 4;
    /**
     * Horizontal alignment distributed
     */

    public static final int Distributed = 5;
    /**
     * Horizontal alignment thai distributed.
     */

    public static final int ThaiDistributed = 6;

    /**
     * Values 0 through 6 are explicit literals. Left is 0, so an uninitialised int field reads as
     * Left.
     */
    private HorizontalAlignment() {
    }

    // Register the value names.
    static {
        // Registered names match the constant names, one per value. Nothing checks that a stored
        // int lies in 0..6.
        EnumBase.<HorizontalAlignment>register(new EnumBase.EnumBuilder(HorizontalAlignment.class, Integer.class) {{
            this.addValue("Left", Long.valueOf(Left));
            this.addValue("Center", Long.valueOf(Center));
            this.addValue("Right", Long.valueOf(Right));
            this.addValue("Justified", Long.valueOf(Justified));
            this.addValue("JustifiedLow", Long.valueOf(JustifiedLow));
            this.addValue("Distributed", Long.valueOf(Distributed));
            this.addValue("ThaiDistributed", Long.valueOf(ThaiDistributed));
        }});
    }
}
