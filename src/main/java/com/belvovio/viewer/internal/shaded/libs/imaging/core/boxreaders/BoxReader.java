/*
 * Reads one box from a stream in steps. readBox consumes the 32-bit length into boxLength. A
 * subclass's readBoxContent then calls readPayloadLength, which skips the type field and works out
 * how many payload bytes follow. readBoxType is a separate peek, used before a reader is chosen,
 * and it leaves the stream just after the type.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders;

import com.belvovio.viewer.internal.shaded.libs.imaging.common.exceptions.InvalidBoxException;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.Box;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.util.ByteConverter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class BoxReader {
    // Skips the 4-byte length field relative to the current position and reads the box type.
    static int readBoxType(OutputSink stream) {
        int BOX_HEADER_LENGTH = 4;
        // Assumes the stream sits at the start of a box.
        stream.seek(BOX_HEADER_LENGTH, 1);
        byte[] typeBuffer = new byte[BOX_HEADER_LENGTH];
        if (typeBuffer.length != stream.read(typeBuffer, 0, typeBuffer.length)) {
            throw new InvalidBoxException(Strings.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{typeBuffer.length}));
        }
        return ByteConverter.readInt32(typeBuffer, 0);
    }

    /**
     * Holds the raw length from readBox until a subclass replaces it with the value
     * readPayloadLength resolves.
     */
    long boxLength;

    public Box readBox(OutputSink stream) {
        boxLength = readBoxLength(stream);
        return readBoxContent(stream);
    }

    protected abstract Box readBoxContent(OutputSink stream);

    private static long readBoxLength(OutputSink stream) {
        final int LENGTH_SIZE = 4;
        byte[] lengthBuffer = new byte[LENGTH_SIZE];
        if (lengthBuffer.length != stream.read(lengthBuffer, 0, lengthBuffer.length)) {
            throw new InvalidBoxException(Strings.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{lengthBuffer.length}));
        }
        // Masked to keep the unsigned 32-bit value non-negative in the long.
        return ByteConverter.readUInt32(lengthBuffer, 0) & 0xffffffffL;
    }

    // A box length of 1 means an extended 64-bit length follows; 0 means the box runs to the end of the stream.
    protected static long readPayloadLength(OutputSink stream, long[] boxLength) {
        final int BOX_HEADER_LENGTH = 4;
        stream.seek(BOX_HEADER_LENGTH, 1);
        // Counts 8 header bytes for length and type, or 16 with the extended field. Length 1
        // followed by 1000 gives 984 payload bytes, while a plain length of 108 gives 100.
        int headerLength = 8;
        if (boxLength[0] == 1) {
            byte[] extendedLengthBuffer = new byte[8];
            if (extendedLengthBuffer.length != stream.read(extendedLengthBuffer, 0, extendedLengthBuffer.length)) {
                throw new InvalidBoxException(Strings.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{extendedLengthBuffer.length}));
            }
            boxLength[0] = ByteConverter.readInt64(extendedLengthBuffer, 0);
            headerLength += 8;
        } else if (boxLength[0] == 0) {
            // Adding 8 makes the subtraction below return exactly the bytes left in the stream.
            boxLength[0] = (stream.getLength() - stream.getPosition()) + 8;
        }
        return boxLength[0] - headerLength;
    }
}
