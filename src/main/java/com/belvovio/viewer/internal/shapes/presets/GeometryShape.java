/*
 * Binds a preset or path geometry to a slide and derives the frame the shape occupies. The
 * constructor requires non-null slide and geometry and creates a TextFrame tied to this shape.
 * createFrame takes size from the path's placement and location either from the placement alone or
 * from the frame's location plus the placement's location.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class GeometryShape extends ShapeBinding {
    private final PresetBase geometry;
    private final TextFrame handle;

    public final PresetBase getGeometry() {
        return this.geometry;
    }

    public final TextFrame getHandle() {
        return this.handle;
    }

    public GeometryShape(PathContainer slide, UnsupportedPath owner, PresetBase geometry) {
        // super must run first, so the null checks only happen after the base constructor has
        // already received slide.
        super(slide, owner);
        if (null == slide) {
            throw new ArgumentNullException("slide");
        } else if (null == geometry) {
            throw new ArgumentNullException("geometry");
        } else {
            this.geometry = geometry;
            this.handle = new TextFrame(this);
        }
    }

    final ShapeProperties createFrame() {
        // cast yields null when geometry is not a ShapePath. The other branch then casts to
        // PresetGeometry, so geometry must be one of the two types.
        ShapePath path = TypeUtil.cast(this.geometry, ShapePath.class);
        ShapeProperties frame;
        if (path == null) {
            // preset geometry: build its path and offset the frame by the placement
            path = ((PresetGeometry) this.geometry).buildPath();
            frame = path.getFrame().copy();
            // Location is added component by component, using Size2's width and height as x and y.
            // A frame at (10, 20) with a placement at (5, 5) ends up at (15, 25).
            frame.setLocation(new Size2(path.getFrame().getLocation().getWidth() + path.getPlacement().getLocation().getWidth(), path.getFrame().getLocation().getHeight() + path.getPlacement().getLocation().getHeight()));
        } else {
            frame = path.getFrame().copy();
            frame.setLocation(path.getPlacement().getLocation());
        }

        // Size always comes from the placement in both branches.
        frame.setSize(path.getPlacement().getSize());
        return frame;
    }
}
