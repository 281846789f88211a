/*
 * Overrides two hooks of its Renderer superclass: isLinked answers false, and closing a path
 * resets the shared start and last directions to (1, 0) and empties both offset buffers of every
 * entry.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.geometry.curve.PathEntry;
import com.belvovio.viewer.internal.geometry.curve.PathStroker;

public class FillTracer extends Renderer {
    public FillTracer(PathStroker target) {
        super(target);
    }

    @Override
    protected boolean isLinked() {
        return false;
    }

    @Override
    public void closePath2() {
        state.startDirection.setX(1);
        state.startDirection.setY(0);

        state.lastDirection.setX(1);
        state.lastDirection.setY(0);
        for (PathEntry element : elements) {
            element.pathBuffer1.reset();
            element.pathBuffer2.reset();
        }
    }

}
