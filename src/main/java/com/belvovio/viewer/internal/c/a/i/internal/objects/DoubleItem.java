/*
 * Wraps a single double as a typed resource block, written as the four-byte type code followed by
 * the value's eight bytes from ByteConverter2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class DoubleItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x646f7562; // 'doub'
    private double value;

    public DoubleItem(ClassId keyName) {
        this(keyName, 0.0);
    }

    public DoubleItem(ClassId keyName, double value) {
        super(keyName);
        this.value = value;
    }

    /**
     * Creates the item through the one-argument constructor, which stores 0.0, and then overwrites
     * the field, matching the two-argument constructor.
     */
    public static DoubleItem create(ClassId keyName, double value) {
        DoubleItem item = new DoubleItem(keyName);
        item.value = value;
        return item;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    @Override
    public int getSize() {
        // Adds the eight bytes of the double to the inherited header size; a change to how the
        // value is encoded in writeBody must be reflected here too.
        return getHeaderSize() + 8; /* value */
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.doubleToBytes(value));
    }
}
