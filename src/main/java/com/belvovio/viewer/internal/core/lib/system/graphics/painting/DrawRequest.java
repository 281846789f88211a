/*
 * Holds the paint target and path for one render call, which painters in this package read
 * directly.
 */
package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class DrawRequest {
    TransformablePaint target;
    GraphicsPath shape;
    
    protected DrawRequest(TransformablePaint target, GraphicsPath shape) {
        this.target = target;
        this.shape = shape;
    }
}
