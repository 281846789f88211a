/*
 * Encodes a CrossPaintContext as a presence flag followed by its BlendSpec, which Marshaller
 * writes under the BlendSpec type. Read decodes the pair back into a new CrossPaintContext.
 */
package com.belvovio.viewer.internal.serialization.internal.codec;

import com.belvovio.viewer.internal.core.graphics.ps.BlendSpec;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.graphics.ps.internal.marshal.Marshaller;
import com.belvovio.viewer.internal.core.graphics.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.CrossPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.types.TypeHelper;

/**
 * Serializer for wrapper entities.
 */
public class WrapperSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, DataWriter writer) {
        // This follows the same null convention as the other serializers here: a lone false stands
        // for a null object.
        writer.writeBoolean(obj != null);

        if (obj == null) {
            return;
        }

        CrossPaintContext proxy = (CrossPaintContext) obj;
        Marshaller.write(proxy.getBlendSpec(), TypeHelper.typeOf(BlendSpec.class), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        CrossPaintContext proxy = new CrossPaintContext();
        // The BlendSpec is requested under the same type write used, and it is the only field
        // restored onto the new proxy.
        BlendSpec delegate = (BlendSpec) Marshaller.read(TypeHelper.typeOf(BlendSpec.class), reader);
        proxy.setBlendSpec(delegate);
        return proxy;
    }
}
