/*
 * Reads a box's payload whole and wraps it as a colour-specification box. It returns null when the
 * resolved length is negative, too large for an array, or larger than what the stream still holds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader;

import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.Box;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.ColourSpecBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class RawBoxReader extends BoxReader {
    @Override
    protected Box readBox(Stream2 stream) {
        long[] value = {boxLength};
        long dataLength = readBoxLength(stream, value);
        this.boxLength = value[0];

        if (dataLength < 0 || dataLength > Integer.MAX_VALUE
                || dataLength > stream.getLength() - stream.getPosition()) {
            return null;
        }

        byte[] data = new byte[(int) dataLength];
        // The payload is copied as-is without parsing, and the type code is fixed here rather than
        // taken from the stream.
        stream.read(data, 0, data.length);
        Box box = new ColourSpecBox(1668246642, data);
        return box;
    }
}
