/*
 * Writes an AdaptiveResampler as a presence flag, its index and a copy of its bounds rectangle,
 * and reads the same three items back into a new AdaptiveResampler.
 */
package com.belvovio.viewer.internal.serialization.internal.codec;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.graphics.ps.internal.marshal.Marshaller;
import com.belvovio.viewer.internal.core.graphics.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.AdaptiveResampler;
import com.belvovio.viewer.internal.core.graphics.ps.internal.types.TypeHelper;

/**
 * Serializer for AdaptiveResampler objects.
 */
public class IndexedRefSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, DataWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        final AdaptiveResampler sentinel = (AdaptiveResampler) obj;
        // The index goes before the bounds, and read takes them in this order, so the int must
        // stay first.
        writer.writeInt(sentinel.getIndex());

        Rectangle2 dimensions = sentinel.getBounds();
        Marshaller.write(dimensions.copy(), TypeHelper.typeOf(Rectangle2.class), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        final boolean exists = reader.readBoolean();
        if (!exists) {
            return null;
        }

        final int index = reader.readInt();

        Rectangle2 dimensions = TypeHelper.unboxTo(Marshaller.read(TypeHelper.typeOf(Rectangle2.class), reader), Rectangle2.class).copy();

        // The constructor receives the decoded index and a copy of the decoded rectangle, the two
        // values write took from getIndex and getBounds.
        return new AdaptiveResampler(index, dimensions.copy());
    }
}
