// Stand-in for an absent class of the bundled engine: the page setup of a section.
package com.belvovio.viewer.internal.layout7;

/**
 * Page setup of a section, in points.
 */
public class PageSetup extends LayoutTarget
{
    PageSetup()
    {
        super();
    }

    /**
     * Sets the paper size code.
     */
    public void pu(final int value)
    {
        this.setPaperSize(value);
    }

    /**
     * Sets the page width.
     */
    public void fN(final double value)
    {
        this.setPageWidth(value);
    }

    /**
     * Sets the page height.
     */
    public void fO(final double value)
    {
        this.setPageHeight(value);
    }

    /**
     * Gets the page width.
     */
    public double giB()
    {
        return this.getPageWidth();
    }
}
