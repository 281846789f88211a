package com.belvovio.viewer.internal.components.imaging.psd.core.tracking;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.components.imaging.psd.core.layerstate.LayerState;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.components.imaging.psd.core.path.DecoratedUtils;
import com.belvovio.viewer.internal.shapes2.ShapeBuilder;

/**
 * Changes to shapes are tracked with a ShapeChangeTracker. It collects the
 * matrices that are applied by shapes and can build a layer state from the
 * effect of a shape.
 * 
 */
public class ShapeChangeTracker {

    /**
     * Matrices stay on the stack in the order their shapes were added, so the top is always the
     * most recently added one.
     */
    private final Stack2<Matrix2> listeners = new Stack2<Matrix2>();
    private final ShapeBuilder accumulator = new ShapeBuilder();

    /**
     * Returns the live stack, so callers see the tracked matrices and can change them.
     */
    public final Stack2<Matrix2> getListeners() {
        return listeners;
    }

    /**
     * Pushes the matrix of the given item onto the stack of tracked matrices
     * if the item applies a matrix.
     * 
     * @param shape The given shape to query for applied matrices.
     */
    public final void onItemAdded(Decorated shape) {
        if (DecoratedUtils.hasMatrix(shape)) {
            listeners.push(shape.getMatrix());
        }
    }

    public final void dispatch(Matrix2 matrix) {
        listeners.push(matrix);
    }

    /**
     * Pops the last tracked matrix from the stack if the given item applies
     * a matrix.
     * 
     * @param shape The given shape to query for applied matrices.
     */
    public final void onItemRemoved(Decorated shape) {
        // The same shapes must be passed here as to onItemAdded so that pushes and pops stay
        // balanced. A matrix pushed by dispatch is removed by the next such pop.
        if (DecoratedUtils.hasMatrix(shape)) {
            listeners.pop();
        }
    }

    public final LayerState collect(Decorated shape) {
        /* if the shape has no effect, return nothing */
        if (!DecoratedUtils.hasEffect(shape)) {
            return null;
        }

        /* otherwise let the effect build a layer state */
        FillBuilder brush = FillBuilder.fromType(0);
        // The accumulator is shared by every call, and its fill is reset before each effect is
        // visited.
        accumulator.setFill(brush);
        shape.getEffect().accept(accumulator);
        return accumulator.getShapes();
    }
}
