/*
 * Base for records whose payload is a single color, read by BinaryUtils.readColor at the record's
 * start. Subclasses decide what the renderer does with it.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.awt.Color;
import java.io.IOException;

public abstract class AbstractColorRecord extends WmfRecord {
    Color color;

    protected AbstractColorRecord() {
    }

    public AbstractColorRecord(Color color) {
        this.color = color;
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        // Only the bytes readColor consumes at position matter; recordSize is not used.
        this.color = BinaryUtils.readColor(record, position);
    }

}
