/*
 * Converts an ImageItem to and from a binary stream. The stream holds a presence flag, then the
 * image array and the container, each through its registered serializer. Position, size, layer,
 * opacity and the locked and visible flags follow. deserialize mirrors serialize field by field,
 * so the two methods must change together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.api.render.document.layout.model.ContainerElement;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ImageItem;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.api.render.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ItemSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        final ImageItem image = (ImageItem) instance;

        SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageData[].class))
                .serialize(image.getImages(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ContainerElement.class))
                .serialize(image.getContainer(), writer);
        // The scalars go in the order x, y, width, layer, height, opacity, locked, visible. The
        // layer sits between width and height here and in deserialize alike, so moving it in one
        // method only would make height and later fields read the wrong bytes.
        writer.writeSingle(image.getX());
        writer.writeSingle(image.getY());
        writer.writeSingle(image.getWidth());
        writer.writeInt32(image.getLayer());
        writer.writeSingle(image.getHeight());
        writer.writeSingle(image.getOpacity());
        writer.writeBoolean(image.isLocked());
        writer.writeBoolean(image.isVisible());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // TypeHelper.cast turns the untyped registry result into ImageData[]; the container is
        // cast directly because it is a single object.
        final ImageData[] images = TypeHelper.cast(
                SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageData[].class))
                        .deserialize(reader), ImageData[].class);
        final ContainerElement container = (ContainerElement) SerializerRegistry
                .getSerializer(TypeHelper.typeOf(ContainerElement.class))
                .deserialize(reader);
        final float x = reader.readSingle();
        final float y = reader.readSingle();
        final float width = reader.readSingle();
        final int layer = reader.readInt32();
        final float height = reader.readSingle();
        final float opacity = reader.readSingle();
        final boolean locked = reader.readBoolean();
        final boolean visible = reader.readBoolean();

        // The item is filled through setters only after every field has been read, in the same
        // order as the reads.
        final ImageItem result = new ImageItem();
        result.setImages(images);
        result.setContainer(container);
        result.setX(x);
        result.setY(y);
        result.setWidth(width);
        result.setLayer(layer);
        result.setHeight(height);
        result.setOpacity(opacity);
        result.setLocked(locked);
        result.setVisible(visible);
        return result;
    }
}
