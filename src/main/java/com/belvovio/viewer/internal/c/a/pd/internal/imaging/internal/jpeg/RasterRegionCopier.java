/*
 * Gathers the decoded pieces of one rectangle into an interleaved cache and, once the cache is
 * complete, draws it channel by channel through a RowWriter. process draws at once when a piece
 * covers the whole bounds. Otherwise copyPixels puts the piece into a cache created on first use,
 * and the piece that reaches the bottom-right corner triggers drawResampled. drawResampled splits
 * the data with ChannelResampler, then drawChannels drives a ChannelDrawer between begin and end.
 * The cache is kept until releaseManagedResources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

public class RasterRegionCopier extends DisposableObject2 implements RawDataCallback {
    private final RowWriter pixelWriter;
    private final CodingParams pixelFormat;
    private final Rectangle2 bounds = new Rectangle2();
    private final MemoryManager bufferFactory;
    /**
     * Interleaved cache with bounds width times component count bytes per row and bounds height
     * rows.
     */
    private ByteRegionBuffer cachedBuffer;

    public RasterRegionCopier(RowWriter pixelWriter, CodingParams pixelFormat, Rectangle2 bounds, MemoryManager bufferFactory) {
        this.pixelWriter = pixelWriter;
        this.pixelFormat = pixelFormat;
        bounds.CloneTo(this.bounds);
        this.bufferFactory = bufferFactory;
    }

    public static void drawChannels(ByteBuffer2[] data, int[] offsets, RowWriter writer, CodingParams codingParams) {
        ChannelDrawer drawer = new ChannelDrawer(writer);
        int cnt = codingParams.getComponentCount();
        drawer.begin(ByteCollection.create(codingParams.getScale1(), codingParams.getScale2(), codingParams.getGain(), cnt, codingParams.getFirstPlane(), codingParams.getSecondPlane()));
        // A step of zero draws the channels one by one, each from its own offset; any other step
        // draws them all together.
        if (codingParams.getStep() == 0) {
            for (int index = 0; index < cnt; index++) {
                drawer.drawChannel(index, data[index], offsets[index], codingParams);
            }
        } else {
            drawer.drawChannels(data, offsets, codingParams);
        }

        drawer.end();
    }

    @Override
    public void process(Rectangle2 region, byte data[], Point2 start, Point2 end, ImageDataOptions settings) {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 region, byte data[], Point2 start, Point2 end) {
        // A piece equal to the bounds is drawn straight from the given array and never enters the
        // cache.
        if (Rectangle2.op_Equality(region, this.bounds)) {
            this.drawResampled(new ByteArrayStream(data));
            return;
        }

        this.copyPixels(data, region);
        // Only the piece whose right and bottom edges match the bounds starts the drawing, so
        // every other piece must arrive before it.
        boolean flag = (region.getRight() == this.bounds.getRight()) && (region.getBottom() == this.bounds.getBottom());
        if (flag) {
            this.drawResampled(cachedBuffer);
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.cachedBuffer != null) {
            this.cachedBuffer.dispose();
            // Set to null so that a second release does not dispose it again.
            this.cachedBuffer = null;
        }

        super.releaseManagedResources();
    }

    private void copyPixels(byte[] input, Rectangle2 rect) {
        if (this.cachedBuffer == null) {
            this.cachedBuffer = this.bufferFactory.allocate(new Rectangle2(Point2.getEmpty(), new Size2(this.bounds.getWidth() * this.pixelFormat.getComponentCount(), this.bounds.getHeight())));
        }

        int src = rect.getHeight();
        // A piece spanning the full width lies contiguous in the cache and takes one copy: with
        // bounds 100 wide, 3 components and the piece 20 rows down, the destination is 20*100*3 =
        // 6000.
        if ((rect.getLeft() == this.bounds.getLeft()) && (rect.getWidth() == this.bounds.getWidth())) {
            ByteRegionBuffer.copy(new ByteArrayStream(input), 0L, cachedBuffer, (long) (rect.getTop() - this.bounds.getTop()) * rect.getWidth() * this.pixelFormat.getComponentCount(), (long) rect.getWidth() * src * this.pixelFormat.getComponentCount());
        } else {

            // Otherwise each row is copied on its own, and src holds the piece height: with bounds
            // at the origin 100 wide, a piece at left 40 and top 10, row 2 and 3 components, the
            // destination is (12*100 + 40)*3 = 3720.
            for (int k = 0; k < src; k++) {
                ByteRegionBuffer.copy(new ByteArrayStream(input), (long) k * rect.getWidth() * this.pixelFormat.getComponentCount(), cachedBuffer, ((long) (rect.getTop() + k - this.bounds.getTop()) * this.bounds.getWidth() + rect.getLeft() - this.bounds.getLeft()) * this.pixelFormat.getComponentCount(), (long) rect.getWidth() * this.pixelFormat.getComponentCount());
            }
        }
    }

    private void drawResampled(ByteBuffer2 buffer) {
        ChannelResampler resampler = new ChannelResampler();
        resampler.setMemoryManager(this.bufferFactory);
        ByteRegionBuffer[] input = resampler.splitChannels(buffer, 0, this.pixelFormat, this.bounds.Clone());
        ByteBuffer2[] outputBuffers = new ByteBuffer2[input.length];
        // The offsets are all zero because each channel buffer starts its own data at the
        // beginning.
        System.arraycopy(input, 0, outputBuffers, 0, input.length);
        drawChannels(outputBuffers, new int[this.pixelFormat.getComponentCount()], this.pixelWriter, this.pixelFormat);
        // The channel buffers from splitChannels belong to this method and are disposed after
        // drawing.
        for (ByteRegionBuffer channel : input) {
            channel.dispose();
        }
    }
}
