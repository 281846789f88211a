// Shared part of stand-ins of the bundled engine's page setups: the four page margins, in the unit
// of the page setup that holds them.
package com.belvovio.viewer.internal.support.base;

/**
 * The left, right, top and bottom margins of a page setup.
 */
public class PageMargins
{
    private double leftMargin;
    private double rightMargin;
    private double topMargin;
    private double bottomMargin;

    /**
     * Starts with the given margins.
     */
    protected PageMargins(final double left, final double right, final double top, final double bottom)
    {
        this.leftMargin = left;
        this.rightMargin = right;
        this.topMargin = top;
        this.bottomMargin = bottom;
    }

    /** Gets the left margin. */
    public double getLeftMargin()
    {
        return this.leftMargin;
    }

    /** Sets the left margin. */
    public void setLeftMargin(final double value)
    {
        this.leftMargin = value;
    }

    /** Gets the right margin. */
    public double getRightMargin()
    {
        return this.rightMargin;
    }

    /** Sets the right margin. */
    public void setRightMargin(final double value)
    {
        this.rightMargin = value;
    }

    /** Gets the top margin. */
    public double getTopMargin()
    {
        return this.topMargin;
    }

    /** Sets the top margin. */
    public void setTopMargin(final double value)
    {
        this.topMargin = value;
    }

    /** Gets the bottom margin. */
    public double getBottomMargin()
    {
        return this.bottomMargin;
    }

    /** Sets the bottom margin. */
    public void setBottomMargin(final double value)
    {
        this.bottomMargin = value;
    }

    /** Copies the four margins of another page setup. */
    protected void copyMargins(final PageMargins source)
    {
        this.leftMargin = source.leftMargin;
        this.rightMargin = source.rightMargin;
        this.topMargin = source.topMargin;
        this.bottomMargin = source.bottomMargin;
    }
}
