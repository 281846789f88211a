package com.belvovio.viewer.internal.render.callbacks;

/** A value supplier. */
public interface ObjectSupplier {
    /**
     * Returns the value as a plain Object, so callers must cast it.
     */
    Object getValue();
}
