/*
 * Installs, through one static register() call, the SerializerFactory writers and readers for the
 * imaging drawing classes (colors, matrices, pens, brushes, fonts, image data) and for the shape
 * and element classes. Matrix2 and Color2 get inline Writer/Reader pairs that begin with a
 * presence flag, so a null value round-trips as null. Every other class is handed to a serializer
 * object from the serialization4 package. The shape and element classes all share one
 * GraphicsObjectSerializer instance, while each remaining class gets an instance of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.IdentifiedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.MultilineText;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RadialShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.ShapeContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ValueElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.DrawingObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.FontDataSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.HyperlinkSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.IndexedPairSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.MatrixSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.PointSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.ReferenceSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.ImageDataSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.GraphicsObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.ShadingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.StringDictionarySerializer;

public final class ImagingTypeRegistrar {
    /**
     * Private so the class is used only through its static register() method.
     */
    private ImagingTypeRegistrar() {
    }

    /** Registers the writers and readers for the imaging drawing and shape types. */
    public static void register() {
        // Matrix2 layout uses two flags, presence and then isIdentity(), and only a non-identity
        // matrix writes its six elements. A null matrix writes false, an identity matrix writes
        // true, true, and any other matrix writes true, false and six floats.
        SerializerFactory.register(Matrix2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                // The presence flag is written before the null check, so even a null matrix emits
                // one flag for the reader's first readBoolean to consume.
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }
                Matrix2 matrix = (Matrix2) value;
                boolean isIdentity = matrix.isIdentity();
                writer.writeBoolean(isIdentity);
                if (!isIdentity) {
                    writer.writeSingle(matrix.getM11());
                    writer.writeSingle(matrix.getM12());
                    writer.writeSingle(matrix.getM21());
                    writer.writeSingle(matrix.getM22());
                    writer.writeSingle(matrix.getM31());
                    writer.writeSingle(matrix.getM32());
                }
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                // The identity flag short-circuits: the reader builds a Matrix2 with the
                // no-argument constructor and reads no elements, which must stay in step with the
                // writer skipping them.
                if (reader.readBoolean()) {
                    return new Matrix2();
                }

                // Elements arrive in the writer's order m11, m12, m21, m22, m31, m32 and go to the
                // constructor in that order.
                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();

                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        // Color2 layout is a presence flag, then the ARGB int; the reader rebuilds the color
        // through the int constructor.
        SerializerFactory.register(Color2.class, new SerializerFactory.Writer() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }
                writer.writeInt32(((Color2) value).toArgb());
            }
        }, new SerializerFactory.Reader() {
            @Override
            public Object read(BinaryReader reader) {
                // False means the writer saw null, and no ARGB int follows.
                if (!reader.readBoolean()) {
                    return null;
                }
                return new Color2(reader.readInt32());
            }
        });

        // Each class from here to the font registration gets a new serializer instance of its own
        // rather than a shared one.
        SerializerFactory.register(GradientStop2.class, new PointSerializer());

        SerializerFactory.register(Pen.class, new MatrixSerializer());

        SerializerFactory.register(ClipRegion.class, new ReferenceSerializer());

        SerializerFactory.register(BitmapFile.class, new IndexedPairSerializer());

        SerializerFactory.register(LinearGradientBrush2.class, new DrawingObjectSerializer());

        SerializerFactory.register(GradientBrush.class, new ShadingSerializer());

        SerializerFactory.register(ImageData.class, new ImageDataSerializer());

        SerializerFactory.register(Font2.class, new FontDataSerializer());

        // One serializer instance is shared by all shape element types.
        GraphicsObjectSerializer graphicsSerializer = new GraphicsObjectSerializer();
        // Sixteen classes map to graphicsSerializer, so a change in its format affects pages,
        // text, paths, segments, shapes and containers alike.
        SerializerFactory.register(Page2.class, graphicsSerializer);
        SerializerFactory.register(TextElement2.class, graphicsSerializer);
        SerializerFactory.register(ValueElement.class, graphicsSerializer);
        SerializerFactory.register(GraphicsPath2.class, graphicsSerializer);
        SerializerFactory.register(PathFigure2.class, graphicsSerializer);
        SerializerFactory.register(BezierSegment2.class, graphicsSerializer);
        SerializerFactory.register(LabelShape.class, graphicsSerializer);
        SerializerFactory.register(RasterImage2.class, graphicsSerializer);
        SerializerFactory.register(CanvasShape.class, graphicsSerializer);
        SerializerFactory.register(IdentifiedShape.class, graphicsSerializer);
        SerializerFactory.register(PolyLineSegment2.class, graphicsSerializer);
        SerializerFactory.register(TextShape.class, graphicsSerializer);
        SerializerFactory.register(RadialShape.class, graphicsSerializer);
        SerializerFactory.register(MultilineText.class, graphicsSerializer);
        SerializerFactory.register(ShapeElement.class, graphicsSerializer);
        SerializerFactory.register(ShapeContainer.class, graphicsSerializer);

        // The string dictionary and the text style key each get their own serializer instance.
        SerializerFactory.register(StringDictionary.class, new StringDictionarySerializer());

        SerializerFactory.register(TextStyleKey.class, new HyperlinkSerializer());
    }
}
