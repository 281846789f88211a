/*
 * Writes brush objects of seven concrete types to a DataWriter and rebuilds them from a
 * DataReader. write() emits a presence flag and the runtime type name, then dispatches to a
 * per-type method. read() reads the same two items and dispatches to the matching deserialize
 * method. The per-type methods share layered helpers: transform fields, then wrap mode and matrix,
 * then opacity. Each read method must therefore consume fields in exactly the order its write
 * counterpart produced them. Nested values such as colors, points, rectangles, matrices and arrays
 * are handed to serializers obtained from SerializerFactory by type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.shaded.lib.ps.Blend;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.ValueTypeX;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorBlend;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.ColorSerializerRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.ColorSerializerRefB;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.ColorSerializerRefD;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.PenSerializerRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.BrushSerializerRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.PathSerializerRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.ImageSerializerRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.TransformBrushRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.PathBrushRef;
import com.belvovio.viewer.internal.shaded.lib.ps.brushes.WrapBrushRef;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;

/**
 * Holds no fields, so every call works only on its arguments and on the serializers fetched from
 * SerializerFactory.
 */
public class BrushSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, DataWriter writer) {
        // A leading boolean marks null, so a null brush costs a single false flag and read()
        // returns null without reading a type name.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // The runtime type name precedes the brush data so that read() can pick the matching reader.
        ClrType type = ObjectUtil.getClrType(obj);
        writer.writeString(type.toDisplayString());

        // Branches compare ClrType instances with ==, so a branch is taken only for the identical
        // instance TypeHelper.typeOf returns. An unlisted type ends in NotSupportedException after
        // the flag and type name are already on the writer.
        if (type == TypeHelper.typeOf(PathSerializerRef.class)) {
            serializeSolidBrush((PathSerializerRef) obj, writer);
        }
        else if (type == TypeHelper.typeOf(ColorSerializerRef.class)) {
            serializeHatchBrush((ColorSerializerRef) obj, writer);
        }
        else if (type == TypeHelper.typeOf(ColorSerializerRefB.class)) {
            serializeLinearGradientBrush((ColorSerializerRefB) obj, writer);
        }
        else if (type == TypeHelper.typeOf(ColorSerializerRefD.class)) {
            serializeRadialGradientBrush((ColorSerializerRefD) obj, writer);
        }
        else if (type == TypeHelper.typeOf(PenSerializerRef.class)) {
            serializePathGradientBrush((PenSerializerRef) obj, writer);
        }
        else if (type == TypeHelper.typeOf(BrushSerializerRef.class)) {
            serializeTextureBrush((BrushSerializerRef) obj, writer);
        }
        else if (type == TypeHelper.typeOf(ImageSerializerRef.class)) {
            serializeShapeEffect((ImageSerializerRef) obj, writer);
        }
        else {
            throw new NotSupportedException(StringFormatter.format("The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{ObjectUtil.getClrType(this).getName(), type.getName()}));
        }
    }

    @Override
    public final Object read(DataReader reader) {
        final boolean hasObject = reader.readBoolean();
        if (!hasObject) {
            return null;
        }

        // The name written by write() is turned back into a ClrType here, and the checks below
        // follow the same seven types as write().
        ClrType type = ClrType.getType(reader.readString());

        if (type == TypeHelper.typeOf(PathSerializerRef.class)) {
            return deserializeSolidBrush(reader);
        }
        if (type == TypeHelper.typeOf(ColorSerializerRef.class)) {
            return deserializeHatchBrush(reader);
        }
        if (type == TypeHelper.typeOf(ColorSerializerRefB.class)) {
            return deserializeLinearGradientBrush(reader);
        }
        if (type == TypeHelper.typeOf(ColorSerializerRefD.class)) {
            return deserializeRadialGradientBrush(reader);
        }
        if (type == TypeHelper.typeOf(PenSerializerRef.class)) {
            return deserializePathGradientBrush(reader);
        }
        if (type == TypeHelper.typeOf(BrushSerializerRef.class)) {
            return deserializeTextureBrush(reader);
        }
        if (type == TypeHelper.typeOf(ImageSerializerRef.class)) {
            return deserializeShapeEffect(reader);
        }
        // Reached when the name matches none of the seven types; by then the flag and the type
        // string have been consumed from the reader.
        throw new NotSupportedException(StringFormatter.format("The {0} does not supported deserialize operation for objects with type {1}.",
                new Object[]{ObjectUtil.getClrType(this).getName(), type.getName()}));
    }

    /**
     * Layout: one Color2 through the factory serializer, given the result of createCopy(), then
     * the opacity float.
     */
    private void serializeSolidBrush(PathSerializerRef brush, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).write(brush.getColor().createCopy(), writer);
        serializeOpacity(brush, writer);
    }

    /**
     * Layout: fore color, background color, hatch style int, opacity. deserializeHatchBrush reads
     * the two colors in this same order, so swapping them here would swap them on reading.
     */
    private void serializeHatchBrush(ColorSerializerRef brush, DataWriter writer) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        serializer.write(brush.getForeColor().createCopy(), writer);
        serializer.write(brush.getBackgroundColor().createCopy(), writer);
        writer.writeInt(brush.getHatchStyle());
        serializeOpacity(brush, writer);
    }

    /**
     * Layout: start color, end color, optional Blend, then the block from serializeTransformBase.
     */
    private void serializeLinearGradientBrush(ColorSerializerRefB brush, DataWriter writer) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        serializer.write(brush.getStartColor().createCopy(), writer);
        serializer.write(brush.getEndColor().createCopy(), writer);
        serializeBlend(brush.getBlend(), writer);
        serializeTransformBase(brush, writer);
    }

    /**
     * Worked layout for this type: true, type name, ColorBlend flag, colors array, positions
     * array, rectangle, angle float, two booleans, wrap mode int, matrix, opacity float.
     */
    private void serializeRadialGradientBrush(ColorSerializerRefD brush, DataWriter writer) {
        serializeColorBlend(brush.getColorBlend(), writer);
        serializeTransformBase(brush, writer);
    }

    /**
     * Layout: center color, surround color array, optional Blend, then the path block. Unlike the
     * center color, the surround array goes to its serializer without createCopy().
     */
    private void serializePathGradientBrush(PenSerializerRef brush, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).write(brush.getCenterColor().createCopy(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class)).write(brush.getSurroundColors(), writer);
        serializeBlend(brush.getBlend(), writer);
        serializePathBrush(brush, writer);
    }

    /**
     * Writes the same path block as serializePathGradientBrush, but preceded only by an optional
     * ColorBlend instead of colors and a Blend.
     */
    private void serializeTextureBrush(BrushSerializerRef brush, DataWriter writer) {
        serializeColorBlend(brush.getColorBlend(), writer);
        serializePathBrush(brush, writer);
    }

    /**
     * Image, value type and the rectangle's getValue() result precede the wrap block. No separate
     * opacity call is needed because serializeWrapBase ends with it.
     */
    private void serializeShapeEffect(ImageSerializerRef brush, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).write(brush.getImage(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).write(brush.getValueType(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(brush.getRectangle().getValue(), writer);
        serializeWrapBase(brush, writer);
    }

    /**
     * Writes the rectangle, the angle float, then isGammaCorrected and getGammaCorrection in that
     * order. deserializeTransformBase feeds them to setGammaCorrected then setGammaCorrection, so
     * the pair must stay in step. Ends with the wrap block.
     */
    private void serializeTransformBase(TransformBrushRef brush, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(brush.getRectangle().getValue(), writer);
        writer.writeFloat(brush.getAngle());
        writer.writeBoolean(brush.isGammaCorrected());
        writer.writeBoolean(brush.getGammaCorrection());
        serializeWrapBase(brush, writer);
    }

    /**
     * Both points and path are written, even though reading builds the brush from only one of
     * them. Focus point goes before center point, and the read side expects that order.
     */
    private void serializePathBrush(PathBrushRef brush, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(brush.getPoints(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).write(brush.getPath(), writer);
        ObjectSerializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        pointSerializer.write(brush.getFocusPoint().copy(), writer);
        pointSerializer.write(brush.getCenterPoint().copy(), writer);
        serializeWrapBase(brush, writer);
    }

    /**
     * Innermost shared block: wrap mode int, matrix, opacity. Every brush type except those of
     * serializeSolidBrush and serializeHatchBrush reaches opacity through here, so opacity is the
     * last field of every record.
     */
    private void serializeWrapBase(WrapBrushRef brush, DataWriter writer) {
        writer.writeInt(brush.getWrapMode());
        SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class)).write(brush.getMatrix(), writer);
        serializeOpacity(brush, writer);
    }

    /**
     * Opacity is a single float, with no presence flag.
     */
    private void serializeOpacity(PenRef opacityHolder, DataWriter writer) {
        writer.writeFloat(opacityHolder.getOpacity());
    }

    /**
     * A boolean precedes the two float arrays, so a null Blend is recorded as a lone false.
     * Factors are written before positions.
     */
    private void serializeBlend(Blend blend, DataWriter writer) {
        writer.writeBoolean(blend != null);
        if (blend == null) {
            return;
        }

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        serializer.write((Object) blend.getFactors(), writer);
        serializer.write((Object) blend.getPositions(), writer);
    }

    /**
     * Uses the same flag scheme as serializeBlend: a lone false for null, otherwise the colors
     * array then the positions array.
     */
    private void serializeColorBlend(ColorBlend colorBlend, DataWriter writer) {
        writer.writeBoolean(colorBlend != null);
        if (colorBlend == null) {
            return;
        }

        SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class)).write(colorBlend.getColors(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class)).write(colorBlend.getPositions(), writer);
    }

    /**
     * Mirrors serializeSolidBrush by reading the color, building the brush from a copy, then
     * reading opacity onto it.
     */
    private PathSerializerRef deserializeSolidBrush(DataReader reader) {
        Color2 color = TypeHelper.<Color2>cast(SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).read(reader), Color2.class).createCopy();

        PathSerializerRef brush = new PathSerializerRef(color.createCopy());
        deserializeOpacity(brush, reader);
        return brush;
    }

    /**
     * All fields up to the hatch style are read into locals before the brush is created. Opacity
     * is read last, matching the write order.
     */
    private ColorSerializerRef deserializeHatchBrush(DataReader reader) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        Color2 foreColor = TypeHelper.<Color2>cast(serializer.read(reader), Color2.class).createCopy();
        Color2 backColor = TypeHelper.<Color2>cast(serializer.read(reader), Color2.class).createCopy();
        int hatchStyle = reader.readInt();

        ColorSerializerRef brush = new ColorSerializerRef();
        brush.setForeColor(foreColor.createCopy());
        brush.setBackgroundColor(backColor.createCopy());
        brush.setHatchStyle(hatchStyle);
        deserializeOpacity(brush, reader);
        return brush;
    }

    /**
     * Colors and Blend are read before the brush exists. The transform block that follows sets
     * rectangle, angle, gamma flags, wrap mode, matrix and opacity on it.
     */
    private ColorSerializerRefB deserializeLinearGradientBrush(DataReader reader)
    {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        Color2 startColor = TypeHelper.<Color2>cast(serializer.read(reader), Color2.class).createCopy();
        Color2 endColor = TypeHelper.<Color2>cast(serializer.read(reader), Color2.class).createCopy();
        Blend blend = deserializeBlend(reader);

        ColorSerializerRefB brush = new ColorSerializerRefB();
        brush.setStartColor(startColor.createCopy());
        brush.setEndColor(endColor.createCopy());
        brush.setBlend(blend);
        deserializeTransformBase(brush, reader);
        return brush;
    }

    /**
     * A null ColorBlend, produced by a false flag, is passed straight to setColorBlend.
     */
    private ColorSerializerRefD deserializeRadialGradientBrush(DataReader reader) {
        ColorBlend colorBlend = deserializeColorBlend(reader);

        ColorSerializerRefD brush = new ColorSerializerRefD();
        brush.setColorBlend(colorBlend);
        deserializeTransformBase(brush, reader);
        return brush;
    }

    /**
     * Fields are read into locals in write order. The brush is built only after the whole path
     * block, up to the center point, has been read.
     */
    private PenSerializerRef deserializePathGradientBrush(DataReader reader) {
        Color2 centerColor = TypeHelper.<Color2>cast(SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).read(reader), Color2.class).createCopy();
        Color2[] surroundColors = TypeHelper.<Color2[]>castArray(SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class)).read(reader), Color2[].class);
        Blend blend = deserializeBlend(reader);

        PointF2[] points = TypeHelper.<PointF2[]>castArray(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class);
        GraphicsPath path = (GraphicsPath)SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).read(reader);
        ObjectSerializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        PointF2 focusPoint = TypeHelper.<PointF2>cast(pointSerializer.read(reader), PointF2.class).copy();
        PointF2 centerPoint = TypeHelper.<PointF2>cast(pointSerializer.read(reader), PointF2.class).copy();

        // Picks the constructor. A non-null point array wins, and the path is used only when
        // points is null. For example, a record carrying both a point array and a path rebuilds
        // from the points, and the path just read is not used.
        PenSerializerRef brush = points != null ? new PenSerializerRef(points) : new PenSerializerRef(path);
        brush.setCenterPoint(centerPoint.copy());
        brush.setFocusPoint(focusPoint.copy());
        brush.setCenterColor(centerColor.createCopy());
        // A null surround array leaves setSurroundColors uncalled.
        if (surroundColors != null) {
            brush.setSurroundColors(surroundColors);
        }

        // A null Blend from a false flag is passed to setBlend as is.
        brush.setBlend(blend);
        deserializeWrapBase(brush, reader);
        return brush;
    }

    private BrushSerializerRef deserializeTextureBrush(DataReader reader) {
        ColorBlend colorBlend = deserializeColorBlend(reader);

        PointF2[] points = TypeHelper.<PointF2[]>castArray(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class);
        GraphicsPath path = (GraphicsPath)SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).read(reader);
        ObjectSerializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        PointF2 focusPoint = TypeHelper.<PointF2>cast(pointSerializer.read(reader), PointF2.class).copy();
        PointF2 centerPoint = TypeHelper.<PointF2>cast(pointSerializer.read(reader), PointF2.class).copy();

        // Applies the same rule as deserializePathGradientBrush: points when non-null, otherwise
        // path.
        BrushSerializerRef brush = points != null ? new BrushSerializerRef(points) : new BrushSerializerRef(path);
        brush.setCenterPoint(centerPoint.copy());
        brush.setFocusPoint(focusPoint.copy());
        // The ColorBlend was read first because serializeTextureBrush writes it ahead of the path
        // block.
        brush.setColorBlend(colorBlend);

        deserializeWrapBase(brush, reader);
        return brush;
    }

    private ImageSerializerRef deserializeShapeEffect(DataReader reader) {
        // Image and value type are cast directly, so a null from their serializers reaches the
        // constructor as null.
        Image3 image = (Image3)SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).read(reader);
        ValueTypeX valueType = (ValueTypeX)SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).read(reader);
        RectangleF2 rect = TypeHelper.<RectangleF2>cast(SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader), RectangleF2.class).getValue();

        ImageSerializerRef brush = new ImageSerializerRef(image, rect.getValue(), valueType);
        deserializeWrapBase(brush, reader);
        return brush;
    }

    /**
     * Reads the transform block in serializeTransformBase order, then continues with the wrap
     * block.
     */
    private void deserializeTransformBase(TransformBrushRef brush, DataReader reader) {
        brush.setRectangle(TypeHelper.<RectangleF2>cast(SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader), RectangleF2.class));
        brush.setAngle(reader.readFloat());
        brush.setGammaCorrected(reader.readBoolean());
        brush.setGammaCorrection(reader.readBoolean());
        deserializeWrapBase(brush, reader);
    }

    /**
     * Wrap mode is applied first and opacity last. A null matrix leaves setMatrix uncalled.
     */
    private void deserializeWrapBase(WrapBrushRef brush, DataReader reader) {
        brush.setWrapMode(reader.readInt());
        Matrix2 matrix = (Matrix2)SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class)).read(reader);
        if (matrix != null) {
            brush.setMatrix(matrix);
        }
        // Reading opacity here finishes every wrap-based record, leaving the reader at the next
        // object.
        deserializeOpacity(brush, reader);
    }

    private void deserializeOpacity(PenRef opacityHolder, DataReader reader) {
        opacityHolder.setOpacity(reader.readFloat());
    }

    /**
     * A false flag returns null without reading further input. Otherwise factors then positions
     * are read, matching serializeBlend.
     */
    private Blend deserializeBlend(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        float[] factors = TypeHelper.<float[]>castArray(serializer.read(reader), float[].class);
        float[] positions = TypeHelper.<float[]>castArray(serializer.read(reader), float[].class);

        Blend blend = new Blend();
        blend.setFactors(factors);
        blend.setPositions(positions);
        return blend;
    }

    /**
     * A false flag returns null. Otherwise the colors array then the positions array are read,
     * matching serializeColorBlend.
     */
    private ColorBlend deserializeColorBlend(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Color2[] colors = TypeHelper.<Color2[]>castArray(SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class)).read(reader), Color2[].class);
        float[] positions = TypeHelper.<float[]>castArray(SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class)).read(reader), float[].class);

        ColorBlend colorBlend = new ColorBlend();
        colorBlend.setColors(colors);
        colorBlend.setPositions(positions);
        return colorBlend;
    }
}
