/*
 * Base for records that hold a width and a height read as two shorts.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.awt.Dimension;
import java.io.IOException;

public abstract class AbstractSizeRecord extends WmfRecord {
    protected Dimension size;

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        // Width comes from the second short and height from the first: 300 at offset 0 and 400 at
        // offset 2 give a 400 by 300 Dimension. size stays null until read runs.
        this.size = new Dimension(BinaryUtils.readShort(record, position + 2), BinaryUtils.readShort(record, position));
    }
}
