/*
 * Single shared handler whose apply pushes a copy of the execution context's current state back
 * onto the context.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

final class AutoShapeHandler extends AutoShape2 {
    public static AutoShapeHandler instance = new AutoShapeHandler();

    @Override
    public final void apply(ExecutionContext context) {
        context.pushState(context.getCurrentState().createCopy());
    }
}
