/*
 * Encodes a LayoutSpec as a presence flag, two GraphicsPath values written by the registry's path
 * serializer, and then four scalars in a fixed order. Decoding reads the same sequence back and
 * rebuilds the spec.
 */
package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.core.imaging.drawing.common.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LayoutSpec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

// A serialization codec for LayoutSpec objects.
public class LinkSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A false flag alone stands for null, and deserialize returns null after reading it.
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        LayoutSpec spec = (LayoutSpec) value;
        // Serializes both paths, then the layout scalars.
        ObjectSerializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));
        pathSerializer.serialize(spec.getHorizontal(), writer);
        pathSerializer.serialize(spec.getVertical(), writer);
        // The scalars go out as int, int, float, float. Deserialize reads them in exactly this
        // order, so any change has to be mirrored there.
        writer.writeInt(spec.getSelectedIndex());
        writer.writeInt(spec.getCount());
        writer.writeFloat(spec.getRatio());
        writer.writeFloat(spec.getScale());
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        ObjectSerializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));
        GraphicsPath horizontal = (GraphicsPath) pathSerializer.deserialize(reader);
        GraphicsPath vertical = (GraphicsPath) pathSerializer.deserialize(reader);
        int selectedIndex = reader.readInt();
        int count = reader.readInt();
        float ratio = reader.readFloat();
        float scale = reader.readFloat();
        // Count and ratio are constructor arguments, while the selected index and scale are
        // applied afterwards through setters.
        LayoutSpec spec = new LayoutSpec(horizontal, vertical, count, ratio);
        spec.setSelectedIndex(selectedIndex);
        spec.setScale(scale);
        return spec;
    }
}
