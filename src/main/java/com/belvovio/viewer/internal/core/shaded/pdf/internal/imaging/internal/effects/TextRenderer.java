/*
 * Draws a text string into a location rectangle with the brush passed to renderBitmap. The stored
 * Font2 is resolved through FontCacheManager to an ImageFont, and StringFormatConverter converts
 * the StringFormat2 before the renderer's drawString call. The location is passed as a double
 * rectangle.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.api.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.api.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.StringFormatConverter;

public class TextRenderer extends BitmapEffect {
    /**
     * setLocation writes into this final instance through CloneTo, and getLocation returns it, so
     * edits made through the getter reach the next draw.
     */
    private final RectangleF2 location = new RectangleF2();
    private Font2 font;
    private StringFormat2 format;
    private String text;

    public RectangleF2 getLocation() {
        return location;
    }

    public void setLocation(RectangleF2 value) {
        value.CloneTo(this.location);
    }

    public Font2 getFont() {
        return font;
    }

    public void setFont(Font2 font) {
        this.font = font;
    }

    public StringFormat2 getFormat() {
        return format;
    }

    public void setFormat(StringFormat2 format) {
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void renderBitmap(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, Brush2 brush) {
        // Every call obtains an ImageFont from FontCacheManager and disposes it in the finally
        // block, including when drawString throws.
        ImageFont rendererFont = FontCacheManager.getFont(font);
        try {
            renderer.drawString(text, rendererFont, brush, GeometryConverter.toDoubleRect(location), StringFormatConverter.toStringFormat(format));
        }
        finally {
            rendererFont.dispose();
        }
    }
}
