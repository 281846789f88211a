/*
 * Turns in-memory drawing objects (pens, brushes, paths, transform matrices, images and cap
 * shapes) into record objects such as PenObject2, TypedBrush, PathData and ImageBrush.
 * convertStroke is the widest entry point. It fills a PenObject, builds an option bitmask beside
 * it, and hands custom caps to convertRecord and convertRecordAlt, the transform to convertMatrix
 * and the fill to convertBrush. convertBrush classifies its argument with brushType and routes it
 * to one of five private converters, which reuse convertBitmapData for paths, convertMatrix for
 * transforms and convertImage for texture images. Every method is static and keeps no state
 * between calls, but within a conversion each size field is read from getSerializedSize only after
 * the measured object has been filled.
 */
package com.belvovio.viewer.internal.metafile6;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.PolylineParser;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.path.ByteData;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.ArcTo;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.CrossPaintContext;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.Countable;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.s.c.render.model.DocumentModel;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.core.base.shared.drawing.model.ItemCollection3;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ModelBase;
import com.belvovio.viewer.internal.c.a.s.c.render.model.PageDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.render.model.PageModel;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ShapeModel;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.BoundaryPathBrush;
import com.belvovio.viewer.internal.brush.ChildBrush;
import com.belvovio.viewer.internal.brush.ImageAttributes2;
import com.belvovio.viewer.internal.core.base.shared.drawing.records.ConnectionState;
import com.belvovio.viewer.internal.brush.PenOptions;
import com.belvovio.viewer.internal.brush.TwoPartData;
import com.belvovio.viewer.internal.brush.PenObject;
import com.belvovio.viewer.internal.brush.HatchBrushData;
import com.belvovio.viewer.internal.brush.WrappedRecord;
import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.PenObject2;
import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.brush.CompoundBrush;
import com.belvovio.viewer.internal.brush.SolidBrush2;
import com.belvovio.viewer.internal.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.DashedLineData;
import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.CompressedImageData;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.BlendPositions;
import com.belvovio.viewer.internal.brush.TransformedImage;
import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.brush.BrushData;
import com.belvovio.viewer.internal.brush.FocusScales;
import com.belvovio.viewer.internal.brush.CompoundLineData;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.BlendFactorData;
import com.belvovio.viewer.internal.brush.TaggedObjectRecord;
import com.belvovio.viewer.internal.brush.BrushData2;
import com.belvovio.viewer.internal.brush.BlendPatternData;
import com.belvovio.viewer.internal.brush.PackedFlagsData;
import com.belvovio.viewer.internal.brush.CustomEndCap;
import com.belvovio.viewer.internal.brush.CustomLineCap;
import com.belvovio.viewer.internal.brush.GradientBrush;
import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.core.base.shared.drawing.records.Comparison;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Holds only static helpers and no fields, so calls do not affect one another and may come in any
 * order.
 */
public class DrawingConverter {
	/**
	 * Converts point data to PointFData array
	 * 
	 * @param points the array of data points
	 * @return the array of PointFData structures
	 */
	public static PointFData[] convertPointArray(FloatPoint[] points) {

		// A null input yields null rather than an empty array, while an empty input yields a
		// zero-length result.
		if (points == null) {
			return null;
		}

		// The result keeps the input's order and length, one PointFData per FloatPoint.
		PointFData[] results = new PointFData[points.length];

		for (int i = 0; i < points.length; i++) {

			// Wraps the value returned by copy() on each element, not the element itself.
			PointFData pointFData = new PointFData(points[i].copy());
			results[i] = pointFData;

		}

		return results;
	}

	/**
	 * Converts graphics path to PathData
	 * 
	 * @param path graphics path
	 * @return PathData structure
	 */
	public static PathData convertBitmapData(GraphicsPath path) {

		// A null path gives null. The cap converters check for null before calling, while
		// convertPathGeometry passes getPath() directly.
		if (path == null) {
			return null;
		}

		PathData pathData = new PathData();

		// Handle empty path
		if (path.getPathData().getContent().length == 0) {
			// Zero count and flags, empty arrays
			pathData.setPathPointCount(0);
			// In the empty case the count is zero and both arrays are empty rather than null, so
			// code reading them later gets zero-length arrays.
			pathData.setPathPoints(new PointFData[] {});
			pathData.setPathPointFlags((short) 0);
			pathData.setPathPointTypes(new PackedFlagsData[] {});
			return pathData;
		}

		// Points and types are read separately: the count comes from the points, while the flags
		// array is sized from the types, so each type byte maps to the PackedFlagsData at the same
		// index.
		FloatPoint[] points = path.getPoints();
		byte[] types = path.getPointTypes();
		pathData.setPathPointCount((long) points.length);
		pathData.setPathPoints(convertPointArray(points));

		PackedFlagsData[] flags = new PackedFlagsData[types.length];
		for (int i = 0; i < types.length; i++) {
			PackedFlagsData flag = new PackedFlagsData();
			// Masking with 0xFF stores the byte as an unsigned value in 0..255, so a byte of -127
			// becomes 129 rather than staying negative.
			flag.setData(types[i] & 0xFF);
			flags[i] = flag;
		}

		pathData.setPathPointTypes(flags);

		// Only a winding rule equal to 1 sets bit 13 of the point flags, and any other value
		// leaves them as they were. Example: flags of 0 become 0x2000, which is 8192, after setBit
		// and the cast back to short.
		if (path.getWindingRule() == 1) {
			pathData.setPathPointFlags((short) setBit(pathData.getPathPointFlags(), 13, true));
		}

		return pathData;
	}

	/**
	 * Converts a pen to PenObject2
	 *
	 * @param pen pen data
	 * @return PenObject2 structure
	 */
	public static PenObject2 convertStroke(DocumentModel pen) {

		// The option bitmask starts at 128 and gains one bit per feature found below, and each OR
		// keeps the earlier bits. Trace: identity viewport, zoom mode 5 with three padding values,
		// height 10 and every other getter zero gives 128 | 256 = 384. Mode 5 skips the 32 test,
		// and a height within 0.001 of 10 skips the 16 test.
		PenOptions penOptions = new PenOptions();
		penOptions.setFlags(128);

		PenObject penObject = new PenObject();

		// A non-identity viewport is converted to a Matrix2x3 and flagged with bit 1, while an
		// identity viewport leaves the transform unset.
		if (!pen.getViewport().isIdentity()) {
			penObject.setTransform(convertMatrix(pen.getViewport()));
			penOptions.setFlags(penOptions.getFlags() | 1);
		}

		// Start and end caps come from getDpi and getPageNumber, widened to unsigned longs by the
		// mask, so an int of -1 becomes 4294967295 instead of a negative long.
		penObject.setStartCap(pen.getDpi() & 0xffffffffL);
		penObject.setEndCap(pen.getPageNumber() & 0xffffffffL);
		// Join, miter limit, line style, dash cap type and dash offset are copied straight across
		// from width, height, zoom mode, rotation and scale.
		penObject.setJoin(pen.getWidth());
		penObject.setMiterLimit(pen.getHeight());

		penObject.setLineStyle(pen.getZoomMode());
		penObject.setDashCapType(pen.getRotation());
		penObject.setDashOffset(pen.getScale());

		// Dash data is attached only when the zoom mode is 5 and the padding is non-empty. Mode 5
		// with empty padding gets neither the dash data nor bit 256.
		if (pen.getZoomMode() == 5 && pen.getPadding().length > 0) {

			penObject.setDashData(new DashedLineData());
			penObject.getDashData().setDashedLineData(pen.getPadding());
			penObject.getDashData().setDashedLineDataSize(pen.getPadding().length);

			penOptions.setFlags(penOptions.getFlags() | 256);

		}

		penObject.setPenAlignment(pen.getPageIndex());

		// Compound line data is attached whenever crop values exist, and the matching 1024 bit is
		// added later by a separate test on the same condition.
		if (pen.getCropValues().length > 0) {

			penObject.setCompoundData(new CompoundLineData());
			penObject.getCompoundData().setCompoundLines(pen.getCropValues());
			penObject.getCompoundData().setCompoundLineDataSize(pen.getCropValues().length);
		}

		// A cap value of exactly 255 also converts the custom cap shape from getRightClip.
		// convertRecord returns null for a null clip, in which case the start-cap data stays null
		// while bits 2 and 2048 are still set.
		if (pen.getDpi() == 255) {

			penObject.setStartCapData(convertRecord(pen.getRightClip()));
			penOptions.setFlags(penOptions.getFlags() | 2);
			penOptions.setFlags(penOptions.getFlags() | 2048);

		}

		// The end cap works the same way: a value of 255 converts getLeftClip through
		// convertRecordAlt, which wraps the payload in a CustomEndCap rather than a WrappedRecord,
		// and sets bits 4 and 4096.
		if (pen.getPageNumber() == 255) {

			penObject.setEndCapData(convertRecordAlt(pen.getLeftClip()));
			penOptions.setFlags(penOptions.getFlags() | 4);
			penOptions.setFlags(penOptions.getFlags() | 4096);

		}

		// Each remaining test adds one bit when its value is non-zero, or for the miter limit when
		// it is not 10. Bits already set above, such as 2 and 4 for a cap of 255, are simply set
		// again with no further effect.
		if (pen.getPageIndex() != 0) {

			penOptions.setFlags(penOptions.getFlags() | 512);

		}

		if (pen.getCropValues().length > 0) {

			penOptions.setFlags(penOptions.getFlags() | 1024);

		}

		// Bit 32 marks a line style other than 0 and 5, since style 5 is handled by the dash
		// branch above instead.
		if (pen.getZoomMode() != 0 && pen.getZoomMode() != 5) {

			penOptions.setFlags(penOptions.getFlags() | 32);
		}

		if (pen.getRotation() != 0) {

			penOptions.setFlags(penOptions.getFlags() | 64);

		}

		if (pen.getPageNumber() != 0) {

			penOptions.setFlags(penOptions.getFlags() | 4);

		}

		if (pen.getDpi() != 0) {

			penOptions.setFlags(penOptions.getFlags() | 2);

		}

		if (pen.getWidth() != 0) {

			penOptions.setFlags(penOptions.getFlags() | 8);

		}

		// The 0.001 tolerance means a float miter limit such as 10.0004 counts as 10 and leaves
		// bit 16 clear, while 10.01 sets it.
		if (MathUtils.absFloat(pen.getHeight() - 10) > 0.001) {

			penOptions.setFlags(penOptions.getFlags() | 16);

		}
		// The unit is fixed at 0 and the pen width comes from getAspectRatio.
		penOptions.setUnit(0);
		penOptions.setWidth(pen.getAspectRatio());

		penOptions.setOptionalData(penObject);

		PenObject2 result = new PenObject2();
		result.setPenData(penOptions);
		// The fill brush comes from getGeometry through convertBrush, so a geometry of an
		// unrecognized type makes the whole stroke conversion throw ArgumentException2.
		result.setBrushObject(convertBrush(pen.getGeometry()));

		return result;
	}

	/**
	 * Converts a brush to TypedBrush
	 * 
	 * @param brushAdapter the brush adapter
	 * @return TypedBrush structure
	 */
	public static TypedBrush convertBrush(ModelBase brushAdapter) {

		TypedBrush brushObject = new TypedBrush();

		// brushType decides the numeric type, and each switch case casts to the class whose test
		// produced that number. An unrecognized adapter never reaches the switch because brushType
		// throws first.
		long brushType = brushType(brushAdapter);
		brushObject.setBrushType(brushType);

		switch ((int) brushObject.getBrushType()) {
		case 0:
			SolidBrush2 solidBrush = convertSolidBrush((CrossPaintContext) brushAdapter);
			brushObject.setBrushData(solidBrush);
			break;
		case 1:
			HatchBrushData hatchBrush = convertLinearBrush((ShapeModel) brushAdapter);
			brushObject.setBrushData(hatchBrush);
			break;
		case 2:
			BrushData textureBrush = convertPatternBrush((PageDescriptor) brushAdapter);
			brushObject.setBrushData(textureBrush);
			break;
		case 3:
			BrushData2 pathBrush = convertPathGeometry((DiagonalPaintContext) brushAdapter);
			brushObject.setBrushData(pathBrush);
			break;
		case 4:
			LinearGradientBrush2 linearBrush = convertGradientBrush((PageModel) brushAdapter);
			brushObject.setBrushData(linearBrush);
			break;
		}

		return brushObject;
	}

	/**
	 * Reads binary data from ColorMatrix2
	 * 
	 * @param matrix the color matrix
	 * @return ConnectionState instance
	 */
	@SuppressWarnings("resource")
	public static ConnectionState readBinaryData(ColorMatrix2 matrix) {

		ByteData data = matrix.getData();

		// Wraps the matrix's raw bytes in an in-memory stream so the parser can read them in
		// sequence.
		BinaryReader reader = new BinaryReader(new BufferStream(data.getBytes()));

		// Skip the two leading 32-bit values
		reader.readInt32();
		reader.readInt32();

		// Whatever PolylineParser.read returns is cast to ConnectionState, so any other result
		// type raises ClassCastException here.
		PolylineParser pathLine = new PolylineParser();
		return (ConnectionState) pathLine.read(reader);

	}

	/**
	 * Converts ArcTo attributes to ImageAttributes2
	 * 
	 * @param imageAttr the image attributes
	 * @return ImageAttributes2 structure
	 */
	public static ImageAttributes2 convertFillStyle(ArcTo imageAttr) {

		// Only the wrap mode and clamp color come from the input, while version, object clamp and
		// reserved are fixed at zero. The wrap mode is masked to an unsigned long, so a negative
		// int keeps its 32 bits rather than its sign.
		ImageAttributes2 wrapMode = new ImageAttributes2();
		wrapMode.setVersion(0);
		wrapMode.setWrapMode(imageAttr.getWrapMode() & 0xffffffffL);
		wrapMode.setClampColor(new ArgbColor(imageAttr.getColor().toArgb()));
		wrapMode.setObjectClamp(0);
		wrapMode.setReserved(0);

		return wrapMode;
	}

	/**
	 * Builds the start-cap record for convertStroke: a LineCap payload with a fresh version,
	 * filled from the Countable view of the state when there is one and from the state itself
	 * otherwise, then wrapped with its serialized size. A null state gives null.
	 */
	private static WrappedRecord convertRecord(GraphicsState state) {

		if (state != null) {

			WrappedRecord record = new WrappedRecord();
			record.setPayload(new LineCap());
			record.getPayload().setVersion(new GraphicsVersion());

			// The cast result picks the branch: a Countable becomes cap type 1 with GradientBrush
			// data, and anything else becomes cap type 0 with CustomLineCap data.
			Countable blend = TypeUtil.cast(state, Countable.class);

			if (blend != null) {

				record.getPayload().setCapType(1);

				GradientBrush gradientData = new GradientBrush();
				gradientData.setWidth(blend.getWidth());
				gradientData.setHeight(blend.getHeight());
				gradientData.setAngle(blend.getAngle());
				gradientData.setBlendEnabled(blend.isBlendEnabled());

				int blendStart = 0;
				int blendEnd = 0;

				// readOffsets reports its two results through one-element arrays used as
				// out-parameters. The values are copied back after the call and stay 0 if the call
				// leaves the arrays untouched.
				int[] blendStartArr = new int[] { blendStart };
				int[] blendEndArr = new int[] { blendEnd };

				blend.readOffsets(blendStartArr, blendEndArr);
				blendStart = blendStartArr[0];
				blendEnd = blendEndArr[0];

				// Offsets are widened to unsigned longs by the mask, so -2 becomes 4294967294.
				gradientData.setStartOffset(blendStart & 0xffffffffL);
				gradientData.setEndOffset(blendEnd & 0xffffffffL);
				// The Countable's stroke join goes into the blend count and its width scale into
				// origin Y. Origin X is fixed at 10, and the start and end points each get a new
				// PointFData.
				gradientData.setBlendCount(blend.getStrokeJoin());
				gradientData.setOriginX(10f);
				gradientData.setOriginY(blend.getWidthScale());

				gradientData.setStartPoint(new PointFData());
				gradientData.setEndPoint(new PointFData());

				record.getPayload().setCustomData(gradientData);
			} else {
				record.getPayload().setCapType(0);

				CustomLineCap customCap = new CustomLineCap();
				// The base cap is also stored unsigned, and the stroke miter limit is fixed at 10
				// whatever the state holds.
				customCap.setBaseCap(state.getBaseCap() & 0xffffffffL);
				customCap.setBaseInset(state.getBaseInset());

				int startCap = 0;
				int endCap = 0;

				int[] startCapArr = new int[] { startCap };
				int[] endCapArr = new int[] { endCap };

				state.readOffsets(startCapArr, endCapArr);
				startCap = startCapArr[0];
				endCap = endCapArr[0];

				customCap.setStrokeStartCap(startCap & 0xffffffffL);
				customCap.setStrokeEndCap(endCap & 0xffffffffL);
				customCap.setStrokeJoin(state.getStrokeJoin());
				customCap.setStrokeMiterLimit(10f);
				customCap.setWidthScale(state.getWidthScale());

				customCap.setFillHotSpot(new PointFData());
				customCap.setStrokeHotSpot(new PointFData());

				// An empty TwoPartData is always attached, and its first and second parts each
				// stay unset when the matching path is missing.
				customCap.setOptionalData(new TwoPartData());

				if (state.getFillPath() != null) {

					ChildBrush fillPathRecord = new ChildBrush();
					fillPathRecord.setChild(convertBitmapData(state.getFillPath()));
					// The index is the serialized size of the converted fill path, so it can only
					// be read after setChild. Data flag bit 1 records that a fill path is present.
					fillPathRecord.setIndex(fillPathRecord.getChild().getSerializedSize());
					customCap.getOptionalData().setFirst(fillPathRecord);
					customCap.setDataFlags(customCap.getDataFlags() | 1);

				}

				if (state.getStrokePath() != null) {

					TaggedObjectRecord outlinePathRecord = new TaggedObjectRecord();
					outlinePathRecord.setEntry(convertBitmapData(state.getStrokePath()));
					// The stroke path follows the same pattern and is recorded with data flag bit
					// 2. The two bits are independent, so a state with both paths gets both.
					outlinePathRecord.setIndex(outlinePathRecord.getEntry().getSerializedSize());
					customCap.getOptionalData().setSecond(outlinePathRecord);
					customCap.setDataFlags(customCap.getDataFlags() | 2);
				}

				record.getPayload().setCustomData(customCap);
			}

			// The outer value is measured only after the custom data is attached, so it covers the
			// full payload, and the mask keeps the size unsigned.
			record.setValue(record.getPayload().getSerializedSize() & 0xffffffffL);

			return record;
		}
		return null;

	}

	/**
	 * Performs the same conversion as convertRecord, for the end cap. It differs only in the
	 * wrapper, a CustomEndCap whose capSize holds the payload size, and in storing that size
	 * without the unsigned mask. A null state gives null.
	 */
	private static CustomEndCap convertRecordAlt(GraphicsState state) {

		if (state != null) {

			CustomEndCap customCap = new CustomEndCap();
			customCap.setBaseCap(new LineCap());
			customCap.getBaseCap().setVersion(new GraphicsVersion());

			Countable blend = TypeUtil.cast(state, Countable.class);

			if (blend != null) {

				customCap.getBaseCap().setCapType(1);

				GradientBrush gradientData = new GradientBrush();
				gradientData.setWidth(blend.getWidth());
				gradientData.setHeight(blend.getHeight());
				gradientData.setAngle(blend.getAngle());
				gradientData.setBlendEnabled(blend.isBlendEnabled());

				int blendStart = 0;
				int blendEnd = 0;

				int[] blendStartArr = new int[] { blendStart };
				int[] blendEndArr = new int[] { blendEnd };

				blend.readOffsets(blendStartArr, blendEndArr);
				blendStart = blendStartArr[0];
				blendEnd = blendEndArr[0];

				gradientData.setStartOffset(blendStart & 0xffffffffL);
				gradientData.setEndOffset(blendEnd & 0xffffffffL);
				gradientData.setBlendCount(blend.getStrokeJoin());
				gradientData.setOriginX(10f);
				gradientData.setOriginY(blend.getWidthScale());

				gradientData.setStartPoint(new PointFData());
				gradientData.setEndPoint(new PointFData());

				customCap.getBaseCap().setCustomData(gradientData);
			} else {
				customCap.getBaseCap().setCapType(0);

				CustomLineCap lineCap = new CustomLineCap();
				lineCap.setBaseCap(state.getBaseCap() & 0xffffffffL);
				lineCap.setBaseInset(state.getBaseInset());

				int startCap = 0;
				int endCap = 0;

				int[] startCapArr = new int[] { startCap };
				int[] endCapArr = new int[] { endCap };

				state.readOffsets(startCapArr, endCapArr);
				startCap = startCapArr[0];
				endCap = endCapArr[0];

				lineCap.setStrokeStartCap(startCap & 0xffffffffL);
				lineCap.setStrokeEndCap(endCap & 0xffffffffL);
				lineCap.setStrokeJoin(state.getStrokeJoin());
				lineCap.setStrokeMiterLimit(10f);
				lineCap.setWidthScale(state.getWidthScale());

				lineCap.setFillHotSpot(new PointFData());
				lineCap.setStrokeHotSpot(new PointFData());

				lineCap.setOptionalData(new TwoPartData());

				if (state.getFillPath() != null) {

					ChildBrush fillPathRecord = new ChildBrush();
					fillPathRecord.setChild(convertBitmapData(state.getFillPath()));
					fillPathRecord.setIndex(fillPathRecord.getChild().getSerializedSize());
					lineCap.getOptionalData().setFirst(fillPathRecord);
					lineCap.setDataFlags(lineCap.getDataFlags() | 1);
				}

				if (state.getStrokePath() != null) {

					TaggedObjectRecord outlinePathRecord = new TaggedObjectRecord();
					outlinePathRecord.setEntry(convertBitmapData(state.getStrokePath()));
					outlinePathRecord.setIndex(outlinePathRecord.getEntry().getSerializedSize());
					lineCap.getOptionalData().setSecond(outlinePathRecord);
					lineCap.setDataFlags(lineCap.getDataFlags() | 2);
				}

				customCap.getBaseCap().setCustomData(lineCap);
			}
			// The size is taken after setCustomData so that it includes the converted cap data.
			customCap.setCapSize(customCap.getBaseCap().getSerializedSize());
			return customCap;

		}
		return null;
	}

	/**
	 * Converts to Matrix2x3 matrix
	 * 
	 * @param matrix the source matrix
	 * @return Matrix2x3 structure
	 */
	public static Matrix2x3 convertMatrix(TransformMatrix matrix) {

		// Maps the six values of toFloatArray in order to M11, M12, M21, M22, OffsetX and OffsetY,
		// so the array must hold at least six elements. toFloatArray is called once for each
		// element.
		Matrix2x3 matrix2x3 = new Matrix2x3();
		matrix2x3.setM11(matrix.toFloatArray()[0]);
		matrix2x3.setM12(matrix.toFloatArray()[1]);
		matrix2x3.setM21(matrix.toFloatArray()[2]);
		matrix2x3.setM22(matrix.toFloatArray()[3]);
		matrix2x3.setOffsetX(matrix.toFloatArray()[4]);
		matrix2x3.setOffsetY(matrix.toFloatArray()[5]);

		return matrix2x3;
	}

	/**
	 * Converts CrossPaintContext to SolidBrush2
	 * 
	 * @param adapter the brush adapter
	 * @return SolidBrush2 structure
	 */
	private static SolidBrush2 convertSolidBrush(CrossPaintContext adapter) {
		// Only the color is carried across, as a packed ARGB value.
		SolidBrush2 solidBrush = new SolidBrush2();
		solidBrush.setColor(new ArgbColor(adapter.getColor().toArgb()));

		return solidBrush;
	}

	/**
	 * Converts ShapeModel to HatchBrushData
	 * 
	 * @param adapter the brush adapter
	 * @return HatchBrushData structure
	 */
	private static HatchBrushData convertLinearBrush(ShapeModel adapter) {

		// The foreground comes from getLastPoint and the background from getFirstPoint, and the
		// hatch style is the point count stored unsigned.
		HatchBrushData brushData = new HatchBrushData();
		brushData.setForeColor(new ArgbColor(adapter.getLastPoint().toArgb()));
		brushData.setBackColor(new ArgbColor(adapter.getFirstPoint().toArgb()));
		brushData.setHatchStyle(adapter.getPointCount() & 0xffffffffL);

		return brushData;

	}

	/**
	 * Converts PageDescriptor to BrushData
	 * 
	 * @param adapter the brush adapter
	 * @return BrushData structure
	 */
	private static BrushData convertPatternBrush(PageDescriptor adapter) {

		// Bit 2 is set only for a non-identity transform, and otherwise the matrix stays unset.
		BrushData brushData = new BrushData();
		TransformedImage transformedImage = new TransformedImage();

		if (!adapter.getTransform().isIdentity()) {
			transformedImage.setTransformMatrix(convertMatrix(adapter.getTransform()));
			brushData.setBrushDataFlags(brushData.getBrushDataFlags() | 2);
		}

		// The adapter's state must be a TextureBrush. Its image is wrapped in an ImagePage, so
		// convertImage takes its ImagePage branch and produces padded PNG data.
		transformedImage.setImageObject(convertImage(new ImagePage(((TextureBrush) adapter.getState()).getImage())));
		// The wrap mode comes from getRotation, stored unsigned.
		brushData.setWrapMode(adapter.getRotation() & 0xffffffffL);
		brushData.setOptionalData(transformedImage);

		return brushData;

	}

	/**
	 * Builds path-gradient brush data from the center color and point, the boundary path and the
	 * surrounding colors. The optional transform, blend and focus scales follow, each announced by
	 * a bit in the brush flags.
	 */
	private static BrushData2 convertPathGeometry(DiagonalPaintContext adapter) {
		BrushData2 data = new BrushData2();

		// Flags start at 0, and bit 1 is always added once the center point is set, so every
		// result has at least 1.
		data.setBrushFlags(0);
		data.setWrapMode(adapter.getWrapMode() & 0xffffffffL);
		data.setCenterColor(new ArgbColor(adapter.getColor().toArgb()));
		data.setCenterPoint(new PointFData(adapter.getCenterPoint().copy()));

		data.setBrushFlags(data.getBrushFlags() | 1);

		// The path size is read after setPathData, since it measures the converted PathData.
		BoundaryPathBrush brushPath = new BoundaryPathBrush();
		brushPath.setPathData(convertBitmapData(adapter.getPath()));
		brushPath.setPathSize(brushPath.getPathData().getSerializedSize());
		data.setOptionalData(brushPath);

		// The boundary path's point count is used to pad a short surrounding-color list.
		int count = adapter.getPath().getPoints().length;

		if (adapter.getSurroundingColors() != null && adapter.getSurroundingColors().length > 0) {
			// Padding happens only for two or more colors that are still fewer than the points.
			// Example: five points and colors [A, B] give [A, B, B, B, B] with count 5. A single
			// color, or as many colors as points or more, is copied unchanged with its own count.
			if (adapter.getSurroundingColors().length > 1 && adapter.getSurroundingColors().length < count) {

				data.setSurroundingColorCount((long) count);
				data.setSurroundingColors(new ArgbColor[(int) data.getSurroundingColorCount()]);

				for (int i = 0; i < adapter.getSurroundingColors().length; i++) {
					data.getSurroundingColors()[i] = new ArgbColor(adapter.getSurroundingColors()[i].toArgb());
				}

				// Repeat the last color for the remaining points
				for (int i = adapter.getSurroundingColors().length; i < count; i++) {
					data.getSurroundingColors()[i] = new ArgbColor(adapter
							.getSurroundingColors()[adapter.getSurroundingColors().length - 1].toArgb());
				}
			} else {
				data.setSurroundingColorCount((long) adapter.getSurroundingColors().length);
				data.setSurroundingColors(new ArgbColor[(int) data.getSurroundingColorCount()]);

				for (int i = 0; i < adapter.getSurroundingColors().length; i++) {
					data.getSurroundingColors()[i] = new ArgbColor(adapter.getSurroundingColors()[i].toArgb());
				}
			}
		} else {
			// Null or empty colors leave the count at 0 and the color array unset.
			data.setSurroundingColorCount(0);
		}

		// Transform, blend and focus data are collected in one CompoundBrush that is attached at
		// the end.
		CompoundBrush textureData = new CompoundBrush();
		if (!adapter.getTransform().isIdentity()) {
			textureData.setTransformMatrix(convertMatrix(adapter.getTransform()));
			data.setBrushFlags(data.getBrushFlags() | 2);
		}

		// A color-array blend wins over blend factors. When both usesColorArray and
		// usesBlendFactors are true, only the color blend and bit 4 are written, never bit 8.
		if (adapter.usesColorArray) {
			BlendBrush colorBlend = new BlendBrush();
			colorBlend.setPositionCount((long) adapter.getColorBlend().getColors().length);
			colorBlend.setBlendColors(new ArgbColor[adapter.getColorBlend().getColors().length]);
			colorBlend.setPositions(new float[adapter.getColorBlend().getFactors().length]);
			// Colors and positions are copied in pairs by color index, so the factor array needs
			// at least as many entries as there are colors.
			for (int i = 0; i < colorBlend.getBlendColors().length; i++) {
				colorBlend.getBlendColors()[i] = new ArgbColor(adapter.getColorBlend().getColors()[i].toArgb());
				colorBlend.getPositions()[i] = adapter.getColorBlend().getFactors()[i];
			}

			textureData.setBlendPattern(colorBlend);
			data.setBrushFlags(data.getBrushFlags() | 4);

		} else if (adapter.usesBlendFactors) {
			data.setBrushFlags(data.getBrushFlags() | 8);

			BlendFactorData factorBlend = new BlendFactorData();

			factorBlend.setPositionCount((long) adapter.getFactorBlend().getFactors().length);
			factorBlend.setFactors(new float[adapter.getFactorBlend().getFactors().length]);
			factorBlend.setPositions(new float[adapter.getFactorBlend().getPositions().length]);

			// Factors and positions are copied in pairs by factor index, so the positions need at
			// least as many entries as the factors.
			for (int i = 0; i < factorBlend.getFactors().length; i++) {

				factorBlend.getFactors()[i] = adapter.getFactorBlend().getFactors()[i];
				factorBlend.getPositions()[i] = adapter.getFactorBlend().getPositions()[i];

			}

			textureData.setBlendPattern(factorBlend);
		}

		// Focus scales record the focus point's X and Y with a fixed count of 2 and add bit 64,
		// independently of the blend choice above.
		if (adapter.usesFocusScales) {

			FocusScales focusScales = new FocusScales();
			focusScales.setFocusScaleX(adapter.getFocus().getX());
			focusScales.setFocusScaleY(adapter.getFocus().getY());
			focusScales.setFocusScaleCount(2);
			textureData.setFocusScale(focusScales);
			data.setBrushFlags(data.getBrushFlags() | 64);
		}

		data.setOptionalData(textureData);

		return data;
	}

	/**
	 * Converts PageModel to LinearGradientBrush2
	 * 
	 * @param adapter the brush adapter
	 * @return LinearGradientBrush2 structure
	 */
	private static LinearGradientBrush2 convertGradientBrush(PageModel adapter) {

		// Flags start at 2, gain 128 when isValid is true, then gain 8 for a factor blend or 4 for
		// a color blend. For example, a valid adapter with bounds ends at 2 | 128 | 8 = 138.
		LinearGradientBrush2 linearGradientData = new LinearGradientBrush2();
		linearGradientData.setBrushDataFlags(2);
		// The line array must hold at least two entries: index 0 gives the start color and index 1
		// the end color.
		linearGradientData.setEndColor(new ArgbColor(adapter.getLines()[1].toArgb()));
		linearGradientData.setStartColor(new ArgbColor(adapter.getLines()[0].toArgb()));
		// The rectangle comes from getOrigin().toRectF(), and the wrap mode from getRotation,
		// stored unsigned.
		linearGradientData.setRectF(new FloatRectangle(adapter.getOrigin().toRectF()));
		linearGradientData.setWrapMode(adapter.getRotation() & 0xffffffffL);

		if (adapter.isValid()) {
			linearGradientData.setBrushDataFlags(linearGradientData.getBrushDataFlags() | 128);
		}

		BlendPatternData blend = new BlendPatternData();
		// The viewport matrix is always written, identity or not, whereas the pen and texture
		// converters skip identity transforms.
		blend.setTransform(convertMatrix(adapter.getViewport()));

		// A non-null bounds blend selects factor mode, and its data goes in slot 1 of a two-slot
		// array whose slot 0 is left null.
		if (adapter.getBounds() != null) {

			linearGradientData.setBrushDataFlags(linearGradientData.getBrushDataFlags() | 8);
			BlendFactorData factorBlend = new BlendFactorData();

			factorBlend.setPositionCount((long) adapter.getBounds().getFactors().length);
			factorBlend.setFactors(new float[adapter.getBounds().getFactors().length]);
			factorBlend.setPositions(new float[adapter.getBounds().getPositions().length]);

			for (int i = 0; i < factorBlend.getFactors().length; i++) {

				factorBlend.getFactors()[i] = adapter.getBounds().getFactors()[i];
				factorBlend.getPositions()[i] = adapter.getBounds().getPositions()[i];

			}

			BlendPositions[] positions = new BlendPositions[] { null, factorBlend };

			blend.setBlendPattern(positions);

		} else {
			// Otherwise a color blend is built from getMatrix(). Bit 4 is added only after
			// setBlendPattern, so an ArgumentException2 from any step leaves both the pattern and
			// bit 4 unset, while the rest of the brush is still returned.
			try {
				BlendBrush colorBlend = new BlendBrush();
				colorBlend.setPositionCount((long) adapter.getMatrix().getColors().length);
				colorBlend.setBlendColors(new ArgbColor[adapter.getMatrix().getColors().length]);
				colorBlend.setPositions(new float[adapter.getMatrix().getFactors().length]);
				// Colors and factors are paired by color index, so the factors need at least as
				// many entries as the colors.
				for (int i = 0; i < colorBlend.getBlendColors().length; i++) {
					colorBlend.getBlendColors()[i] = new ArgbColor(adapter.getMatrix().getColors()[i].toArgb());
					colorBlend.getPositions()[i] = adapter.getMatrix().getFactors()[i];
				}

				BlendPositions[] positions = new BlendPositions[] { colorBlend };

				blend.setBlendPattern(positions);
				linearGradientData.setBrushDataFlags(linearGradientData.getBrushDataFlags() | 4);

			} catch (ArgumentException2 e) {
				// Leave the blend pattern unset
			}

		}

		// Both reserved fields get fixed constants regardless of the adapter.
		linearGradientData.setReserved1(0xFFFF0000);
		linearGradientData.setReserved2(0xFF0000FF);

		linearGradientData.setOptionalData(blend);

		return linearGradientData;
	}

	/**
	 * Converts ItemCollection3 to appropriate image brush data
	 * 
	 * @param element the image element
	 * @return ImageBrush structure
	 */
	public static ImageBrush convertImage(ItemCollection3 element) {

		// Two image kinds are handled: an ImagePage becomes type 1 bitmap data holding PNG bytes,
		// and a MetafileAttributes becomes type 2 metafile data. Anything else throws
		// ArgumentException2.
		if (TypeUtil.isInstance(element, ImagePage.class)) {

			PixelFormats formats = ((ImagePage) element).getPage();

			ImageBrush imageBrush = new ImageBrush();
			imageBrush.setType(1L);

			BitmapData2 bitmapBrush = new BitmapData2();
			bitmapBrush.setType(1L);

			CompressedImageData compressedImage = new CompressedImageData();
			BufferStream stream = new BufferStream();

			try {
				// The page is encoded as PNG into a memory stream, and the bytes are padded with
				// zeros to a multiple of four before storage. The stream is disposed in finally
				// even when encoding throws.
				formats.writeTo(stream, ImageFormat2.getPng());
				compressedImage.setData(padToMultipleOfFour(stream.toArray()));
			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}

			bitmapBrush.setPixels(compressedImage);

			imageBrush.setImageData(bitmapBrush);
			return imageBrush;
		} else {

			MetafileAttributes metafile = TypeUtil.cast(element, MetafileAttributes.class);

			// A null cast result means the element is neither kind, and the method ends with
			// ArgumentException2.
			if (metafile == null) {
				throw new ArgumentException2("unknown image type");
			}

			ImageBrush imageBrush = new ImageBrush();
			imageBrush.setType(2l);

			Comparison metafileBrush = new Comparison();
			// The metafile data record gets type 4.
			metafileBrush.setType(4);

			BufferStream stream = new BufferStream();

			try {
				metafile.writeTo(stream);
				// The stream is rewound to its start after writing and then read out whole. The
				// data size is taken from the returned array's length, so the two always agree.
				stream.seek(0, 0);

				metafileBrush.setData(stream.toArray());
				metafileBrush.setDataSize(metafileBrush.getData().length);

			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}

			imageBrush.setImageData(metafileBrush);

			return imageBrush;
		}
	}

	/**
	 * Renders an image element to a RasterBitmap
	 */
	public static RasterBitmap renderImage(ItemCollection3 element, ArcTo attributes) {

		// Allocates a bitmap the size of the element and draws the whole element into it from 0,0,
		// with source and target of equal size and the render mode taken from the attributes.
		RasterBitmap image = new RasterBitmap(element.getWidth(), element.getHeight());

		// The graphics object is disposed in finally, so it is released even when drawing throws.
		Graphics2 graphics = Graphics2.create(image);
		try {
			graphics.drawPage(element.asPage(), new IntRect(0, 0, element.getWidth(), element.getHeight()), 0, 0,
					element.getWidth(), element.getHeight(), 2, attributes.getRenderMode());
		} finally {
			if (graphics != null) {
				graphics.dispose();
			}
		}

		return image;

	}

	/**
	 * The tests run in a fixed order and the first match wins, so an object matching several
	 * classes gets the earliest one. PageModel is tested before DiagonalPaintContext and
	 * PageDescriptor. The values are 0 for CrossPaintContext, 1 for ShapeModel, 2 for
	 * PageDescriptor, 3 for DiagonalPaintContext and 4 for PageModel.
	 */
	private static long brushType(ModelBase adapter) {
		if (TypeUtil.isInstance(adapter, CrossPaintContext.class)) {
			return 0L;
		}

		if (TypeUtil.isInstance(adapter, ShapeModel.class)) {
			return 1L;
		}

		if (TypeUtil.isInstance(adapter, PageModel.class)) {
			return 4L;
		}

		if (TypeUtil.isInstance(adapter, DiagonalPaintContext.class)) {
			return 3L;
		}

		if (TypeUtil.isInstance(adapter, PageDescriptor.class)) {
			return 2L;
		}

		// Any adapter matching none of the five classes throws ArgumentException2 with the message
		// brush.
		throw new ArgumentException2("brush");
	}

	/**
	 * Tests one bit, so index 3 on data 0b1000 gives true. The short is widened to int with sign
	 * extension, yet index 15 still reads the short's top bit correctly because only that bit is
	 * compared.
	 */
	public static boolean isBitSet(short data, int index) {
		boolean isSet = false;
		int bit = 1 << index;
		if ((data & bit) == bit) {
			isSet = true;
		}

		return isSet;
	}

	/**
	 * Sets or clears one bit and returns the new value, leaving the other bits unchanged. For
	 * example, setBit(5, 0, false) gives 4 and setBit(4, 13, true) gives 8196.
	 */
	public static int setBit(int data, int index, boolean isSet) {

		int bit = 1 << index;

		if (isSet) {
			data |= bit;
		} else {
			data &= ~bit;
		}

		return data;
	}

	/**
	 * Returns the same array when its length is already a multiple of four, and otherwise a new,
	 * longer array. Example: 10 bytes leave a remainder of 2, so a 12-byte array is made, the
	 * first 10 bytes are copied and the last 2 stay zero. An empty array has remainder 0 and comes
	 * back as it is.
	 */
	public static byte[] padToMultipleOfFour(byte[] bytes) {
		int remainder = bytes.length % 4;
		if (remainder == 0)
			return bytes;

		byte[] padded = new byte[bytes.length + (4 - remainder)];
		SystemArray.copyReferences(SystemArray.wrap(bytes), 0, SystemArray.wrap(padded), 0, bytes.length);
		return padded;
	}

}
