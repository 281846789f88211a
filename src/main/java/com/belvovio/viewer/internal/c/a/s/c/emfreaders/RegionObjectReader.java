/*
 * Reads a header and an int32 tag, stored as the count, that chooses the container body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Unit2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class RegionObjectReader {
    public static ContainerRecord readRegionObject(final BinaryReader r) {
        final ContainerRecord object = new ContainerRecord();
        object.setHeader(HeaderReader2.readHeader(r));
        object.setCount(r.readInt32());
        Unit2 obj;
        // Tag 0 reads font data and tag 1 reads a header. Any other tag leaves the container null
        // and consumes nothing more, so the caller must tolerate a missing body.
        switch (object.getCount()) {
        case 0: {
            obj = FontDataReader.readFontData(r);
            break;
        }
        case 1: {
            obj = HeaderReader.readHeader(r);
            break;
        }
        default: {
            obj = null;
            break;
        }
        }
        object.setContainer(obj);
        return object;
    }
}
