/*
 * Keeps the Renderer behaviour but overrides closePath2 with an empty method.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.geometry.curve.PathStroker;

public class StateResetter extends Renderer {
    public StateResetter(PathStroker target) {
        super(target);
    }

    // closing a path does nothing here
    @Override
    public void closePath2() {
    }
}
