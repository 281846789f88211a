/*
 * Holds one tagged property: a 64-bit header whose low 32 bits split into a 16-bit type code and a
 * 16-bit id, plus a byte payload. createEntry turns it into a PropertyValue2, routing three ids
 * through PropertySetHelper.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class TagEntry {
    private final long header;
    private final byte[] payload;

    TagEntry(long header, byte[] payload, boolean store) {
        this.header = header;
        // a four-byte payload holding 65537 for this tag is kept as an empty payload
        this.payload = this.header == Attributes.EMPTY_PAYLOAD_TAG.getValue() && payload != null && payload.length == 4 && ByteConverter2.toInt32(payload, 0) == 65537 ? new byte[0] : payload;
        if (store) {
            // Example: a 10-byte payload reports 18 bytes.
            if (payload != null && payload.length > 0 && FeatureFlags.isEnabled()) {
                MemoryUsage.reportBytes(8 + payload.length);
            }
        }
    }

    public final long getHeader() {
        return header;
    }

    public final int getTypeCode() {
        // Example: header 0x37010102 gives type code 0x3701 and id 0x0102.
        return (int) ((header & 0xffffffffL & 0xffff0000) >> 16);
    }

    public final long getId() {
        return header & 0xffffL;
    }

    public final byte[] getPayload() {
        return payload;
    }

    final PropertyValue2 createDefaultEntry() {
        return createEntry(StringHelper.empty, 6);
    }

    final PropertyValue2 createEntry(String name, long keyId) {
        if (getId() == 0x1102 || getId() == 0x101f || getId() == 0x101e) {
            return PropertySetHelper.createProperty(header, getPayload());
        }
        // This one header never yields a null payload; any other header passes null through
        // unchanged.
        if (payload == null && header == 0x37010102L) {
            return new PropertyValue2(name, header, keyId, new byte[0]);
        } else {
            return new PropertyValue2(name, header, keyId, payload);
        }
    }
}
