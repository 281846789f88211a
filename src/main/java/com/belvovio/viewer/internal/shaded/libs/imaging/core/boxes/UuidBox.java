/*
 * Splits a box payload into a leading 16-byte UUID and the bytes after it. The payload goes to the
 * type-only DataBox constructor, so boxData stays null and the bytes live in uuid and uuidPayload
 * instead.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes;

import com.belvovio.viewer.internal.shaded.libs.imaging.common.exceptions.InvalidBoxException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class UuidBox extends DataBox {
    private Disposables uuid = null;
    protected byte[] uuidPayload;

    public UuidBox(int boxType, byte[] boxData) {
        super(boxType);
        final int UUID_LENGTH = 16;
        if (boxData == null) {
            throw new ArgumentNullException2("boxData");
        }
        if (boxData.length < UUID_LENGTH) {
            throw new InvalidBoxException(Strings.format("Invalid UUID box contents length = {0}", new Object[]{boxData.length}));
        }
        byte[] uuidBytes = new byte[UUID_LENGTH];
        System.arraycopy(boxData, 0, uuidBytes, 0, uuidBytes.length);
        uuid = new Disposables(uuidBytes);
        // Holds the rest after the UUID. A 40-byte payload leaves 24 bytes here, and exactly 16
        // bytes leaves an empty array.
        uuidPayload = new byte[boxData.length - uuidBytes.length];
        System.arraycopy(boxData, uuidBytes.length, uuidPayload, 0, uuidPayload.length);
    }

    public Disposables getUuid() {
        // Hands out copy() of the stored value rather than the field itself.
        if (uuid != null) {
            return this.uuid.copy();
        }
        throw new InvalidBoxException("There is no UUID value");
    }

    public byte[] getUuidPayload() {
        return this.uuidPayload;
    }
}
