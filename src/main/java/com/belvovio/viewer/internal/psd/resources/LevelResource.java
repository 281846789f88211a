/*
 * Holds a single level value, which defaults to 4 and is limited to 2..255 by its setter, and
 * writes it as one big-endian short after the resource header, padded from the body start.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public class LevelResource extends RawResource2 {

    private short level;

    public LevelResource() {
        level = 4;
    }

    public final short getLevel() {
        return level;
    }

    public final void setLevel(short value) {
        // Both bounds are inclusive: 2 and 255 are accepted, while 1 or 256 throw and leave the
        // current level unchanged.
        if (value >= 2 && value <= 255) {
            level = value;
        } else {
            throw new ArgumentOutOfRangeException("An integer between 2 and 255 is required.");
        }
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getKey() {
        return 0x706F7374;
    }

    @Override
    public int getLength() {
        // The 2-byte short plus 2 padding bytes give the 4 reported here.
        return 4;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer2 stream, int version) {
        saveResourceHeader(stream);
        long startPosition = stream.getPosition();

        stream.write(BigEndianBytes.shortToBytes(getLevel()));
        PaddingUtils.padStreamToFour(stream, startPosition);
    }
}
