/*
 * Reads an X int and then a Y int into a point pair; ParamListReader calls it once for each part.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.PointPairRecord;

class SizeReader {

    public static PointPairRecord read(StreamReader2 reader) {
        final PointPairRecord result = new PointPairRecord();
        result.setX(reader.readInt());
        result.setY(reader.readInt());
        return result;
    }
}
