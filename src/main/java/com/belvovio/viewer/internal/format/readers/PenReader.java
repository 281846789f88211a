/*
 * Reads a path record as an int of flags followed by a full path from PathReader, including its
 * padding.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PathRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class PenReader {
    public static PathRecord readPen(InputStreamReader2 stream) {
        PathRecord pen = new PathRecord();

        pen.setFlags(stream.readInt());
        pen.setPath(PathReader.readPath(stream));

        return pen;
    }
}
