/*
 * Reads a shape's size and corner geometry into ShapeData. Width and height come first. Corners,
 * kind and scales are then reset, so fields a version does not store keep neutral values. Versions
 * below 1500 store corners as lengths. Later versions add X and Y scales and a layout byte. That
 * byte chooses between raw double factors, which are converted to lengths from the scaled size,
 * and corners stored as lengths.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.Record;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.ShapeData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ShapeGeometryDecoder extends RecordHandler {
	@Override
	protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordLength) {
		ShapeData instance = TypeHelper.castTo(record, ShapeData.class);
		if (instance == null)
			return;

		int ver = parser.getVersion();
		instance.setWidth(reader.readLength(ver, parser.getStride()));
		instance.setHeight(reader.readLength(ver, parser.getStride()));

		instance.setCorner1(0.0d);
		instance.setCorner2(0.0d);
		instance.setCorner3(0.0d);
		instance.setCorner4(0.0d);
		instance.setKind(0);
		instance.setScaleX(1.0d);
		instance.setScaleY(1.0d);

		if (ver < 1500) {
			instance.setCorner1(reader.readLength(ver, parser.getStride()));
			// Before version 900 only one corner is stored; corners 2 to 4 take getCorner1Factor()
			// instead of being read from the stream.
			instance.setCorner2(ver < 900 ? instance.getCorner1Factor() : reader.readLength(ver, parser.getStride()));
			instance.setCorner3(ver < 900 ? instance.getCorner1Factor() : reader.readLength(ver, parser.getStride()));
			instance.setCorner4(ver < 900 ? instance.getCorner1Factor() : reader.readLength(ver, parser.getStride()));
		} else {
			double scaleX = reader.readDouble();
			// A stored scale of zero keeps the default of 1.0.
			if (scaleX != 0.0d)
				instance.setScaleX(scaleX);
			double scaleY = reader.readDouble();
			if (scaleY != 0.0d)
				instance.setScaleY(scaleY);
			int kind = reader.readByte() & 0xFF;
			Stream2 stream = reader.getStream();
			// The 7 bytes after the layout byte are skipped before the first corner.
			stream.seek(7L, 1);
			if (kind == 0) {
				instance.setCorner1(reader.readDouble());
				instance.setKind(reader.readByte() & 0xFF);
				// Each corner fills a 24-byte slot. Corner 1 is an 8-byte double, the 1-byte kind
				// and 15 skipped bytes; each other corner is a double and 16 skipped bytes.
				stream.seek(15L, 1);
				instance.setCorner2(reader.readDouble());
				stream.seek(16L, 1);
				instance.setCorner3(reader.readDouble());
				stream.seek(16L, 1);
				instance.setCorner4(reader.readDouble());

				// Corners are stored relative to half the smaller scaled side
				double actualWidth = MathHelper.Abs(instance.getWidth() * instance.getWidthFactor() / 2.0d);
				double actualHeight = MathHelper.Abs(instance.getHeight() * instance.getHeightFactor() / 2.0d);

				// The read factors are scaled to the smaller half-side. For width 100 and height
				// 40, with width and height factors of 1, the result is min(50, 20) = 20, so a
				// corner factor of 0.5 becomes 10.
				instance.setCorner1(instance.getCorner1Factor() * Math.min(actualWidth, actualHeight));
				instance.setCorner2(instance.getCorner2Factor() * Math.min(actualWidth, actualHeight));
				instance.setCorner3(instance.getCorner3Factor() * Math.min(actualWidth, actualHeight));
				instance.setCorner4(instance.getCorner4Factor() * Math.min(actualWidth, actualHeight));
			} else {
				// Any non-zero layout byte reads the corners through readLength, with the same
				// skips as the double layout and no rescaling.
				instance.setCorner1(reader.readLength(ver, parser.getStride()));
				instance.setKind(reader.readByte() & 0xFF);
				stream.seek(15L, 1);
				instance.setCorner2(reader.readLength(ver, parser.getStride()));
				stream.seek(16L, 1);
				instance.setCorner3(reader.readLength(ver, parser.getStride()));
				stream.seek(16L, 1);
				instance.setCorner4(reader.readLength(ver, parser.getStride()));
			}
		}

	}
}
