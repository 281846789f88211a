/*
 * Builds a canvas node that draws an image's data as a fill, reusing one rendered bitmap node per
 * cache key across calls. createFillNode renders the data once into a 21600-unit square through
 * ContentBuilder and keeps it in nodeCache. It then returns a fresh Canvas whose clip path and
 * matrix come from the image's transform, size and resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.Matrix;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.Image;
import com.belvovio.viewer.internal.foundation.rendering.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;

import java.util.HashMap;
import java.util.Map;

public class FillNodeCache {

    /**
     * Keyed by RectTransform.computeCacheKey of the image data; entries are never evicted, so the
     * map grows with each distinct key for the life of this instance.
     */
    private Map<Integer, Canvas> nodeCache = new HashMap<Integer, Canvas>();

    public Canvas createFillNode(Image image, ParseOptions options) {
        final int size = 21600;

        int cacheKey = RectTransform.computeCacheKey(image.getData(), null);
        Canvas bitmapNode = this.nodeCache.get(cacheKey);
        if (bitmapNode == null) {
            bitmapNode = ContentBuilder.createNode(image.getData(), new SizeF(size, size), options);
            this.nodeCache.put(cacheKey, bitmapNode);
        }

        Canvas fillNode = new Canvas();
        fillNode.setLayout((ApsNode) bitmapNode);

        Rectangle bounds = new Rectangle(0.0F, 0.0F, size, size);

        // Apply Clip
        if (!RectTransform.isNullOrZero(image.getTransform())) {
            image.getTransform().transformRectF(bounds.toRectangleF()).copyTo(bounds);
            fillNode.setPath(Path.fromRectangle(bounds.toRectangleF()));
        }

        fillNode.setMatrix(new Matrix());

        // Do Resolution Transform
        fillNode.getMatrix().translate(image.getSize().getWidth(), image.getSize().getHeight(), 0);
        // Scaling by resolution over bounds maps the bounds onto the image resolution. With
        // untouched bounds and a resolution of 100 by 50, the factors are 100/21600 and 50/21600.
        // These matrix calls all modify the same matrix and must keep their order.
        fillNode.getMatrix().scale(image.getResolution().getWidth() / bounds.getWidth(), image.getResolution().getHeight() / bounds.getHeight(), 0);

        // Apply BoundsOffset
        fillNode.getMatrix().translate(-bounds.getX(), -bounds.getY(), 0);

        // Do Image Transform
        fillNode.setLayout(image.getLayout());

        return fillNode;
    }
}
