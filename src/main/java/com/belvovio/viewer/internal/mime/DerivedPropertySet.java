/*
 * Produces a copy of the inherited property table in which each value's data is rewritten by
 * getPropertyBytes, and leaves creation of the underlying stream object to subclasses. Fixed-size
 * types keep their raw bytes, while variable-size and array types are replaced by a tag that
 * TagWriter.encodeTag builds from their byte length or element count.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.core.mail.mime.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.core.mail.mime.system.io.MemoryStream2;

public abstract class DerivedPropertySet extends PropertySet {
    public final String getConstantText() {
        return XorStrings.decode(new byte[]{});
    }

    @Override
    public ObjectTable getProperties() {
        // A new table is built on every call rather than returning the stored one; entries are
        // keyed by full type code, so the result holds one entry per code.
        ObjectTable list = new ObjectTable();
        for (PropertyValue2 value : (ItemCollection<PropertyValue2>) properties.getValues()) {
            PropertyValue2 newProp = value.copy();
            newProp.copyData(getPropertyBytes(value));
            list.set(newProp.getFullTypeCode(), newProp);
        }
        return list;
    }

    /**
     * Each call goes through createCoreObject again, since nothing is cached here.
     */
    public final Object getCoreObject() {
        return createCoreObject();
    }

    protected abstract MemoryStream2 createCoreObject();

    /**
     * Keeps only the low 32 bits, lowest byte first, so 0x100000102 gives {0x02, 0x01, 0x00,
     * 0x00}.
     */
    static byte[] encodeInt32(long integer) {
        byte[] toret = new byte[4];
        toret[0] = (byte) (integer & 0xFF);
        integer >>= 8;
        toret[1] = (byte) (integer & 0xFF);
        integer >>= 8;
        toret[2] = (byte) (integer & 0xFF);
        integer >>= 8;
        toret[3] = (byte) (integer & 0xFF);
        return toret;
    }

    static byte[] getPropertyBytes(PropertyValue2 property) {
        if (property == null) return null;
        if (property.getData() == null) return null;
        // This one tag is special-cased: 8 data bytes whose first byte is 0xFF are passed through,
        // and anything else becomes the 64-bit encoding of 0xFFFFFFFF.
        if (property.getFullTypeCode() == 0x3701000DL) {
            if (property.getData().length == 8 && (property.getData()[0] & 0xFF) == 0xFF) {
                return property.getData();
            }
            return ByteConverter2.getBytesInt64(0xFFFFFFFFL);
        }

        // Data types not listed below fall through to null.
        switch (property.getDataType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 20:
            case 64:
            case 253:
            case 254:
                return property.getData();
            case 13:
            case 251:
            case 258:
            case 4099:
                return TagWriter.encodeTag(property.getData().length, 50391559L);
            case 30:
                // Length plus one for type 30 and plus two for type 31, so 10 data bytes encode as
                // 11 or 12.
                return TagWriter.encodeTag(property.getData().length + 1, 0L);
            case 31:
                return TagWriter.encodeTag(property.getData().length + 2, 0L);
            case 72:
                return TagWriter.encodeTag(property.getData().length, 50391559L);
            case 4098:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
            case 4107:
            case 4116:
            case 4160:
            case 4168:
                return TagWriter.encodeTag(property.getData().length, 50391559L);
            case 4126:
            case 4127:
                // Size comes from the element count, not the data length: 4 bytes per element
                // here, and 8 for type 4354.
                return TagWriter.encodeTag(property.getArrayValues().size() * 4, 50391559L);
            case 4354:
                return TagWriter.encodeTag(property.getArrayValues().size() * 8, 50391559L);
            default:
                return null;
        }
    }
}
