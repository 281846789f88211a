package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Enumeration of vertical alignment styles.
 */
public final class VerticalAlignment extends EnumBase {
    /**
     * Vertical alignment to top
     */
    public static final int Top = 0;
    /**
     * Vertical alignment to center
     */
    public static final int Center = 1;
    /**
     * Vertical alignment to bottom
     */
    public static final int Bottom = 2;
    /**
     * Vertical alignment justified.
     */
    public static final int Justified = 3;

    /**
     * Vertical alignment distributed.
     */
    public static final int Distributed = 4;

    /**
     * Values 0 through 4 are explicit literals, not chained. Top is 0, so an uninitialised int
     * field reads as Top.
     */
    private VerticalAlignment() {
    }

    // Register the value names.
    static {
        // Registered names match the constant names. Nothing checks that a stored int lies in
        // 0..4.
        EnumBase.<VerticalAlignment>register(new EnumBase.EnumBuilder(VerticalAlignment.class, Integer.class) {{
            this.addValue("Top", Long.valueOf(Top));
            this.addValue("Center", Long.valueOf(Center));
            this.addValue("Bottom", Long.valueOf(Bottom));
            this.addValue("Justified", Long.valueOf(Justified));
            this.addValue("Distributed", Long.valueOf(Distributed));
        }});
    }
}
