package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.core.shared.base.system.collections.BasicAllocator;

/**
 * Finds fonts by string value.
 */
public interface FontLocator {
    /**
     * Loads fonts into the given collection.
     *
     * @param collection Font source.
     */
    void loadFonts(BasicAllocator collection);

    /**
     * Gets the font directories.
     */
    String[] getFontDirectories();
}
