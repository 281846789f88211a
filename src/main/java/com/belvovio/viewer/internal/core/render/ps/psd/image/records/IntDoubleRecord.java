/*
 * An image resource with id 1064 whose payload is an int followed by a double.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class IntDoubleRecord extends ImageResource {
    private int intValue;

    private double doubleValue;

    public IntDoubleRecord() {
        setId((short) 1064);
    }

    @Override
    public int getDataSize() {
        // Four bytes for the int plus eight for the double.
        return 12;
    }

    public final int getIntValue() {
        return intValue;
    }

    public final void setIntValue(int value) {
        intValue = value;
    }

    public final double getDoubleValue() {
        return doubleValue;
    }

    public final void setDoubleValue(double value) {
        doubleValue = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        // The int comes before the double, and the two are written in that order with no padding.
        streamContainer.write(BigEndianBytes.intToBytes(getIntValue()));
        streamContainer.write(BigEndianBytes.doubleToBytes(getDoubleValue()));
    }
}
