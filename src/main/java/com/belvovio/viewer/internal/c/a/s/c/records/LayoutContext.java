package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.office.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Paragraph run: offset, level and paragraph properties.
 */
public class LayoutContext {
    private long offset;
    private int level = 0;
    private TextParagraphProperties paragraphProps = new TextParagraphProperties();

    /**
     * Gets  the starting index at which the paragraph applies.
     *
     * @return Offset value.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sets the starting index at which the paragraph applies.
     *
     * @param value Offset value.
     */
    public void setOffset(long value) {
        offset = value;
    }

    /**
     * Gets value which further describes the current paragraph.
     *
     * @return Level value.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets value which further describes the current paragraph. Values above 4 are limited to 4.
     *
     * @param value Level value.
     */
    public void setLevel(int value) {
        // Only the low 16 bits are compared. 5 becomes 4, -1 (low bits 0xFFFF) becomes 4, and
        // 0x10002 is kept as is.
        level = value;
        if (((level & 0xffff) > 4)) {
            level = 4;
        }
    }

    /**
     * Gets the text paragraph properties.
     *
     * @return Text paragraph properties.
     */
    public TextParagraphProperties getParagraphProperties() {
        return paragraphProps;
    }

    void readFrom(BinaryReader reader) {
        offset = reader.readUInt32();
        // Assigned directly, so the limit of 4 from setLevel does not apply to values that are
        // read.
        level = reader.readUInt16();
        // A fresh object is created, so nothing from an earlier read carries over.
        paragraphProps = new TextParagraphProperties();
        paragraphProps.readFrom(reader);
    }

    void writeTo(RecordWriter writer) {
        // This check runs before any write, so on failure nothing has been written.
        if (paragraphProps.hasBulletFlags()) {
            throw new InvalidStateException("Wrong serialized data!!!\nTextPFException within TextPFRun can't have LeftMargin, Indent, DefaultTabSize or TabStops!!!");
        }

        writer.writeUInt32(offset);
        writer.writeUInt16(CommonUtil.unsignedInt(level));
        paragraphProps.writeTo(writer);
    }

    int getSize() {
        // 6 = 4-byte offset + 2-byte level.
        return 6 + paragraphProps.getSize();
    }

    boolean matches(LayoutContext o) {
        // Offset is not compared; only the level bits and the paragraph properties decide a match.
        return ((TypeUtil.<Integer>toBits(level, 8) == TypeUtil.<Integer>toBits(o.level, 8)) && paragraphProps.matches(o.paragraphProps));
    }
}
