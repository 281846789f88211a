/*
 * Reads a size-prefixed graphics path and checks that reading it did not run past that size.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.TableInfo;

class PolyReader {

    /**
     * Reads a size-prefixed path and checks that it stays within that size.
     *
     * @param reader RecordReader
     */
    public static TableInfo readPoly(RecordReader reader) {
        TableInfo poly = new TableInfo();

        poly.setEntryCount(reader.readInt());
        long beginPos = reader.getStream().position();

        poly.setHeaderBlock(GraphicsPathReader.readGraphicsPath(reader));

        // Example: a size of 40 with a path that used 48 bytes throws; using fewer than 40 is
        // accepted, and the rest is not skipped.
        int afterPos = (int) (reader.getStream().position() - beginPos);
        if (afterPos > poly.getEntryCount())
            throw new FormatException2("Stream position is out of object bounds.");
        return poly;
    }
}
