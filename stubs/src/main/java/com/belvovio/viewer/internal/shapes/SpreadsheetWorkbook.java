// Stand-in for an absent class of the bundled engine: a workbook loaded with poi/poi-ooxml (XLS, XLSX, XLSM, XLT, XLTX), or plainly from ODS, Excel 2003 XML, CSV and TSV.
package com.belvovio.viewer.internal.shapes;

import java.io.InputStream;

/**
 * A loaded workbook.
 */
public class SpreadsheetWorkbook extends Workbook2
{
    /**
     * Creates an empty workbook.
     */
    public SpreadsheetWorkbook()
    {
        super();
    }

    /**
     * Loads a workbook.
     *
     * @throws SpreadsheetException code 8 when the password is missing or wrong, 4 when the format
     *           is not read, 20 when the file is damaged
     */
    public SpreadsheetWorkbook(final InputStream stream, final WorkbookLoadSettings settings) throws java.io.IOException
    {
        super();
        CellsLoader.load(this, stream.readAllBytes(), settings);
    }
}
