package com.belvovio.viewer.internal.imaging.common;

/**
 * Interface for classes that contain a name.
 */
public abstract interface Named {
    /**
     * Returns the name that identifies the implementing object.
     */
    String getName();
}
