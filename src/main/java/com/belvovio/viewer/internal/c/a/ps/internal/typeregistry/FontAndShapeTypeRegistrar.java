/*
 * Registers with SerializerFactory how drawing values become a sequence of DataWriter primitives
 * and how DataReader rebuilds them. Colors, fonts, matrices, points, sizes and rectangles get
 * inline writer and reader pairs. In each pair the reads must match the writes field for field,
 * and most put a leading boolean before the fields. Pens, brushes, paths, string formats, images
 * and drawing operations go to dedicated serializer objects. A single BrushSerializer and a single
 * CompositeSerializer are each shared by many classes. All of this happens inside the one static
 * register call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.typeregistry;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.LastImageCache;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.drawing7.Pen;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.brushes.ColorSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.HatchSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.GradientSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.PenSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.BrushSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.PathSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.brushes.ImageSerializerRef;
import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.CustomLineCap;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.BrushSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.CachedObjectHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.CompositeSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.LineCapSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.PenSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.DefaultStringFormatHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.StreamSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.StringFormatHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization2.StringFormatSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ColorMatrixEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SimpleStateOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PositionedDrawOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.QuadPointOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.DefaultArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ArrayWidthOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SingleStateOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.FillRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.StrokeRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PointPairOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.OffsetOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PointArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SizedOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextFallbackOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ArrayValueOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.MatrixEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageSourceEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TranslateEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.GradientEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.PatternEffect;

public final class FontAndShapeTypeRegistrar {

    /**
     * Each call pairs a class with the writer and reader, or the serializer object, that
     * SerializerFactory will use for it. The pairs are plain method calls, so none of them exists
     * until register has run.
     */
    public static void register() {

        /**
         * Color serialization
         */
        SerializerFactory.register(Color2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                Color2 value = TypeHelper.cast(obj, Color2.class);
                // A color is one int holding its ARGB value, with no null flag in front. The
                // reader therefore always consumes exactly one int.
                writer.writeInt(value.toArgb());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // Rebuilds the color from the same packed int that toArgb produced on the writing
                // side.
                return Color2.fromArgb(reader.readInt());
            }
        });

        /**
         * Font serialization
         */
        SerializerFactory.register(Font2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                // Here the leading boolean means "a font follows". A null font writes only false
                // and nothing else.
                if (obj == null) {

                    writer.writeBoolean(false);
                } else {

                    writer.writeBoolean(true);
                    Font2 value = (Font2) obj;

                    // This order is the wire format: name, size, style, unit, character set. The
                    // reader below must consume the fields in exactly this sequence, or every
                    // later field is misread.
                    writer.writeString(value.getName());
                    writer.writeFloat(value.getSize());
                    writer.writeInt(value.getStyle());
                    writer.writeInt(value.getUnit());
                    writer.writeInt(value.getCharacterSet());
                }
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // A false flag means the writer saw null, so no font fields are read.
                if (!reader.readBoolean()) return null;

                String name = reader.readString();
                float size = reader.readFloat();
                int style = reader.readInt();
                int unit = reader.readInt();
                int characterSet = reader.readInt();

                // The five values go to the constructor in the order they were read. That order
                // mirrors the writer.
                return new Font2(name, size, style, unit, characterSet);
            }
        });

        /**
         * Line cap definition serialization
         */
        SerializerFactory.register(CustomLineCap.class, new LineCapSerializer());

        /**
         * Pen/Brush serialization
         */
        SerializerFactory.register(Pen.class, new PenSerializer());
        // One instance is registered for all eight reference types below, so the same object
        // writes and reads each of them.
        BrushSerializer brushSerializer = new BrushSerializer();
        SerializerFactory.register(PenRef.class, brushSerializer);
        SerializerFactory.register(PathSerializerRef.class, brushSerializer);
        SerializerFactory.register(ColorSerializerRef.class, brushSerializer);
        SerializerFactory.register(HatchSerializerRef.class, brushSerializer);
        SerializerFactory.register(GradientSerializerRef.class, brushSerializer);
        SerializerFactory.register(PenSerializerRef.class, brushSerializer);
        SerializerFactory.register(BrushSerializerRef.class, brushSerializer);
        SerializerFactory.register(ImageSerializerRef.class, brushSerializer);

        /**
         * Matrix serialization
         */
        SerializerFactory.register(Matrix2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                // A null matrix becomes a single false flag. Otherwise true is followed by six
                // floats. Unlike the Matrix2D format in GraphicsTypeRegistrar, there is no
                // identity shortcut, so every non-null matrix costs the full six floats.
                if (obj == null) {

                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);

                Matrix2 matrix = (Matrix2) obj;
                // Elements are written M11, M12, M21, M22, M31, M32. The reader collects them in
                // that order and hands them to the Matrix2 constructor in the same order.
                writer.writeFloat(matrix.getM11());
                writer.writeFloat(matrix.getM12());
                writer.writeFloat(matrix.getM21());
                writer.writeFloat(matrix.getM22());
                writer.writeFloat(matrix.getM31());
                writer.writeFloat(matrix.getM32());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // Mirrors the writer: false ends the record with null, and true means six floats
                // follow.
                if (!reader.readBoolean()) return null;

                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();

                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        /**
         * Point serialization
         */
        SerializerFactory.register(Point2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                Point2 value = TypeHelper.cast(obj, Point2.class);

                // For points the flag means empty, not present: true stands alone, and false is
                // followed by X and Y. For example, (3, 4) is written as false, 3, 4, while an
                // empty point is just true.
                writer.writeBoolean(value.isEmpty());
                if (value.isEmpty()) return;

                writer.writeInt(value.getX());
                writer.writeInt(value.getY());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // A true flag returns Point2.getEmpty() without reading any coordinates.
                if (reader.readBoolean()) return Point2.getEmpty();

                int x = reader.readInt();
                int y = reader.readInt();

                return new Point2(x, y);
            }
        });

        /**
         * PointF serialization
         */
        SerializerFactory.register(PointF2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                PointF2 value = TypeHelper.cast(obj, PointF2.class);

                // Same empty-flag layout as Point2, but X and Y are written as floats.
                writer.writeBoolean(value.isEmpty());
                if (value.isEmpty()) return;

                writer.writeFloat(value.getX());
                writer.writeFloat(value.getY());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // True yields PointF2.getEmpty(), and false means two floats follow.
                if (reader.readBoolean()) return PointF2.getEmpty();

                float x = reader.readFloat();
                float y = reader.readFloat();

                return new PointF2(x, y);
            }
        });

        /**
         * Size serialization
         */
        SerializerFactory.register(Size2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                Size2 value = TypeHelper.cast(obj, Size2.class);

                // An empty size writes only true. Otherwise width and height follow as ints, so
                // 640 by 480 becomes false, 640, 480.
                writer.writeBoolean(value.isEmpty());
                if (value.isEmpty()) return;

                writer.writeInt(value.getWidth());
                writer.writeInt(value.getHeight());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                if (reader.readBoolean()) return Size2.getEmpty();

                // Width is read before height, matching the writer above.
                int width = reader.readInt();
                int height = reader.readInt();

                return new Size2(width, height);
            }
        });

        /**
         * SizeF serialization
         */
        SerializerFactory.register(SizeF2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                SizeF2 value = TypeHelper.cast(obj, SizeF2.class);

                // Same empty-flag layout as Size2, with float width and height.
                writer.writeBoolean(value.isEmpty());
                if (value.isEmpty()) return;

                writer.writeFloat(value.getWidth());
                writer.writeFloat(value.getHeight());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // The empty case is rebuilt with SizeF2.createEmpty(), where the other value types
                // here use getEmpty().
                if (reader.readBoolean()) return (SizeF2.createEmpty());

                float width = reader.readFloat();
                float height = reader.readFloat();

                return new SizeF2(width, height);
            }
        });

        /**
         * Rectangle serialization
         */
        SerializerFactory.register(Rectangle2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                Rectangle2 rect = TypeHelper.cast(obj, Rectangle2.class);

                // An empty rectangle is reduced to the flag alone. Any other rectangle writes X,
                // Y, width and height in that order, matching the four reads below.
                writer.writeBoolean(rect.isEmpty());
                if (rect.isEmpty()) return;

                writer.writeInt(rect.getX());
                writer.writeInt(rect.getY());
                writer.writeInt(rect.getWidth());
                writer.writeInt(rect.getHeight());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // True returns Rectangle2.getEmpty(), and false means four ints follow.
                if (reader.readBoolean()) return Rectangle2.getEmpty();

                int x = reader.readInt();
                int y = reader.readInt();
                int width = reader.readInt();
                int height = reader.readInt();

                return new Rectangle2(x, y, width, height);
            }
        });

        /**
         * RectangleF serialization
         */
        SerializerFactory.register(RectangleF2.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                RectangleF2 rect = TypeHelper.cast(obj, RectangleF2.class);

                // RectangleF2 has no flag at all: every value is written as four floats, and the
                // reader always consumes four. The two sides must stay flagless together.
                writer.writeFloat(rect.getX());
                writer.writeFloat(rect.getY());
                writer.writeFloat(rect.getWidth());
                writer.writeFloat(rect.getHeight());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();

                // The four floats are passed back in the order they were written: x, y, width,
                // height.
                return new RectangleF2(x, y, width, height);
            }
        });

        /**
         * Graphics path serialization
         */
        SerializerFactory.register(GraphicsPath.class, new StringFormatHandler());

        /**
         * String format serialization
         */
        SerializerFactory.register(ArrayStorage.class, new DefaultStringFormatHandler());
        SerializerFactory.register(StringFormat2.class, new StringFormatSerializer());

        /**
         * Last image cache serialization
         */
        SerializerFactory.register(LastImageCache.class, new CachedObjectHandler());
        // Images get their own StreamSerializer, separate from the handler registered for
        // LastImageCache just above.
        SerializerFactory.register(Image3.class, new StreamSerializer());

        /**
         * Composite operations serialization
         */
        CompositeSerializer compositeSerializer = new CompositeSerializer();

        // Matrix color effect
        SerializerFactory.register(ColorMatrixEffect.class, compositeSerializer);

        // Single value operations
        SerializerFactory.register(SimpleStateOperation.class, compositeSerializer);

        // Operations positioned in image
        SerializerFactory.register(PositionedDrawOperation.class, compositeSerializer);

        // Operations with four point location
        SerializerFactory.register(QuadPointOperation.class, compositeSerializer);

        // Default array operations
        SerializerFactory.register(DefaultArrayOperation.class, compositeSerializer);

        // Array operations with width
        SerializerFactory.register(ArrayWidthOperation.class, compositeSerializer);

        // Operations with single state
        SerializerFactory.register(SingleStateOperation.class, compositeSerializer);

        // Operations with clipped regions
        SerializerFactory.register(ClippedRegionOperation.class, compositeSerializer);

        // Operations of clipped arrays
        SerializerFactory.register(ClippedArrayOperation.class, compositeSerializer);

        // Operations of filled region
        SerializerFactory.register(FillRegionOperation.class, compositeSerializer);

        // Operations of stroked region
        SerializerFactory.register(StrokeRegionOperation.class, compositeSerializer);

        // Operations with two points
        SerializerFactory.register(PointPairOperation.class, compositeSerializer);

        // Image draw or manipulation operations
        SerializerFactory.register(ImageOperation.class, compositeSerializer);

        // Single offset operations
        SerializerFactory.register(OffsetOperation.class, compositeSerializer);

        // Array operations with offset
        SerializerFactory.register(PointArrayOperation.class, compositeSerializer);

        // Sized operations
        SerializerFactory.register(SizedOperation.class, compositeSerializer);

        // Text operations
        SerializerFactory.register(TextOperation.class, compositeSerializer);

        // Fallback text operations
        SerializerFactory.register(TextFallbackOperation.class, compositeSerializer);

        // Array value operations
        SerializerFactory.register(ArrayValueOperation.class, compositeSerializer);
        // These five effect types share the same CompositeSerializer instance as the operations
        // above. One object therefore handles every composite operation and effect registered in
        // this method.
        SerializerFactory.register(MatrixEffect.class, compositeSerializer);
        SerializerFactory.register(ImageSourceEffect.class, compositeSerializer);
        SerializerFactory.register(TranslateEffect.class, compositeSerializer);
        SerializerFactory.register(GradientEffect.class, compositeSerializer);
        SerializerFactory.register(PatternEffect.class, compositeSerializer);
    }
}
