/*
 * Wraps a single string under a key and writes it as UTF-16 after the type tag. getLength uses the
 * same helper's size calculation, so the reported size and the written bytes come from one source.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class StringRecord extends ResourceBlock2 {
    public static final int TYPE_ID = 0x54455854;
    private String value;

    public StringRecord(ClassId keyId) {
        super(keyId);
    }

    /**
     * Either this constructor or create can be used to set the string at construction; both only
     * assign the field.
     */
    public StringRecord(ClassId keyId, String value) {
        super(keyId);
        this.value = value;
    }

    public static StringRecord create(ClassId keyId, String value) {
        StringRecord record = new StringRecord(keyId);
        record.value = value;
        return record;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String data) {
        this.value = data;
    }

    /**
     * The header plus the UTF-16 size of the value, which matches what writeUtf16String emits in
     * writeContent.
     */
    @Override
    public int getLength() {
        /* uint type*/ return getHeaderLength()
                /* string*/ + BinaryStreamHelper.getUtf16StringSize(this.value);
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        BinaryStreamHelper.writeUtf16String(stream, this.value);
    }
}
