// Stand-in for an absent class of the bundled engine: options of fitting column widths to their text.
package com.belvovio.viewer.internal.c.a.c;

/**
 * Options of fitting columns.
 */
public class AutoFitterOptions
{
    private boolean ignoreHidden;

    /**
     * Creates options.
     */
    public AutoFitterOptions()
    {
    }

    /** Sets whether hidden rows and columns are left out. */
    public void setIgnoreHidden(final boolean value)
    {
        this.ignoreHidden = value;
    }

    /** Gets whether hidden rows and columns are left out. */
    public boolean isIgnoreHidden()
    {
        return this.ignoreHidden;
    }
}
