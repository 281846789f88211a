/*
 * apply() does nothing, so a subpath is left open and nothing is flushed at that point.
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

public class SimplePathStroker extends DefaultPathStroker {

    public SimplePathStroker(com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output) {
        super(output);
    }

    @Override
    public void apply() {
    }

}
