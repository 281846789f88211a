package com.belvovio.viewer.internal.shapes4;

/**
 * Supplies the Node2 used to render this object.
 */
public interface Renderable
{
    Node2 getRenderer();
}
