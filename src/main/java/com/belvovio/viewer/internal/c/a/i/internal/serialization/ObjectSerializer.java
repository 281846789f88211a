/*
 * Converts drawing-model objects to and from a binary stream for SerializerRegistry. serialize
 * writes a presence flag and the value's runtime type name, then branches on the concrete type to
 * a private writer. deserialize reads the same flag and name and picks the matching private
 * reader, so each writer/reader pair must emit and consume its fields in the same order. Plain
 * fields go straight to the BinaryWriter or BinaryReader. Nested values such as rectangles,
 * matrices, fonts, brushes, strings and arrays are passed to serializers looked up in
 * SerializerRegistry at call time. Types outside the handled set raise NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.model.PathElement;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.model.TextState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.model.TransformState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.BrushRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Holds no state; one instance can serve every model type registered to it, because all per-value
 * work happens in static helpers.
 */
public class ObjectSerializer implements Serializer {

    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A false flag on its own encodes null, and deserialize returns null as soon as it reads
        // that flag, without consuming anything more.
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        // The type name comes first so that deserialize can pick the matching reader.
        RuntimeType type = TypeNames.runtimeTypeOf(value);
        writer.writeString(type.getDisplayName());

        // The cast throws ClassCastException for a value that is not a PathElement, so such values
        // never reach the NotSupportedException branch; by then the type name has already been
        // written to the stream.
        PathElement pathElement = (PathElement) value;
        // ScalarValue must be tested before PathGroup: readFloatElement passes a ScalarValue where
        // a PathGroup is expected, so it is a PathGroup subtype and would otherwise be written
        // without its float value.
        if (TypeHelper.isInstance(pathElement, ScalarValue.class)) {
            writeFloatElement((ScalarValue) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, StyleState.class)) {
            writeStyleSettings((StyleState) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, TransformState.class)) {
            writeSixFloats((TransformState) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, PathGroup.class)) {
            writeElementArray((PathGroup) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, ClipState.class)) {
            writeContainer((ClipState) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, ImageData.class)) {
            writeImageData((ImageData) pathElement, writer);
        } else if (TypeHelper.isInstance(pathElement, TextState.class)) {
            writeHolder((TextState) pathElement, writer);
        } else {
            RuntimeType serializerType = TypeNames.runtimeTypeOf(this);
            throw new NotSupportedException(StringHelper.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    serializerType.getName(),
                    type.getName()));
        }
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        String typeName = reader.readString();
        // Each check below compares this type by identity with one handled class, so the order of
        // the checks does not matter here, unlike in serialize.
        RuntimeType type = RuntimeType.getType(typeName);

        if (type == TypeHelper.typeOf(ScalarValue.class)) {
            return readFloatElement(reader);
        }
        if (type == TypeHelper.typeOf(StyleState.class)) {
            return readStyleSettings(reader);
        }
        if (type == TypeHelper.typeOf(TransformState.class)) {
            return readSixFloats(reader);
        }
        if (type == TypeHelper.typeOf(PathGroup.class)) {
            return readElement(reader);
        }
        if (type == TypeHelper.typeOf(ClipState.class)) {
            return readContainer(reader);
        }
        if (type == TypeHelper.typeOf(ImageData.class)) {
            return readImageData(reader);
        }
        if (type == TypeHelper.typeOf(TextState.class)) {
            return readHolder(reader);
        }

        // Reached for any name whose type is none of the seven handled classes; the stream is left
        // just after the type name.
        RuntimeType serializerType = TypeNames.runtimeTypeOf(this);
        throw new NotSupportedException(StringHelper.format(
                "The {0} does not supported deserialize operation for objects with type {1}.",
                serializerType.getName(),
                type.getName()));
    }

    /**
     * A ScalarValue is written as its float followed by the same item array a PathGroup writes,
     * and readFloatElement reads them back in that order.
     */
    private static void writeFloatElement(ScalarValue value, BinaryWriter writer) {
        writer.writeFloat(value.getValue());
        writeElementArray((PathGroup) value, writer);
    }

    private static ScalarValue readFloatElement(BinaryReader reader) {
        float floatValue = reader.readFloat();
        ScalarValue result = new ScalarValue();
        result.setValue(floatValue);
        readElementArrayInto(result, reader);
        return result;
    }

    /**
     * For example, items {a, null} write varint 2, then a's true flag and its five fields, then a
     * single false flag for the null slot.
     */
    private static void writeElementArray(PathGroup element, BinaryWriter writer) {
        // A length of -1 marks a missing array.
        if (element.getItems() == null) {
            writer.writeVarInt(-1);
            return;
        }

        writer.writeVarInt(element.getItems().length);
        for (int i = 0; i < element.getItems().length; i++) {
            writeArrayItem(element.getItems()[i], writer);
        }
    }

    private static PathGroup readElement(BinaryReader reader) {
        PathGroup result = new PathGroup();
        readElementArrayInto(result, reader);
        return result;
    }

    /**
     * A negative length leaves target as its constructor made it, so a missing array is not set at
     * all, while a null slot inside the array comes back as a null entry.
     */
    private static void readElementArrayInto(PathGroup target, BinaryReader reader) {
        int length = reader.readVarInt();
        if (length < 0) {
            return;
        }

        // The list is pre-sized with the stored count, and the loop runs exactly length times, so
        // a length of 0 yields an empty array rather than a missing one.
        ObjectList<PathSegment> items = new ObjectList<>(length);
        while (length-- > 0) {
            items.addItem(readArrayItem(reader));
        }

        target.setItems(items.toArray(new PathSegment[0]));
    }

    /**
     * The field order (start X, start Y, segment count, closed, flags) must mirror readArrayItem;
     * the count and the flags use varints, the coordinates fixed floats.
     */
    private static void writeArrayItem(PathSegment value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        writer.writeFloat(value.getStartX());
        writer.writeFloat(value.getStartY());
        writer.writeVarInt(value.getSegmentCount());
        writer.writeBoolean(value.isClosed());
        writer.writeVarInt(value.getFlags());
    }

    private static PathSegment readArrayItem(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        float startX = reader.readFloat();
        float startY = reader.readFloat();
        int segmentCount = reader.readVarInt();
        boolean closed = reader.readBoolean();
        int flags = reader.readVarInt();

        PathSegment result = new PathSegment();
        result.setStartX(startX);
        result.setStartY(startY);
        result.setSegmentCount(segmentCount);
        result.setClosed(closed);
        result.setFlags(flags);
        return result;
    }

    /**
     * Seven floats and one boolean, with the flipped flag in fourth place; readStyleSettings
     * relies on the same positions.
     */
    private static void writeStyleSettings(StyleState value, BinaryWriter writer) {
        writer.writeFloat(value.getOriginX());
        writer.writeFloat(value.getOriginY());
        writer.writeFloat(value.getRotation());
        writer.writeBoolean(value.isFlipped());
        writer.writeFloat(value.getOpacity());
        writer.writeFloat(value.getSkewX());
        writer.writeFloat(value.getSkewY());
        writer.writeFloat(value.getDepth());
    }

    private static StyleState readStyleSettings(BinaryReader reader) {
        float originX = reader.readFloat();
        float originY = reader.readFloat();
        float rotation = reader.readFloat();
        boolean flipped = reader.readBoolean();
        float opacity = reader.readFloat();
        float skewX = reader.readFloat();
        float skewY = reader.readFloat();
        float depth = reader.readFloat();

        StyleState result = new StyleState();
        result.setOriginX(originX);
        result.setOriginY(originY);
        result.setRotation(rotation);
        result.setFlipped(flipped);
        result.setOpacity(opacity);
        result.setSkewX(skewX);
        result.setSkewY(skewY);
        result.setDepth(depth);
        return result;
    }

    /**
     * Six floats: the four matrix entries row by row, then the two offsets, in the order
     * readSixFloats expects.
     */
    private static void writeSixFloats(TransformState value, BinaryWriter writer) {
        writer.writeFloat(value.getM11());
        writer.writeFloat(value.getM12());
        writer.writeFloat(value.getM21());
        writer.writeFloat(value.getM22());
        writer.writeFloat(value.getOffsetX());
        writer.writeFloat(value.getOffsetY());
    }

    private static TransformState readSixFloats(BinaryReader reader) {
        float m11 = reader.readFloat();
        float m12 = reader.readFloat();
        float m21 = reader.readFloat();
        float m22 = reader.readFloat();
        float offsetX = reader.readFloat();
        float offsetY = reader.readFloat();

        TransformState result = new TransformState();
        result.setM11(m11);
        result.setM12(m12);
        result.setM21(m21);
        result.setM22(m22);
        result.setOffsetX(offsetX);
        result.setOffsetY(offsetY);
        return result;
    }

    /**
     * The clip region and the transform both go through the RectangleF2 serializer, and the brush
     * through the Matrix2 serializer, matching the types readContainer casts them to.
     */
    private static void writeContainer(ClipState value, BinaryWriter writer) {
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        serializer.serialize(value.getClipRegion(), writer);
        serializer.serialize(value.getTransform(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        serializer.serialize(value.getBrush(), writer);

        // The count is a fixed-width int, unlike the varint lengths used for path items, and
        // readContainer reads it with readInt.
        writer.writeInt(value.getCount());

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageData[].class));
        serializer.serialize(value.getFrames(), writer);
    }

    private static ClipState readContainer(BinaryReader reader) {
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        RectangleF2 clipRegion = TypeHelper.unboxAs(serializer.deserialize(reader), RectangleF2.class);
        RectangleF2 transform = TypeHelper.unboxAs(serializer.deserialize(reader), RectangleF2.class);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Matrix2 brush = (Matrix2) serializer.deserialize(reader);

        int count = reader.readInt();

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageData[].class));
        ImageData[] frames = TypeHelper.castAs(serializer.deserialize(reader), ImageData[].class);

        ClipState result = new ClipState();
        result.setClipRegion(clipRegion);
        result.setTransform(transform);
        result.setBrush(brush);
        result.setCount(count);
        result.setFrames(frames);
        return result;
    }

    /**
     * Writes a fixed-width header of two ints, two longs, the interlace flag and five longs, then
     * the palette and raw bytes through their array serializers.
     */
    private static void writeImageData(ImageData value, BinaryWriter writer) {
        writer.writeInt(value.getFormat());
        writer.writeInt(value.getCompression());
        writer.writeLong(value.getHorizontalResolution());
        writer.writeLong(value.getVerticalResolution());
        writer.writeBoolean(value.isInterlaced());
        writer.writeLong(value.getStride());
        writer.writeLong(value.getWidth());
        writer.writeLong(value.getHeight());
        writer.writeLong(value.getBitDepth());
        writer.writeLong(value.getDataSize());

        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(int[].class));
        serializer.serialize(value.getPalette(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(byte[].class));
        serializer.serialize(value.getRawData(), writer);
    }

    private static ImageData readImageData(BinaryReader reader) {
        int format = reader.readInt();
        int compression = reader.readInt();
        long horizontalResolution = reader.readLong();
        long verticalResolution = reader.readLong();
        boolean interlaced = reader.readBoolean();
        long stride = reader.readLong();
        long width = reader.readLong();
        long height = reader.readLong();
        long bitDepth = reader.readLong();
        long dataSize = reader.readLong();

        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(int[].class));
        int[] palette = TypeHelper.castAs(serializer.deserialize(reader), int[].class);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(byte[].class));
        byte[] rawData = TypeHelper.castAs(serializer.deserialize(reader), byte[].class);

        ImageData result = new ImageData();
        result.setFormat(format);
        result.setCompression(compression);
        result.setHorizontalResolution(horizontalResolution);
        result.setVerticalResolution(verticalResolution);
        result.setInterlaced(interlaced);
        result.setStride(stride);
        result.setWidth(width);
        result.setHeight(height);
        result.setBitDepth(bitDepth);
        result.setDataSize(dataSize);
        result.setPalette(palette);
        result.setRawData(rawData);
        return result;
    }

    /**
     * Writes five values, each through its own registry serializer, in the order readHolder
     * repeats; once SerializerRegistration has run, the BrushRecord entry resolves to
     * TextSpacingSerializer.
     */
    private static void writeHolder(TextState value, BinaryWriter writer) {
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(BrushRecord.class));
        serializer.serialize(value.getBrush(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class));
        serializer.serialize(value.getFont(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        serializer.serialize(value.getTransform(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        serializer.serialize(value.getText(), writer);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class));
        serializer.serialize(value.getPoints(), writer);
    }

    private static TextState readHolder(BinaryReader reader) {
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(BrushRecord.class));
        BrushRecord brush = (BrushRecord) serializer.deserialize(reader);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class));
        Font2 font = (Font2) serializer.deserialize(reader);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Matrix2 transform = (Matrix2) serializer.deserialize(reader);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        String text = (String) serializer.deserialize(reader);

        serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class));
        PointF2[] points = TypeHelper.castAs(serializer.deserialize(reader), PointF2[].class);

        TextState result = new TextState();
        result.setBrush(brush);
        result.setFont(font);
        result.setTransform(transform);
        result.setText(text);
        result.setPoints(points);
        return result;
    }
}
