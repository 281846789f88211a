/*
 * Writes a PDF tiling pattern dictionary with pattern type 1, paint type 1 and tiling type 3, its
 * own resource dictionary and a pattern matrix. The bounding box and the step sizes both come from
 * one packed size value. Tile content is drawn through the content stream created in the
 * constructor, which shares the pattern's resources.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * PDF Tiling pattern implementation
 */
final class PdfTilingPattern extends PdfObjectBase {
    private Matrix3 matrix;
    // Width in the low 32 bits, height in the high 32 bits
    private long size = 0;
    private PdfContentStream contentWriter;
    private AttributeKey resources;

    PdfTilingPattern(PdfDocumentWriter writer, Matrix3 matrix, long size) throws Exception {
        super(writer);
        this.size = size;
        this.matrix = matrix;

        this.resources = new AttributeKey(writer);
        this.contentWriter = new PdfContentStream(this.getPdfWriter(), this.resources, this);
    }

    @Override
    final void writeContents(PdfDictionaryWriter writer) throws Exception {
        writer.writeName("/Type", "/Pattern");
        writer.writeInt("/PatternType", 1);
        writer.writeInt("/PaintType", 1);
        writer.writeInt("/TilingType", 3);
        // The low 32 bits give the width and the high 32 bits (unsigned shift) give the height.
        // For example, 0x0000003200000064 gives width 100 and height 50. The box starts at the
        // origin, so it is exactly one step in each direction.
        writer.writeRectangle("/BBox", new BoundsRect(0.0F, 0.0F, (int) this.size, (int) (this.size >>> 32)));
        writer.writeInt("/XStep", (int) this.size);
        writer.writeInt("/YStep", (int) (this.size >>> 32));
        writer.write("/Resources");
        this.resources.writeTo(writer);
        writer.writeMatrix("/Matrix", this.matrix);
    }

    public final PdfContentStream getContentWriter() {
        return this.contentWriter;
    }

    public final Matrix3 getMatrix() {
        return this.matrix;
    }
}
