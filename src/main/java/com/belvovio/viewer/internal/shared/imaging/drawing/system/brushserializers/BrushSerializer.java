/*
 * Converts brush objects to a binary stream and rebuilds them from it. serialize writes a presence
 * flag and a type name, then hands the brush to the write overload for its exact runtime type, and
 * deserialize reads the same two values and picks the matching read method. Each writer emits its
 * own fields and then casts the brush to a more general type, so shared fields follow in a fixed
 * chain: gradient base fields, then opacity and transform, then one trailing float. Readers must
 * consume fields in exactly the order the writers produced them, because the stream carries no
 * field tags. Colors, arrays, rectangles, points, paths and images are handled by serializers
 * fetched from SerializerRegistry by type.
 */
package com.belvovio.viewer.internal.shared.imaging.drawing.system.brushserializers;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.drawing.brush.AbstractLinearGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.AbstractPathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.SolidBrush2;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.drawing.brush.TransformableBrush;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatArrayPair;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemSet;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.shared.imaging.drawing.system.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;

public class BrushSerializer implements ObjectSerializer {
    // Writes a presence flag and the runtime type name, then the fields of the concrete brush.
    @Override
    public final void serialize(Object item, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(item != null);
        if (item != null) {
            // Dispatch compares descriptors with ==, so only an exact runtime type matches; a
            // subclass of a listed brush falls through to the exception branch.
            TypeDescriptor typeInfo = DelegateUtils.getTypeInfo(item);
            // The name is written before any brush field so deserialize can resolve the type
            // first; the descriptor's description is what TypeDescriptor.getTypeByName reads back.
            binaryWriter.writeString(typeInfo.getDescription());
            if (typeInfo == TypeHelper.getType(SolidBrush2.class)) {
                write((SolidBrush2) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(HatchBrush2.class)) {
                write((HatchBrush2) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(LinearGradientBrush2.class)) {
                write((LinearGradientBrush2) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(LinearGradientColorsBrush.class)) {
                write((LinearGradientColorsBrush) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(PathGradientBrush.class)) {
                write((PathGradientBrush) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(PathGradientColorsBrush.class)) {
                write((PathGradientColorsBrush) item, binaryWriter);
            } else if (typeInfo == TypeHelper.getType(TextureBrush.class)) {
                write((TextureBrush) item, binaryWriter);
            } else {
                // Reached only after the flag and type name are already written, so the stream
                // holds a partial record when this is thrown.
                throw new NotSupportedException2(Strings.format(
                        "The {0} does not supported serialize operation for objects with type {1}.",
                        new Object[]{DelegateUtils.getTypeInfo(this).getName21(), typeInfo.getName21()}));
            }
        }
    }

    @Override
    public final Object deserialize(InputStreamReader2 inputStreamReader2) {
        // A false flag means serialize was given null; nothing else was written for that record,
        // so nothing more is read.
        if (!inputStreamReader2.readBoolean()) {
            return null;
        }
        // The descriptor looked up here is compared by identity below, so the lookup must return
        // the same instance that TypeHelper.getType gives for each brush class.
        TypeDescriptor typeByName = TypeDescriptor.getTypeByName(inputStreamReader2.readString());
        if (typeByName == TypeHelper.getType(SolidBrush2.class)) {
            return readSolidBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(HatchBrush2.class)) {
            return readHatchBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(LinearGradientBrush2.class)) {
            return readLinearGradientBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(LinearGradientColorsBrush.class)) {
            return readLinearGradientColorsBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(PathGradientBrush.class)) {
            return readPathGradientBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(PathGradientColorsBrush.class)) {
            return readPathGradientColorsBrush(inputStreamReader2);
        } else if (typeByName == TypeHelper.getType(TextureBrush.class)) {
            return readTextureBrush(inputStreamReader2);
        } else {
            throw new NotSupportedException2(Strings.format(
                    "The {0} does not supported deserialize operation for objects with type {1}.",
                    new Object[]{DelegateUtils.getTypeInfo(this).getName21(), typeByName.getName21()}));
        }
    }

    /**
     * Layout: one color from the Color2 serializer, then the single trailing float.
     */
    private void write(SolidBrush2 solidBrush, BinaryWriter binaryWriter) {
        // The brush's color is unwrapped with getColorValue before serializing, and readSolidBrush
        // unwraps the deserialized Color2 again to build the brush.
        SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class)).serialize(solidBrush.getColor().getColorValue(),
                binaryWriter);
        // The cast selects the FloatHolder overload, so a solid brush writes only the trailing
        // float and not the opacity and transform fields.
        write((FloatHolder) solidBrush, binaryWriter);
    }

    /**
     * Layout: start color, end color, style as an int, then the trailing float.
     */
    private void write(HatchBrush2 hatchBrush, BinaryWriter binaryWriter) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        serializer.serialize(hatchBrush.getStartColor().getColorValue(), binaryWriter);
        serializer.serialize(hatchBrush.getEndColor().getColorValue(), binaryWriter);
        // The style is read back with readInt in readHatchBrush, right after the two colors.
        binaryWriter.writeInt(hatchBrush.getStyle());
        write((FloatHolder) hatchBrush, binaryWriter);
    }

    /**
     * Layout: start color, end color, optional blend, then the shared linear-gradient fields.
     */
    private void write(LinearGradientBrush2 linearGradientBrush, BinaryWriter binaryWriter) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        serializer.serialize(linearGradientBrush.getStartColor().getColorValue(), binaryWriter);
        serializer.serialize(linearGradientBrush.getEndColor().getColorValue(), binaryWriter);
        // The blend may be null; the FloatArrayPair overload writes its own presence flag to cover
        // that.
        write(linearGradientBrush.getBlend(), binaryWriter);
        // The cast picks the shared linear-gradient writer, which also writes opacity, transform
        // and the trailing float.
        write((AbstractLinearGradientBrush) linearGradientBrush, binaryWriter);
    }

    /**
     * Unlike the two-color gradient, this writer stores no start or end color; the optional color
     * set with weights comes first.
     */
    private void write(LinearGradientColorsBrush linearGradientColorsBrush, BinaryWriter binaryWriter) {
        write(linearGradientColorsBrush.getBlendColors(), binaryWriter);
        write((AbstractLinearGradientBrush) linearGradientColorsBrush, binaryWriter);
    }

    /**
     * Layout: end color, color array, optional blend, then points, path, center and focus, then
     * opacity, transform and the trailing float.
     */
    private void write(PathGradientBrush pathGradientBrush, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class))
                .serialize(pathGradientBrush.getEndColor().getColorValue(), binaryWriter);
        // The color array goes through the array serializer; readPathGradientBrush only applies it
        // when it comes back non-null.
        SerializerRegistry.getSerializer(TypeHelper.getType(Color2[].class))
                .serialize(pathGradientBrush.getColors(), binaryWriter);
        write(pathGradientBrush.getBlend(), binaryWriter);
        // The cast selects the path-gradient writer; the reader has no matching overload and reads
        // those fields inline.
        write((AbstractPathGradientBrush) pathGradientBrush, binaryWriter);
    }

    /**
     * Layout: optional color set, then the same path-gradient fields as the other path brush.
     */
    private void write(PathGradientColorsBrush pathGradientColorsBrush, BinaryWriter binaryWriter) {
        write(pathGradientColorsBrush.getBlendColors(), binaryWriter);
        write((AbstractPathGradientBrush) pathGradientColorsBrush, binaryWriter);
    }

    /**
     * Layout: image, image attributes, destination rectangle, then opacity, transform and the
     * trailing float.
     */
    private void write(TextureBrush textureBrush, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.getType(RasterImage2.class)).serialize(textureBrush.getImage(),
                binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.getType(ImageDrawingContext.class))
                .serialize(textureBrush.getImageAttributes(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.getType(RectangleF2.class))
                .serialize(textureBrush.getDestRect().copy(), binaryWriter);
        write((TransformableBrush) textureBrush, binaryWriter);
    }

    /**
     * Shared by both linear brushes; read(AbstractLinearGradientBrush) consumes these values in
     * the same order: rectangle, angle, two flags, then transformable fields.
     */
    private void write(AbstractLinearGradientBrush abstractLinearGradientBrush, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.getType(RectangleF2.class))
                .serialize(abstractLinearGradientBrush.getRectangle().copy(), binaryWriter);
        binaryWriter.writeFloat(abstractLinearGradientBrush.getAngle());
        // Two booleans in a row: rotates-with-shape first, then wrapped; swapping them here or in
        // the reader would swap the flags silently.
        binaryWriter.writeBoolean(abstractLinearGradientBrush.isRotatesWithShape());
        binaryWriter.writeBoolean(abstractLinearGradientBrush.isWrapped());
        write((TransformableBrush) abstractLinearGradientBrush, binaryWriter);
    }

    /**
     * Both points and path are always written, whichever is set; on read, a non-null point array
     * takes precedence over the path.
     */
    private void write(AbstractPathGradientBrush abstractPathGradientBrush, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.getType(PointF2[].class))
                .serialize(abstractPathGradientBrush.getPoints(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.getType(GraphicsPath.class))
                .serialize(abstractPathGradientBrush.getPath(), binaryWriter);
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(PointF2.class));
        // Center and focus share one PointF2 serializer and are written center first, which the
        // readers rely on.
        serializer.serialize(abstractPathGradientBrush.getCenter().getPoint(), binaryWriter);
        serializer.serialize(abstractPathGradientBrush.getFocus().getPoint(), binaryWriter);
        write((TransformableBrush) abstractPathGradientBrush, binaryWriter);
    }

    /**
     * Layout: opacity as an int, transform through the serializer registered for ColorValue, then
     * the trailing float.
     */
    private void write(TransformableBrush transformableBrush, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(transformableBrush.getOpacity());
        // The transform may be written as null; read(TransformableBrush) then leaves the new
        // brush's own transform unchanged.
        SerializerRegistry.getSerializer(TypeHelper.getType(ColorValue.class))
                .serialize(transformableBrush.getTransform(), binaryWriter);
        write((FloatHolder) transformableBrush, binaryWriter);
    }

    /**
     * The last value of every brush record, whichever chain wrote it.
     */
    private void write(FloatHolder floatHolder, BinaryWriter binaryWriter) {
        binaryWriter.writeFloat(floatHolder.getValue());
    }

    /**
     * A null pair writes only a false flag; a non-null one writes true followed by the first and
     * then the second float array.
     */
    private void write(FloatArrayPair floatArrayPair, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(floatArrayPair != null);
        if (floatArrayPair != null) {
            ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(float[].class));
            serializer.serialize(floatArrayPair.getFirst(), binaryWriter);
            serializer.serialize(floatArrayPair.getSecond(), binaryWriter);
        }
    }

    /**
     * Same flag scheme as the blend: false alone for null, otherwise true, the color array, then
     * the weights array.
     */
    private void write(ItemSet itemSet, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(itemSet != null);
        if (itemSet != null) {
            SerializerRegistry.getSerializer(TypeHelper.getType(Color2[].class))
                    .serialize(itemSet.getItems(), binaryWriter);
            SerializerRegistry.getSerializer(TypeHelper.getType(float[].class))
                    .serialize(itemSet.getWeights(), binaryWriter);
        }
    }

    /**
     * Reads the color written by write(SolidBrush2), unwraps it twice to reach the value the
     * constructor takes, then reads the trailing fields.
     */
    private SolidBrush2 readSolidBrush(InputStreamReader2 inputStreamReader2) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        SolidBrush2 solidBrush = new SolidBrush2(TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue().getColorValue());
        // The overload is chosen from the static type SolidBrush2, so which fields it reads
        // depends on that class's hierarchy.
        read(solidBrush, inputStreamReader2);
        return solidBrush;
    }

    /**
     * Setters run in stream order: start color, end color, style, then the trailing fields.
     */
    private HatchBrush2 readHatchBrush(InputStreamReader2 inputStreamReader2) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        HatchBrush2 hatchBrush = new HatchBrush2();
        hatchBrush.setStartColor(TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue().getColorValue());
        hatchBrush.setEndColor(TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue().getColorValue());
        hatchBrush.setStyle(inputStreamReader2.readInt());
        read(hatchBrush, inputStreamReader2);
        return hatchBrush;
    }

    /**
     * All serialized values come before the brush is built here, so they are read into locals
     * first and applied after construction.
     */
    private LinearGradientBrush2 readLinearGradientBrush(InputStreamReader2 inputStreamReader2) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        Color2 startColor = TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue();
        Color2 endColor = TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue();
        // Returns null when the blend flag was false; setBlend then receives null.
        FloatArrayPair blend = readBlend(inputStreamReader2);
        LinearGradientBrush2 linearGradientBrush = new LinearGradientBrush2();
        linearGradientBrush.setStartColor(startColor.getColorValue());
        linearGradientBrush.setEndColor(endColor.getColorValue());
        linearGradientBrush.setBlend(blend);
        // The cast selects the reader for the shared linear fields, matching the writer's cast.
        read((AbstractLinearGradientBrush) linearGradientBrush, inputStreamReader2);
        return linearGradientBrush;
    }

    /**
     * The color set comes first in the stream and may be null when its flag was false.
     */
    private LinearGradientColorsBrush readLinearGradientColorsBrush(InputStreamReader2 inputStreamReader2) {
        ItemSet blendColors = readBlendColors(inputStreamReader2);
        LinearGradientColorsBrush linearGradientColorsBrush = new LinearGradientColorsBrush();
        linearGradientColorsBrush.setBlendColors(blendColors);
        read((AbstractLinearGradientBrush) linearGradientColorsBrush, inputStreamReader2);
        return linearGradientColorsBrush;
    }

    /**
     * Reads end color, color array, blend, points, path, center and focus in writer order before
     * choosing a constructor, since the constructor needs the points or the path.
     */
    private PathGradientBrush readPathGradientBrush(InputStreamReader2 inputStreamReader2) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(Color2.class));
        Color2 color2 = TypeHelper.cast(serializer.deserialize(inputStreamReader2), Color2.class).getColorValue();
        Color2[] color2Arr = TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.getType(Color2[].class))
                .deserialize(inputStreamReader2), Color2[].class);
        FloatArrayPair blend = readBlend(inputStreamReader2);
        PointF2[] pointF2Arr = TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.getType(PointF2[].class))
                .deserialize(inputStreamReader2), PointF2[].class);
        GraphicsPath graphicsPath = (GraphicsPath) SerializerRegistry.getSerializer(TypeHelper.getType(GraphicsPath.class))
                .deserialize(inputStreamReader2);
        ObjectSerializer serializer2 = SerializerRegistry.getSerializer(TypeHelper.getType(PointF2.class));
        PointF2 center = TypeHelper.cast(serializer2.deserialize(inputStreamReader2), PointF2.class).getPoint();
        PointF2 focus = TypeHelper.cast(serializer2.deserialize(inputStreamReader2), PointF2.class).getPoint();
        PathGradientBrush pathGradientBrush;
        // A non-null point array wins; the path is used only when the points came back null, so a
        // record with both set ignores the path.
        if (pointF2Arr != null) {
            pathGradientBrush = new PathGradientBrush(pointF2Arr);
        } else {
            pathGradientBrush = new PathGradientBrush(graphicsPath);
        }

        // Center and focus were unwrapped once with getPoint when read and are unwrapped again
        // here before setting.
        pathGradientBrush.setCenter(center.getPoint());
        pathGradientBrush.setFocus(focus.getPoint());
        pathGradientBrush.setEndColor(color2.getColorValue());
        // A null color array leaves whatever colors the constructor set.
        if (color2Arr != null) {
            pathGradientBrush.setColors(color2Arr);
        }
        // A null blend is passed through unchanged.
        pathGradientBrush.setBlend(blend);
        // No path-gradient read overload exists; the one taken is picked from the static type
        // PathGradientBrush and reads the remaining opacity, transform and float fields.
        read(pathGradientBrush, inputStreamReader2);
        return pathGradientBrush;
    }

    /**
     * Same stream order as the other path brush, except the optional color set replaces the end
     * color, color array and blend.
     */
    private PathGradientColorsBrush readPathGradientColorsBrush(InputStreamReader2 inputStreamReader2) {
        ItemSet blendColors = readBlendColors(inputStreamReader2);
        PointF2[] pointF2Arr = TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.getType(PointF2[].class))
                .deserialize(inputStreamReader2), PointF2[].class);
        GraphicsPath graphicsPath = (GraphicsPath) SerializerRegistry.getSerializer(TypeHelper.getType(GraphicsPath.class))
                .deserialize(inputStreamReader2);
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(PointF2.class));
        PointF2 center = TypeHelper.cast(serializer.deserialize(inputStreamReader2), PointF2.class).getPoint();
        PointF2 focus = TypeHelper.cast(serializer.deserialize(inputStreamReader2), PointF2.class).getPoint();
        PathGradientColorsBrush pathGradientColorsBrush;
        // Same rule as the other path brush: points first, path only as a fallback when the points
        // are null.
        if (pointF2Arr != null) {
            pathGradientColorsBrush = new PathGradientColorsBrush(pointF2Arr);
        } else {
            pathGradientColorsBrush = new PathGradientColorsBrush(graphicsPath);
        }

        pathGradientColorsBrush.setCenter(center.getPoint());
        pathGradientColorsBrush.setFocus(focus.getPoint());
        pathGradientColorsBrush.setBlendColors(blendColors);
        read(pathGradientColorsBrush, inputStreamReader2);
        return pathGradientColorsBrush;
    }

    /**
     * Reads image, attributes and destination rectangle in writer order, then the transformable
     * fields.
     */
    private TextureBrush readTextureBrush(InputStreamReader2 inputStreamReader2) {
        RasterImage2 image = (RasterImage2) SerializerRegistry.getSerializer(TypeHelper.getType(RasterImage2.class))
                .deserialize(inputStreamReader2);
        ImageDrawingContext imageAttributes = (ImageDrawingContext) SerializerRegistry.getSerializer(TypeHelper.getType(ImageDrawingContext.class))
                .deserialize(inputStreamReader2);
        RectangleF2 destRect = TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.getType(RectangleF2.class))
                .deserialize(inputStreamReader2), RectangleF2.class).copy();
        // The rectangle is copied once after deserializing and again when passed to the
        // constructor.
        TextureBrush textureBrush = new TextureBrush(image, destRect.copy(), imageAttributes);
        read(textureBrush, inputStreamReader2);
        return textureBrush;
    }

    /**
     * Counterpart of write(AbstractLinearGradientBrush); each setter consumes its value from the
     * stream in turn.
     */
    private void read(AbstractLinearGradientBrush abstractLinearGradientBrush, InputStreamReader2 inputStreamReader2) {
        abstractLinearGradientBrush.setRectangle(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.getType(RectangleF2.class))
                .deserialize(inputStreamReader2), RectangleF2.class));
        abstractLinearGradientBrush.setAngle(inputStreamReader2.readFloat());
        abstractLinearGradientBrush.setRotatesWithShape(inputStreamReader2.readBoolean());
        abstractLinearGradientBrush.setWrapped(inputStreamReader2.readBoolean());
        read((TransformableBrush) abstractLinearGradientBrush, inputStreamReader2);
    }

    /**
     * Opacity is read first as an int, matching writeInt in the writer.
     */
    private void read(TransformableBrush transformableBrush, InputStreamReader2 inputStreamReader2) {
        transformableBrush.setOpacity(inputStreamReader2.readInt());
        ColorValue colorValue = (ColorValue) SerializerRegistry.getSerializer(TypeHelper.getType(ColorValue.class))
                .deserialize(inputStreamReader2);
        // A null transform is skipped, so the brush keeps the transform it was constructed with.
        if (colorValue != null) {
            transformableBrush.setTransform(colorValue);
        }

        // The trailing float is always the last value read for a brush record.
        read((FloatHolder) transformableBrush, inputStreamReader2);
    }

    private void read(FloatHolder floatHolder, InputStreamReader2 inputStreamReader2) {
        floatHolder.setValue(inputStreamReader2.readFloat());
    }

    /**
     * Mirrors write(FloatArrayPair): a false flag yields null with nothing more consumed;
     * otherwise two float arrays are read, first then second.
     */
    private FloatArrayPair readBlend(InputStreamReader2 inputStreamReader2) {
        if (!inputStreamReader2.readBoolean()) {
            return null;
        }
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.getType(float[].class));
        float[] fArr = TypeHelper.castArray(serializer.deserialize(inputStreamReader2), float[].class);
        float[] fArr2 = TypeHelper.castArray(serializer.deserialize(inputStreamReader2), float[].class);
        FloatArrayPair floatArrayPair = new FloatArrayPair();
        floatArrayPair.setFirst(fArr);
        floatArrayPair.setSecond(fArr2);
        return floatArrayPair;
    }

    /**
     * Mirrors write(ItemSet): on a true flag the color array is read before the weights, and both
     * go into a new set.
     */
    private ItemSet readBlendColors(InputStreamReader2 inputStreamReader2) {
        if (!inputStreamReader2.readBoolean()) {
            return null;
        }
        Color2[] color2Arr = TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.getType(Color2[].class)).deserialize(inputStreamReader2),
                Color2[].class);
        float[] fArr = TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.getType(float[].class)).deserialize(inputStreamReader2),
                float[].class);
        ItemSet itemSet = new ItemSet();
        itemSet.setItems(color2Arr);
        itemSet.setWeights(fArr);
        return itemSet;
    }
}
