// Stand-in for a class of the bundled engine that cannot be built here: renders the pages of a sheet as the page breaks fall.
package com.belvovio.viewer.internal.shapes;

/**
 * Pages of a sheet split by the printable size of the paper.
 */
public class PageRenderer5 extends SheetPageRenderer
{
    /**
     * Lays out the pages of a sheet.
     */
    public PageRenderer5(final Worksheet2 sheet, final SheetImageOptions options)
    {
        super(sheet, options);
    }
}
