package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DefaultBlock;

/**
 * Box whose contents start with a 16-byte UUID followed by the UUID data.
 * internal CLASS, DO NOT USE.
 */
public class UuidBox extends DataBox {
    private final Guid2 uuid;
    protected byte[] uuidData;

    /**
     * Initializes a new instance of the UuidBox class.
     *
     * @param boxType Box type
     * @param boxData Box contents
     */
    public UuidBox(int boxType, byte[] boxData) {
        // data is not set here; the UUID and its payload are kept in separate fields.
        super(boxType);
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        // The UUID takes the first 16 bytes, so shorter contents are rejected.
        final int D0 = 16;
        if (boxData.length < D0) {
            throw new DefaultBlock(StringUtils.format("Invalid UUID box contents length = {0}", new Object[] { Integer.valueOf(boxData.length) }));
        }

        byte[] d1 = new byte[D0];
        System.arraycopy(boxData, 0, d1, 0, d1.length);
        uuid = new Guid2(d1);
        // Example: 40 bytes of contents leave 24 bytes of UUID data; exactly 16 bytes leave an
        // empty array.
        uuidData = new byte[boxData.length - d1.length];
        System.arraycopy(boxData, d1.length, uuidData, 0, uuidData.length);
    }

    /**
     * Gets the UUID value, if it is defined. Throws an exception, otherwise.
     *
     * @return The UUID
     */
    public Guid2 getUuid() {
        if (uuid != null) {
            return uuid.copy();
        }

        throw new DefaultBlock("There is no UUID value");
    }

    /**
     * Sets the UUID value.
     *
     * @param value The UUID
     */
    public void setUuid(Guid2 value) {
        // uuid is final, so the new value is copied into the existing instance; a null value
        // throws NullPointerException.
        value.copyTo(uuid);
    }

    /**
     * Gets the UUID data.
     *
     * @return The UUID data
     */
    public byte[] getUuidData() {
        return uuidData;
    }

    /**
     * Sets the UUID data.
     *
     * @param value The UUID data
     */
    public void setUuidData(byte[] value) {
        // The array is stored as given, not copied.
        uuidData = value;
    }
}
