package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Paper source codes. No constant is defined for 0, 12 or 13. Custom is 257, above the 256
 * threshold in PaperSource.getKind, so every raw kind from 256 upward reads back as Custom. A new
 * code must stay below 256, or getKind will hide it as Custom.
 */
@Marker
public final class PaperSourceType extends EnumBase {

    /// Specifies the upper paper source of the printer.
    public static final int Upper = 1;
    /// Specifies the lower paper source of the printer.
    public static final int Lower = 2;
    /// Specifies the middle paper source of the printer.
    public static final int Middle = 3;
    /// Specifies the manual paper source of the printer.
    public static final int Manual = 4;
    /// Specifies the envelope paper source of the printer.
    public static final int Envelope = 5;
    /// Specifies the manual paper feed of the printer.
    public static final int ManualFeed = 6;
    /// Specifies the automatic paper feed of the printer.
    public static final int AutomaticFeed = 7;
    /// Specifies the tractor paper feed of the printer.
    public static final int TractorFeed = 8;
    /// Specifies the small format paper feed of the printer.
    public static final int SmallFormat = 9;
    /// Specifies the large format paper feed of the printer.
    public static final int LargeFormat = 10;
    /// Specifies the large capacity paper feed of the printer.
    public static final int LargeCapacity = 11;
    /// Specifies the cassette paper source provided by the printer.
    public static final int Cassette = 14;
    /// Specifies the form source of the printer.
    public static final int FormSource = 15;
    /// User-defined paper source.
    public static final int Custom = 257;

    static {
        // Listed alphabetically, not by value. Every string must match its field name exactly, and
        // a constant left out here has no registered name.
        EnumBase.register(new EnumBase.PlainEnumInfo(PaperSourceType.class, Integer.class) {
            {
                addConstant("AutomaticFeed", AutomaticFeed);
                addConstant("Cassette", Cassette);
                addConstant("Custom", Custom);
                addConstant("Envelope", Envelope);
                addConstant("FormSource", FormSource);
                addConstant("LargeCapacity", LargeCapacity);
                addConstant("LargeFormat", LargeFormat);
                addConstant("Lower", Lower);
                addConstant("Manual", Manual);
                addConstant("ManualFeed", ManualFeed);
                addConstant("Middle", Middle);
                addConstant("SmallFormat", SmallFormat);
                addConstant("TractorFeed", TractorFeed);
                addConstant("Upper", Upper);
            }
        });
    }

}
