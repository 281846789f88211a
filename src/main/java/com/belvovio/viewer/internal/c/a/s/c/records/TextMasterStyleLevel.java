/*
 * Holds one level number together with a TextParagraphProperties object (charStyle) and a
 * TextCharacterProperties object (paraStyle), and reads, writes and sizes them as one block whose
 * layout depends on a version. From version 5 on, a 16-bit level comes before the two property
 * blocks; earlier versions store only the blocks. mergeFrom and copyFrom hand each property object
 * its counterpart from the other level.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class TextMasterStyleLevel {
    private int level;
    /**
     * Final and created in each constructor, so the getters return the same objects for the life
     * of the level and callers edit them in place.
     */
    private final TextParagraphProperties charStyle;
    private final TextCharacterProperties paraStyle;

    public TextMasterStyleLevel() {
        setLevel(0);
        charStyle = new TextParagraphProperties();
        paraStyle = new TextCharacterProperties();
    }

    public TextMasterStyleLevel(int level) {
        setLevel(level);
        charStyle = new TextParagraphProperties();
        paraStyle = new TextCharacterProperties();
    }

    public final void setLevel(int value) {
        // Only the low 16 bits are checked: 0 to 4 pass, while 5, or -1 with low bits 0xFFFF,
        // throws.
        if (((value) & 0xFFFF) >= 5) {
            throw new ArgumentOutOfRangeException("2.9.36 TextMasterStyleLevel.level can't be more than 0x5.");
        }
        this.level = value;
    }

    public final TextParagraphProperties getCharStyle() {
        return charStyle;
    }

    public final TextCharacterProperties getParaStyle() {
        return paraStyle;
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        // The replace below indents every line after the heading by two spaces.
        sb.appendWithNewline("TextMasterStyleLevel: ");
        sb.appendWithNewline(charStyle.toString());

        sb.appendObject(paraStyle);
        return StringUtil.replace(sb.toString(), "\n", "\n  ");
    }

    public final void mergeFrom(TextMasterStyleLevel value) {
        charStyle.merge(value.charStyle);
        paraStyle.merge(value.paraStyle);
    }

    public final void copyFrom(TextMasterStyleLevel value) {
        charStyle.copyFrom(value.charStyle);
        paraStyle.copyFrom(value.paraStyle);
    }

    final void readFields(BinaryReader reader, short version) {
        // This version test has to match writeFields and getSize, or the byte counts of reading,
        // writing and sizing drift apart.
        if (version >= 5) {
            level = reader.readUInt16();
        }
        charStyle.readFrom(reader);
        paraStyle.read(reader);
    }

    @SuppressWarnings("unused")
    final void writeFields(RecordWriter writer, int pos, short version) {
        if (version >= 5) {
            writer.writeUInt16(level);
        }
        charStyle.writeTo(writer);
        paraStyle.write(writer);
    }

    final int getSize(short version) {
        // For example, version 5 adds 2 bytes for the level to the two property sizes, and version
        // 4 adds none.
        return (version >= 5 ? 2 : 0) + charStyle.getSize() + paraStyle.getRecordSize();
    }
}
