/*
 * Converts brush objects to and from a binary stream, so that a brush can be saved and rebuilt
 * later. Each stored brush starts with a presence flag and the display name of its runtime type.
 * Next comes a payload whose layout depends on which of seven types the brush matches exactly.
 * Payloads are built from shared pieces: writeTransform adds a rectangle, an angle and two flags,
 * and writeShapeBase adds points, draw params and the start and end points; both finish with
 * writeWrapBase, which writes the wrap mode, the matrix and the opacity. Colors, arrays,
 * rectangles, matrices and images are handed to serializers taken from SerializerRegistry. The
 * stream holds no field tags, so each reader must consume fields in exactly the order its writer
 * produced them, and a change on one side must be mirrored on the other.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.core.graphics.drawing.brushes.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.CellType;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.GradientBase;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.HatchBrush2;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.SolidBrush2;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.TextureBrush;
import com.belvovio.viewer.internal.core.graphics.drawing.brushes.WrapBrush;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing3.Blend;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.graphics.drawing.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

/** Serializes brushes; each brush is written as its type name followed by its type-specific data. */
public class BrushSerializer implements Serializer {

	/** Serializes specified object to the specified stream. */
	@Override
	public final void writeObject(Object obj, BinaryWriter writer) {
		// The leading flag lets readObject return null after reading a single boolean; a null
		// brush is stored as that one false value and nothing else.
		writer.writeBoolean(obj != null);
		if (obj == null)
			return;

		// readObject passes this name to RuntimeType.getType, so it must resolve back to the same
		// RuntimeType or no branch there will match.
		RuntimeType objType = TypeNames.typeOf(obj);
		writer.writeString(objType.getDisplayName());

		// Types are compared by RuntimeType reference. A type not listed here throws
		// NotSupportedException only after the flag and the name have already gone into the
		// stream.
		if (objType == TypeHelper.typeOf(SolidBrush2.class))
			writeSolidBrush((SolidBrush2) obj, writer);
		else if (objType == TypeHelper.typeOf(HatchBrush2.class))
			writeHatchBrush((HatchBrush2) obj, writer);
		else if (objType == TypeHelper.typeOf(ArchiveException.class))
			writeGradientBrush((ArchiveException) obj, writer);
		else if (objType == TypeHelper.typeOf(LinearGradientBrush2.class))
			writeTextureBrush((LinearGradientBrush2) obj, writer);
		else if (objType == TypeHelper.typeOf(CellType.class))
			writeShapeBrush((CellType) obj, writer);
		else if (objType == TypeHelper.typeOf(TextureBrush.class))
			writeImageBrush((TextureBrush) obj, writer);
		else if (objType == TypeHelper.typeOf(PathGradientBrush.class))
			writeImageEffect((PathGradientBrush) obj, writer);
		else
			throw new NotSupportedException(StringHelper.format(
					"The {0} does not supported serialize operation for objects with type {1}.",
					new Object[] { TypeNames.typeOf(this).getName56(), objType.getName56() }));
	}

	/** Deserializes an object from the specified stream. */
	@Override
	public final Object readObject(BinaryReader reader) {
		boolean exists = reader.readBoolean();
		if (!exists)
			return null;

		// The checks below follow the same order as writeObject, and each reader consumes exactly
		// the bytes its matching writer produced.
		RuntimeType objType = RuntimeType.getType(reader.readString());

		if (objType == TypeHelper.typeOf(SolidBrush2.class))
			return readSolidBrush(reader);

		if (objType == TypeHelper.typeOf(HatchBrush2.class))
			return readHatchBrush(reader);

		if (objType == TypeHelper.typeOf(ArchiveException.class))
			return readGradientBrush(reader);

		if (objType == TypeHelper.typeOf(LinearGradientBrush2.class))
			return readTextureBrush(reader);

		if (objType == TypeHelper.typeOf(CellType.class))
			return readShapeBrush(reader);

		if (objType == TypeHelper.typeOf(TextureBrush.class))
			return readImageBrush(reader);

		if (objType == TypeHelper.typeOf(PathGradientBrush.class))
			return readImageEffect(reader);

		throw new NotSupportedException(StringHelper.format(
				"The {0} does not supported deserialize operation for objects with type {1}.",
				new Object[] { TypeNames.typeOf(this).getName56(), objType.getName56() }));
	}

	/**
	 * A SolidBrush2 writes true, its type name, the bytes from the Color2 serializer and one float
	 * for opacity; it has no wrap base.
	 */
	private void writeSolidBrush(SolidBrush2 brush, BinaryWriter writer) {
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class))
				.writeObject(brush.getColor(), writer);
		writeOpacity(brush, writer);
	}

	private void writeHatchBrush(HatchBrush2 data, BinaryWriter writer) {
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
		s1.writeObject(data.getForegroundColor(), writer);
		s1.writeObject(data.getBackgroundColor(), writer);
		// The hatch style is stored as a raw int32; readHatchBrush expects the foreground color,
		// the background color, the style and the opacity in this order.
		writer.writeInt32(data.getHatchStyle());
		writeOpacity(data, writer);
	}

	private void writeGradientBrush(ArchiveException brush, BinaryWriter writer) {
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
		s1.writeObject(brush.getColor1(), writer);
		s1.writeObject(brush.getColor2(), writer);
		// writeBlend adds its own presence flag, so a null Blend takes one false boolean and
		// readBlend turns it back into null.
		writeBlend(brush.getBlend(), writer);
		// Adds the rectangle, angle, scaled flag and gamma flag, followed by the wrap mode, matrix
		// and opacity.
		writeTransform(brush, writer);
	}

	/**
	 * The LinearGradientBrush2 payload is only a flagged ColorBlend plus the writeTransform
	 * section; readTextureBrush reads it back.
	 */
	private void writeTextureBrush(LinearGradientBrush2 brush, BinaryWriter writer) {
		writeColorBlend(brush.getColorBlend(), writer);
		writeTransform(brush, writer);
	}

	/**
	 * The CellType payload is a single color, a color array, a flagged blend and then the shape
	 * base. readShapeBrush keeps the constructor's colors when the array comes back null.
	 */
	private void writeShapeBrush(CellType brush, BinaryWriter writer) {
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class))
				.writeObject(brush.getColor(), writer);
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class))
				.writeObject(brush.getColors(), writer);
		writeBlend(brush.getBlend(), writer);
		writeShapeBase(brush, writer);
	}

	/**
	 * The TextureBrush payload is a flagged ColorBlend followed by the same shape-base section
	 * that CellType uses.
	 */
	private void writeImageBrush(TextureBrush brush, BinaryWriter writer) {
		writeColorBlend(brush.getColorBlend(), writer);
		writeShapeBase(brush, writer);
	}

	/**
	 * The image, the EvaluationException and the rectangle each go through their registered
	 * serializers. This payload has no writeTransform part and ends directly with the wrap base.
	 */
	private void writeImageEffect(PathGradientBrush brush, BinaryWriter writer) {
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class)).writeObject(
				brush.getImage(), writer);
		SerializerRegistry.getSerializer(TypeHelper.typeOf(EvaluationException.class))
				.writeObject(brush.getEvaluation(), writer);
		SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).writeObject(
				brush.getRectangle(), writer);
		writeWrapBase(brush, writer);
	}

	/**
	 * This is the shared tail for ArchiveException and LinearGradientBrush2. readTransform reads
	 * the same fields onto a brush that has already been constructed.
	 */
	private void writeTransform(GradientBase brush, BinaryWriter writer) {
		SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).writeObject(
				brush.getRectangle(), writer);
		writer.writeFloat(brush.getAngle());
		writer.writeBoolean(brush.isScaled());
		writer.writeBoolean(brush.getGammaCorrection());

		writeWrapBase(brush, writer);
	}

	/**
	 * This is the shared tail for CellType and TextureBrush. Both the points and the draw params
	 * are written, but the readers build the brush from the points whenever those are non-null.
	 */
	private void writeShapeBase(ANSI_ENCODING brush, BinaryWriter writer) {
		SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class))
				.writeObject(brush.getPoints(), writer);
		SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class))
				.writeObject(brush.getDrawParams(), writer);
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
		s1.writeObject(brush.getStartPoint(), writer);
		s1.writeObject(brush.getEndPoint(), writer);
		writeWrapBase(brush, writer);
	}

	/**
	 * This closing section is written for every type except SolidBrush2 and HatchBrush2, which
	 * store the opacity alone. The wrap mode is a raw int32.
	 */
	private void writeWrapBase(WrapBrush brush, BinaryWriter writer) {
		writer.writeInt32(brush.getWrapMode());
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class))
				.writeObject(brush.getTransform(), writer);
		writeOpacity(brush, writer);
	}

	private void writeOpacity(Translucent brush, BinaryWriter writer) {
		writer.writeFloat(brush.getOpacity());
	}

	private void writeBlend(Blend data, BinaryWriter writer) {
		// A null Blend is written as a single false flag, the same pattern writeObject uses for a
		// null brush.
		writer.writeBoolean(data != null);
		if (data == null)
			return;

		// One float[] serializer is used for both arrays, factors first and positions second,
		// matching readBlend.
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		s1.writeObject(data.getFactors(), writer);
		s1.writeObject(data.getPositions(), writer);
	}

	private static void writeColorBlend(ColorBlend data, BinaryWriter writer) {
		// A null ColorBlend is a single false flag; otherwise colors and then positions follow,
		// matching readColorBlend.
		writer.writeBoolean(data != null);
		if (data == null)
			return;

		SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class))
				.writeObject(data.getColors(), writer);
		SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class))
				.writeObject(data.getPositions(), writer);
	}

	/**
	 * The color is read first because SolidBrush2 needs it for its constructor, and the opacity is
	 * applied afterwards through a setter.
	 */
	private SolidBrush2 readSolidBrush(BinaryReader reader) {
		Color2 c = TypeHelper.cast(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(Color2.class)).readObject(reader), Color2.class);

		SolidBrush2 brush = new SolidBrush2(c);
		readOpacity(brush, reader);
		return brush;
	}

	private HatchBrush2 readHatchBrush(BinaryReader reader) {
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
		Color2 fc = TypeHelper.cast(s1.readObject(reader), Color2.class);
		Color2 bc = TypeHelper.cast(s1.readObject(reader), Color2.class);
		int hatchStyle = reader.readInt32();

		// All fields except opacity are read first and then set on a HatchBrush2 made with its
		// no-argument constructor; the opacity follows through readOpacity.
		HatchBrush2 result = new HatchBrush2();
		result.setForegroundColor(fc);
		result.setBackgroundColor(bc);
		result.setHatchStyle(hatchStyle);

		readOpacity(result, reader);
		return result;
	}

	private ArchiveException readGradientBrush(BinaryReader reader) {
		Serializer s1 = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
		Color2 c1 = TypeHelper.cast(s1.readObject(reader), Color2.class);
		Color2 c2 = TypeHelper.cast(s1.readObject(reader), Color2.class);
		Blend b = readBlend(reader);

		ArchiveException brush = new ArchiveException();
		brush.setColor1(c1);
		brush.setColor2(c2);
		brush.setBlend(b);
		// The brush must exist before this call, because readTransform sets the rectangle, angle,
		// flags and wrap base directly on it.
		readTransform(brush, reader);
		return brush;
	}

	private LinearGradientBrush2 readTextureBrush(BinaryReader reader) {
		ColorBlend colorBlend = readColorBlend(reader);

		LinearGradientBrush2 brush = new LinearGradientBrush2();
		brush.setColorBlend(colorBlend);
		readTransform(brush, reader);
		return brush;
	}

	/**
	 * Fields are read in writeShapeBrush order: color, colors and blend, then writeShapeBase's
	 * points, draw params, start and end points; the wrap base is read after construction.
	 */
	private CellType readShapeBrush(BinaryReader reader) {
		Color2 c = TypeHelper.cast(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(Color2.class)).readObject(reader), Color2.class);
		Color2[] colors = TypeHelper.castArray(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(Color2[].class)).readObject(reader), Color2[].class);
		Blend blend = readBlend(reader);
		PointF2[] points = TypeHelper.castArray(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(PointF2[].class)).readObject(reader), PointF2[].class);
		DrawParams drawParams = (DrawParams) SerializerRegistry
				.getSerializer(TypeHelper.typeOf(DrawParams.class)).readObject(reader);
		Serializer s = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
		PointF2 startPoint = TypeHelper.cast(s.readObject(reader), PointF2.class);
		PointF2 endPoint = TypeHelper.cast(s.readObject(reader), PointF2.class);

		// When the point array is non-null, the brush is built from it and drawParams is ignored.
		// A stream whose point array reads back as null is rebuilt from its draw params instead.
		CellType brush = (points != null) ? new CellType(points) : new CellType(drawParams);
		brush.setStartPoint(startPoint);
		brush.setEndPoint(endPoint);
		brush.setColor(c);
		// A null array leaves whatever colors the constructor set, and a non-null array replaces
		// them.
		if (colors != null)
			brush.setColors(colors);
		brush.setBlend(blend);
		readWrapBase(brush, reader);
		return brush;
	}

	private TextureBrush readImageBrush(BinaryReader reader) {
		ColorBlend colorBlend = readColorBlend(reader);
		PointF2[] points = TypeHelper.castArray(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(PointF2[].class)).readObject(reader), PointF2[].class);
		DrawParams drawParams = (DrawParams) SerializerRegistry
				.getSerializer(TypeHelper.typeOf(DrawParams.class)).readObject(reader);
		Serializer s = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
		PointF2 startPoint = TypeHelper.cast(s.readObject(reader), PointF2.class);
		PointF2 endPoint = TypeHelper.cast(s.readObject(reader), PointF2.class);

		// This uses the same rule as readShapeBrush: the points win when present, and otherwise
		// the draw params are used.
		TextureBrush brush = (points != null) ? new TextureBrush(points) : new TextureBrush(drawParams);
		brush.setStartPoint(startPoint);
		brush.setEndPoint(endPoint);
		brush.setColorBlend(colorBlend);
		readWrapBase(brush, reader);
		return brush;
	}

	private PathGradientBrush readImageEffect(BinaryReader reader) {
		Image2 image = (Image2) SerializerRegistry
				.getSerializer(TypeHelper.typeOf(Image2.class)).readObject(reader);
		EvaluationException evaluation = (EvaluationException) SerializerRegistry.getSerializer(
				TypeHelper.typeOf(EvaluationException.class)).readObject(reader);
		RectangleF2 rec = TypeHelper.cast(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(RectangleF2.class)).readObject(reader), RectangleF2.class);

		// The constructor takes the rectangle before the evaluation, which differs from the stream
		// order of image, evaluation, rectangle, so the values are read into locals first.
		PathGradientBrush brush = new PathGradientBrush(image, rec, evaluation);
		readWrapBase(brush, reader);
		return brush;
	}

	/**
	 * Reads the rectangle, angle, scaled flag and gamma flag in writeTransform order, then the
	 * wrap base.
	 */
	private void readTransform(GradientBase brush, BinaryReader reader) {
		brush.setRectangle(TypeHelper.cast(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(RectangleF2.class)).readObject(reader), RectangleF2.class));
		brush.setAngle(reader.readFloat());
		brush.setScaled(reader.readBoolean());
		brush.setGammaCorrection(reader.readBoolean());

		readWrapBase(brush, reader);
	}

	private void readWrapBase(WrapBrush brush, BinaryReader reader) {
		brush.setWrapMode(reader.readInt32());
		Matrix2 m = (Matrix2) SerializerRegistry.getSerializer(
				TypeHelper.typeOf(Matrix2.class)).readObject(reader);
		// A null matrix keeps the brush's existing transform instead of setting it to null.
		if (m != null)
			brush.setTransform(m);
		readOpacity(brush, reader);
	}

	private void readOpacity(Translucent brush, BinaryReader reader) {
		brush.setOpacity(reader.readFloat());
	}

	/**
	 * Returns null when the flag is false. Otherwise it reads factors and then positions, matching
	 * writeBlend.
	 */
	private Blend readBlend(BinaryReader reader) {
		boolean exists = reader.readBoolean();
		if (!exists)
			return null;

		Serializer s = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		float[] factors = TypeHelper.castArray(s.readObject(reader), float[].class);
		float[] positions = TypeHelper.castArray(s.readObject(reader), float[].class);

		Blend result = new Blend();
		result.setFactors(factors);
		result.setPositions(positions);
		return result;
	}

	/**
	 * Returns null when the flag is false. Otherwise it reads colors and then positions, matching
	 * writeColorBlend.
	 */
	private ColorBlend readColorBlend(BinaryReader reader) {
		boolean exists = reader.readBoolean();
		if (!exists)
			return null;

		Color2[] colors = TypeHelper.castArray(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(Color2[].class)).readObject(reader), Color2[].class);
		float[] positions = TypeHelper.castArray(SerializerRegistry.getSerializer(
				TypeHelper.typeOf(float[].class)).readObject(reader), float[].class);
		ColorBlend colorBlend = new ColorBlend();
		colorBlend.setColors(colors);
		colorBlend.setPositions(positions);
		return colorBlend;
	}
}
