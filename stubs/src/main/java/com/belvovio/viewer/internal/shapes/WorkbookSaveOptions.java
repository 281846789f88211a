// Stand-in for an absent class of the bundled engine: options of saving the active sheet of a workbook.
package com.belvovio.viewer.internal.shapes;

/**
 * Options of saving a workbook.
 */
public class WorkbookSaveOptions
{
    final int saveFormat;

    WorkbookSaveOptions(final int saveFormat)
    {
        this.saveFormat = saveFormat;
    }
}
