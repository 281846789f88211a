/*
 * Compresses incoming image bytes through a ConverterFactory bound to the base stream, and takes
 * snapshots of both. process compresses each data array in full. saveState pairs the base stream's
 * own state, when the stream is a StatefulObject such as ChunkedStream, with a ConverterSnapshot
 * of the compressor, and restoreState applies both back. close ends the output and disposes the
 * base stream.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.state.StatefulObject;
import com.belvovio.viewer.internal.c.a.ps.internal.compression.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.snapshot.ConverterSnapshot;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

/**
 * Writes incoming image data through a compressing stream into the base stream.
 *
 */
public class StreamImageSink implements RawDataLoader, StatefulObject {

    private final ConverterFactory converter;
    private final ImageSource baseStream;

    public StreamImageSink(ImageSource baseStream, int compressionLevel) {
        converter = new ConverterFactory(baseStream, 0, compressionLevel, true);
        this.baseStream = baseStream;
    }

    public void close() {
        // The converter is disposed before the base stream is flushed and disposed, so whatever it
        // writes on disposal still reaches the stream.
        converter.dispose();
        baseStream.flush();
        baseStream.dispose();
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        // The rectangle and points are ignored; the whole array is compressed as given.
        converter.write(data, 0, data.length);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end,
                        ImageLoadOptions loadOptions) {
        throw new NotSupportedException();
    }

    @Override
    public final Object saveState() {
        ImageSinkState state = new ImageSinkState();
        // A base stream that is not a StatefulObject is saved as null, leaving only the converter
        // snapshot.
        state.setInnerState((baseStream instanceof StatefulObject ? ((StatefulObject) baseStream).saveState() : null));
        state.setSettings(ConverterSnapshot.capture(converter));
        return state;
    }

    @Override
    public final void restoreState(Object value) {
        // If safeCast does not yield an ImageSinkState, both the stream and the converter are left
        // untouched.
        ImageSinkState state = TypeHelper.safeCast(value, ImageSinkState.class);
        if (state == null) {
            return;
        }

        // The stream is rolled back first, and the converter snapshot is applied after it.
        if ((baseStream instanceof StatefulObject)) {
            ((StatefulObject) baseStream).restoreState(state.getInnerState());
        }
        state.getSettings().restore(converter);
    }


    private static class ImageSinkState {
        private Object innerState;
        private ConverterSnapshot settings;

        public final Object getInnerState() {
            return innerState;
        }

        public final void setInnerState(Object value) {
            innerState = value;
        }

        public final ConverterSnapshot getSettings() {
            return settings;
        }

        public final void setSettings(ConverterSnapshot value) {
            settings = value;
        }
    }

}
