/*
 * FontResolver options for the Pptx save format, with a default resolution of 192 and a null
 * colorMode. Nothing in this class assigns enabled, hidden or bold, so they keep Java's false
 * default, and the getters only read the fields.
 */
package com.belvovio.viewer.internal.pdf;

public class PptxRenderOptions extends FontResolver
{
    private int resolution;
    private PageSettings colorMode;
    private boolean enabled;
    private boolean hidden;
    private boolean bold;

    public PptxRenderOptions()
    {
        this.resolution = 192;
        this.colorMode = null;
        this.saveFormat = SaveFormat.Pptx;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public final int getResolution()
    {
        return this.resolution;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public final boolean isBold()
    {
        return this.bold;
    }

    public final PageSettings getColorMode()
    {
        return this.colorMode;
    }
}
