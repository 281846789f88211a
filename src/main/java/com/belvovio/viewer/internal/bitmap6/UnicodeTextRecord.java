/*
 * Reads and writes a text record with 32-bit fields whose string and offset array are placed at
 * offsets counted from an outside base position, not inline after the header. read decodes the
 * text either as UTF-16LE characters or as raw bytes, depending on the caller's flag. computeSize
 * estimates the bytes needed, and write lays out the header, text and offsets from the same base.
 * Callers pass one isUnicodeString choice to all three, so the text length is read the same way
 * each time.
 */
package com.belvovio.viewer.internal.bitmap6;

import com.belvovio.viewer.internal.lib.core.ps.internal.error.MetafileException;
import com.belvovio.viewer.internal.lib.core.ps.internal.util.ByteConverter2;

import java.io.UnsupportedEncodingException;

public final class UnicodeTextRecord extends AutoShape2 {
    public int read(byte[] data, int ptr, int size, boolean isUnicodeString) throws MetafileException {
        int start = ptr;
        this.location = ByteConverter2.readPoint32(data, ptr);
        ptr += 8;
        // textLen counts characters in the Unicode case and bytes otherwise.
        int textLen = ByteConverter2.readInt32(data, ptr);
        ptr += 4;
        int textOffset = ByteConverter2.readInt32(data, ptr);
        ptr += 4;
        this.flags = ByteConverter2.readInt32(data, ptr);
        ptr += 4;
        this.bounds = ByteConverter2.readRectangle32(data, ptr);
        ptr += 16;
        int dxOffset = ByteConverter2.readInt32(data, ptr);
        ptr += 4;
        // text and dx offsets are relative to the position passed as size
        textOffset += size;
        if (isUnicodeString) {
            try {
                this.data = readBytes(data, textOffset, textLen * 2);
                this.text = new String(data, textOffset, textLen * 2, "UTF-16LE");
                textOffset += textLen * 2;
            } catch (UnsupportedEncodingException e) {
                char[] textBuf = new char[textLen];
                // Without the charset, each two-byte unit is read as one char, which also moves
                // textOffset past the text.
                for (int i = 0; i < textLen; i++, textOffset += 2) {
                    textBuf[i] = ByteConverter2.readChar(data, textOffset);
                }
                this.text = new String(textBuf);
            }
        } else {
            this.data = readBytes(data, textOffset, textLen);
        }
        if (dxOffset > 0) {
            textOffset = size + dxOffset;
            // Flag bit 0x2000 doubles the count to two values per character, so textLen 4 gives 8
            // offsets, or 32 bytes.
            this.offsets = new int[(flags & 0x2000) != 0 ? 2 * textLen : textLen];
            for (int i = 0; i < this.offsets.length; i++, textOffset += 4) {
                this.offsets[i] = ByteConverter2.readInt32(data, textOffset);
            }
        }
        return textOffset - start;
    }

    public int computeSize(boolean isUnicodeString, int len) {
        // 8 is for the point and 32 for the rest of the header: text length, text offset, flags,
        // the 16-byte rectangle and the dx offset.
        int size = 8 + 32;
        if (isUnicodeString) {
            size = ByteConverter2.align2(len) - len + size;
        }
        if (offsets != null) {
            // With offsets, the end of the text is rounded up to a multiple of four before four
            // bytes per offset are added.
            size = ByteConverter2.align4(size + (isUnicodeString ? this.text.length() * 2 : this.data.length))
                    + (offsets.length * 4);
        } else {
            size += (isUnicodeString ? this.text.length() * 2 : this.data.length);
        }

        return size;
    }

    public int write(byte[] data, int ptr, int size, boolean isUnicodeString) {
        int start = ptr;
        // size is the base that stored offsets count from, and stLocation keeps it for turning
        // them back into positions in data.
        int stLocation = size;
        ByteConverter2.writePoint32(data, ptr, this.location);
        ptr += 8;
        ByteConverter2.writeInt32(data, ptr, isUnicodeString ? this.text.length() : this.data.length);
        ptr += 4;
        // size now points just past the 40-byte header, where the text begins. In the Unicode case
        // it is rounded to an even position.
        size += 8 + 32;
        byte[] buf = null;

        if (isUnicodeString) {
            try {
                buf = this.text.getBytes("UTF-16LE");
                size = ByteConverter2.align2(size);
            } catch (Exception e) {
            }
        } else {
            buf = this.data;
        }
        int dxOffset = (offsets != null) ? ByteConverter2.align4(size + buf.length) : 0;
        ByteConverter2.writeInt32(data, ptr, size);
        ptr += 4;
        ByteConverter2.writeInt32(data, ptr, this.flags);
        ptr += 4;
        ByteConverter2.writeRectangle32(data, ptr, this.bounds);
        ptr += 16;
        ByteConverter2.writeInt32(data, ptr, dxOffset);
        // This maps the text offset back to an index in data: with start 100, base 20 and text
        // offset 60, the text goes at 140.
        ptr = size - stLocation + start;
        System.arraycopy(buf, 0, data, ptr, buf.length);
        ptr += buf.length;
        if (dxOffset > 0) {
            // The offsets follow the text at the next multiple of four from the base and are
            // located the same way.
            ptr = dxOffset - stLocation + start;
            for (int i = 0; i < offsets.length; i++, ptr += 4) {
                ByteConverter2.writeInt32(data, ptr, offsets[i]);
            }
        }

        return ptr;
    }
}
