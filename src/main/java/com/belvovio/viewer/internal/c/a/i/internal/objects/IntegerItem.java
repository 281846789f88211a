/*
 * Wraps a single 32-bit int as a typed resource block, written as the four-byte type code followed
 * by the value's four bytes from ByteConverter2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class IntegerItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x6c6f6e67; // 'long'
    private int value;

    public IntegerItem(ClassId keyName) {
        this(keyName, 0);
    }

    public IntegerItem(ClassId keyName, int value) {
        super(keyName);
        this.value = value;
    }

    /**
     * Builds through the one-argument constructor, which stores 0, and then sets the field, giving
     * the same item as the two-argument constructor.
     */
    public static IntegerItem create(ClassId keyName, int value) {
        IntegerItem item = new IntegerItem(keyName);
        item.value = value;
        return item;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        // The added 4 is the width of the int value that writeBody writes after the type code.
        return getHeaderSize() + 4; /* value */
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(value));
    }
}
