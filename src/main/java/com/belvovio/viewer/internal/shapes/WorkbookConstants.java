/*
 * Holds shared constants: character arrays, boxed values, row-height limits, calendar dates, and
 * two flags read from a comma-separated option list in a system property. The flags are computed
 * once, when the class loads, so later changes to the property have no effect.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemProperties;

class WorkbookConstants {

    // CJK era name and AM/PM designators
    final static char[] eraNames = { 0x5e73, 0x6210 };

    final static char[] amNames = { 0x4e0a, 0x5348 };

    final static char[] pmNames = { 0x4e0b, 0x5348 };
    final static double[] zeroDoubles = new double[] {0, 0};

    static Object TRUE_VALUE = true;
    static Object FALSE_VALUE = false;
    static Object ZERO_INT = 0;
    static Object ZERO_DOUBLE = 0D;
    static Object ONE_DOUBLE = 1D;
    static Object MINUS_ONE = -1;
    static int defaultRowHeightLimit = 60000;
    static int maxRowHeightLimit = 100000;

    final static CalendarDate dateSystem1900 = new CalendarDate(1900, 3, 1);
    final static CalendarDate dateSystem1904 = new CalendarDate(1904, 1, 1);
    final static CalendarDate dateBase1899Dec30 = new CalendarDate(1899, 12, 30);
    final static CalendarDate dateBase1899Dec31 = new CalendarDate(1899, 12, 31);
    final static CalendarDate dateBase1980 = new CalendarDate(1980, 1, 1);

    /**
     * memoryPreference is 1 when the option list contains MemoryPreference, and 0 otherwise,
     * including when the property is absent.
     */
    public final static int memoryPreference = containsOption(SystemProperties.getProperty("Aspose.Cells.Options"), "MemoryPreference") ? 1 : 0;
    public final static boolean multiThreadReading = containsOption(SystemProperties.getProperty("Aspose.Cells.Options"), "MultiThreadReading");

    // Checks whether the comma-separated option list contains the given key
    private static boolean containsOption(String optionsArgs, String key) {
        // A missing property yields false for every key.
        if (optionsArgs == null) return false;

        // Wrapping both strings in commas matches whole tokens only. "A,MemoryPreference" becomes
        // ",A,MemoryPreference," and matches, while "MemoryPreferenceX" does not, and spaces
        // around commas also prevent a match.
        optionsArgs = "," + optionsArgs + ",";
        key = "," + key + ",";
        
        return optionsArgs.indexOf(key) > -1;
    }
}
