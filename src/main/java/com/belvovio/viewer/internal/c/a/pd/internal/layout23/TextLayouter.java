/*
 * Measures text with a 1x1 buffered canvas and breaks text into TextLine objects. wrapText breaks
 * by single characters, while the abstract split and fitText leave line breaking and line widening
 * to subclasses. Each measurement goes through the canvas held by this layouter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.TempFontManager;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class TextLayouter {

    /**
     * The canvas is used only to measure text, never to show it, so a single pixel is enough.
     */
    private final Canvas2 measurer = Canvas2.createBuffered(new BitmapImage2(1, 1));

    protected TextLayouter() {
        measurer.applyDefaults(Color2.getDefault().getBrush());
    }

    public SizeF2 measure(String text, FontSettings font) {
        // The text and smoothing hints are set again before each measurement, so the result does
        // not depend on other settings made on the canvas.
        measurer.setTextHint(3);
        measurer.setSmoothing(4);
        // Passes 1000 as the layout width for the measurement.
        return measurer.measureString(text, font, 1000, StringFormat2.createGenericTypographic());
    }

    public SizeF2 measure(String text, DrRectangle font) {
        // The font manager lasts only for one measurement and is disposed in finally, even when
        // resolving or measuring throws.
        final TempFontManager tempFontManager = new TempFontManager();
        try {
            return measure(text, FontResolver.resolveFont(font, tempFontManager));
        } finally {
            if (tempFontManager != null) {
                tempFontManager.dispose();
            }
        }
    }

    // Breaks the text character by character into lines that fit the given width.
    protected TextLine[] wrapText(String source, float width, DrColor color, DrRectangle font) {
        // Each line is measured before the next character is added, and the loop stops once the
        // width is reached, so a line can end with the character that takes it to the limit or
        // past it. With width 10 and characters each 4 wide, the widths go 0, 4, 8, 12, so the
        // line takes three characters.
        final GenericList<TextLine> result = new GenericList<TextLine>();
        while (source.length() > 0) {
            String line = StringHelper.EMPTY;
            int i;
            for (i = 0; measure(line, font).getWidth() < width && i != source.length(); line = StringHelper.concat(line, CharHelper.toString(source.charAt(i++)))) {
            }
            // trimEnd removes trailing spaces from the stored line, but the remainder keeps its
            // leading spaces for the next line.
            result.addItem(new TextLine(color, font, StringHelper.trimEnd(line), this));
            source = source.substring(i);
        }
        final TextLine[] lines = new TextLine[result.size()];
        result.toArray(lines);
        return lines;
    }

    /**
     * Subclasses break text into lines no wider than width, each built from the given color and
     * font.
     */
    public abstract TextLine[] split(String text, float width, DrColor color, DrRectangle font);

    /**
     * Subclasses return the line's text changed so that it fits the given width.
     */
    public abstract String fitText(TextLine line, float width);
}
