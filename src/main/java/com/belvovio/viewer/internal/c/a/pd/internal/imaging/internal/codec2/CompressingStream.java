/*
 * Feeds byte arrays from the raw-data callback path into a Compressor that writes to the given
 * target stream. The compressor and the target can be saved and restored together, the target only
 * when it is itself stateful. close() ends the object's use: it disposes the compressor, then
 * flushes and disposes the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.Compressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.ComponentState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stateful.StatefulObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Passes raw data through a compressor into the target stream.
 */
public class CompressingStream implements StatefulObject, RawDataCallback {
    private final Compressor compressor;
    private final Stream2 target;

    public CompressingStream(Stream2 target, int blockSize) {
        this.compressor = new Compressor(target, 0, blockSize, true);
        this.target = target;
    }

    /**
     * The compressor is disposed before the target is flushed and disposed. Anything it emits
     * while being disposed therefore reaches the target ahead of the flush.
     */
    public void close() {
        this.compressor.dispose();
        this.target.flush();
        this.target.dispose();
    }

    /**
     * rect, location and maxBounds are ignored. Every byte of rawData goes to the compressor in
     * the order the calls arrive.
     */
    @Override
    public void process(ArcShape rect, byte[] rawData, PointPair location, PointPair maxBounds) {
        // Write the raw data right to the compressor.
        this.compressor.write(rawData, 0, rawData.length);
    }

    @Override
    public void process(ArcShape rect, byte[] rawData8, PointPair pixelOffset, PointPair codeDelta,
                        ImageDataOptions options) {
        throw new NotSupportedException();
    }

    @Override
    public final Object saveState() {
        SavedState rv = new SavedState();
        // A target that is not a StatefulObject is stored as null. On restore it is left where it
        // is, and only the compressor rolls back.
        rv.setState(this.target instanceof StatefulObject ? ((StatefulObject) this.target).saveState() : null);
        rv.setCompressorState(ComponentState.of(this.compressor));
        return rv;
    }

    @Override
    public final void restoreState(Object state) {
        // A state of any other type, or null, is silently ignored and nothing changes.
        SavedState st = TypeHelper.as(state, SavedState.class);
        if (st == null)
            return;

        // The target is restored before the compressor, mirroring the order in which saveState
        // captured them.
        if (this.target instanceof StatefulObject)
            ((StatefulObject) this.target).restoreState(st.getState());

        st.getCompressorState().restore(this.compressor);
    }

    private static class SavedState {
        private Object state;

        public final Object getState() {
            return this.state;
        }

        public final void setState(Object value) {
            this.state = value;
        }


        private ComponentState compressorState;

        public final ComponentState getCompressorState() {
            return this.compressorState;
        }

        public final void setCompressorState(ComponentState value) {
            this.compressorState = value;
        }

    }
}
