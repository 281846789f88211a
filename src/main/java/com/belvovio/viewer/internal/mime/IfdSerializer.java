/*
 * Serializes this set's property table into a memory stream that starts with 8 zero bytes. Each
 * property is then written as a 4-byte full type code, a marker byte (6 when signed, 2 otherwise),
 * three zero bytes and its value bytes zero-padded up to 8. Properties whose bytes come back null
 * are skipped. DocumentResource values have byte 4 overwritten according to whether they carry a
 * payload.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.io.MemoryStream2;
import java.util.Iterator;

public class IfdSerializer extends DerivedPropertySet {

    public IfdSerializer() {
        super();
    }

    /**
     * Uses the given table directly as the property source for serialization.
     */
    IfdSerializer(ObjectTable mtbl) {
        this.properties = mtbl;
    }

    @Override
    protected MemoryStream2 createCoreObject() {

        MemoryStream2 raf = new MemoryStream2();
        byte[] pad = new byte[8];
        // Leading 8-byte zero header written before any property record.
        raf.write(pad, 0, 8);

        Iterator<PropertyValue2> enum0 = this.properties.getValues().iterator();
        while (enum0.hasNext()) {
            PropertyValue2 pv2 = enum0.next();
            byte[] val = this.getPropertyBytes(pv2);

            if (val == null) {
                continue;
            }

            // resource values carry a type marker in byte 4
            DocumentResource nv2 = TypeHelper.tryCast(pv2, DocumentResource.class);
            if (nv2 != null) {
                if (nv2.hasPayload()) {
                    // Writing byte 4 needs the value to be at least 5 bytes long: 1 marks a
                    // resource with a payload, 4 one without.
                    val[4] = 1;
                } else {
                    val[4] = 4;
                }
            }

            // The full type code is written through encodeInt32 as exactly 4 bytes.
            raf.write(encodeInt32(pv2.getFullTypeCode()), 0, 4);

            if (pv2.isSigned()) {
                raf.writeByte((byte)6);
            } else {
                raf.writeByte((byte)2);
            }

            raf.writeByte((byte)0);
            raf.writeByte((byte)0);
            raf.writeByte((byte)0);
            // Value bytes go right after the 8-byte prefix; a 4-byte value is followed by 4 zeros
            // from the padding step.
            raf.write(val, 0, val.length);

            // pad the value to 8 bytes
            ByteUtils.writeZeros(raf, 8 - val.length);

        }

        return raf;
    }

}
