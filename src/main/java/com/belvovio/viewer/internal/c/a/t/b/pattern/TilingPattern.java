/*
 * Tiling pattern that paints one image as its tile. One constructor encodes an image brush's
 * bitmap and sizes the tile and step from it; the other takes a prepared 8 by 8 cell image.
 * writeDictionary emits the tiling entries, the resource dictionaries and the matrix. writeStream
 * draws the stored image over the tile box through the painter before the base class writes the
 * stream.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.codec2.PatternImageCache;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.CellType;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.GradientBrush;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class TilingPattern extends PatternBrush {

    private byte[] content;
    private int width;
    private int height;
    private boolean cached;
    private Fill matrix;
    private int xStep;
    private int yStep;

    public TilingPattern(PdfContext context, GradientBrush brush) {
        super(context);
        RasterImage2 raster = new RasterImage2(brush);
        try {
            // Pixel format 4 keeps the brush's original bytes; any other format is re-encoded with
            // format 5 first.
            if (raster.getPixelFormat() == 4) {
                content = brush.getData();
            } else {
                MemoryStream2 stream = new MemoryStream2();
                raster.saveAs(stream, 5);
                content = ByteEncoder.toByteArray(stream);
            }

            // Depending on the document options, the bytes may be re-encoded once more here.
            content = applyCompression(content);
            width = raster.getWidth();
            height = raster.getHeight();
            cached = true;
            matrix = brush.getTransform();
            // With opacity value 4, the step is twice the larger of page and tile size, so a
            // 612-wide page and a 100-wide tile give xStep 1224. Otherwise tiles repeat edge to
            // edge.
            if (brush.getOpacity() == 4) {
                xStep = (int) (MathHelper.max(context.getDocument().getPageSize().getWidth(), (float) width) * 2);
                yStep = (int) (MathHelper.max(context.getDocument().getPageSize().getHeight(), (float) height) * 2);
            } else {
                xStep = width;
                yStep = height;
            }
        } finally {
            if (raster != null) raster.dispose();
        }
    }

    /**
     * For cells, cached stays false and matrix stays null, so writeMatrix falls back to the
     * pixel-to-point scale.
     */
    public TilingPattern(PdfContext context, CellType cell) {
        super(context);
        content = PatternImageCache.getCachedPattern(cell);
        height = width = xStep = yStep = 8;
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        super.writeDictionary(writer);
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        writer.writeEntry("/BBox", new FloatRectangle(0.0F, 0.0F, width, height));
        writer.writeEntry("/XStep", xStep);
        writer.writeEntry("/YStep", yStep);
        writer.writeKey("/Resources");
        writer.beginDictionary();
        resources.writeResourceDictionaries(writer);
        writer.endDictionary();

        writeMatrix(writer);
    }

    @Override
    public void writeStream(PdfWriter writer) {
        // The image is drawn through the painter, which was built around this writer, before the
        // base class writes the stream.
        painter.drawImage(content, null, new FloatRectangle(0.0F, 0.0F, width, height), null, cached);
        super.writeStream(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Fill getMatrix() {
        return matrix;
    }

    private byte[] applyCompression(byte[] bytes) {
        // Re-encodes when compression is on or no transparent colour is set; otherwise the bytes
        // pass through unchanged.
        if (getPdfContext().getOptions().isImageCompression() || getPdfContext().getOptions().getTransparentColor() == null) {
            RasterImage2 raster = new RasterImage2(bytes);
            try {
                raster.setTransparentColor(getPdfContext().getOptions().getTransparentColor());
                MemoryStream2 stream = new MemoryStream2();
                try {
                    // Format 4 images stay in format 4, and all others are saved with format 5.
                    if (raster.getPixelFormat() == 4) {
                        raster.saveAs(stream, 4);
                    } else {
                        raster.saveAs(stream, 5);
                    }
                    bytes = stream.toArray();
                } finally {
                    if (stream != null) stream.dispose();
                }
            } finally {
                if (raster != null) raster.dispose();
            }
        }
        return bytes;
    }
}
