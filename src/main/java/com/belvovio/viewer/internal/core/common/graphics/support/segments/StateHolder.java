/*
 * Wraps one ShapeList created with the holder; getState returns that same list every time, so
 * callers modify the shared state in place.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.c.a.cd.g.shapes6.ShapeList;

public class StateHolder {
    private ShapeList state;

    public StateHolder(){
        this.state = new ShapeList();
    }

    public final ShapeList getState(){
        return state;
    }
}
