package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.c.ia.Record;
import com.belvovio.viewer.internal.core.engine.shared.formats.rendercontext.RenderContextTables;

/**
 * Base implementation for all draw records.
 */
public class RecordBase extends Record {

    /**
     * Owning render context
     */
    private final RenderContextTables stream;

    /**
     * Gets header
     */
    private short header;

    public final short getHeader() {
        return header;
    }

    public final void setHeader(short value) {
        header = value;
    }

    /**
     * Gets flags
     */
    private short flags;

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Count
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    /**
     * Record Index
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    /**
     * Initializes a new instance of the RecordBase class
     *
     * @param context Drawing collection
     */
    public RecordBase(RenderContextTables context) {
        // The context is fixed for the record's lifetime and is passed on to every copy.
        stream = context;
    }

    public RecordBase(RecordBase rec) {
        // The delegating constructor call must come first. The header goes through setHeader, but
        // flags, count and index are assigned directly. Because of that, subclass setFlags
        // overrides that accept only zero are not applied while copying.
        this(rec.getStream());

        setHeader(rec.getHeader());
        flags = rec.getFlags();
        count = rec.getCount();
        index = rec.getIndex();
    }

    /**
     * Gets the render context
     */
    public final RenderContextTables getStream() {
        return stream;
    }

    /**
     * Gets low byte of the flags
     */
    final byte getLowByte() {
        // Masks bits 0 to 7. The cast to byte keeps the sign, so a low byte of 0xFF comes out as
        // -1.
        return (byte) (flags & 0xff);
    }

    /**
     * Gets high byte
     */
    final byte getHighByte() {
        // The short is sign-extended to int, and masking with 0xff00 before the shift drops those
        // extra bits. For example, 0x8100 gives 0x81, which is -127 as a byte.
        return (byte) ((flags & 0xff00) >> 8);
    }

    /**
     * Tests if flag is set
     *
     * @param bit Bit value
     * @return Returns true if flag is set
     */
    final boolean hasFlag(int bit) {
        boolean flag = false;
        // Bits 0 to 15 address the 16-bit flags. For example, bit 14 gives mask 0x4000.
        int mask = (1 << bit);
        if ((flags & mask) == mask)
            flag = true;
        return flag;
    }

    /**
     * Gets lowest byte
     */
    public final byte getLowestByte() {
        // Same value as getLowByte, but public.
        return (byte) (flags & 0xff);
    }


    @Override
    public int getKey() {
        // The key is the header, widened from short to int with sign extension.
        return getHeader();
    }
}
