/*
 * Copies size data between a Canvas3 path and a ShapeExtent2 in two directions: moveToPoint pushes
 * an extent's width, height and type into the path, while initFromSource pulls the path's
 * dimensions and type into an extent produced by a factory.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeExtent2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class PathPositioner {
    public static void moveToPoint(Canvas3 path, ShapeExtent2 source) {
        if (source == null)
            return;

        path.setSize((float) source.getWidth(), (float) source.getHeight(), 0);
        // Short-circuit order matters: when either dimension is NaN, the SlideSize2 cast and match
        // check are skipped and the type is set anyway.
        if (DoubleHelper.isNaN(source.getWidth()) || DoubleHelper.isNaN(source.getHeight())
                || ((SlideSize2) path).matchesSizeType(source.getType())) {
            path.setSizeType(source.getType(), 0);
        }
    }

    public static void initFromSource(Canvas3 path, final NullaryFunction<ShapeExtent2> source) {
        if (path == null)
            return;

        // The factory runs only after the null check, so a null path creates no extent.
        ShapeExtent2 extent2 = ((ShapeExtent2) source.invoke());

        extent2.setWidth(((SlideSize2) path).getDimensions().getWidth());
        extent2.setHeight(((SlideSize2) path).getDimensions().getHeight());

        if (path.getType() != 16)
            extent2.setType(path.getType());
    }
}
