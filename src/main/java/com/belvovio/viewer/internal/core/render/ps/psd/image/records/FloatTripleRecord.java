/*
 * An image resource with id 1062 carrying a short code and three floats, which saveData writes in
 * the order code, x, y, z.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class FloatTripleRecord extends ImageResource {
    private short code;

    private float x;

    private float y;

    private float z;

    /**
     * All fields start at zero until they are set.
     */
    public FloatTripleRecord() {
        setId((short) 1062);
    }

    @Override
    public int getDataSize() {
        // Two bytes for the code plus four bytes for each of the three floats: 2 + 12 = 14.
        return 14;
    }

    public final short getCode() {
        return code;
    }

    public final void setCode(short value) {
        code = value;
    }

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    public final float getZ() {
        return z;
    }

    public final void setZ(float value) {
        z = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        // The field order here is the order in the output; reordering changes the payload layout
        // without changing its size.
        streamContainer.write(BigEndianBytes.shortToBytes(getCode()));
        streamContainer.write(BigEndianBytes.floatToBytes(getX()));
        streamContainer.write(BigEndianBytes.floatToBytes(getY()));
        streamContainer.write(BigEndianBytes.floatToBytes(getZ()));
    }
}
