/*
 * Wraps a TextParagraphProperties object as a record body, preceded by a two-byte field that is
 * skipped on read and always written as zero, so the body size is that object's size plus 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.Nullable;

public class ColorSchemeRecord extends Record {
    private TextParagraphProperties colorScheme = new TextParagraphProperties();

    public ColorSchemeRecord() {
        getHeader().setRecordType(4005);
    }

    public final TextParagraphProperties getColorScheme() {
        return colorScheme;
    }

    /**
     * Overwrites alignment, character and word wrap, overflow and text direction on the held
     * properties, then passes a fixed value to onStamp after those setters have run.
     */
    public final void initDefaults() {
        colorScheme.setAlignment(new Nullable<Integer>(0));
        colorScheme.setCharWrap((byte) 1);
        colorScheme.setWordWrap((byte) 1);
        colorScheme.setOverflow((byte) 1);
        colorScheme.setTextDirection(new Nullable<Integer>(0));
        colorScheme.onStamp(3016704L);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        reader.readInt16();
        colorScheme.readFrom(reader);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt16((short) 0);
        colorScheme.writeTo(writer);
    }

    @Override
    public int getDataSize() {
        return 2 + colorScheme.getSize();
    }
}
