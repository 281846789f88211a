/*
 * Builds a coloured tiling pattern from a bitmap, either an image brush decoded and re-encoded as
 * needed, or a fixed 8 x 8 bitmap generated for a two-colour brush. The pattern dictionary gives
 * the bitmap's size as the bounding box and the step sizes chosen at construction, and it writes
 * the pattern's resources and matrix. writeContent draws the bitmap once through the painter into
 * this pattern's resources before the base class writes the content.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.engine.core.pdf.internal.bitmaps.PatternBitmaps;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.engine.core.pdf.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TwoColorGradient;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class TilingPattern extends PatternBrush {
    private byte[] data;
    private int width;
    private int height;
    /**
     * Only the image-brush constructor sets this to true. It is passed to the painter when the
     * image is written.
     */
    private boolean cacheable;
    private Matrix2 matrix;
    private int stepX;
    private int stepY;

    public TilingPattern(DocumentContext documentContext, ByteBlock brush) {
        super(documentContext);
        RasterImage2 raster = new RasterImage2(brush);

        try {
            // Bitmaps with pixel format 4 keep the brush's original bytes; any other format is
            // re-saved with format 5 and read back from the stream.
            if (raster.getPixelFormat() == 4) {
                this.data = brush.getData();
            } else {
                MemoryStream2 stream = new MemoryStream2();
                raster.save(stream, 5);
                this.data = ImageReader2.readAll(stream);
            }

            this.data = this.applyFilter(this.data);
            this.width = raster.getWidth();
            this.height = raster.getHeight();
            this.cacheable = true;
            this.matrix = brush.getHandler();
            // With flags equal to 4, each step is twice the larger of the page dimension and the
            // image dimension. For example, a page 612 wide with a 100-wide image gives stepX =
            // 1224, so neighbouring copies lie at least two page widths apart. Otherwise the tiles
            // repeat edge to edge.
            if (brush.getFlags() == 4) {
                this.stepX = (int)(MathUtils.maxFloat(documentContext.getDocument().getPageSize().getWidth(), (float)this.width) * 2.0F);
                this.stepY = (int)(MathUtils.maxFloat(documentContext.getDocument().getPageSize().getHeight(), (float)this.height) * 2.0F);
            } else {
                this.stepX = this.width;
                this.stepY = this.height;
            }
        } finally {
            if (raster != null) {
                raster.dispose();
            }

        }

    }

    /**
     * The bitmap here is always 8 x 8 and tiles without gaps. matrix is left null, so writeMatrix
     * falls back to the pixel-to-point scale.
     */
    public TilingPattern(DocumentContext documentContext, TwoColorGradient brush) {
        super(documentContext);
        this.data = PatternBitmaps.createBitmap(brush);
        this.width = 8;
        this.stepX = 8;
        this.height = 8;
        this.stepY = 8;
    }

    @Override
    public void writeDictionary(ObjectWriter writer) {
        super.writeDictionary(writer);
        // Under the PDF pattern rules, paint type 1 marks a coloured tiling pattern whose colours
        // come from its own content, and tiling type 3 requests constant spacing with faster
        // tiling.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        writer.writeEntry("/BBox", new Rectangle2(0.0F, 0.0F, (float)this.width, (float)this.height));
        writer.writeEntry("/XStep", this.stepX);
        writer.writeEntry("/YStep", this.stepY);
        writer.writeKey("/Resources");
        writer.beginDictionary();
        this.resources.writeResources(writer);
        writer.endDictionary();
        this.writeMatrix(writer);
    }

    @Override
    public void writeContent(ObjectWriter writer) {
        // The painter places the whole bitmap at the origin with its native size, matching the
        // bounding box written in the dictionary, and this happens before the base class writes
        // the content.
        this.painter.writeImage(this.data, null, new Rectangle2(0.0F, 0.0F, (float)this.width, (float)this.height), null, this.cacheable);
        super.writeContent(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix() {
        return this.matrix;
    }

    // Re-encodes the image after applying the configured transparent colour.
    private byte[] applyFilter(byte[] data) {
        // The bytes pass through unchanged only when replacement is switched off and a transparent
        // colour is set. Otherwise the bitmap is decoded, the transparent colour is replaced, and
        // the result is re-saved in format 4 when the bitmap already has that pixel format, or in
        // format 5 otherwise.
        if (!this.getContext().getOptions().isReplaceTransparent() && this.getContext().getOptions().getTransparentColor() != null) {
            return data;
        } else {
            byte[] newData = data;
            RasterImage2 raster = new RasterImage2(data);

            try {
                raster.replaceTransparentColor(this.getContext().getOptions().getTransparentColor());
                MemoryStream2 stream = new MemoryStream2();

                try {
                    if (raster.getPixelFormat() == 4) {
                        raster.save(stream, 4);
                    } else {
                        raster.save(stream, 5);
                    }

                    newData = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }
            } finally {
                if (raster != null) {
                    raster.dispose();
                }

            }

            return newData;
        }
    }
}
