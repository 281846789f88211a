/*
 * Reads and writes a fixed-layout record: a 32-bit flags word, a nested Bounds of four 32-bit
 * ints, one 16-bit word that packs six small settings, and a reserved 32-bit word. writeText
 * consumes the fields from a BinaryReader in that order, and writeBinary emits them in the same
 * order, so the two methods must change together. Bounds is itself an AbstractMlWriter that
 * handles its own four ints and logs them as they are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BoxRecord extends AbstractMlWriter {
    private int flags;
    /**
     * Created eagerly so writeText can fill it in place; passing null to setBounds would make both
     * reading and writing throw NullPointerException.
     */
    private Bounds bounds = new Bounds();
    private short alignment;
    private short wrapMode;
    private short pattern;
    private short extent;
    private boolean hidden;
    private boolean locked;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public short getAlignment() {
        return alignment;
    }

    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

    public short getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(short wrapMode) {
        this.wrapMode = wrapMode;
    }

    public short getPattern() {
        return pattern;
    }

    public void setPattern(short pattern) {
        this.pattern = pattern;
    }

    public short getExtent() {
        return extent;
    }

    public void setExtent(short extent) {
        this.extent = extent;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // First dword: flags
        setFlags(reader.readInt32());

        // Bounds: left, top, right, bottom
        getBounds().visitText(reader);

        // Bit layout, low to high: bit 0 unused, bits 1-2 alignment, 3-4 wrapMode, 5-8 pattern,
        // 9-12 extent, bit 13 unused, bit 14 hidden, bit 15 locked. For example, 0xC0A2 gives
        // alignment 1, wrapMode 0, pattern 5, extent 0, and both hidden and locked true.
        int second = BitConverter2.readUInt16(reader); // packed ushort

        setAlignment((short) ((second >> 1) & 0x03));
        setWrapMode((short) ((second >> 3) & 0x03));
        setPattern((short) ((second >> 5) & 0x0F));
        setExtent((short) ((second >> 9) & 0x0F));
        setHidden(((second >> 14) & 0x01) == 1);
        setLocked(((second >> 15) & 0x01) == 1);

        // Reserved dword
        reader.readInt32();
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(getFlags());
        getBounds().visitBinary(writer);
        // Values are shifted without masking, so alignment and wrapMode must stay within 0..3 and
        // pattern and extent within 0..15, or they overwrite neighbouring bits; bits 0 and 13 are
        // always written as zero.
        int second = (getAlignment() << 1)
                   | (getWrapMode() << 3)
                   | (getPattern() << 5)
                   | (getExtent() << 9)
                   | ((isHidden() ? 1 : 0) << 14)
                   | ((isLocked() ? 1 : 0) << 15);
        BitConverter2.writeUInt16(writer, second);
        // The reserved word is written as zero, whatever the four bytes that were read held.
        BitConverter2.writeUInt32(writer, 0L);
    }

    /**
     * Four 32-bit ints in left, top, right, bottom order, with no check that right is at least
     * left or that bottom is at least top.
     */
    public static class Bounds extends AbstractMlWriter{
        private int left;
        private int top;
        private int right;
        private int bottom;

        // getters / setters
        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        @Override
        protected void writeText(BinaryReader reader) {
            setLeft(reader.readInt32());
            setTop(reader.readInt32());
            setRight(reader.readInt32());
            setBottom(reader.readInt32());
            // Logs the four values through the shared Logger instance once all of them have been
            // read.
            Logger.getInstance().log(StringHelper.format("Left: {0}, Top: {1}, Right: {2}, Bottom: {3}",
                    new Object[]{getLeft(), getTop(), getRight(), getBottom()}));
        }

        @Override
        protected void writeBinary(BinaryWriter writer) {
            writer.writeInt32(getLeft());
            writer.writeInt32(getTop());
            writer.writeInt32(getRight());
            writer.writeInt32(getBottom());
        }
    }

}
