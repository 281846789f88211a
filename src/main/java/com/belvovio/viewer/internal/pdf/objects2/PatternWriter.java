package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.HatchBrushes;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.common.drawing.rendering.geometry.BoundingBox;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Encapsulates the PDF pattern writing logic.
 */
class PatternWriter extends Pattern2 {

    /**
     * Image data after filterContent. It is drawn into the pattern content in write3.
     */
    private byte[] contentBytes;
    private int width;
    private int height;
    /**
     * Set only by the font-based constructor. Hatch patterns pass false to drawImage.
     */
    private boolean ready;
    private Matrix2 matrix;
    private int xStep;
    private int yStep;

    /**
     * Initializes a new instance of the PatternWriter class.
     *
     * @param context    The PDF document mapper.
     * @param font       The embedded font.
     */
    PatternWriter(PdfWriteContext context, EmbeddedFont font) {
        super(context);
        final RasterImage2 image = new RasterImage2(font);
        try {
            // Color space 4 keeps the original font data. Other images are re-encoded with save
            // format 5.
            if (image.getColorSpace() == 4) {
                this.contentBytes = font.getData();
            } else {
                final ByteStream stream = new ByteStream();
                image.save(stream, 5);
                this.contentBytes = StreamUtils.readStreamFully(stream);
            }

            // Filtering applies to both branches before width, height and steps are read.
            this.contentBytes = this.filterContent(this.contentBytes);

            this.width = image.getWidth();
            this.height = image.getHeight();
            this.ready = true;
            this.matrix = font.getTransform();
            // With wrap mode 4, steps are at least twice the page or image size, so copies are
            // spaced apart. A 600x800 page with a 100x100 image gives 1200 and 1600.
            if (font.getWrapMode() == 4) {
                PdfPage page = context.getFactory().getCurrentPage();
                this.xStep = TypeHelper.toInt(MathOps.max(page.getWidth(), (float)this.width) * 2);
                this.yStep = TypeHelper.toInt(MathOps.max(page.getHeight(), (float)this.height) * 2);
            } else {
                this.xStep = this.width;
                this.yStep = this.height;
            }
        } finally {
            // The image is disposed even when saving throws.
            image.dispose();
        }
    }

    /**
     * Initializes a new instance of the PatternWriter class.
     *
     * @param context    The PDF document mapper.
     * @param brush     The hatch brush.
     */
    PatternWriter(PdfWriteContext context, HatchBrush2 brush) {
        super(context);
        // Hatch tiles are a fixed 8x8 with steps equal to the tile. The matrix stays null and
        // ready stays false.
        this.contentBytes = this.filterContent(HatchBrushes.getPattern(brush));
        this.width = 8;
        this.xStep = 8;
        this.height = 8;
        this.yStep = 8;
    }

    /**
     * Writes the pattern body.
     *
     * @param writer A PdfObjectWriter instance for writing the pattern body.
     */
    @Override
    void writeBody(PdfObjectWriter writer) {
        super.writeBody(writer);
        // PaintType 1 is a coloured tiling pattern. TilingType 3 is constant spacing with faster
        // tiling.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        // The bounding box covers one tile. Steps larger than it, as with wrap mode 4, leave empty
        // space between copies.
        writer.writeEntry("/BBox", new BoundingBox(0.0F, 0.0F, this.width, this.height));
        writer.writeEntry("/XStep", this.xStep);
        writer.writeEntry("/YStep", this.yStep);
        writer.writeRaw("/Resources");
        writer.beginDictionary();

        helper.writeTo(writer);
        writer.endDictionary();
        writeMatrix(writer);
    }

    /**
     * Writes the PDF pattern object to the PdfObjectWriter.
     */
    @Override
    public void write3(PdfObjectWriter writer) {
        // The image must be drawn before the superclass serializes the pattern content.
        this.patternBuilder.drawImage(this.contentBytes, null, new BoundingBox(0.0F, 0.0F, this.width, this.height), null, this.ready, null);
        super.write3(writer);
    }

    /**
     * Returns the type of the PDF pattern.
     *
     * @return The type of the PDF pattern.
     */
    @Override
    protected int getPatternType() {
        return 1;
    }

    /**
     * Gets the PDF matrix representing the current transformation.
     *
     * @return The PDF matrix representing the current transformation.
     */
    @Override
    protected Matrix2 getMatrix() {
        return this.matrix;
    }

    /**
     * Applies color space filtering to the given content bytes based on rendering options.
     *
     * @param bytes The original content bytes.
     * @return The filtered content bytes.
     */
    private byte[] filterContent(byte[] bytes) {
        // Bytes are re-encoded only when grayscale is set and a color model is given. Otherwise
        // they are returned unchanged.
        if (getDocument().getSettings().isGrayscale() && getDocument().getSettings().getColorModel() != null) {
            RasterImage2 image = new RasterImage2(bytes);
            try {
                image.setColorModel(getDocument().getSettings().getColorModel());
                ByteStream stream = new ByteStream();
                try {
                    // Color space 4 is saved with format 4 and all others with format 5.
                    if (image.getColorSpace() == 4) {
                        image.save(stream, 4);
                    } else {
                        image.save(stream, 5);
                    }

                    bytes = stream.toArray();
                } finally {
                    stream.dispose();
                }
            } finally {
                image.dispose();
            }
        }

        return bytes;
    }
}
