/*
 * Gathers tiles of a frame into one full-size buffer and forwards it to the sink once all the
 * bytes have arrived. A tile that already matches the frame size is forwarded straight away. The
 * frame's width and height come from the header's getOffset and getLength.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Size2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.png2.JpegFrameInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

public class SubImageAssembler implements RowRenderer {
    private final JpegFrameInfo header;
    private final RowRenderer sink;
    /**
     * Running total of tile bytes received; it is compared with the buffer size to detect when the
     * frame is complete.
     */
    private int bytesWritten;
    private Rectangle2 bounds = new Rectangle2();
    private byte[] buffer;

    public SubImageAssembler(JpegFrameInfo header, RowRenderer sink) {
        this.header = header;
        this.sink = sink;
        bounds = new Rectangle2(new Point2(),
                new Size2(TypeCast.toInt32(Long.valueOf(this.header.getOffset()), 10),
                        TypeCast.toInt32(Long.valueOf(this.header.getLength()), 10)));
    }

    @Override
    public void render(Rectangle2 payload, byte[] image, Point2 imgSize, Point2 start) {
        if (payload.getWidth() == bounds.getWidth() && payload.getHeight() == bounds.getHeight()) {
            sink.render(payload.duplicate(), image, imgSize.copy(), start.copy());
            return;
        }

        if (buffer == null) {
            try {
                // Allocated on the first partial tile as height * getRowBytes * width; a 100 x 50
                // frame at 3 gives 15000 bytes. An OutOfMemoryError here becomes ImageException2.
                buffer = new byte[bounds.getHeight() * header.getRowBytes() * bounds.getWidth()];
            } catch (OutOfMemoryError ex) {
                throw new ImageException2("Not enough memory to process image.", ex);
            }
        }

        for (int i = 0; i < payload.getHeight(); i++) {
            // Row i of the tile lands on frame row top + i, shifted right by the byte width of the
            // left columns.
            System.arraycopy(image, i * header.computeBytes(payload.getWidth()), buffer,
                    (((payload.getTop() + i) * header.computeBytes(bounds.getWidth()))) + header.computeBytes(payload.getLeft()),
                    header.computeBytes(payload.getWidth()));
        }

        bytesWritten += image.length;
        // Completion is judged by byte count only, so tiles must not overlap or repeat. Their
        // total must equal the buffer length exactly, or the frame is never forwarded.
        if (bytesWritten == buffer.length) {
            sink.render(bounds.duplicate(), buffer, new Point2(),
                    new Point2(TypeCast.toInt32(Long.valueOf(header.getOffset()), 10),
                    TypeCast.toInt32(Long.valueOf(header.getLength()), 10)));
        }
    }
}
