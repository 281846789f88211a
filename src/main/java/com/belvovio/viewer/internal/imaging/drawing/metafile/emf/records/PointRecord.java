/*
 * Base for records whose data is one 8-byte point; reading ignores the length, and writing returns
 * the position just after the point.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecord extends Record {

    protected Point point;

    @Override
    public void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
        point = ByteUtils.readPoint(pdfData, offset);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    @Override
    public int writeTo(byte[] pdfData, final int offset) {
        ByteUtils.writePoint(pdfData, offset, point);
        return offset + 8;
    }


}
