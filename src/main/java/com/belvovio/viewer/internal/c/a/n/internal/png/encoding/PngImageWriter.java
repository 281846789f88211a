/*
 * Entry point for PNG pixel encoding. render dispatches on the header's interlace byte
 * (getQuality): 0 goes to a filter encoder over the whole frame, 1 goes to InterlacedWriter. Both
 * feed one IdatWriter, and finish must be called after rendering to emit its IDAT chunks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.png2.JpegFrameInfo;
import com.belvovio.viewer.internal.imaging.engine.port.internal.png2.PngOutputStream;
import com.belvovio.viewer.internal.c.a.n.internal.pngfilter.PngFilterEncoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

public class PngImageWriter implements RowRenderer {
    private final IdatWriter idatWriter;
    private final JpegFrameInfo header;

    public PngImageWriter(PngOutputStream output, JpegFrameInfo header) {
        this.header = header;
        idatWriter = new IdatWriter(output, header.getHeight());
    }

    @Override
    public void render(Rectangle2 payload, byte[] image, Point2 imgSize, Point2 start) {
        switch (header.getQuality()) {
            case 0:
                // Each call builds an encoder sized to the full frame (getOffset by getLength), so
                // the payload is expected to cover the whole image; SubImageAssembler can gather
                // tiles into that form.
                PngFilterEncoder rowEncoder = new PngFilterEncoder(idatWriter,
                        header.computeBytes(TypeCast.toInt32(Long.valueOf(header.getOffset()), 10)),
                        TypeCast.toInt32(header.getLength(), 10),
                        header.getRowBytes(), header.getWidth());

                // Bit depths under 8 need samples packed into bit fields before row filtering.
                if (TypeCast.toInt32(header.getFlags(), 6) < 8) {
                    PaletteRowEncoder paletteRenderer = new PaletteRowEncoder(header, rowEncoder);
                    paletteRenderer.render(payload.duplicate(), image, imgSize.copy(), start.copy());
                } else {
                    rowEncoder.render(payload.duplicate(), image, imgSize.copy(), start.copy());
                }
                break;

            case 1:
                InterlacedWriter im = new InterlacedWriter(idatWriter, header);
                im.render(payload.duplicate(), image, imgSize.copy(), start.copy());
                break;

            default:
                // Any interlace value other than 0 or 1 fails here, with a NotSupportedException
                // as the cause.
                throw new ImageException2("Unsupported png interlace mode.", new NotSupportedException());
        }
    }

    public void finish() {
        idatWriter.finish();
    }
}
