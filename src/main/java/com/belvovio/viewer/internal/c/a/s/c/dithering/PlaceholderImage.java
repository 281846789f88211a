/*
 * Supplies fallback image bytes: either a bundled 'no image' PNG or a PNG rendered from metafile
 * data. renderPlaceholder parses the metafile, configures render settings with fixed drawing
 * modes, renders at four times the requested size and encodes the result as PNG in memory. Each
 * stream, bitmap and attribute object is disposed in a finally block, innermost first.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.drawing8.RectangleF;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.render5.MetafileRenderer;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.c.a.s.c.render.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.Nullable;

public class PlaceholderImage {
    /**
     * Returns an open resource stream that the caller must dispose, as getNoImageBytes does.
     */
    public static AsyncStream loadNoImage() {
        return ResourceLoader.getResource("/Aspose/Foundation/Resources/NoImage.png");
    }

    public static byte[] getNoImageBytes() {
        AsyncStream stream = (PlaceholderImage.loadNoImage());
        try {
            return PdfStrings.readAllBytes(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static byte[] renderPlaceholder(byte[] metafile, RectangleF size) {
        MetafileAttributes attr = MetafileAttributes.readMetafile(new BufferStream(metafile));
        try {
            RenderSettings settings = null;
            // Only a single-page metafile gets an explicit target size taken from the rectangle;
            // otherwise the settings carry no size.
            if (attr.getPageCount() == 1) {
                settings = new RenderSettings(ArgbColor.Empty.duplicate(), new IntSize(TypeUtil.toInt(size.getWidth(), 13), TypeUtil.toInt(size.getHeight(), 13)));
            } else {
                settings = new RenderSettings(ArgbColor.Empty.duplicate());
            }
            // These fixed mode values apply to every render, and all are set before the renderer
            // is created.
            settings.copyMapModeInto(new Nullable<Integer>(0));
            settings.copyPolyFillModeInto(new Nullable<Integer>(0));
            settings.copyStretchModeInto(new Nullable<Integer>(3));
            settings.copyTextAlignModeInto(new Nullable<Integer>(0));
            settings.copyRop2ModeInto(new Nullable<Integer>(3));
            settings.copyBackgroundModeInto(new Nullable<Integer>(3));
            settings.copyGraphicsModeInto(new Nullable<Integer>(4));
            // Renders at four times the rectangle's width and height, so a 100 × 50 rectangle
            // produces a 400 × 200 bitmap.
            RasterBitmap img = MetafileRenderer.createRenderer(attr, settings).renderToSize(size.getWidth() * 4, size.getHeight() * 4);
            try {
                BufferStream memoryStream = new BufferStream();
                try {
                    img.saveTo(memoryStream, ImageFormat2.getPng());
                    // Saving leaves the position at the end, so the stream is rewound before the
                    // bytes are read back.
                    memoryStream.setPosition(0);
                    final byte[] rawImage = new byte[((int) memoryStream.getLength())];
                    memoryStream.read(rawImage, 0, rawImage.length);
                    memoryStream.setLength(0);
                    return rawImage;
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            } finally {
                if (img != null) {
                    img.dispose();
                }
            }
        } finally {
            // The attributes are released last, after the bitmap rendered from them.
            if (attr != null) {
                attr.dispose();
            }
        }
    }
}
