/*
 * Builds a filled shape whose outline path depends on the integer mode. Mode 0 reuses the context
 * surface path, mode 1 builds a circle around the bake bounds, and mode 2 builds a rectangle of
 * those bounds; modes 1 and 2 are then mapped from the bake bounds onto the shape bounds. The
 * shape's center comes from the bake bounds after the transform options adjust them. When a stroke
 * is requested, the shape also gets a rotation about that center, taken from the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Shape2;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.EllipticalArc;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Fill style to render baked image inside the target shape.
 */
public class FillRenderer implements StyleContext {
    private FillTransform options;
	private int mode;

	/**
	 * Initialize a new instance of the "Image" fill style.
	 */
	public FillRenderer() {
	}

	/**
     * Create a copy of the fill style.
     *
     * @return fill style.
     */
    public StyleContext copy() {
        // Going through getOptions means the copy always gets options, created lazily if the
        // source had none.
        FillRenderer copy = new FillRenderer();
        copy.setMode(getMode());
        copy.setOptions(getOptions().copy());
        return copy;
	}

	/**
     * Create a filled shape.
     *
     * @param shapeBounds Shape bounds.
     * @param bakeContext Bake context.
     * @param addStroke True, when border stroke is needed - outlined shape.
     * @return The filled shape.
     */
    public Shape2 render(Rectangle2 shapeBounds, FillContext bakeContext,
                         boolean addStroke) {
        PointF2 center = centerOf(bakeContext.getBounds().copy()).copy();
        Path2 target = createTarget(bakeContext, shapeBounds.copy());

		ShapePath shape = new ShapePath(target, center.copy());
		if (addStroke) {
			// The rotation angle is the converted value of the context's getOpacity, applied
			// around the same center the shape uses.
			shape.setTransform(StrokeFactory.createOffsetStroke(bakeContext, center.copy()));
		}
		return shape;
	}

	private Path2 createTarget(FillContext bakeContext, Rectangle2 shapeBounds) {
		Path2 target;

        switch (getMode()) {
            case 0:
                target = reuseOrCreate(bakeContext);
                break;
            case 1:
                target = createCircle(bakeContext);
                break;
            case 2:
                target = createImageTarget(bakeContext);
                break;
            default:
                // Any mode other than 0, 1 or 2 throws here, since setMode accepts any value.
                throw new ArgumentOutOfRangeException2();
        }

		applyTransform(bakeContext, target, shapeBounds.copy());
		return target;
	}

	private static Path2 createImageTarget(FillContext bakeContext) {
		Path2 target = new Path2();
		target.add((ApsNode) PathFigure2.createRectangle(bakeContext.getBounds().copy()));
		return target;
	}

	private static Path2 reuseOrCreate(FillContext bakeContext) {
		Path2 target;
        // With no surface the result is an empty path.
        if (bakeContext.getSurface() == null) {
			target = new Path2();
        } else {
            target = bakeContext.getSurface().toPath();
		}
		return target;
	}

	private static Path2 createCircle(FillContext bakeContext) {
		PathFigure2 result = new PathFigure2();

        Rectangle2 bounds = bakeContext.getBounds().copy();
        PointF2 center = new PointF2(
                bounds.getLeft() + bounds.getWidth() / 2,
                bounds.getTop() + bounds.getHeight() / 2);
        // The radius is the distance from the center to the top-left corner, half the diagonal, so
        // the circle passes through all four corners; for bounds 0,0,6,8 the center is (3,4), the
        // radius is 5 and the circle box is (-2,-1,10,10).
        float radius = (float) MathHelper.sqrt((bounds.getLeft() - center.getX())
			* (bounds.getLeft() - center.getX()) + (bounds.getTop() - center.getY())
			* (bounds.getTop() - center.getY()));

		Rectangle2 circle = new Rectangle2(center.getX() - radius,
				center.getY() - radius, radius * 2, radius * 2);
		result.addSegments(new EllipticalArc(circle.copy()));

        Path2 target = new Path2();
        target.add((ApsNode) result);
		return target;
	}

	/**
	 * Scale image to the target shape.
	 */
	private void applyTransform(FillContext bakeContext, Path2 target,
                                Rectangle2 shapeBounds) {
        // Mode 0 keeps the surface path in its own coordinates, so no scaling is applied.
        if (getMode() == 0) return;

        // image bounds.
        Rectangle2 imageBounds = bakeContext.getBounds().copy();

        Matrix2 transform = computeTransform(imageBounds, shapeBounds.copy());
        target.transform(transform);
	}

	private static Matrix2 computeTransform(
            Rectangle2 imageBounds, Rectangle2 shapeBounds) {
		Matrix2 m = new Matrix2();

		// original position of the render image.
        m.translate(-imageBounds.getX(), -imageBounds.getY(), 1);

		// Each axis scales by shape size over image size; taking the steps in the order they are
		// added, image bounds 10,10,20,20 and shape bounds 0,0,40,60 send corner (10,10) to (0,0)
		// and corner (30,30) to (40,60).
		m.scale(shapeBounds.getWidth() / imageBounds.getWidth(),
                shapeBounds.getHeight() / imageBounds.getHeight(), 1);

		// move image to the position of the clipping region.
        m.translate(shapeBounds.getX(), shapeBounds.getY(), 1);
		return m;
	}

	private PointF2 centerOf(Rectangle2 shapeBounds) {
        // The center is taken from the rectangle after the options transform it, not from the raw
        // bounds.
        Rectangle2 r = getOptions().transformRectangle(shapeBounds.copy())
				.copy();
        return new PointF2(r.getLeft() + r.getWidth() / 2, r.getTop()
                + r.getHeight() / 2);
	}

	public boolean isVisible() {
		return true;
	}

    @Override
    public FillTransform getOptions() {
        // Lazily creates default options, so this getter never returns null.
        if (options == null) options = new FillTransform();
        return options;
    }

    @Override
    public void setOptions(FillTransform value) {
        options = value;
    }

	/**
	 * Get or set image fill mode.
	 */
    public int getMode() {
		return mode;
	}

    /**
     * Get or set image fill mode.
     */
    public void setMode(int value) {
		mode = value;
	}
}
