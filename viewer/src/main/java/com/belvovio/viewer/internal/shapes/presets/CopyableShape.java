package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

/**
 * Base class for all copyable shapes.
 */
public abstract class CopyableShape implements Cloneable<CopyableShape> {
    /**
     * Creates a copy of the shape.
     *
     * @return The copy of the shape.
     */
    public abstract CopyableShape copyShape();
}
