package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.ShapeKind;

/**
 * No member of this class assigns context, so getContext returns null.
 */
public class ContextHolder {
    private ShapeKind context;

    public ShapeKind getContext() {
        return context;
    }
}
