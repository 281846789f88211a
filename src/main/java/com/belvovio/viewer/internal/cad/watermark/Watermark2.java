package com.belvovio.viewer.internal.cad.watermark;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Holds the watermark text lines, font name and X/Y offsets. Values come either from createDefault
 * or from configure, which overwrites all four at once.
 */
public class Watermark2 {
    /**
     * Gets or sets the multiline text to display as a watermark.
     */
    private String[] lines;

    /**
     * Gets or sets the font name used for the watermark. Default is "Arial".
     */
    private String fontName;

    private float offsetX;

    private float offsetY;

    public final String[] getLines() {
        return lines;
    }

    public final String getFontName() {
        return fontName;
    }

    /**
     * Returns default watermark.
     *
     * @return Watermark with default settings.
     */
    public static Watermark2 createDefault() {
        Watermark2 w = new Watermark2();
        w.lines = new String[3];
        w.lines[0] = "Evaluation only.";
        w.lines[1] = "Created with Aspose.CAD.";
        w.lines[2] = Strings.format("Copyright 2016-{0} Example Vendor Inc.", new Object[]{IntFormatter.format(DateTimeNow.now().getYear(), "G")});
        w.fontName = "Arial";
        w.offsetX = 0;
        w.offsetY = 0;
        return w;
    }

    /**
     * Configures the watermark.
     *
     * @param lines     New text to display as a watermark.
     * @param fontName  Font name used for the watermark.
     * @param offsetX   Offset X.
     * @param offsetY   New offset Y.
     */
    public final void configure(String[] lines, String fontName, float offsetX, float offsetY) {
        // The caller's array is stored directly, so later changes the caller makes to it show
        // through getLines.
        this.lines = lines;
        this.fontName = fontName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
