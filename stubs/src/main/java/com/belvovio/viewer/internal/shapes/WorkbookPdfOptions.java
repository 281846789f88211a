// Stand-in for an absent class of the bundled engine: options of rendering a workbook to PDF.
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;

/**
 * Options of saving a workbook as PDF.
 */
public class WorkbookPdfOptions extends ImageOptions
{
    private int optimizationType;

    /**
     * Creates options.
     */
    public WorkbookPdfOptions()
    {
        super();
    }

    /** Sets the optimization: 0 standard, 1 minimum size. */
    public void setOptimizationType(final int value)
    {
        this.optimizationType = value;
    }
}
