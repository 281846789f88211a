/*
 * Reads one record whose type byte picks a handler. The common header ends in a 16-bit length,
 * from which skipRecord sets the record size before any handler runs. Each handler reads its
 * fields at fixed offsets and passes the result to builder calls on context.getHeader(): page
 * boxes, layers, text runs with positions, content starts, pending matrices, images and pending
 * font info. Types not in the switch read only the header, but their size is still set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.primitives.ImageElement;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.primitives.TextElement;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.fontdefaults.DefaultFonts;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.fontinfo.FontInfo;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.reading.RecordContext;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.records.LayerRecord;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.records.PageRecord;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.runtime.ArrayHelper;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.text.Encoding;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.typing.Operators;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RecordDispatcher extends Record {
	@Override
	public void read(RecordContext context) {
		// The record starts 5 bytes before the entry position. The type byte sits 8 bytes after
		// that start, and the length field 17 bytes after it.
		long startPos = context.getStream().getPosition() - 5;
		context.getStream().seek(3, 1);
		byte recType = context.getReader().readByte();
		context.getStream().seek(8, 1);

		// Runs before the switch, so handlers start just after the length field, and
		// readFontRecord can already test getSize.
		skipRecord(context, startPos);

		switch (recType) {
			case 14: {
				readLayerRecord(context);
				break;
			}
			case 11: {
				readOffsetRecord(context);
				break;
			}
			case 114: {
				readPolyRecord(context);
				break;
			}
			case 71: {
				context.getHeader().beginContent();
				break;
			}
			case 101: {
				readMatrixRecord(context);
				break;
			}
			case 92: {
				readImageRecord(context);
				break;
			}
			case 113:
				readFontRecord(context);
				break;
		}
	}

	private void skipRecord(RecordContext context, long startPos) {
		short length = context.getReader().readInt16();
		// By now the stream is 19 bytes past the start, so realLength is 21. A length of 100 gives
		// a size of 121, and a length of 0 gives a fixed 20.
		long realLength = context.getStream().getPosition() - startPos;
		realLength += 2;

		int totalLength;
		if (length == 0) {
			totalLength = 20;
		} else {
			totalLength = length + (int) (realLength);
		}

		setSize(totalLength);
	}

	private static void readOffsetRecord(RecordContext context) {
		PageRecord am = new PageRecord();

		context.getStream().seek(2, 1);
		PrecisionReader reader = context.getReader();

		// The name is stored as an int32 length followed by the string.
		String layerName = reader.readString(reader.readInt32());

		am.setName(layerName);
		am.setOffsetX(reader.readCoordinate());
		am.setOffsetY(reader.readCoordinate());

		context.getHeader().setPageBox(am);
	}

	private static void readLayerRecord(RecordContext context) {
		LayerRecord am = new LayerRecord();

		context.getStream().seek(2, 1);
		PrecisionReader reader = context.getReader();

		String layerName = reader.readString(reader.readInt32());

		am.setName(layerName);

		context.getStream().seek(4, 1);
		// Visible only when the byte is exactly 1.
		am.setVisible((reader.readByte() & 0xFF) == 1);
		context.getHeader().addLayer(am);
	}

	private static void readPolyRecord(RecordContext context) {
		Stream2 stream = context.getStream();
		stream.seek(2, 1);

		// two bytes per character, each followed by two skipped bytes
		int numberOfChars = context.getReader().readInt32();
		if (numberOfChars < 0) {
			throw new IllegalStateException("Invalid character count: " + numberOfChars);
		}
		ByteArrayOutputStream textBytes = new ByteArrayOutputStream();
		byte[] charBytes = new byte[2];
		for (int i = 0; i < numberOfChars; i++) {
			context.getReader().read(charBytes, 0, 2);
			textBytes.write(charBytes, 0, 2);
			stream.seek(2, 1);
		}
		byte[] bytes = textBytes.toByteArray();

		// Each of the three arrays has its own count, which must be at least numberOfChars. Only
		// numberOfChars entries are read, so with 3 characters and a count of 5 the last two slots
		// stay null.
		int pointCount = context.getReader().readInt32();
		checkPointCount(pointCount, numberOfChars);
		PointF2[] points = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(Operators.typeOf(PointF2.class), pointCount));
		for (int i = 0; i < numberOfChars; i++) {
			points[i] = new PointF2(context.getReader().readCoordinate(), context.getReader().readCoordinate());
		}

		// Eight bytes separate the positions from the advances.
		stream.seek(8, 1);

		pointCount = context.getReader().readInt32();
		checkPointCount(pointCount, numberOfChars);
		PointF2[] advances = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(Operators.typeOf(PointF2.class), pointCount));
		for (int i = 0; i < numberOfChars; i++) {
			// Advances are raw int16 pairs, while positions and shifts go through readCoordinate.
			advances[i] = new PointF2(context.getReader().readInt16(), context.getReader().readInt16());
		}

		pointCount = context.getReader().readInt32();
		checkPointCount(pointCount, numberOfChars);
		PointF2[] shifts = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(Operators.typeOf(PointF2.class), pointCount));
		for (int i = 0; i < numberOfChars; i++) {
			shifts[i] = new PointF2(context.getReader().readCoordinate(), context.getReader().readCoordinate());
		}

		String text = Encoding.getUnicode().getString(bytes);

		TextElement text2 = new TextElement();
		text2.setFont(DefaultFonts.DEFAULT);
		text2.setText(text);
		text2.setTransform(new Matrix2());
		// Only the positions are attached to the text element.
		text2.setPositions(points);
		context.getHeader().addContent(text2);
	}

	private static void checkPointCount(int pointCount, int numberOfChars) {
		if (pointCount < numberOfChars) {
			throw new IllegalStateException("Invalid point count: " + pointCount);
		}
	}

	private static void readMatrixRecord(RecordContext context) {
		context.getStream().seek(109, 1);
		Matrix2 matrix = readMatrix(context);
		// The matrix is stored as pending, so it is set on every text element added until another
		// matrix replaces it.
		context.getHeader().beginContent();
		context.getHeader().setPendingMatrix(matrix);
	}

	private void readFontRecord(RecordContext context) {
		// Where the font fields sit depends on the record size: 67 bytes in for a 123-byte record,
		// 79 otherwise.
		if (getSize() == 123L) {
			context.getStream().seek(0x43, 1);
		} else {
			context.getStream().seek(0x4F, 1);
		}
		PrecisionReader reader = context.getReader();
		FontInfo fontInfo = new FontInfo();

		fontInfo.setFamilyId(context.getReader().readInt32());
		fontInfo.setStyleId(context.getReader().readInt32());
		fontInfo.setSize(reader.readCoordinate());
		// Pending font info tags every later text element, so addLink can resolve the font by
		// family and style id.
		context.getHeader().setPendingLinkInfo(fontInfo);
	}

	private static void readImageRecord(RecordContext context) {
		context.getStream().seek(27, 1);
		PrecisionReader reader = context.getReader();

		boolean runs = true;

		// Reads the marker byte 1. If it is not there, the next 48 bytes are scanned for it, and
		// the identity matrix is kept when it is not found.
		if ((reader.readByte() & 0xFF) != 1) {
			// look for the marker byte within the next 48 bytes
			runs = seekToByte(context, (byte) 1, context.getStream().getPosition() + 48);
		}

		Matrix2 matrix = new Matrix2(1, 0, 0, 1, 0, 0);

		if (runs) {
			// The four coordinates and the 51 bytes after them are passed over to reach the
			// matrix.
			reader.readCoordinate();
			reader.readCoordinate();
			reader.readCoordinate();
			reader.readCoordinate();
			context.getStream().seek(51, 1);

			matrix = readMatrix(context);
		}

		ImageElement mask = new ImageElement();

		mask.setEnabled(true);

		mask.setBrush(matrix);

		context.getHeader().beginContent();
		// addRectangle attaches any image and mask set pending on the builder to this element.
		context.getHeader().addRectangle(mask);
	}

	private static Matrix2 readMatrix(RecordContext context) {
		PrecisionReader reader = context.getReader();
		// One leading byte precedes the six doubles. Only the two translations are converted with
		// convertToUnits.
		reader.readByte();
		float x0 = (float) reader.readDouble();
		float y0 = (float) reader.readDouble();
		float tlx = reader.convertToUnits((float) reader.readDouble());
		float x1 = (float) reader.readDouble();
		float y1 = (float) reader.readDouble();
		float tly = reader.convertToUnits((float) reader.readDouble());

		// zero scale factors fall back to 1
		return new Matrix2(x0 == 0 ? 1 : x0, x1, y0, y1 == 0 ? 1 : y1, tlx, tly);
	}

	private static boolean seekToByte(RecordContext context, byte value, long windowEnd) {
		// Reads one byte at a time, leaving the stream just after the matching byte, or at the
		// window end when none matches.
		while (context.getStream().getPosition() < windowEnd) {
			if (context.getReader().readByte() == value) {
				return true;
			}
		}
		return false;
	}
}
