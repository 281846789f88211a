/*
 * Reads and writes a font file record: a FontDescriptor in its wide 92-byte layout, then a
 * 64-character family name and a 32-character style name, then either metrics or a third name.
 * read chooses between those two tails by how many bytes remain in the array. write always emits
 * the metrics tail, 318 bytes in total, as sizeInBytes reports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter2;
import java.util.Arrays;

/**
 * Description of a font file record.
 */
public final class FontFileRecord {
    private final static int SHORT_NAME_LENGTH = 32;
    private final static int LONG_NAME_LENGTH = 64;

    /**
     * Logical font description.
     */
    /*package*/ FontDescriptor font;

    /*package*/ String familyName;
    /*package*/ String styleName;
    /*package*/ String otherName;

    /*package*/ int ascent;
    /*package*/ int descent;
    /*package*/ int lineGap;
    /*package*/ int maxWidth;
    /*package*/ int flags;
    /*package*/ byte[] reserved;

    public FontFileRecord() {
    }

    /**
     * Builds a record around a copy of the descriptor and takes its face name as the family name.
     * Metrics stay zero, otherName stays null and the 10 reserved bytes are zero.
     */
    public FontFileRecord(FontDescriptor baseFont) {
        font = new FontDescriptor(baseFont);
        reserved = new byte[10];
        familyName = baseFont.faceName;
        styleName = "";
    }

    /**
     * Reads maxLength two-byte characters and cuts at the first zero, so a slot that starts with a
     * zero yields an empty string. It always spans maxLength * 2 bytes, which callers add
     * themselves.
     */
    private String readFixedString(byte[] src, int offset, int maxLength) {
        char[] buffer = new char[maxLength];
        for (int i = 0; i < maxLength; i++, offset += 2) {
            buffer[i] = ByteConverter2.readChar(src, offset);
        }
        int i = 0;
        for (; i < maxLength; i++) {
            if (buffer[i] == 0) {
                break;
            }
        }
        if (i < maxLength) {
            char[] buffer2 = new char[i];
            for (int j = 0; j < i; j++) {
                buffer2[j] = buffer[j];
            }
            buffer = buffer2;
        }
        return new String(buffer);
    }

    public int read(byte[] src, int offset) {
        int startOffset = offset;
        font = new FontDescriptor();
        // FontDescriptor.read returns a length, so it is added to offset here.
        offset += font.read(src, offset);
        reserved = new byte[10];
        // Short records carry metrics after the names; longer ones carry a third name instead.
        if (src.length - startOffset <= 320) {
            // The branch depends only on the bytes left in src from the record start; for example,
            // 300 remaining selects this path. This path consumes 92 + 128 + 64 + 36 = 320 bytes.
            familyName = readFixedString(src, offset, LONG_NAME_LENGTH);
            offset += LONG_NAME_LENGTH * 2;
            styleName = readFixedString(src, offset, SHORT_NAME_LENGTH);
            offset += SHORT_NAME_LENGTH * 2;

            ascent = ByteConverter2.readInt(src, offset);
            offset += 4;
            descent = ByteConverter2.readInt(src, offset);
            offset += 4;
            lineGap = ByteConverter2.readInt(src, offset);
            // Steps by 8 so the 4-byte slot after lineGap is skipped; write fills that slot with
            // zero.
            offset += 8;
            maxWidth = ByteConverter2.readInt(src, offset);
            offset += 4;
            flags = ByteConverter2.readInt(src, offset);
            offset += 4;
            for (int i = 0; i < 10; i++, offset++) {
                reserved[i] = src[offset];
            }
            // Two further bytes after the reserved block are skipped.
            offset += 2;
        } else {
            // Three names and no metrics: 92 + 128 + 64 + 64 = 348 bytes. ascent, descent,
            // lineGap, maxWidth and flags stay zero, and reserved stays all zero.
            familyName = readFixedString(src, offset, LONG_NAME_LENGTH);
            offset += LONG_NAME_LENGTH * 2;
            styleName = readFixedString(src, offset, SHORT_NAME_LENGTH);
            offset += SHORT_NAME_LENGTH * 2;
            otherName = readFixedString(src, offset, SHORT_NAME_LENGTH);
            offset += SHORT_NAME_LENGTH * 2;
        }
        return offset - startOffset;
    }

    public int sizeInBytes() {
        // 34 covers six 4-byte metric slots and the 10 reserved bytes, giving 318 for the whole
        // record as write lays it out.
        return font.sizeInBytes() + LONG_NAME_LENGTH * 2 + SHORT_NAME_LENGTH * 2 + 34;
    }

    public int write(byte[] dest, int offset) {
        // FontDescriptor.write returns an end offset, so it replaces offset rather than being
        // added to it.
        offset = font.write(dest, offset);

        int i = 0;
        // familyName and styleName must be non-null; each is cut to its slot or padded with zero
        // characters to the full width.
        int min = familyName.length() < LONG_NAME_LENGTH ? familyName.length() : LONG_NAME_LENGTH;
        for (; i < min; i++, offset += 2) {
            ByteConverter2.writeChar(dest, offset, familyName.charAt(i));
        }
        if (i < LONG_NAME_LENGTH) {
            Arrays.fill(dest, offset, offset + (LONG_NAME_LENGTH - i) * 2, (byte) 0);
        }
        offset += (LONG_NAME_LENGTH - i) * 2;

        i = 0;
        min = styleName.length() < SHORT_NAME_LENGTH ? styleName.length() : SHORT_NAME_LENGTH;
        for (; i < min; i++, offset += 2) {
            ByteConverter2.writeChar(dest, offset, styleName.charAt(i));
        }
        if (i < SHORT_NAME_LENGTH) {
            Arrays.fill(dest, offset, offset + (SHORT_NAME_LENGTH - i) * 2, (byte) 0);
        }
        offset += (SHORT_NAME_LENGTH - i) * 2;

        ByteConverter2.writeInt(dest, offset, ascent);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, descent);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, lineGap);
        offset += 4;
        // Slot skipped when reading
        ByteConverter2.writeInt(dest, offset, 0);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, maxWidth);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, flags);
        offset += 4;

        // reserved must hold at least 10 bytes; otherName is not written.
        System.arraycopy(reserved, 0, dest, offset, 10);
        offset += 10;

        return offset;
    }
}
