/*
 * Compresses raw pixel bytes through a DeflateStream over an inner Stream2 while keeping two
 * running sums modulo 65521 in the Adler-32 pattern. Each four-argument process call writes the
 * whole source array to the deflater and then folds every byte into the sums; the five-argument
 * form is not supported. saveState and restoreState snapshot the inner stream, when it is a
 * StateGuard, together with a ChecksumHandle taken from the deflater. finish and dispose both
 * release the deflater and the inner stream, but finish flushes the deflater before the inner
 * stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png2;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.reflection.ChecksumHandle;
import com.belvovio.viewer.internal.drawing3.internal.state.StateGuard;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class AdlerChecksumStream implements RawDataProcessor, StateGuard, Disposable {

    private final DeflateStream deflater;
    private final Stream2 inner;
    /**
     * Adler-32 starting values: sum1 begins at 1 and sum2 at 0, and both are reduced below 65521
     * after each byte.
     */
    private int sum1 = 1, sum2 = 0;

    public AdlerChecksumStream(Stream2 inner, int bufferSize) {
        deflater = new DeflateStream(inner, 0, bufferSize, true);
        this.inner = inner;
    }

    public void finish() {
        deflater.flush();
        inner.flush();
        deflater.dispose();
        inner.dispose();
    }

    @Override
    public void process(Rectangle2 region, byte[] source, Point2 size, Point2 offset) {
        deflater.write(source, 0, source.length);
        // Each byte is read unsigned, so -1 counts as 255; e.g. from the starting values, byte
        // 0x41 gives sum1 = 1 + 65 = 66 and sum2 = 0 + 66 = 66.
        for (byte bite : source) {
            sum1 = (sum1 + (bite & 0xff)) % 65521;
            sum2 = (sum2 + sum1) % 65521;
        }
    }


    @Override
    public final Object saveState() {
        ChecksumState state = new ChecksumState();
        // A non-StateGuard inner stream stores null here, and restoreState then leaves the inner
        // stream alone.
        state.setInnerState(inner instanceof StateGuard ? ((StateGuard) inner).saveState() : null);
        state.setChecksum(ChecksumHandle.capture(deflater));
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        ChecksumState extended = TypeHelper.castAs(state, ChecksumState.class);
        // When castAs yields null, neither the inner stream nor the deflater is touched.
        if (extended == null) {
            return;
        }

        if (inner instanceof StateGuard) {
            ((StateGuard) inner).restoreState(extended.getInnerState());
        }

        extended.getChecksum().restore(deflater);
    }


    @Override
    public void dispose() {
        deflater.dispose();
        inner.flush();
        inner.dispose();
    }

    @Override
    public void process(Rectangle2 region, byte[] data, Point2 image, Point2 canvas, LoadOptions2 options) {
        throw new NotSupportedException();
    }

    private static class ChecksumState {
        private Object innerState;
        private ChecksumHandle checksum;

        public final Object getInnerState() {
            return innerState;
        }

        public final void setInnerState(Object value) {
            innerState = value;
        }

        public final ChecksumHandle getChecksum() {
            return checksum;
        }

        public final void setChecksum(ChecksumHandle value) {
            checksum = value;
        }
    }
}
