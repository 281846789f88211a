/*
 * Builds a PDF tiling pattern resource whose single tile is either an image taken from a
 * BufferWriter or an 8 by 8 hatch obtained for a shading. Both constructors fill data and the tile
 * size. writeDictionary emits the pattern entries, with a bounding box equal to one tile, followed
 * by the resource dictionary and the stream entries. writeContent draws data across that tile
 * before handing over to the base class.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.render.core.visio.pdf.util.ImageReader;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.render.core.visio.platform.system.io.ByteBuffer2;

public class TilingPattern extends ImageResource {

    /**
     * Image bytes drawn once per tile, either the original format 4 bytes or a format 5
     * re-encoding.
     */
    private byte[] data;
    /**
     * Tile width, used as both the horizontal step and the bounding box width.
     */
    private int xStep;
    private int yStep;
    /**
     * Set to true only by the image constructor; the hatch constructor leaves it false, and
     * writeContent passes it on to drawImage.
     */
    private boolean stored;
    /**
     * Set only by the image constructor from the writer's matrix, so it stays null for hatch
     * patterns.
     */
    private Matrix2 resources;

    public TilingPattern(RenderContext2 context, BufferWriter writer) throws Exception {
        super(context);

        ImageReader reader = new ImageReader(writer);
        try {
            // Format 4 data is used as is; any other image is re-encoded in format 5.
            if (reader.getFormat() == 4) {
                data = writer.getBytes();
            } else {
                ByteBuffer2 stream = new ByteBuffer2();
                reader.saveTo(stream, 5);

                data = PdfHelper.streamToByteArray(stream);
            }

            // The step equals the image size in pixels, so a 16 by 10 image repeats every 16 units
            // across and every 10 units down.
            xStep = reader.getWidth();
            yStep = reader.getHeight();
            stored = true;

            resources = writer.getMatrix();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    public TilingPattern(RenderContext2 context, GradientShading shading) throws Exception {
        super(context);

        data = HatchBrushes.getPattern(shading);
        // Hatch tiles are fixed at 8 by 8, whatever pattern HatchBrushes returns.
        xStep = 8;
        yStep = 8;
    }

    @Override
    protected int getPaintType() {
        return 1;
    }

    @Override
    protected Matrix2 getResources() {
        return resources;
    }

    @Override
    public void writeDictionary(PdfWriter writer) throws Exception {
        super.writeDictionary(writer);

        // In PDF, PaintType 1 is a colored pattern, matching getPaintType, and TilingType 3 asks
        // for constant spacing with faster tiling.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        // The bounding box equals one step, so neighbouring tiles meet edge to edge without gaps
        // or overlap.
        writer.writeEntry("/BBox", new RectangleF2(0, 0, xStep, yStep));
        writer.writeEntry("/XStep", xStep);
        writer.writeEntry("/YStep", yStep);
        writer.writeKey("/Resources");
        writer.beginDictionary();

        // The inherited resource dictionary is written nested under /Resources, between the begin
        // and end calls.
        resourceDictionary.write(writer);

        writer.endDictionary();
        writeStreamEntries(writer);
    }

    @Override
    public void writeContent(PdfWriter writer) throws Exception {
        // The image fills the whole bounding box before the base class writes its content.
        graphics.drawImage(
                data,
                null,
                new RectangleF2(0, 0, xStep, yStep),
                null,
                stored);
        super.writeContent(writer);
    }
}
