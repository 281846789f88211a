/*
 * Reads a header buffer once in the constructor. It keeps a HeaderReader over the bytes and builds
 * two small maps from values read through ExtendedHeaderReader. primaryMap pairs readField40 with
 * readField44, 48 with 52, 56 with 60, and 64 with 68. secondaryMap pairs readField108 with
 * readField104 and 116 with 112. The getters expose all three.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.BoundedMap;

class PointerTable {
    private final HeaderReader header;
    private final BoundedMap<Long, Long> primaryMap;
    private final BoundedMap<Long, Long> secondaryMap;

    public PointerTable(byte[] bArr) {
        this.header = new HeaderReader(bArr);
        ExtendedHeaderReader extendedHeaderReader = new ExtendedHeaderReader(bArr);
        this.primaryMap = new BoundedMap<>();
        // Keys are field values read from the buffer, not fixed constants, and pairs are added in
        // the reader's field order.
        this.primaryMap.addItem(Long.valueOf(extendedHeaderReader.readField40()), Long.valueOf(extendedHeaderReader.readField44()));
        this.primaryMap.addItem(Long.valueOf(extendedHeaderReader.readField48()), Long.valueOf(extendedHeaderReader.readField52()));
        this.primaryMap.addItem(Long.valueOf(extendedHeaderReader.readField56()), Long.valueOf(extendedHeaderReader.readField60()));
        this.primaryMap.addItem(Long.valueOf(extendedHeaderReader.readField64()), Long.valueOf(extendedHeaderReader.readField68()));
        this.secondaryMap = new BoundedMap<>();
        // Here the higher-numbered field is the key and the lower one the value, the reverse of
        // the pairing in primaryMap.
        this.secondaryMap.addItem(Long.valueOf(extendedHeaderReader.readField108()), Long.valueOf(extendedHeaderReader.readField104()));
        this.secondaryMap.addItem(Long.valueOf(extendedHeaderReader.readField116()), Long.valueOf(extendedHeaderReader.readField112()));
    }

    final HeaderReader getHeader() {
        return this.header;
    }

    public final BoundedMap<Long, Long> getPrimaryMap() {
        return this.primaryMap;
    }

    public final BoundedMap<Long, Long> getSecondaryMap() {
        return this.secondaryMap;
    }
}
