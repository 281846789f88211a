/*
 * Compresses raw pixel bytes into an OutputSink through a CompressingStream, and saves or restores
 * the state of both. writePixels sends each data array to the compressor whole, and closeStreams
 * finishes both streams. getValue and setValue carry the inner stream's state along with the
 * compressor's.
 */
package com.belvovio.viewer.internal.c.a.cd.g.png;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.shaded.graphics.core.system.state.ObjectState;
import com.belvovio.viewer.internal.core.common.imaging.engine.zip.CompressingStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CompressedStreamWrapper implements ValueHolder, BytePixelSink
{
    private final CompressingStream compressor;
    private final OutputSink innerStream;

    public CompressedStreamWrapper(OutputSink streamToWrap, int compressionLevel)
    {
        this.compressor = new CompressingStream(
                streamToWrap,
                0,
                compressionLevel,
                true);
        this.innerStream = streamToWrap;
    }

    /**
     * The compressor writes into the inner stream, so it is disposed before the inner stream is
     * flushed and disposed.
     */
    public void closeStreams()
    {
        this.compressor.dispose();
        this.innerStream.flush();
        this.innerStream.dispose();
    }

    @Override
    public void writePixels(Rectangle2 region, byte[] data, Point2 unused1, Point2 unused2)
    {
        // The region and points are ignored and the whole data array goes to the compressor, so
        // callers must pass arrays that hold exactly the bytes to write.
        this.compressor.write(data, 0, data.length);
    }

    @Override
    public void writePixelsWithContext(Rectangle2 region, byte[] data, Point2 unused1, Point2 unused2, ContextOptions contextOptions)
    {
        throw new NotSupportedException2();
    }

    @Override
    public final Object getValue()
    {
        WrapperState state = new WrapperState();
        // Only an inner stream that is itself a ValueHolder, such as ChunkedOutputStream, has
        // state to save; otherwise null is stored.
        state.setInnerState(this.innerStream instanceof ValueHolder ? ((ValueHolder)this.innerStream).getValue() : null);
        state.setBufferState(ObjectState.capture(this.compressor));
        return state;
    }

    @Override
    public final void setValue(Object value)
    {
        WrapperState wrapperState = TypeHelper.safeCast(value, WrapperState.class);
        if (wrapperState == null)
        {
            return;
        }

        // Both parts come from the same snapshot, so the inner stream and the compressor return to
        // the same point together.
        if (this.innerStream instanceof ValueHolder)
        {
            ((ValueHolder)this.innerStream).setValue(wrapperState.getInnerState());
        }

        wrapperState.getBufferState().restore(this.compressor);
    }

    /**
     * Pairs the inner stream's saved state with the compressor's captured state.
     */
    private static class WrapperState
    {
        private Object innerState;

        public final Object getInnerState()
        {
            return this.innerState;
        }

        public final void setInnerState(Object value)
        {
            this.innerState = value;
        }

        private ObjectState bufferState;

        public final ObjectState getBufferState()
        {
            return this.bufferState;
        }

        public final void setBufferState(ObjectState value)
        {
            this.bufferState = value;
        }
    }
}
