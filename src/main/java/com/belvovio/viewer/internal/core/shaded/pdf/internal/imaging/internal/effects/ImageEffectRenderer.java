/*
 * Draws text as filled glyph outlines. The font, layout rectangle, format and text from the
 * inherited getters become a GraphicsPath, which is filled with the brush given to renderBitmap.
 * Nested finally blocks dispose the path first and then the font.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.DoubleRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.StringFormatConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.rendering.RenderingSettings;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.graphics.GraphicsPath;

/// <summary>
/// Defines Image effect renderer.
/// </summary>
public class ImageEffectRenderer extends TextRenderer {
    @Override
    protected void renderBitmap(ImageStream image, Bitmap2 imageData, Renderer renderer, Brush2 brush) {
        // The font is fetched from FontCacheManager on every render and disposed at the end, even
        // if drawing fails.
        ImageFont imageFont = FontCacheManager.getFont(this.getFont());
        try {
            DoubleRectangle rect = GeometryConverter.toDoubleRect(this.getLocation());
            StringFormat2 sf = StringFormatConverter.toStringFormat(this.getFormat());
            // When no format is obtained from the converter, a copy of the generic typographic
            // format is used, with two extra flag bits ORed into its flags.
            if (sf == null) {
                sf = new StringFormat2(StringFormat2.getGenericTypographic());
                sf.setFormatFlags(sf.getFormatFlags() | 4 | 0x800);
            }

            // These settings are made before RenderingSettings.apply, so any of them that apply
            // also sets end up with its value. When the renderer came from
            // ImageEffect.applyEffect, setOffsetX here replaces the offset taken from getOffsetX.
            renderer.setSmoothingMode(2);
            renderer.setOffsetX(2);
            renderer.setPixelOffsetMode(2);

            RenderingSettings.apply(renderer);

            GraphicsPath path = new GraphicsPath();
            try {
                // Lays out the glyph outlines inside the location rectangle, using the cached
                // font's family, style flags and size.
                path.addString(this.getText(), imageFont.getFamily(), imageFont.getStyleFlags(), imageFont.getSize(), rect, sf);
                renderer.fillPath(brush, path);
            } finally {
                path.dispose();
            }
        } finally {
            imageFont.dispose();
        }
    }
}
