/*
 * Reads and writes the fields of one image resource block in a fixed order: a signature, a short
 * id, a length-prefixed name and a length-prefixed data array. After the name and after the data,
 * the stream is brought to an even absolute position, by writing one filler byte or by skipping
 * one byte. Each writer and its matching reader must therefore run at the same stream positions.
 * Callers must call the field methods in signature, id, name, data order, since none of them
 * checks where the stream stands.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.ByteConverter;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.util.Arrays;

public final class ResourceIo
{
    /**
     * Compared with the decoded header of each block, and its character count sets how many header
     * bytes are read.
     */
    private static final String SIGNATURE = "8BIM";
    private static final String WRITER_ARG = "writer";
    private static final String READER_ARG = "reader";

    private ResourceIo()
    {
    }

    public static void validateSignature(BinaryReader reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException(READER_ARG);
        }

        // Reads as many bytes as the signature has characters and decodes them with the default
        // encoding; any mismatch throws an exception that names both the expected and the actual
        // value.
        final byte[] data = reader.read(SIGNATURE.length());
        final String value = Encoding2.getDefault().getString(data, 0, data.length);
        if (!SIGNATURE.equals(value))
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception(StringHelper.format(
                    "Invalid Image Resource header. Expected: '{0}'. Actual: '{1}'", new Object[]{SIGNATURE, value}));
        }
    }

    public static short readId(BinaryReader reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException(READER_ARG);
        }
        return readShort(reader);
    }

    public static String readName(BinaryReader reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException(READER_ARG);
        }
        // The length byte is signed in Java, and masking with 0xFF maps it to 0..255, so a stored
        // byte of -56 stands for a 200-byte name.
        final byte nameLength = reader.readByte();
        final byte[] data = reader.read(nameLength & 0xFF);
        // A zero length yields the empty string without decoding anything.
        final String name = (nameLength & 0xFF) > 0 ? Encoding2.getDefault().getString(data, 0, data.length) : StringHelper.EMPTY;
        // Padding is checked after the name bytes. With the length byte at an even position p, a
        // two-byte name ends at p + 3 and one pad byte is skipped, while a one-byte name ends at p
        // + 2 and none is.
        skipPadding(reader);
        return name;
    }

    public static byte[] readData(BinaryReader reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException(READER_ARG);
        }
        final int length = readInt(reader);
        // writeData never stores a negative length, so one is rejected here before any data is
        // read.
        if (length < 0)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception(StringHelper.format(
                    "Invalid Image Resource data length: '{0}'", new Object[]{length}));
        }
        final Stream2 stream = reader.getStream();
        // The read is capped at the bytes left in the stream, so a declared length of 100 with 40
        // bytes remaining returns a 40-byte array instead of reading past the end.
        final long remaining = Math.max(0L, stream.getLength() - stream.getPosition());
        final byte[] data = reader.read((int) Math.min((long) length, remaining));
        skipPadding(reader);
        return data;
    }

    public static void writeSignature(BinaryWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException(WRITER_ARG);
        }
        writer.write(Encoding2.getDefault().getBytes(SIGNATURE));
    }

    public static void writeId(BinaryWriter writer, short id)
    {
        if (writer == null)
        {
            throw new ArgumentNullException(WRITER_ARG);
        }
        writer.write(ByteConverter.toBytes(id));
    }

    public static void writeName(BinaryWriter writer, String name)
    {
        if (writer == null)
        {
            throw new ArgumentNullException(WRITER_ARG);
        }
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        // The prefix is the encoded byte count that readName reads back, cut to the 255 bytes the
        // prefix can hold.
        final byte[] nameBytes = Encoding2.getDefault().getBytes(name);
        final int nameLength = Math.min(nameBytes.length, 255);
        // The cast keeps the low eight bits, which for 0..255 is exactly the value readName's 0xFF
        // mask restores.
        writer.write((byte) nameLength);
        writer.write(Arrays.copyOf(nameBytes, nameLength));
        writePadding(writer);
    }

    public static void writeData(BinaryWriter writer, byte[] data)
    {
        if (writer == null)
        {
            throw new ArgumentNullException(WRITER_ARG);
        }
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        // The prefix is the full array length, which readData reads back through readInt before
        // taking the bytes.
        writer.write(ByteConverter.toBytes(data.length));
        writer.write(data);
        writePadding(writer);
    }

    private static short readShort(BinaryReader reader)
    {
        // 7 is the type code of a 16-bit integer
        return ByteConverter.toShort(reader.read(TypeHelper.sizeOf(7)), 0);
    }

    private static int readInt(BinaryReader reader)
    {
        // 9 is the type code of a 32-bit integer
        return ByteConverter.toInt(reader.read(TypeHelper.sizeOf(9)), 0);
    }

    private static void skipPadding(BinaryReader reader)
    {
        if (needsPadding(reader.getStream()))
        {
            reader.readByte();
        }
    }

    private static void writePadding(BinaryWriter writer)
    {
        if (needsPadding(writer.getStream()))
        {
            // Writes one filler byte, the default value TypeHelper gives for byte, whenever the
            // position is odd, so the next field starts at an even offset.
            writer.write(((Byte) TypeHelper.defaultValue(byte.class)).byteValue());
        }
    }

    private static boolean needsPadding(Stream2 stream)
    {
        // Tested against the absolute stream position, so alignment counts from the start of the
        // whole stream, not from the start of the block.
        return stream.getPosition() % 2 > 0;
    }
}
