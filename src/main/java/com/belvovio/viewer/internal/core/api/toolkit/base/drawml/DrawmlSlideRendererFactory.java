/*
 * Turns an image element holding metafile data into a positioned drawing group. Each distinct data
 * hash is rendered once at a fixed square size, and the resulting group is cached and reused.
 * Crop, location, size and the element's own transform are applied through wrapper groups, so the
 * cached pattern itself is not modified.
 */
package com.belvovio.viewer.internal.core.api.toolkit.base.drawml;

import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.GroupElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.ImageElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.PathElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Rect;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Size;
import com.belvovio.viewer.internal.core.api.toolkit.base.graphics.Matrix;
import com.belvovio.viewer.internal.core.api.toolkit.base.helpers.ObjectHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * DrawmlSlideRendererFactory class
 */
public class DrawmlSlideRendererFactory {
    /**
     * Rendered groups keyed by the hash of the image data, kept for the lifetime of this factory.
     */
    private Map<Integer, GroupElement> cache = new HashMap<Integer, GroupElement>();

    /**
     * Create drawing
     * 
     * @param shape shape
     * @param disposable dispose options
     * @return drawing
     */
    public GroupElement createDrawing(ImageElement shape, DisposableOptions disposable) {
        // Used both as the render size and as the uncropped bounds, so without a crop the scale is
        // the shape size divided by this value.
        int defaultSize = 21600;

        int key = ObjectHelper.computeHash(shape.getData(), null);
        GroupElement pattern = cache.get(key);
        if (pattern == null) {
            // Render the image data once and cache it by its hash
            pattern = DrawmlSlideRenderer.render(shape.getData(), new Size(defaultSize, defaultSize), disposable);
            cache.put(key, pattern);
        }

        GroupElement current = new GroupElement();
        // On a cache hit the same pattern instance becomes a child of another wrapper group.
        current.addChild(pattern);

        // Crop
        Rect bounds = new Rect(0.0F, 0.0F, defaultSize, defaultSize);
        if (!ObjectHelper.isNull(shape.getCrop())) {
            // The crop is applied to the full bounds and the result replaces them; the clip uses
            // the cropped rectangle.
            shape.getCrop().apply(bounds.copy()).copyTo(bounds);
            current.setClip(PathElement.createRectangle(bounds.copy()));
        }
        
        // Position and scale
        current.setTransform(new Matrix());
        // The steps place the result at the location, scale the bounds to the shape size, and
        // shift by the bounds origin; for example, a 216x108 shape with no crop gets a scale of
        // 0.01 by 0.005.
        current.getTransform().translate(shape.getLocation().getX(), shape.getLocation().getY(), 0);
        current.getTransform().scale(shape.getSize().getWidth() / bounds.getWidth(), shape.getSize().getHeight() / bounds.getHeight(), 0);
        current.getTransform().translate(-bounds.getX(), -bounds.getY(), 0);

        GroupElement outer = new GroupElement();
        outer.addChild(current);
        // The outer group applies the element's own transform on top of the positioning.
        outer.setTransform(shape.getTransform());

        return outer;
    }
}
