/*
 * Writes a Page2 and reads the same data back as a PageData. The stream holds a presence flag, the
 * layer collection written by ObjectCollectionFactory, and the bounding box written by the
 * serializer that SerializerFactory returns for RectangleF2. After these come unsigned flags, the
 * page number, the width and the height. read consumes the fields in the same order write emits
 * them. The layers and bounds therefore depend on the formats of those two helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.effects.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectCollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pages.PageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class LayerSerializer implements Serializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        Page2 item = (Page2) obj;
        // The layers come first, right after the presence flag, and their encoding is left to
        // ObjectCollectionFactory for the Layer2 type.
        ObjectCollectionFactory.write(Layer2.class, item.getLayers(), writer);
        // The bounds serializer is looked up by the RectangleF2 type on both sides, so write and
        // read use the same format.
        Serializer boundsSerializer = SerializerFactory
                .getSerializer((TypeHelper.typeOf(RectangleF2.class)));
        boundsSerializer.write(item.getBoundBox(), writer);
        // The flags are written as unsigned 32-bit, and read takes them back into a long.
        writer.writeUInt32(item.getFlags());
        writer.writeInt32(item.getPageNumber());
        writer.writeSingle(item.getWidth());
        writer.writeSingle(item.getHeight());
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean isExists = reader.readBoolean();
        if (!isExists) {
            return null;
        }

        // The layer collection read from the stream becomes the constructor argument of PageData
        // below.
        EffectCollection layers = ObjectCollectionFactory
                .read(Layer2.class, reader);

        Serializer boundsSerializer = SerializerFactory
                .getSerializer(TypeHelper.typeOf(RectangleF2.class));
        // The serializer returns an Object, which castTo turns into a RectangleF2 before it is
        // assigned as the bound box.
        RectangleF2 bounds = TypeHelper.castTo(boundsSerializer.read(reader),
                RectangleF2.class);

        // A long holds the full unsigned range 0..4294967295.
        long flags = reader.readUInt32();
        int pageNumber = reader.readInt32();
        float width = reader.readFloat();
        float height = reader.readFloat();

        // PageData is built from the layers, and the remaining fields are set afterwards, so every
        // read happens before the object exists.
        PageData layer = new PageData(layers);

        layer.setFlags(flags);
        layer.setPageNumber(pageNumber);
        layer.setWidth(width);
        layer.setHeight(height);
        layer.setBoundBox(bounds);

        return layer;
    }
}
