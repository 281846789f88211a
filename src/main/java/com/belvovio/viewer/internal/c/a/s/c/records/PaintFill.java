/*
 * Holds a fixed 16-byte header and a NUL-terminated UTF-16 string. read parses both from an
 * AsyncStream. writeTo places them into a caller-supplied array at a given offset, and getDataSize
 * tells the caller how many bytes that takes. The header uses little-endian 32-bit and 16-bit
 * fields plus two single bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.office.slides.format.encoding.UnicodeEncoding;

class PaintFill {
    public long value1;
    public long value2;
    public int flags;
    public byte charCount;
    public byte marker;
    public long extra;
    public String text;

    int getDataSize() {
        // For text "ab" this is 16 + 2*2 + 2 = 22: the header, 2 bytes per character, and a 2-byte
        // terminator.
        return 16 + (text.length() * 2 + 2);
    }

    void writeTo(int offset, byte[] array) {
        // The array must already hold at least offset + getDataSize() bytes, because writeTo
        // writes in place.
        ByteUtils.writeInt32Le(array, offset + 0, (int) (value1 & 0xffffffff));
        ByteUtils.writeInt32Le(array, offset + 4, (int) (value2 & 0xffffffff));
        ByteUtils.writeInt16Le(array, offset + 8, (short) (flags & 0xffff));
        array[offset + 10] = charCount;
        array[offset + 0xB] = marker;

        byte[] patchedArray = new UnicodeEncoding().encode(StringUtil.normalize(text));
        System.arraycopy(patchedArray, 0, array, offset + 16, patchedArray.length);
        // The zero 16-bit value after the encoded text is the terminator.
        ByteUtils.writeInt16Le(array, offset + 16 + patchedArray.length, (short) 0);
    }

    public static PaintFill read(AsyncStream hrStream) {
        PaintFill inst = new PaintFill();
        inst.value1 = ByteUtils.readInt32Le(hrStream);
        inst.value2 = ByteUtils.readInt32Le(hrStream);
        inst.flags = ByteUtils.readUInt16(hrStream);
        inst.charCount = (byte) hrStream.readByte();
        inst.marker = (byte) hrStream.readByte();
        inst.extra = ByteUtils.readInt32Le(hrStream);
        // charCount is read as unsigned, so up to 255 characters. The read covers charCount * 2
        // bytes of text plus 2 terminator bytes.
        byte[] dataRaw = ByteUtils.readBytes(hrStream, (inst.charCount & 0xff) * 2 + 2);
        // The decoded string is cut to charCount characters, which drops the terminator.
        inst.text = StringUtil.substring(new UnicodeEncoding().decode(dataRaw, 0, (inst.charCount & 0xff) * 2 + 2), 0, inst.charCount & 0xff);
        return inst;
    }
}
