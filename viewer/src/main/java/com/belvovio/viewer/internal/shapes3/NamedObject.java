package com.belvovio.viewer.internal.shapes3;

/**
 * Represents an object backed by name
 */
abstract class NamedObject {
    /** Name of object.
     * @return Object name
     */
    public abstract String getName();
}
