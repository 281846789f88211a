package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.Color;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.Font;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.core.markup.html.internal.fontloading.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.markup.html.internal.style.Color2;
import com.belvovio.viewer.internal.core.markup.html.internal.style.TextFont;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Base instance for different measurement systems.
 */
public abstract class TextMeasurer2 {
    protected TextMeasurer2() {
        // A 1×1 bitmap is enough because this surface is only used to measure text, never to draw.
        this.surface = Canvas2.fromImage(new Bitmap2(1, 1));
        this.surface.setState(Color.surfaceColor());
    }

    private final Canvas2 surface;

    /**
     * @param text Text to check.
     * @param font Selected font of the text block.
     * @return Boundaries of the text string.
     */
    public RenderState measure(String text, Font font) {
        this.surface.setStyle(3);
        this.surface.setTextMode(4);
        return this.surface.measureTextAtPaint(text, font, 1000, StringFormat2.createGenericTypographic());
    }

    /**
     * @param text Text to check.
     * @param font Selected font of the text block.
     * @return Boundaries of the text string.
     */
    public RenderState measure(String text, TextFont font) {
        // A fresh cache per call, disposed in finally even when font loading throws.
        FontCache cache = new FontCache();
        try {
            return measure(text, FontLoader.load(font, cache));
        } finally {
            cache.dispose();
        }
    }

    /**
     * @param text String.
     * @param maxWidth Allowed max length.
     * @param style Style for wrapped string.
     * @param font Font for wrapped string.
     * @return List of SegmentElements the text was divided into.
     */
    protected TextBox[] wrapLines(String text, float maxWidth, Color2 style, TextFont font) {
        ObjectList<TextBox> result = new ObjectList<TextBox>();
        int index;
        // Each pass builds one line from the front of the remaining text; empty text yields an
        // empty array.
        while (text.length() > 0) {
            String appendedString = StringHelper.empty;
            index = 0;
            //append char from text to appendedString
            while (this.measure(appendedString, font).getWidth() < maxWidth &&
                    index != text.length()) {
                // Characters are appended while the prefix is still narrower than maxWidth, so the
                // last one may cross it: at maxWidth 10 and 4 per character, three fit for a width
                // of 12. Each step remeasures the whole prefix.
                appendedString = StringHelper.concat(appendedString, CharHelper.charToString(text.charAt(index++)));
            }
            //create text element with appendedString as text
            TextBox newElement = new TextBox(style, font, StringHelper.trim(appendedString), this);
            // Trimming changes only the stored line; index still counts the trimmed spaces, so
            // they are consumed from the text.
            result.addItem(newElement);
            //cut chars used for appendedString should not be used for next iteration
            text = StringHelper.remove(text, 0, index);
        }
        return result.toArray(new TextBox[0]);
    }

    /**
     * Breaks text into lines that could be rendered with limited width.
     *
     * @param text Source text.
     * @param limit Width that cannot be exceeded.
     * @param style Text style.
     * @param font Font to measure.
     * @return Array of text blocks.
     */
    public abstract TextBox[] splitLines(String text, float limit, Color2 style, TextFont font);

    /**
     * Fits text of the element to the available width.
     *
     * @param element Text element to fit.
     * @param width Available width for the text element to fit in.
     * @return New text representation of fitted text.
     */
    public abstract String fitText(TextBox element, float width);
}
