/*
 * Holds one FontContext, created with the holder and returned by getState for callers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.postscript;

import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontContext;

public class GraphicsStateHolder {
    private FontContext state = new FontContext();

    public final FontContext getState() {
        return state;
    }
}
