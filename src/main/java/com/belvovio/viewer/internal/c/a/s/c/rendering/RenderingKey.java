/*
 * Defines a rendering hint key whose accepted value types depend on its integer key: key 1 accepts
 * maps, color maps or color tables, key 3 accepts booleans, and any other key accepts nothing.
 */
package com.belvovio.viewer.internal.c.a.s.c.rendering;

import com.belvovio.viewer.internal.c.a.s.c.colors.ColorMap;
import com.belvovio.viewer.internal.c.a.s.c.colors.ColorTable;

import java.awt.RenderingHints;
import java.util.Map;

public final class RenderingKey extends RenderingHints.Key {
    private String name;

    /**
     * RenderingHints.Key throws if a second RenderingKey is built with the same privateKey, so
     * each number can back only one key.
     */
    public RenderingKey(int privateKey, String name) {
        super(privateKey);
        this.name = name;

    }

    @Override
    public boolean isCompatibleValue(Object val) {
        if (intKey() == 1 && (val instanceof Map || val instanceof ColorMap)) {
            return true;
        } else if (intKey() == 1 && val instanceof ColorTable) {
            return true;
        } else if (intKey() == 3 && val instanceof Boolean) {
            return true;
        } else {
            return false;
        }
    }
}
