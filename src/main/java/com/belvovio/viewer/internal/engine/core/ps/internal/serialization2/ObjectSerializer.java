/*
 * Serializes a fixed set of drawing operation and effect objects to a DataWriter stream and reads
 * them back. write emits a presence flag and the runtime type's display string, then branches on
 * the exact type to a private writeFields overload. read consumes the flag and type string, builds
 * the matching class with its no-argument constructor, and fills it through the mirroring
 * readFields overload. Each overload handles its own fields and then delegates through a cast to a
 * base-type overload, ending in the BaseEffect fields. Nothing in this class writes field names or
 * markers, so each writer and its reader must step through fields in exactly the same order.
 */
package com.belvovio.viewer.internal.engine.core.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.drawing7.Pen;
import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.drawing7.ValueTypeX;
import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.engine.core.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.engine.core.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ArrayValueOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ArrayWidthOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.BaseEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.BrushEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ColorMatrixEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.DefaultArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.FillRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.GradientEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageSourceEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.MatrixEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.OffsetOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PatternEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PointArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PointPairOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PositionedDrawOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.QuadPointOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ResourceDrawOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SimpleStateOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SingleStateOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SizedOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.StateDrawOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.StrokeRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextFallbackOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TranslateEffect;
import com.belvovio.viewer.internal.engine.core.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;

/**
 * Implements the serialization package's ObjectSerializer interface under the same simple name, so
 * inside this class that interface is written fully qualified.
 */
public class ObjectSerializer implements com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer {
    /**
     * Writes a presence flag first, and for a non-null object also the type display string and the
     * type's fields. Example: a PositionedDrawOperation becomes true, its type string, the matrix
     * via the RectangleF2 serializer, X and Y as singles, the brush via the Pen serializer, and
     * then the BaseEffect tail. That tail is four Int32 values, the clip region and the transform
     * matrix.
     */
    @Override
    public final void write(Object obj, DataWriter writer) {
        // The flag is written even for null, so read can always consume exactly one boolean before
        // deciding whether anything follows.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // The runtime type decides the layout. Each branch compares with ==, so only the exact
        // listed classes are accepted, and an unlisted subclass of a listed class reaches the
        // exception.
        ClrType type = ObjectUtil.getType(obj);
        writer.writeString(type.toDisplayString());
        // Subtypes that add no fields of their own are written through their base type's layout.
        if (type == TypeHelper.typeOf(SimpleStateOperation.class)) {
            // Java picks the overload from the argument's static type, so this cast is what
            // selects the StateDrawOperation layout; read casts the same way, which keeps the
            // stream aligned.
            writeFields((StateDrawOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(PositionedDrawOperation.class)) {
            writeFields((PositionedDrawOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(QuadPointOperation.class)) {
            writeFields((QuadPointOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(ArrayWidthOperation.class)) {
            writeFields((ArrayWidthOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(DefaultArrayOperation.class)) {
            // DefaultArrayOperation shares the ArrayWidthOperation layout: points, width, pen
            // brush and base fields.
            writeFields((ArrayWidthOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(SingleStateOperation.class)) {
            writeFields((SingleStateOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(ClippedRegionOperation.class)) {
            writeFields((ClippedRegionOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(ClippedArrayOperation.class)) {
            writeFields((ClippedArrayOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(FillRegionOperation.class)) {
            // Fill and stroke region operations both use the ClippedRegionOperation layout, and
            // read uses the same layout for them.
            writeFields((ClippedRegionOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(StrokeRegionOperation.class)) {
            writeFields((ClippedRegionOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(PointPairOperation.class)) {
            writeFields((PointPairOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(ImageOperation.class)) {
            writeFields((ImageOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(OffsetOperation.class)) {
            writeFields((OffsetOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(PointArrayOperation.class)) {
            writeFields((PointArrayOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(SizedOperation.class)) {
            writeFields((SizedOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(TextOperation.class)) {
            writeFields((TextOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(TextFallbackOperation.class)) {
            // TextFallbackOperation is stored exactly like TextOperation; only the type string
            // written earlier tells the two apart on read.
            writeFields((TextOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(ArrayValueOperation.class)) {
            writeFields((ArrayValueOperation) obj, writer);
        } else if (type == TypeHelper.typeOf(MatrixEffect.class)) {
            writeFields((MatrixEffect) obj, writer);
        } else if (type == TypeHelper.typeOf(ImageSourceEffect.class)) {
            writeFields((ImageSourceEffect) obj, writer);
        } else if (type == TypeHelper.typeOf(TranslateEffect.class)) {
            writeFields((TranslateEffect) obj, writer);
        } else if (type == TypeHelper.typeOf(GradientEffect.class)) {
            writeFields((GradientEffect) obj, writer);
        } else if (type == TypeHelper.typeOf(ColorMatrixEffect.class)) {
            writeFields((ColorMatrixEffect) obj, writer);
        } else if (type == TypeHelper.typeOf(PatternEffect.class)) {
            writeFields((PatternEffect) obj, writer);
        } else {
            // Any other type fails before its fields are written, but after the flag and type
            // string have already gone to the writer, so the stream holds a partial record when
            // this is thrown.
            throw new NotSupportedException(StringFormatter.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtil.getType(this).getName(), type.getName()}));
        }
    }

    /**
     * Returns null when the leading flag is false; otherwise it resolves the type name, creates a
     * fresh instance and fills it from the stream. The branch order differs from write, but each
     * branch tests one exact type, so order does not change which branch runs.
     */
    @Override
    public final Object read(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // The display string is resolved back with ClrType.getType. The result must be the very
        // ClrType object that TypeHelper.typeOf returns for the class, because the branches
        // compare with ==; otherwise no branch matches and the exception is thrown.
        ClrType type = ClrType.getType(reader.readString());
        if (type == TypeHelper.typeOf(SimpleStateOperation.class)) {
            SimpleStateOperation draw = new SimpleStateOperation();
            // The cast picks the StateDrawOperation reader, matching the cast write uses for
            // SimpleStateOperation.
            readFields((StateDrawOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(PositionedDrawOperation.class)) {
            PositionedDrawOperation draw = new PositionedDrawOperation();
            readFields((PositionedDrawOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(QuadPointOperation.class)) {
            QuadPointOperation draw = new QuadPointOperation();
            readFields((QuadPointOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(DefaultArrayOperation.class)) {
            DefaultArrayOperation draw = new DefaultArrayOperation();
            // Read with the ArrayWidthOperation layout, the same one write uses for this type.
            readFields((ArrayWidthOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ArrayWidthOperation.class)) {
            ArrayWidthOperation draw = new ArrayWidthOperation();
            readFields((ArrayWidthOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(SingleStateOperation.class)) {
            SingleStateOperation draw = new SingleStateOperation();
            readFields(draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ClippedRegionOperation.class)) {
            ClippedRegionOperation draw = new ClippedRegionOperation();
            readFields((ClippedRegionOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ClippedArrayOperation.class)) {
            ClippedArrayOperation draw = new ClippedArrayOperation();
            readFields((ClippedArrayOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(FillRegionOperation.class)) {
            FillRegionOperation draw = new FillRegionOperation();
            // Fill and stroke region operations are read through the ClippedRegionOperation
            // overload, matching write.
            readFields((ClippedRegionOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(StrokeRegionOperation.class)) {
            StrokeRegionOperation draw = new StrokeRegionOperation();
            readFields((ClippedRegionOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(PointPairOperation.class)) {
            PointPairOperation draw = new PointPairOperation();
            readFields((PointPairOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ImageOperation.class)) {
            ImageOperation draw = new ImageOperation();
            readFields((ImageOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(OffsetOperation.class)) {
            OffsetOperation draw = new OffsetOperation();
            readFields((OffsetOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(PointArrayOperation.class)) {
            PointArrayOperation draw = new PointArrayOperation();
            readFields((PointArrayOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(SizedOperation.class)) {
            SizedOperation draw = new SizedOperation();
            readFields((SizedOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(TextOperation.class)) {
            TextOperation draw = new TextOperation();
            readFields((TextOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(TextFallbackOperation.class)) {
            TextFallbackOperation draw = new TextFallbackOperation();
            // Same TextOperation layout as in write; the instance's class comes from this branch,
            // not from any field in the stream.
            readFields((TextOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ArrayValueOperation.class)) {
            ArrayValueOperation draw = new ArrayValueOperation();
            readFields((ArrayValueOperation) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(MatrixEffect.class)) {
            MatrixEffect draw = new MatrixEffect();
            readFields((MatrixEffect) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ImageSourceEffect.class)) {
            ImageSourceEffect draw = new ImageSourceEffect();
            readFields((ImageSourceEffect) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(TranslateEffect.class)) {
            TranslateEffect draw = new TranslateEffect();
            readFields((TranslateEffect) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(GradientEffect.class)) {
            GradientEffect draw = new GradientEffect();
            readFields((GradientEffect) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(ColorMatrixEffect.class)) {
            ColorMatrixEffect draw = new ColorMatrixEffect();
            readFields((ColorMatrixEffect) draw, reader);
            return draw;
        }
        if (type == TypeHelper.typeOf(PatternEffect.class)) {
            PatternEffect draw = new PatternEffect();
            readFields((PatternEffect) draw, reader);
            return draw;
        } else {
            // The message names this serializer's type and the unmatched type. By this point the
            // flag and type string have already been consumed from the reader.
            throw new NotSupportedException(StringFormatter.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtil.getType(this).getName(), type.getName()}));
        }
    }

    /**
     * Layout tail for operations whose brush is a Pen: the brush goes through the serializer
     * SerializerFactory returns for Pen, then the BaseEffect fields follow. Subclass overloads
     * call this after their own fields, so the pen always sits just before the shared tail.
     */
    private void writeFields(ResourceDrawOperation obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(Pen.class)).write(obj.getBrush(), writer);
        writeFields((BaseEffect) obj, writer);
    }

    /**
     * Positioned layout: a matrix value written with the RectangleF2 serializer, X and Y as
     * singles, then the Pen brush and base fields. readFields(PositionedDrawOperation) consumes
     * them in this order.
     */
    private void writeFields(PositionedDrawOperation obj, DataWriter writer) {
        // The serializer receives what copy() returns rather than the object the operation holds.
        // Read likewise copies the unboxed value before setting it.
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(obj.getMatrix().copy(), writer);
        writer.writeSingle(obj.getX());
        writer.writeSingle(obj.getY());
        // Without the cast, overload resolution would choose this same method for obj's static
        // type and recurse without end; casting moves one step down the chain.
        writeFields((ResourceDrawOperation) obj, writer);
    }

    /**
     * Four corner points in fixed order (top-left, top-right, bottom-left, bottom-right), all
     * through one PointF2 serializer fetched once. The reader takes them back in the same order;
     * any change in order here would swap corners.
     */
    private void writeFields(QuadPointOperation obj, DataWriter writer) {
        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ser.write(obj.getTopLeft().copy(), writer);
        ser.write(obj.getTopRight().copy(), writer);
        ser.write(obj.getBottomLeft().copy(), writer);
        ser.write(obj.getBottomRight().copy(), writer);
        writeFields((ResourceDrawOperation) obj, writer);
    }

    /**
     * Points array first, then the width as a single, then the Pen brush chain. Both
     * ArrayWidthOperation and DefaultArrayOperation use this layout.
     */
    private void writeFields(ArrayWidthOperation obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(obj.getPoints(), writer);
        writer.writeSingle(obj.getWidth());
        writeFields((ResourceDrawOperation) obj, writer);
    }

    /**
     * Writes one matrix value and then the Pen brush chain, the same stream as SizedOperation;
     * only the type string distinguishes the two.
     */
    private void writeFields(SingleStateOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(op.getMatrix().copy(), writer);
        writeFields((ResourceDrawOperation) op, writer);
    }

    /**
     * One matrix value with the RectangleF2 serializer, then the Pen brush chain.
     */
    private void writeFields(SizedOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(op.getMatrix().copy(), writer);
        writeFields((ResourceDrawOperation) op, writer);
    }

    /**
     * Region layout: clip, stroke width as Int32, start and end matrix values, a brush through the
     * Image3 serializer, then straight to the BaseEffect tail. This chain skips the
     * ResourceDrawOperation step, so no Pen value appears in the stream.
     */
    private void writeFields(ClippedRegionOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).write(op.getClip(), writer);
        writer.writeInt32(op.getStrokeWidth());

        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        // Start is written before end; readFields(ClippedRegionOperation) assigns the first value
        // it reads to the start matrix.
        ser.write(op.getStartMatrix().copy(), writer);
        ser.write(op.getEndMatrix().copy(), writer);

        SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).write(op.getBrush(), writer);
        writeFields((BaseEffect) op, writer);
    }

    /**
     * Same head as the region layout (clip, stroke width), but one matrix and a PointF2 array
     * replace the start and end matrices. The Image3 brush and the BaseEffect tail close the
     * record.
     */
    private void writeFields(ClippedArrayOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).write(op.getClip(), writer);
        writer.writeInt32(op.getStrokeWidth());
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(op.getMatrix().copy(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(op.getPoints(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).write(op.getBrush(), writer);
        writeFields((BaseEffect) op, writer);
    }

    /**
     * Text layout: layout rectangle, font, string format and text, each through the serializer for
     * its type. The BrushEffect chain then adds a PenRef brush before the shared tail.
     */
    private void writeFields(TextOperation obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(obj.getLayoutRectangle().copy(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(Font2.class)).write(obj.getFont(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(StringFormat2.class)).write(obj.getFormat(), writer);
        // The text goes through the factory's String serializer rather than writer.writeString, so
        // read must use the same factory serializer to decode it.
        SerializerFactory.getSerializer(TypeHelper.typeOf(String.class)).write(obj.getText(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * Start point, then end point, through one PointF2 serializer, then the Pen brush chain.
     */
    private void writeFields(PointPairOperation obj, DataWriter writer) {
        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ser.write(obj.getStartPoint().copy(), writer);
        ser.write(obj.getEndPoint().copy(), writer);
        writeFields((ResourceDrawOperation) obj, writer);
    }

    /**
     * The image is written with the serializer registered for GraphicsPath;
     * readFields(ImageOperation) reads it back with that same serializer.
     */
    private void writeFields(ImageOperation obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).write(obj.getImage(), writer);
        writeFields((ResourceDrawOperation) obj, writer);
    }

    /**
     * Same field order as the positioned layout: matrix value, X and Y as singles, then the Pen
     * brush chain.
     */
    private void writeFields(OffsetOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(op.getMatrix().copy(), writer);
        writer.writeSingle(op.getX());
        writer.writeSingle(op.getY());
        writeFields((ResourceDrawOperation) op, writer);
    }

    /**
     * Only the points array comes before the Pen brush chain.
     */
    private void writeFields(PointArrayOperation op, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(op.getPoints(), writer);
        writeFields((ResourceDrawOperation) op, writer);
    }

    /**
     * Effects use the BrushEffect chain: their own fields, then a PenRef brush, then the
     * BaseEffect tail. Here the own field is a single matrix value.
     */
    private void writeFields(MatrixEffect obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(obj.getMatrix().copy(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * The color matrix is written with the RectangleF2 serializer, and read unboxes it as
     * RectangleF2 again.
     */
    private void writeFields(ColorMatrixEffect obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(obj.getColorMatrix().copy(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * Index as Int32, the values array, then scale as a single, in the order
     * readFields(ArrayValueOperation) consumes them.
     */
    private void writeFields(ArrayValueOperation obj, DataWriter writer) {
        writer.writeInt32(obj.getIndex());
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(obj.getValues(), writer);
        writer.writeSingle(obj.getScale());
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * The source goes through the GraphicsPath serializer, then the PenRef brush and base fields.
     */
    private void writeFields(ImageSourceEffect obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).write(obj.getSource(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * Transform value, then the X and Y amounts as singles, then the BrushEffect chain.
     */
    private void writeFields(TranslateEffect obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).write(obj.getTransform().copy(), writer);
        writer.writeSingle(obj.getAmountX());
        writer.writeSingle(obj.getAmountY());
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * The pattern uses the ArrayStorage serializer, the same one the BaseEffect tail uses for the
     * clip region.
     */
    private void writeFields(PatternEffect obj, DataWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.typeOf(ArrayStorage.class)).write(obj.getPattern(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * The count is written as its own Int32 ahead of the stops array and is read back and set
     * separately; nothing here compares it with the array length.
     */
    private void writeFields(GradientEffect obj, DataWriter writer) {
        writer.writeInt32(obj.getCount());
        SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).write(obj.getStops(), writer);
        writeFields((BrushEffect) obj, writer);
    }

    /**
     * State layout: the state value goes through the Color2 serializer, then directly to the
     * BaseEffect tail, with no brush of either kind.
     */
    private void writeFields(StateDrawOperation obj, DataWriter writer) {
        // The createCopy() result is written, not the held state object; read calls createCopy()
        // again before setState.
        SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).write(obj.getState().createCopy(), writer);
        writeFields((BaseEffect) obj, writer);
    }

    /**
     * Reads the Pen brush, then hands off to the BaseEffect reader. A null from the Pen serializer
     * passes the cast and is stored as null.
     */
    private void readFields(ResourceDrawOperation obj, DataReader reader) {
        Pen val = (Pen) SerializerFactory.getSerializer(TypeHelper.typeOf(Pen.class)).read(reader);
        obj.setBrush(val);
        readFields((BaseEffect) obj, reader);
    }

    /**
     * Effect brush step: the brush is passed with PenRef as the declared type to the polymorphic
     * ObjectSerializer's static write, not to a serializer from SerializerFactory. The BaseEffect
     * tail follows.
     */
    private void writeFields(BrushEffect obj, DataWriter writer) {
        com.belvovio.viewer.internal.engine.core.ps.internal.polymorphic.ObjectSerializer.write(obj.getBrush(), TypeHelper.typeOf(PenRef.class), writer);
        writeFields((BaseEffect) obj, writer);
    }

    /**
     * Shared tail that ends every layout: smoothing mode, pixel offset mode, compositing quality
     * and text rendering hint as four Int32 values, then the clip region through the ArrayStorage
     * serializer and the transform through the Matrix2 serializer. readFields(BaseEffect) reads
     * these six values in the same order, so any new field needs a matching read at the same
     * position.
     */
    private void writeFields(BaseEffect obj, DataWriter writer) {
        writer.writeInt32(obj.getSmoothingMode());
        writer.writeInt32(obj.getPixelOffsetMode());
        writer.writeInt32(obj.getCompositingQuality());
        writer.writeInt32(obj.getTextRenderingHint());
        SerializerFactory.getSerializer(TypeHelper.typeOf(ArrayStorage.class)).write(obj.getClipRegion(), writer);
        SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class)).write(obj.getTransformMatrix(), writer);
    }

    /**
     * Reads the Color2 state, unboxes it and stores its createCopy() result, then reads the
     * BaseEffect tail.
     */
    private void readFields(StateDrawOperation obj, DataReader reader) {
        Object state = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class)).read(reader);
        obj.setState(TypeHelper.unbox(state, Color2.class).createCopy());
        readFields((BaseEffect) obj, reader);
    }

    /**
     * Reads the six tail values in write order. Each setter runs as soon as its value is read, so
     * a failure midway leaves the earlier setters applied.
     */
    private void readFields(BaseEffect obj, DataReader reader) {
        obj.setSmoothingMode(reader.readInt32());
        obj.setPixelOffsetMode(reader.readInt32());
        obj.setCompositingQuality(reader.readInt32());
        obj.setTextRenderingHint(reader.readInt32());
        // The ArrayStorage and Matrix2 results are cast directly, so a null from either serializer
        // is stored as null.
        obj.setClipRegion((ArrayStorage) SerializerFactory.getSerializer(TypeHelper.typeOf(ArrayStorage.class)).read(reader));
        obj.setTransformMatrix((Matrix2) SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class)).read(reader));
    }

    /**
     * Reads the PenRef brush through the polymorphic serializer's static read, with PenRef as the
     * expected type, then the tail.
     */
    private void readFields(BrushEffect obj, DataReader reader) {
        obj.setBrush((PenRef) com.belvovio.viewer.internal.engine.core.ps.internal.polymorphic.ObjectSerializer.read(TypeHelper.typeOf(PenRef.class), reader));
        readFields((BaseEffect) obj, reader);
    }

    /**
     * Reads matrix, X and Y in the order writeFields(PositionedDrawOperation) wrote them, then the
     * Pen brush chain.
     */
    private void readFields(PositionedDrawOperation obj, DataReader reader) {
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        // unbox turns the serializer's Object result into a RectangleF2; the operation keeps the
        // copy() of that value.
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        obj.setX(reader.readSingle());
        obj.setY(reader.readSingle());

        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Reads the four corners in write order and stores a copy of each before reading the next.
     */
    private void readFields(QuadPointOperation obj, DataReader reader) {
        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        PointF2 topLeft = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setTopLeft(topLeft.copy());
        PointF2 topRight = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setTopRight(topRight.copy());
        PointF2 bottomLeft = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setBottomLeft(bottomLeft.copy());
        PointF2 bottomRight = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setBottomRight(bottomRight.copy());
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Points are converted with TypeHelper.cast to PointF2[], width is read as a single, then the
     * Pen chain follows. Both ArrayWidthOperation and DefaultArrayOperation instances are filled
     * here.
     */
    private void readFields(ArrayWidthOperation obj, DataReader reader) {
        obj.setPoints(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class));
        obj.setWidth(reader.readSingle());
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * One matrix value, then the Pen chain; the same as the SizedOperation reader, matching their
     * identical write layouts.
     */
    private void readFields(SingleStateOperation obj, DataReader reader) {
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        readFields((ResourceDrawOperation) obj, reader);
    }

    private void readFields(SizedOperation obj, DataReader reader) {
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Reads clip, stroke width, start matrix, end matrix and the Image3 brush, then the BaseEffect
     * tail. The RectangleF2 serializer is fetched once and used for both matrices.
     */
    private void readFields(ClippedRegionOperation obj, DataReader reader) {
        ValueTypeX clip = (ValueTypeX) SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).read(reader);
        obj.setClip(clip);
        obj.setStrokeWidth(reader.readInt32());

        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        Object startMatrix = ser.read(reader);
        obj.setStartMatrix(TypeHelper.unbox(startMatrix, RectangleF2.class).copy());
        Object endMatrix = ser.read(reader);
        obj.setEndMatrix(TypeHelper.unbox(endMatrix, RectangleF2.class).copy());

        // Goes straight to the BaseEffect reader afterwards, as write does, so no Pen value is
        // read for region operations.
        Image3 brush = (Image3) SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).read(reader);
        obj.setBrush(brush);
        readFields((BaseEffect) obj, reader);
    }

    /**
     * Same order as writeFields(ClippedArrayOperation): clip, stroke width, matrix, points, Image3
     * brush, then the tail.
     */
    private void readFields(ClippedArrayOperation obj, DataReader reader) {
        ValueTypeX clip = (ValueTypeX) SerializerFactory.getSerializer(TypeHelper.typeOf(ValueTypeX.class)).read(reader);
        obj.setClip(clip);
        obj.setStrokeWidth(reader.readInt32());
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        obj.setPoints(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class));
        Image3 brush = (Image3) SerializerFactory.getSerializer(TypeHelper.typeOf(Image3.class)).read(reader);
        obj.setBrush(brush);
        readFields((BaseEffect) obj, reader);
    }

    /**
     * Start point, then end point, each copied before it is set, then the Pen chain.
     */
    private void readFields(PointPairOperation obj, DataReader reader) {
        com.belvovio.viewer.internal.engine.core.ps.internal.serialization.ObjectSerializer ser = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        PointF2 startPoint = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setStartPoint(startPoint.copy());
        PointF2 endPoint = TypeHelper.unbox(ser.read(reader), PointF2.class);
        obj.setEndPoint(endPoint.copy());
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Reads the image with the GraphicsPath serializer, matching write, then the Pen chain.
     */
    private void readFields(ImageOperation obj, DataReader reader) {
        GraphicsPath image = (GraphicsPath) SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).read(reader);
        obj.setImage(image);
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Matrix, X and Y, then the Pen chain, as written by writeFields(OffsetOperation).
     */
    private void readFields(OffsetOperation obj, DataReader reader) {
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        obj.setX(reader.readSingle());
        obj.setY(reader.readSingle());
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Points array, then the Pen chain.
     */
    private void readFields(PointArrayOperation obj, DataReader reader) {
        obj.setPoints(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class));
        readFields((ResourceDrawOperation) obj, reader);
    }

    /**
     * Layout rectangle, font, format and text in write order, then the BrushEffect reader for the
     * PenRef brush and the tail.
     */
    private void readFields(TextOperation obj, DataReader reader) {
        Object layoutRectangle = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setLayoutRectangle(TypeHelper.unbox(layoutRectangle, RectangleF2.class).copy());
        Font2 font = (Font2) SerializerFactory.getSerializer(TypeHelper.typeOf(Font2.class)).read(reader);
        obj.setFont(font);
        StringFormat2 format = (StringFormat2) SerializerFactory.getSerializer(TypeHelper.typeOf(StringFormat2.class)).read(reader);
        obj.setFormat(format);
        obj.setText((String) SerializerFactory.getSerializer(TypeHelper.typeOf(String.class)).read(reader));
        readFields((BrushEffect) obj, reader);
    }

    /**
     * Index, values array and scale, then the BrushEffect chain.
     */
    private void readFields(ArrayValueOperation obj, DataReader reader) {
        obj.setIndex(reader.readInt32());
        obj.setValues(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class));
        obj.setScale(reader.readSingle());
        readFields((BrushEffect) obj, reader);
    }

    /**
     * Matrix value, then the BrushEffect chain.
     */
    private void readFields(MatrixEffect obj, DataReader reader) {
        Object matrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setMatrix(TypeHelper.unbox(matrix, RectangleF2.class).copy());
        readFields((BrushEffect) obj, reader);
    }

    /**
     * The color matrix is read with the RectangleF2 serializer, as it was written.
     */
    private void readFields(ColorMatrixEffect obj, DataReader reader) {
        Object colorMatrix = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setColorMatrix(TypeHelper.unbox(colorMatrix, RectangleF2.class).copy());
        readFields((BrushEffect) obj, reader);
    }

    /**
     * The count is set from its own Int32 before the stops array is read; the two are stored
     * independently.
     */
    private void readFields(GradientEffect obj, DataReader reader) {
        obj.setCount(reader.readInt32());
        obj.setStops(TypeHelper.cast(SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2[].class)).read(reader), PointF2[].class));
        readFields((BrushEffect) obj, reader);
    }

    /**
     * Pattern through the ArrayStorage serializer, then the BrushEffect chain.
     */
    private void readFields(PatternEffect obj, DataReader reader) {
        ArrayStorage pattern = (ArrayStorage) SerializerFactory.getSerializer(TypeHelper.typeOf(ArrayStorage.class)).read(reader);
        obj.setPattern(pattern);
        readFields((BrushEffect) obj, reader);
    }

    /**
     * Source through the GraphicsPath serializer, then the BrushEffect chain.
     */
    private void readFields(ImageSourceEffect obj, DataReader reader) {
        GraphicsPath source = (GraphicsPath) SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).read(reader);
        obj.setSource(source);
        readFields((BrushEffect) obj, reader);
    }

    /**
     * Transform, then the X and Y amounts as singles, then the BrushEffect chain, mirroring
     * writeFields(TranslateEffect).
     */
    private void readFields(TranslateEffect obj, DataReader reader) {
        Object transform = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class)).read(reader);
        obj.setTransform(TypeHelper.unbox(transform, RectangleF2.class).copy());
        obj.setAmountX(reader.readSingle());
        obj.setAmountY(reader.readSingle());
        readFields((BrushEffect) obj, reader);
    }
}
