/*
 * Captures seven fill-image settings once, at construction, from either graphic properties or
 * draw-page properties, and exposes them through read-only getters. Both constructors call the
 * same getters in the same order, so the two sources give field-for-field equivalent snapshots.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;

class ChartMetadata {
    /**
     * Holds the fill image name. The other fields map in declaration order to image repeat, fill
     * image width, fill image height, reference point X, reference point Y and the reference point
     * value, whatever their own names suggest.
     */
    private final String title;
    private final int order;
    private final String category;
    private final String description;
    private final String source;
    private final String target;
    private final int priority;

    public ChartMetadata(GraphicProperties po) {
        title = po.getFillImageName();
        order = po.getImageRepeat();
        category = po.getFillImageWidth();
        description = po.getFillImageHeight();
        source = po.getFillImageRefPointX();
        target = po.getFillImageRefPointY();
        priority = po.getFillImageRefPoint();
    }

    public ChartMetadata(DrawPageProperties light) {
        title = light.getFillImageName();
        order = light.getImageRepeat();
        category = light.getFillImageWidth();
        description = light.getFillImageHeight();
        source = light.getFillImageRefPointX();
        target = light.getFillImageRefPointY();
        priority = light.getFillImageRefPoint();
    }

    public final String getTitle() {
        return title;
    }

    public final int getOrder() {
        return order;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSource() {
        return source;
    }

    public final String getTarget() {
        return target;
    }

    public final int getPriority() {
        return priority;
    }
}
