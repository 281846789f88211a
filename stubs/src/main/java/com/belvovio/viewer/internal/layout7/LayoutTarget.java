// Stand-in for a class of the bundled engine that cannot be built here: the page setup of a section (paper size, page size and margins in points).
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.support.base.PageMargins;

/**
 * Page setup of a section, in points.
 */
public class LayoutTarget extends PageMargins
{
    private int paperSize = 9;
    private double pageWidth = 612.0;
    private double pageHeight = 792.0;

    LayoutTarget()
    {
        super(72.0, 72.0, 72.0, 72.0);
    }

    /**
     * Sets the paper size: 0 A3, 1 A4, 7 Ledger, 9 Letter, 17 custom (width and height set apart).
     */
    public void setPaperSize(final int value)
    {
        this.paperSize = value;
        switch (value)
        {
            case 0:
                this.pageWidth = 841.9;
                this.pageHeight = 1190.55;
                break;
            case 1:
                this.pageWidth = 595.3;
                this.pageHeight = 841.9;
                break;
            case 7:
                this.pageWidth = 1224.0;
                this.pageHeight = 792.0;
                break;
            case 9:
                this.pageWidth = 612.0;
                this.pageHeight = 792.0;
                break;
            default:
                break;
        }
    }

    /**
     * Gets the page width.
     */
    public double getPageWidth()
    {
        return this.pageWidth;
    }

    /**
     * Sets the page width.
     */
    public void setPageWidth(final double value)
    {
        this.pageWidth = value;
    }

    /**
     * Gets the page height.
     */
    public double getPageHeight()
    {
        return this.pageHeight;
    }

    /**
     * Sets the page height.
     */
    public void setPageHeight(final double value)
    {
        this.pageHeight = value;
    }

    void copyTo(final LayoutTarget target)
    {
        target.paperSize = this.paperSize;
        target.pageWidth = this.pageWidth;
        target.pageHeight = this.pageHeight;
        target.copyMargins(this);
    }

    @Override
    public String toString()
    {
        return "PageSetup[" + this.pageWidth + "x" + this.pageHeight + ", paper " + this.paperSize + "]";
    }
}
