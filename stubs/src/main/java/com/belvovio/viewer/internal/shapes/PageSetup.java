// Stand-in for an absent class of the bundled engine: the page setup of a sheet (margins in centimetres, print area, fit to pages, grid lines, headings).
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.support.base.PageMargins;

/**
 * Page setup of a sheet. Margins are in centimetres; the paper is Letter, portrait.
 */
public class PageSetup extends PageMargins
{
    private double headerMargin = 0.76;
    private double footerMargin = 0.76;
    String printArea;
    int fitToPagesWide;
    int fitToPagesTall;
    boolean printGridlines;
    boolean printHeadings;
    int printComments = 1;
    double paperWidth = 8.5;
    double paperHeight = 11.0;

    PageSetup()
    {
        super(1.78, 1.78, 1.91, 1.91);
    }

    /** Gets the header margin. */
    public double getHeaderMargin()
    {
        return this.headerMargin;
    }

    /** Gets the footer margin. */
    public double getFooterMargin()
    {
        return this.footerMargin;
    }

    /** Gets the print area. */
    public String getPrintArea()
    {
        return this.printArea;
    }

    /** Sets the print area (A1 addresses separated by commas), or clears it with null or "". */
    public void setPrintArea(final String value)
    {
        this.printArea = value == null || value.isEmpty() ? null : value.replace("$", "");
    }

    /** Fits the print on the given number of pages across and down. */
    public void setFitToPages(final int wide, final int tall)
    {
        this.fitToPagesWide = wide;
        this.fitToPagesTall = tall;
    }

    /** Sets whether grid lines are printed. */
    public void setPrintGridlines(final boolean value)
    {
        this.printGridlines = value;
    }

    /** Sets whether row and column headings are printed. */
    public void setPrintHeadings(final boolean value)
    {
        this.printHeadings = value;
    }

    /** Sets how comments print: 0 in place, 1 not at all. */
    public void setPrintComments(final int value)
    {
        this.printComments = value;
    }

    /** Settles the page settings before rendering: margins are kept within the paper. */
    public void fitMarginsToPaper()
    {
        final double maxHorizontal = this.paperWidth * 2.54 / 2 - 0.5;
        final double maxVertical = this.paperHeight * 2.54 / 2 - 0.5;
        this.setLeftMargin(Math.max(0, Math.min(this.getLeftMargin(), maxHorizontal)));
        this.setRightMargin(Math.max(0, Math.min(this.getRightMargin(), maxHorizontal)));
        this.setTopMargin(Math.max(0, Math.min(this.getTopMargin(), maxVertical)));
        this.setBottomMargin(Math.max(0, Math.min(this.getBottomMargin(), maxVertical)));
    }

    /** Copies the settings of another sheet. */
    public void copy(final PageSetup source, final CopyContext context)
    {
        this.copyMargins(source);
        this.headerMargin = source.headerMargin;
        this.footerMargin = source.footerMargin;
        this.printArea = source.printArea;
        this.fitToPagesWide = source.fitToPagesWide;
        this.fitToPagesTall = source.fitToPagesTall;
        this.printGridlines = source.printGridlines;
        this.printHeadings = source.printHeadings;
        this.printComments = source.printComments;
        this.paperWidth = source.paperWidth;
        this.paperHeight = source.paperHeight;
    }

    /** Printable width in points. */
    float printableWidth()
    {
        return (float) Math.max(72, this.paperWidth * 72 - (this.getLeftMargin() + this.getRightMargin()) / 2.54 * 72);
    }

    /** Printable height in points. */
    float printableHeight()
    {
        return (float) Math.max(72, this.paperHeight * 72 - (this.getTopMargin() + this.getBottomMargin()) / 2.54 * 72);
    }
}
