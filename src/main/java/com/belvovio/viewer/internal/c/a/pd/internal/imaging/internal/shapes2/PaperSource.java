/*
 * Declares paper source codes as int constants 0 to 13 and registers their display names with
 * EnumBase when the class loads, using the same nested-builder pattern. The private constructor
 * leaves only the constants for callers to use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PaperSource extends EnumBase {

    /**
     * Maps each of the fourteen display names to its constant, one addConstant call per value.
     */
    private static final class PaperSourceInfo extends EnumBase.ConstantEnumBuilder {
        PaperSourceInfo() {
            super(PaperSource.class, Integer.class);
            addConstant("AutomaticSheetFeed", AUTOMATIC_SHEET_FEED);
            addConstant("DefaultBin", DEFAULT_BIN);
            addConstant("EnvelopeFeed", ENVELOPE_FEED);
            addConstant("FormSource", FORM_SOURCE);
            addConstant("LargeCapacityBin", LARGE_CAPACITY_BIN);
            addConstant("LargeFormatBin", LARGE_FORMAT_BIN);
            addConstant("LowerBin", LOWER_BIN);
            addConstant("ManualEnvelopeFeed", MANUAL_ENVELOPE_FEED);
            addConstant("ManualFeed", MANUAL_FEED);
            addConstant("MiddleBin", MIDDLE_BIN);
            addConstant("PaperCassette", PAPER_CASSETTE);
            addConstant("SmallFormatBin", SMALL_FORMAT_BIN);
            addConstant("TractorFeed", TRACTOR_FEED);
            addConstant("UpperBin", UPPER_BIN);
        }
    }

    private PaperSource() {
    }

    static {
        // This block appears before the constant declarations, but those fields are compile-time
        // constants. Their values are therefore already fixed when the builder reads them.
        EnumBase.register(new PaperSourceInfo());
    }

    /**
     * Values run contiguously from 0 to 13, following the alphabetical order of the display names.
     */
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
}
