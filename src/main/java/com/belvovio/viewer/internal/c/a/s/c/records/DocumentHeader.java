/*
 * Record with type code 4023 holding a short text and four single-byte values, serialized as a
 * fixed 68-byte body: a 64-byte text field followed by the four bytes. readBody and writeBody use
 * the same field order, so a written record reads back with the same values.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.vendor.core.format.impl.text.TextEncoder;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DocumentHeader extends Record {
    private String text;
    private byte codeA;
    private byte codeB;
    private byte codeC;
    private byte flags;

    public DocumentHeader()
    {
        getHeader().setCode(4023);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        this.text = "";
        // The text is stored in a fixed 64-byte field and ends at the first zero character
        this.text = StringUtil.newString(new TextEncoder().getChars(reader.readBytes(64)));
        // If no zero character is found, the whole decoded field is kept as the text.
        int stop =  StringUtil.indexOf(this.text, '\0');
        if (stop> -1){
            this.text =  StringUtil.substring(this.text, 0, stop);
        }
        // The four bytes follow the text field in the order A, B, C, flags, matching the order
        // writeBody emits them.
        this.codeA = reader.readByte();
        this.codeB = reader.readByte();
        this.codeC = reader.readByte();
        this.flags = reader.readByte();
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        // At most 31 characters are written, padded to the fixed 64-byte field
        byte[] bytes = new TextEncoder().getBytes(StringUtil.toCharArray(
                this.text.length() > 31 ? StringUtil.substring(text, 0, 31) : text));
        // The encoded text is copied into a zeroed 64-byte buffer, so the unused tail stays zero
        // and ends the text when readBody searches for the first zero.
        byte[] b2 = new byte[64];
        System.arraycopy(bytes, 0, b2, 0, bytes.length);
        writer.writeBytes(b2);
        writer.writeByte(this.codeA);
        writer.writeByte(this.codeB);
        writer.writeByte(this.codeC);
        writer.writeByte(this.flags);
    }

    @Override
    public int getDataSize()
    {
        // 64 text bytes plus the four single-byte fields.
        return 68;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final byte getCodeA() {
        return codeA;
    }

    public final void setCodeA(byte value) {
        codeA = value;
    }

    public final byte getCodeB() {
        return codeB;
    }

    public final void setCodeB(byte value) {
        codeB = value;
    }

    public final byte getFlagsHigh() {
        // Keeps the upper nibble in place without shifting; flags 0x5A gives 0x50.
        return (byte)((int)this.flags & 0xff & 0xf0);
    }

    public final void setCodeC(byte value) {
        codeC = value;
    }

    public final byte getFlagsLow() {
        // Keeps the lower nibble; flags 0x5A gives 0x0A.
        return (byte)((int)this.flags & 0xff &0xf);
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
    }
}
