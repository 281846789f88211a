package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/// <summary>
/// The Universal Unique Identifier (UUID) Box contains vendor-specific information.
/// </summary>
public class UuidBox extends ContentBox {

    /**
     * Content layout: the first 16 bytes are the UUID and everything after them is the payload.
     */
    private Guid2 uuid;
    protected byte[] payload;

    /// <summary>
    /// Initializes a new instance of the <see cref="UuidBox"/> class.
    /// </summary>
    /// <param name="packetType">Type of the box.</param>
    /// <param name="boxData">The box data.</param>
    public UuidBox(int packetType, byte[] boxData) {
        // The one-argument base constructor leaves the base data array null. Content is kept in
        // uuid and payload instead.
        super(packetType);

        final int uuidLength = 16;

        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }
        // Fewer than 16 bytes are rejected. Exactly 16 bytes gives an empty payload.
        if (boxData.length < uuidLength) {
            throw new com.belvovio.viewer.internal.c.a.ps.common.exceptions.InvalidDataException(
                    StringFormatter.format(
                            "Invalid UUID box contents length = {0}",
                            new Object[]{boxData.length}));
        }
        byte[] uuidArray = new byte[uuidLength];
        System.arraycopy(boxData, 0, uuidArray, 0, uuidArray.length);

        uuid = new Guid2(uuidArray);
        payload = new byte[boxData.length - uuidArray.length];
        System.arraycopy(boxData, uuidArray.length, payload, 0, payload.length);
    }

    /// <summary>
    /// Gets the universal unique identifier (UUID).
    /// </summary>
    /// <value>
    /// The UUID.
    /// </value>
    public Guid2 getUuid() {
        if (uuid != null) {
            return uuid.copy();
        } else {
            // Thrown only when uuid is null.
            throw new com.belvovio.viewer.internal.c.a.ps.common.exceptions.InvalidDataException("There is no UUID value");
        }
    }

    public void writeUuid(Guid2 guid2){
        // The argument is copied into the current uuid object, so a uuid must already be set.
        guid2.copyTo(this.uuid);
    }

    /// <summary>
    /// Gets the specific data (bytes) of the <see cref="UuidBox"/>.
    /// </summary>
    /// <value>
    /// The data.
    /// </value>
    public byte[] getData12() {
        return payload;
    }

    /// <summary>
    /// Sets the specific data (bytes) for the <see cref="UuidBox"/>.
    /// </summary>
    /// <param name="value">The specific data bytes.</param>
    public void setData(byte[] value) {
        // Stores the array as given. Unlike the constructor, no UUID is split off the front.
        payload = value;
    }

}
