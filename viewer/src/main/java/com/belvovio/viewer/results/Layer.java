package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * A layer of a CAD drawing.
 */
public interface Layer extends Serializable {
    /**
     * Gets the layer name.
     */
    String getName();

    /**
     * Whether the layer is visible.
     */
    boolean isVisible();
}
