/*
 * Holds a text record as encoded bytes: setText encodes with StreamUtils.encodeText and getText
 * decodes with StreamUtils.decodeText. setData stores raw bytes without encoding. Writing emits
 * the default header and then the bytes, if any are set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class StringResource extends RecordHeader {
    public static final int TYPE_CODE = 1819635305;
    private byte[] data;

    public StringResource() {
    }

    public StringResource(String text) {
        setText(text);
    }

    public String getText() {
        return StreamUtils.decodeText(this.data);
    }

    public void setText(String value) {
        this.data = StreamUtils.encodeText(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    /**
     * Length is the encoded byte count, not the character count. With no data set it is 0, and
     * only the header is written.
     */
    @Override
    public int getLength() {
        int length = 0;
        if (data != null) {
            length += data.length;
        }
        return length;
    }

    @Override
    public int getVersion3() {
        return 0;
    }

    byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void readPayload(OffsetStream stream, int position) {
        this.writeDefaultHeader(stream);

        if (data != null) {
            stream.write(data);
        }
    }
}
