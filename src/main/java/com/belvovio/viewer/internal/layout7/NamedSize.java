package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * A named size entry.
 */
final class NamedSize {

    /**
     * The name.
     */
    private String name;

    /**
     * The size.
     */
    private IndexPair size;

    /**
     * Initializes a new instance of the {@link NamedSize} class.
     *
     * @param name   - The name.
     * @param width  - The width.
     * @param height - The height.
     */
    NamedSize(String name, int width, int height) {
        // The name is validated before normalizing, and only the normalized form is stored.
        StringUtils.validate(name);
        this.name = StringUtil.normalize(name);
        size = new IndexPair(width, height);
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    final String getName() {
        return name;
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    final IndexPair getSize() {
        return size;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return The {@link String}.
     */
    @Override
    public final String toString() {
        // Name and size separated by a single space.
        return name + " " + size;
    }
}
