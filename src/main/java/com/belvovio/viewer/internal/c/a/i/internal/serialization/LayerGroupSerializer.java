/*
 * Converts a page to and from a binary stream in a fixed order. The stream holds a presence flag,
 * the layers through StreamList, and the bound box through the registry's ArgbPacker serializer.
 * It ends with flags, page number, width and height as a long, an int and two floats. Reading
 * consumes these in the same order, so any change to one method must be mirrored in the other. Any
 * Page can be written, but reading yields either null or a LayerGroup.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.shared.graphics.ArgbPacker;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Layer;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Page;
import com.belvovio.viewer.internal.c.a.i.internal.elements2.LayerGroup;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.shared.graphics.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.StreamList;

/**
 * \brief Implements serializer for {@link LayerGroup} class.
 *
 */
public class LayerGroupSerializer implements Serializer
{
    @Override
    public final void serialize(Object value, BinaryWriter writer)
    {
        // The flag is written even for null so the reader knows whether any fields follow.
        writer.writeBoolean(value != null);
        if (value == null)
            return;

        // The value is cast to Page rather than LayerGroup, so other Page subclasses are written
        // in the same layout.
        Page layerGroup = (Page) value;

        StreamList.create(Layer.class, layerGroup.getLayers(), writer, null);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(layerGroup.getBoundBox(), writer);

        writer.writeLong(layerGroup.getFlags());
        writer.writeInt(layerGroup.getPageNumber());
        writer.writeFloat(layerGroup.getWidth());
        writer.writeFloat(layerGroup.getHeight());
    }

    @Override
    public final Object deserialize(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        Collection3<Layer> layers = StreamList.open(Layer.class, reader);
        final ArgbPacker boundBox = TypeHelper.castTo(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(reader), ArgbPacker.class);
        long flags = reader.readLong();
        int pageNumber = reader.readInt();
        float width = reader.readFloat();
        float height = reader.readFloat();

        // Fields are applied through setters after construction because the constructor takes only
        // the layers.
        LayerGroup layerGroup = new LayerGroup(layers);
        layerGroup.setFlags(flags);
        layerGroup.setPageNumber(pageNumber);
        layerGroup.setWidth(width);
        layerGroup.setHeight(height);
        layerGroup.setBoundBox(boundBox);
        return layerGroup;
    }
}
