/*
 * Record type 15 holding one point and one colour in a fixed 12-byte body. readData and writeTo
 * use the same order, point first and then colour, so the bytes round-trip.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;

import java.awt.Color;
import java.awt.Point;

public final class ColorPointRecord extends Record {
	Point position;
	Color color;
	
	@Override
    public void readData(byte[] data, int offset, int length) throws GraphicsException, java.io.IOException {
       // The length argument is not checked, so the caller must supply at least 12 bytes from
       // offset.
       this.position = ByteUtils.readPoint(data, offset);
	   offset += 8;
	   this.color = ByteUtils.readColor(data, offset);
    }
	
	@Override
    public int getType() {
        return 15;
    }

    @Override
    public int getDataSize() {
        // 8 bytes for the point plus 4 for the colour, matching the 12 bytes that writeTo advances
        // past.
        return 8+4;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
		ByteUtils.writePoint(data, offset, position);
		offset += 8;
		ByteUtils.writeColor(data, offset, color);
		return offset + 4;
    }
}
