/*
 * Builds a PDF tiling pattern whose cell is a single image: either a rendered raster or an 8 by 8
 * hatch cell from BrushPatternCache. The constructors fix the cell bytes, size, step and matrix.
 * writeTo draws the image into the pattern's own content through shadingWriter before the base
 * class writes the stream. visitContent writes the tiling dictionary, including the resources held
 * in shading. normalize returns a pattern bound to the document's current transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BrushPatternCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class TilingPattern extends Pattern2 {
    /**
     * In the PDF tiling dictionary, PaintType 1 marks a colored pattern whose cell supplies its
     * own colors, and TilingType 3 asks for constant spacing with faster tiling.
     */
    private static final int PAINT_TYPE = 1;
    private static final int TILING_TYPE = 3;

    private byte[] content;
    private int width;
    private int height;
    private boolean colored;
    private Matrix2 matrix;
    private int xStep;
    private int yStep;

    public TilingPattern(PdfDocument2 document, RenderedContent content) {
        super(document);
        RasterImage2 image = new RasterImage2(content);
        try {
            // Images of type 4 keep their original bytes; any other type is saved again with
            // format code 5 first.
            if (image.getImageType() != 4) {
                MemoryStream2 stream = new MemoryStream2();
                image.saveWithFormat(stream, 5);
                this.content = TextUtils.toByteArray(stream);
            } else {
                this.content = content.getImageData();
            }
            // The bytes then pass through encodeContent, which may encode them again with the
            // document's color profile.
            this.content = encodeContent(this.content);
            width = image.getWidth();
            height = image.getHeight();
            colored = true;
            matrix = content.getTransform();
            // Wrap mode 4 spaces the copies at twice the larger of the page size and the image
            // size; a page 612 wide with an image 300 wide gives an xStep of 1224. Otherwise the
            // steps equal the image size, so the tiles touch edge to edge.
            if (content.getWrapMode() == 4) {
                xStep = (int)(MathHelper.max(document.getPageInfo().getSize().getWidth(),
                        (float) width) * 2);
                yStep = (int)(MathHelper.max(document.getPageInfo().getSize().getHeight(),
                        (float) height) * 2);
            } else {
                xStep = width;
                yStep = height;
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Hatch cells are 8 by 8 with matching steps. colored stays false and matrix stays null, so
     * writeMatrix falls back to its default scale, and the cell bytes skip encodeContent.
     */
    public TilingPattern(PdfDocument2 document, HatchBrush2 brush) {
        super(document);
        content = BrushPatternCache.getPattern(brush);
        width = 8;
        xStep = 8;
        height = 8;
        yStep = 8;
    }

    /**
     * Shares the cell bytes and matrix of original, while the base constructor reads the
     * document's current transform as the new base matrix.
     */
    private TilingPattern(TilingPattern original) {
        super(original.getDocument());
        content = original.content;
        width = original.width;
        height = original.height;
        colored = original.colored;
        matrix = original.matrix;
        xStep = original.xStep;
        yStep = original.yStep;
    }

    /**
     * Returns this while its base matrix still equals the transform on top of the state stack;
     * otherwise returns a copy bound to the current transform.
     */
    public TilingPattern normalize() {
        Matrix2 baseMatrix = this.getBaseMatrix();
        if (Matrix2.areEqual(baseMatrix, ownerDocument.getStateStack().peek()
                .getTransform())) {
            return this;
        }
        return new TilingPattern(this);
    }

    @Override
    public void visitContent(PdfWriter writer) {
        super.visitContent(writer);
        writer.writeInt("/PaintType", PAINT_TYPE);
        writer.writeInt("/TilingType", TILING_TYPE);
        // The cell box is the image size placed at the origin, the same rectangle that writeTo
        // draws into.
        writer.writeRectangle("/BBox", new Rectangle2(0.0F, 0.0F, width, height));
        writer.writeInt("/XStep", xStep);
        writer.writeInt("/YStep", yStep);
        writer.writeKey("/Resources");
        writer.beginDictionary();
        this.shading.writeResources(writer);
        writer.endDictionary();

        writeMatrix(writer);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // This runs before super.writeTo, so the image drawing is already in place when the base
        // class writes the stream.
        shadingWriter.drawImage(content, null, new Rectangle2(0.0F, 0.0F, width, height),
                null, colored, null);
        super.writeTo(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix() {
        return matrix;
    }

    private byte[] encodeContent(final byte[] content) {
        byte[] result = null;
        // The content is encoded again when the options ask for it or when no color profile is
        // set. This applies the profile, which may be null, and keeps the image type: type 4 is
        // saved as format 4 and other types as format 5. Otherwise the bytes pass through
        // unchanged.
        if (getDocument().getImageOptions().isReencode() || getDocument().getImageOptions().getColorProfile() == null) {
            RasterImage2 image = new RasterImage2(content);
            try {
                image.setColorProfile(getDocument().getImageOptions().getColorProfile());
                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (image.getImageType() == 4) {
                        image.saveWithFormat(stream, 4);
                        result = stream.toArray();
                    } else {
                        image.saveWithFormat(stream, 5);
                        result = stream.toArray();
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } else {
            result = content;
        }
        return result;
    }

    public static void main(String[] args) {
        BrushPatternCache.getPattern(null);
    }
}
