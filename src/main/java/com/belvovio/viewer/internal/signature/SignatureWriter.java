/*
 * Patches a PDF already written to a seekable stream so it can be signed. computeByteRange locates
 * the /Contents placeholder, writeByteRange stores the four numbers over the padded /ByteRange
 * value, extractSignedData copies the bytes outside the placeholder, and writeSignature fills the
 * placeholder with hex. A Rectangle2 carries the range: X is the first part's start, Y is its
 * length and the placeholder offset, Width is the second part's start and Height is its length.
 * Each helper restores the stream position before returning.
 */
package com.belvovio.viewer.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ArrayUtils;

public class SignatureWriter {
    static final int CONTENTS_SIZE = 32000;

    static final int BUFFER_SIZE_SMALL = 8000;

    static final int BUFFER_SIZE_LARGE = 16000;
    static final int BYTE_RANGE_PAD = 30;
    static final int HEADER_SIZE = 8;

    /**
     * Scans byte by byte for the object header, then checks for Contents just past the padded
     * /ByteRange. Example: object 12 (12-byte header) found at 100 gives offset 100 + 12 + 13 + 30
     * + 1 = 156, and a match yields Y = 165 and Width = 165 + 32000 + 2 = 32167. If nothing
     * matches, Y stays 0.
     */
    private static Rectangle2 computeByteRange(Stream stream, int objectNumber) {
        Rectangle2 byteRange = Rectangle2.EMPTY.duplicate();
        long p = stream.getPosition();
        stream.setPosition(0);

        String header = StringHelper.format("\r\n{0} 0 obj\r\n", objectNumber);

        int idx = 0, indexInBytes = (int)stream.getPosition();
        byte[] buffer = new byte[HEADER_SIZE];
        byte[] key = Encoding2.getAscii().getBytes("Contents");

        byte[] headerBytes = Encoding2.getAscii().getBytes(header);
        byte[] array = new byte[headerBytes.length];

        while (indexInBytes < stream.getLength() - headerBytes.length) {
            stream.setPosition(indexInBytes);
            stream.read(array, 0, headerBytes.length);

            if (headerBytes.length == array.length && ArrayUtils.prefixEquals(headerBytes, array, headerBytes.length)) {
                int offset = indexInBytes + headerBytes.length + StringHelper.format(" <</ByteRange").length() + BYTE_RANGE_PAD + 1;
                stream.setPosition(offset);

                stream.read(buffer, 0, HEADER_SIZE);

                if (key.length == buffer.length && ArrayUtils.prefixEquals(key, buffer, key.length)) {
                    offset += HEADER_SIZE + 1;
                    idx = offset;
                    break;
                }

                stream.setPosition(indexInBytes);
            }

            indexInBytes++;
        }

        byteRange.setY(idx);
        // Skips the placeholder: one delimiter byte, CONTENTS_SIZE hex digits, then one more
        // delimiter byte.
        byteRange.setWidth(idx + CONTENTS_SIZE + 2);
        byteRange.setHeight(stream.getLength() - byteRange.getWidth());

        stream.setPosition(p);
        return byteRange;
    }

    private static void writeByteRange(Stream stream, Rectangle2 byteRange) {
        int idx = (int)byteRange.getY();
        // step back from the contents offset to the padded /ByteRange value
        idx -= 40;

        long p = stream.getPosition();

        String template = "[{0} {1} {2} {3}]";
        // When the text fits in BYTE_RANGE_PAD characters, it replaces the placeholder at its
        // exact width and no later byte moves.
        String range = StringHelper.padRight(StringHelper.format(template, byteRange.getX(), byteRange.getY(), byteRange.getWidth(), byteRange.getHeight()), BYTE_RANGE_PAD);
        byte[] array = new byte[range.length()];

        for (int i = 0; i < range.length(); i++) {
            array[i] = (byte)range.charAt(i);
        }

        stream.setPosition(idx);
        stream.write(array, 0, array.length);
        stream.setPosition(p);
    }

    /**
     * Returns a new stream of bytes [X, X+Y) followed by [Width, Width+Height), which is
     * everything except the /Contents placeholder. That includes the /ByteRange text, so it must
     * already be written for the copy to hold its final numbers.
     */
    private static Stream extractSignedData(Stream stream, Rectangle2 byteRange) {
        long p = stream.getPosition();

        byte[] part1 = new byte[(int)byteRange.getY()];
        byte[] part2 = new byte[(int)byteRange.getHeight()];

        stream.setPosition((int)byteRange.getX());
        stream.read(part1, 0, part1.length);

        stream.setPosition((int)byteRange.getWidth());
        stream.read(part2, 0, part2.length);

        byte[] array = new byte[part1.length + part2.length];
        System.arraycopy(part1, 0, array, 0, part1.length);
        System.arraycopy(part2, 0, array, part1.length, part2.length);

        MemoryStream2 result = new MemoryStream2(array);
        stream.setPosition(p);
        return result;
    }

    private static void writeSignature(Stream stream, byte[] signature, Rectangle2 byteRange) {
        // The dashes are removed, leaving two hex characters per byte, so signatures up to
        // CONTENTS_SIZE / 2 = 16000 bytes fit.
        String signatureString = StringHelper.replace(BitConverter2.toHexString(signature), "-", "");
        byte[] chars = new byte[CONTENTS_SIZE];

        for (int i = 0; i < chars.length; i++) {
            chars[i] = (byte)'0';
        }

        for (int i = 0; i < signatureString.length(); i++) {
            chars[i] = (byte)signatureString.charAt(i);
        }

        long p = stream.getPosition();
        // Y + 1 steps past the opening delimiter, and the '0' fill keeps the full placeholder
        // width.
        stream.setPosition((int)byteRange.getY() + 1);
        stream.write(chars, 0, chars.length);

        stream.setPosition(p);
    }
}
