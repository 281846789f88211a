/*
 * Chooses a box reader by peeking at the next box's type and then rewinding, so the chosen reader
 * starts at the box's length field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class BoxReaderFactory {
    public static BoxReader createReader(Stream2 stream) {
        long originalPos = stream.getPosition();

        // read box type
        int type = BoxReader.readType(stream);

        // rewind stream back
        stream.setPosition(originalPos);

        // Two type codes have their own readers, and every other type falls back to the generic
        // data-box reader.
        switch (type) {
            case 1668246642: // 'colr'
                return new RawBoxReader();

            case 1970628964: // 'uuid'
                return new SignatureBoxReader();

            default:
                return new UnknownBoxReader();
        }
    }

    private BoxReaderFactory(){
    }
}
