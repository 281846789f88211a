/*
 * Writes a Pages object as a presence flag followed by its page list, and reads it back as a
 * PageCollection. The list goes through ObjectCollectionFactory, and both sides name Page2 as the
 * element type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.items.PageCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collection.ObjectCollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Pages;

public class PagesSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Pages pages = (Pages) value;

        ObjectCollectionFactory.serialize(Page2.class, pages.getPages(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        // A null input writes only a false flag and reads back as null; otherwise the deserialized
        // pages are wrapped in a new PageCollection.
        EffectCollection<Page2> pages = ObjectCollectionFactory.deserialize(Page2.class, reader);
        return new PageCollection(pages);
    }
}
