/*
 * Splits one byte buffer into a decoded header string and a copied payload. Callers must set
 * headerLength and dataLength before setHeader, because setHeader uses both to check and slice the
 * buffer. getHeaderText and getData return null until a setHeader call succeeds. type and offset
 * are stored but take no part in the split.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class StreamRecord extends ValueRecordBase {
    private int type;
    private int offset;
    private int headerLength;
    private int dataLength;
    private byte[] header;
    private String headerText;
    private byte[] data;

    public StreamRecord(Element2 parent) {
        super(parent);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public int getHeaderLength() {
        return this.headerLength;
    }

    public void setHeaderLength(int value) {
        this.headerLength = value;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(int value) {
        this.dataLength = value;
    }

    public byte[] getHeader() {
        return this.header;
    }

    public void setHeader(byte[] value) {
        // Subtracting instead of adding the two lengths keeps the sum from overflowing. For
        // example, a 10-byte buffer with headerLength 4 accepts dataLength 6 but rejects
        // dataLength 7. A null buffer fails with NullPointerException once both lengths are
        // non-negative.
        if (headerLength < 0 || dataLength < 0
                || headerLength > value.length
                || dataLength > value.length - headerLength) {
            throw new ArgumentOutOfRangeException2("value");
        }
        // Fields change only after the check passes, so a rejected buffer leaves the previous
        // header, text and data in place.
        header = value;
        // the buffer holds the header text followed by the payload
        headerText = Charsets.getEncoding().getString(header, 0, headerLength);
        // The payload goes into a new array, while header stays the caller's array. Any bytes past
        // headerLength + dataLength are ignored.
        byte[] streamData = new byte[dataLength];
        System.arraycopy(header, headerLength, streamData, 0, dataLength);
        data = streamData;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public byte[] getData() {
        return this.data;
    }
}
