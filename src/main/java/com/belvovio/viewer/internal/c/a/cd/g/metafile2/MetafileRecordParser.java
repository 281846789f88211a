/*
 * Walks a stream of variable-length records from the record source's start position, reading an
 * 8-byte header (32-bit type, 32-bit size) for each and passing the type to dispatchRecord. The
 * handlers read fields through the shared WideRecordReader in strict field order. Each one either
 * updates inherited state (getState(), the window/viewport setters, the current position),
 * registers a parsed object, or issues a drawing call on the inherited sink. After every handler
 * the loop seeks to the record's start plus its size, so a handler may leave trailing bytes
 * unread. onInit must run first because it creates the reader that every handler uses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ShapeRegions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io.file.OutputSink;

class MetafileRecordParser extends MetafileRenderer {

	/**
	 * Created in onInit over the record stream; every handler reads through it, so none may run
	 * before onInit.
	 */
	private WideRecordReader reader;
	/**
	 * Incremented on each save record and decremented on each restore record, so it goes negative
	 * if restores outnumber saves.
	 */
	private int nestingDepth;
	/**
	 * True only while readAnsiTextOut is running; it makes readTextEntry read per-character codes
	 * through readPointTypes instead of readString.
	 */
	private boolean ansiText;

	@Override
	protected void onInit() {
		OutputSink output = getRecordSource().getStream();
		// The stream is positioned before the reader wraps it, so the first header is read at the
		// start position rather than wherever the stream last stood.
		output.setPosition(getRecordSource().getStartPosition());
		reader = new WideRecordReader(output);

		// each record starts with its type and its size in bytes
		while (output.getPosition() < output.getLength()) {
			// A full 8-byte header must fit; with length 100 and position 96, 96 + 8 = 104 > 100,
			// so parsing stops instead of reading past the end.
			if (output.getPosition() + 8 > output.getLength())
				break;

			int position = (int) output.getPosition();
			int command = reader.readInt32();
			int size = reader.readInt32();
			// The size must at least cover the 8 header bytes just consumed; a size of 0 or below
			// would make position + size point backwards or at the same record and loop forever.
			if (size < (int) output.getPosition() - position)
				break;

			// dispatchRecord returns false only for types 0 and 14, which end the walk; unknown
			// types return true and are skipped by their size.
			if (!dispatchRecord(command))
				break;

			// Seeking to position + size realigns the stream whatever the handler consumed; a
			// record at 40 with size 20 resumes at 60 even if the handler read only 12 bytes.
			int nextRecordPosition = position + size;
			if (output.getPosition() != nextRecordPosition)
				output.setPosition(nextRecordPosition);
		}
	}

	/**
	 * The int passed to the poly handlers is a flag set: bit 1 selects 16-bit coordinates and bit
	 * 2 prepends and updates the current position; for example 85 passes 1 and 88 passes 3.
	 */
	private boolean dispatchRecord(int command) {
		switch (command) {
			case 0:
				return false;

			case 2:
				readLinesRecord(0);
				break;

			case 3:
				readPathRecord(0);
				break;

			case 4:
				readPointsRecord(0);
				break;

			case 5:
				readLinesRecord(2);
				break;

			case 6:
				readPointsRecord(2);
				break;

			case 7:
				readCurvesRecord(0);
				break;

			case 8:
				readPathBlock(0);
				break;

			case 9:
				setWindowExtent(reader.readSize());
				break;

			case 10:
				setWindowOrigin(reader.readPoint());
				break;

			case 11:
				setViewportExtent(reader.readSize());
				break;

			case 12:
				setViewportOrigin(reader.readPoint());
				break;

			case 14:
				return false;

			case 15:
				readPixel();
				break;

			case 17:
				setMapMode(reader.readInt32());
				break;

			case 18:
				setBackgroundMode(reader.readInt32());
				break;

			case 19:
				readPolyFillMode();
				break;

			case 20:
				readRasterOperation();
				break;

			case 21:
				readStretchMode();
				break;

			case 22:
				setTextAlign(reader.readInt32());
				break;

			case 24:
				setTextColor(reader.readColor());
				break;

			case 25:
				setBackgroundColor(reader.readColor());
				break;

			case 26:
				offsetClip(reader.readSize());
				break;

			case 27:
				moveTo(reader.readPoint());
				break;

			case 28:
				readMetaRegion();
				break;

			case 29:
				excludeClip(reader.readRectangle());
				break;

			case 30:
				intersectClip(reader.readRectangle());
				break;

			case 31:
				// Types 31 and 32 read four scale ints inside scaleSize and multiply the current
				// viewport or window size by them.
				setScaledViewportExtent(scaleSize(getViewport().getSize()));
				break;

			case 32:
				setWindowExtent(scaleSize(getState().getWindow().getSize()));
				break;

			case 33:
				saveState();
				// The counter moves after saveState here but before restoreState on type 34, so it
				// mirrors the save stack depth.
				nestingDepth++;
				break;

			case 34:
				nestingDepth--;
				restoreState();
				break;

			case 35:
				readWorldTransform();
				break;

			case 36:
				readModifyTransform();
				break;

			case 37:
				selectObject(reader.readInt32());
				break;

			case 38:
				readPen();
				break;

			case 39:
				readBrush();
				break;

			case 40:
				deleteObject(reader.readInt32());
				break;

			case 42:
				readEllipse();
				break;

			case 43:
				drawRectangle(reader.readRectangle());
				break;

			case 44:
				readRoundRect();
				break;

			case 45:
				readArc(0);
				break;

			case 46:
				readChord();
				break;

			case 47:
				readPie();
				break;

			case 49:
				readPalette();
				break;

			case 54:
				lineTo(reader.readPoint());
				break;

			case 55:
				readArc(2);
				break;

			case 56:
				readPolyRecord(0);
				break;

			case 59:
				readBeginPath();
				break;

			case 60:
				readEndPath();
				break;

			case 61:
				readCloseFigure();
				break;

			case 62:
				readFillPath();
				break;

			case 63:
				readStrokeAndFillPath();
				break;

			case 64:
				readStrokePath();
				break;

			case 67:
				readSelectClipPath();
				break;

			case 71:
				readFillRegion();
				break;

			case 72:
				readFrameRegion();
				break;

			case 73:
				readInvertRegion();
				break;

			case 74:
				readPaintRegion();
				break;

			case 75:
				readSelectClipRegion();
				break;

			case 76:
				readBitBlt();
				break;

			case 77:
				readStretchBlt(true);
				break;

			case 81:
				fillPlaceholders();
				break;

			case 82:
				readFont();
				break;

			case 83:
				readAnsiTextOut();
				break;

			case 84:
				readWideTextOut();
				break;

			case 85:
				readLinesRecord(1);
				break;

			case 86:
				readPathRecord(1);
				break;

			case 87:
				readPointsRecord(1);
				break;

			case 88:
				readLinesRecord(3);
				break;

			case 89:
				readPointsRecord(3);
				break;

			case 90:
				readCurvesRecord(1);
				break;

			case 91:
				readPathBlock(1);
				break;

			case 92:
				readPolyRecord(1);
				break;

			case 93:
				readMonoBrush();
				break;

			case 94:
				readPatternBrush();
				break;

			case 95:
				readExtendedPen();
				break;

			case 96:
				readAnsiPolyTextOut();
				break;

			case 97:
				readWidePolyTextOut();
				break;

			case 98:
				readIcmMode();
				break;

			// Unhandled types read nothing; the caller's seek to the record end skips their body.
			default:
				break;
		}

		return true;
	}

	/**
	 * Reads a discarded bounds rectangle, the destination origin, the source rectangle and the
	 * bitmap descriptor, then the destination size last; the destination rectangle can only be
	 * built once every field has been read in this order.
	 */
	private void fillPlaceholders() {
		reader.readRectangle();

		int destinationX = reader.readInt32();
		int destinationY = reader.readInt32();
		int sourceX = reader.readInt32();
		int sourceY = reader.readInt32();
		int sourceWidth = reader.readInt32();
		int sourceHeight = reader.readInt32();

		reader.readInt32();
		int headerSize = reader.readInt32();
		reader.readInt32();
		int bitsSize = reader.readInt32();
		reader.readInt32();
		reader.readInt32();

		int destinationWidth = reader.readInt32();
		int destinationHeight = reader.readInt32();

		FloatRectangle destination =
				new FloatRectangle(destinationX, destinationY, destinationWidth, destinationHeight);

		// A zero bits size means no pixel data follows, so the destination is filled instead of
		// drawn from a bitmap.
		if (bitsSize == 0) {
			sink.fillRectangle(destination);
			return;
		}

		byte[] data = com.belvovio.viewer.internal.c.a.cd.core.imaging.BitmapReader.readBitmap(reader, headerSize,
				bitsSize);

		FloatRectangle source = new FloatRectangle(sourceX, sourceY, sourceWidth, sourceHeight);
		sink.drawBitmap(source, destination, data);
	}

	/**
	 * With stretch false (readBitBlt) no source size is read from the record and the destination
	 * size is reused as the source size.
	 */
	private void readStretchBlt(boolean stretch) {
		reader.readRectangle();

		int destinationX = reader.readInt32();
		int destinationY = reader.readInt32();
		int destinationWidth = reader.readInt32();
		int destinationHeight = reader.readInt32();
		int raster = reader.readInt32();
		int sourceX = reader.readInt32();
		int sourceY = reader.readInt32();

		Matrix2 transform = reader.readMatrix();
		Color2 color = reader.readColor();

		reader.readInt32();
		reader.readInt32();
		int headerSize = reader.readInt32();
		reader.readInt32();
		int bitsSize = reader.readInt32();

		FloatRectangle destination =
				new FloatRectangle(destinationX, destinationY, destinationWidth, destinationHeight);

		if (bitsSize == 0) {
			// With no bitmap the raster code alone decides the action: one value sets the
			// inherited patternInverted flag, two values fill the destination, and all others draw
			// nothing.
			switch (raster) {
				case 5898313:
					patternInverted = true;
					break;

				case 13369376:
				case 15728673:
					sink.fillRectangle(destination);
					break;

				default:
					break;
			}
			return;
		}

		// These reads come after the bits-size check, so a record without a bitmap leaves them
		// unread and the outer loop skips them.
		int sourceWidth = stretch ? reader.readInt32() : destinationWidth;
		int sourceHeight = stretch ? reader.readInt32() : destinationHeight;

		byte[] data = com.belvovio.viewer.internal.c.a.cd.core.imaging.BitmapReader.readBitmap(reader, headerSize,
				bitsSize);

		FloatRectangle source = new FloatRectangle(sourceX, sourceY, sourceWidth, sourceHeight);
		sink.drawRasterBitmap(source, destination, transform, color, raster, data);
	}

	private void readBitBlt() {
		readStretchBlt(false);
	}

	private void readStretchMode() {
		getState().setStretchMode(reader.readInt32());
	}

	private void readModifyTransform() {
		Matrix2 matrix = reader.readMatrix();
		int mode = reader.readInt32();

		// State is updated before sink.updateTransform so the sink picks up the combined transform
		// rather than the old one.
		getState().modifyTransform(matrix, mode);
		sink.updateTransform();
	}

	private void readWorldTransform() {
		Matrix2 matrix = reader.readMatrix();
		getState().setTransform(matrix);
		sink.updateTransform();
	}

	private void readBeginPath() {
		sink.beginPath();
	}

	private void readEndPath() {
		sink.endPath();
	}

	private void readCloseFigure() {
		sink.closeFigure();
	}

	private void readFillPath() {
		sink.fillPath();
	}

	private void readStrokePath() {
		sink.strokePath();
	}

	private void readStrokeAndFillPath() {
		sink.strokeAndFillPath();
	}

	private void readIcmMode() {
		getState().setIcmMode(reader.readInt32());
	}

	private void readFillRegion() {
		// Skips the bounds rectangle and one int; the brush id precedes the region data, which
		// readPathState then consumes.
		reader.readRectangle();
		reader.readInt32();
		int brushId = reader.readInt32();

		PathState path = readPathState();
		sink.drawPath(path, null, getState().getBrush(brushId));
	}

	private void readFrameRegion() {
		reader.readRectangle();
		reader.readInt32();
		int brushId = reader.readInt32();
		int width = reader.readInt32();
		// The int after the width is skipped; the outline pen is built from the brush selected by
		// id, and the region is drawn with no fill.
		reader.readInt32();

		Pen pen = new Pen(getState().getBrush(brushId), width);
		PathState path = readPathState();
		sink.drawPath(path, pen, null);
	}

	private void readInvertRegion() {
		reader.readRectangle();
		reader.readInt32();
		PathState path = readPathState();
		sink.drawPath(path, new Pen(Color2.INVERT), null);
	}

	private void readPaintRegion() {
		reader.readRectangle();
		reader.readInt32();
		PathState path = readPathState();
		// Unlike readFillRegion, no brush id is read; the state's current brush is used.
		sink.drawPath(path, null, getState().getCurrentBrush());
	}

	private PathState readPathState() {
		PathState state = new PathState();
		state.read(reader);
		return state;
	}

	private void readSelectClipRegion() {
		// refreshClip runs before any field is read, so the sink is refreshed even when the record
		// only clears the clip.
		sink.refreshClip();

		int mode = reader.readInt32();
		int type = reader.readInt32();
	
		// Type 5 replaces the clip, or clears it when mode is 0 without reading any region data;
		// the path stored for type 5 is not disposed here.
		if (type == 5)
		{
			if (mode == 0)
			{
				getState().setClip((DefaultGraphics) null);
				return;
			}

			DefaultGraphics path = ShapeRegions.readPath(reader);

			getState().setClip(path);
			return;
		}

		// Types 1 to 4 combine the region into the existing clip by intersect, union, xor or
		// exclude. The temporary path is disposed in finally even if combining throws; any other
		// type reads and disposes the path and leaves the clip unchanged.
		DefaultGraphics path = ShapeRegions.readPath(reader);

		try {
			switch (type) {
				case 1:
					getState().getClip().intersect(path);
					break;
				case 2:
				{
					getState().getClip().union(path);
					break;
				}
				case 3:
				{
					getState().getClip().xor(path);
					break;
				}
				case 4:
				{
					getState().getClip().exclude(path);
					break;
				}
				case 5:
				{
					getState().setClip(path);
					break;
				}
			}
		} finally {
			if (path != null)
				path.dispose();
		}
	}

	private void readSelectClipPath() {
		int mode = reader.readInt32();
		sink.selectClipPath(mode);
	}

	private void readMetaRegion() {
		getState().setClip((DefaultGraphics) null);
	}

	private void readPolyFillMode() {
		getState().setFillMode(reader.readInt32());

		// The sink receives the fill mode read back from the state rather than the raw record
		// value.
		sink.applyFillMode(getState().getFillMode());
	}

	private void readRasterOperation() {
		// This field is read as 8 bytes, unlike the 32-bit fields elsewhere, and converted through
		// TypeHelper.castTo.
		getState().setRasterOperation(TypeHelper.castTo(Long.valueOf(reader.readInt64()), 10));
	}


	/**
	 * Reads numerator/denominator pairs for x then y and scales the given size; width 200 with 3/2
	 * gives 300. A zero denominator throws instead of dividing by zero.
	 */
	private FloatDimension scaleSize(FloatDimension size) {
		int xNum = reader.readInt32();
		int xDenom = reader.readInt32();
		int yNum = reader.readInt32();
		int yDenom = reader.readInt32();

		if (xDenom == 0 || yDenom == 0)
			throw new InvalidOperationException2("Invalid scale values.");

		return new FloatDimension(size.getWidth() * xNum / xDenom,
				size.getHeight() * yNum / yDenom);
	}

	private void readAnsiTextOut() {
		ansiText = true;
		// The flag is reset in finally so a failed read cannot leave later wide-text records
		// decoded as per-character codes.
		try {
			readWideTextOut();
		} finally {
			ansiText = false;
		}
	}

	/**
	 * Reads the reference point, character count, one skipped int, flags, a skipped rectangle and
	 * one more int; a zero count returns before any text bytes are read, and nothing is drawn.
	 */
	private void readTextEntry() {
		FloatPoint position = reader.readPoint();
		int charCount = reader.readInt32();

		reader.readInt32();
		int flags = reader.readInt32();

		reader.readRectangle();
		reader.readInt32();
		if (charCount == 0)
			return;

		String text;
		// Flag bit 16 marks glyph indices, which take precedence over both ANSI and wide decoding.
		if ((flags & 16) != 0) {
			text = resolveCharacters(reader.readGlyphIndices(charCount));
		} else if (ansiText) {
			int[] codes = reader.readPointTypes(charCount);
			char[] chars = new char[charCount];
			for (int i = 0; i < charCount; i++) {
				// Each code is narrowed to a char, so a code of 65 becomes 'A'.
				chars[i] = (char) codes[i];
			}
			text = new String(chars);
		} else {
			text = reader.readString(charCount);
		}

		sink.drawText(position, text);
	}

	// maps glyph indices to characters through the selected font's glyph table
	private String resolveCharacters(int[] data) {
		// Returns an empty string when the font, typeface or glyph table is missing, so the entry
		// is drawn as empty text instead of failing.
		if (getState().getSelectedFont() == null || getState().getSelectedFont().getTypeface() == null
				|| getState().getSelectedFont().getTypeface().getGlyphTable() == null)
			return Strings.EMPTY;

		GlyphTable table = getState().getSelectedFont().getTypeface().getGlyphTable();

		StringBuilderWrapper sb = new StringBuilderWrapper(data.length);
		for (int c : data) {
			// Each index is looked up by id, so {3, 7} yields two characters in the same order.
			sb.append(table.findGlyphById(c).getCharacter());
		}

		return sb.toString();
	}

	private void readWideTextOut() {
		// Skips the bounds rectangle, one int and two floats before the single text entry.
		reader.readRectangle();
		reader.readInt32();
		reader.readFloat();
		reader.readFloat();

		readTextEntry();
	}

	private void readWidePolyTextOut() {
		readAnsiPolyTextOut();
	}

	private void readAnsiPolyTextOut() {
		reader.readRectangle();
		reader.readInt32();
		reader.readFloat();
		reader.readFloat();

		// Entries follow one after another in the record; a count of zero or below reads none.
		int entryCount = reader.readInt32();

		for (int i = 0; i < entryCount; i++)
			readTextEntry();
	}

	private void readRoundRect() {
		FloatRectangle size = reader.readRectangle();
		FloatDimension cornerSize = reader.readSize();
		sink.drawRoundRectangle(size, cornerSize);
	}

	private void readPixel() {
		FloatPoint source = reader.readPoint();
		Color2 color = reader.readColor();
		sink.setPixel(source, color);
	}

	// prepends the current position to the given points
	private FloatPoint[] expandArray(FloatPoint[] pts) {
		FloatPoint[] points = (FloatPoint[]) ArrayUtils2.toJavaArray(
				ArrayUtils2.createInstance(TypeHelper.getType(FloatPoint.class), pts.length + 1));
		getCurrentPosition().copyTo(points[0]);
		ArrayUtils2.copy(pts, 0, points, 1, pts.length);
		return points;
	}

	private static boolean isPolyFlagSet(int flags) {
		// Bit 1 selects the 16-bit point readers in the poly handlers.
		return (flags & 1) == 1;
	}

	private static boolean isExtendedFlagSet(int flags) {
		// Bit 2 makes a handler start from the current position and move it to the last point
		// drawn.
		return (flags & 2) == 2;
	}

	private void readPointsRecord(int flags) {
		reader.readRectangle();
		FloatPoint[] data = isPolyFlagSet(flags) ? reader.readPoints16() : reader.readPoints();

		// An empty point list draws nothing and leaves the current position unchanged.
		if (data.length < 1)
			return;

		if (isExtendedFlagSet(flags)) {
			data = expandArray(data);
			sink.drawPolyline(data);
			setCurrentPosition(data[data.length - 1]);
		} else
			sink.drawPolyline(data);
	}

	private void readLinesRecord(int flags) {
		reader.readRectangle();
		FloatPoint[] data = isPolyFlagSet(flags) ? reader.readPoints16() : reader.readPoints();

		if (data.length < 1)
			return;

		// Same flow as readPointsRecord, but the points are drawn as Bézier curves instead of a
		// polyline.
		if (isExtendedFlagSet(flags)) {
			data = expandArray(data);
			sink.drawBeziers(data);
			setCurrentPosition(data[data.length - 1]);
		} else
			sink.drawBeziers(data);
	}

	private void readCurvesRecord(int flags) {
		reader.readRectangle();
		FloatPoint[][] groups = isPolyFlagSet(flags) ? reader.readPointGroups16() : reader.readPointGroups();
		// No empty check or current-position update here; groups go straight to the sink.
		sink.drawPolyPolyline(groups);
	}

	private void readPathRecord(int flags) {
		reader.readRectangle();
		FloatPoint[] data = isPolyFlagSet(flags) ? reader.readPoints16() : reader.readPoints();
		sink.drawPolygon(data);
	}

	private void readPathBlock(int flags) {
		reader.readRectangle();
		if (isPolyFlagSet(flags))
			sink.drawPolyPolygon(reader.readPointGroups16());
		else
			sink.drawPolyPolygon(reader.readPointGroups());
	}

	private void readPolyRecord(int flags) {
		reader.readRectangle();
		int data = reader.readInt32();
		OutputSink stream = getRecordSource().getStream();
		// The count must be positive and no larger than the bytes left in the stream before any
		// arrays are read.
		if (data <= 0 || data > stream.getLength() - stream.getPosition())
			return;
		FloatPoint[] points = isPolyFlagSet(flags) ? reader.readPointArray16(data) : reader.readPointArray(data);
		int[] pathTypes = reader.readPointTypes(data);
		// Stops if either array came back shorter than the count, so the walk below can index both
		// safely.
		if (points.length < data || pathTypes.length < data)
			return;

		int index = 0;
		do {
			int startIndex = index;

			// Both bits 2 and 4 set moves without drawing. For types [6,2,3]: move to p0, line to
			// p1, then line to p2 and close the figure because p2's bit 1 is set.
			if ((pathTypes[index] & 6) == 6) // 0b00000110
			{
				setCurrentPosition(points[index]);
				index += 1;
			}

			if (index < data && (pathTypes[index] & 2) == 2) // 0b00000010
			{
				sink.drawLineTo(points[index]);
				setCurrentPosition(points[index]);
				index += 1;
				if ((pathTypes[index - 1] & 1) == 1) // 0b00000001
					sink.closeFigure();
			}

			if (index < data && (pathTypes[index] & 4) == 4) // 0b00000100
			{
				// A curve needs three points at index, index+1 and index+2; with 5 points and
				// index 3, 3 + 2 >= 5 stops the walk.
				if (index + 2 >= data)
					break;

				FloatPoint[] curves = (FloatPoint[]) ArrayUtils2.toJavaArray(
						ArrayUtils2.createInstance(TypeHelper.getType(FloatPoint.class), 4));
				getCurrentPosition().copyTo(curves[0]);
				points[index].copyTo(curves[1]);
				index++;
				points[index].copyTo(curves[2]);
				index += 1;
				points[index].copyTo(curves[3]);
				sink.drawBeziers(curves);
				setCurrentPosition(points[index]);
				index += 1;

				// Bit 1 on the last curve point ends the whole walk, whereas after a line it only
				// closes the figure and continues.
				if ((pathTypes[index - 1] & 1) == 1) // 0b00000001
					break;
			}

			// A type with neither bit 2 nor bit 4, such as 0 or 1, makes no progress, so the loop
			// stops rather than spinning.
			if (index == startIndex)
				break;
		} while (index < data);
	}

	private void readArc(int flags) {
		FloatRectangle size = reader.readRectangle();
		FloatPoint start = reader.readPoint();
		FloatPoint end = reader.readPoint();

		sink.drawArc(size, start, end);
	
		// Only type 55 passes bit 2, so only it moves the current position to the arc's end point.
		if ((flags & 2) == 2)
			setCurrentPosition(end);
	}

	private void readEllipse() {
		FloatRectangle destination = reader.readRectangle();
		// Width and height are made positive while x and y stay put; a width of -40 becomes 40
		// drawn from the same x.
		FloatRectangle rectangle =
				new FloatRectangle(destination.getX(), destination.getY(), MathOps.abs(destination
						.getWidth()), MathOps.abs(destination.getHeight()));
		sink.drawEllipse(rectangle);
	}

	private void readChord() {
		FloatRectangle size = reader.readRectangle();
		FloatPoint start = reader.readPoint();
		FloatPoint end = reader.readPoint();
		// Reads the bounding rectangle, then start and end points, and hands them to the sink as a
		// chord.
		sink.drawChord(size, start, end);
	}

	private void readPie() {
		FloatRectangle size = reader.readRectangle();
		FloatPoint start = reader.readPoint();
		FloatPoint end = reader.readPoint();
		// Same field order as readChord, drawn as a pie.
		sink.drawPie(size, start, end);
	}

	private void readBrush() {
		ObjectRecord record = new ObjectRecord();
		record.read(reader);
		// The record is parsed fully before it is registered.
		addObjectRecord(record);
	}

	private void readPatternBrush() {
		ObjectRecord record = new ObjectRecord();
		record.readPattern(reader);
		addObjectRecord(record);
	}

	private void readMonoBrush() {
		// Types 93 and 94 are parsed identically through readPattern.
		readPatternBrush();
	}

	private void readFont() {
		FontObject font = new FontObject();
		font.read(reader);
		// The font is parsed and then registered with addFontObject.
		addFontObject(font);
	}

	private void readPen() {
		PaletteObject pallete = new PaletteObject();
		// Types 38 and 95 both register a PaletteObject; they differ only in read versus
		// readExtended.
		pallete.read(reader);
		addPaletteObject(pallete);
	}

	private void readExtendedPen() {
		PaletteObject pallete = new PaletteObject();
		pallete.readExtended(reader);
		addPaletteObject(pallete);
	}

	private void readPalette() {
		EllipseObject record = new EllipseObject();
		record.read(reader);
		// Type 49 parses an EllipseObject and registers it with addEllipseObject.
		addEllipseObject(record);
	}

}
