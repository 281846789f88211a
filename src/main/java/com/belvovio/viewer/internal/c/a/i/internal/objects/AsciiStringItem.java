/*
 * Holds an optional string as a typed resource block and writes it as a four-byte type code, a
 * four-byte byte count and the string's US-ASCII bytes. getSize follows that same layout, so space
 * can be reserved before writing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class AsciiStringItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x616c6973; // 'alis'
    private String value;

    public AsciiStringItem(ClassId keyName) {
        super(keyName);
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    /**
     * Counts the bytes the value takes in US-ASCII, so a null value counts as 0 and "abc" counts
     * as 3. Both getSize and writeBody use this count, which keeps the reported length and the
     * written length equal.
     */
    public int getEncodedLength() {
        return value != null ? Encodings.getEncoding("us-ascii").getByteCount(value) : 0;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        return getHeaderSize()
                + 4 /* value length */
                + getEncodedLength();
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(getEncodedLength()));
        stream.write(BinaryStreamHelper.toAsciiBytes(value));
    }
}
