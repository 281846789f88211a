/*
 * Supplies built-in defaults: a fixed font name, the system default color and size 20 for runs,
 * and a text style derived from such a run.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.records2.ProfileHelper;

class DefaultStyleFactory extends ProfileHelper
{
    public static final String getFontName()
    {
        return "Calibri";
    }

    public static FontSettings createDefaultRun()
    {
        FontSettings run = new FontSettings();

        run.setFontColor(SystemColors.getDefaultColor());
        run.setFontName(getFontName());
        run.setFontSize(20);

        return run;
    }

    public static TextStyle2 createDefaultStyle()
    {
        TextStyle2 style = new TextStyle2();
        style.setFontName(getFontName());

        FontSettings fontSettings = createDefaultRun();
        // The null test reads a second, identically built run. A run without a size would give the
        // style size 0.
        if (createDefaultRun().getFontSize() != null) {
            style.setFontSize(fontSettings.getFontSize().intValue());
        } else {
            style.setFontSize(0);
        }
        style.setFontColor(fontSettings.getFontColor());

        return style;
    }
}
