/*
 * Fills the shared SerializerRegistry with binary writers and readers for colors, fonts, points,
 * sizes, rectangles, pens, brushes, paths, images and drawing effects. Nine simple value types get
 * inline Writer2 and Reader pairs that write fields in a fixed order. Each paired reader consumes
 * exactly what its writer produced, so the next value in the stream stays aligned. Font2 and
 * ColorValue begin with a presence flag; the points, sizes and Rectangle2 begin with an emptiness
 * flag; Color2 and RectangleF2 carry no flag at all. The other classes map to serializer objects:
 * seven get their own instance, eight share one ObjectSerializer and twenty-five share one
 * TypedObjectSerializer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization2;

import com.belvovio.viewer.internal.core.shared.drawing.Color2;
import com.belvovio.viewer.internal.core.shared.drawing.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.core.shared.drawing.impl.brushes.HatchBrush;
import com.belvovio.viewer.internal.core.shared.drawing.impl.brushes.LinearGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientColorsBrush;
import com.belvovio.viewer.internal.core.shared.drawing.impl.brushes.SolidBrush;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BrushElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ChannelEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ClipFillElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ClipStrokeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.FloatArrayEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.GroupDrawEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.IndexedPointEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.LineElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixBlendEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixMaskEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MergeEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.OffsetElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.OffsetMatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ParametricEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PatternEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PointShapeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.RasterImageEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.RectangleElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ScaleMatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ShapeEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ShapeElement;
import com.belvovio.viewer.internal.core.shared.drawing.impl.effects.TextDrawElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ThresholdArrayEffect;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.core.shared.drawing.impl.gdi.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LayoutSpec;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.serialization.graphics.ExtendedStringFormatHandler;
import com.belvovio.viewer.internal.serialization.graphics.ItemSerializer;
import com.belvovio.viewer.internal.serialization.graphics.LinkSerializer;
import com.belvovio.viewer.internal.core.shared.drawing.impl.viewserializers.ObjectSerializer;
import com.belvovio.viewer.internal.serialization.graphics.StorageKeyHandler;
import com.belvovio.viewer.internal.serialization.graphics.StreamSerializer;
import com.belvovio.viewer.internal.serialization.graphics.StringFormatHandler;
import com.belvovio.viewer.internal.serialization.graphics.StringFormatSerializer;
import com.belvovio.viewer.internal.serialization.graphics.TypedObjectSerializer;

/**
 * Holds no state of its own; registerSerializers only adds entries to SerializerRegistry.
 */
public final class ViewSerializerRegistry {
    public static void registerSerializers() {
        // Color2 carries no presence flag. Exactly one int, the value of toArgb, is written, and
        // the reader has no null branch.
        SerializerRegistry.register(Color2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                writer.writeInt(TypeHelper.cast(o, Color2.class).toArgb());
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // The reader always returns Color2.fromArgb of the single stored int.
                return Color2.fromArgb(reader.readInt());
            }
        });

        SerializerRegistry.register(Font2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // A null font writes only false, and the reader then returns null without reading
                // any further field.
                if (o == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                Font2 font = (Font2) o;
                // Five fields follow in a fixed order: name, size, style, units index and charset.
                // The reader below reads them in exactly this order.
                writer.writeString(font.getName());
                writer.writeFloat(font.getSize());
                writer.writeInt(font.getStyle());
                // Units are stored by their ordinal position
                writer.writeInt(font.getUnits().ordinal());
                // After the units ordinal comes the charset as a plain int, which is the last
                // value of a font record.
                writer.writeInt(font.getCharSet());
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                if (!reader.readBoolean()) {
                    return null;
                } else {
                    // The reads mirror the write order field by field; reading style before size,
                    // for example, would misinterpret the stored bits.
                    String name = reader.readString();
                    float emSize = reader.readFloat();
                    int style = reader.readInt();
                    // The stored ordinal is used as an index into SampleMode.allValues(), so that
                    // array must list the values in ordinal order. A stored 2 becomes
                    // allValues()[2], and an index outside the array throws
                    // ArrayIndexOutOfBoundsException.
                    SampleMode units = SampleMode.allValues()[reader.readInt()];
                    int charSet = reader.readInt();
                    return new Font2(name, emSize, style, units, charSet);
                }
            }
        });

        // LayoutSpec and GraphicsPen each get a serializer object of their own rather than an
        // inline pair.
        SerializerRegistry.register(LayoutSpec.class, new LinkSerializer());

        SerializerRegistry.register(GraphicsPen.class, new ItemSerializer());

        // One shared serializer instance handles all brush types
        final ObjectSerializer objectSerializer = new ObjectSerializer();

        // These eight classes all share objectSerializer, so any state it keeps is shared among
        // them.
        SerializerRegistry.register(FloatHolder.class, objectSerializer);
        SerializerRegistry.register(SolidBrush.class, objectSerializer);
        SerializerRegistry.register(HatchBrush.class, objectSerializer);
        SerializerRegistry.register(LinearGradientBrush.class, objectSerializer);
        SerializerRegistry.register(LinearGradientColorsBrush.class, objectSerializer);
        SerializerRegistry.register(PathGradientBrush.class, objectSerializer);
        SerializerRegistry.register(PathGradientColorsBrush.class, objectSerializer);
        SerializerRegistry.register(TextureBrush.class, objectSerializer);

        SerializerRegistry.register(ColorValue.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // Uses the same presence flag pattern as Font2: false alone for null, true before
                // the payload otherwise.
                if (o == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                ColorValue colorValue = (ColorValue) o;
                // Unlike Matrix2 in the geometry registry, there is no identity shortcut. A
                // non-null ColorValue always writes all six floats, in the m11, m12, m21, m22, dx,
                // dy order that the constructor below expects.
                writer.writeFloat(colorValue.getM11());
                writer.writeFloat(colorValue.getM12());
                writer.writeFloat(colorValue.getM21());
                writer.writeFloat(colorValue.getM22());
                writer.writeFloat(colorValue.getDx());
                writer.writeFloat(colorValue.getDy());
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                if (!reader.readBoolean()) {
                    return null;
                } else {
                    // A non-null value consumes one boolean and then six floats, read in write
                    // order.
                    float m11 = reader.readFloat();
                    float m12 = reader.readFloat();
                    float m21 = reader.readFloat();
                    float m22 = reader.readFloat();
                    float dx = reader.readFloat();
                    float dy = reader.readFloat();
                    // The six floats go to the constructor in the same positions in which they
                    // were read.
                    return new ColorValue(m11, m12, m21, m22, dx, dy);
                }
            }
        });

        SerializerRegistry.register(Point2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // Here the leading flag means empty, not present. True is written for an empty
                // point and nothing follows it; false is followed by x and y as ints.
                Point2 point2 = TypeHelper.cast(o, Point2.class);
                writer.writeBoolean(point2.isEmpty());
                if (!point2.isEmpty()) {
                    // A non-empty Point2(3, 4) is written as false, 3, 4 and is read back as new
                    // Point2(3, 4).
                    writer.writeInt(point2.getX());
                    writer.writeInt(point2.getY());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // A true flag returns Point2.getEmpty() instead of building a point from
                // coordinates, since none were written.
                if (reader.readBoolean()) {
                    return Point2.getEmpty();
                } else {
                    int x = reader.readInt();
                    int y = reader.readInt();
                    // Only in the non-empty case are two ints consumed, x before y, matching the
                    // writer.
                    return new Point2(x, y);
                }
            }
        });

        SerializerRegistry.register(PointF2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // Uses the same emptiness layout as Point2, but the coordinates are floats.
                PointF2 pointF2 = TypeHelper.cast(o, PointF2.class);
                writer.writeBoolean(pointF2.isEmpty());
                if (!pointF2.isEmpty()) {
                    writer.writeFloat(pointF2.getX());
                    writer.writeFloat(pointF2.getY());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // A true flag returns PointF2.getEmpty(); otherwise exactly two floats are
                // consumed.
                if (reader.readBoolean()) {
                    return PointF2.getEmpty();
                } else {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    return new PointF2(x, y);
                }
            }
        });

        SerializerRegistry.register(Size2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // Width and height are written as ints, after a false flag, only when the size is
                // not empty.
                Size2 size = TypeHelper.cast(o, Size2.class);
                writer.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    writer.writeInt(size.getWidth());
                    writer.writeInt(size.getHeight());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // A true flag returns Size2.getEmpty() without reading further.
                if (reader.readBoolean()) {
                    return Size2.getEmpty();
                } else {
                    int width = reader.readInt();
                    int height = reader.readInt();
                    // Width is read before height, matching the writer's order.
                    return new Size2(width, height);
                }
            }
        });

        SerializerRegistry.register(SizeF2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // Uses the same emptiness layout as Size2, with float width and height.
                SizeF2 size = TypeHelper.cast(o, SizeF2.class);
                writer.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    writer.writeFloat(size.getWidth());
                    writer.writeFloat(size.getHeight());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                if (reader.readBoolean()) {
                    return SizeF2.getEmpty();
                } else {
                    float width = reader.readFloat();
                    float height = reader.readFloat();
                    // Both floats are read only on the non-empty path, so an empty SizeF2 consumes
                    // just one boolean.
                    return new SizeF2(width, height);
                }
            }
        });

        SerializerRegistry.register(Rectangle2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // An empty rectangle writes only true; any other writes false, then x, y, width
                // and height as four ints.
                Rectangle2 rect = TypeHelper.cast(o, Rectangle2.class);
                writer.writeBoolean(rect.isEmpty());
                if (!rect.isEmpty()) {
                    writer.writeInt(rect.getX());
                    writer.writeInt(rect.getY());
                    writer.writeInt(rect.getWidth());
                    writer.writeInt(rect.getHeight());
                }
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                if (reader.readBoolean()) {
                    return Rectangle2.getEmpty();
                } else {
                    // The four ints are read back in the writer's order x, y, width, height and
                    // passed to the constructor in that same order.
                    int x = reader.readInt();
                    int y = reader.readInt();
                    int width = reader.readInt();
                    int height = reader.readInt();
                    return new Rectangle2(x, y, width, height);
                }
            }
        });

        SerializerRegistry.register(RectangleF2.class, new SerializerRegistry.Writer2() {
            @Override
            public void serialize(Object o, BinaryWriter writer) {
                // RectangleF2 has no flag, so four floats are written every time and an empty
                // rectangle is stored through its four values like any other.
                RectangleF2 rect = TypeHelper.cast(o, RectangleF2.class);
                writer.writeFloat(rect.getX());
                writer.writeFloat(rect.getY());
                writer.writeFloat(rect.getWidth());
                writer.writeFloat(rect.getHeight());
            }
        }, new SerializerRegistry.Reader() {
            @Override
            public Object deserialize(InputStreamReader2 reader) {
                // The reader always consumes four floats and builds a new RectangleF2 from them;
                // it never calls getEmpty.
                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();
                return new RectangleF2(x, y, width, height);
            }
        });

        // GraphicsPath, Region, StringFormat2, ImageDrawingContext and RasterImage2 each get a
        // newly created serializer object of their own.
        SerializerRegistry.register(GraphicsPath.class, new StringFormatHandler());

        SerializerRegistry.register(Region.class, new ExtendedStringFormatHandler());

        SerializerRegistry.register(StringFormat2.class, new StringFormatSerializer());

        SerializerRegistry.register(ImageDrawingContext.class, new StorageKeyHandler());

        SerializerRegistry.register(RasterImage2.class, new StreamSerializer());

        // One shared serializer instance handles all effect and element types
        final TypedObjectSerializer typedSerializer = new TypedObjectSerializer();

        // All twenty-five classes from here to the end of the method share typedSerializer, so any
        // state it keeps is shared among them.
        SerializerRegistry.register(GroupDrawEffect.class, typedSerializer);
        SerializerRegistry.register(ScaleMatrixEffect.class, typedSerializer);
        SerializerRegistry.register(ChannelEffect.class, typedSerializer);
        SerializerRegistry.register(FloatArrayEffect.class, typedSerializer);
        SerializerRegistry.register(ThresholdArrayEffect.class, typedSerializer);
        SerializerRegistry.register(MatrixMaskEffect.class, typedSerializer);
        SerializerRegistry.register(ShapeElement.class, typedSerializer);
        SerializerRegistry.register(PointShapeElement.class, typedSerializer);
        SerializerRegistry.register(ClipFillElement.class, typedSerializer);
        SerializerRegistry.register(ClipStrokeElement.class, typedSerializer);
        SerializerRegistry.register(LineElement.class, typedSerializer);
        SerializerRegistry.register(BrushElement.class, typedSerializer);
        SerializerRegistry.register(OffsetElement.class, typedSerializer);
        SerializerRegistry.register(PolylineElement.class, typedSerializer);
        SerializerRegistry.register(RectangleElement.class, typedSerializer);
        // TextDrawElement is imported from a different package than the other effect classes, yet
        // it is bound to the same shared instance.
        SerializerRegistry.register(TextDrawElement.class, typedSerializer);
        SerializerRegistry.register(RasterImageEffect.class, typedSerializer);
        SerializerRegistry.register(ParametricEffect.class, typedSerializer);
        SerializerRegistry.register(MatrixEffect.class, typedSerializer);
        SerializerRegistry.register(PatternEffect.class, typedSerializer);
        SerializerRegistry.register(OffsetMatrixEffect.class, typedSerializer);
        SerializerRegistry.register(IndexedPointEffect.class, typedSerializer);
        SerializerRegistry.register(MatrixBlendEffect.class, typedSerializer);
        SerializerRegistry.register(ShapeEffect.class, typedSerializer);
        SerializerRegistry.register(MergeEffect.class, typedSerializer);
    }
}
