/*
 * One-method strategy that applies rendering hints to a GraphicsContext's drawing state.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.hints;

import com.belvovio.viewer.internal.shaded.graphics.core.system.drawing.GraphicsContext;

interface HintSetter {

    void applyHints(GraphicsContext r);
}
