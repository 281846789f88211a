/*
 * Packs integer pixel colours into a byte buffer sized to one channel plane and flushes it through
 * the abstract writeData to per-channel planes in the stream. initialize must run before process
 * because it allocates the buffer. process is called repeatedly with consecutive rectangles:
 * bufferOffset and dataOffset carry over between calls, so a partly filled buffer continues where
 * the previous call stopped. Subclasses supply writeData and may hook onInitialize and onDispose,
 * which dispose runs at most once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

public abstract class BlockRasterReader extends RasterStreamProcessor implements PartialPixelProcessor {
    private final PathSegment4 pathSegment4;
    private final int planeCount;
    private final boolean rowPadding;
    /**
     * Bytes in one channel plane: row size times image height.
     */
    private final long planeSize;
    private byte[] buffer;
    private int bufferSize;
    /**
     * Next byte to fill in buffer; it survives between process calls when a single-plane buffer is
     * not yet flushed.
     */
    private int bufferOffset;
    /**
     * Stream position where the current buffer contents belong for plane 0; other planes are
     * planeSize further on.
     */
    private long dataOffset;
    private boolean disposed;

    BlockRasterReader(OffsetStream streamContainer, long originalOffset, PsdHeader header, PathSegment4 pathSegment4) {
        super(streamContainer, originalOffset, header);
        this.pathSegment4 = pathSegment4;
        this.planeSize = (long) getRowSize() * header.getHeight();
        this.dataOffset = getStartOffset();
        // One-bit rows whose width is not a multiple of 8 end in a partly used byte; for example
        // width 10 takes 10 bits but 2 bytes.
        this.rowPadding = header.getBitsPerChannel() == 1 && header.getWidth() % 8 != 0;
        short colorMode = header.getColorMode();
        // these colour modes are written one plane per channel
        this.planeCount = colorMode == 9 || colorMode == 3 || colorMode == 4 ? header.getChannels() : 1;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, getHeader().getWidth(), getHeader().getHeight());
    }

    @Override
    public void dispose() {
        disposeOnce();
        Disposer.release(this);
    }

    @Override
    public final void initialize() {
        int length = getRowSize() * getHeader().getHeight();
        this.buffer = (byte[]) ArrayFactory.forRank(0).newArray(byte.class, length);
        this.bufferSize = buffer.length;
        if (getHeader().getBitsPerChannel() > 8) {
            int bytesPerSample = getHeader().getBitsPerChannel() / 8;
            // Rounds the usable size down to whole samples so a flush never splits a sample; with
            // 16 bits a 101-byte buffer gives 100.
            this.bufferSize = (this.buffer.length / bytesPerSample) * bytesPerSample;
            if (this.bufferSize == 0)
                throw new NotInitializedException("Too small bytes allocated. Cannot continue execution.");
        }

        // Runs the subclass hook only once the buffer exists.
        this.onInitialize();
    }

    @Override
    public void process(Rectangle2 rect, int[] colors, Point2 pixel1, Point2 pixel2) {
        int totalOffset = 0;
        int width = rect.getWidth();
        int rectLeft = rect.getLeft();
        short bpc = getHeader().getBitsPerChannel();
        int headerWidth = getHeader().getWidth();
        int colorsLength = colors.length;
        CancellationToken ct = CancellationToken2.getCurrent();
        // Each plane walks the same colors array again, and packPixels picks that plane's
        // component by its index.
        for (int plane = 0; plane < planeCount; plane++) {
            if (ct.isCancelled())
                throw new OperationInterruptedException("The operation has been interrupted.");

            int colorOffset = 0;
            long positionOffset = dataOffset + planeSize * plane;
            while (colorOffset < colorsLength) {
                if (ct.isCancelled())
                    throw new OperationInterruptedException("The operation has been interrupted.");

                // Derives the bit position of the next pixel and how many pixels still fit; with 1
                // bit, x=13 gives shift 5, and 3 free bytes give (24-5)/1 = 19 pixels.
                int x = colorOffset % width + rectLeft;
                int shift = x * bpc % 8;
                int rest = ((bufferSize - bufferOffset) * 8 - shift) / bpc;
                if (rowPadding)
                    rest = MathHelper.min(rest, headerWidth - x);

                int restSize = MathHelper.min(rest, colorsLength - colorOffset);
                pathSegment4.packPixels(plane, colors, colorOffset, restSize, buffer, bufferOffset, shift);
                colorOffset += restSize;
                // Advances by whole bytes only; with width 10 and 1 bit, a row from x=0 adds 10/8
                // = 1, and the padding step adds 1 more, for 2 bytes.
                bufferOffset += (shift + restSize * bpc) / 8;
                if (rowPadding && x + restSize == headerWidth) {
                    bufferOffset += 1;
                }

                // A full buffer is written at once, and positionOffset moves on so the next flush
                // of this plane lands after it.
                if (bufferOffset == bufferSize) {
                    writeBuffer(plane, positionOffset);
                    totalOffset += bufferOffset;
                    positionOffset += bufferOffset;
                    bufferOffset = 0;
                }
            }

            // With several planes the leftover is flushed because the next plane reuses the
            // buffer; a single plane keeps partial data for the next call unless pixel2 is the
            // image's bottom-right corner.
            if (bufferOffset > 0 && (planeCount > 1
                    || pixel2.getX() == headerWidth && pixel2.getY() == getHeader().getHeight())) {

                writeBuffer(plane, positionOffset);
                totalOffset += bufferOffset;
                bufferOffset = 0;
            }
        }

        // Every plane adds the same byte count, so dividing gives the advance of one plane.
        dataOffset += totalOffset / planeCount;
    }

    protected abstract void writeData(int channel, long position, byte[] buffer, int count);

    protected void onInitialize() {
    }

    protected void onDispose() {
    }

    /**
     * The flag is set in finally, so onDispose runs at most once even if it throws.
     */
    private void disposeOnce() {
        if (disposed)
            return;

        try {
            onDispose();
        } finally {
            disposed = true;
        }
    }

    private void writeBuffer(int channel, long position) {
        // A single plane holds data for all channels, so the same bytes are written into every
        // channel's plane at planeSize steps; otherwise only the given channel is written.
        if (planeCount == 1) {
            for (int i = 0; i < getHeader().getChannels(); i++)
                writeData(i, position + planeSize * i, buffer, bufferOffset);
        } else {
            writeData(channel, position, buffer, bufferOffset);
        }
    }
}
