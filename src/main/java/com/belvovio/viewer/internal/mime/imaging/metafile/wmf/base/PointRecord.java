/*
 * Base for records that carry one point, given to the constructor or read by parse from two
 * shorts.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecord extends BaseRecord {
    protected Point point;

    protected PointRecord() {
    }

    public PointRecord(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        // The short at offset+2 becomes x and the short at offset becomes y, so the bytes hold y
        // before x.
        point = new Point(
                DataReader.readShort(bytes, offset + 2),
                DataReader.readShort(bytes, offset));
    }
}
