/*
 * Reads an EMF+ record stream through a PdfStreamReader3 and turns each record into calls on a
 * PageCanvas or into changes to shared state. parseRecords walks the records by their declared
 * sizes and sends each 16-bit type to one private handler. After every dispatched record it seeks
 * to the record's declared end, so a handler that reads too little or too much cannot upset the
 * walk. Object records decode brushes, pens, paths, fonts and image bytes and store them in the
 * context cache under an 8-bit id, so they must come before the drawing records that look them up
 * by id. Transform records edit the current group's matrix on the canvas, which fill handlers
 * either attach to the shapes they add or clone for them.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.core.engine.platform.ImageAttributes;
import com.belvovio.viewer.internal.core.engine.platform.ImageFormat;
import com.belvovio.viewer.internal.visio.PathConverter;
import com.belvovio.viewer.internal.visio.SymbolRenderer;
import com.belvovio.viewer.internal.core.engine.platform.render.convert.BrushConverter;
import com.belvovio.viewer.internal.core.engine.platform.render.convert.ColorConverter2;
import com.belvovio.viewer.internal.core.engine.platform.render.convert.PaletteConverter;
import com.belvovio.viewer.internal.core.engine.platform.system.runtime.ArgumentFormatter;
import com.belvovio.viewer.internal.drawing.style.AreaRegion;
import com.belvovio.viewer.internal.drawing.style.Brush2;
import com.belvovio.viewer.internal.core.engine.platform.system.runtime.drawing.FontInfo;
import com.belvovio.viewer.internal.drawing.style.Grid;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SolidBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.ColorStops;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.FloatPairs;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathBuilder;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathContainer;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathPoint;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.core.engine.platform.system.runtime.io.ByteBuffer2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads EMF+ records from the stream and passes the drawing operations on to the page canvas.
 */
public class EmfPlusRecordParser {

	/**
	 * Shared rendering context. Its cache serves as the object table keyed by id. Its clip-path
	 * slot holds the ContinuedObjectBuffer while an object spread over several records is being
	 * assembled.
	 */
	private PdfRenderContext context;
	/**
	 * Canvas that receives drawing calls. The transform of its current group is the matrix that
	 * the transform records read and replace.
	 */
	private PageCanvas renderer;
	/**
	 * Source of every read. handleObject swaps it for a reader over an assembled continued object
	 * and then restores it, so handlers must read through this field and not through a copy taken
	 * earlier.
	 */
	private PdfStreamReader3 reader;
	/**
	 * Matrix that setClipPath multiplies into, and only when the field is non-null.
	 */
	private Matrix2 objectListener;

	/**
	 * Set by a begin record and cleared before each record is dispatched. After parseRecords
	 * returns it is true only if the last dispatched record had type 16388.
	 */
	private boolean beginFlag;
	/**
	 * Set when an end record is seen; nothing in this class clears it afterwards.
	 */
	private boolean endFlag;

	/**
	 * Both flags start false. The object table and the continuation buffer live in the context, so
	 * parsers given the same context see the same objects.
	 */
	public EmfPlusRecordParser(PdfRenderContext context, PdfStreamReader3 reader, PageCanvas adapter) {
		this.context = context;
		this.reader = reader;
		this.renderer = adapter;
		this.beginFlag = false;
		this.endFlag = false;
	}

	/**
	 * Returns the context cache itself, raw-typed. Handlers put and get with autoboxed int keys
	 * and cast the value to the type they expect, so an id that holds another kind of object
	 * throws ClassCastException, while a null entry casts without error.
	 */
	public HashMap getObjectTable() {
		return context.getCache();
	}

	public PdfStreamReader3 getReader() {
		return reader;
	}

	public boolean getBeginFlag() {
		return beginFlag;
	}

	public boolean getEndFlag() {
		return endFlag;
	}

	/**
	 * Reads two 32-bit values; the first sets how far to walk and the second is only kept as a
	 * local. Records are then read until the position reaches endPosition. Example: if the
	 * position is 8 after both reads and dataSize is 100, records are read while the position is
	 * below 104.
	 */
	public void parseRecords() throws Exception {
		long dataSize = reader.readUInt32();
		final int headerSize = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		// Masking with 0xFFFFFFFFL treats the 32-bit value as unsigned before the addition.
		long endPosition = reader.getStream().position() + (dataSize & 0xFFFFFFFFL) - 4;
		while (reader.getStream().position() < endPosition) {
			long recordStart = reader.getStream().position();
			final int recordType = reader.readUInt16() & 0xFFFF;
			// The flags word is skipped here only to reach the size; the seek below rewinds to it.
			reader.readUInt16();
			long recordSize = reader.readUInt32();
			// With a size of zero, the end-of-record seek would land on recordStart again and the
			// same record would repeat forever, so the walk stops instead.
			if ((recordSize & 0xFFFFFFFFL) == 0) {
				break;
			}
			// Rewinds 6 bytes, to just after the type field, so each handler starts by reading the
			// 16-bit flags word and then the 32-bit header values.
			reader.getStream().seek(reader.getStream().position() - 6L);
			beginFlag = false;
			switch (recordType) {
			case 16385:
				readHeader();
				break;

			case 16386:
				markEnd();
				break;

			case 16387:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;

			case 16388:
				markBegin();
				break;

			case 16389:
			case 16390:
			case 16391:
			case 16439:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;

			case 16392:
				handleObject();
				break;

			case 16393:
				fillEllipseColor();
				break;

			case 16394:
				fillRectangles();
				break;

			case 16395:
				drawBeziers();
				break;

			case 16396:
				fillBeziers();
				break;

			case 16397:
				drawPolyline();
				break;

			case 16398:
				fillPathObject();
				break;

			case 16399:
				drawImageRect();
				break;

			case 16400:
				fillPolygon();
				break;

			case 16401:
				drawArc();
				break;

			case 16402:
				drawEllipse();
				break;

			case 16403:
				fillRegionPath();
				break;

			case 16404:
				fillEllipse();
				break;

			case 16405:
				fillPath();
				break;

			case 16406:
				fillClosedCurve();
				break;

			case 16407:
				drawCurve();
				break;

			case 16408:
				drawLines();
				break;

			case 16409:
				drawPolygon();
				break;

			case 16410:
				drawImagePoints();
				break;

			case 16411:
				drawImageWithPoints();
				break;

			case 16412:
				readDrawString();
				break;

			// These types have no handler; the seek after the switch skips their payload.
			case 16413:
			case 16414:
			case 16415:
			case 16416:
			case 16417:
			case 16418:
			case 16419:
			case 16420:
				break;

			case 16421:
				saveState();
				break;

			case 16422:
				restoreState();
				break;

			case 16423:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;

			case 16424:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;

			case 16425:
				logRecord(ArgumentFormatter.formatValue(recordType));
				// Replaces the current group's transform with a fresh Matrix2 scaled equally on
				// both axes by the constant below, which discards any transform built up so far.
				renderer.getCurrentGroup().setTransform(new Matrix2());
				renderer.getCurrentGroup().getTransform().scale(1.3333334F, 1.3333334F);
				break;

			case 16426:
				setTransform();
				break;

			case 16427:
				resetTransform();
				break;

			case 16428:
				setClipPath();
				break;

			case 16429:
				translateTransform();
				break;

			case 16430:
				scaleTransformXY();
				break;

			case 16431:
				setMiterLimit();
				break;

			case 16432:
				setRenderingHint();
				break;

			case 16433:
				applyRenderingState();
				break;

			case 16434:
				setTransformState();
				break;

			case 16435:
				drawPathObject();
				break;

			case 16436:
				drawFontOrPath();
				break;

			case 16437:
				drawOffsetClip();
				break;

			case 16438:
				drawString();
				break;

			case 16440:
				logSerializableObject();
				break;

			case 16441:
			case 16442:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;

			// Unknown types are only passed to logRecord and then skipped by the seek.
			default:
				logRecord(ArgumentFormatter.formatValue(recordType));
				break;
			}
			// Moves to the next record using the declared size, whatever the handler read.
			// Example: a record that starts at 100 with size 28 leaves the next read at 128.
			reader.getStream().seek(recordStart + (recordSize & 0xFFFFFFFFL));
		}
	}

	/**
	 * Skips a 4-byte leading value, reads the brush type and passes the rest to the reader for
	 * that type. remaining is dataSize minus the 8 bytes just read, and only the texture reader
	 * uses it. An unknown type returns null, and callers still store or use that null.
	 */
	private PathFill readBrush(int dataSize) throws Exception {
		reader.readBytes(4);
		final int type = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		int remaining = dataSize - 8;
		PathFill shading = null;
		switch (type) {
		case 0:
			final Color color = reader.readColor4();
			shading = new DirectObject(ColorConverter2.convert(color));
			break;

		case 1: {
			final int style = (int) (reader.readUInt32() & 0xFFFFFFFFL);
			final Color color2 = reader.readColor4();
			final Color color3 = reader.readColor4();
			shading = new GradientShading(style, ColorConverter2.convert(color2), ColorConverter2.convert(color3));
			break;
		}
		case 2:
			shading = readTextureBrush(remaining);
			break;

		case 3:
			shading = readLinearBrush();
			break;

		case 4:
			shading = readPathGradientBrush();
			break;
		}
		return shading;
	}

	/**
	 * A leading int of 1 selects the bitmap header reader; any other value, including 0 and
	 * negatives, selects the metafile reader.
	 */
	private PathContainer readImage() throws Exception {
		reader.readBytes(4);
		final int num = reader.readInt32();
		PathContainer image = null;
		if (num == 1) {
			image = readBitmapHeader();
		} else {
			image = readMetafileImage();
		}
		return image;
	}

	/**
	 * The name length counts 16-bit units, so a length of 5 reads 10 bytes. The length is masked
	 * to unsigned before it is doubled.
	 */
	private FontInfo readFont() throws Exception {
		reader.readBytes(4);
		final float size = reader.readFloat();
		final int styleFlags = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int unit = reader.readInt32();
		reader.readUInt32();
		final long length = reader.readUInt32();
		String fontName = Encoding.getUnicode().getString(reader.readBytes((int) (2L * (length & 0xFFFFFFFFL))));
		return new FontInfo(fontName, size, unit, styleFlags);
	}

	/**
	 * data arrives as the object's size and drops by 8 for the two values read here, so the nested
	 * readers get the byte count left after them. Types other than 1 and 2 return null.
	 */
	private byte[] readBitmapData(int data) throws Exception {
		reader.readBytes(4);
		final int type = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		data -= 8;
		byte[] result = null;
		if (type == 2) {
			result = readTextureBrushBytes(data);
		} else if (type == 1) {
			result = readEncodedBitmap(data);
		}
		return result;
	}

	/**
	 * Reads the fields of this object kind without keeping them and always returns null, so the
	 * table entry for the id is null afterwards.
	 */
	private ImageAttributes readPlaceholder() throws Exception {
		reader.readBytes(4);
		reader.readBytes(4);
		final int wrapMode = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		reader.readColor4();
		reader.readInt32();
		reader.readBytes(4);
		return null;
	}

	/**
	 * Reads a point count, a 16-bit flag word and a skipped 16-bit value, then the points, then
	 * one type entry per point. Bit 0x800 of the flags selects both compressed points and
	 * run-length point types; bit 0x4000 is passed on to readPoints.
	 */
	private PathBuilder readPath() throws Exception {
		reader.readBytes(4);
		final int pointCount = reader.readInt32();
		final int pathFlags = reader.readUInt16() & 0xFFFF;
		reader.readInt16();
		boolean compressed = ((pathFlags & 0xFFFF) & 0x800) >> 11 > 0;
		final PointF2[] points = reader.readPoints(compressed, ((pathFlags & 0xFFFF) & 0x4000) >> 14 > 0, pointCount);
		final byte[] pointTypes = new byte[pointCount];
		// In the run-length branch each run fills at least one slot, because the do-while writes
		// before it tests, and never writes past pointCount. Example: run 0x301 fills three slots
		// with type 1; a run count of 0 or 1 fills one.
		for (int i = 0; i < pointCount;) {
			if (compressed) {
				final int run = readRunLengthPathPointType();
				int n = run >> 8;
				do {
					// The byte cast keeps the low 8 bits, which are the point type, and drops the
					// count in the higher bits.
					pointTypes[i++] = (byte) run;
				} while (--n > 0 && i < pointCount);
			} else {
				pointTypes[i++] = (byte) readPathPointType();
			}
		}
		return new PathBuilder(points, pointTypes);
	}

	/**
	 * startPos is taken before any read, so the bytes used by the optional fields can be
	 * subtracted from size and the remainder handed to readBrush. Each optional field is present
	 * only when its bit in penDataFlags is set, and the fields are read in ascending bit order, so
	 * these checks must stay in stream order.
	 */
	private Pen readPen(int size) throws Exception {
		final long startPos = reader.getStream().position();
		reader.readBytes(4);
		reader.readBytes(4);
		final int penDataFlags = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int penUnit = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final float width = reader.readFloat();
		if ((penDataFlags & 1) == 1) {
			// The pen matrix is read only to move past it.
			reader.readMatrix3();
		}
		int startCap = 0;
		if ((penDataFlags & 2) == 2) {
			startCap = reader.readInt32();
		}
		int endCap = 0;
		if ((penDataFlags & 4) == 4) {
			endCap = reader.readInt32();
		}
		int lineJoinValue = 0;
		if ((penDataFlags & 8) == 8) {
			lineJoinValue = reader.readInt32();
		}
		// The -1 default is applied only under bit 16, which also reads a real value, so -1 never
		// reaches the pen.
		float miterLimit = -1;
		if ((penDataFlags & 16) == 16) {
			miterLimit = reader.readFloat();
		}
		int dashStyle = 0;
		if ((penDataFlags & 32) == 32) {
			dashStyle = reader.readInt32();
		}
		int dashCap = 0;
		if ((penDataFlags & 64) == 64) {
			dashCap = reader.readInt32();
		}
		float dashOffset = 0.0F;
		if ((penDataFlags & 128) == 128) {
			dashOffset = reader.readFloat();
		}
		float[] dashPattern = null;
		if ((penDataFlags & 256) == 256) {
			final int dashCount = reader.readInt32();
			dashPattern = new float[dashCount];
			for (int i = 0; i < dashCount; i++) {
				dashPattern[i] = reader.readFloat();
			}
		}
		// Bit 512 carries one int, which is skipped.
		if ((penDataFlags & 512) == 512) {
			reader.readInt32();
		}
		float[] compoundArray = null;
		if ((penDataFlags & 1024) == 1024) {
			final int compoundCount = reader.readInt32();
			compoundArray = new float[compoundCount];
			for (int i = 0; i < compoundCount; i++) {
				compoundArray[i] = reader.readFloat();
			}
		}
		PathContainer startArrow = null;
		// Each custom cap is preceded by an int, which is skipped before readImage parses the cap
		// data.
		if ((penDataFlags & 2048) == 2048) {
			reader.readInt32();
			startArrow = readImage();
		}
		PathContainer endArrowhead = null;
		if ((penDataFlags & 4096) == 4096) {
			reader.readInt32();
			endArrowhead = readImage();
		}
		// Example: if 20 bytes were consumed since startPos and size is 48, readBrush receives 28.
		final int brushSize = size - (int) (reader.getStream().position() - startPos);
		final PathFill fill = readBrush(brushSize);
		final Pen pen = new Pen(fill, width);
		// The flag tests are repeated so the Pen keeps its own defaults for every field missing
		// from the stream.
		if ((penDataFlags & 2) == 2) {
			pen.setStartCap(startCap);
		}
		if ((penDataFlags & 4) == 4) {
			pen.setEndCap(endCap);
		}
		if ((penDataFlags & 8) == 8) {
			pen.setLineJoin(lineJoinValue);
		}
		if ((penDataFlags & 16) == 16) {
			pen.setMiterLimit(miterLimit);
		}
		if ((penDataFlags & 32) == 32) {
			pen.setDashStyle(dashStyle);
		}
		if ((penDataFlags & 64) == 64) {
			pen.setDashCap(dashCap);
		}
		if ((penDataFlags & 128) == 128) {
			pen.setDashOffset(dashOffset);
		}
		if ((penDataFlags & 256) == 256) {
			pen.setDashPatternValues(dashPattern);
		}
		if ((penDataFlags & 1024) == 1024) {
			pen.setCompoundArray(compoundArray);
		}
		if ((penDataFlags & 2048) == 2048) {
			pen.setEndArrowhead(startArrow);
		}
		if ((penDataFlags & 4096) == 4096) {
			pen.setStartArrowhead(endArrowhead);
		}
		return pen;
	}

	/**
	 * Region data is not parsed: one skipped value and one int are read and null is returned. For
	 * an object sent in a single record, the rest is skipped by the seek in parseRecords.
	 */
	private AreaRegion readRegion() throws Exception {
		reader.readBytes(4);
		reader.readInt32();
		logRecord("EmfPlusRegionObject");
		return null;
	}

	/**
	 * The first 32-bit value goes to the Grid constructor and one 4-byte value is skipped. The
	 * next two values become the cell width and then the row count.
	 */
	private Grid readBitmapInfo() throws Exception {
		reader.readBytes(4);
		final int rows = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		reader.readBytes(4);
		final int width = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int height = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final Grid grid = new Grid(rows);
		grid.setCellWidth(width);
		grid.setRows(height);
		return grid;
	}

	/**
	 * data drops by 20 for the five 32-bit header values, leaving the bytes after them. Type 0
	 * decodes raw pixels, type 1 returns the remaining bytes unchanged, and any other type returns
	 * null.
	 */
	private byte[] readEncodedBitmap(int data) throws Exception {
		final int width = reader.readInt32();
		final int height = reader.readInt32();
		final int stride = reader.readInt32();
		final int pixelFormat = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int type = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		data -= 20;
		byte[] result = null;
		if (type == 0) {
			logRecord("EmfPlusBitmapData");
			// The product is computed as a long, so a large stride times height cannot wrap past
			// the check. Example: stride 40 and height 300 need 12000 bytes; if fewer remain, null
			// is returned before any pixel is read.
			if (width < 0 || height < 0 || stride < 0 || (long) stride * height > data) {
				return null;
			}
			result = decodePixels(width, height, stride, pixelFormat);
		} else if (type == 1) {
			result = reader.readBytes(data);
		}
		return result;
	}

	/**
	 * Reads an optional palette, then height rows of stride bytes into a buffer without padding.
	 * It converts the buffer into pixels of an image created with format 2498570, chosen by
	 * pixelFormat, and returns that image saved in the default image format.
	 */
	private byte[] decodePixels(int width, int height, int stride, int pixelFormat) throws Exception {
		Color[] colorPalette = null;
		// When bit 0x10000 is set, a palette comes before the pixels. It is read so the rows start
		// at the right offset.
		if ((pixelFormat & 0x10000) > 0) {
			final int paletteType = (int) (reader.readUInt32() & 0xFFFFFFFFL);
			final int paletteSize = reader.readInt32();
			final ArrayList<Color> paletteEntries = new ArrayList<Color>();
			for (int i = 0; i < paletteSize; i++) {
				paletteEntries.add(reader.readColor4());
			}
			colorPalette = paletteEntries.toArray(new Color[0]);
		}
		// Bits 8 to 15 of pixelFormat give the bits per pixel, and integer division drops any
		// fraction. Example: 2498570 is 0x26200A, whose middle byte is 0x20 = 32, so a width of 10
		// gives 40 bytes per row. 137224 gives 24 bits, so the same width gives 30.
		final long rowBytes = (long) ((pixelFormat & 65280) >> 8) * width / 8;
		// Rows whose pixel bytes exceed the stride are rejected, because the padding computed
		// below would otherwise be negative.
		if (width < 0 || height < 0 || rowBytes > stride) {
			return null;
		}
		final int lineLength = (int) rowBytes;
		// Example: 30 pixel bytes in a 32-byte stride leave 2 bytes of padding to skip after each
		// row.
		final int padding = stride - lineLength;
		final byte[] buffer = new byte[height * lineLength];
		// Rows are stored bottom-up
		for (int y = height - 1; y >= 0; y--) {
			// Example: with height 3, the first row read lands at offset 2 * lineLength and the
			// last at offset 0, so the pixel loops below can walk the buffer forward.
			reader.readInto(buffer, y * lineLength, lineLength);
			reader.getStream().seekRelative(padding, 1);
		}
		final RasterImage2 image = new RasterImage2(width, height, 2498570);
		try {
			int offset = 0;
			// Each case must match lineLength. 2498570 takes 4 bytes per pixel in B, G, R, A
			// order; 137224 takes 3 in B, G, R order; 139273 takes 4 and ignores the last. Any
			// other format sets no pixel, but the image is still saved and returned.
			switch (pixelFormat) {
			case 2498570:
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						final int blue = (buffer[offset++]) & 0xFF;
						final int green = (buffer[offset++]) & 0xFF;
						final int red = (buffer[offset++]) & 0xFF;
						final int alpha = (buffer[offset++]) & 0xFF;
						image.setPixel(x, y, Color.fromArgb(alpha, red, green, blue));
					}
				}
				break;

			case 137224:
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						final int blue = (buffer[offset++]) & 0xFF;
						final int green = (buffer[offset++]) & 0xFF;
						final int red = (buffer[offset++]) & 0xFF;
						image.setPixel(x, y, Color.fromArgb(red, green, blue));
					}
				}
				break;

			case 139273:
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						final int blue = (buffer[offset++]) & 0xFF;
						final int green = (buffer[offset++]) & 0xFF;
						final int red = (buffer[offset++]) & 0xFF;
						offset++;
						image.setPixel(x, y, Color.fromArgb(red, green, blue));
					}
				}
				break;

			default:
				logRecord("EmfPlusBitmapData: " + pixelFormat);
				break;
			}
			final ByteBuffer2 buffer2 = new ByteBuffer2();
			image.save(buffer2, ImageFormat.getDefaultFormat());
			return buffer2.toArray();
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
	}

	/**
	 * The count is read once and used for both arrays: all positions come first, then the same
	 * number of colours.
	 */
	private ColorStops readColorBlend() throws Exception {
		final int size = reader.readInt32();
		final float[] positions = reader.readFloats(size);
		final Color[] colors = new Color[size];
		for (int i = 0; i < size; i++) {
			colors[i] = reader.readColor4();
		}
		final ColorStops cb = new ColorStops();
		cb.setPositions(positions);
		cb.setColors(colors);
		return cb;
	}

	/**
	 * The x values come as one block followed by the y block, not as interleaved pairs. A count of
	 * 3 reads six floats.
	 */
	private FloatPairs readPositions() throws Exception {
		final int size = reader.readInt32();
		final float[] xPos = reader.readFloats(size);
		final float[] yPos = reader.readFloats(size);
		final FloatPairs pos = new FloatPairs();
		pos.setXValues(xPos);
		pos.setYValues(yPos);
		return pos;
	}

	/**
	 * Reads three floats, an int where nonzero means true, a format value and two ints, then skips
	 * two floats and 16 bytes. The kept values go into a PathPoint: the first two floats to the
	 * constructor, the flag to setFilled, the third float to setMiddleInset, the format and first
	 * int to setRange, and the second int to setCount.
	 */
	private PathPoint readBitmapHeader() throws Exception {
		final float width = reader.readFloat();
		final float height = reader.readFloat();
		final float dpiX = reader.readFloat();
		final boolean dpiSpecified = reader.readInt32() != 0;
		final int imageFormat = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int x = reader.readInt32();
		final int y = reader.readInt32();
		reader.readFloat();
		reader.readFloat();
		reader.readBytes(8);
		reader.readBytes(8);
		final PathPoint pt = new PathPoint(width, height);
		pt.setFilled(dpiSpecified);
		pt.setMiddleInset(dpiX);
		pt.setRange(imageFormat, x);
		pt.setCount(y);
		return pt;
	}

	/**
	 * After the fixed fields, bit 1 and bit 2 of the first value each announce an embedded path
	 * preceded by its byte size; they are read in that order.
	 */
	private PathContainer readMetafileImage() throws Exception {
		final int imageFormat = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int metafileType = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		reader.readFloat();
		final int height = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int dpiX = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int dpiY = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		reader.readFloat();
		reader.readFloat();
		reader.readBytes(8);
		reader.readBytes(8);
		PathBuilder outline = null;
		if ((imageFormat & 1) == 1) {
			final int outlineSize = reader.readInt32();
			final long outlineOffset = reader.getStream().position();
			outline = readPath();
			// Seeking to the saved offset plus the declared size keeps the stream aligned even if
			// readPath consumes a different number of bytes.
			reader.getStream().seek(outlineOffset + outlineSize);
		}
		PathBuilder data = null;
		if ((imageFormat & 2) == 2) {
			final int dataSize = reader.readInt32();
			final long presentationOffset = reader.getStream().position();
			data = readPath();
			reader.getStream().seek(presentationOffset + dataSize);
		}
		final GradientAxis metafile = new GradientAxis(outline, data, metafileType);
		metafile.setRange(height, dpiX);
		metafile.setCount(dpiY);
		return metafile;
	}

	/**
	 * A leading int is skipped before the two coordinates.
	 */
	private PointF2 readPointF() throws Exception {
		reader.readInt32();
		final float x = reader.readFloat();
		final float y = reader.readFloat();
		return new PointF2(x, y);
	}

	/**
	 * A fixed set of fields comes first. A transform (bit 2), a colour blend (bit 4) and position
	 * sets (bits 8 and 16) follow only when flagged, in that order. When bits 8 and 16 are both
	 * set, two sets are read and the second replaces the first in focusScales.
	 */
	private PathCommand readLinearBrush() throws Exception {
		final int brushDataFlags = reader.readInt32();
		final int wrapMode = reader.readInt32();
		final RectangleF2 rect = reader.readRectangle2();
		final Color startColor = reader.readColor4();
		final Color endColor = reader.readColor4();
		reader.readBytes(4);
		reader.readBytes(4);
		TransformMatrix transform = null;
		if ((brushDataFlags & 2) > 0) {
			transform = reader.readMatrix3();
		}
		ColorStops blendArray = null;
		FloatPairs focusScales = null;
		if ((brushDataFlags & 4) == 4) {
			blendArray = readColorBlend();
		}
		if ((brushDataFlags & 8) == 8) {
			focusScales = readPositions();
		}
		if ((brushDataFlags & 16) == 16) {
			focusScales = readPositions();
		}
		final PathCommand grad = new PathCommand(rect, ColorConverter2.convert(startColor),
				ColorConverter2.convert(endColor));
		grad.setWrapMode(wrapMode);
		if (transform != null) {
			// The stream matrix is converted to a Matrix2 before the gradient takes it.
			grad.setTransform(PaletteConverter.toMatrix(transform));
		}
		if (blendArray == null) {
			final ColorStops stops = new ColorStops();
			stops.setColors(new Color[] { startColor, endColor });
			stops.setPositions(new float[] { 0, 1 });
		}
		// When the gradient already has stops, the first two are replaced: index 0 gets the end
		// colour at offset 0 and index 1 gets the start colour at offset 1.
		if ((grad.getStops() != null)) {
			grad.getStops()[0] = new LineStyle(PdfColor.fromColor(endColor), 0);
			grad.getStops()[1] = new LineStyle(PdfColor.fromColor(startColor), 1);
		}
		return grad;
	}

	/**
	 * size is the byte count left for this object. It drops by 8 for the two skipped values, so
	 * the rest of the object becomes the image bytes.
	 */
	private byte[] readTextureBrushBytes(int size) throws Exception {
		reader.readUInt32();
		reader.readUInt32();
		size -= 8;
		byte[] imgBytes = reader.readBytes(size);
		// Drops two bytes after the 22-byte header of data starting with this signature
		if ((imgBytes[0] & 255) == 0xD7 && (imgBytes[1] & 255) == 0xCD && (imgBytes[2] & 255) == 0xC6
				&& (imgBytes[3] & 255) == 0x9A && imgBytes[22] == 0 && imgBytes[23] == 0) {
			// Example: a 100-byte array that matches becomes 98 bytes, bytes 0 to 21 followed by
			// bytes 24 to 99.
			final ByteBuffer2 buffer = new ByteBuffer2();
			buffer.write(imgBytes, 0, 22);
			buffer.write(imgBytes, 24, imgBytes.length - 22 - 2);
			buffer.flush();
			imgBytes = buffer.toArray();
		}
		return imgBytes;
	}

	/**
	 * Reads the centre colour and discards it, keeps the origin point, then reads the surround
	 * colours. A flagged transform (bit 2), blend (bit 4), positions (bit 8) and point (bit 64)
	 * follow in that order. The returned shading is built only from a new PathShape and the
	 * origin.
	 */
	private PathGradientShading readPathGradientBrush() throws Exception {
		final int brushDataFlags = reader.readInt32();
		final int wrapMode = reader.readInt32();
		reader.readColor4();
		final PointF2 origin = reader.readPoint2();
		final int surroundColorCount = reader.readInt32();
		final Color[] surroundColors = new Color[surroundColorCount];
		for (int i = 0; i < surroundColorCount; i++) {
			surroundColors[i] = reader.readColor4();
		}
		final PathShape pathFill = new PathShape();
		TransformMatrix transform = null;
		ColorStops blendArray = null;
		if ((brushDataFlags & 2) == 2) {
			transform = reader.readMatrix3();
		}
		FloatPairs focusScales = null;
		if ((brushDataFlags & 4) == 4) {
			blendArray = readColorBlend();
		}
		if ((brushDataFlags & 8) == 8) {
			focusScales = readPositions();
		}
		if ((brushDataFlags & 64) == 64) {
			readPointF();
		}
		return new PathGradientShading(pathFill, origin);
	}

	/**
	 * Keeps the low nibble only when it is 0, 1 or 3; any other value becomes 0. Of the high
	 * nibble, only its top bit survives, as 0x80. Example: 0x83 gives 0x83, 0x23 gives 3, and 0x82
	 * gives 0x80.
	 */
	private int readPathPointType() throws Exception {
		final byte pointType = reader.readByte();
		final int pathPoint = (int) (pointType & 0xFF);
		int type = 0;
		int flag = 0;
		final int flags = (int) ((pathPoint & 0xF0) >> 4);
		final int t = (int) (pathPoint & 0xF);
		if (t == 0) {
			type = 0;
		} else if (t == 1) {
			type = 1;
		} else if (t == 3) {
			type = 3;
		}
		if ((flags & 8) == 8) {
			flag |= 0x80;
		}
		return flag | type;
	}

	/**
	 * Reads a run byte whose low 6 bits are the count, then a separate point-type byte. It returns
	 * the count shifted into bits 8 and up, with the decoded type below it. Example: run byte 0x05
	 * and type byte 0x81 give 0x581, which readPath turns into five entries of 0x81.
	 */
	private int readRunLengthPathPointType() throws Exception {
		logRecord("EmfPlusPathPointTypeRLE");
		final byte runLength = reader.readByte();
		final int storageType = (int) (runLength & 255);
		final boolean isLargeRun = (storageType & 0x80) >> 7 > 0;
		final int runCount = (int) (storageType & 0x3F);
		return (runCount << 8) | readPathPointType();
	}

	/**
	 * maxSize is the byte count after the brush type. The two values read first take 8 of it, and
	 * a flagged transform is counted as 24 more. Image data is read only when more than 16 bytes
	 * remain. Example: 60 with a transform leaves 28, enough to read; 40 leaves 8, and the brush
	 * gets null image data.
	 */
	private PaletteImage readTextureBrush(final int maxSize) throws Exception {
		final int flags = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final int wrapMode = reader.readInt32();
		int remainingBytes = maxSize - 8;
		TransformMatrix transform = null;
		if ((flags & 2) == 2) {
			transform = reader.readMatrix3();
			remainingBytes -= 24;
		}
		byte[] imageData = null;
		if (remainingBytes > 16) {
			imageData = readBitmapData(remainingBytes);
		}
		final PaletteImage brush = new PaletteImage(imageData, wrapMode);
		if (transform != null) {
			brush.setTransform(PaletteConverter.toMatrix(transform));
		}
		return brush;
	}

	/**
	 * Reads the record's fields and keeps none of them.
	 */
	private void drawOffsetClip() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
		reader.readFloat();
		reader.readFloat();
		logRecord("EmfPlusOffsetClip");
	}

	/**
	 * Reads the flags and two header values; no state changes.
	 */
	private void applyRenderingState() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
	}

	/**
	 * The low byte of the flags is the object id, and bits 8 to 11 are shifted down into penFlags.
	 */
	private void drawPathObject() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final int penFlags = (int) ((penId & 0xFFFF) & 0xF00) >> 8;
		penId = (int) penId & 255;
		reader.readInt32();
		reader.readInt32();
		final PathBuilder path = (PathBuilder) getObjectTable().get(penId);
	}

	/**
	 * Bits 8 to 11 of the flags form index. The two header values and a rectangle are then read,
	 * and no state changes.
	 */
	private void setTransformState() throws Exception {
		final int index = (int) ((reader.readUInt16() & 0xFFFF & 0xFFFF & 0xF00) >> 8);
		reader.readInt32();
		reader.readInt32();
		reader.readRectangle2();
	}

	/**
	 * Splits the flags the same way as drawPathObject and looks up the low-byte id as an
	 * AreaRegion.
	 */
	private void drawFontOrPath() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final int brushFlags = (int) ((brushId & 0xFFFF) & 0xF00) >> 8;
		brushId = (int) brushId & 255;
		reader.readInt32();
		reader.readInt32();
		final AreaRegion region = (AreaRegion) getObjectTable().get(brushId);
		if (region == null) {
			new AreaRegion();
		}
	}

	/**
	 * Skips 12 bytes, starting at the flags word, before setting endFlag.
	 */
	private void markEnd() throws Exception {
		reader.readBytes(12);
		endFlag = true;
	}

	/**
	 * Bit 0 of the flags word gives isDualMode; the six 32-bit values after it are read and not
	 * kept.
	 */
	private void readHeader() throws Exception {
		final boolean isDualMode = ((reader.readUInt16() & 0xFFFF) & 0x1) == 0x1;
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readInt32();
		reader.readInt32();
	}

	/**
	 * Skips 12 bytes, starting at the flags word, before setting beginFlag for the rest of this
	 * record.
	 */
	private void markBegin() throws Exception {
		reader.readBytes(12);
		beginFlag = true;
	}

	/**
	 * Ignores any geometry in the record. It reads a colour and fills the source's bounds,
	 * converted as value * 72 / dpi: dpiX for x and width, dpiY for y and height. Example: an x of
	 * 192 at 96 dpi becomes 144. Any exception from the bounds lookup or the fill is caught and
	 * dropped, so the record loop continues.
	 */
	private void fillEllipseColor() throws Exception {
		reader.readUInt16();
		reader.readUInt32();
		reader.readUInt32();
		final Color color = reader.readColor4();
		try {
			final RectangleF2 rectangleF = context.getSource().getBounds();
			final RectangleF2 rectangle = new RectangleF2(rectangleF.getX() * 72.0F / context.getSource().getDpiX(),
					rectangleF.getY() * 72.0F / context.getSource().getDpiY(),
					rectangleF.getWidth() * 72.0F / context.getSource().getDpiX(),
					rectangleF.getHeight() * 72.0F / context.getSource().getDpiY());
			final DirectObject fillObject = new DirectObject(PdfColor.fromColor(color));
			renderer.fillRectangle(rectangle, fillObject);
		} catch (Exception ex) {
		}
	}

	/**
	 * Bit 0x4000 of the flags tells readBounds which coordinate form to read. The two angles and
	 * the bounds are passed to addArc.
	 */
	private void drawEllipse() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		brushId = (int) brushId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final float startAngle = reader.readFloat();
		final float sweepAngle = reader.readFloat();
		final RectangleF2 rect = reader.readBounds(dataType);
		final Pen brush2 = (Pen) getObjectTable().get(brushId);
		renderer.addArc(rect, startAngle, sweepAngle);
	}

	/**
	 * Reads the point count and points, with bits 0x800 and 0x4000 choosing their form; the canvas
	 * is not called.
	 */
	private void drawPolygon() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		final boolean isCompressed = ((brushId & 0xFFFF) & 0x800) >> 11 > 0;
		brushId = (int) brushId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final long pointCount = reader.readUInt32();
		reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));
	}

	/**
	 * Reads a tension float and the points in the same way as drawPolygon; the canvas is not
	 * called.
	 */
	private void drawCurve() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		final boolean isCompressed = ((brushId & 0xFFFF) & 0x800) >> 11 > 0;
		brushId = (int) brushId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final float tension = reader.readFloat();
		final long pointCount = reader.readUInt32();
		reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));
	}

	/**
	 * A tension float and two skipped values come before the count. Points are always read
	 * uncompressed here, with bit 0x4000 choosing their form, and the tension is passed with them
	 * to addWidthPolyline.
	 */
	private void drawLines() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		brushId = (int) brushId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final float tension = reader.readFloat();
		reader.readUInt32();
		reader.readUInt32();
		final long pointCount = reader.readUInt32();
		final PointF2[] points = reader.readPoints(false, dataType, (int) (pointCount & 0xFFFFFFFFL));
		renderer.addWidthPolyline(points, tension);
	}

	/**
	 * The low byte of the flags is the font id, and bit 15 chooses an inline colour over a brush
	 * id. Then come a type mask, a matrix-present int and a glyph count. Mask bit 0x1 means the
	 * glyphs are 16-bit text units; bit 0x4 means the whole string is drawn at the first position
	 * and not one character per position.
	 */
	private void drawString() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF) >> 15) > 0;
		final FontInfo fontInfo = (FontInfo) getObjectTable().get(brushId & 255);
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			new SolidBrush2(reader.readColor4());
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 foregroundBrush = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final int lookupTableEntryTypeMask = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		final boolean glyphsAreUnicodeString = (lookupTableEntryTypeMask & 0x1) == 0x1;
		final boolean glyphNeededLongBinaryEncoding = (lookupTableEntryTypeMask & 0x4) == 0x4;
		final int matrixPresent = reader.readInt32();
		final int glyphCount = reader.readInt32();
		String drawStringText = null;
		if (glyphsAreUnicodeString) {
			final byte[] textMetadata = reader.readBytes(glyphCount * 2);
			drawStringText = Encoding.getUnicode().getString(textMetadata);
		} else {
			// Glyph indices are mapped back to characters through the font
			final CharFont font = ObjectFactory.getInstance().findFontByName(fontInfo.getName(), fontInfo.getStyle());
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < glyphCount; i++) {
				short temp = reader.readInt16();
				sb.append((char) font.getMetrics().getGlyph(temp).getCharCode());
			}
			drawStringText = ArgumentFormatter.formatBuilder(sb);
		}
		// Positions are always read uncompressed, one per glyph.
		final PointF2[] positions = reader.readPoints(false, false, glyphCount);
		TransformMatrix transform = null;
		if (matrixPresent == 1) {
			transform = reader.readMatrix3();
		}
		// A non-identity transform wraps the drawing in a pushed layer; the same test guards the
		// pop, so push and pop stay paired.
		if (transform != null && !transform.isIdentity()) {
			renderer.pushLayer();
		}
		if (glyphNeededLongBinaryEncoding) {
			renderer.drawText(positions[0], drawStringText);
		} else {
			// This branch indexes the text and the positions by glyph, so both must hold at least
			// glyphCount entries.
			for (int i = 0; i < glyphCount; i++) {
				final String singleGlyphText = Character.toString(drawStringText.charAt(i));
				renderer.drawText(positions[i], singleGlyphText);
			}
		}
		if (transform != null && !transform.isIdentity()) {
			renderer.popLayer();
		}
	}

	/**
	 * Reads bounds in the form chosen by bit 0x4000 and adds them to the canvas as a rectangle.
	 */
	private void drawImageRect() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final boolean isCompressed = ((penId & 0xFFFF) & 0x4000) >> 14 > 0;
		penId = (int) penId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final RectangleF2 rect = reader.readBounds(isCompressed);
		renderer.addRectangle(rect);
	}

	/**
	 * The table entry under the low byte of the flags must hold image bytes, as the bitmap-data
	 * object kind stores them. The source rectangle is read in a fixed form and the destination in
	 * the form chosen by bit 0x4000.
	 */
	private void drawImagePoints() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final boolean isCompressed = ((penId & 0xFFFF) & 0x4000) >> 14 > 0;
		penId = (int) penId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final int imageAttributesId = reader.readInt32();
		final int lookupTableEntryType = reader.readInt32();
		final RectangleF2 srcRect = reader.readRectangle2();
		final RectangleF2 destRect = reader.readBounds(isCompressed);
		final byte[] pen2 = (byte[]) getObjectTable().get(penId);
		renderer.drawImage(pen2, destRect, srcRect);
	}

	/**
	 * Builds the destination from the first three points: the origin at point 0, the width from
	 * point 1's x and the height from point 2's y, so at least three points are needed. Example:
	 * (10,20), (110,20) and (10,70) give x 10, y 20, width 100, height 50.
	 */
	private void drawImageWithPoints() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((penId & 0xFFFF) & 0x4000) >> 14 > 0;
		final boolean hasRel = ((penId & 0xFFFF) & 0x2000) >> 13 > 0;
		final boolean isCompressed = ((penId & 0xFFFF) & 0x800) >> 11 > 0;
		penId = (int) penId & 255;
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readInt32();
		RectangleF2 srcRect = reader.readRectangle2();
		final long pointCount = reader.readUInt32();
		final PointF2[] points = reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));

		final RectangleF2 destRect = new RectangleF2(points[0].getX(), points[0].getY(),
				points[1].getX() - points[0].getX(), points[2].getY() - points[0].getY());
		final byte[] pen2 = (byte[]) getObjectTable().get(penId);
		// The decoded RasterImage3 is disposed in finally, whatever the type check finds.
		final RasterImage3 image = RasterImage3.fromStream(new ByteBuffer2(pen2));
		try {
			final int imageType = Defaults.detectImageType(pen2);
			switch (imageType) {
			case 1:
			case 2:
				// For detected types 1 and 2 the source rectangle moves to the origin and keeps
				// its size: (5,5,40,30) becomes (0,0,40,30).
				srcRect = new RectangleF2(0, 0, srcRect.getWidth(), srcRect.getHeight());
				break;
			}
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
		renderer.drawImage(pen2, destRect, srcRect);
	}

	/**
	 * Bit 0x2000 closes the figure and is passed to the canvas together with the points and the
	 * pen from the table; bits 0x800 and 0x4000 control how the points are read.
	 */
	private void drawPolyline() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((penId & 0xFFFF) & 0x4000) >> 14 > 0;
		final boolean closed = ((penId & 0xFFFF) & 0x2000) >> 13 > 0;
		final boolean isCompressed = ((penId & 0xFFFF) & 0x800) >> 11 > 0;
		penId = (int) penId & 255;
		reader.readUInt32();
		reader.readUInt32();
		final long pointCount = reader.readUInt32();
		final PointF2[] points = reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));
		final PathBuilder path = new PathBuilder();
		path.addLines(points);
		if (closed) {
			path.closeFigure();
		}
		final Pen pen = (Pen) getObjectTable().get(penId);
		renderer.drawPolyline(points, pen, closed);
	}

	/**
	 * The low byte of the flags names the path and the int after the header names the pen, both as
	 * table ids. The shape is given the current group's transform object directly, not a clone.
	 */
	private void fillPath() throws Exception {
		final int pathId = reader.readUInt16() & 0xFFFF & 0xFFFF & 0xFF;
		reader.readUInt32();
		reader.readUInt32();
		final int brushId = reader.readInt32();
		final PathBuilder path = (PathBuilder) getObjectTable().get(pathId);
		final Pen pen = (Pen) getObjectTable().get(brushId);
		final PathShape shape = PathConverter.convertPath(path);
		shape.setTransform(renderer.getCurrentGroup().getTransform());

		if (pen != null) {
			// The width is divided by 72 on the Pen instance stored in the table, not on a copy,
			// so later records that use the same id see the reduced width.
			pen.setWidth(pen.getWidth() / 72.0F);
		}
		shape.setStroke(pen);

		// Caps with the value 255 are drawn at the last point of the path
		if (pen != null && (pen.getStartCap() == 255 || pen.getLineJoin() == 255)) {
			final PointF2[] pointers = path.getPoints();
			// The length check keeps an empty path from indexing position -1.
			if (pointers.length >= 1) {
				SymbolRenderer.addEndCap(shape, pointers[pointers.length - 1], false, 1.0F, pen);
			}
		}

		this.renderer.getCurrentGroup().addShape(shape);
	}

	/**
	 * Has the same layout as drawEllipse, but the bounds and angles go to addScaledPath.
	 */
	private void drawArc() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		brushId = (int) brushId & 255;

		reader.readUInt32();
		reader.readUInt32();
		final float startAngle = reader.readFloat();
		final float sweepAngle = reader.readFloat();
		final RectangleF2 rect = reader.readBounds(dataType);
		this.renderer.addScaledPath(rect, startAngle, sweepAngle);
	}

	/**
	 * Reads a count and then that many rectangles in the form chosen by bit 0x4000, and fills each
	 * one as a separate path.
	 */
	private void drawBeziers() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean dataType = ((brushId & 0xFFFF) & 0x4000) >> 14 > 0;
		brushId = (int) brushId & 255;

		reader.readUInt32();
		reader.readUInt32();

		final long bezierCount = reader.readUInt32();
		final RectangleF2[] beziers = reader.readRectangles(dataType, (int) (bezierCount & 0xFFFFFFFFL));
		for (int i = 0; i < beziers.length; i++) {
			this.renderer.fillPath(beziers[i]);
		}
	}

	/**
	 * Reads a font id, a colour or brush id, a layout id looked up as a Grid, a string length in
	 * 16-bit units and a layout rectangle, then twice that length in string bytes.
	 */
	private void readDrawString() throws Exception {
		int penId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((penId & 0xFFFF) >> 15) > 0;
		final FontInfo f = (FontInfo) getObjectTable().get((int) penId & 255);
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			new SolidBrush2(reader.readColor4());
		} else {
			final int foreId = reader.readInt32();
			final Brush2 foreColor = (Brush2) getObjectTable().get(foreId);
		}
		final int layoutOrTransform = reader.readInt32();
		final Grid transform = (Grid) getObjectTable().get(layoutOrTransform);
		final long stringLength = reader.readUInt32();
		final RectangleF2 layoutRect = reader.readRectangle2();
		final String stringData = Encoding.getUnicode()
				.getString(reader.readBytes((int) (2L * (stringLength & 0xFFFFFFFFL))));
	}

	/**
	 * Bit 15 chooses an inline colour over a brush id, bits 0x4000 and 0x800 control how the
	 * points are read, and a tension float comes before the count.
	 */
	private void fillClosedCurve() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		final boolean dataType = ((brushId & 0xFFFF & 0x4000) >> 14) > 0;
		final boolean hasRel = ((brushId & 0xFFFF & 0x2000) >> 13) > 0;
		final boolean isCompressed = ((brushId & 0xFFFF & 0x800) >> 11) > 0;
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			new SolidBrush2(reader.readColor4());
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 val = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final float tension = reader.readFloat();
		final long pointCount = reader.readUInt32();
		final PointF2[] points = reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));
		final boolean isClosedCurve = hasRel;
		logRecord("EmfPlusFillClosedCurve");
	}

	/**
	 * Reads the brush or inline colour and a bounds rectangle; only the rectangle is passed to
	 * addEllipse.
	 */
	private void fillPathObject() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		final boolean dataType = ((brushId & 0xFFFF & 0x4000) >> 14) > 0;
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			new SolidBrush2(reader.readColor4());
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 val = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final RectangleF2 rect = reader.readBounds(dataType);
		renderer.addEllipse(rect);
	}

	/**
	 * The low byte of the flags is used as a path id, not a brush id. The path is converted to a
	 * shape and filled with the brush from the table or with the inline colour. The transform is
	 * cloned, so the 72-fold scaling below changes only this shape.
	 */
	private void fillEllipse() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		brushId = (int) brushId & 255;

		reader.readUInt32();
		reader.readUInt32();
		Brush2 foreColor = null;
		if (foregroundColorEncoding) {
			final Color foregroundArgbColor = reader.readColor4();
			final SolidBrush2 val = new SolidBrush2(foregroundArgbColor);
			foreColor = val;
		} else {
			final int foregroundColorIndex = reader.readInt32();
			foreColor = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		PathBuilder pathA = (PathBuilder) getObjectTable().get(brushId);
		PathShape path = PathConverter.convertPath(pathA);
		path.setTransform(renderer.getCurrentGroup().getTransform().cloneMatrix());

		// A near-zero scale is raised by a factor of 72
		if (!this.renderer.getSettings().isScaled() && path.getTransform().getElements()[0] < 0.005F) {
			// Example: element 0 of 0.004 triggers the scaling and 0.01 does not. When the canvas
			// settings report scaling, no value triggers it.
			path.getTransform().scaleWithOrder(72.0F, 72.0F, 1);
		}

		path.setFillStyle(BrushConverter.toFill(foreColor));
		renderer.getCurrentGroup().addShape(path);
	}

	/**
	 * Two floats after the brush are passed to fillPie together with the bounds.
	 */
	private void fillPolygon() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		final boolean dataType = ((brushId & 0xFFFF & 0x4000) >> 14) > 0;
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			final Color foregroundArgbColor = reader.readColor4();
			final SolidBrush2 val = new SolidBrush2(foregroundArgbColor);
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 val = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final float exceedWidth = reader.readFloat();
		final float exceedHeight = reader.readFloat();
		final RectangleF2 rect = reader.readBounds(dataType);
		renderer.fillPie(rect, exceedWidth, exceedHeight);
	}

	/**
	 * Reads the brush or inline colour, then the points in the form chosen by bits 0x800 and
	 * 0x4000, and passes the points to addPolygon.
	 */
	private void fillBeziers() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		final boolean dataType = ((brushId & 0xFFFF & 0x4000) >> 14) > 0;
		final boolean isCompressed = ((brushId & 0xFFFF & 0x800) >> 11) > 0;
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			final Color foregroundArgbColor = reader.readColor4();
			final SolidBrush2 val = new SolidBrush2(foregroundArgbColor);
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 val = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final long pointCount = reader.readUInt32();
		final PointF2[] points = reader.readPoints(isCompressed, dataType, (int) (pointCount & 0xFFFFFFFFL));
		renderer.addPolygon(points);
	}

	/**
	 * Each rectangle has all four values divided by 72 and then becomes a shape with its own
	 * cloned transform and the record's brush. Example: (144, 72, 720, 360) becomes (2, 1, 10, 5).
	 */
	private void fillRectangles() throws Exception {
		int brushId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((brushId & 0xFFFF & 0x8000) >> 15) > 0;
		final boolean dataType = ((brushId & 0xFFFF & 0x4000) >> 14) > 0;
		reader.readUInt32();
		reader.readUInt32();
		Brush2 foreColor;
		if (foregroundColorEncoding) {
			foreColor = new SolidBrush2(reader.readColor4());
		} else {
			final int foregroundColorIndex = reader.readInt32();
			foreColor = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final long rectCount = reader.readUInt32();
		for (RectangleF2 rect : reader.readRectangles(dataType, (int) (rectCount & 0xFFFFFFFFL))) {
			final PathShape shape = PathShape.fromRectangle(new RectangleF2(rect.getX() / 72.0F,
					rect.getY() / 72.0F, rect.getWidth() / 72.0F, rect.getHeight() / 72.0F));
			shape.setTransform(renderer.getCurrentGroup().getTransform().cloneMatrix());
			// A near-zero scale is raised by a factor of 72
			if (!renderer.getSettings().isScaled() && shape.getTransform().getElements()[0] < 0.005F) {
				shape.getTransform().scaleWithOrder(72.0F, 72.0F, 1);
			}
			shape.setFillStyle(BrushConverter.toFill(foreColor));
			renderer.getCurrentGroup().addShape(shape);
		}
	}

	/**
	 * Reads the brush or inline colour and looks up the low-byte id as an AreaRegion; nothing is
	 * drawn.
	 */
	private void fillRegionPath() throws Exception {
		int regionId = reader.readUInt16() & 0xFFFF;
		final boolean foregroundColorEncoding = ((regionId & 0xFFFF & 0x8000) >> 15) > 0;
		regionId = (int) regionId & 255;
		reader.readUInt32();
		reader.readUInt32();
		if (foregroundColorEncoding) {
			final Color foregroundArgbColor = reader.readColor4();
			final SolidBrush2 val = new SolidBrush2(foregroundArgbColor);
		} else {
			final int foregroundColorIndex = reader.readInt32();
			final Brush2 val = (Brush2) getObjectTable().get(foregroundColorIndex);
		}
		final AreaRegion pr = (AreaRegion) getObjectTable().get(regionId);
		logRecord("EmfPlusFillRegion");
	}

	/**
	 * The EmfPlusObject object is an EMF+ record that specifies an object that will
	 * be stored in the object table of the current graphics context.
	 */
	private void handleObject() throws Exception {
		// Bits 8 to 14 give the object type and the low byte gives the id. Example: 0x8205 is a
		// continued object of type 2 (pen) with id 5; 0x0301 is a single-record object of type 3
		// (path) with id 1.
		int typeAndId = reader.readUInt16() & 0xFFFF;
		final boolean isContinousObject = ((typeAndId & 0xFFFF) >> 15) > 0;
		final int objectId = (int) typeAndId & 255;
		final int objectType = (int) ((typeAndId & 0xFFFF) >> 8) & 127;
		reader.readUInt32();
		int objectDataSize = 0;
		if (isContinousObject) {
			// The object is spread over several records; collect the parts until it is complete
			final int totalObjectSize = reader.readInt32();
			objectDataSize = reader.readInt32();
			// bytesRead is the first value minus 4 and is passed to append with the reader.
			final int bytesRead = totalObjectSize - 4;
			// The buffer is created once, sized from the first part, and reused by later parts
			// until handleObject clears it.
			if (context.getClipPath() == null) {
				context.setClipPath(new ContinuedObjectBuffer(objectDataSize));
			}
			// While append reports the object as incomplete, nothing is stored, and the seek in
			// parseRecords moves on to the next part.
			if (!context.getClipPath().append(bytesRead, reader)) {
				return;
			}
		} else {
			objectDataSize = reader.readInt32();
		}
		final PdfStreamReader3 originalReader = this.reader;
		boolean clipChanged = false;
		// Once the object is complete, the field reader is swapped for one over the assembled
		// bytes, so the type readers below, which read through this.reader, parse the joined data.
		if (context.getClipPath() != null && context.getClipPath().isComplete()) {
			clipChanged = true;
			final ByteBuffer2 val = new ByteBuffer2(context.getClipPath().getData());
			final PdfStreamReader3 val2 = new PdfStreamReader3(val);
			this.reader = val2;
		}
		Object obj = null;
		// Types outside 1 to 9 leave obj null. The put still runs, so an id can map to null, and a
		// repeated id replaces the earlier object.
		switch (objectType) {
		case 1:
			obj = readBrush(objectDataSize);
			break;

		case 2:
			obj = readPen(objectDataSize);
			break;

		case 3:
			obj = readPath();
			break;

		case 4:
			obj = readRegion();
			break;

		case 5:
			obj = readBitmapData(objectDataSize);
			break;

		case 6:
			obj = readFont();
			break;

		case 7:
			obj = readBitmapInfo();
			break;

		case 8:
			obj = readPlaceholder();
			break;

		case 9:
			obj = readImage();
			break;
		}
		getObjectTable().put(objectId, obj);
		// Restoring the reader and clearing the buffer after the put lets the next continued
		// object start a new buffer.
		if (clipChanged) {
			this.reader = originalReader;
			context.setClipPath((ContinuedObjectBuffer) null);
		}
	}

	private void logSerializableObject() {
		logRecord("EmfPlusSerializableObject");
	}

	/**
	 * Pops a canvas layer after reading the flags and three ints; it pairs with the layer that
	 * saveState pushes.
	 */
	private void restoreState() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
		reader.readInt32();
		renderer.popLayer();
	}

	/**
	 * Pushes the layer that a later restoreState record pops.
	 */
	private void saveState() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
		reader.readInt32();
		renderer.pushLayer();
	}

	/**
	 * Bit 0x2000 of the flags becomes an order argument of 1 or 0. The matrix is read even when
	 * objectListener is null, which keeps the stream in step.
	 */
	private void setClipPath() throws Exception {
		final int flag = ((reader.readUInt16() & 0xFFFF & 0xFFFF & 0x2000) >> 13 > 0) ? 1 : 0;
		reader.readInt32();
		reader.readInt32();
		final Matrix2 matrix = PaletteConverter.toMatrix(reader.readMatrix3());
		if (objectListener != null) {
			objectListener.multiply(matrix, flag);
		}
	}

	/**
	 * Replaces the current group's transform instead of editing it.
	 */
	private void resetTransform() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
		renderer.getCurrentGroup().setTransform(new Matrix2());
	}

	/**
	 * Rotates the current group's transform by the float in the record, with bit 0x2000 as the
	 * order argument.
	 */
	private void setMiterLimit() throws Exception {
		final int flag = ((reader.readUInt16() & 0xFFFF & 0xFFFF & 0x2000) >> 13 > 0) ? 1 : 0;
		reader.readInt32();
		reader.readInt32();
		final float miterLimit = reader.readFloat();
		renderer.getCurrentGroup().getTransform().rotate(miterLimit, flag);
	}

	/**
	 * Scales the current transform in place by the two floats, with bit 0x2000 as the order
	 * argument.
	 */
	private void scaleTransformXY() throws Exception {
		final int flag = ((reader.readUInt16() & 0xFFFF & 0xFFFF & 0x2000) >> 13 > 0) ? 1 : 0;
		reader.readInt32();
		reader.readInt32();
		final float scaleX = reader.readFloat();
		final float scaleY = reader.readFloat();
		renderer.getCurrentGroup().getTransform().scaleWithOrder(scaleX, scaleY, flag);
	}

	/**
	 * Replaces the group's transform outright. The flags word is skipped, so no order argument
	 * applies.
	 */
	private void setTransform() throws Exception {
		reader.readUInt16();
		reader.readInt32();
		reader.readInt32();
		final Matrix2 matrix = PaletteConverter.toMatrix(reader.readMatrix3());
		renderer.getCurrentGroup().setTransform(matrix);
	}

	/**
	 * Translates the current transform in place by the two floats, with bit 0x2000 as the order
	 * argument.
	 */
	private void translateTransform() throws Exception {
		final int flag = ((reader.readUInt16() & 0xFFFF & 0xFFFF & 0x2000) >> 13 > 0) ? 1 : 0;
		reader.readInt32();
		reader.readInt32();
		final float offsetX = reader.readFloat();
		final float offsetY = reader.readFloat();
		renderer.getCurrentGroup().getTransform().translate(offsetX, offsetY, flag);
	}

	/**
	 * The low byte of the flags and a float are read and not kept.
	 */
	private void setRenderingHint() throws Exception {
		final int renderingHint = reader.readUInt16() & 0xFFFF & 0xFF;
		reader.readUInt32();
		reader.readUInt32();
		final float gammaValue = reader.readFloat();
	}

	/**
	 * The body is empty, so every call does nothing, although callers still build their argument
	 * strings.
	 */
	public static void logRecord(String v) {
	}
}
