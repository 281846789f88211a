/*
 * Paragraph ruler settings whose presence is tracked by a 32-bit flag word: bit 1 alignment, 2
 * indent, 4 bullet, 8 to 128 first indents for levels 0 to 4, and 256 to 4096 margins for levels 0
 * to 4. readFields, writeFields and getSize walk the same bits in the same order, so each optional
 * value is in the byte stream only when its bit is set. Getters return an empty Nullable, or null
 * for the bullet, when a bit is clear. Setters store the value and set or clear its bit together.
 * copy returns an instance with its own arrays and a copy of the bullet.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import java.util.Arrays;

public class TextRuler implements DeepCloneable, Cloneable {
    private long flags = 0;
    private short indent = 0;
    private short alignment = 0;
    private TabCollection bullet = null;
    /**
     * One slot per level; a slot's value counts only while its flag bit is set.
     */
    private short[/*5*/] firstIndents = new short[5];
    private short[/*5*/] margins = new short[5];

    /**
     * Throws for indices outside 0..4, then stores copies of the request's two values. An empty
     * value clears that level's bit instead of storing anything.
     */
    public final void setLevel(int levelIndex, WriteRequest request) {
        if (levelIndex < 0 || levelIndex > 4) {
            throw new ArgumentException(StringUtil.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", levelIndex));
        }
        setFirstIndent(levelIndex, request.getFirst().copy());
        setMargin(levelIndex, request.getSecond().copy());
    }

    /**
     * Returns copies, so changing the request leaves this ruler unchanged; a level without a
     * stored value yields empty Nullables.
     */
    public final WriteRequest getLevel(int levelIndex) {
        if (levelIndex < 0 || levelIndex > 4) {
            throw new ArgumentException(StringUtil.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", levelIndex));
        }
        WriteRequest request = new WriteRequest();
        request.setFirst(getFirstIndent(levelIndex).copy());
        request.setSecond(getMargin(levelIndex).copy());
        return request;
    }

    public final Nullable<Short> getAlignment() {
        if (hasFlag(1)) {
            return new Nullable<Short>(alignment);
        }
        return new Nullable<Short>();
    }

    /**
     * An empty value clears bit 1 but leaves the old number in the field, where getAlignment no
     * longer reports it.
     */
    public final void setAlignment(Nullable<Short> value) {
        if (value.hasValue()) {
            alignment = (short) value.getValue();
        }
        setFlag(1, value.hasValue());
    }

    public final TabCollection getBullet() {
        if (hasFlag(4)) {
            return bullet;
        }
        return null;
    }

    /**
     * A null value clears bit 4, so writeFields and getSize skip the bullet.
     */
    public final void setBullet(TabCollection value) {
        bullet = value;
        setFlag(4, value != null);
    }

    /**
     * These per-level accessors each pass a fixed index to the private getters below.
     */
    public final Nullable<Short> getFirstIndent0() {
        return getFirstIndent(0);
    }

    public final Nullable<Short> getMargin0() {
        return getMargin(0);
    }

    public final Nullable<Short> getFirstIndent1() {
        return getFirstIndent(1);
    }

    public final Nullable<Short> getMargin1() {
        return getMargin(1);
    }

    public final Nullable<Short> getFirstIndent2() {
        return getFirstIndent(2);
    }

    public final Nullable<Short> getMargin2() {
        return getMargin(2);
    }

    public final Nullable<Short> getFirstIndent3() {
        return getFirstIndent(3);
    }

    public final Nullable<Short> getMargin3() {
        return getMargin(3);
    }

    public final Nullable<Short> getFirstIndent4() {
        return getFirstIndent(4);
    }

    public final Nullable<Short> getMargin4() {
        return getMargin(4);
    }

    /**
     * The stream order is flags, indent, alignment, bullet, then first indent and margin
     * alternating per level. A field whose bit is clear keeps its previous value.
     */
    final void readFields(BinaryReader reader) {
        flags = reader.readUInt32();
        if (hasFlag(2)) {
            indent = reader.readInt16();
        }
        if (hasFlag(1)) {
            alignment = reader.readInt16();
        }
        if (hasFlag(4)) {
            bullet = new TabCollection(reader);
        }
        if (hasFlag(8)) {
            firstIndents[0] = reader.readInt16();
        }
        if (hasFlag(256)) {
            margins[0] = reader.readInt16();
        }
        if (hasFlag(16)) {
            firstIndents[1] = reader.readInt16();
        }
        if (hasFlag(512)) {
            margins[1] = reader.readInt16();
        }
        if (hasFlag(32)) {
            firstIndents[2] = reader.readInt16();
        }
        if (hasFlag(1024)) {
            margins[2] = reader.readInt16();
        }
        if (hasFlag(64)) {
            firstIndents[3] = reader.readInt16();
        }
        if (hasFlag(2048)) {
            margins[3] = reader.readInt16();
        }
        if (hasFlag(128)) {
            firstIndents[4] = reader.readInt16();
        }
        if (hasFlag(4096)) {
            margins[4] = reader.readInt16();
        }
    }

    /**
     * Must mirror readFields exactly. When bit 4 is set a bullet object is needed, and setBullet
     * and readFields both supply one with that bit.
     */
    final void writeFields(RecordWriter writer) {
        writer.writeUInt32(flags);
        if (hasFlag(2)) {
            writer.writeInt16(indent);
        }
        if (hasFlag(1)) {
            writer.writeInt16(alignment);
        }
        if (hasFlag(4)) {
            bullet.writeTabs(writer);
        }
        if (hasFlag(8)) {
            writer.writeInt16(firstIndents[0]);
        }
        if (hasFlag(256)) {
            writer.writeInt16(margins[0]);
        }
        if (hasFlag(16)) {
            writer.writeInt16(firstIndents[1]);
        }
        if (hasFlag(512)) {
            writer.writeInt16(margins[1]);
        }
        if (hasFlag(32)) {
            writer.writeInt16(firstIndents[2]);
        }
        if (hasFlag(1024)) {
            writer.writeInt16(margins[2]);
        }
        if (hasFlag(64)) {
            writer.writeInt16(firstIndents[3]);
        }
        if (hasFlag(2048)) {
            writer.writeInt16(margins[3]);
        }
        if (hasFlag(128)) {
            writer.writeInt16(firstIndents[4]);
        }
        if (hasFlag(4096)) {
            writer.writeInt16(margins[4]);
        }
    }

    /**
     * Example: flags 1|8|256 give 4 + 2 (alignment) + 2 (first indent 0) + 2 (margin 0) = 10
     * bytes.
     */
    final int getSize() {
        int size = '\uFFFF' & (4);
        if (hasFlag(2)) {
            size += 2;
        }
        if (hasFlag(1)) {
            size += 2;
        }
        if (hasFlag(4)) {
            size += bullet.getDataSize();
        }
        if (hasFlag(8)) {
            size += 2;
        }
        if (hasFlag(256)) {
            size += 2;
        }
        if (hasFlag(16)) {
            size += 2;
        }
        if (hasFlag(512)) {
            size += 2;
        }
        if (hasFlag(32)) {
            size += 2;
        }
        if (hasFlag(1024)) {
            size += 2;
        }
        if (hasFlag(64)) {
            size += 2;
        }
        if (hasFlag(2048)) {
            size += 2;
        }
        if (hasFlag(128)) {
            size += 2;
        }
        if (hasFlag(4096)) {
            size += 2;
        }
        return size;
    }

    public final TextRuler copy() {
        return (TextRuler) cloneInternal();
    }

    /**
     * Level idx maps to bit 1 << (3 + idx): level 0 gives 8, level 2 gives 32 and level 4 gives
     * 128; out-of-range indices give 0.
     */
    private int firstIndentFlag(int idx) {
        if (idx >= 0 && idx <= 4) {
            return 1 << (2 + 1 + idx);
        }
        return 0;
    }

    /**
     * Level idx maps to 1 << (8 + idx): level 0 gives 256, level 2 gives 1024 and level 4 gives
     * 4096; anything else gives 0.
     */
    private int marginFlag(int idx) {
        if (idx >= 0 && idx <= 4) {
            return 1 << (7 + 1 + idx);
        }
        return 0;
    }

    /**
     * With an out-of-range idx the flag is 0, hasFlag returns false and the array is never
     * indexed.
     */
    private Nullable<Short> getFirstIndent(int idx) {
        if (hasFlag(firstIndentFlag(idx))) {
            return new Nullable<Short>(firstIndents[idx]);
        }
        return new Nullable<Short>();
    }

    private void setFirstIndent(int idx, Nullable<Short> value) {
        // A zero flag means idx is outside 0..4. The check comes before the array write, so such
        // an index throws ArgumentNullException instead of indexing out of bounds.
        int flag = firstIndentFlag(idx);
        if (flag == 0) {
            throw new ArgumentNullException();
        }
        if (value.hasValue()) {
            firstIndents[idx] = (short) value.getValue();
        }
        setFlag(flag, value.hasValue());
    }

    private Nullable<Short> getMargin(int idx) {
        if (hasFlag(marginFlag(idx))) {
            return new Nullable<Short>(margins[idx]);
        }
        return new Nullable<Short>();
    }

    private void setMargin(int idx, Nullable<Short> value) {
        int flag = marginFlag(idx);
        if (flag == 0) {
            throw new ArgumentNullException();
        }
        if (value.hasValue()) {
            margins[idx] = (short) value.getValue();
        }
        setFlag(flag, value.hasValue());
    }

    private boolean hasFlag(int flag) {
        // Widening with 0xFFFFFFFFL stops a negative int flag from sign-extending, so 1 << 31
        // tests bit 31 only.
        return (flags & (flag & 0xFFFFFFFFL) ) != 0;
    }

    private void setFlag(int flag, boolean value) {
        // Clears the bit first, so one call can either set or clear it; for example flags 0x109
        // with setFlag(8, false) becomes 0x101.
        flags = (flags & (~(flag & 0xFFFFFFFFL)) );
        if (value) {
            flags = (flags | (flag& 0xFFFFFFFFL) );
        }
    }

    protected Object cloneInternal() {
        TextRuler tr = null;
        try {
            // Object.clone copies the fields shallowly; the lines below replace the bullet and
            // both arrays, so editing the copy's indents or margins leaves this ruler unchanged.
            tr = (TextRuler) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        if (bullet != null) {
            tr.bullet = bullet.copy();
        }
        if (margins != null) {
            tr.margins = Arrays.copyOf(margins, margins.length);
        }
        if (firstIndents != null) {
            tr.firstIndents = Arrays.copyOf(firstIndents, firstIndents.length);
        }
        return tr;
    }

    @Override
    public Object deepClone() {
        // Gives the same result as copy.
        return copy();
    }
}
