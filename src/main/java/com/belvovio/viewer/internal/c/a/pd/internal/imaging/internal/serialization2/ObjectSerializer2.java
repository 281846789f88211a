/*
 * Converts a fixed set of model objects (Color2, Transform2, BoundsRecord, ItemArray, Section,
 * ImageData, ElementInfo) to and from a binary stream through the Serializer interface. serialize
 * writes a presence flag and the runtime type name, then hands off to a per-type write method.
 * deserialize reads the same flag and name and picks the matching read method. Each write/read
 * pair must move the same fields in the same order, because the stream carries no field names.
 * Nested rectangles, matrices, fonts, strings and arrays go to whatever serializer
 * SerializerFactory returns for their type, so those serializers must be symmetric as well.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ElementInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ObjectModel;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Sample;
import com.belvovio.viewer.internal.c.a.pd.internal.model.BoundsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Transform2;

/**
 * Declares no fields and keeps no state, so a single instance can be shared across every type it
 * is registered for.
 */
public class ObjectSerializer2 implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A presence flag and the type name precede the value itself.
        writer.writeBoolean(value != null);
        // A null value takes only the false flag, and deserialize returns null as soon as it reads
        // that flag, without reading a type name.
        if (value == null) {
            return;
        }

        // deserialize turns this string back into a type with TypeDescriptor.getType, so
        // describe() must produce a name that getType accepts.
        TypeDescriptor type = ObjectUtils.getType(value);
        writer.writeString(type.describe());

        // A non-null value that is not an ObjectModel fails here with a ClassCastException, after
        // the flag and type name are already on the stream.
        ObjectModel objectModel = (ObjectModel) value;

        // Color2 is tested before ItemArray. writeFloatItem passes a Color2 where an ItemArray is
        // expected, so Color2 is a kind of ItemArray. Testing ItemArray first could send a Color2
        // down the plain item-array path and drop its leading float.
        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, Color2.class)) {
            writeFloatItem((Color2) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, Transform2.class)) {
            writeExtendedRecord((Transform2) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, BoundsRecord.class)) {
            writeBoundsRecord((BoundsRecord) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, ItemArray.class)) {
            writeItemArray((ItemArray) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, Section.class)) {
            writeCompositeRecord((Section) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, ImageData.class)) {
            writeLargeRecord((ImageData) objectModel, writer);
            return;
        }

        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(objectModel, ElementInfo.class)) {
            writeTextRecord((ElementInfo) objectModel, writer);
            return;
        }

        // Reached for any ObjectModel outside the seven handled types; by then the presence flag
        // and type name have already been written.
        throw new NotSupportedException(StringUtils.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        boolean isNull = !reader.readBoolean();
        if (isNull) {
            return null;
        }

        // Each branch compares descriptors by reference, so it matches only when getType returns
        // the same instance that typeOf gives for that exact class; any other name falls through
        // to the exception.
        TypeDescriptor type = TypeDescriptor.getType(reader.readString());
        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Color2.class)) {
            return readFloatItem(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Transform2.class)) {
            return readExtendedRecord(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(BoundsRecord.class)) {
            return readBoundsRecord(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(ItemArray.class)) {
            return readItemArray(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Section.class)) {
            return readCompositeRecord(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(ImageData.class)) {
            return readLargeRecord(reader);
        }

        if (type == com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(ElementInfo.class)) {
            return readTextRecord(reader);
        }

        // For an unrecognised type name the reader stops just after the name, and the value's own
        // bytes stay unread.
        throw new NotSupportedException(StringUtils.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
    }

    /**
     * Layout: the float value first, then the inherited sample array in the item-array format.
     */
    private static void writeFloatItem(Color2 color, BinaryWriter writer) {
        writer.writeSingle(color.getValue());
        writeItemArray((ItemArray) color, writer);
    }

    /**
     * Mirrors writeFloatItem: the float is read and set first, then the samples are filled into
     * the same Color2 object.
     */
    private static Color2 readFloatItem(BinaryReader reader) {
        float value = reader.readFloat();
        Color2 color = new Color2();
        color.setValue(value);
        readItemsInto(color, reader);
        return color;
    }

    private static void writeItemArray(ItemArray items, BinaryWriter writer) {
        // A count of -1 marks a missing sample array.
        if (items.getSamples() == null) {
            writer.writeInt32(-1);
            return;
        }

        // For two samples the stream holds the count 2 and then two entries. An entry for a null
        // sample is just a false flag.
        writer.writeInt32(items.getSamples().length);
        for (int i = 0; i < items.getSamples().length; i++) {
            writeEntry(items.getSamples()[i], writer);
        }
    }

    private static ItemArray readItemArray(BinaryReader reader) {
        ItemArray items = new ItemArray();
        readItemsInto(items, reader);
        return items;
    }

    /**
     * Shared by readItemArray and readFloatItem, so both fill samples the same way.
     */
    private static void readItemsInto(ItemArray items, BinaryReader reader) {
        int count = reader.readInt32();
        // A negative count (written as -1 for a null array) returns without calling setSamples, so
        // the object keeps whatever samples it was constructed with.
        if (count < 0) {
            return;
        }

        // The list is pre-sized to count. A count of 0 still reaches setSamples with an empty
        // array, which keeps it distinct from the null case.
        com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Sample> samples = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<>(count);
        // Post-decrement runs the body exactly count times: for count 3 the test sees 3, 2 and 1
        // and stops at 0.
        while (count-- > 0) {
            samples.addItem(readEntry(reader));
        }

        items.setSamples(samples.toArray(new Sample[0]));
    }

    /**
     * Each sample carries its own presence flag, so null entries inside the array come back as
     * null. Field order is x, y, mode, active, count, and readEntry reads in that order.
     */
    private static void writeEntry(Sample sample, BinaryWriter writer) {
        writer.writeBoolean(sample != null);
        if (sample == null) {
            return;
        }

        writer.writeSingle(sample.getX());
        writer.writeSingle(sample.getY());
        writer.writeInt32(sample.getMode());
        writer.writeBoolean(sample.isActive());
        writer.writeInt32(sample.getCount());
    }

    /**
     * All five values are read into locals in stream order before the Sample is built, so the
     * order of the setter calls does not affect what is consumed.
     */
    private static Sample readEntry(BinaryReader reader) {
        boolean isNull = !reader.readBoolean();
        if (isNull) {
            return null;
        }

        float x = reader.readFloat();
        float y = reader.readFloat();
        int mode = reader.readInt32();
        boolean active = reader.readBoolean();
        int count = reader.readInt32();

        Sample sample = new Sample();
        sample.setX(x);
        sample.setY(y);
        sample.setMode(mode);
        sample.setActive(active);
        sample.setCount(count);
        return sample;
    }

    /**
     * Eight values in a fixed order, with the flipped boolean fourth, between translateX and
     * scale. readExtendedRecord must take the boolean at exactly that position, or every later
     * float is misread.
     */
    private static void writeExtendedRecord(Transform2 transform, BinaryWriter writer) {
        writer.writeSingle(transform.getRotation());
        writer.writeSingle(transform.getSkew());
        writer.writeSingle(transform.getTranslateX());
        writer.writeBoolean(transform.isFlipped());
        writer.writeSingle(transform.getScale());
        writer.writeSingle(transform.getOpacity());
        writer.writeSingle(transform.getOriginX());
        writer.writeSingle(transform.getOriginY());
    }

    /**
     * Reads the eight values in the same order they were written, taking the boolean fourth.
     */
    private static Transform2 readExtendedRecord(BinaryReader reader) {
        float rotation = reader.readFloat();
        float skew = reader.readFloat();
        float translateX = reader.readFloat();
        boolean flipped = reader.readBoolean();
        float scale = reader.readFloat();
        float opacity = reader.readFloat();
        float originX = reader.readFloat();
        float originY = reader.readFloat();

        Transform2 transform = new Transform2();
        transform.setRotation(rotation);
        transform.setSkew(skew);
        transform.setTranslateX(translateX);
        transform.setFlipped(flipped);
        transform.setScale(scale);
        transform.setOpacity(opacity);
        transform.setOriginX(originX);
        transform.setOriginY(originY);
        return transform;
    }

    /**
     * Width and height are stored next to the four edges and nothing is recomputed on read, so
     * every value comes back exactly as written.
     */
    private static void writeBoundsRecord(BoundsRecord bounds, BinaryWriter writer) {
        writer.writeSingle(bounds.getLeft());
        writer.writeSingle(bounds.getTop());
        writer.writeSingle(bounds.getRight());
        writer.writeSingle(bounds.getBottom());
        writer.writeSingle(bounds.getWidth());
        writer.writeSingle(bounds.getHeight());
    }

    private static BoundsRecord readBoundsRecord(BinaryReader reader) {
        float left = reader.readFloat();
        float top = reader.readFloat();
        float right = reader.readFloat();
        float bottom = reader.readFloat();
        float width = reader.readFloat();
        float height = reader.readFloat();

        BoundsRecord bounds = new BoundsRecord();
        bounds.setLeft(left);
        bounds.setTop(top);
        bounds.setRight(right);
        bounds.setBottom(bottom);
        bounds.setWidth(width);
        bounds.setHeight(height);
        return bounds;
    }

    /**
     * Order: clip box, crop box, frame, index, images. Each nested value goes through the
     * serializer SerializerFactory returns for its type, and that serializer writes its own
     * framing. One rectangle serializer is looked up once and used for both boxes.
     */
    private static void writeCompositeRecord(Section section, BinaryWriter writer) {
        Serializer rectangleSerializer = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(RectangleF2.class));

        rectangleSerializer.serialize(section.getClipBox(), writer);
        rectangleSerializer.serialize(section.getCropBox(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Matrix2.class)).serialize(section.getFrame(), writer);
        // The index is written in 16 bits and read back with readUInt16, so only values from 0 to
        // 65535 come back unchanged.
        writer.writeInt16(section.getIndex());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(ImageData[].class)).serialize(section.getImages(), writer);
    }

    private static Section readCompositeRecord(BinaryReader reader) {
        // Relies on SerializerFactory returning serializers for RectangleF2, Matrix2 and
        // ImageData[], and on them reading in the same order writeCompositeRecord wrote.
        Serializer rectangleSerializer = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(RectangleF2.class));

        // Both boxes are read with the one rectangle serializer, clip box first and crop box
        // second, matching the write order.
        RectangleF2 clipBox = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.castTo(rectangleSerializer.deserialize(reader), RectangleF2.class).Clone();
        RectangleF2 cropBox = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.castTo(rectangleSerializer.deserialize(reader), RectangleF2.class).Clone();
        Matrix2 frame = (Matrix2) com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Matrix2.class)).deserialize(reader);
        int index = reader.readUInt16();
        ImageData[] images = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.cast(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(ImageData[].class)).deserialize(reader), ImageData[].class);

        Section section = new Section();
        section.setClipBox(clipBox.Clone());
        section.setCropBox(cropBox.Clone());
        section.setFrame(frame);
        section.setIndex(index);
        section.setImages(images);
        return section;
    }

    /**
     * Layout: color depth and width in 16 bits, then offset and length, then the compressed flag,
     * then stride, end, start, block size and checksum as unsigned 32-bit values, then the palette
     * and pixel arrays through the factory serializers. Note that end comes before start.
     */
    private static void writeLargeRecord(ImageData imageData, BinaryWriter writer) {
        writer.writeInt16(imageData.getColorDepth());
        writer.writeInt16(imageData.getWidth());
        writer.writeUInt32(imageData.getOffset());
        writer.writeUInt32(imageData.getLength());
        writer.writeBoolean(imageData.isCompressed());
        writer.writeUInt32(imageData.getStride());
        writer.writeUInt32(imageData.getEnd());
        writer.writeUInt32(imageData.getStart());
        writer.writeUInt32(imageData.getBlockSize());
        writer.writeUInt32(imageData.getChecksum());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(int[].class)).serialize(imageData.getPalette(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(byte[].class)).serialize(imageData.getPixels(), writer);
    }

    private static ImageData readLargeRecord(BinaryReader reader) {
        // Depth and width are read unsigned into int, so values 0 to 65535 round-trip. The six
        // 32-bit fields come back as long, so a stored 0xFFFFFFFF reads as 4294967295 rather than
        // -1.
        int colorDepth = reader.readUInt16();
        int width = reader.readUInt16();
        long offset = reader.readUInt32();
        long length = reader.readUInt32();
        boolean compressed = reader.readBoolean();
        long stride = reader.readUInt32();
        long end = reader.readUInt32();
        long start = reader.readUInt32();
        long blockSize = reader.readUInt32();
        long checksum = reader.readUInt32();
        // The palette is read before the pixels, matching the write order. How each array marks
        // null or its length is left to that array's own serializer.
        int[] palette = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.cast(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(int[].class)).deserialize(reader), int[].class);
        byte[] pixels = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.cast(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(byte[].class)).deserialize(reader), byte[].class);

        ImageData imageData = new ImageData();
        imageData.setColorDepth(colorDepth);
        imageData.setWidth(width);
        imageData.setOffset(offset);
        imageData.setLength(length);
        imageData.setCompressed(compressed);
        imageData.setStride(stride);
        imageData.setEnd(end);
        imageData.setStart(start);
        imageData.setBlockSize(blockSize);
        imageData.setChecksum(checksum);
        imageData.setPalette(palette);
        imageData.setPixels(pixels);
        return imageData;
    }

    /**
     * Five nested values in a fixed order: parent bounds, font style, frame, label and points.
     * Each uses the serializer the factory returns for its declared type; for Bounds that is the
     * BoundsSerializer that SerializerRegistrar registers.
     */
    private static void writeTextRecord(ElementInfo element, BinaryWriter writer) {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.rendering.Bounds.class)).serialize(element.getParent(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Font2.class)).serialize(element.getStyle(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Matrix2.class)).serialize(element.getFrame(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(String.class)).serialize(element.getLabel(), writer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(PointF2[].class)).serialize(element.getPoints(), writer);
    }

    private static ElementInfo readTextRecord(BinaryReader reader) {
        // Read order must match writeTextRecord exactly. Any mismatch would hand one type's bytes
        // to another type's serializer.
        com.belvovio.viewer.internal.c.a.pd.internal.rendering.Bounds parent = (com.belvovio.viewer.internal.c.a.pd.internal.rendering.Bounds) com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.rendering.Bounds.class)).deserialize(reader);
        Font2 style = (Font2) com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Font2.class)).deserialize(reader);
        Matrix2 frame = (Matrix2) com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(Matrix2.class)).deserialize(reader);
        String label = (String) com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(String.class)).deserialize(reader);
        PointF2[] points = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.cast(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.getSerializer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class);

        ElementInfo element = new ElementInfo();
        element.setParent(parent);
        element.setStyle(style);
        element.setFrame(frame);
        element.setLabel(label);
        element.setPoints(points);
        return element;
    }
}
