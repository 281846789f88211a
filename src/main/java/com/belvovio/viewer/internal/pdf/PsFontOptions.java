/*
 * FontResolver options for the Ps save format, which default to embedded fonts in "TTF" format.
 */
package com.belvovio.viewer.internal.pdf;

public class PsFontOptions extends FontResolver
{
    private boolean embed;
    private String format;

    public PsFontOptions()
    {
        this.embed = true;
        this.format = "TTF";
        this.saveFormat = SaveFormat.Ps;
    }
}
