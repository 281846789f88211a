/*
 * Converts pixel values into a byte buffer and writes each filled buffer into channel planes that
 * lie one after another in the stream, lineStride bytes apart. allocateBuffer must run before
 * writePixels, since it creates the buffer and then calls the subclass allocateWriters hook.
 * Subclasses decide how bytes reach the stream through writeBytes and may free resources in
 * releaseResources, which runs once on dispose. Between writePixels calls, position3 holds how far
 * each plane has been written and bufferOffset holds a partly filled buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.api.codepages.ByteStream;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.core.api.codepages.exceptions.DataLengthException;
import com.belvovio.viewer.internal.core.api.codepages.exceptions.OperationInterruptedException;

/**
 * Base class for writers that pack pixel rows into the stream.
 */
public abstract class PixelStreamBase extends PsdRowSourceBase implements PsdImageReader {

    private final ChannelRowWriter converter;
    private final long lineStride;
    private final int passCount;
    private final boolean packedBits;

    private byte[] buffer;
    private int bufferLength;
    private int bufferOffset;
    private long position3;

    private boolean finished;

    PixelStreamBase(ByteStream stream, long dataOffset, PsdHeader header, ChannelRowWriter converter) {
        super(stream, dataOffset, header);

        this.converter = converter;
        // Size of one full channel plane; for example 100 bytes per row and 50 rows give 5000, so
        // plane 2 starts 10000 bytes after the data offset.
        this.lineStride = (long) getBytesPerRow() * header.getHeight();
        this.position3 = getDataOffset();
        // One-bit rows whose width is not a multiple of 8 end in the middle of a byte, so each row
        // has to be padded to a byte boundary; width 10 uses 2 bytes, 6 bits of them padding.
        this.packedBits = header.getDepth() == 1 && header.getWidth() % 8 != 0;

        switch (getHeader().getColorMode()) {
            case 3:
                // These color modes are written one channel plane per pass
            case 4:
            case 9:
                this.passCount = getHeader().getChannels();
                break;
            default:
                // With a single pass the converter fills one buffer, and writeBuffer then copies
                // it into every channel plane.
                this.passCount = 1;
                break;
        }
    }

    @Override
    public void dispose() {
        finish(true);

        Sink.consume(this);
    }

    @Override
    public final void allocateBuffer() {
        long requestedSize = (long) this.getBytesPerRow() * this.getHeader().getHeight();
        // The product is computed in long so that an oversized plane is rejected here instead of
        // wrapping when narrowed to int.
        if (requestedSize < 0 || requestedSize > Integer.MAX_VALUE) {
            throw new DataLengthException("The image data size is out of range. Cannot continue execution.");
        }
        int size = (int) requestedSize;

        this.buffer = (byte[]) AllocatorFactory.getAllocator(0).allocateArray(byte.class, size);

        this.bufferLength = this.buffer.length;
        if (this.getHeader().getDepth() > 8) {
            // Ensure we can encode a whole number of pixels
            int channelBytes = this.getHeader().getDepth() / 8;

            // Trims the usable length to whole samples; with 2-byte samples a 7-byte array gives a
            // usable length of 6.
            this.bufferLength = this.buffer.length / channelBytes * channelBytes;
            if (this.bufferLength == 0) {
                throw new DataLengthException("Too small bytes allocated. Cannot continue execution.");
            }
        }

        this.allocateWriters();
    }

    protected abstract void writeBytes(int planeIndex, long streamPosition, byte[] pixels, int count);

    protected void allocateWriters() {
    }

    protected void releaseResources() {
    }

    /**
     * The finished flag is set in finally, so releaseResources runs at most once even if it
     * throws.
     */
    private void finish(boolean disposing) {
        if (!this.finished) {
            try {
                if (disposing) {
                    this.releaseResources();
                }
            } finally {
                // Prevent repeated release.
                this.finished = true;
            }
        }
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels,
                            Point2 start, Point2 end) {
        int written = 0;

        int pixelIndex = 0;
        int width = rect.getWidth();
        int left = rect.getLeft();
        short depth = this.getHeader().getDepth();
        int headerWidth = this.getHeader().getWidth();

        int pixelCount = pixels.length;

        CancellationToken token = ThreadCancellationToken.getCurrent();

        // Plane-by-plane color modes make one pass per channel, other modes make a single pass.
        for (int channel = 0; channel < this.passCount; channel++) {
            if (token != null && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            pixelIndex = 0;
            // Each pass starts at its own plane, offset by how much of that plane earlier calls
            // already wrote.
            long position2 = this.position3 + this.lineStride * channel;

            while (pixelIndex < pixelCount) {
                // Check for each loop
                if (token != null && token.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                // Image column of the current pixel; bits is its bit offset inside the current
                // byte, so with depth 1 and x 13 it is 5.
                int x = pixelIndex % width + left;
                int bits = x * depth % 8;
                // Free buffer space in bits, less the bits already used in the current byte,
                // divided by depth gives how many pixels fit; 4 free bytes at bit 5 with depth 1
                // fit 27 pixels.
                int count = (this.bufferLength - this.bufferOffset) * 8 - bits;

                if (this.packedBits) {
                    count = count / depth;
                    // Packed rows stop at the end of the image row so the padding step below can
                    // close that row's last byte.
                    count = MathOps.min(count, headerWidth - x);
                } else {
                    count = count / depth;
                }

                count = MathOps.min(count, pixelCount - pixelIndex);

                this.converter.writeRow(channel, pixels, pixelIndex, count, this.buffer, this.bufferOffset, bits);

                pixelIndex += count;

                // Divide by 8 to increase by bytes count
                this.bufferOffset += (bits + count * depth) / 8;

                if (this.packedBits && x + count == headerWidth) {
                    // Last pixel in row causes one more byte increase
                    this.bufferOffset++;
                }

                // A full buffer is flushed at once and position2 moves on by the bytes written.
                if (this.bufferOffset == this.bufferLength) {
                    this.writeBuffer(channel, position2);

                    written += this.bufferOffset;
                    position2 += this.bufferOffset;
                    this.bufferOffset = 0;
                }
            }

            // Flush the rest when writing per plane or when the last pixel of the image was reached
            if (this.bufferOffset > 0 && (this.passCount > 1
                    || (end.getX() == headerWidth && end.getY() == this.getHeader().getHeight()))) {
                // In single-pass mode a partial buffer is kept across calls until the final pixel
                // arrives, so later rows keep filling it.
                this.writeBuffer(channel, position2);

                written += this.bufferOffset;
                this.bufferOffset = 0;
            }
        }

        // written adds up the bytes of every pass, so dividing by passCount gives the progress of
        // one plane; three passes of 400 bytes give 1200 / 3 = 400.
        this.position3 += (written / this.passCount);
    }

    private void writeBuffer(int planeIndex, long position2) {
        // write to stream
        if (this.passCount == 1) {
            // The same bytes are written to every plane, each one lineStride further along.
            for (int i = 0; i < this.getHeader().getChannels(); i++) {
                this.writeBytes(i, position2 + this.lineStride * i, this.buffer, this.bufferOffset);
            }

        } else {
            this.writeBytes(planeIndex, position2, this.buffer, this.bufferOffset);
        }
    }
}
