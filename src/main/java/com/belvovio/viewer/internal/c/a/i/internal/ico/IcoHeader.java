/*
 * Holds the six header bytes at the start of an ICO stream, either built for a given frame count
 * or read from a stream. The getters read back those same bytes, and validate uses them to require
 * a reserved value of zero, type 1 and at least one frame.
 */
package com.belvovio.viewer.internal.c.a.i.internal.ico;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.platform.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class IcoHeader {

    public static final int headerSize = 6;

    /**
     * frameCount is narrowed to 16 bits, so values above 32767 wrap into the signed short range.
     */
    public IcoHeader(int frameCount) {

        byte[] frameCountw = ByteConverter2.getBytesInt16((short) frameCount);
        // Reserved = 0, Type = 1, FrameCount = frameCount
        this.data = new byte[] { 0, 0, 1, 0, frameCountw[0], frameCountw[1] };
    }

    public IcoHeader(byte[] data) {
        this.data = data;
    }

    private final byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final short getReserved() {
        int i = ByteConverter2.readInt32(getData(), 0);
        return (short)i;
    }

    public final short getType() {
        int i = ByteConverter2.readInt32(getData(), 2);
        return (short)i;
    }

    public final short getCount() {
        int i = ByteConverter2.readInt32(getData(), 4);
        return (short)i;
    }

    public static IcoHeader readHeader(OffsetStream stream) {
        // Seeks to the start because the header sits at offset zero, whatever the stream's current
        // position is.
        stream.setPosition(0L);
        byte[] headerBytes = new byte[headerSize];
        stream.read(headerBytes);
        return new IcoHeader(headerBytes);
    }

    public static boolean isValid(IcoHeader header) {
        return validate(header, false);
    }

    /**
     * When throwIfInvalid is true, the checks run in the order reserved, type, count, so only the
     * first failing field is reported. When it is false, or the header is valid, the method just
     * returns the result.
     */
    public static boolean validate(IcoHeader header, boolean throwIfInvalid) {

        boolean isValid = header.getReserved() == 0 && header.getType() == 1 && header.getCount() >= 1;
        if (!isValid && throwIfInvalid) {
            if (header.getReserved() != 0)
                throw new ImagingException2(StringHelper.concat(new String[]{"ICO header contains invalid reserved byte: ", Section.toString(header.getReserved())}));

            if (header.getType() != 1)
                throw new ImagingException2(StringHelper.concat(new String[]{"ICO header contains invalid image type: ", Section.toString(header.getType())}));

            if (header.getCount() <= 0)
                throw new ImagingException2(StringHelper.concat(new String[]{"ICO header contains invalid frame count: ", Section.toString(header.getCount())}));
        }
        return isValid;
    }
}
