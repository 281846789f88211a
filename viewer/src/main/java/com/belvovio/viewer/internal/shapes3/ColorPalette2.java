package com.belvovio.viewer.internal.shapes3;

public interface ColorPalette2
{
    /// &lt;summary&gt;
    /// Get colors array.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The colors values array used as palette.&lt;/value&gt;
    float[] getColors();

    /**
     * The count is a signed byte, so at most 127 colors can be reported as a positive count.
     */
    byte getColorCount();
}
