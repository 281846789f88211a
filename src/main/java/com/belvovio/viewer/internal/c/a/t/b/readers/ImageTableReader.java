package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageTable;

/**
 * Reads a row count and, only when it is positive, that many points.
 */
class ImageTableReader {

    /**
     * Reads a count followed by that many points.
     *
     * @param reader RecordReader
     */
    public static ImageTable readPalette(RecordReader reader) {
        ImageTable image = new ImageTable();
        image.setRowCount(reader.readInt());

        // A zero or negative count reads nothing more and leaves the rows unset.
        if (image.getRowCount() > 0)
        {
            image.setRows(PointReader.readPoints(image.getRowCount(), reader));
        }

        return image;
    }
}
