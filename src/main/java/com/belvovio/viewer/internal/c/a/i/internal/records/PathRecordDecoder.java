/*
 * Fills a PathShape from a path record. Version 2400 records use a separate layout, handled by
 * decodeSpecial. All other versions hold a point count and a short header, then every coordinate
 * pair, then one type value per point. The record length is checked against the size this layout
 * predicts. A record that fits neither the regular layout nor the 49-byte variant is skipped
 * without setting points, types or the closed flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.PathShape;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.Record;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.types.PointD;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PathRecordDecoder extends RecordHandler {
	@Override
	protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordLength) {
		PathShape instance = TypeHelper.castTo(record, PathShape.class);
		if (instance == null)
			return;

		if (parser.getVersion() == 2400) {
			PathRecordDecoder.decodeSpecial(reader, parser, instance, recordLength);
			return;
		}

		boolean isClosed = false;
		short pointsCount = reader.readShort();
		int numSize = parser.getStride();
		// Each point has two coordinates of 2 bytes when the stride is 16, else 4 bytes, plus a
		// 4-byte type. So a point takes 8 bytes at stride 16 and 12 otherwise; with 5 points at
		// stride 16 the record must be 5*8+6 = 46 bytes.
		short pointSize = (short) (2 * (numSize == 16 ? 2 : 4) + 4);
		if (pointsCount * pointSize + 6 != recordLength) {
			// A 49-byte record uses single-byte point types
			if (recordLength == 49) {
				pointSize -= 3;
				isClosed = true;
			} else
				return;
		}

		Stream2 stream = reader.getStream();
		// The 6 in the size check is the 2-byte count already read plus this 4-byte skip; the
		// 49-byte variant skips only 2 bytes.
		if (isClosed)
			stream.seek(2L, 1);
		else
			stream.seek(4L, 1);

		// Negative or oversized counts are cut to the number of points that fit in the remaining
		// bytes, so the arrays below never outgrow the stream.
		if (pointsCount < 0 || pointsCount > reader.getAvailableBytes() / pointSize)
			pointsCount = (short) (reader.getAvailableBytes() / pointSize);

		PointD[] points = new PointD[pointsCount];
		int[] pathTypes = new int[pointsCount];

		for (int i = 0; i < pointsCount; i++) {
			double x = reader.readUnits(numSize);
			double y = reader.readUnits(numSize);
			points[i] = new PointD(x, y);
		}

		// All coordinates come before all types, so these two loops must stay in this order.
		for (int i = 0; i < pointsCount; i++) {
			if (isClosed)
				pathTypes[i] = reader.readByte() & 0xFF;
			else
				pathTypes[i] = reader.readInt();
		}

		instance.setTypes(pathTypes);
		instance.setPoints(points);
		instance.setClosed(isClosed);
	}

	/**
	 * Builds a line or an elbow from a start and an end point. Type 0 gives an open two-point
	 * line. Type 1 runs vertically from start to end's y, then horizontally to end. Other types
	 * leave the shape unset. The corner length, read after skipping recordLength - 28 further
	 * bytes, rounds the elbow when it is non-zero.
	 */
	private static void decodeSpecial(BinaryReader reader, CdrParser parser, PathShape instance, int recordLength) {
		int pathType = reader.readInt();
		Stream2 stream = reader.getStream();
		stream.seek(4L, 1);
		int numSize = parser.getStride();
		PointD start = new PointD(reader.readUnits(numSize), reader.readUnits(numSize));
		PointD end = new PointD(reader.readUnits(numSize), reader.readUnits(numSize));
		stream.seek(recordLength - 28L, 1);
		double cornerLength = reader.readUnits(numSize);
		if (pathType == 0) {
			instance.setTypes(new int[] { 0, 0 });
			instance.setPoints(new PointD[] { start, end });
			instance.setClosed(false);
		}
		if (pathType == 1) {
			if (cornerLength != 0.0d) {
				instance.setTypes(new int[] { 2, 2, 2, 0, 2, 2, 2 });
				// Corner offsets point back toward the bend. For start (0,0), end (10,10) and
				// corner 2, cornerX is 2 and cornerY is -2, so the points run (0,0), (0,8) twice,
				// (0,10), (2,10) twice, (10,10).
				double cornerX = start.getX() > end.getX() ? -cornerLength : cornerLength;
				double cornerY = start.getY() > end.getY() ? cornerLength : -cornerLength;
				instance.setPoints(new PointD[] { start, new PointD(start.getX(), end.getY() + cornerY),
						new PointD(start.getX(), end.getY() + cornerY), new PointD(start.getX(), end.getY()),
						new PointD(start.getX() + cornerX, end.getY()), new PointD(start.getX() + cornerX, end.getY()),
						end });
			} else {
				instance.setTypes(new int[] { 1, 1, 1 });
				instance.setPoints(new PointD[] { start, new PointD(start.getX(), end.getY()), end });
			}
			instance.setClosed(false);
		}
	}
}
