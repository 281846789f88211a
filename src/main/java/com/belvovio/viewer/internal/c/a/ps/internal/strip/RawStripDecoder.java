/*
 * Passes image rows through a pixel loader straight to the caller's RowSink without compressing
 * them. The loader is built on the first decodeRow call and kept until releaseResources disposes
 * it. Each non-null row gets a new PassThroughRowSink around the sink supplied with that call, so
 * the destination can differ from row to row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Callback;

public class RawStripDecoder extends TiffPixelLoader
{
    private TiffPixelLoader.PixelLoader decoder;
    private PassThroughRowSink sink;

    public RawStripDecoder(final ImageData document, final int dstWidth, final int dstHeight)
    {
        super(document, dstWidth, dstHeight);
    }

    @Override
    public void decodeRow(final int[] row, final Rectangle2 dstRect, final RowSink rowSink)
    {
        if (this.decoder == null)
        {
            this.decoder = TiffPixelLoader.createPixelLoader(this.getImageData(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), this.getOutput());
        }

        // A null row only makes sure the loader exists; nothing is written.
        if (row != null)
        {
            this.sink = new PassThroughRowSink(rowSink);
            this.decoder.writeInts(row, this.sink);
        }
    }

    @Override
    public void decodeRowBytes(final byte[] row, final Rectangle2 dstRect, final RowSink rowSink, final ConversionOptions options)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.decoder != null)
        {
            this.decoder.dispose();
            // Cleared so the next decodeRow builds a new loader.
            this.decoder = null;
        }

        super.releaseResources();
    }

    /**
     * Forwards every RowSink call unchanged to the wrapped sink. It keeps no strip state, so its
     * invoke has nothing to reset and the constructor's call to it does nothing.
     */
    private static class PassThroughRowSink implements RowSink, Callback
    {
        private final RowSink target;

        public PassThroughRowSink(final RowSink target)
        {
            this.target = target;
            this.invoke();
        }

        @Override
        public void finishRow()
        {
            this.target.finishRow();
        }

        @Override
        public void finishRows(final int count)
        {
            this.target.finishRows(count);
        }

        @Override
        public void processBuffer(final byte[] buffer, final int length)
        {
            this.target.processBuffer(buffer, length);
        }

        @Override
        public void invoke()
        {
        }
    }
}
