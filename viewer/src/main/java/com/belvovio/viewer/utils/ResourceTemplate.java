package com.belvovio.viewer.utils;

/**
 * A {@link ResourceString} used as a template: its numbered placeholders {0}, {1}... are filled by
 * {@link #format(Object...)}.
 */
public class ResourceTemplate extends ResourceString {
    /**
     * Creates a resource template.
     *
     * @param key the resource key: the file name without ".txt".
     */
    public ResourceTemplate(final String key) {
        super(key);
    }
}
