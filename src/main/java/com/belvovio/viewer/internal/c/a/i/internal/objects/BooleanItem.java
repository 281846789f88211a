/*
 * Wraps a single boolean as a typed resource block, written as the four-byte type code followed by
 * one byte; getSize adds that one byte to the inherited header size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class BooleanItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x626f6f6c; // 'bool'
    private boolean value;

    public BooleanItem(ClassId keyName) {
        this(keyName, false);
    }

    public BooleanItem(ClassId keyName, boolean value) {
        super(keyName);
        this.value = value;
    }

    /**
     * Builds through the one-argument constructor and then assigns the field directly, giving the
     * same result as the two-argument constructor.
     */
    public static BooleanItem create(ClassId keyName, boolean value) {
        BooleanItem item = new BooleanItem(keyName);
        item.value = value;
        return item;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        return getHeaderSize()
                + 1; /* value */
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        // True is stored as byte 1 and false as byte 0, which matches the single byte counted in
        // getSize.
        stream.writeByte(value ? (byte) 1 : (byte) 0);
    }
}
