// Stand-in for a class of the bundled engine that cannot be built here: a worksheet (see WorksheetBase, which holds its cells and settings).
package com.belvovio.viewer.internal.shapes;

/**
 * A worksheet.
 */
public class Worksheet2 extends WorksheetBase
{
    Worksheet2(final Workbook2 workbook, final String name)
    {
        super(workbook, name);
    }
}
