/*
 * Installs, through one static register() call, the binary writers and readers that
 * SerializerFactory uses for color, font, matrix, point, size and rectangle values, and for pens,
 * paths, image attributes, brushes and image effects, each keyed by its class. Small value types
 * get inline Writer/Reader pairs that write fields in a fixed order. The paired Reader must
 * consume those fields in the same order and width, with writeSingle matched to readFloat and
 * writeInt32 to readInt32. Larger types go to dedicated serializer objects, and two of those
 * instances are each registered under many classes. The Color2, Font2, Matrix2, Pen and
 * LinearGradientBrush2 used here come from systemdrawing and drawing2d packages, so they are
 * different classes from the same-named imaging drawing classes registered by
 * ImagingTypeRegistrar.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.CustomLineCapSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.GraphicsPathSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.ImageAttributesSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ObjectSerializer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.FloatValueSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.ImageSourceSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.PenSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiserializers.StringFormatSerializer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.BlurEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClearEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ColorMatrixEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.CropEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawClosedCurveEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.DrawImageUnscaledAndClippedEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LineRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ImageRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.EllipseRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PolygonRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.RectRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.StrokeRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.TextRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ImageEffectRenderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.LevelsEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillEllipseEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.MaskEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.OffsetShadowEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.PaletteEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.FillRectangleEffect;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ClipRecord;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects.ConvolutionEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.systemdrawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.systemdrawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.systemdrawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.systemdrawing.Color2;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BlendedLinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.GradientStopComparator;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.LinearGradientBrush2;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.ActiveBlock;

public final class GraphicsTypeRegistrar {
    /**
     * Private so the class is used only through its static register() method.
     */
    private GraphicsTypeRegistrar() {
    }

    /** Registers the writers and readers for the graphics, brush and effect types. */
    public static void register() {
        // Color2 has no presence flag: the value goes through TypeHelper.cast and is written as
        // one 32-bit ARGB int, which the reader turns back into a color through fromArgb.
        SerializerFactory.register(Color2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt32(TypeHelper.cast(value, Color2.class).toArgb());
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                return Color2.fromArgb(reader.readInt32());
            }
        });

        // Font2 layout is a presence flag, then name, size as a single-precision float, and style,
        // unit and character set as ints.
        SerializerFactory.register(Font2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                // A null font writes only the false flag, so the reader knows no font fields
                // follow.
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                Font2 font = (Font2) value;
                writer.writeString(font.getName());
                writer.writeSingle(font.getSize());
                writer.writeInt32(font.getStyle());
                writer.writeInt32(font.getUnit());
                writer.writeInt32(font.getCharacterSet());
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // Fields are read in exactly the writer's order; moving or adding a field on one
                // side shifts every later field, so writer and reader must change together.
                if (!reader.readBoolean()) {
                    return null;
                }

                String name = reader.readString();
                float size = reader.readFloat();
                int style = reader.readInt32();
                int unit = reader.readInt32();
                int charSet = reader.readInt32();

                // The five values read above feed the five-argument constructor in the same order
                // they were written.
                return new Font2(name, size, style, unit, charSet);
            }
        });

        // Line caps and pens each get their own serializer instance, registered under one class.
        SerializerFactory.register(CustomLineCap.class, new CustomLineCapSerializer());
        SerializerFactory.register(Pen.class, new PenSerializer());

        // One serializer instance is shared by all brush types.
        ObjectSerializer objectSerializer = new ObjectSerializer();
        // The same objectSerializer object is passed for all eight classes below, so any change to
        // how it writes or reads affects every one of them at once.
        SerializerFactory.register(Brush2.class, objectSerializer);
        SerializerFactory.register(SubjectBlock.class, objectSerializer);
        SerializerFactory.register(GradientStopComparator.class, objectSerializer);
        SerializerFactory.register(LinearGradientBrush2.class, objectSerializer);
        SerializerFactory.register(BlendedLinearGradientBrush.class, objectSerializer);
        SerializerFactory.register(PathGradientBrush.class, objectSerializer);
        SerializerFactory.register(ActiveBlock.class, objectSerializer);
        SerializerFactory.register(TextureBrush.class, objectSerializer);

        // Matrix2 layout is a presence flag followed by the six elements in the order m11, m12,
        // m21, m22, m31, m32; there is no identity shortcut here, so every non-null matrix costs
        // six floats.
        SerializerFactory.register(Matrix2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                Matrix2 matrix = (Matrix2) value;
                writer.writeSingle(matrix.getM11());
                writer.writeSingle(matrix.getM12());
                writer.writeSingle(matrix.getM21());
                writer.writeSingle(matrix.getM22());
                writer.writeSingle(matrix.getM31());
                writer.writeSingle(matrix.getM32());
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // A false flag means the writer saw null, and no matrix elements follow it in the
                // stream.
                if (!reader.readBoolean()) {
                    return null;
                }

                // Elements are read in the writer's order and passed to the six-argument
                // constructor in that same order.
                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();

                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        // Point2 layout uses a leading flag that holds isEmpty(), the reverse of the presence
        // flags used for Font2 and Matrix2: true means empty and no coordinates follow. For
        // example an empty point writes only true, while the point (3, 4) writes false, 3, 4.
        SerializerFactory.register(Point2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Point2 point = TypeHelper.cast(value, Point2.class);
                writer.writeBoolean(point.isEmpty());
                if (!point.isEmpty()) {
                    writer.writeInt32(point.getX());
                    writer.writeInt32(point.getY());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // True is the empty marker here, so the reader returns Point2.getEmpty() without
                // reading any coordinates.
                if (reader.readBoolean()) {
                    return Point2.getEmpty();
                }

                int x = reader.readInt32();
                int y = reader.readInt32();

                return new Point2(x, y);
            }
        });

        // PointF2 uses the same empty-flag layout as Point2, but with single-precision float
        // coordinates.
        SerializerFactory.register(PointF2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                PointF2 point = TypeHelper.cast(value, PointF2.class);
                writer.writeBoolean(point.isEmpty());
                if (!point.isEmpty()) {
                    writer.writeSingle(point.getX());
                    writer.writeSingle(point.getY());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // As with Point2, a true flag returns the empty value and leaves the following
                // data unread.
                if (reader.readBoolean()) {
                    return PointF2.getEmpty();
                }

                float x = reader.readFloat();
                float y = reader.readFloat();

                return new PointF2(x, y);
            }
        });

        // Size2 follows the empty-flag layout with int width and height; a non-empty size of 10 by
        // 20 writes false, 10, 20.
        SerializerFactory.register(Size2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Size2 size = TypeHelper.cast(value, Size2.class);
                writer.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    writer.writeInt32(size.getWidth());
                    writer.writeInt32(size.getHeight());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // An empty size is rebuilt from Size2.getEmpty() instead of from stored
                // dimensions.
                if (reader.readBoolean()) {
                    return Size2.getEmpty();
                }

                int width = reader.readInt32();
                int height = reader.readInt32();

                return new Size2(width, height);
            }
        });

        // SizeF2 uses the same empty-flag layout with float width and height.
        SerializerFactory.register(SizeF2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                SizeF2 size = TypeHelper.cast(value, SizeF2.class);
                writer.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    writer.writeSingle(size.getWidth());
                    writer.writeSingle(size.getHeight());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return SizeF2.getEmpty();
                }

                float width = reader.readFloat();
                float height = reader.readFloat();

                return new SizeF2(width, height);
            }
        });

        // Rectangle2 uses the empty-flag layout followed by x, y, width and height as ints.
        SerializerFactory.register(Rectangle2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Rectangle2 rectangle = TypeHelper.cast(value, Rectangle2.class);
                writer.writeBoolean(rectangle.isEmpty());
                if (!rectangle.isEmpty()) {
                    writer.writeInt32(rectangle.getX());
                    writer.writeInt32(rectangle.getY());
                    writer.writeInt32(rectangle.getWidth());
                    writer.writeInt32(rectangle.getHeight());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // True returns Rectangle2.getEmpty(); otherwise the four ints are read in the
                // writer's order x, y, width, height.
                if (reader.readBoolean()) {
                    return Rectangle2.getEmpty();
                }

                int x = reader.readInt32();
                int y = reader.readInt32();
                int width = reader.readInt32();
                int height = reader.readInt32();

                return new Rectangle2(x, y, width, height);
            }
        });

        // RectangleF2 has no flag at all: the four floats are written for every value, so an empty
        // rectangle is stored as its four components and rebuilt through the four-argument
        // constructor rather than through getEmpty().
        SerializerFactory.register(RectangleF2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                RectangleF2 rectangle = TypeHelper.cast(value, RectangleF2.class);
                writer.writeSingle(rectangle.getX());
                writer.writeSingle(rectangle.getY());
                writer.writeSingle(rectangle.getWidth());
                writer.writeSingle(rectangle.getHeight());
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();

                return new RectangleF2(x, y, width, height);
            }
        });

        // Paths, image sources, string formats, image attributes and float values each get their
        // own dedicated serializer instance.
        SerializerFactory.register(GraphicsPath.class, new GraphicsPathSerializer());

        SerializerFactory.register(ImageSource.class, new ImageSourceSerializer());
        SerializerFactory.register(StringFormat2.class, new StringFormatSerializer());

        SerializerFactory.register(ImageAttributes2.class, new ImageAttributesSerializer());
        SerializerFactory.register(FloatValue.class, new FloatValueSerializer());

        // One serializer instance is shared by all effect and renderer types.
        ObjectSerializer2 objectSerializer2 = new ObjectSerializer2();
        // objectSerializer2 is registered under the twenty-four effect, renderer and clip record
        // classes listed here, so a change to its format reaches all of them; a new effect class
        // needs its own line in this list to be mapped to it.
        SerializerFactory.register(ClearEffect.class, objectSerializer2);
        SerializerFactory.register(BlurEffect.class, objectSerializer2);
        SerializerFactory.register(ColorMatrixEffect.class, objectSerializer2);
        SerializerFactory.register(DrawClosedCurveEffect.class, objectSerializer2);
        SerializerFactory.register(ConvolutionEffect.class, objectSerializer2);
        SerializerFactory.register(CropEffect.class, objectSerializer2);
        SerializerFactory.register(ClipEffect.class, objectSerializer2);
        SerializerFactory.register(StrokeRenderer.class, objectSerializer2);
        SerializerFactory.register(DrawImageUnscaledEffect.class, objectSerializer2);
        SerializerFactory.register(DrawImageUnscaledAndClippedEffect.class, objectSerializer2);
        SerializerFactory.register(LineRenderer.class, objectSerializer2);
        SerializerFactory.register(ImageRenderer.class, objectSerializer2);
        SerializerFactory.register(EllipseRenderer.class, objectSerializer2);
        SerializerFactory.register(PolygonRenderer.class, objectSerializer2);
        SerializerFactory.register(RectRenderer.class, objectSerializer2);
        SerializerFactory.register(TextRenderer.class, objectSerializer2);
        SerializerFactory.register(ImageEffectRenderer.class, objectSerializer2);
        SerializerFactory.register(LevelsEffect.class, objectSerializer2);
        SerializerFactory.register(FillEllipseEffect.class, objectSerializer2);
        SerializerFactory.register(MaskEffect.class, objectSerializer2);
        SerializerFactory.register(OffsetShadowEffect.class, objectSerializer2);
        SerializerFactory.register(PaletteEffect.class, objectSerializer2);
        SerializerFactory.register(FillRectangleEffect.class, objectSerializer2);
        SerializerFactory.register(ClipRecord.class, objectSerializer2);
    }
}
