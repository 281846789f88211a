/*
 * Splits box contents into a leading 16-byte UUID and the remaining payload. Both are kept in
 * their own fields rather than in the inherited data array, which the one-argument super
 * constructor leaves null.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.core.api.imaging.codec.errors.CodecException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class UuidBox extends TypedBox
{
    private final BufferSource uuid;

    protected byte[] payload;

    public UuidBox(int boxType, byte[] boxData) {
        super(boxType);

        int uuidLength = 16;
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        // Contents shorter than the 16 UUID bytes are rejected, and exactly 16 bytes give an empty
        // payload.
        if (boxData.length < uuidLength) {
            throw new CodecException(
                    StringHelper.format("Invalid UUID box contents length = {0}", boxData.length));
        }

        // copy UUID
        byte[] uuidData = new byte[uuidLength];
        System.arraycopy(boxData, 0, uuidData, 0, uuidData.length);
        uuid = new BufferSource(uuidData);

        // copy data
        payload = new byte[boxData.length - uuidData.length];
        System.arraycopy(boxData, uuidData.length, payload, 0, payload.length);
    }

    /**
     * Hands out the result of copy() rather than the stored field.
     */
    public BufferSource getUuid() {
        if (uuid != null) {
            return uuid.copy();
        }

        throw new CodecException("There is no UUID value");
    }

    public void copyUuidTo(BufferSource uuid) {
        uuid.copyFrom(this.uuid);
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Replaces the payload only; the UUID is left unchanged.
     */
    public void setData(byte[] value) {
        payload = value;
    }
}
