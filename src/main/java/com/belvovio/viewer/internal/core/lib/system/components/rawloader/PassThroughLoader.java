/*
 * Feeds TIFF pixel data through a scanline writer straight to the caller's sink with no chunking
 * or compression. The scanline writer is created once, on the first call. The sink wrapper is
 * rebuilt on every call, so each call writes to the sink it was given. PassThroughSink forwards
 * flush, setLevel and writeBytes unchanged.
 */
package com.belvovio.viewer.internal.core.lib.system.components.rawloader;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.core.lib.system.components.sinks.Completable;
import com.belvovio.viewer.internal.core.lib.system.components.sinks.FlushableSink;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter;

public class PassThroughLoader extends TiffPixelWriter {
    private PassThroughSink sinkWrapper;
    private ScanlineWriter loader;

    public PassThroughLoader(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void write(int[] pixels, IntRect rect, FlushableSink sink) {
        // A null pixel array is ignored entirely: no wrapper or writer is created and nothing is
        // written.
        if (pixels != null) {
            this.sinkWrapper = new PassThroughSink(sink);
            if (this.loader == null) {
                this.loader = createWriter(getOptions(), getWidth(), getHeight(), getBitsPerPixel());
            }
            this.loader.writeInts(pixels, this.sinkWrapper);
        }
    }

    @Override
    public void write(byte[] data, IntRect rect, FlushableSink sink, RasterSettings rasterSettings) {
        // Unlike the int overload there is no null check, and rasterSettings only matters on the
        // first call, when the writer is created.
        this.sinkWrapper = new PassThroughSink(sink);
        if (this.loader == null) {
            this.loader = createWriter(getOptions(), getWidth(), getHeight(), getBitsPerPixel(), rasterSettings);
        }
        this.loader.writeBytes(data, this.sinkWrapper);
    }

    private static class PassThroughSink implements Completable, FlushableSink {
        private final FlushableSink target;

        public PassThroughSink(FlushableSink target) {
            this.target = target;
            onComplete();
        }

        @Override
        public final void flush() {
            this.target.flush();
        }

        @Override
        public final void setLevel(int value) {
            this.target.setLevel(value);
        }

        @Override
        public final void writeBytes(byte[] data, int length) {
            this.target.writeBytes(data, length);
        }

        /**
         * Has no effect; completion needs no reset because nothing is buffered here.
         */
        @Override
        public final void onComplete() {
        }
    }
}
