package com.belvovio.viewer.internal.c.a.i.internal.paint2;

import com.belvovio.viewer.internal.core.graphics.rendering.internal.util.FontMapTable;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.util.FontMapper;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * Extension of RenderingHints.Key for specifying particular hint values
 * recognized by the rendering pipeline.
 *
 * @see RenderingHints.Key
 */
public final class HintKey extends RenderingHints.Key {
    /**
     * Used only by getName. Equality and hashing come from RenderingHints.Key, which compares by
     * identity.
     */
    private String name;

    /**
     * Instantiates a new {@link HintKey} with the specified private key and name.
     *
     * @param privateKey private key to use
     * @param name name to use
     */
    public HintKey(int privateKey, String name) {
        super(privateKey);
        this.name = name;
    }

    /**
     * Returns true if the object is a valid one for this key.
     */
    @Override
    public boolean isCompatibleValue(Object val) {
        // Key 1 accepts a Map, FontMapTable or FontMapper, and key 3 accepts only a Boolean. Every
        // other key number rejects all values, and null always fails instanceof.
        if (this.intKey() == 1
                && (val instanceof Map || val instanceof FontMapTable)) {
            return true;
        } else if (this.intKey() == 1 && val instanceof FontMapper) {
            return true;
        } else if (this.intKey() == 3 && val instanceof Boolean) {
            return true;
        }

        return false;
    }

    /**
     * Gets the string name of this key's hint category.
     */
    public String getName() {
        return this.name;
    }
}
