/*
 * Base reader for bitmap pixel rows held in an OffsetStream. It keeps the BmpHeader, the stream
 * and an optional palette, which it wraps in a CachedPalette. getRowLayout turns a pixel rectangle
 * into a RowLayout: where the rectangle's first row starts in the stream, how many bytes to read
 * per row and the signed step between rows. Subclasses reach the stored parts through the
 * protected getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class BitmapRowReader extends DisposableObject2 {

    public final static int BITS_PER_BYTE = 8;
    private final BmpHeader header;
    private final OffsetStream streamContainer;
    private final ColorPalette4 source;
    private CachedPalette sourceAdapter;

    /**
     * Only the stream is checked for null. The header is used unchecked by hasData and
     * getRowLayout, and a null palette leaves sourceAdapter null.
     */
    protected BitmapRowReader(BmpHeader header, OffsetStream streamContainer, ColorPalette4 source) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");
        this.header = header;
        this.streamContainer = streamContainer;
        this.source = source;
        if (source != null)
            this.sourceAdapter = new CachedPalette(source);
    }

    public final boolean hasData() {
        return header.hasData();
    }

    protected ColorPalette4 getSource() {
        return source;
    }

    protected ColorPalette4 getSourceAdapter() {
        return sourceAdapter;
    }

    protected BmpHeader getHeader() {
        return header;
    }

    protected OffsetStream getStreamContainer() {
        return streamContainer;
    }

    public RowLayout getRowLayout(Rectangle2 rectangle) {
        final RowLayout layout = new RowLayout();

        long tail;
        // The left edge is turned into a bit position, split into a byte index and a bit remainder
        // stored in height. For example, left 3 at 4 bits per pixel gives 12 bits, so offset 1 and
        // height 4.
        int tmp = rectangle.getLeft() * header.getBitsPerPixel();
        layout.offset = tmp / BITS_PER_BYTE;
        layout.height = (int) (tmp % BITS_PER_BYTE);

        tmp = rectangle.getRight() * header.getBitsPerPixel();
        // Ceiling of the right edge in bytes: right 5 at 4 bpp is 20 bits, so tail = 1 + 19/8 = 3.
        tail = 1 + (tmp - 1) / BITS_PER_BYTE;
        int stride = header.getBytesPerLine();

        // Bytes spanned by the rectangle itself (3 - 1 = 2 above), taken before tail may grow to
        // the full stride.
        layout.padding = (int) (tail - layout.offset);
        // A rectangle reaching the image's right edge reads to the end of the stored line, padding
        // included. Otherwise topDown is true only when the right edge ends on a byte boundary, so
        // 20 bits gives false.
        if (rectangle.getRight() == header.getWidth()) {
            tail = stride;
            layout.topDown = true;
        } else {
            layout.topDown = (tmp % BITS_PER_BYTE == 0);
        }
        layout.width = (int) (tail - layout.offset);
        layout.offset += (long) header.getDataOffset();

        // A non-negative height means the rows are stored bottom-up.
        if (header.getSignedHeight() >= 0) {
            layout.offset += (long) (header.getSignedHeight() - 1 - rectangle.getTop()) * stride;
            layout.stride = -stride;
        } else {
            layout.offset += (long) rectangle.getTop() * stride;
            layout.stride = stride;
        }

        return layout;
    }
}
