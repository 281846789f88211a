// Stand-in for an absent class of the bundled engine: how a range of cells is copied.
package com.belvovio.viewer.internal.bundled.api.shapes;

/**
 * Options of copying a range: mode 0 copies values and formats.
 */
public class RangeCopyOptions
{
    private int mode;

    /**
     * Creates options.
     */
    public RangeCopyOptions()
    {
    }

    /** Sets the copy mode. */
    public void setMode(final int value)
    {
        this.mode = value;
    }
}
