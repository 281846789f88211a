/*
 * Reads a path preceded by an int kind, which must come before the path data handled by
 * PathReader2.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.ParentRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

class PathDataReader {
    public static ParentRecord readPathData(StreamReader2 reader) {
        ParentRecord parentRecord = new ParentRecord();
        parentRecord.setKind(reader.readInt());
        parentRecord.setParent(PathReader2.readPath(reader));
        return parentRecord;
    }
}
