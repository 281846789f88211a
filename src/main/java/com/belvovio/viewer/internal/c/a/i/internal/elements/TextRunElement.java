/*
 * Renders the inherited text as an outline. It resolves the font through the raster image's font
 * cache, converts the string into a GraphicsPath within the bounds, and draws along that path on
 * the mask canvas with the paint. It replaces the parent's applyPixels entirely, so the parent's
 * measuring, alignment and rotated layout are not used here, while equality and hashing come from
 * the parent unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.fontinfo.FontResolver;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.RectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.rendering.DeviceCapsReader;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CompositeMode;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.StringFormatConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingStringFormat;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

public class TextRunElement extends TextElement2 {

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {
        TextFont textFont = FontResolver.getFont(this.getFont(), new CompositeMode() {
            @Override
            public FontCache produce() {
                return rasterImage.getFontCache();
            }
        });
        try {
            RectF bounds = RectConverter.toRectF(this.getBounds());
            DrawingStringFormat stringFormat2 = StringFormatConverter.toStringFormat(this.getFormat());
            // Only a null result from the converter triggers the fallback; a non-null format is
            // used exactly as converted.
            if (stringFormat2 == null) {
                // Fall back to a generic typographic format
                stringFormat2 = new DrawingStringFormat(DrawingStringFormat.createGenericTypographic());
                stringFormat2.setFormatFlags(stringFormat2.getFormatFlags() | 4 | 0x800);
            }
            // These canvas settings and the device caps are applied before the path is built and
            // drawn, so drawTextToPath sees them.
            maskGraphics.setStyle(2);
            maskGraphics.setJoin(2);
            maskGraphics.setCap(2);
            DeviceCapsReader.applyDeviceCaps(maskGraphics);

            // The path is disposed in its own finally, ahead of the font's outer finally, so both
            // are released even if addString or drawing throws.
            GraphicsPath path = new GraphicsPath();
            try {
                path.addString(this.getText(), textFont.getFontFamily(), textFont.getStyleFlags(), textFont.getEmSize(), bounds, stringFormat2);
                maskGraphics.drawTextToPath(paint, path);
            } finally {
                path.dispose();
            }

        } finally {
            textFont.dispose();
        }
    }
}
