/*
 * Getters for a laid-out element: bounds, clip, offset, origin, page size, visibility, horizontal
 * and vertical scale, style and shape.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;

interface LayoutSource {

    FloatPoint getBounds();

    ConnectorFrame getPageSize();

    FloatSize getClip();

    FloatPoint getOffset();

    FloatPoint getOrigin();

    boolean isVisible();

    float getScaleX();

    float getScaleY();

    PageState2 getStyle();

    LayoutNode getShape();
}
