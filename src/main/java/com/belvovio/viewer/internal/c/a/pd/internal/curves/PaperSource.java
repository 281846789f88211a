/*
 * Defines paper source codes as int constants from 0 to 13 and registers each one with a display
 * name through EnumBase, so the values can be named and looked up like enum members. The private
 * constructor means the class is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PaperSource extends EnumBase
{
    private PaperSource()
    {
    }

    public static final int AUTOMATIC_SHEET_FEED = 0;
    public static final int DEFAULT_BIN = 1;
    public static final int ENVELOPE_FEED = 2;
    public static final int FORM_SOURCE = 3;
    public static final int LARGE_CAPACITY_BIN = 4;
    public static final int LARGE_FORMAT_BIN = 5;
    public static final int LOWER_BIN = 6;
    public static final int MANUAL_ENVELOPE_FEED = 7;
    public static final int MANUAL_FEED = 8;
    public static final int MIDDLE_BIN = 9;
    public static final int PAPER_CASSETTE = 10;
    public static final int SMALL_FORMAT_BIN = 11;
    public static final int TRACTOR_FEED = 12;
    public static final int UPPER_BIN = 13;

    /**
     * Runs once when the class loads, and the anonymous EnumBuilder's instance initializer adds
     * each name/value pair. A constant added above needs its own addValue line here, or it has no
     * registered name.
     */
    static
    {register(new EnumBuilder(PaperSource.class, Integer.class)
    {
        {
            addValue("AutomaticSheetFeed", AUTOMATIC_SHEET_FEED);
            addValue("DefaultBin", DEFAULT_BIN);
            addValue("EnvelopeFeed", ENVELOPE_FEED);
            addValue("FormSource", FORM_SOURCE);
            addValue("LargeCapacityBin", LARGE_CAPACITY_BIN);
            addValue("LargeFormatBin", LARGE_FORMAT_BIN);
            addValue("LowerBin", LOWER_BIN);
            addValue("ManualEnvelopeFeed", MANUAL_ENVELOPE_FEED);
            addValue("ManualFeed", MANUAL_FEED);
            addValue("MiddleBin", MIDDLE_BIN);
            addValue("PaperCassette", PAPER_CASSETTE);
            addValue("SmallFormatBin", SMALL_FORMAT_BIN);
            addValue("TractorFeed", TRACTOR_FEED);
            addValue("UpperBin", UPPER_BIN);
        }
    });
    }
}
