/*
 * Serializes fixed-size properties into a stream: eight zero bytes, then for each property a
 * 4-byte type code, a one-byte marker, three zero bytes and the value padded to eight bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;

/**
 * Writes the fixed-size properties of an {@link ObjectTable} into a stream.
 */
class PropertyBlockWriter extends DerivedPropertySet {
    PropertyBlockWriter(ObjectTable properties) {
        this.properties = properties;
    }

    @Override
    protected MemoryStream2 createCoreObject() {
        MemoryStream2 result = new MemoryStream2();

        // Eight zero bytes at the beginning
        result.write(new byte[8], 0, 8);
        for (PropertyValue2 prop : (ItemCollection<PropertyValue2>) properties.getValues()) {
            byte[] bytes = getPropertyBytes(prop);
            // A property is skipped when getPropertyBytes gives null.
            if (bytes == null)
                continue;

            result.write(encodeInt32(prop.getFullTypeCode()), 0, 4);

            // The marker is 6 for signed values and 2 otherwise.
            if (prop.isSigned())
                result.writeByte((byte) 6);
            else
                result.writeByte((byte) 2);

            result.writeByte((byte) 0);
            result.writeByte((byte) 0);
            result.writeByte((byte) 0);
            result.write(bytes, 0, bytes.length);
            // Pads the value to eight bytes, so a 4-byte value gets four zeros and each record is
            // 16 bytes long.
            ByteUtils.writeZeros(result, 8 - bytes.length);
        }

        return result;
    }
}
