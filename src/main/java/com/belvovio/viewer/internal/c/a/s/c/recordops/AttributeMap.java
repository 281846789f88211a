/*
 * Wraps the incoming record as a RegionRecord, stores one 32-bit value from the stream as its
 * region size and puts it back into value[0]; it always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.RegionRecord;

/**
 * Reads the region size.
 */
public class AttributeMap {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        RegionRecord record = new RegionRecord(value[0]);
        record.setRegionSize(new BinaryReader(stream).readUInt32());
        value[0] = record;
        return true;
    }
}
