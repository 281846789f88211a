/*
 * Registers with SerializerFactory the serializers for the graphics model: transform matrices,
 * colors, shapes, fonts, image blobs and the page element tree. Matrix2D and ArgbColor get inline
 * writer and reader pairs. Both put a presence boolean first, and Matrix2D also writes an identity
 * flag to skip its six floats when possible. Sixteen element classes share one ElementSerializer
 * instance, while the remaining types each get their own serializer object.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.typeregistry;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.LocalFont;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ShapeStack;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ValueWrapper;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.TaggedElement;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.VisualBrushElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.PathFigureElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.SegmentElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.LinearGradientElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.GlyphsElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.LinkTarget;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ImageBrushElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.SolidBrushElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.GradientStopElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.CanvasElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.MatrixTransformElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.PathGeometryElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.RadialGradientElement;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.serializers.ElementSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serializers.ShapeStackSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serializers.ShapeItemSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.ShapeSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.ShapeGroupSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.MatrixSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.WrapperSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.BlobSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serializers.LocalFontSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.AttributeListSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serializers.HyperlinkSerializer;

public final class GraphicsTypeRegistrar {

    public static void register() {

        /**
         * Matrix2D serialization
         */
        SerializerFactory.register(Matrix2D.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                // The first boolean is a presence flag, so a null matrix writes only false.
                writer.writeBoolean(obj != null);
                if (obj == null) return;
                Matrix2D value = (Matrix2D) obj;

                boolean isIdentity = value.isIdentity();
                // The second flag lets an identity matrix skip its six floats. An identity matrix
                // is written as true, true, while any other matrix is written as true, false and
                // then M11 through M32.
                writer.writeBoolean(isIdentity);

                if (!isIdentity) {

                    writer.writeFloat(value.getM11());
                    writer.writeFloat(value.getM12());
                    writer.writeFloat(value.getM21());
                    writer.writeFloat(value.getM22());
                    writer.writeFloat(value.getM31());
                    writer.writeFloat(value.getM32());
                }
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // A false first flag means the writer saw null.
                if (!reader.readBoolean()) return null;
                boolean isIdentity = reader.readBoolean();
                Matrix2D value;

                // When the identity flag is set, no floats are read and the matrix is built with
                // the no-argument constructor.
                if (isIdentity) {
                    value = new Matrix2D();
                } else {

                    // The six floats are read in the writer's order: M11, M12, M21, M22, M31, M32.
                    float m11 = reader.readFloat();
                    float m12 = reader.readFloat();
                    float m21 = reader.readFloat();
                    float m22 = reader.readFloat();
                    float m31 = reader.readFloat();
                    float m32 = reader.readFloat();

                    value = new Matrix2D(m11, m12, m21, m22, m31, m32);
                }

                return value;
            }
        });


        /**
         * ArgbColor serialization
         */
        SerializerFactory.register(ArgbColor.class, new SerializerFactory.AsyncWriter() {

            @Override
            public void write(Object obj, DataWriter writer) {

                // Unlike Color2 in FontAndShapeTypeRegistrar, ArgbColor carries a presence flag,
                // so null writes false and any other color writes true followed by one ARGB int.
                writer.writeBoolean(obj != null);
                if (obj == null) return;
                ArgbColor value = (ArgbColor) obj;

                writer.writeInt(value.getArgb());
            }
        }, new SerializerFactory.AsyncReader() {

            @Override
            public Object read(DataReader reader) {

                // A false flag returns null. Otherwise the single int is wrapped in a new
                // ArgbColor.
                if (!reader.readBoolean()) return null;
                return new ArgbColor(reader.readInt());
            }
        });

        // Shape item serialization
        SerializerFactory.register(ShapeItem.class, new ShapeItemSerializer());

        // Matrices stacking serialization
        SerializerFactory.register(MatrixData.class, new MatrixSerializer());

        // Wrapped value serialization
        SerializerFactory.register(ValueWrapper.class, new WrapperSerializer());

        // Shape stacking serialization
        SerializerFactory.register(ShapeStack.class, new ShapeStackSerializer());

        // Shape object serialization
        SerializerFactory.register(ShapeData.class, new ShapeSerializer());
        // Shape groups have their own serializer, separate from the one for single ShapeData
        // values.
        SerializerFactory.register(ShapeGroupData.class, new ShapeGroupSerializer());

        // Image blob item serialization
        SerializerFactory.register(BlobData.class, new BlobSerializer());

        // Local Font serialization
        SerializerFactory.register(LocalFont.class, new LocalFontSerializer());

        // Page/Brush serialization
        ElementSerializer stackSerializer = new ElementSerializer();
        // The one ElementSerializer created above is registered for all sixteen element classes
        // from here to SegmentElement. Each of those elements is written and read by the same
        // object.
        SerializerFactory.register(Page2.class, stackSerializer);
        SerializerFactory.register(CanvasElement.class, stackSerializer);
        SerializerFactory.register(GlyphsElement.class, stackSerializer);
        SerializerFactory.register(Path2.class, stackSerializer);
        SerializerFactory.register(ClosedShape.class, stackSerializer);
        SerializerFactory.register(SolidBrushElement.class, stackSerializer);
        SerializerFactory.register(LinearGradientElement.class, stackSerializer);
        SerializerFactory.register(RadialGradientElement.class, stackSerializer);
        SerializerFactory.register(ImageBrushElement.class, stackSerializer);
        SerializerFactory.register(TaggedElement.class, stackSerializer);
        SerializerFactory.register(VisualBrushElement.class, stackSerializer);
        SerializerFactory.register(GradientStopElement.class, stackSerializer);
        SerializerFactory.register(MatrixTransformElement.class, stackSerializer);
        SerializerFactory.register(PathGeometryElement.class, stackSerializer);
        SerializerFactory.register(PathFigureElement.class, stackSerializer);
        SerializerFactory.register(SegmentElement.class, stackSerializer);
        // The string dictionary and link targets are the only element-side types here that get
        // serializers of their own, outside the shared ElementSerializer.
        SerializerFactory.register(StringDictionary.class, new AttributeListSerializer());
        SerializerFactory.register(LinkTarget.class, new HyperlinkSerializer());
    }
}
