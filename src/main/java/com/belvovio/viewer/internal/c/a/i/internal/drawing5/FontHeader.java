/*
 * Parses and writes a font record: a LogFont, then a 64-char face name and a 32-char style name as
 * fixed UTF-16 fields. After the names comes either a third 32-char name or a block of metrics,
 * flags and panose bytes. readFrom picks between the two tails by how many bytes remain in the
 * buffer from the start offset, while writeTo and getSize always use the metrics tail. readFrom
 * returns bytes consumed; writeTo returns the position after the record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;

import java.util.Arrays;

/**
 * Font header record: a logical font followed by UTF-16 face and style names,
 * font metrics and a 10-byte panose block.
 */
public final class FontHeader {
    /**
     * Character counts; each field takes twice as many bytes.
     */
    private static final int SHORT_NAME_LENGTH = 32;
    private static final int NAME_LENGTH = 64;

    LogFont font;
    String faceName;
    String styleName;
    String fullName;

    int ascent;
    int descent;
    int lineGap;
    int flags;
    int reserved;
    byte[] panose;

    public FontHeader() {
    }

    /**
     * Copies the given LogFont and takes its face name. Metrics stay zero, panose is all zero
     * bytes and the full name stays null, so writeTo has the names and panose it needs.
     */
    public FontHeader(LogFont fnt) {
        this.font = new LogFont(fnt);
        this.panose = new byte[10];
        this.faceName = fnt.faceName;
        this.styleName = "";
    }

    /**
     * Reads exactly size UTF-16 chars and cuts the string at the first zero char; with no zero,
     * all size chars are kept. Example: size 32 consumes 64 bytes, and "Bold" followed by zeros
     * yields "Bold". The caller advances its own pointer.
     */
    private String readString(byte[] f, int ptr, int size) {
        char[] cc = new char[size];
        for (int i = 0; i < size; i++, ptr += 2)
            cc[i] = BinaryIo.readChar(f, ptr);
        int i = 0;
        while (i < size && cc[i] != 0)
            i++;
        if (i < size) {
            char[] tc = new char[i];
            for (int j = 0; j < i; j++) {
                tc[j] = cc[j];
            }
            cc = tc;
        }
        return new String(cc);
    }

    public int readFrom(byte[] f, int ptr0) {
        int ptr = ptr0;
        font = new LogFont();
        ptr += font.read(f, ptr);
        this.panose = new byte[10];
        // True when at most 320 bytes lie between ptr0 and the buffer end; this selects the
        // metrics tail instead of the full-name field.
        boolean fxEmf = f.length - ptr0 <= 320;
        this.faceName = readString(f, ptr, NAME_LENGTH);
        ptr += 128;
        this.styleName = readString(f, ptr, SHORT_NAME_LENGTH);
        ptr += 64;
        if (!fxEmf) {
            this.fullName = readString(f, ptr, SHORT_NAME_LENGTH);
            ptr += 64;
        } else {
            ascent = BinaryIo.readInt(f, ptr);
            ptr += 4;
            descent = BinaryIo.readInt(f, ptr);
            ptr += 4;
            lineGap = BinaryIo.readInt(f, ptr);
            ptr += 8; // Attention! 4 bytes hole here and 2 bytes hole below
            flags = BinaryIo.readInt(f, ptr);
            ptr += 4;
            reserved = BinaryIo.readInt(f, ptr);
            ptr += 4;
            // The ten panose bytes are copied raw, then two padding bytes are skipped.
            for (int i = 0; i < 10; i++)
                panose[i] = f[ptr++];
            ptr += 2; // hole: 2 bytes
        }

        // Bytes consumed from ptr0, not the end position.
        return ptr - ptr0;
    }

    /**
     * 192 bytes are the two names (128 + 64). The other 36 are six ints (24), 10 panose bytes and
     * 2 padding bytes.
     */
    public int getSize() {
        return font.getExtendedSize() + 32 * 6 + 36;
    }

    /**
     * Face and style names longer than their fields are cut to 64 and 32 chars, and shorter ones
     * are zero-padded. Either way the pointer advances by the full field widths of 128 and 64
     * bytes.
     */
    public int writeTo(byte[] f, int ptr0) {
        int ptr = font.write(f, ptr0);
        int nc = faceName.length() < NAME_LENGTH ? faceName.length() : NAME_LENGTH;
        for (int i = 0; i < nc; i++, ptr += 2)
            BinaryIo.writeChar(f, ptr, faceName.charAt(i));
        if (nc < NAME_LENGTH) {
            Arrays.fill(f, ptr, ptr + (NAME_LENGTH - nc) * 2, (byte) 0);
        }
        ptr += (NAME_LENGTH - nc) * 2;
        nc = styleName.length() < SHORT_NAME_LENGTH ? styleName.length() : SHORT_NAME_LENGTH;
        for (int i = 0; i < nc; i++, ptr += 2)
            BinaryIo.writeChar(f, ptr, styleName.charAt(i));
        if (nc < SHORT_NAME_LENGTH) {
            Arrays.fill(f, ptr, ptr + 2 * (SHORT_NAME_LENGTH - nc), (byte) 0);
        }
        ptr += (SHORT_NAME_LENGTH - nc) * 2;

        BinaryIo.writeInt(f, ptr, ascent);
        ptr += 4;
        BinaryIo.writeInt(f, ptr, descent);
        ptr += 4;
        BinaryIo.writeInt(f, ptr, lineGap);
        ptr += 4;
        // Zero fills the 4-byte gap that readFrom skips after lineGap.
        BinaryIo.writeInt(f, ptr, 0);
        ptr += 4;
        BinaryIo.writeInt(f, ptr, flags);
        ptr += 4;
        BinaryIo.writeInt(f, ptr, reserved);
        ptr += 4;
        System.arraycopy(panose, 0, f, ptr, 10);
        // Two zero bytes pad the panose block out to 12 bytes.
        Arrays.fill(f, ptr + 10, ptr + 12, (byte) 0);
        ptr += 12;

        return ptr;
    }
}
