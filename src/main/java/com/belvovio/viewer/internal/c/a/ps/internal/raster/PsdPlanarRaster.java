package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ResamplerFactory;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

/**
 * Base class for writeable PSD planar images.
 */
abstract class PsdPlanarRaster extends ImageDataStream implements ImageLayerReader {
    private final long planeSize;
    private final ScanlineWriter packer;
    private final int channelCount;
    private final boolean padded;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private long streamPos;
    private boolean finished;

    /**
     * Initializes a new instance of the {@link PsdPlanarRaster} class.
     *
     * @param stream The stream container.
     * @param offset The stream offset.
     * @param header The header info.
     * @param pixelWriter The pixel writer.
     */
    PsdPlanarRaster(StreamContainer2 stream, long offset, Countable header, ScanlineWriter pixelWriter) {
        super(stream, offset, header);
        this.packer = pixelWriter;
        this.planeSize = this.getBytesPerRow() * header.getHeight();
        this.streamPos = this.getOffset();
        this.padded = header.getBitsPerChannel() == 1 && header.getWidth() % 8 != 0;
        switch (getHeader().getColorMode()) {
            case 3:
            case 4:
            case 9:
                this.channelCount = getHeader().getChannelsCount();
                break;
            default:
                this.channelCount = 1;
                break;
        }
    }

    public final Rectangle2 getBounds() {
        return new Rectangle2(0, 0, getHeader().getWidth(), getHeader().getHeight());
    }

    @Override
    public final void dispose() {
        this.finish(true);
        ResamplerFactory.suppressFinalize(this);
    }

    /**
     * Finishes the writing process once.
     *
     * @param implicit Indicates that the call comes from {@link #dispose()}; only then {@link #onFlush()} is invoked.
     */
    private void finish(boolean implicit) {
        if (!this.finished) {
            try {
                if (implicit) {
                    this.onFlush();
                }
            } finally {
                this.finished = true;
            }
        }
    }

    /**
     * Writes raw data to the specified planar channel through a stream.
     *
     * @param channel The channel index.
     * @param position The stream position.
     * @param buffer The source buffer.
     * @param count The count of bytes to write.
     */
    protected abstract void writeChannel(int channel, long position, byte[] buffer, int count);

    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        int offset = pixelsRectangle.getWidth();
        int xOffset = pixelsRectangle.getLeft();
        short bits = getHeader().getBitsPerChannel();
        int scanWidth = getHeader().getWidth();
        int length = pixels.length;
        int count = 0;
        CancellationToken token = CancellationSource.getCurrent();
        for (int i = 0; i < this.channelCount; i++) {
            // allow to attempt to cancel the operation
            if ((token != null) && (token.isInterrupted())) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int itemIndex = 0;
            long streamPosition = this.streamPos + (i * this.planeSize);
            while (itemIndex < length) {
                // allow to attempt to cancel the operation
                if ((token != null) && (token.isInterrupted())) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                int line = (itemIndex % offset) + xOffset;
                int shift = (int) (line * bits % 8);
                int optimalCount = ((this.bufferLength - this.bufferPos) * 8 - shift) / bits;
                if (this.padded) {
                    // ensure we won't write past the line width even if the buffer can
                    // be longer.
                    optimalCount = MathUtils.min(optimalCount, scanWidth - line);
                }

                optimalCount = MathUtils.min(optimalCount, length - itemIndex);
                this.packer.pack(i, pixels, itemIndex, optimalCount, this.buffer, this.bufferPos, shift);
                itemIndex += optimalCount;
                this.bufferPos += (shift + (optimalCount * bits)) / 8;

                // check whether we have padding for this line and skip it.
                if (this.padded && (line + optimalCount) == (scanWidth))
                    this.bufferPos++;

                // We know, the buffer is completely full, so we can write it to the stream.
                if (this.bufferPos == this.bufferLength) {
                    this.writeChannelBlock(i, streamPosition);
                    streamPosition += this.bufferPos;
                    count += this.bufferPos;
                    this.bufferPos = 0;
                }
            }

            // Flush the remaining bytes when several channels are written or the
            // last pixel of the image has been reached.
            if (this.bufferPos > 0) {
                if ((this.channelCount > 1) || ((end.getX() == scanWidth) && (end.getY() == getHeader().getHeight()))) {
                    this.writeChannelBlock(i, streamPosition);
                    count += this.bufferPos;
                    this.bufferPos = 0;
                }
            }
        }

        this.streamPos += count / this.channelCount;
    }

    @Override
    public final void finishRead() {
        long bytesPerPlane = (long) this.getBytesPerRow() * getHeader().getHeight();
        if (bytesPerPlane < 0 || bytesPerPlane > Integer.MAX_VALUE) {
            throw new ImageException2("Image dimensions are out of the supported range.");
        }

        this.buffer = (byte[]) ArrayAllocator.get(0).allocate(Byte.class, (int) bytesPerPlane);
        this.bufferLength = this.buffer.length;
        if (getHeader().getBitsPerChannel() > Byte.SIZE) {
            // should always contain whole samples
            int sampleSize = getHeader().getBitsPerChannel() / 8;
            this.bufferLength = this.buffer.length / sampleSize * sampleSize;
            if (this.bufferLength == 0) {
                throw new ImageException2("Too small bytes allocated. Cannot continue execution.");
            }
        }

        this.onBufferAllocated();
    }

    /**
     * Called when internal buffer is allocated.
     *
     * <p>Default implementation does nothing.</p>
     */
    protected void onBufferAllocated() {
    }

    /**
     * Called when the raster is disposed for the first time.
     *
     * <p>Default implementation does nothing.</p>
     */
    protected void onFlush() {
    }

    /**
     * Writes the current buffer to a plane channel stream.
     *
     * @param channel The channel index.
     * @param position The stream position.
     */
    private void writeChannelBlock(int channel, long position) {
        if (this.channelCount == 1) {
            for (int i = 0; i < getHeader().getChannelsCount(); i++) {
                this.writeChannel(i, position + (this.planeSize * i), this.buffer, this.bufferPos);
            }
        } else {
            this.writeChannel(channel, position, this.buffer, this.bufferPos);
        }
    }
}
