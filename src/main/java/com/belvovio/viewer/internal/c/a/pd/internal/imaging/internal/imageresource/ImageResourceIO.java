/*
 * Static helpers that read and write the fields of one image resource block through BinaryReader
 * and BinaryWriter: the "8BIM" signature, the resource id, a length-prefixed name and
 * length-prefixed data. A block must be read in that field order, since each call starts where the
 * last one left the stream. After the name and after the data, one pad byte is read or written
 * whenever the base stream's position is odd. Because the parity is taken from the absolute stream
 * position, readers and writers only line up when both start blocks at the same parity.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.ByteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.ld;
import java.util.Arrays;

public final class ImageResourceIO {
    private static final String SIGNATURE = "8BIM";
    private static final String WRITER_PARAM = "writer";
    private static final String READER_PARAM = "reader";

    private ImageResourceIO() {
        // this is a static class
    }

    public static void validateSignature(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException(READER_PARAM);
        }

        // The number of bytes read is the signature's character count, and the stream advances by
        // that much even when the check then fails.
        byte[] buffer = reader.readBytes(SIGNATURE.length());
        String actualValue = TextEncodingFactory.getEncoding().getString(buffer, 0, buffer.length);

        if (!SIGNATURE.equals(actualValue)) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                    StringUtils.format("Invalid Image Resource header. Expected: '{0}'. Actual: '{1}'",
                            new Object[]{SIGNATURE, actualValue}));
        }
    }

    public static short readResourceId(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException(READER_PARAM);
        }

        // The value is taken by ByteConverter.toInt16 from the start of the bytes read.
        // writeResourceId writes it with ByteConverter.getBytes.
        return readPaddedResourceId(reader);
    }

    public static String readName(BinaryReader reader) {

        if (reader == null) {
            throw new ArgumentNullException(READER_PARAM);
        }

        // 1 byte: the length of a name
        byte nameLength = reader.readByte();

        // a name
        byte[] buffer = reader.readBytes((int) (nameLength & 0xFF));
        // A zero length skips decoding and yields StringUtils.EmptyField.
        String name = (nameLength & 0xFF) > 0 ? TextEncodingFactory.getEncoding().getString(buffer, 0, buffer.length) : StringUtils.EmptyField;

        // 1 pad byte
        skipPadByte(reader);

        return name;
    }

    public static byte[] readData(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException(READER_PARAM);
        }

        // The four-byte prefix written by writeData is read back as a signed int, so prefixes of
        // 0x80000000 and above come out negative and are rejected.
        int length = readPaddedLength(reader);
        if (length < 0) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                    StringUtils.format("Invalid Image Resource data length: {0}", new Object[]{length}));
        }

        ld stream = reader.getBaseStream();
        // The read is clamped to the bytes left in the stream, so a declared length of 100 with 40
        // bytes remaining returns 40 bytes instead of failing. The cast is safe because the value
        // never exceeds length.
        long remaining = Math.max(stream.getLength() - stream.getPosition(), 0L);
        byte[] actualData = reader.readBytes((int) Math.min((long) length, remaining));

        skipPadByte(reader);

        return actualData;
    }

    public static void writeSignature(BinaryWriter writer) {
        if (writer == null) {
            throw new ArgumentNullException(WRITER_PARAM);
        }

        writer.write(TextEncodingFactory.getEncoding().getBytes(SIGNATURE));
    }

    public static void writeResourceId(BinaryWriter writer, short resourceId) {
        if (writer == null) {
            throw new ArgumentNullException(WRITER_PARAM);
        }

        writer.write(ByteConverter.getBytes(resourceId));
    }

    public static void writeName(BinaryWriter writer, String name) {
        if (writer == null) {
            throw new ArgumentNullException(WRITER_PARAM);
        }

        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // readName reads back exactly as many bytes as this byte states, so it has to match the
        // count of encoded bytes written next.
        // Encoded names longer than 255 bytes are cut to the 255 bytes the prefix can hold.
        byte[] nameBytes = TextEncodingFactory.getEncoding().getBytes(name);
        // For example, a name that encodes to 300 bytes is written as 255 bytes after a length
        // byte of 255, and it reads back cut short.
        int nameLength = Math.min(nameBytes.length, 255);
        writer.writeByte((byte) nameLength);
        writer.write(Arrays.copyOf(nameBytes, nameLength));
        writePadByte(writer);
    }

    public static void writeData(BinaryWriter writer, byte[] data) {
        if (writer == null) {
            throw new ArgumentNullException(WRITER_PARAM);
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // readData reads this prefix back with ByteConverter.toInt32. Odd-length data ends on an
        // odd position when written from an even start, so a pad byte follows it.
        writer.write(ByteConverter.getBytes(data.length));
        writer.write(data);
        writePadByte(writer);
    }

    private static short readPaddedResourceId(BinaryReader reader) {
        return ByteConverter.toInt16(reader.readBytes(TypeHelper.sizeOf(7)), 0);
    }

    private static int readPaddedLength(BinaryReader reader) {
        return ByteConverter.toInt32(reader.readBytes(TypeHelper.sizeOf(9)), 0);
    }

    private static void skipPadByte(BinaryReader reader) {
        if (isOddPosition(reader.getBaseStream())) {
            reader.readByte();
        }
    }

    private static void writePadByte(BinaryWriter writer) {
        if (isOddPosition(writer.getBaseStream())) {
            // The pad byte's value comes from TypeHelper.defaultValue for byte.
            writer.writeByte(((Byte) TypeHelper.defaultValue(byte.class)).byteValue());
        }
    }

    private static boolean isOddPosition(ld stream) {
        // there is a pad byte to make the size even.
        return (stream.getPosition() % 2L) > 0L;
    }
}
