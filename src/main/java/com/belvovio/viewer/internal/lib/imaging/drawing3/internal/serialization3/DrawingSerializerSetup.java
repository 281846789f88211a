/*
 * Registers binary write and read delegates with the shared SerializerRegistry for the drawing
 * value types, brushes, effects and elements. Simple value types get inline anonymous writer and
 * reader pairs: the writer emits a flag and then the fields in a fixed order, and the matching
 * reader consumes exactly that order. Larger types are handed to dedicated serializer objects, and
 * a single instance is shared across each whole family of brush classes and of effect and element
 * classes. The class keeps no state of its own, since everything register() does is a side effect
 * on SerializerRegistry, so it has to run before any of these types is written or read through the
 * registry.
 */
package com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serialization3;

import com.belvovio.viewer.internal.lib.imaging.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.lib.imaging.drawing3.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.Matrix2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.GradientBrush;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.HatchBrush2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.ShapeBrush;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.SolidBrush2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.brushes.TextureBrush;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.BlurEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.BoundsElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.ChannelMixEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.ClipEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.ClipShapeElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.ContrastEffect;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.CurveElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.FillEffect;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.GrayscaleEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.ImageEffect;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.ImageElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.IndexedPointElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.InvertEffect;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.LineElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.MatrixPairElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.MirrorEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PaintEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PointArrayElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.PolygonElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.SharpenEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.ShapeElement;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.elements.TextElement2;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TextRunElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TransformEffect;
import com.belvovio.viewer.internal.c.a.i.internal.elements.WeightedEffect;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.drawing.serialization.BrushSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serialization.DrawParamsSerializer;
import com.belvovio.viewer.internal.drawing.serialization.ImageSerializer;
import com.belvovio.viewer.internal.drawing.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.drawing.serialization.PenSerializer;
import com.belvovio.viewer.internal.drawing.serialization.PenSerializer2;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serialization.RegionSerializer;
import com.belvovio.viewer.internal.drawing.serialization.StorageSerializer;
import com.belvovio.viewer.internal.drawing.serialization.StringFormatSerializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

/**
 * Setup for drawing related serializers.
 */
public final class DrawingSerializerSetup
{

    /**
     * The private constructor blocks instantiation, so the static register() is the only entry
     * point.
     */
    private DrawingSerializerSetup()
    {
    }

    /**
     * Registers drawing related serializers
     */
    public static void register()
    {

        // Color
        SerializerRegistry.register(Color2.class, new SerializerRegistry.WriteDelegate()
            {
                // No presence flag is written for a color, so each Color2 value takes exactly one
                // int in the stream and the reader reads exactly one int back.
                @Override
                public void writeValue(Object value,
                                       BinaryWriter writer)
                {
                    writer.writeInt(TypeHelper.cast(value, Color2.class).toArgb());
                }
            },
            new SerializerRegistry.ReadDelegate()
            {
                @Override
                public Object readValue(BinaryReader reader)
                {
                    // The single int comes from toArgb in the writer, so fromArgb here must stay
                    // the exact inverse of toArgb for a color to survive the round trip.
                    return Color2.fromArgb(reader.readInt());
                }
            });

        // Font
        SerializerRegistry.register(Font2.class, new SerializerRegistry.WriteDelegate()
            {
                @Override
                public void writeValue(Object value,
                                       BinaryWriter writer)
                {
                    // A null font writes only a false flag, and the reader stops after that flag
                    // and returns null without reading any font fields.
                    if (value == null)
                    {
                        writer.writeBoolean(false);
                    }
                    else
                    {
                        writer.writeBoolean(true);

                        Font2 font = (Font2) value;

                        // The order name, size, style, unit, character set must match the reader
                        // line for line. Style, unit and character set are all ints, so swapping
                        // two of them would not fail but would silently rebuild a different font.
                        writer.writeString(font.getName());
                        writer.writeFloat(font.getSize());
                        writer.writeInt(font.getStyle());
                        writer.writeInt(font.getUnit());
                        writer.writeInt(font.getCharacterSet());
                    }
                }
            },
            new SerializerRegistry.ReadDelegate()
            {
                @Override
                public Object readValue(BinaryReader reader)
                {

                    // A false flag means the writer saw null and wrote nothing else, so nothing
                    // more may be read for this value.
                    if (!reader.readBoolean())
                        return null;

                    String name = reader.readString();
                    float size = reader.readFloat();
                    int style = reader.readInt();
                    int unit = reader.readInt();
                    int characterSet = reader.readInt();

                    // The five values are passed to the constructor in the same order the writer
                    // produced them.
                    return new Font2(name, size, style, unit, characterSet);
                }
            });

        // CustomLineCap
        SerializerRegistry.register(CustomLineCap.class, new PenSerializer());

        // Pen
        SerializerRegistry.register(Pen.class, new PenSerializer2());

        // Brush
        BrushSerializer brushSerializer = new BrushSerializer();
        // One BrushSerializer instance is registered for all eight brush classes, so each brush
        // type goes through the same object and any change to its format affects every brush at
        // once.
        SerializerRegistry.register(Translucent.class, brushSerializer);
        SerializerRegistry.register(SolidBrush2.class, brushSerializer);
        SerializerRegistry.register(HatchBrush2.class, brushSerializer);
        SerializerRegistry.register(GradientBrush.class, brushSerializer);
        SerializerRegistry.register(LinearGradientBrush2.class, brushSerializer);
        SerializerRegistry.register(ShapeBrush.class, brushSerializer);
        SerializerRegistry.register(TextureBrush.class, brushSerializer);
        SerializerRegistry.register(PathGradientBrush.class, brushSerializer);

        // Matrix
        SerializerRegistry.register(Matrix2.class, new SerializerRegistry.WriteDelegate()
        {
            // Here the leading flag means "present", while the Point, Size and Rectangle writers
            // below use a flag that means "empty", so the two patterns must not be mixed up when
            // editing a reader.
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeBoolean(value != null);

                if (value == null)
                {
                    return;
                }
                else
                {
                    Matrix2 matrix = (Matrix2) value;

                    // A present matrix writes one true flag followed by six floats in the order
                    // m11, m12, m21, m22, m31, m32, which the reader must consume in the same
                    // order.
                    writer.writeFloat(matrix.getM11());
                    writer.writeFloat(matrix.getM12());
                    writer.writeFloat(matrix.getM21());
                    writer.writeFloat(matrix.getM22());
                    writer.writeFloat(matrix.getM31());
                    writer.writeFloat(matrix.getM32());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // A false flag ends the read for a null matrix, and the six float reads below are
                // skipped.
                if (!reader.readBoolean())
                    return null;


                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();

                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        // Point
        SerializerRegistry.register(Point2.class, new SerializerRegistry.WriteDelegate()
        {
            // For points the flag is true when the point is empty, and in that case no coordinates
            // follow it.
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                Point2 point = TypeHelper.cast(value, Point2.class);

                // For example, a point (3, 4) that is not empty writes false, 3, 4, while an empty
                // point writes only true.
                writer.writeBoolean(point.isEmpty());

                if (!point.isEmpty())
                {
                    writer.writeInt(point.getX());
                    writer.writeInt(point.getY());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // A true flag means no coordinates were written, so the reader returns the empty
                // point instead of reading further.
                if (reader.readBoolean())
                    return Point2.getEmpty();

                int x = reader.readInt();
                int y = reader.readInt();

                return new Point2(x, y);
            }
        });

        // PointF
        SerializerRegistry.register(PointF2.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                // This uses the same layout as Point2 but with float coordinates: an empty flag,
                // then x and y only when the point is not empty.
                PointF2 point = TypeHelper.cast(value, PointF2.class);

                writer.writeBoolean(point.isEmpty());

                if (!point.isEmpty())
                {
                    writer.writeFloat(point.getX());
                    writer.writeFloat(point.getY());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // The empty case returns PointF2.getEmpty() without reading the two floats,
                // matching the writer skipping them.
                if (reader.readBoolean())
                    return PointF2.getEmpty();

                float x = reader.readFloat();
                float y = reader.readFloat();

                return new PointF2(x, y);
            }
        });

        // Size
        SerializerRegistry.register(Size2.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                Size2 size = TypeHelper.cast(value, Size2.class);

                // The flag marks an empty size, so for example a 30 by 40 size that is not empty
                // writes false, 30, 40, and an empty one writes just true.
                writer.writeBoolean(size.isEmpty());

                if (!size.isEmpty())
                {
                    writer.writeInt(size.getWidth());
                    writer.writeInt(size.getHeight());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // An empty size is restored from Size2.getEmpty() and its width and height are not
                // read.
                if (reader.readBoolean())
                    return Size2.getEmpty();

                int width = reader.readInt();
                int height = reader.readInt();

                return new Size2(width, height);
            }
        });

        // SizeF
        SerializerRegistry.register(SizeF2.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                SizeF2 size = TypeHelper.cast(value, SizeF2.class);

                writer.writeBoolean(size.isEmpty());

                if (!size.isEmpty())
                {
                    writer.writeFloat(size.getWidth());
                    writer.writeFloat(size.getHeight());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                if (reader.readBoolean())
                    return SizeF2.getEmpty();

                float width = reader.readFloat();
                float height = reader.readFloat();

                return new SizeF2(width, height);
            }
        });

        // Rectangle
        SerializerRegistry.register(Rectangle2.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                Rectangle2 rect = TypeHelper.cast(value, Rectangle2.class);

                // The empty flag comes first, so a rectangle at (10, 20) of size 30 by 40 that is
                // not empty writes false, 10, 20, 30, 40, and an empty rectangle writes only true.
                writer.writeBoolean(rect.isEmpty());

                if (!rect.isEmpty())
                {
                    writer.writeInt(rect.getX());
                    writer.writeInt(rect.getY());
                    writer.writeInt(rect.getWidth());
                    writer.writeInt(rect.getHeight());
                }
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // The true flag yields Rectangle2.empty(), and the four int reads are skipped
                // exactly as the writer skipped them.
                if (reader.readBoolean())
                    return Rectangle2.empty();

                int x = reader.readInt();
                int y = reader.readInt();
                int width = reader.readInt();
                int height = reader.readInt();

                return new Rectangle2(x, y, width, height);
            }
        });

        // RectangleF
        SerializerRegistry.register(RectangleF2.class, new SerializerRegistry.WriteDelegate()
        {
            // Unlike Rectangle2, RectangleF2 writes no flag at all, so the stream is always four
            // floats, whether the rectangle is empty or not.
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                RectangleF2 rect = TypeHelper.cast(value, RectangleF2.class);

                writer.writeFloat(rect.getX());
                writer.writeFloat(rect.getY());
                writer.writeFloat(rect.getWidth());
                writer.writeFloat(rect.getHeight());
            }
        },
        new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // Exactly four floats are read with no leading flag, which matches the writer
                // above, so the two rectangle formats cannot share one reader.
                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();

                return new RectangleF2(x, y, width, height);
            }
        });

        // DrawParams
        SerializerRegistry.register(DrawParams.class, new DrawParamsSerializer());

        // Region
        SerializerRegistry.register(Region.class, new RegionSerializer());

        // StringFormat
        SerializerRegistry.register(StringFormat2.class, new StringFormatSerializer());

        // EvaluationException
        SerializerRegistry.register(EvaluationException.class, new StorageSerializer ());

        // Image
        SerializerRegistry.register(Image2.class, new ImageSerializer());

        // All the rest types
        ObjectSerializer objectSerializer = new ObjectSerializer();

        // One ObjectSerializer instance handles every effect class listed here and every element
        // class below it, so a format change in it affects all of them together.
        SerializerRegistry.register(ContrastEffect.class, objectSerializer);
        SerializerRegistry.register(BlurEffect.class, objectSerializer);
        SerializerRegistry.register(ChannelMixEffect.class, objectSerializer);
        SerializerRegistry.register(SharpenEffect.class, objectSerializer);
        SerializerRegistry.register(WeightedEffect.class, objectSerializer);
        SerializerRegistry.register(GrayscaleEffect.class, objectSerializer);
        SerializerRegistry.register(InvertEffect.class, objectSerializer);
        SerializerRegistry.register(PaintEffect.class, objectSerializer);
        SerializerRegistry.register(TransformEffect.class, objectSerializer);
        SerializerRegistry.register(MirrorEffect.class, objectSerializer);

        // The element classes use the same objectSerializer instance as the effects above.
        SerializerRegistry.register(MatrixPairElement.class, objectSerializer);
        SerializerRegistry.register(ShapeElement.class, objectSerializer);
        SerializerRegistry.register(PolygonElement.class, objectSerializer);
        SerializerRegistry.register(PointArrayElement.class, objectSerializer);
        SerializerRegistry.register(LineElement.class, objectSerializer);
        SerializerRegistry.register(TextElement2.class, objectSerializer);
        SerializerRegistry.register(TextRunElement.class, objectSerializer);
        SerializerRegistry.register(PathElement.class, objectSerializer);
        SerializerRegistry.register(BoundsElement.class, objectSerializer);
        SerializerRegistry.register(ClipShapeElement.class, objectSerializer);
        SerializerRegistry.register(CurveElement.class, objectSerializer);
        SerializerRegistry.register(IndexedPointElement.class, objectSerializer);
        SerializerRegistry.register(ImageElement.class, objectSerializer);
        SerializerRegistry.register(ImageEffect.class, objectSerializer);
        SerializerRegistry.register(FillEffect.class, objectSerializer);
        SerializerRegistry.register(ClipEffect.class, objectSerializer);
    }
}
