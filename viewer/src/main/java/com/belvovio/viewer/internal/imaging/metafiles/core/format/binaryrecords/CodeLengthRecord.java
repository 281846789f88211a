/*
 * Carries a 16-bit code and length, plus the position, size and end position copied from the
 * FormatRecord given to the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class CodeLengthRecord extends FormatRecord {
    private short code;

    public final short getCode() {
        return code;
    }

    public final void setCode(short value) {
        code = value;
    }

    private short length;

    public final short getLength() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    public CodeLengthRecord(FormatRecord record) {
        super(record);
    }
}
