/*
 * Holds the switch visitBegin reads before filling the page background.
 */
package com.belvovio.viewer.internal.common.ported.render.internal.drawing;

public class RenderOptions
{
    private boolean useTextClipping;

    public boolean isUseTextClipping()
    {
        return useTextClipping;
    }
}
