package com.belvovio.viewer.internal.visio;

/**
 * 12700 EMUs per point is 914400 EMUs per inch divided by 72 points. At 60000 angle units per
 * degree, 90 degrees is 5400000, and at a percentage scale of 100000, 50% is 50000.
 */
class ExcelConstants {

    /// <summary>
    /// Symbols for Era Date patterns.
    /// </summary>
    final static char[] eraSymbols = {(char) 0x5E73, (char) 0x6210};
    /// <summary>
    /// Symbols for AM Time patterns.
    /// </summary>
    final static char[] amSymbols = {(char) 0x4E0A, (char) 0x5348};
    /// <summary>
    /// Symbols for PM Time patterns.
    /// </summary>
    final static char[] pmSymbols = {(char) 0x4E0B, (char) 0x5348};
    /// <summary>
    /// TRUE value.
    /// </summary>
    static Object trueValue = true;
    /// <summary>
    /// FALSE value.
    /// </summary>
    static Object falseValue = false;
    /// <summary>
    /// zero value.
    /// </summary>
    static Object zeroValue = 0;
    /// <summary>
    /// zero double value.
    /// </summary>
    static Object zeroDouble = 0.0;
    /// <summary>
    /// one double value.
    /// </summary>
    static Object oneDouble = 1.0;
    /// <summary>
    /// (-1) value.
    /// </summary>
    static Object minusOneValue = (-1);
    /// <summary>
    /// EMUs in one point.
    /// </summary>
    static double emuPerPoint = (double) 12700D;
    /// <summary>
    /// Angle units per degree.
    /// </summary>
    static int angleUnitsPerDegree = 60000;
    /// <summary>
    /// Percentage scale.
    /// </summary>
    static int percentScale = 100000;

    /// <summary>
    /// Excel 1900 Epoch.
    /// </summary>
    final static CalendarDate excel1900Epoch = new CalendarDate(1900, 3, 1);
    /// <summary>
    /// Excel 1904 Epoch.
    /// </summary>
    final static CalendarDate excel1904Epoch = new CalendarDate(1904, 1, 1);
    /**
     * Base date for serial day numbers, one day before excelEpochAlt.
     */
    final static CalendarDate excelEpoch = new CalendarDate(1899, 12, 30);
    /// <summary>
    /// Excel alternate Epoch.
    /// </summary>
    final static CalendarDate excelEpochAlt = new CalendarDate(1899, 12, 31);
}
