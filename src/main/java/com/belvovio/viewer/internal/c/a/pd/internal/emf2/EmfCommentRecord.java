/*
 * Stores a comment record's header values and, once data is set, splits that data into decoded
 * text and a separately copied payload. setTextLength and setPayloadLength must be called before
 * setData, because setData reads both to check bounds and cut the array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public final class EmfCommentRecord extends PdfShapeBase {
    private int identifier;
    private int flags;
    private int textLength;
    private int payloadLength;
    private byte[] data;
    private String text;
    private byte[] payload;

    public EmfCommentRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int value) {
        identifier = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int value) {
        textLength = value;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(int value) {
        payloadLength = value;
    }

    public byte[] getData() {
        return data;
    }

    // Splits the data into the leading text and the trailing payload.
    public void setData(byte[] value) {
        // The bound is checked as payloadLength > length - textLength rather than by adding the
        // two lengths, so large lengths can't overflow. E.g. with length 12 and textLength 4,
        // payloadLength 9 fails since 9 > 8, while payloadLength 6 passes and bytes 10 and 11 are
        // ignored.
        if (value != null && (textLength < 0 || payloadLength < 0
                || textLength > value.length || payloadLength > value.length - textLength)) {
            throw new ArgumentOutOfRangeException("value");
        }
        data = value;
        text = TextEncodingFactory.getEncoding().getString(data, 0, textLength);
        byte[] newPayload = new byte[payloadLength];
        // The payload is copied into a new array and shares no storage with data, which is kept by
        // reference.
        System.arraycopy(data, textLength, newPayload, 0, payloadLength);
        payload = newPayload;
    }

    public String getText() {
        return text;
    }

    public byte[] getPayload() {
        return payload;
    }
}
