/*
 * Encodes ARGB pixels into PSD channel bytes and writes them plane by plane through the subclass's
 * writeRow. process takes runs of pixels, the RowDecoder packs each run into the shared row
 * buffer, and each full buffer is flushed at the current output offset of its plane.
 * allocateBuffers must run before process. The buffer offset and output position carry over
 * between calls, so each call continues where the previous one stopped. dispose runs the onDispose
 * hook at most once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;
import com.belvovio.viewer.internal.drawing3.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.drawing3.cancellation.CancellationToken;
import com.belvovio.viewer.internal.drawing3.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.drawing3.internal.memory2.AllocatorFactory;

public abstract class ScanlineRasterBase extends ImageDataReader implements PsdWriteState {

    /**
     * Bytes per plane (row size × height), used to find where each plane starts.
     */
    private final long planeSize;
    private final RowDecoder decoder;
    private final int planeCount;
    private final boolean hasPartialByte;

    private byte[] rowBuffer;
    private int bufferLength;
    private int bufferOffset;
    private long readPosition;

    private boolean disposed;

    ScanlineRasterBase(OffsetStream baseStream, long position, PsdHeader header, RowDecoder decoder) {
        super(baseStream, position, header);
        this.decoder = decoder;
        this.planeSize = (long) getRowSize() * header.getHeight();
        this.readPosition = getDataOffset();
        this.hasPartialByte = header.getBitDepth() == 1 && header.getWidth() % 8 != 0;

        short mode = header.getColorMode();
        // Modes 9, 3 and 4 write one plane per header channel with no cap; any other mode writes a
        // single plane, which flushRow copies into every channel.
        if (mode == 9 || mode == 3 || mode == 4) {
            this.planeCount = header.getChannels();
        } else {
            this.planeCount = 1;
        }
    }

    public Rectangle2 getFullRegion() {
        return new Rectangle2(0, 0, getHeader().getWidth(), getHeader().getHeight());
    }

    @Override
    public void dispose() {
        disposeOnce();
        // Keeps this object reachable until disposal has finished.
        MemoryHelper.keepAlive(this);
    }

    @Override
    public final void allocateBuffers() {
        int maxLength = getRowSize() * getHeader().getHeight();
        this.rowBuffer = (byte[]) AllocatorFactory.getSharedAllocator(0).allocate(byte.class, maxLength);

        this.bufferLength = this.rowBuffer.length;
        // Above 8 bits the length is rounded down to whole samples, and a zero length throws.
        if (getHeader().getBitDepth() > 8) {
            int shorts = getHeader().getBitDepth() / 8;
            this.bufferLength = (this.rowBuffer.length / shorts) * shorts;
            if (this.bufferLength == 0) {
                throw new ImagingException("No bytes allocated. Cannot continue execution.");
            }
        }

        onAllocated();
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 location, Point2 edge) {
        int totalBytesWritten = 0;
        int areaWidth = rect.getWidth();
        int regionLeft = rect.getLeft();

        short bitDepth = getHeader().getBitDepth();
        int imageWidth = getHeader().getWidth();
        int pixelCount = pixels.length;
        CancellationToken cancellationToken = CancellationTokens.getCurrent();
        for (int channel = 0; channel < this.planeCount; channel++) {
            if (cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int pixelIndex = 0;
            // Each plane's output starts planeSize bytes after the previous one; this local copy
            // advances with every flush.
            long readPosition = this.readPosition + this.planeSize * channel;
            while (pixelIndex < pixelCount) {
                if (cancellationToken.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                // The column is derived from the pixel index, so pixels must arrive in rows of the
                // rectangle's width.
                int x = pixelIndex % areaWidth + regionLeft;
                int pixelOffset = x * bitDepth % 8;
                // Pixels that fit in the buffer space left, given the bit offset inside the first
                // byte.
                int len = ((this.bufferLength - this.bufferOffset) * 8 - pixelOffset) / bitDepth;
                if (this.hasPartialByte) {
                    len = MathHelper.Min(len, imageWidth - x);
                }

                len = MathHelper.Min(len, pixelCount - pixelIndex);
                this.decoder.decodeRow(channel, pixels, pixelIndex, len, this.rowBuffer, this.bufferOffset, pixelOffset);
                pixelIndex += len;
                this.bufferOffset += (pixelOffset + len * bitDepth) / 8;

                // A 1-bit row whose width is not a multiple of 8 ends in a padding byte, which is
                // skipped here.
                if (this.hasPartialByte && x + len == imageWidth) {
                    // byte boundary
                    this.bufferOffset++;
                }

                // A full buffer is written at this plane's position, and the next bytes follow it.
                if (this.bufferOffset == this.bufferLength) {
                    flushRow(channel, readPosition);
                    int bytesOffset = this.bufferOffset;
                    totalBytesWritten += bytesOffset;
                    readPosition += bytesOffset;
                    this.bufferOffset = 0;
                }
            }

            // Leftover bytes of a single plane stay in the buffer for the next call unless this
            // call reached the image's bottom-right edge.
            if (this.bufferOffset > 0 && (this.planeCount > 1 || edge.getX() == imageWidth && edge.getY() == getHeader().getHeight())) {
                // write remaining bytes if any, at end of the row
                // for multi-plane-images write remaining bytes at end of the plane
                flushRow(channel, readPosition);

                int bytesOffset = this.bufferOffset;
                totalBytesWritten += bytesOffset;
                this.bufferOffset = 0;
            }
        }

        // Adds the average bytes written per plane: two planes writing 300 bytes each give 600 / 2
        // = 300.
        this.readPosition += totalBytesWritten / this.planeCount;
    }

    protected abstract void writeRow(int plane, long offset, byte[] buffer, int length);

    protected void onAllocated() {}
    protected void onDispose() {}

    private void disposeOnce() {
        // disposed is set in finally, so onDispose is not retried even when it throws.
        if (!this.disposed) {
            try {
                onDispose();
            } finally {
                this.disposed = true;
            }
        }
    }

    private void flushRow(int channel, long offset) {
        // A single encoded plane is written to the same offset in every channel's plane.
        if (this.planeCount == 1) {
            for (int plane = 0; plane < getHeader().getChannels(); plane++) {
                writeRow(plane, offset + this.planeSize * plane, this.rowBuffer, this.bufferOffset);
            }
        } else {
            writeRow(channel, offset, this.rowBuffer, this.bufferOffset);
        }
    }
}
