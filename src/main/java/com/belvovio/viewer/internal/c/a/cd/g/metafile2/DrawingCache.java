/*
 * Turns an embedded metafile image into a positioned drawing, parsing each distinct byte payload
 * only once. buildDrawing hashes the image bytes and looks up a cached CanvasGroup under that
 * hash. On a miss it builds one through PageRenderer at a fixed 21600 by 21600 size and stores it.
 * Every call then wraps the cached group in a fresh outer group whose transform maps the clipped
 * part of that 21600 space onto the image's origin and size.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.collections.AttributeMap;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;

public class DrawingCache {
    /**
     * Maps the Integer hash of the image bytes to the CanvasGroup built from them; the same cached
     * instance becomes a child of every wrapper returned for that hash.
     */
    private final AttributeMap cache = new AttributeMap();

    public CanvasGroup buildDrawing(ImageElement image, RenderOptions options) {
        int id = MarginTransform.computeHash(image.getData(), null);
        CanvasGroup group = (CanvasGroup) this.cache.get(Integer.valueOf(id));
        if (group == null) {
            FloatDimension size = new FloatDimension(21600f, 21600f);
            group = PageRenderer.buildFromBytes(image.getData(), size, options);
            this.cache.put(Integer.valueOf(id), group);
        }

        CanvasGroup open = new CanvasGroup();
        open.addChild(group);

        // Without a usable clip the whole 21600 square is the source area.
        FloatRectangle clip = new FloatRectangle(0f, 0f, 21600f, 21600f);
        if (!MarginTransform.isNullOrZero(image.getClip())) {
            image.getClip().transformRect(clip).copyTo(clip);
            open.addPath(GraphicsPath.fromBounds(clip));
        }

        open.setTransform(new Matrix2());
        open.getTransform().translate(image.getOrigin().getX(), image.getOrigin().getY(), MatrixOrder.Prepend);
        // The three Prepend calls make points translate by the negative clip corner first, then
        // scale, then move to the origin; e.g. a clip at x 5400 and 10800 wide with image width
        // 300 maps x 5400 to 0 and x 16200 to 300 before the origin offset.
        open.getTransform().scale(image.getSize().getWidth() / clip.getWidth(), image.getSize().getHeight() / clip.getHeight(), MatrixOrder.Prepend);
        open.getTransform().translate(-clip.getX(), -clip.getY(), MatrixOrder.Prepend);
        open.setRenderTransform(image.getHandler());
        return open;
    }
}
