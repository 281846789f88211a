/*
 * Sorted map from names to MemoryStream2 documents or nested PropertyMap values, ordered by a
 * null-safe string comparator. Each map holds its own ByteSequence settings, copied in at
 * construction. ChunkReader finds its input stream here by entry name.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.SortedList2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.core.mail.mapi.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.core.mail.mapi.util.streams.MemoryStream2;

class PropertyMap extends SortedList2<String, Object> {

    private ByteSequence settings = new ByteSequence();

    /**
     * Clones the shared default first, so the default object itself is never the copy source
     * handed to this map.
     */
    public PropertyMap() {
        this(ByteSequence.DEFAULT.cloneValue());
    }

    public PropertyMap(ByteSequence settings) {
        super(NullSafeStringComparator.create());

        settings.copyTo(this.settings);
    }

    public final void addDocument(String key, MemoryStream2 value) {
        super.addItem(key, value);
    }

    public final void addPropertyMap(String key, PropertyMap value) {
        super.addItem(key, value);
    }

    /**
     * Returns null for a missing key, which tryGetValue reports through the one-element array.
     */
    public final Object getValue4(String key) {
        Object result[] = new Object[] {
            null
        };

        tryGetValue(key, result);

        return result[0];
    }

    /**
     * Checks containsKey first, so a missing key yields null without calling get_Item.
     */
    public final MemoryStream2 getDocument(String key) {
        if (!containsKey(key)) {
            return null;
        }

        return TypeHelper.castAs(get_Item(key), MemoryStream2.class);
    }

    public final ByteSequence getSettings() {
        return settings;
    }
}
