/*
 * Holds the optional ContentNode map for ItemSource and can produce a new map built from each
 * entry's copy() under the same key.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

abstract class PropertyHolder implements ItemSource {
    private Shading3<ContentNode> map;

    @Override
    public Shading3<ContentNode> getItems() {
        return map;
    }

    @Override
    public void setItems(Shading3<ContentNode> value) {
        map = value;
    }

    protected final Shading3<ContentNode> getMapCopy() {
        return copyMap(map);
    }

    static Shading3<ContentNode> copyMap(Shading3<ContentNode> source) {
        // A null map stays null, and an empty map gives a new empty map.
        if (source == null) {
            return null;
        }

        Shading3<ContentNode> copy = new Shading3<ContentNode>();

        for (ContentNode entry : source.entries()) {
            copy.set(entry.getKey(), entry.copy());
        }

        return copy;
    }

    final boolean hasMap() {
        if (map != null) {
            return true;
        }
        return false;
    }
}
