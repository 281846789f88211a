/*
 * Converts a WrapperItem to and from binary, writing a presence flag followed by its DrawParams,
 * which is handed to ObjectDispatcher under the DrawParams type.
 */
package com.belvovio.viewer.internal.serialization.objects;

import com.belvovio.viewer.internal.core.render.drawing.model.items.WrapperItem;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class WrapperSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // Null is written as a single false flag; read then returns null without reading any
        // params.
        writer.writeBoolean(value != null);
        if (value == null) return;
        WrapperItem item = (WrapperItem)value;

        ObjectDispatcher.serialize(item.getParams(), TypeHelper.typeOf(DrawParams.class), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) return null;
        WrapperItem item = new WrapperItem();
        // A new WrapperItem is created and given the decoded params, cast directly to DrawParams.
        item.setParams((DrawParams)ObjectDispatcher.invoke(TypeHelper.typeOf(DrawParams.class), reader));
        return item;
    }
}
