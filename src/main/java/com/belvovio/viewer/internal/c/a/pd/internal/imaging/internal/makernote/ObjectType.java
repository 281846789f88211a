/*
 * Indexes tag properties by their integer id at construction, so subclasses can look one up by id
 * while building description entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernote;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.descriptions.DescriptionEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.tags.TagProperty;

public abstract class ObjectType {
    private final IntDictionary<TagProperty> map;

    protected ObjectType(TagProperty[] items) {
        map = buildMap(items);
    }

    public abstract DescriptionEntry[] getEntries();

    /**
     * Sets out[0] to the property for id and returns true, or sets null and returns false. The
     * cast is unchecked, so a property whose class does not match out's runtime element type
     * throws ArrayStoreException.
     */
    protected final <T extends TagProperty> boolean tryGet(int id, T[] out) {
        TagProperty[] tmp = {null};
        if (map.tryGetValue(id, tmp)) {
            out[0] = (T) tmp[0];
            return true;
        }
        out[0] = null;
        return false;
    }

    private static IntDictionary<TagProperty> buildMap(TagProperty[] items) {
        IntDictionary<TagProperty> map = new IntDictionary<>();
        for (TagProperty item : items) {
            map.add(item.getId(), item);
        }
        return map;
    }
}
