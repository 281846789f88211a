/*
 * Binds geometry, styling and drawing element classes to binary serializers in the shared
 * SerializerRegistry when registerSerializers is called. Matrix2 and ArgbColor get inline writer
 * and reader pairs whose formats begin with a presence flag. Each of those readers must consume
 * fields in the same order its writer emitted them, or every later value in the stream is misread.
 * Ten other classes are each bound to a freshly created serializer object, while sixteen drawing
 * element classes share a single DrawingSerializer instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization2;

import com.belvovio.viewer.internal.serialization.DrawingSerializer;
import com.belvovio.viewer.internal.serialization.ElementListSerializer;
import com.belvovio.viewer.internal.serialization.ElementPairSerializer;
import com.belvovio.viewer.internal.serialization.FontInfoSerializer;
import com.belvovio.viewer.internal.serialization.LineSerializer;
import com.belvovio.viewer.internal.serialization.MarkerSerializer;
import com.belvovio.viewer.internal.serialization.PageSerializer;
import com.belvovio.viewer.internal.serialization.RectSerializer;
import com.belvovio.viewer.internal.serialization.ReferenceSerializer;
import com.belvovio.viewer.internal.serialization.StringMapSerializer;
import com.belvovio.viewer.internal.serialization.WrapperSerializer;
import com.belvovio.viewer.internal.core.shared.drawing.impl.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.core.shared.drawing.impl.graphics.HatchBrush2;
import com.belvovio.viewer.internal.core.shared.drawing.impl.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.core.shared.drawing.impl.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.Legend;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.core.shared.drawing.impl.path.PathGeometry;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.c.a.cd.g.path.Spacer;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TaggedElement;
import com.belvovio.viewer.internal.core.shared.drawing.impl.path.TextElement2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextItem;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;

/**
 * Holds no fields or instances of its own; every registered entry lives in SerializerRegistry, so
 * calling registerSerializers is the class's only effect.
 */
public final class GeometrySerializerRegistry {
    /**
     * Adds one registry entry per listed class. The Matrix2 and ArgbColor entries pass a separate
     * Writer2 and Reader, while every other entry passes a single serializer object.
     */
    public static void registerSerializers() {
        // Layout: null flag, identity flag, then the six matrix elements when not identity
        SerializerRegistry.register(Matrix2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // The presence flag goes first so the reader can return null after one boolean,
                // without touching any matrix field.
                writer.writeBoolean(o != null);
                if (o == null) {
                    return;
                }
                Matrix2 obj = (Matrix2) o;
                // An identity matrix is sent as this flag alone, so a non-null identity costs two
                // booleans while any other matrix costs two booleans plus six floats.
                boolean isIdentity = obj.isIdentity();
                writer.writeBoolean(isIdentity);
                if (!isIdentity) {
                    // A non-identity matrix therefore yields true, false, then six floats in this
                    // order, which is the same order the reader below passes to the Matrix2
                    // constructor.
                    writer.writeFloat(obj.getM11());
                    writer.writeFloat(obj.getM12());
                    writer.writeFloat(obj.getM21());
                    writer.writeFloat(obj.getM22());
                    writer.writeFloat(obj.getDx());
                    writer.writeFloat(obj.getDy());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // Each readBoolean consumes the matching flag written above, in the same order:
                // presence first, then identity.
                if (!reader.readBoolean()) {
                    return null;
                } else if (reader.readBoolean()) {
                    // The identity case is rebuilt with the no-argument constructor rather than
                    // from stored elements, because none were written.
                    return new Matrix2();
                } else {
                    // These six reads must stay in write order; swapping any two would silently
                    // put values into the wrong matrix slots.
                    float m11 = reader.readFloat();
                    float m12 = reader.readFloat();
                    float m21 = reader.readFloat();
                    float m22 = reader.readFloat();
                    float dx = reader.readFloat();
                    float dy = reader.readFloat();
                    return new Matrix2(m11, m12, m21, m22, dx, dy);
                }
            }
        });

        SerializerRegistry.register(ArgbColor.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // A null color writes only the false flag; a non-null one writes true followed by
                // the packed int from toArgb.
                writer.writeBoolean(o != null);
                if (o == null) {
                    return;
                }
                writer.writeInt(((ArgbColor) o).toArgb());
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // readInt is evaluated only when the flag is true, so a null color consumes
                // exactly one boolean from the stream.
                return (!reader.readBoolean()) ? null : new ArgbColor(reader.readInt());
            }
        });

        // From here on, each class is bound to a newly created serializer object instead of an
        // inline writer and reader pair.
        SerializerRegistry.register(GradientStop2.class, new LineSerializer());

        SerializerRegistry.register(Pen.class, new MarkerSerializer());

        SerializerRegistry.register(SolidBrush2.class, new WrapperSerializer());

        SerializerRegistry.register(HatchBrush2.class, new RectSerializer());

        SerializerRegistry.register(LinearGradientBrush2.class, new ElementPairSerializer());

        SerializerRegistry.register(PathStyle.class, new ElementListSerializer());

        SerializerRegistry.register(EmbeddedFont.class, new PageSerializer());

        SerializerRegistry.register(TextMeasure.class, new FontInfoSerializer());

        // One shared serializer instance handles all drawing element types
        final DrawingSerializer drawingSerializer = new DrawingSerializer();

        // All sixteen classes registered below point at this one instance, so any state it keeps
        // is shared between them.
        SerializerRegistry.register(PageSize2.class, drawingSerializer);
        SerializerRegistry.register(CanvasGroup.class, drawingSerializer);
        SerializerRegistry.register(TaggedElement.class, drawingSerializer);
        SerializerRegistry.register(PathGeometry.class, drawingSerializer);
        SerializerRegistry.register(Subpath.class, drawingSerializer);
        SerializerRegistry.register(BezierSegment.class, drawingSerializer);
        SerializerRegistry.register(LabelledPointSegment.class, drawingSerializer);
        SerializerRegistry.register(TextElement3.class, drawingSerializer);
        SerializerRegistry.register(ImageElement.class, drawingSerializer);
        SerializerRegistry.register(LabelElement.class, drawingSerializer);
        SerializerRegistry.register(PolyLineSegment2.class, drawingSerializer);
        SerializerRegistry.register(TextElement2.class, drawingSerializer);
        SerializerRegistry.register(Spacer.class, drawingSerializer);
        SerializerRegistry.register(Legend.class, drawingSerializer);
        SerializerRegistry.register(PathNode.class, drawingSerializer);
        SerializerRegistry.register(TextItem.class, drawingSerializer);

        SerializerRegistry.register(PropertyMap.class, new StringMapSerializer());

        // This entry gets its own new instance rather than the shared drawingSerializer.
        SerializerRegistry.register(TextStyleKey.class, new ReferenceSerializer());
    }
}
