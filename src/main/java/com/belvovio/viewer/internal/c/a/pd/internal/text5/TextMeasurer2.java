/*
 * Measures text and font metrics and returns sizes in points. A lazily created shared instance
 * keeps a 1×1 bitmap; every measuring call wraps it in a new Canvas2 and a new FontSettings and
 * disposes of both in finally blocks, while the bitmap is kept for reuse. Pixel sizes become
 * points through CssUnits.pixelsToPoints, and ascent and descent are scaled from the font family's
 * design units.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text5;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.ArgumentValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.CharacterRange;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The text measurer.
 */
public class TextMeasurer2 {
    /**
     * 26 capital letters plus a space, 27 characters, which measureAverageChar divides by.
     */
    private static final String SAMPLE_CHARS = "QWERTYUIOPASDFGHJKLZXCVBNM ";
    /**
     * Created on the first getInstance call and then reused.
     */
    private static TextMeasurer2 instance;
    /**
     * Only gives the canvases a surface; it is never disposed here.
     */
    private final BitmapImage2 renderer = new BitmapImage2(1, 1);

    private TextMeasurer2()
    {
    }

    public static TextMeasurer2 getInstance()
    {
        if (instance == null)
        {
            instance = new TextMeasurer2();
        }

        return instance;
    }

    /**
     * Measures the typographic bounds of one character range that covers the whole text, laid out
     * in a 1000 × 1000 rectangle at the origin. Width and height are the differences between the
     * region's edges.
     */
    private static SizeF2 measureLine(Canvas2 renderer, String text, FontSettings font) {
        StringFormat2 typographic = new StringFormat2(StringFormat2.createGenericTypographic());
        RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, 1000.0F, 1000.0F);
        typographic.setCharacterRanges( new CharacterRange[] { new CharacterRange(0, text.length()) });
        // Only one range is set, so the first region holds the bounds of the whole text.
        RectangleF2 rectBounds = renderer.measureCharacters(text, font, bounds.getBounds(), typographic)[0].getRegion(renderer).getBounds();
        float left = rectBounds.getLeft();
        float right = rectBounds.getRight();
        float width = right - left;
        float height = rectBounds.getBottom() - rectBounds.getTop();

        return new SizeF2(width, height);
    }

    public static float getAscent(String fontFamily, float fontSize, int fontStyle) {
        FontSettings font = new FontSettings(fontFamily, fontSize, fontStyle, 3);

        try {
            // Em height in the font's design units for this style.
            float unitsPerEm = font.getFontFamily().getEmHeight(font.getStyleFlags());
            // Points per design unit; for example, 12 points over an em height of 2048 gives about
            // 0.00586.
            float fontCoeff = font.getSizeInPoints() / unitsPerEm;

            // With a cell ascent of 1854 units, the example gives about 10.86 points.
            return font.getFontFamily().getCellAscent(font.getStyleFlags()) * fontCoeff;
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    public static float getDescent(String fontFamily, float fontSize, int fontStyle) {
        FontSettings font = new FontSettings(fontFamily, fontSize, fontStyle, 3);

        try {
            float unitsPerEm = font.getFontFamily().getEmHeight(font.getStyleFlags());
            float fontCoeff = font.getSizeInPoints() / unitsPerEm;

            // Same scaling as getAscent, applied to the cell descent.
            return font.getFontFamily().getCellDescent(font.getStyleFlags()) * fontCoeff;
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    /**
     * Throws through ArgumentValidator when word or fontFamily is null. The result is in points.
     */
    public SizeF2 measureString(String word, String fontFamily, float fontSize, int fontStyle)
    {
        ArgumentValidator.checkNotNull(word, "word");
        ArgumentValidator.checkNotNull(fontFamily, "fontFamily");
        SizeF2 sizeF = new SizeF2();
        Canvas2 renderer = Canvas2.fromBitmap(this.renderer);
        try
        {
            FontSettings font = new FontSettings(fontFamily, fontSize, fontStyle, 3);
            try
            {
                // Plain text measurement is the fallback for empty or whitespace-only words, which
                // skip measureLine.
                renderer.measureText(word, font).copyTo( sizeF);
                if (!StringHelper.isNullOrEmpty(StringHelper.trim(word))) {
                    // Replaces the first measurement with the tighter typographic bounds for words
                    // that have visible characters.
                    measureLine(renderer, word, font).copyTo(sizeF);
                }

                // Fixed factor of 0.75, independent of the canvas DPI; a 40 × 16 pixel size
                // becomes 30 × 12 points.
                float width = CssUnits.pixelsToPoints(sizeF.getWidth());
                float height = CssUnits.pixelsToPoints(sizeF.getHeight());

                return new SizeF2(width, height);
            }
            finally
            {
                if (font != null) {
                    font.dispose();
                }
            }
        }
        finally
        {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    /**
     * Averages the width of SAMPLE_CHARS; the height is that of the whole sample line.
     */
    public SizeF2 measureAverageChar(String fontFamily, float fontSize, int fontStyle)
    {
        ArgumentValidator.checkNotNull(fontFamily, "familyName");
        SizeF2 sizeF = new SizeF2();
        Canvas2 renderer = Canvas2.fromBitmap(this.renderer);
        try
        {
            FontSettings font = new FontSettings(fontFamily, fontSize, fontStyle, 3);
            try
            {
                renderer.measureText(SAMPLE_CHARS, font).copyTo(sizeF);
            }
            finally
            {
                if (font != null) {
                    font.dispose();
                }
            }
        }
        finally
        {
            if (renderer != null) {
                renderer.dispose();
            }
        }

        // Average pixel width per character: a 270-pixel sample gives 10 pixels, then 7.5 points.
        float width = (sizeF.getWidth() / SAMPLE_CHARS.length());
        width = CssUnits.pixelsToPoints(width);
        float height = CssUnits.pixelsToPoints(sizeF.getHeight());

        return new SizeF2(width, height);
    }
}
