package com.belvovio.viewer.internal.shapes;

/**
 * Loads a named resource as an Object and reports a format string.
 */
public interface ResourceProvider {
    Object load(String name);

    String getFormat();
}
