/*
 * Base for records carrying four 16-bit values named right, top, left and bottom, set either by
 * the constructor or from record bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.io.IOException;

abstract class AbstractRectRecord extends WmfRecord {
    short right;
    short top;
    short left;
    short bottom;

    protected AbstractRectRecord() {
    }

    protected AbstractRectRecord(short right, short top, short left, short bottom) {
        this.right = right;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        // Byte order is bottom, left, top, right at offsets 0, 2, 4 and 6, the reverse of the
        // constructor's parameter order. As a result, subclasses that pass right, top, left,
        // bottom get the stored values last to first.
        this.bottom = BinaryUtils.readShort(record, position);
        position += 2;
        this.left = BinaryUtils.readShort(record, position);
        position += 2;
        this.top = BinaryUtils.readShort(record, position);
        position += 2;
        this.right = BinaryUtils.readShort(record, position);
        position += 2;
    }


}
