/*
 * Builds a tiling pattern, PDF pattern type 1, from either an image brush or an 8×8 hatch mask.
 * Both constructors pass the pixel bytes through decodeData, which applies the options' color mask
 * when compression is on. write then feeds the bytes to the inherited patternDecoder before the
 * base class writes the dictionary, resources and content.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.render2.HatchMasks;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class TilingPattern extends ShadingPattern {
    private byte[] data;
    private final int width;
    private final int height;
    /**
     * True only for image brushes; hatch patterns pass false to the decoder.
     */
    private boolean decoded;
    /**
     * Brush transform; it stays null for hatch patterns.
     */
    private Matrix2 matrix;
    private final int stepX;
    private final int stepY;
    private static final int PAINT_COLORED = 1;
    private static final int TILING_CONSTANT_SPACING = 3;


    TilingPattern(PdfContext context, ImageBrush brush) {
        super(context);
        RasterImage2 image = new RasterImage2(brush);
        try {
            // Pixel format 4 uses the brush bytes directly; other formats are re-saved as format 5
            // first.
            if (image.getPixelFormat() == 4) {
                this.data = brush.getImageData();
            } else {
                MemoryStream2 memoryStream = new MemoryStream2();
                image.saveToStream(memoryStream, 5);
                this.data = ByteArrayUtil.toBytes(memoryStream);
            }
            this.data = decodeData(this.data);
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.decoded = true;
            this.matrix = brush.getTransform();
            // Wrap mode 4 makes each step twice the larger of the page and image size. For
            // example, page width 612 and image width 100 give stepX 1224. Other modes tile edge
            // to edge at the image size.
            if (brush.getWrapMode() == 4) {
                Container2 contextSize = context.getPageContext().getPageSize();
                this.stepX = TypeHelper.toInt(MathHelper.Max(contextSize.getWidth(), (float) this.width) * 2.0f);
                this.stepY = TypeHelper.toInt(MathHelper.Max(contextSize.getHeight(), (float) this.height) * 2.0f);
            } else {
                this.stepX = this.width;
                this.stepY = this.height;
            }
        } finally {
            // The raster image is disposed even when reading or encoding throws.
            image.dispose();
        }
    }

    TilingPattern(PdfContext context, BrushOperation hatchStyle) {
        super(context);
        this.data = decodeData(HatchMasks.getHatchMask(hatchStyle));
        this.width = 8;
        this.stepX = 8;
        this.height = 8;
        this.stepY = 8;
    }

    @Override
    void writeDictionary(PdfWriter2 writer) {
        super.writeDictionary(writer);
        // In PDF terms, paint type 1 is a colored pattern and tiling type 3 is constant spacing
        // with faster tiling. The BBox spans one tile at the image size.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        writer.writeEntry("/BBox", new RectF(0.0f, 0.0f, this.width, this.height));
        writer.writeEntry("/XStep", this.stepX);
        writer.writeEntry("/YStep", this.stepY);
        writer.writeName("/Resources");
        writer.beginDictionary();
        // Resources gathered by the decoder are written inline as a nested dictionary, ahead of
        // the content.
        this.resources.write(writer);
        writer.endDictionary();
        writeContent(writer);
    }

    @Override
    public void write(PdfWriter2 writer) {
        // Decoding must come before super.write so that the resources and content exist when the
        // dictionary is written.
        this.patternDecoder.decode(this.data, null, new RectF(0.0f, 0.0f, this.width, this.height), null, this.decoded, null);
        super.write(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix() {
        return this.matrix;
    }

    private byte[] decodeData(byte[] data) {
        byte[] result = data;
        // Only compressed output with a color mask is re-encoded; otherwise the input array is
        // returned unchanged.
        if (getContext().getOptions().isCompressed()
                && getContext().getOptions().getColorMask() != null) {
            RasterImage2 image = new RasterImage2(result);
            try {
                image.applyColorMask(getContext().getOptions().getColorMask());
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    // Format 4 images are saved as format 4; all others are saved as format 5.
                    if (image.getPixelFormat() == 4) {
                        image.saveToStream(memoryStream, 4);
                    } else {
                        image.saveToStream(memoryStream, 5);
                    }
                    result = memoryStream.toArray();
                } finally {
                    memoryStream.dispose();
                }
            } finally {
                image.dispose();
            }
        }
        return result;
    }
}
