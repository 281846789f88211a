package com.belvovio.viewer.internal.render.callbacks;

/**
 * Combines the path consumer, shape visitor and int path consumer callbacks.
 */
public interface PathCallbacks extends PathConsumer, ShapeVisitor, IntPathConsumer {
}
