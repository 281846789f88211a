/*
 * Reads a common header and then five int32 fields into a Flags record: version, major, minor,
 * patch and reserved, in stream order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Flags;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ImageHeaderReader2 {
    public static Flags readImageHeader(final BinaryReader r) {
        final Flags res = new Flags();
        res.setHeader(HeaderReader2.readHeader(r));
        res.setVersion(r.readInt32());
        res.setMajor(r.readInt32());
        res.setMinor(PrimitiveReader.readInt(r));
        res.setPatch(r.readInt32());
        res.setReserved(r.readInt32());
        return res;
    }
}
