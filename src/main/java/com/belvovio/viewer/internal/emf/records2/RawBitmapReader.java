/*
 * Extracts a raw bitmap from a seekable source. It optionally reads an int array record first,
 * then copies a fixed number of bytes from each row into one contiguous array and skips the rest
 * of each row.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.types.BitUtils;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.drawing.nodes.RawData;
import com.belvovio.viewer.internal.emf.support.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class RawBitmapReader {
    /**
     * The header supplies the depth, the row stride, the row count and the flags.
     */
    private final Frame header;

    public RawBitmapReader(Frame e) {
        this.header = e;
    }

    public RawData readPixels(OutputSink input) {
        RawData s = new RawData();
        // When the header's Y value has the extended flag, an int array record comes before the
        // pixel rows.
        if (BitUtils.hasExtendedFlag(this.header.getY())) {
            s.setIntArrayRecord(IntArrayRecordCodec.readIntArrayRecord(new InputStreamReader2(input)));
        }
        // The bytes copied per row are the product of the high byte of Y and the depth, rounded up
        // to whole bytes; for example, 3 * 8 = 24 bits gives (24 + 7) / 8 = 3, and 1 * 1 = 1 bit
        // gives 1.
        int bytesPerPixel =
                (BitUtils.getHighByte(this.header.getY()) * this.header.getDepth() + 7) / 8;
        // The width is the row length in the source, including the padding that follows the copied
        // bytes.
        int bufferRowStride = this.header.getWidth();
        // The header's X value is used as the number of rows.
        int h = this.header.getX();
        // The multiplication is done in long so that an overflow is caught by the range check
        // rather than wrapping around.
        long total = (long) h * bytesPerPixel;
        if (h < 0 || bytesPerPixel < 0 || total > Integer.MAX_VALUE) {
            throw new CodecException("Bitmap size is out of range.");
        }
        byte[] buffer = new byte[(int) total];
        int pos = 0;
        for (int i = 0; i < h; i++) {
            // Only bytesPerPixel bytes are copied from each row, so the output is packed with no
            // padding.
            input.read(buffer, pos, bytesPerPixel);
            pos += bytesPerPixel;
            // skip the padding at the end of each row
            input.seek(bufferRowStride - bytesPerPixel, 1);
        }
        s.setData(buffer);
        return s;
    }
}
