/*
 * Draws a string inside a rectangle, using a font found through a cache and a paragraph format
 * mapped to drawing settings. The raster image's extra data serves as the font registry. When the
 * platform type is 0 and the format has flag 0x8000 set, the code measures the text and sets the
 * horizontal position itself before drawing. The font renderer is disposed of afterwards, and the
 * render hints are set back to their earlier value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.SettingsMapper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResourceProvider;
import com.belvovio.viewer.internal.lib.imaging.codepages.graphics.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Point2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.lib.imaging.codepages.graphics.geometry6.StringFormatSettings;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

/**
 * Represents text element.
 */
public class TextElement2 extends ProviderEffect
{
    /**
     * The setter copies into this instance, so the element keeps its own rectangle.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Gets the bounds of the text element.
     *
     * @return The bounds of the text element.
     */
    public final RectangleF2 getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds of the text element.
     *
     * @param value The bounds of the text element.
     */
    public final void setBounds(RectangleF2 value)
    {
        value.copyTo(bounds);
    }

    private Font2 font;
    /**
     * Gets the font of the text.
     *
     * @return The font of the text.
     */
    public final Font2 getFont()
    {
        return font;
    }

    /**
     * Sets the font of the text.
     *
     * @param value The font of the text.
     */
    public final void setFont(Font2 value)
    {
        font = value;
    }

    private StringFormat2 paragraphFormat;
    /**
     * Gets the paragraph format.
     *
     * @return The paragraph format.
     */
    public final StringFormat2 getParagraphFormat()
    {
        return paragraphFormat;
    }

    /**
     * Sets the paragraph format.
     *
     * @param value The paragraph format.
     */
    public final void setParagraphFormat(StringFormat2 value)
    {
        paragraphFormat = value;
    }

    private String text;
    /**
     * Gets the text.
     *
     * @return The text.
     */
    public final String getText()
    {
        return text;
    }

    /**
     * Sets the text.
     *
     * @param value The text.
     */
    public final void setText(String value)
    {
        text = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderWithStream(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics,
        TransformedPaint paint)
    {
        // The anonymous provider hands over the raster image's extra data as the font registry for
        // the lookup.
        TextFont fontRenderer = FontCache.findFont(font, new ResourceProvider()
        {
            @Override
            public FontRegistry getResource()
            {
                return rasterImage.getExtraData();
            }
        });
        try
        {
            FloatRectangle rect = RectangleConverter.toRectF(bounds);

            StringFormatSettings settings = SettingsMapper.toSettings(paragraphFormat);

            // The current hints are saved so they can be put back after the temporary value 4 set
            // below.
            int hint = graphics.getRenderHints();

            // The correction runs only when all three conditions hold. With a null format, the
            // mapped settings are used unchanged.
            if (FontDirectories.getPlatformType() == 0
                && paragraphFormat != null 
                && (paragraphFormat.getFormatFlags() & 0x8000) != 0)
            {
                graphics.setRenderHints(4);

                // The text is measured in a width-by-height box at the origin, so textBounds X is
                // where the measured characters start relative to that origin.
                FloatRectangle textBounds = measureText(text, fontRenderer, rect.getWidth(), rect.getHeight(), graphics);
                switch (paragraphFormat.getAlignment())
                {
                    case Near:
                        // Near shifts the rectangle left by the start offset. For example, X 10
                        // with offset 2 becomes 8.
                        rect.setX(rect.getX() - textBounds.getX());
                        break;
                    case Center:
                        //disable drawStringStyled() default horizontal alignment
                        settings.setHorizontalAlign(0);
                        // The first step sets X to half the free width and discards the original
                        // X. The next step subtracts half the start offset. For example, width 100
                        // and text width 40 give 30, and an offset of 4 then gives 28.
                        rect.setX(rect.getWidth() / 2 - textBounds.getWidth() / 2);
                        rect.setX(rect.getX() - (textBounds.getX() / 2));
                        break;
                    case Far:
                        //disable drawStringStyled() default horizontal alignment
                        settings.setHorizontalAlign(0);
                        // Far places the text's end at the rectangle's right edge. For example,
                        // right 110, text width 40 and offset 2 give X 68.
                        rect.setX(rect.getRight() - textBounds.getWidth() - textBounds.getX());
                        break;
                    default:
                        // Any alignment other than Near, Center or Far throws.
                        throw new ArgumentOutOfRangeException2();
                }
            }

            // A copy of the rectangle is passed to the drawing call.
            graphics.drawStringStyled(text, fontRenderer, paint, rect.copy(), settings);
            graphics.setRenderHints(hint);
        }
        finally
        {
            if (fontRenderer != null)
                fontRenderer.dispose();
        }
    }

    /**
     * Returns the union of the measured regions of the first and last characters, using settings
     * flag 16384 within a width-by-height box. Null or empty text yields an all-zero rectangle.
     * For a single character, both ranges cover that same character.
     */
    private static FloatRectangle measureText(String text, TextFont fontRenderer, float width, float height, GraphicsContext graphics)
    {
        if (Strings.isNullOrEmpty(text))
            return new FloatRectangle(0, 0, 0, 0);

        StringFormatSettings settings = new StringFormatSettings(16384);
        // measure the first and the last character as separate ranges
        settings.setMeasurementRanges(new Point2[]{new Point2(0, 1), new Point2(text.length() - 1, 1)});
        DefaultGraphics[] ranges = graphics.measureText(text, fontRenderer, new FloatRectangle(0, 0, width, height), settings);
        // union merges the last-character region into ranges[0] in place, so ranges[0] then covers
        // both characters.
        ranges[0].union(ranges[1]);
        return ranges[0].getBounds(graphics);
    }
}
