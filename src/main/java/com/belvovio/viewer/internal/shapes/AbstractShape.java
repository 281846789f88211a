/*
 * Base entry type whose subclasses each supply their own Renderer through createBrush.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractShape extends EmptyEntry {
    public abstract Renderer createBrush();
}
