/*
 * Writes a fixed set of brush and gradient objects to a BinaryWriter and rebuilds them from a
 * BinaryReader. A record is a presence boolean, then the runtime type's described name, then
 * fields in a per-type order. Each write helper emits its own fields, then calls the helper for
 * its base type, ending in brush-base fields and opacity. The matching read helper must consume
 * the same fields in the same order, because the stream carries no field markers. Nested values
 * such as colors, points, rectangles, matrices and arrays go through serializers from
 * SerializerFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.ActiveBlock;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BlendedLinearGradientBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BrushBase;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.GradientBrushBase;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.GradientStopComparator;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.LinearGradientBrushBase;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SubjectBlock;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.TextureBrush;

/**
 * Stateless: helpers only pass the writer or reader along, so the same instance can serialize
 * several objects in sequence.
 */
public class ObjectSerializer implements Serializer {
    /**
     * SubjectBlock record: one color, then opacity. readLinearGradient reads it back in this
     * order.
     */
    private void writeSubjectBlock(SubjectBlock object, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(Color2.class)).serialize(object.getColor().Clone(), writer);
        this.writeOpacity(object, writer);
    }

    /**
     * Start color, end color, an int32 count, then opacity. No brush-base fields follow, matching
     * readRadialGradient.
     */
    private void writeGradientStopComparator(GradientStopComparator object, BinaryWriter writer) {
        final Serializer colorSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2.class));
        colorSerizlizer.serialize(object.getStartColor().Clone(), writer);
        colorSerizlizer.serialize(object.getEndColor().Clone(), writer);
        writer.writeInt32(object.getCount());
        this.writeOpacity(object, writer);
    }

    /**
     * Start color, end color, an optional ColorBlend, then the linear-base fields.
     * readPathGradient consumes exactly this sequence.
     */
    private void writeLinearGradientBrush(LinearGradientBrush2 object, BinaryWriter writer) {
        final Serializer colorSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2.class));
        colorSerizlizer.serialize(object.getStartColor().Clone(), writer);
        colorSerizlizer.serialize(object.getEndColor().Clone(), writer);
        this.writeColorBlend(object.getColorBlend(), writer);
        this.writeLinearGradientBrushBase(object, writer);
    }

    /**
     * Example with a null blend: false, rectangle, angle, gamma flag, mirrored flag, int32
     * compositing mode, matrix, opacity. readColorGradient reads in that order.
     */
    private void writeBlendedLinearGradientBrush(BlendedLinearGradientBrush object, BinaryWriter writer) {
        this.writeColorBlend2(object.getBlend(), writer);
        this.writeLinearGradientBrushBase(object, writer);
    }

    /**
     * The boolean lets readColorsAndPositions return null after reading one byte-sized flag. The
     * arrays are written only when the flag is true.
     */
    private static void writeColorBlend2(ColorBlend2 object, BinaryWriter writer) {
        writer.writeBoolean(object != null);
        if (object == null) {
            return;
        }

        // Colors must precede positions; readColorsAndPositions deserializes them in this order.
        SerializerFactory.getSerializer(TypeHelper.getType(Color2[].class)).serialize(object.getColors(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(float[].class)).serialize(object.getPositions(), writer);
    }

    /**
     * Center color, surround colors, optional ColorBlend, then gradient-base fields.
     * readTextureBrush reads all of these before it can construct the brush.
     */
    private void writePathGradientBrush(PathGradientBrush object, BinaryWriter writer) {
        final Serializer colorSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2.class));
        final Serializer colorsSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2[].class));
        colorSerizlizer.serialize(object.getCenterColor().Clone(), writer);
        colorsSerizlizer.serialize(object.getSurroundColors(), writer);
        this.writeColorBlend(object.getColorBlend(), writer);
        this.writeGradientBrushBase(object, writer);
    }

    /**
     * Presence flag, then factors and positions, both as float arrays; readFactorsAndPositions
     * mirrors this.
     */
    private void writeColorBlend(ColorBlend object, BinaryWriter writer) {
        writer.writeBoolean(object != null);
        if (object == null) {
            return;
        }

        final Serializer floatsSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(float[].class));
        floatsSerizlizer.serialize(object.getFactors(), writer);
        floatsSerizlizer.serialize(object.getPositions(), writer);
    }

    /**
     * Same shape as the path gradient without its colors: optional ColorBlend2, then gradient-base
     * fields, as read by readHatchBrush.
     */
    private void writeActiveBlock(ActiveBlock object, BinaryWriter writer) {
        this.writeColorBlend2(object.getBlend(), writer);
        this.writeGradientBrushBase(object, writer);
    }

    /**
     * Image, image attributes and bounds come first because readPenBrush passes all three to the
     * TextureBrush constructor. The brush-base tail follows.
     */
    private void writeTextureBrush(TextureBrush object, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).serialize(object.getImage(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).serialize(object.getImageAttributes(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(object.getBounds().Clone(), writer);
        this.writeBrushBase(object, writer);
    }

    /**
     * Rectangle, angle as a single-precision float, gamma-correction flag, mirrored flag, then the
     * brush base. readLinearGradientBrushBase reads them with readFloat and readBoolean in the
     * same order.
     */
    private void writeLinearGradientBrushBase(LinearGradientBrushBase object, BinaryWriter writer) {
        final Serializer rectangleSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class));
        rectangleSerizlizer.serialize(object.getRectangle().Clone(), writer);
        writer.writeSingle(object.getAngle());
        writer.writeBoolean(object.isGammaCorrection());
        writer.writeBoolean(object.isMirrored());
        this.writeBrushBase(object, writer);
    }

    /**
     * Points and gradient path are both written whichever one was used to build the brush. On
     * reading, a non-null points array wins and the path is used only when points come back null.
     */
    private void writeGradientBrushBase(GradientBrushBase object, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(object.getPoints(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).serialize(object.getGradientPath(), writer);

        final Serializer pointSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        pointSerizlizer.serialize(object.getCenter().Clone(), writer);
        pointSerizlizer.serialize(object.getFocus().Clone(), writer);
        this.writeBrushBase(object, writer);
    }

    /**
     * Shared tail for every brush type except SubjectBlock and GradientStopComparator, which write
     * only opacity: int32 compositing mode, transform matrix, then opacity.
     */
    private void writeBrushBase(BrushBase object, BinaryWriter writer) {
        writer.writeInt32(object.getCompositingMode());
        SerializerFactory.getSerializer(TypeHelper.getType(Matrix2.class)).serialize(object.getTransform(), writer);
        this.writeOpacity(object, writer);
    }

    /**
     * Opacity is the last field of every record, so a misaligned reader usually fails or reads
     * garbage here.
     */
    private void writeOpacity(Brush2 object, BinaryWriter writer) {
        writer.writeSingle(object.getOpacity());
    }

    /**
     * Null writes a single false flag and nothing else; deserialize then returns null.
     */
    @Override
    public final void serialize(Object data, BinaryWriter writer) {
        writer.writeBoolean(data != null);
        if (data == null) {
            return;
        }

        // The type is taken from the runtime object, not the declared parameter, so the branches
        // below see the concrete class.
        final TypeDescriptor type = ObjectUtils.getType(data);
        // The type name precedes the payload so that deserialize can pick the matching reader.
        writer.writeString(type.describe());
        // Types are compared with ==, so a branch matches only when both calls yield the identical
        // descriptor object. A subclass of a listed type falls through to the exception.
        if (type == TypeHelper.getType(SubjectBlock.class)) {
            this.writeSubjectBlock((SubjectBlock) data, writer);
        } else if (type == TypeHelper.getType(GradientStopComparator.class)) {
            this.writeGradientStopComparator((GradientStopComparator) data, writer);
        } else if (type == TypeHelper.getType(LinearGradientBrush2.class)) {
            this.writeLinearGradientBrush((LinearGradientBrush2) data, writer);
        } else if (type == TypeHelper.getType(BlendedLinearGradientBrush.class)) {
            this.writeBlendedLinearGradientBrush((BlendedLinearGradientBrush) data, writer);
        } else if (type == TypeHelper.getType(PathGradientBrush.class)) {
            this.writePathGradientBrush((PathGradientBrush) data, writer);
        } else if (type == TypeHelper.getType(ActiveBlock.class)) {
            this.writeActiveBlock((ActiveBlock) data, writer);
        } else if (type == TypeHelper.getType(TextureBrush.class)) {
            this.writeTextureBrush((TextureBrush) data, writer);
        } else {
            // The presence flag and type name are already on the writer when this throws, so the
            // stream holds an incomplete record.
            throw new NotSupportedException(StringUtils.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
        }
    }

    /**
     * Builds a SubjectBlock from its color, then applies the trailing opacity.
     */
    private SubjectBlock readLinearGradient(BinaryReader reader) {
        final Color2 color = TypeHelper.<Color2 >cast(SerializerFactory.getSerializer(TypeHelper.getType(Color2.class)).deserialize(reader), Color2.class).Clone();
        final SubjectBlock object = new SubjectBlock(color.Clone());
        this.readOpacity(object, reader);

        return object;
    }

    /**
     * Reads both colors and the count into locals before creating the object, keeping stream order
     * independent of setter order.
     */
    private GradientStopComparator readRadialGradient(BinaryReader reader) {
        final Serializer pointSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2.class));
        final Color2 startColor = TypeHelper.<Color2 >cast(pointSerizlizer.deserialize(reader), Color2.class).Clone();
        final Color2 endColor = TypeHelper.<Color2 >cast(pointSerizlizer.deserialize(reader), Color2.class).Clone();
        final int count = reader.readInt32();

        final GradientStopComparator object = new GradientStopComparator();
        object.setStartColor(startColor.Clone());
        object.setEndColor(endColor.Clone());
        object.setCount(count);
        this.readOpacity(object, reader);

        return object;
    }

    /**
     * Reads start color, end color and an optional ColorBlend, then delegates rectangle, angle,
     * flags and brush base to readLinearGradientBrushBase.
     */
    private LinearGradientBrush2 readPathGradient(BinaryReader reader) {
        final Serializer pointSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2.class));
        final Color2 startColor = TypeHelper.<Color2 >cast(pointSerizlizer.deserialize(reader), Color2.class).Clone();
        final Color2 endColor = TypeHelper.<Color2 >cast(pointSerizlizer.deserialize(reader), Color2.class).Clone();
        final ColorBlend transform = this.readFactorsAndPositions(reader);

        final LinearGradientBrush2 object = new LinearGradientBrush2();
        object.setStartColor(startColor.Clone());
        object.setEndColor(endColor.Clone());
        object.setColorBlend(transform);
        this.readLinearGradientBrushBase(object, reader);

        return object;
    }

    /**
     * The blend may come back null when the presence flag was false; it is set on the brush either
     * way.
     */
    private BlendedLinearGradientBrush readColorGradient(BinaryReader reader) {
        final ColorBlend2 colorBlend = this.readColorsAndPositions(reader);

        final BlendedLinearGradientBrush object = new BlendedLinearGradientBrush();
        object.setBlend(colorBlend);
        this.readLinearGradientBrushBase(object, reader);

        return object;
    }

    /**
     * Every field up to focus is read into locals first, because the constructor needs points or
     * the path, which follow the color data in the stream.
     */
    private PathGradientBrush readTextureBrush(BinaryReader reader) {
        final Color2 centerColor = TypeHelper.<Color2 >cast(SerializerFactory.getSerializer(TypeHelper.getType(Color2.class)).deserialize(reader), Color2.class).Clone();
        final Serializer colorsSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2[].class));
        final Color2[] surroundColors = TypeHelper.<Color2[]>castArray(colorsSerizlizer.deserialize(reader), Color2[].class);
        final ColorBlend transform = this.readFactorsAndPositions(reader);
        final PointF2[] points = TypeHelper.<PointF2[]>castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class);
        final GraphicsPath gradientPath = (GraphicsPath) SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).deserialize(reader);

        final Serializer pointSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        final PointF2 center = TypeHelper.<PointF2 >cast(pointSerizlizer.deserialize(reader), PointF2.class).Clone();
        final PointF2 focus = TypeHelper.<PointF2 >cast(pointSerizlizer.deserialize(reader), PointF2.class).Clone();

        // Prefers the points array; the path is used only when points deserialized as null.
        final PathGradientBrush object = points != null ? new PathGradientBrush(points) : new PathGradientBrush(gradientPath);

        object.setCenter(center.Clone());
        object.setFocus(focus.Clone());
        object.setCenterColor(centerColor.Clone());
        // A null surround-color array leaves whatever the constructor set instead of overwriting
        // it.
        if (surroundColors != null) {
            object.setSurroundColors(surroundColors);
        }
        // Unlike surround colors, a null ColorBlend is passed to the setter unchanged.
        object.setColorBlend(transform);
        this.readBrushBase(object, reader);

        return object;
    }

    /**
     * Same sequence as readTextureBrush without the colors: optional blend, points, path, center,
     * focus, then the brush base.
     */
    private ActiveBlock readHatchBrush(BinaryReader reader) {
        final ColorBlend2 colorBlend = this.readColorsAndPositions(reader);
        final PointF2[] points = TypeHelper.<PointF2[]>castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class);
        final GraphicsPath gradientPath = (GraphicsPath) SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).deserialize(reader);

        final Serializer pointSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        final PointF2 center = TypeHelper.<PointF2 >cast(pointSerizlizer.deserialize(reader), PointF2.class).Clone();
        final PointF2 focus = TypeHelper.<PointF2 >cast(pointSerizlizer.deserialize(reader), PointF2.class).Clone();

        // Same choice as for PathGradientBrush: points when present, otherwise the gradient path.
        final ActiveBlock object = points != null ? new ActiveBlock(points) : new ActiveBlock(gradientPath);

        object.setCenter(center.Clone());
        object.setFocus(focus.Clone());
        object.setBlend(colorBlend);
        this.readBrushBase(object, reader);

        return object;
    }

    /**
     * The three constructor arguments are read before the brush exists; the brush-base tail is
     * applied afterwards.
     */
    private TextureBrush readPenBrush(BinaryReader reader) {
        final FloatValue image = (FloatValue) SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).deserialize(reader);
        final ImageAttributes2 imageAttributes = (ImageAttributes2) SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).deserialize(reader);
        final RectangleF2 dstRect = TypeHelper.<RectangleF2>cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone();

        final TextureBrush object = new TextureBrush(image, dstRect.Clone(), imageAttributes);
        this.readBrushBase(object, reader);

        return object;
    }

    /**
     * Consumes the fields written by writeLinearGradientBrushBase and then the shared brush-base
     * tail.
     */
    private void readLinearGradientBrushBase(LinearGradientBrushBase object, BinaryReader reader) {
        final Serializer rectangleSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class));
        object.setRectangle(TypeHelper.<RectangleF2>cast(rectangleSerizlizer.deserialize(reader), RectangleF2.class));
        object.setAngle(reader.readFloat());
        object.setGammaCorrection(reader.readBoolean());
        object.setMirrored(reader.readBoolean());
        this.readBrushBase(object, reader);
    }

    /**
     * The compositing mode must be read before the matrix, matching writeBrushBase.
     */
    private void readBrushBase(BrushBase object, BinaryReader reader) {
        object.setCompositingMode(reader.readInt32());
        final Matrix2 matrix = (Matrix2) SerializerFactory.getSerializer(TypeHelper.getType(Matrix2.class)).deserialize(reader);
        // A null matrix keeps the transform set by the brush's constructor rather than clearing
        // it.
        if (matrix != null) {
            object.setTransform(matrix);
        }

        this.readOpacity(object, reader);
    }

    /**
     * Always the final value of a record.
     */
    private void readOpacity(Brush2 object, BinaryReader reader) {
        object.setOpacity(reader.readFloat());
    }

    /**
     * A false flag consumes only that boolean and yields null. Otherwise factors and then
     * positions are read and wrapped in a new ColorBlend.
     */
    private ColorBlend readFactorsAndPositions(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        final Serializer floatsSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(float[].class));
        final float[] factors = TypeHelper.<float[]>castArray(floatsSerizlizer.deserialize(reader), float[].class);
        final float[] positions = TypeHelper.<float[]>castArray(floatsSerizlizer.deserialize(reader), float[].class);

        final ColorBlend colorBlend = new ColorBlend();
        colorBlend.setFactors(factors);
        colorBlend.setPositions(positions);

        return colorBlend;
    }

    /**
     * Same pattern as readFactorsAndPositions, but reads a color array then a float array into a
     * ColorBlend2.
     */
    private ColorBlend2 readColorsAndPositions(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        final Serializer colorsSerizlizer = SerializerFactory.getSerializer(TypeHelper.getType(Color2[].class));
        final Color2[] colors = TypeHelper.<Color2 []>castArray(colorsSerizlizer.deserialize(reader), Color2[].class);
        final float[] positions = TypeHelper.<float[]>castArray(SerializerFactory.getSerializer(TypeHelper.getType(float[].class)).deserialize(reader), float[].class);

        final ColorBlend2 colorBlend = new ColorBlend2();
        colorBlend.setColors(colors);
        colorBlend.setPositions(positions);

        return colorBlend;
    }

    /**
     * Reads one record in the layout written by serialize and returns the rebuilt object, or null
     * when the record was written for a null value.
     */
    @Override
    public final Object deserialize(BinaryReader reader) {
        // A false presence flag means serialize saw null, and no type name follows.
        if (!reader.readBoolean()) {
            return null;
        }

        // The name is the one written by type.describe(). The descriptor from
        // TypeDescriptor.getType must be the identical object for the == checks below to match.
        final String typeName = reader.readString();
        final TypeDescriptor type = TypeDescriptor.getType(typeName);
        // Each branch hands the rest of the record to the read helper paired with the type's write
        // helper in serialize.
        if (type == TypeHelper.getType(SubjectBlock.class)) {
            return this.readLinearGradient(reader);
        }

        if (type == TypeHelper.getType(GradientStopComparator.class)) {
            return this.readRadialGradient(reader);
        }

        if (type == TypeHelper.getType(LinearGradientBrush2.class)) {
            return this.readPathGradient(reader);
        }

        if (type == TypeHelper.getType(BlendedLinearGradientBrush.class)) {
            return this.readColorGradient(reader);
        }

        if (type == TypeHelper.getType(PathGradientBrush.class)) {
            return this.readTextureBrush(reader);
        }

        if (type == TypeHelper.getType(ActiveBlock.class)) {
            return this.readHatchBrush(reader);
        }

        if (type == TypeHelper.getType(TextureBrush.class)) {
            return this.readPenBrush(reader);
        }

        // Reached for any name outside the seven supported types; the type name has already been
        // consumed from the reader.
        throw new NotSupportedException(StringUtils.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
    }
}
