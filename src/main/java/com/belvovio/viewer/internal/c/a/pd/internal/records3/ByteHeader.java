/*
 * Describes a header record made of five int fields, seven single-byte fields, a PackedNibbles
 * payload and a String label, on a RecordBase subclass. The int fields are read through
 * row-numbered getters starting with the header size, and getRows returns the type code. Header
 * size is the one value the setters normalise. The payload is a held final instance passed to the
 * argument's copyTo, and copy defers to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.records.PackedNibbles;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class ByteHeader extends RecordBase {
    /**
     * Default size of the header.
     */
    private static final int DEFAULT_HEADER_SIZE = 12;

    /**
     * Stays zero until setHeaderSize is called; after that it is never zero, because a zero
     * argument stores DEFAULT_HEADER_SIZE.
     */
    private int headerSize;
    private int recordCount;
    private int tableOffset;
    private int tableLength;
    private int flags;
    private byte typeCode;
    private byte subtype;
    private byte versionMajor;
    private byte versionMinor;
    private byte encodingFlag;
    private byte checksumByte;
    private byte reservedByte;

    /**
     * Final and created once; setPayload calls copyTo on the argument with this instance as
     * target, so getPayload always returns the same object and a null argument throws
     * NullPointerException.
     */
    private final PackedNibbles payload = new PackedNibbles();
    /**
     * Starts as StringUtils.EMPTY rather than null; setLabel stores whatever it receives, null
     * included.
     */
    private String label = StringUtils.EMPTY;

    /**
     * Ctor.
     */
    public ByteHeader() {
    }

    public int getFirstRow() {
        return this.headerSize;
    }

    public void setHeaderSize(int Template) {
        // Zero is treated as unset: setHeaderSize(0) leaves 12, while setHeaderSize(40) stores 40;
        // negative values pass through unchanged.
        if (Template != 0) {
            this.headerSize = Template;
        } else {
            this.headerSize = DEFAULT_HEADER_SIZE;
        }
    }

    public int getSecondRow() {
        return this.recordCount;
    }

    public void setRecordCount(int Template) {
        this.recordCount = Template;
    }

    public int getThirdRow() {
        return this.tableOffset;
    }

    public void setTableOffset(int Template) {
        this.tableOffset = Template;
    }

    public int getFourthRow() {
        return this.tableLength;
    }

    public void setTableLength(int Template) {
        this.tableLength = Template;
    }

    public int getFifthRow() {
        return this.flags;
    }

    public void setFlags(int Template) {
        this.flags = Template;
    }

    public byte getRows() {
        return this.typeCode;
    }

    public void setTypeCode(byte Template) {
        this.typeCode = Template;
    }

    public byte getSubtype() {
        return this.subtype;
    }

    public void setSubtype(byte Template) {
        this.subtype = Template;
    }

    public byte getVersionMajor() {
        return this.versionMajor;
    }

    public void setVersionMajor(byte Template) {
        this.versionMajor = Template;
    }

    public byte getVersionMinor() {
        return this.versionMinor;
    }

    public void setVersionMinor(byte Template) {
        this.versionMinor = Template;
    }

    public byte getEncodingFlag() {
        return this.encodingFlag;
    }

    public void setEncodingFlag(byte Template) {
        this.encodingFlag = Template;
    }

    public byte getChecksumByte() {
        return this.checksumByte;
    }

    public void setChecksumByte(byte Template) {
        this.checksumByte = Template;
    }

    public byte getReservedByte() {
        return this.reservedByte;
    }

    public void setReservedByte(byte Template) {
        this.reservedByte = Template;
    }

    public PackedNibbles getPayload() {
        return this.payload;
    }

    public void setPayload(PackedNibbles Template) {
        Template.copyTo(this.payload);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String Template) {
        this.label = Template;
    }

    /**
     * Delegates to the base copy with no extra handling of the payload or label here.
     */
    @Override
    public ImagePath copy() {
        return super.copy();
    }
}
