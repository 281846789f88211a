/*
 * Reads and writes the fields of one image resource block: a "8BIM" signature, an id, a
 * length-prefixed name and length-prefixed data. After the name and after the data, readers skip
 * one byte and writers add one byte whenever the stream position is odd. Reader and writer
 * therefore stay in step only if both handle the fields in the same order. Each public method
 * rejects a null reader or writer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources2;

import com.belvovio.viewer.internal.c.a.cd.support.T.e;
import com.belvovio.viewer.internal.c.a.cd.support.T.f;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.exceptions2.i_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.encoding2.n;
import java.util.Arrays;

public final class ImageResourceIo {

    public static void checkSignature(e reader) {
        if (reader == null)
            throw new d_2("reader");

        // Reads as many bytes as the signature has characters and compares them as text.
        byte[] signatureBytes = reader.i("8BIM".length());
        String signature = n.bwV().c(signatureBytes, 0, signatureBytes.length);
        if (!"8BIM".equals(signature))
            throw new i_2(F.a("Invalid Image Resource header. Expected: '{0}'. Actual: '{1}'", new Object[]{"8BIM", signature}));
    }

    public static short readId(e reader) {
        if (reader == null)
            throw new d_2("reader");

        return readShort(reader);
    }

    public static String readName(e reader) {
        if (reader == null)
            throw new d_2("reader");

        // The length byte is masked to 0 to 255. A zero length yields F.a_4 instead of decoding
        // any bytes.
        int length = reader.r();
        byte[] nameBytes = reader.i(length & 0xFF);
        String name = ((length & 0xFF) > 0) ? n.bwV().c(nameBytes, 0, nameBytes.length) : F.a_4;
        // Padding follows the absolute stream position. For example, a name section that ends at
        // position 11 consumes one more byte to reach 12.
        skipPadding(reader);
        return name;
    }

    public static byte[] readData(e reader) {
        if (reader == null)
            throw new d_2("reader");

        int length = readInt(reader);
        if (length < 0)
            throw new i_2(F.a("Invalid Image Resource data length: {0}", new Object[]{length}));
        // The read is capped at the bytes left in the stream. A length of 100 with 40 bytes
        // remaining returns a 40-byte array instead of reading past the end.
        long remaining = Math.max(0L, reader.bCP().getLength() - reader.bCP().getPosition());
        byte[] data = reader.i((int) Math.min((long) length, remaining));
        skipPadding(reader);
        return data;
    }


    public static void writeSignature(f writer) {
        if (writer == null)
            throw new d_2("writer");

        writer.a(n.bwV().c("8BIM"));
    }

    public static void writeId(f writer, short id) {
        if (writer == null)
            throw new d_2("writer");

        writer.a(com.belvovio.viewer.internal.c.a.cd.g.pt.a.a(id));
    }

    public static void writeName(f writer, String name) {
        if (writer == null)
            throw new d_2("writer");
        if (name == null)
            throw new d_2("name");

        byte[] nameBytes = n.bwV().c(name);
        // The length must fit in one byte, so a 300-byte name is cut to its first 255 bytes. The
        // byte written for 255 is read back as 255 by the mask in readName.
        int nameLength = Math.min(nameBytes.length, 255);
        writer.a((byte) nameLength);
        writer.a(Arrays.copyOf(nameBytes, nameLength));
        writePadding(writer);
    }

    public static void writeData(f writer, byte[] data) {
        if (writer == null)
            throw new d_2("writer");
        if (data == null)
            throw new d_2("data");

        // The length goes before the data, the same order in which readData reads it back through
        // readInt.
        writer.a(com.belvovio.viewer.internal.c.a.cd.g.pt.a.a(data.length));
        writer.a(data);
        writePadding(writer);
    }


    private static short readShort(e reader) {
        // The byte count comes from dh.c.a(7), and pt.a.b turns those bytes into a short.
        byte[] tmp = reader.i(com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(7));
        return com.belvovio.viewer.internal.c.a.cd.g.pt.a.b(tmp, 0);
    }

    private static int readInt(e reader) {
        byte[] tmp = reader.i(com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(9));
        return com.belvovio.viewer.internal.c.a.cd.g.pt.a.a(tmp, 0);
    }

    private static void skipPadding(e reader) {
        if (isOddPosition(reader.bCP()))
            reader.r();
    }

    private static void writePadding(f writer) {
        if (isOddPosition(writer.a()))
            writer.a(((Byte) com.belvovio.viewer.internal.c.a.cd.g.dh.c.c(byte.class)).byteValue());
    }

    private static boolean isOddPosition(com.belvovio.viewer.internal.c.a.cd.i.c.e stream) {
        return stream.getPosition() % 2L > 0L;
    }
}
