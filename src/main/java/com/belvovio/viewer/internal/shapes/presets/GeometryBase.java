/*
 * Abstract base whose deepClone delegates to the copy method that each subclass must supply.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

abstract public class GeometryBase implements Cloneable {
    public GeometryBase() {
    }

    public abstract GeometryBase copy();

    @Override
    public Object deepClone() {
        return copy();
    }
}
