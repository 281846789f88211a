// Stand-in for an absent class of the bundled engine: how a workbook is loaded (format code and password).
package com.belvovio.viewer.internal.shapes;

/**
 * Load settings. Format codes: 1 CSV, 5 XLS, 6 XLSX, 11 TSV, 14 ODS, 15 Excel 2003 XML, 16 XLSB.
 */
public class WorkbookLoadSettings
{
    final int format;
    String password;
    boolean parsingFormulaOnOpen;

    /**
     * Creates load settings for a format code.
     */
    public WorkbookLoadSettings(final int format)
    {
        this.format = format;
    }

    /** Sets whether formulas are parsed on load. */
    public void setParsingFormulaOnOpen(final boolean value)
    {
        this.parsingFormulaOnOpen = value;
    }

    /** Sets the password. */
    public void setPassword(final String value)
    {
        this.password = value;
    }
}
