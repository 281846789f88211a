package com.belvovio.viewer.utils;

/**
 * A {@link ResourceString} used as a template: its numbered placeholders {0}, {1}... are filled by
 * {@link #format(Object...)}.
 */
public class ResourceTemplate extends ResourceString {
    /**
     * Creates a resource template.
     */
    public ResourceTemplate(String key) {
        super(key);
    }
}
