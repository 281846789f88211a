/*
 * Per-subpath state for the outline resamplers: the flattened outline, its matching subpath, edge
 * and closed-flag lists, the circle hit and the alignment scale.
 */
package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Edge;

import java.util.List;

class ANSI_ENCODING extends AntiDiagonalPaintContext {
    public VectorPath flatPath;

    public List<VectorPath> subpaths;

    public List<List<Edge>> subpathEdges;

    public List<Boolean> subpathFlags;

    public boolean hitClosed = false;

    public float alignScale;

    /**
     * Stays null without a circle hit, so finishSegments aims the closing point at the first
     * buffered segment instead.
     */
    public FloatPoint hitPoint = null;
}
