/*
 * Reads an 18-byte record of seven fields in a fixed order of 16- and 32-bit values and exposes
 * only size, passed through TypeHelper.castToInt with 8.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class MetafileObjectRecord {
    private int index;
    private int count;
    private int offset;
    private long address;
    private int size;
    private long handle;
    private int flags;

    void readRecord(InputStreamReader2 reader) {
        index = reader.readUInt16();
        count = reader.readUInt16();
        offset = reader.readUInt16();
        address = reader.readUInt32();
        size = reader.readUInt16();
        handle = reader.readUInt32();
        flags = reader.readUInt16();
    }

    int getRotatedValue() {
        return TypeHelper.castToInt(size, 8);
    }
}
