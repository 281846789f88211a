/*
 * Strokes segments through DelegatingPathRenderer but ignores closePath3, adding no closing
 * segment and no flush.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathContext;

public class BlankPathRenderer extends DelegatingPathRenderer {
    public BlankPathRenderer(PathContext context) {
        super(context);
    }

    @Override
    public void closePath3() {
    }
}
