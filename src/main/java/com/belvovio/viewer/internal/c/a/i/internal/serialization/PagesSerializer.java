/*
 * Writes a PageCollection as a presence flag followed by its pages as a StreamList of Page. On
 * read, it wraps the list from StreamList.open in a new PageList.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.api.render.document.layout.model.Page;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.PageCollection;
import com.belvovio.viewer.internal.core.api.render.internal.elements.PageList;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.StreamList;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public class PagesSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        final PageCollection collection = (PageCollection) instance;

        // The trailing argument to StreamList.create is null, as in the element serializer's child
        // lists.
        StreamList.create(Page.class, collection.getPages(), writer, null);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // The result is always a PageList, whichever PageCollection implementation was written.
        final Collection3<Page> items = StreamList.open(Page.class, reader);
        return new PageList(items);
    }
}
