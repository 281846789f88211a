package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.TextAlignment2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

/**
 * Despite its name, createFont returns a SizeF2 rather than a font object.
 */
public interface FontProvider extends Task {
    /**
     * @param fontName   font name
     * @param size       font size
     * @param fontFamily font to use
     * @return the resulting size
     */
    public SizeF2 createFont(String fontName, float size, FontSpec fontFamily);

    /**
     * Aligns text in a layout box.
     *
     * @param text          Text to align
     * @param font          FontSpec used
     * @param layoutBox     A layout box to align text in
     * @param textAlignment Required text alignment
     */
    RectangleF2[] layoutText(String text, FontSpec font, RectangleF2 layoutBox, TextAlignment2 textAlignment);
}
