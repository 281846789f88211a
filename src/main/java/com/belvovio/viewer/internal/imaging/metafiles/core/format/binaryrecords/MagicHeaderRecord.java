/*
 * Holds the fixed-size header that precedes the records: a magic value, a length, a BoundsRecord
 * link, a width, a reserved word and a status. Two setters validate their input and throw
 * ArgumentException2 on a bad value, leaving the field unchanged. getRecordSize reports a constant
 * 22 whatever the fields hold.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.imaging.metafiles.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.BoundsRecord;

public class MagicHeaderRecord extends DeepCopyable {
    private long magic;

    public final void setMagic(long value) {
        // Only the low 32 bits are compared, so a value whose upper 32 bits are set still passes
        // as long as its low 32 bits equal the constant.
        if ((value & 0x00000000FFFFFFFFL) != 0x9AC6CDD7L) {
            throw new ArgumentException2("This value MUST be 0x9AC6CDD7");
        }
        magic = value;
    }

    private short length;

    public final short getLength() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    private BoundsRecord link;

    public final BoundsRecord getLink() {
        return link;
    }

    public final void setLink(BoundsRecord value) {
        link = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int reserved;

    /**
     * Any nonzero value throws before assignment, so the field can only ever hold 0.
     */
    public final void setReserved(int value) {
        if (value != 0) {
            throw new ArgumentException2("MUST be 0x00000000");
        }
        reserved = value;
    }

    private short status;

    public final short getStatus() {
        return status;
    }

    public final void setStatus(short value) {
        status = value;
    }

    /**
     * Constant, not computed from the fields, so changing a field does not change the reported
     * size.
     */
    public final int getRecordSize() {
        return 22;
    }
}
