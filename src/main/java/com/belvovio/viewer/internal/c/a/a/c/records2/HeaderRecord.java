/*
 * Header record whose kind, version bytes, size, flag word, entry count, reserved and checksum
 * bytes, matrix and info structure are filled in one by one through setters. None of the setters
 * checks a range, and none checks how the fields relate to each other. Validity is reported from
 * flag bit 0 through testBit, not worked out from the stored checksum or size.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.AffineMatrix;
import com.belvovio.viewer.internal.core.common.shared.formats.structures.InfoStructure;

public class HeaderRecord extends PathRecordBase {
    private byte kind;
    private byte major;
    private byte minor;
    private byte patch;
    private short size;
    private short flagWord;
    private short entryCount;
    private byte reserved;
    private byte checksum;
    private AffineMatrix header;
    private InfoStructure info;

    public HeaderRecord(FormatBase context) {
        super(context);
    }

    public final boolean isValid() {
        return this.testBit(0);
    }

    public final void setKind(byte value) {
        this.kind = value;
    }

    public final void setMajor(byte value) {
        this.major = value;
    }

    public final void setMinor(byte value) {
        this.minor = value;
    }

    public final void setPatch(byte value) {
        this.patch = value;
    }

    public final void setSize(short value) {
        // Stores the short as given; no step here ties it to entryCount or to the length of any
        // data.
        this.size = value;
    }

    public final void setFlagWord(short value) {
        this.flagWord = value;
    }

    public final void setEntryCount(short value) {
        this.entryCount = value;
    }

    public final void setReserved(byte value) {
        this.reserved = value;
    }

    public final void setChecksum(byte value) {
        this.checksum = value;
    }

    public final void setHeader(AffineMatrix value) {
        this.header = value;
    }

    public final void setInfo(InfoStructure value) {
        this.info = value;
    }
}
