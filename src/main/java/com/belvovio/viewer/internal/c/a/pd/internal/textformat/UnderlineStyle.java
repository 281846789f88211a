/*
 * Defines eighteen integer codes for underline styles, 0 to 17, each one more than the one before,
 * and registers a display name for each with EnumBase. As a final class with a private
 * constructor, it serves only as a holder of these constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class UnderlineStyle extends EnumBase {
    /**
     * None is 0, so an int field holding one of these codes that was never assigned reads as None.
     */
    public static final int None = 0;

    public static final int Words = None + 1;

    public static final int Single = Words + 1;

    public static final int Double = Single + 1;

    public static final int Heavy = Double + 1;

    public static final int Dotted = Heavy + 1;

    public static final int HeavyDotted = Dotted + 1;

    public static final int Dashed = HeavyDotted + 1;

    public static final int HeavyDashed = Dashed + 1;

    /**
     * Tracing the chain, LongDashed is 9 and HeavyWavy is 16.
     */
    public static final int LongDashed = HeavyDashed + 1;

    public static final int HeavyLongDashed = LongDashed + 1;

    public static final int DotDash = HeavyLongDashed + 1;

    public static final int HeavyDotDash = DotDash + 1;

    public static final int DotDotDash = HeavyDotDash + 1;

    public static final int HeavyDotDotDash = DotDotDash + 1;

    public static final int Wavy = HeavyDotDotDash + 1;

    public static final int HeavyWavy = Wavy + 1;

    /**
     * Last code, 17.
     */
    public static final int DoubleWavy = HeavyWavy + 1;

    private UnderlineStyle() {
    }

    // Register the value names.
    static {
        // Each constant is qualified with the class name here; a constant added above has no
        // registered name until a line is added to this block.
        EnumBase.<UnderlineStyle>register(new EnumBase.EnumBuilder(UnderlineStyle.class, Integer.class) {{
            this.addValue("None", Long.valueOf(UnderlineStyle.None));
            this.addValue("Words", Long.valueOf(UnderlineStyle.Words));
            this.addValue("Single", Long.valueOf(UnderlineStyle.Single));
            this.addValue("Double", Long.valueOf(UnderlineStyle.Double));
            this.addValue("Heavy", Long.valueOf(UnderlineStyle.Heavy));
            this.addValue("Dotted", Long.valueOf(UnderlineStyle.Dotted));
            this.addValue("HeavyDotted", Long.valueOf(UnderlineStyle.HeavyDotted));
            this.addValue("Dashed", Long.valueOf(UnderlineStyle.Dashed));
            this.addValue("HeavyDashed", Long.valueOf(UnderlineStyle.HeavyDashed));
            this.addValue("LongDashed", Long.valueOf(UnderlineStyle.LongDashed));
            this.addValue("HeavyLongDashed", Long.valueOf(UnderlineStyle.HeavyLongDashed));
            this.addValue("DotDash", Long.valueOf(UnderlineStyle.DotDash));
            this.addValue("HeavyDotDash", Long.valueOf(UnderlineStyle.HeavyDotDash));
            this.addValue("DotDotDash", Long.valueOf(UnderlineStyle.DotDotDash));
            this.addValue("HeavyDotDotDash", Long.valueOf(UnderlineStyle.HeavyDotDotDash));
            this.addValue("Wavy", Long.valueOf(UnderlineStyle.Wavy));
            this.addValue("HeavyWavy", Long.valueOf(UnderlineStyle.HeavyWavy));
            this.addValue("DoubleWavy", Long.valueOf(UnderlineStyle.DoubleWavy));
        }});
    }
}
