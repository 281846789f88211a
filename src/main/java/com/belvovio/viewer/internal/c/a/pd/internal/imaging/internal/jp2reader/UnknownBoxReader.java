/*
 * Fallback reader that keeps any box's payload as a data box with type 0. It returns null for an
 * empty payload, or for a length that is negative, too large for an array, or beyond the end of
 * the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader;

import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.Box;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.DataBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class UnknownBoxReader extends BoxReader {
    @Override
    protected Box readBox(Stream2 stream) {
        final long[] va = {boxLength};
        final long dataLength = readBoxLength(stream, va);
        this.boxLength = va[0];

        // Unlike the other readers, a zero-length payload also returns null here instead of an
        // empty box.
        if (dataLength > 0 && dataLength <= Integer.MAX_VALUE
                && dataLength <= stream.getLength() - stream.getPosition()) {
            final byte[] data = new byte[(int) dataLength];
            stream.read(data, 0, data.length);
            return new DataBox(0, data);
        }

        return null;
    }
}
