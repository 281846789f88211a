/*
 * Handles shapes whose type cannot be rendered: resolving logs a warning that names the numeric
 * shape type, then returns a new DrawingShape instead of failing, so rendering can continue.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

final class UnsupportedRenderer implements ReferenceResolver2 {
    private ShapeBase element;

    public UnsupportedRenderer(ShapeBase shape) {
        element = shape;
    }

    @Override
    public final RenderContext2 resolve(RenderContext4 argument) {
        argument.getContext().getWarnings().addWarning(0, 2, "Rendering of {0} is not supported", Integer.valueOf(element.getShapeType()));
        return new DrawingShape();
    }
}
