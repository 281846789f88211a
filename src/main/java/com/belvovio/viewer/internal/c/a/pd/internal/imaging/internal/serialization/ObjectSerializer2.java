/*
 * Converts drawing-effect and renderer objects to and from a binary stream through a BinaryWriter
 * and BinaryReader. Each record starts with a presence flag and the runtime type name, followed by
 * the fields of that type. The fields come from a chain of private overloads: each overload writes
 * its own fields, then hands off to a TransformEffect or BitmapEffect layer, and every record ends
 * with the shared ImageEffect layer. The read methods consume the same fields in the same order.
 * Any change to the field order on one side must be mirrored on the other, or every later field is
 * read at the wrong offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectHelper;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.BitmapEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.BlurEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClearEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipRecord;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ColorMatrixEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ConvolutionEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.CropEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawClosedCurveEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledAndClippedEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.EllipseRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillEllipseEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillRectangleEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ImageEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ImageEffectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ImageRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LevelsEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LineRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.MaskEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.OffsetShadowEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PaletteEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PathRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PolygonRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.RectRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.StrokeRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.TextRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.TransformEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;

/**
 * Serializer that dispatches on the exact runtime type descriptor. It keeps no state, so one
 * instance can serve any number of serialize and deserialize calls.
 */
public class ObjectSerializer2 implements Serializer {

    /**
     * Writes a presence flag and the type name, then picks a writeRecord chain by comparing the
     * object's descriptor with ==. For example, a LineRenderer is written as: true, its type name,
     * start point, end point, pen, fill mode, blend mode, offset X, offset Y, source, transform.
     */
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        // The flag lets deserialize return null after reading one boolean, so a null object costs
        // one boolean and no type name.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        // The type name is written first so that deserialize can create the matching instance.
        TypeDescriptor objType = ObjectUtils.getType(obj);
        // deserialize passes this string to TypeDescriptor.getType and compares the result with
        // ==, so it has to resolve back to the same descriptor instance TypeHelper.getType returns
        // for that class.
        writer.writeString(objType.describe());

        // ClearEffect has no writer of its own: the cast sends it through the PathRenderer layout,
        // which is a Color2 value followed by the ImageEffect fields.
        if (objType == TypeHelper.getType(ClearEffect.class))
            writeRecord((PathRenderer) obj, writer);
        else if (objType == TypeHelper.getType(BlurEffect.class))
            writeStyledRecord((BlurEffect) obj, writer);
        else if (objType == TypeHelper.getType(ColorMatrixEffect.class)) {
            writeRecord((ColorMatrixEffect) obj, writer);
        } else if (objType == TypeHelper.getType(ConvolutionEffect.class) || objType == TypeHelper.getType(DrawClosedCurveEffect.class)) {
            writeRecord((ConvolutionEffect) obj, writer);
        } else if (objType == TypeHelper.getType(CropEffect.class)) {
            writeRecord((CropEffect) obj, writer);
        } else if (objType == TypeHelper.getType(ClipEffect.class) || objType == TypeHelper.getType(DrawImageUnscaledEffect.class) || objType == TypeHelper.getType(DrawImageUnscaledAndClippedEffect.class)) {
            writeRecord((ClipEffect) obj, writer);
        } else if (objType == TypeHelper.getType(StrokeRenderer.class)) {
            writeRecord((StrokeRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(LineRenderer.class)) {
            writeRecord((LineRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(ImageRenderer.class)) {
            writeRecord((ImageRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(EllipseRenderer.class)) {
            writeRecord((EllipseRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(PolygonRenderer.class)) {
            writeRecord((PolygonRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(RectRenderer.class)) {
            writeRecord((RectRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(TextRenderer.class) || objType == TypeHelper.getType(ImageEffectRenderer.class)) {
            writeRecord((TextRenderer) obj, writer);
        } else if (objType == TypeHelper.getType(LevelsEffect.class)) {
            writeRecord((LevelsEffect) obj, writer);
        } else if (objType == TypeHelper.getType(FillEllipseEffect.class)) {
            writeRecord((FillEllipseEffect) obj, writer);
        } else if (objType == TypeHelper.getType(MaskEffect.class)) {
            writeRecord((MaskEffect) obj, writer);
        } else if (objType == TypeHelper.getType(OffsetShadowEffect.class)) {
            writeRecord((OffsetShadowEffect) obj, writer);
        } else if (objType == TypeHelper.getType(PaletteEffect.class)) {
            writeRecord((PaletteEffect) obj, writer);
        } else if (objType == TypeHelper.getType(FillRectangleEffect.class)) {
            writeRecord((FillRectangleEffect) obj, writer);
        } else if (objType == TypeHelper.getType(ClipRecord.class)) {
            writeRecord((ClipRecord) obj, writer);
        } else {
            throw new NotSupportedException(
                    StringUtils.format(
                            "The {0} does not supported serialize operation for objects with type {1}.",
                            new Object[]{ObjectUtils.getType(this).getFullName(),
                            objType.getFullName()}));
        }
    }

    /**
     * Reads the presence flag and type name, creates a fresh instance with the matching
     * no-argument constructor, and fills it with readRecord. The overload is chosen at compile
     * time from the static type of result. So the declared type in each branch decides which field
     * layout is consumed, and it has to match what serialize wrote for that type.
     */
    @Override
    public final Object deserialize(BinaryReader reader) {
        // A false flag means serialize wrote nothing more for this object, so the reader is left
        // positioned at the next record.
        if (!reader.readBoolean())
            return null;

        // The name read here is the string serialize produced with describe(). The branches below
        // match it by reference, as serialize does.
        TypeDescriptor objType = TypeDescriptor.getType(reader.readString());

        // Each branch builds a new object, reads its fields in place, and returns it. Adding a
        // type therefore needs a branch here, a branch in serialize, and a matching pair of
        // overloads.
        if (objType == TypeHelper.getType(ClearEffect.class)) {
            ClearEffect result = new ClearEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(BlurEffect.class)) {
            BlurEffect result = new BlurEffect();

            readStyledRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ColorMatrixEffect.class)) {
            ColorMatrixEffect result = new ColorMatrixEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(DrawClosedCurveEffect.class)) {
            DrawClosedCurveEffect result = new DrawClosedCurveEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ConvolutionEffect.class)) {
            ConvolutionEffect result = new ConvolutionEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(CropEffect.class)) {
            CropEffect result = new CropEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ClipEffect.class)) {
            ClipEffect result = new ClipEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(StrokeRenderer.class)) {
            StrokeRenderer result = new StrokeRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(DrawImageUnscaledEffect.class)) {
            DrawImageUnscaledEffect result = new DrawImageUnscaledEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(DrawImageUnscaledAndClippedEffect.class)) {
            DrawImageUnscaledAndClippedEffect result = new DrawImageUnscaledAndClippedEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(LineRenderer.class)) {
            LineRenderer result = new LineRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ImageRenderer.class)) {
            ImageRenderer result = new ImageRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(EllipseRenderer.class)) {
            EllipseRenderer result = new EllipseRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(PolygonRenderer.class)) {
            PolygonRenderer result = new PolygonRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(RectRenderer.class)) {
            RectRenderer result = new RectRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(TextRenderer.class)) {
            TextRenderer result = new TextRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ImageEffectRenderer.class)) {
            ImageEffectRenderer result = new ImageEffectRenderer();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(LevelsEffect.class)) {
            LevelsEffect result = new LevelsEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(FillEllipseEffect.class)) {
            FillEllipseEffect result = new FillEllipseEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(MaskEffect.class)) {
            MaskEffect result = new MaskEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(OffsetShadowEffect.class)) {
            OffsetShadowEffect result = new OffsetShadowEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(PaletteEffect.class)) {
            PaletteEffect result = new PaletteEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(FillRectangleEffect.class)) {
            FillRectangleEffect result = new FillRectangleEffect();

            readRecord(result, reader);

            return result;
        } else if (objType == TypeHelper.getType(ClipRecord.class)) {
            ClipRecord result = new ClipRecord();

            readRecord(result, reader);

            return result;
        } else {
            throw new NotSupportedException(
                    StringUtils.format(
                            "The {0} does not supported deserialize operation for objects with type {1}.",
                            new Object[]{ObjectUtils.getType(this).getFullName(),
                            objType.getFullName()}));
        }
    }

    /**
     * Writes bounds, then blur X and blur Y as single-precision floats, then the TransformEffect
     * layer. For example, bounds followed by 2.0 and 3.0 is read back by readStyledRecord as blurX
     * 2.0 and blurY 3.0, in that order.
     */
    private void writeStyledRecord(BlurEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getBounds().Clone(), writer);
        writer.writeSingle(obj.getBlurX());
        writer.writeSingle(obj.getBlurY());

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * One PointF2 serializer is fetched once and reused for all four rows. The rows are written A
     * to D, which is the order readRecord sets them back.
     */
    private void writeRecord(ColorMatrixEffect obj, BinaryWriter writer) {
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        pointSerializer.serialize(obj.getRowA().Clone(), writer);
        pointSerializer.serialize(obj.getRowB().Clone(), writer);
        pointSerializer.serialize(obj.getRowC().Clone(), writer);
        pointSerializer.serialize(obj.getRowD().Clone(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The kernel goes through the PointF2[] serializer, followed by the strength as a single
     * float.
     */
    private void writeRecord(ConvolutionEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(obj.getKernel(), writer);
        writer.writeSingle(obj.getStrength());

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The crop area is the only field of its own before the TransformEffect layer.
     */
    private void writeRecord(CropEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getArea().Clone(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The rectangle is written before the shared TransformEffect and ImageEffect fields.
     */
    private void writeRecord(RectRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getRectangle().Clone(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The clip path uses the ImageAttributes2 serializer and the image uses the FloatValue
     * serializer. The read side casts the results back to those types, so the serializer chosen
     * here decides what comes back. After this the code goes straight to the ImageEffect layer,
     * skipping any pen or brush.
     */
    private void writeRecord(ClipEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).serialize(obj.getClipPath(), writer);

        // Opacity is an int32 and readRecord reads it with readInt32. Changing it to a float on
        // one side only would shift every later field.
        writer.writeInt32(obj.getOpacity());
        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class));
        rectSerializer.serialize(obj.getInnerBounds().Clone(), writer);
        rectSerializer.serialize(obj.getOuterBounds().Clone(), writer);

        SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).serialize(obj.getImage(), writer);

        writeRecord((ImageEffect) obj, writer);
    }

    /**
     * Order is pen, stroke width, bounds, points, brush, then the ImageEffect layer. The pen uses
     * the ImageAttributes2 serializer and the brush uses the FloatValue serializer, exactly as
     * readRecord expects.
     */
    private void writeRecord(StrokeRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).serialize(obj.getPen(), writer);
        writer.writeInt32(obj.getStrokeWidth());
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getBounds().Clone(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(obj.getPoints(), writer);

        SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).serialize(obj.getBrush(), writer);

        writeRecord((ImageEffect) obj, writer);
    }

    /**
     * Writes location, font, format, and text, then the BitmapEffect layer, so a text record
     * carries a brush rather than a pen.
     */
    private void writeRecord(TextRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getLocation().Clone(), writer);

        SerializerFactory.getSerializer(TypeHelper.getType(Font2.class)).serialize(obj.getFont(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(StringFormat2.class)).serialize(obj.getFormat(), writer);
        // The text goes through the serializer registered for String, not writer.writeString, so
        // it is encoded the way that serializer defines.
        SerializerFactory.getSerializer(TypeHelper.getType(String.class)).serialize(obj.getText(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * Start point, then end point, then the TransformEffect pen, then the six ImageEffect fields.
     */
    private void writeRecord(LineRenderer obj, BinaryWriter writer) {
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        pointSerializer.serialize(obj.getStartPoint().Clone(), writer);
        pointSerializer.serialize(obj.getEndPoint().Clone(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The image uses the GraphicsPath serializer, and readRecord casts the result back to
     * GraphicsPath.
     */
    private void writeRecord(ImageRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).serialize(obj.getImage(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The center uses the RectangleF2 serializer, followed by the X and Y radii as single floats.
     */
    private void writeRecord(EllipseRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getCenter().Clone(), writer);
        writer.writeSingle(obj.getRadiusX());
        writer.writeSingle(obj.getRadiusY());

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The vertices use the PointF2[] serializer and are the only field before the TransformEffect
     * layer.
     */
    private void writeRecord(PolygonRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(obj.getVertices(), writer);

        writeRecord((TransformEffect) obj, writer);
    }

    /**
     * The bounds are written before the BitmapEffect layer, which adds the brush and then the
     * ImageEffect fields.
     */
    private void writeRecord(FillEllipseEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getBounds().Clone(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The rectangle is written before the BitmapEffect layer.
     */
    private void writeRecord(FillRectangleEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getRectangle().Clone(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The level count is written as its own int32 before the palette array, apart from the array's
     * own contents. The threshold float follows. The reader restores all three in this order.
     */
    private void writeRecord(LevelsEffect obj, BinaryWriter writer) {
        writer.writeInt32(obj.getLevelCount());
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(obj.getPalette(), writer);
        writer.writeSingle(obj.getThreshold());

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The mask uses the GraphicsPath serializer before the BitmapEffect layer.
     */
    private void writeRecord(MaskEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).serialize(obj.getMask(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * Same shape as the ellipse writer, bounds then two radius floats, but it continues into the
     * BitmapEffect layer, not the TransformEffect layer.
     */
    private void writeRecord(OffsetShadowEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).serialize(obj.getBounds().Clone(), writer);
        writer.writeSingle(obj.getRadiusX());
        writer.writeSingle(obj.getRadiusY());

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The clip source uses the ImageSource serializer. The ImageEffect layer later writes a second
     * ImageSource for the source field, so a ClipRecord carries two of them in sequence.
     */
    private void writeRecord(ClipRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(ImageSource.class)).serialize(obj.getClipSource(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The color count is written as an int32 ahead of the PointF2[] colors array, and readRecord
     * reads both back in that order.
     */
    private void writeRecord(PaletteEffect obj, BinaryWriter writer) {
        writer.writeInt32(obj.getColorCount());
        SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).serialize(obj.getColors(), writer);

        writeRecord((BitmapEffect) obj, writer);
    }

    /**
     * The clip bounds use the Color2 serializer, and readRecord casts the result back to Color2.
     * The layout continues directly into ImageEffect.
     */
    private void writeRecord(PathRenderer obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(Color2.class)).serialize(obj.getClipBounds().Clone(), writer);

        writeRecord((ImageEffect) obj, writer);
    }

    /**
     * Middle layer for the pen-based types: the pen is written before the common ImageEffect
     * fields.
     */
    private void writeRecord(TransformEffect obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getType(Pen.class)).serialize(obj.getPen(), writer);

        writeRecord((ImageEffect) obj, writer);
    }

    /**
     * Middle layer for the brush-based types. The brush goes through ObjectHelper.writeValue with
     * Brush2 as the declared type, and readRecord reads it with ObjectHelper.readValue using the
     * same declared type.
     */
    private void writeRecord(BitmapEffect obj, BinaryWriter writer) {
        ObjectHelper.writeValue(obj.getBrush(), TypeHelper.getType(Brush2.class), writer);

        writeRecord((ImageEffect) obj, writer);
    }

    /**
     * Last layer of every record. It writes four int32 values (fill mode, blend mode, offset X,
     * offset Y), then the source and the transform. Any field added here changes the tail of every
     * supported type.
     */
    private void writeRecord(ImageEffect obj, BinaryWriter writer) {
        writer.writeInt32(obj.getFillMode());
        writer.writeInt32(obj.getBlendMode());
        writer.writeInt32(obj.getOffsetX());
        writer.writeInt32(obj.getOffsetY());
        SerializerFactory.getSerializer(TypeHelper.getType(ImageSource.class)).serialize(obj.getSource(), writer);
        SerializerFactory.getSerializer(TypeHelper.getType(Matrix2.class)).serialize(obj.getTransform(), writer);
    }

    /**
     * Mirrors writeStyledRecord: bounds, then blur X and blur Y, then the TransformEffect layer.
     * Reading the two floats in the other order would swap them without any error.
     */
    private void readStyledRecord(BlurEffect obj, BinaryReader reader) {
        // TypeHelper.cast turns the untyped result of deserialize into a RectangleF2 before Clone
        // is called on it.
        obj.setBounds(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());
        obj.setBlurX(reader.readFloat());
        obj.setBlurY(reader.readFloat());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the four rows in the order A, B, C, D, using one PointF2 serializer.
     */
    private void readRecord(ColorMatrixEffect obj, BinaryReader reader) {
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        obj.setRowA(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());
        obj.setRowB(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());
        obj.setRowC(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());
        obj.setRowD(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());

        readRecord((TransformEffect) obj, reader);
    }

    private void readRecord(ConvolutionEffect obj, BinaryReader reader) {
        // The PointF2[] serializer returns an untyped object, so castArray turns it into PointF2[]
        // before the setter. The strength float follows.
        obj.setKernel((PointF2[]) TypeHelper.castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class));
        obj.setStrength(reader.readFloat());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the crop area, then the TransformEffect layer.
     */
    private void readRecord(CropEffect obj, BinaryReader reader) {
        obj.setArea(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the rectangle, then the TransformEffect layer.
     */
    private void readRecord(RectRenderer obj, BinaryReader reader) {
        obj.setRectangle(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads in the same order as the ClipEffect writer: clip path, opacity, inner bounds, outer
     * bounds, image, then the ImageEffect layer.
     */
    private void readRecord(ClipEffect obj, BinaryReader reader) {
        obj.setClipPath((ImageAttributes2) SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).deserialize(reader));

        obj.setOpacity(reader.readInt32());
        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class));
        obj.setInnerBounds(TypeHelper.cast(rectSerializer.deserialize(reader), RectangleF2.class).Clone());
        obj.setOuterBounds(TypeHelper.cast(rectSerializer.deserialize(reader), RectangleF2.class).Clone());

        obj.setImage((FloatValue) SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).deserialize(reader));

        readRecord((ImageEffect) obj, reader);
    }

    /**
     * Reads pen, stroke width, bounds, points, and brush, matching the StrokeRenderer writer field
     * for field.
     */
    private void readRecord(StrokeRenderer obj, BinaryReader reader) {
        obj.setPen((ImageAttributes2) SerializerFactory.getSerializer(TypeHelper.getType(ImageAttributes2.class)).deserialize(reader));
        obj.setStrokeWidth(reader.readInt32());
        obj.setBounds(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());
        obj.setPoints((PointF2[]) TypeHelper.castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class));
        obj.setBrush((FloatValue) SerializerFactory.getSerializer(TypeHelper.getType(FloatValue.class)).deserialize(reader));

        readRecord((ImageEffect) obj, reader);
    }

    /**
     * Reads location, font, format, and text, then the BitmapEffect layer, so the brush is read
     * before the ImageEffect fields.
     */
    private void readRecord(TextRenderer obj, BinaryReader reader) {
        obj.setLocation(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());

        obj.setFont((Font2) SerializerFactory.getSerializer(TypeHelper.getType(Font2.class)).deserialize(reader));
        obj.setFormat((StringFormat2) SerializerFactory.getSerializer(TypeHelper.getType(StringFormat2.class)).deserialize(reader));
        obj.setText((String) SerializerFactory.getSerializer(TypeHelper.getType(String.class)).deserialize(reader));

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads the start point, then the end point, then the TransformEffect layer.
     */
    private void readRecord(LineRenderer obj, BinaryReader reader) {
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.getType(PointF2.class));
        obj.setStartPoint(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());
        obj.setEndPoint(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class).Clone());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the image with the GraphicsPath serializer, then the TransformEffect layer.
     */
    private void readRecord(ImageRenderer obj, BinaryReader reader) {
        obj.setImage((GraphicsPath) SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).deserialize(reader));

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the center, then the X and Y radii as floats, then the TransformEffect layer.
     */
    private void readRecord(EllipseRenderer obj, BinaryReader reader) {
        obj.setCenter(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());
        obj.setRadiusX(reader.readFloat());
        obj.setRadiusY(reader.readFloat());

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the vertices array, then the TransformEffect layer.
     */
    private void readRecord(PolygonRenderer obj, BinaryReader reader) {
        obj.setVertices((PointF2[]) TypeHelper.castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class));

        readRecord((TransformEffect) obj, reader);
    }

    /**
     * Reads the bounds, then the BitmapEffect layer.
     */
    private void readRecord(FillEllipseEffect obj, BinaryReader reader) {
        obj.setBounds(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads the rectangle, then the BitmapEffect layer.
     */
    private void readRecord(FillRectangleEffect obj, BinaryReader reader) {
        obj.setRectangle(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Restores the level count separately from the palette, so the two are not checked against
     * each other. A count of 4 with a palette of 3 points comes back exactly as written.
     */
    private void readRecord(LevelsEffect obj, BinaryReader reader) {
        obj.setLevelCount(reader.readInt32());
        obj.setPalette((PointF2[]) TypeHelper.castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class));
        obj.setThreshold(reader.readFloat());

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads the mask, then the BitmapEffect layer.
     */
    private void readRecord(MaskEffect obj, BinaryReader reader) {
        obj.setMask((GraphicsPath) SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class)).deserialize(reader));

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads bounds and two radius floats, then the BitmapEffect layer, as the OffsetShadowEffect
     * writer laid them out.
     */
    private void readRecord(OffsetShadowEffect obj, BinaryReader reader) {
        obj.setBounds(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(RectangleF2.class)).deserialize(reader), RectangleF2.class).Clone());
        obj.setRadiusX(reader.readFloat());
        obj.setRadiusY(reader.readFloat());

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads the clip source first. The ImageEffect layer reached through BitmapEffect then reads
     * the second ImageSource as the effect's source.
     */
    private void readRecord(ClipRecord obj, BinaryReader reader) {
        obj.setClipSource((ImageSource) SerializerFactory.getSerializer(TypeHelper.getType(ImageSource.class)).deserialize(reader));

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Restores the color count before the colors array, in writer order, with no check between
     * them.
     */
    private void readRecord(PaletteEffect obj, BinaryReader reader) {
        obj.setColorCount(reader.readInt32());
        obj.setColors((PointF2[]) TypeHelper.castArray(SerializerFactory.getSerializer(TypeHelper.getType(PointF2[].class)).deserialize(reader), PointF2[].class));

        readRecord((BitmapEffect) obj, reader);
    }

    /**
     * Reads the clip bounds with the Color2 serializer, then the ImageEffect layer directly.
     */
    private void readRecord(PathRenderer obj, BinaryReader reader) {
        obj.setClipBounds(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.getType(Color2.class)).deserialize(reader), Color2.class).Clone());

        readRecord((ImageEffect) obj, reader);
    }

    /**
     * Reads the pen for the TransformEffect-based types before the common fields.
     */
    private void readRecord(TransformEffect obj, BinaryReader reader) {
        obj.setPen((Pen) SerializerFactory.getSerializer(TypeHelper.getType(Pen.class)).deserialize(reader));

        readRecord((ImageEffect) obj, reader);
    }

    /**
     * Reads the brush with ObjectHelper.readValue and the same Brush2 declared type the writer
     * used, then the common fields.
     */
    private void readRecord(BitmapEffect obj, BinaryReader reader) {
        obj.setBrush((Brush2) ObjectHelper.readValue(TypeHelper.getType(Brush2.class), reader));

        readRecord((ImageEffect) obj, reader);
    }

    /**
     * Reads the last fields of every record: four int32 values, then the source and the transform.
     * Once this returns, the reader sits at the start of whatever follows the record.
     */
    private void readRecord(ImageEffect obj, BinaryReader reader) {
        obj.setFillMode(reader.readInt32());
        obj.setBlendMode(reader.readInt32());
        obj.setOffsetX(reader.readInt32());
        obj.setOffsetY(reader.readInt32());
        obj.setSource((ImageSource) SerializerFactory.getSerializer(TypeHelper.getType(ImageSource.class)).deserialize(reader));
        obj.setTransform((Matrix2) SerializerFactory.getSerializer(TypeHelper.getType(Matrix2.class)).deserialize(reader));
    }
}
