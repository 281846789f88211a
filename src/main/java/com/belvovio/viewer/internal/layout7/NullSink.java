/*
 * A shape handler that does nothing when applied and always reports itself as disabled.
 */
package com.belvovio.viewer.internal.layout7;

final class NullSink extends ShapeHandler {
    @Override // com.belvovio.viewer.internal.layout7.ShapeHandler
    public final void apply(Renderer renderer) {
    }

    @Override // com.belvovio.viewer.internal.layout7.ShapeHandler
    public final boolean isEnabled() {
        return false;
    }
}
