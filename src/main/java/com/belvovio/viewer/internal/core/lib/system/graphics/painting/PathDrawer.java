package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.core.lib.system.graphics.drawing8.ButtonAppearance;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.lib.system.engine.shapes.ShapeList;
import com.belvovio.viewer.internal.core.lib.system.engine.shapes.ShapeSet;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.OutlineParams;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.StrokeOutliner;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.graphics.shape.ShapePainter;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.stroke.NormalizeStrokeControl;
import com.belvovio.viewer.internal.stroke.PureStrokeControl;
import com.belvovio.viewer.internal.stroke.StrokeControl;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

/**
 * Thin, solid strokes are filled directly in device space. All other strokes go through
 * StrokeOutliner and are painted region by region through clipPainter.
 */
public class PathDrawer extends AbstractPainter {

    // Whether only the stroke outline should be painted.
    private final boolean strokeOnly = false;
    
    private final ClipPainter clipPainter;
    
    // The primary (Normalize) stroke method.
    private final StrokeControl primaryStroker;
    
    // The fallback (Pure) stroke method.
    private final StrokeControl fallbackStroker;
    
    // Debug counter and output path; not used by the drawing code.
    private static int debugCount = 0;
    private static String debugFilePath = "c:/tmp/drawPath-debug.java";

    
    /**
     * Constructs a PathDrawer.
     * @param context - The graphics context.
     * @param clipPainter - The painter used for clipped painting.
     */
    public PathDrawer(GraphicsContext context, ClipPainter clipPainter) {
        super(context);
        this.clipPainter = clipPainter;
        primaryStroker = new NormalizeStrokeControl(context);
        fallbackStroker = new PureStrokeControl(context);
    }

    /**
     * Draws a path.
     * 
     * @param pen
     *           The pen to use for drawing.
     * @param shape
     *           The path to draw.
     */
    public void drawPath(Pen pen, GraphicsPath shape) {
        render(new PathRequest(pen, shape));
    }
    
    /**
     * Executes the path painting to the specified target.
     * 
     * @param req
     *           The path request to paint.
     * @param modifyMatrix
     *           The composite transform matrix.
     * @param baseMatrix
     *           The original target matrix.
     */
    @Override
    protected void paint(DrawRequest req, TransformMatrix modifyMatrix, TransformMatrix baseMatrix) {
        Pen pen = ((PathRequest) req).path;
        TransformablePaint target = req.target;
        GraphicsPath shape = req.shape;
        // This is the composite transform from render(). The width test and the fast-path shape
        // transform both use it.
        AffineTransform at = modifyMatrix.getTransform();
        // Determine whether the path stroke will be narrow enough to be painted correctly by fill.
        // This limit must account for the context transform, and the pen's width and transform.
        boolean isFillable = isSmallEnough(pen, at);
        boolean isDashed = pen.getDashStyle() != 0;
        // At most one of fillOnly and strokeAsFill is true. Both are false when the stroke is too
        // wide or anti-aliasing is on.
        boolean fillOnly = isFillable && isDashed;
        boolean strokeAsFill = isFillable && !isDashed;
        // If the path can be painted as a simple fill, do that immediately.
        if (canUseFastPath(pen, strokeAsFill)) {
            // An identity transform uses the path as it is; otherwise a transformed copy is built.
            Shape fillShape = at.isIdentity() ? shape : at.createTransformedShape(shape);
            fillShape(target, fillShape);
        } else {
            // Convert the path into stroke and fill regions that can be painted correctly.
        	ShapeList list = buildSegments(pen, shape, at, strokeAsFill);
            paintResult(target, list, modifyMatrix, baseMatrix, strokeAsFill, fillOnly);
        }
    }
    
    /**
     * Builds the stroke and fill segments of the path.
     * @param pen - The pen to use for drawing.
     * @param shape - The path to outline.
     * @param at - The transform to apply.
     * @param strokeAsFill - Whether the stroke is painted as a fill.
     * @return a shape list of the filled segments.
     */
    private ShapeList buildSegments(Pen pen, Shape shape, AffineTransform at, boolean strokeAsFill) {
    	// Build the pen settings with an appropriate width limit.
        PenSettings settings = new PenSettings(pen, scaledLimit(at, 1f));
        OutlineParams params = new OutlineParams();
    	params.setShape(shape);
    	params.setPen(settings);
        params.setTransform(at);
        params.setStrokeAsFill(strokeAsFill);
        params.setOutlineOnly(true);
        
        // Construct the outliner to generate the outline, stroke, and fill regions
    	StrokeOutliner outliner = new StrokeOutliner(params);
    	return outliner.getResult();
    }
    
    /**
     * Paints the outline result.
     * @param shapes - The outline result to paint.
     * @param modifyMatrix - The clip transform
     * @param baseMatrix - The clip base transform.
     * @param isFillOnly - Whether each part is painted with the fallback stroke method.
     * @param isStrokeAsFill - Whether the primary stroke method is selected.
     */
    private void paintResult(TransformablePaint target, ShapeList shapes,
    		TransformMatrix modifyMatrix, TransformMatrix baseMatrix, boolean isFillOnly, boolean isStrokeAsFill) {
    	
        // Nothing to paint if no segments.
        if (shapes.getShapes().isEmpty()) {
            return;
        }
        
        // The first flag sends every part through the Pure method; otherwise the second flag picks
        // Normalize (true) or Pure (false).
        if (isFillOnly) {
            // Fill the segment fill and stroke regions, using the fallback stroke method. (Pure)
            paintEachPart(target, shapes, modifyMatrix, baseMatrix);
        } else if (needsSplit(shapes)) {
            // Fill the entire outline as a single region.
        	paintUnion(target, shapes, modifyMatrix, baseMatrix, selectStroker(isStrokeAsFill));
        } else {
            // Fill the outline by its segments.
        	paintSegments(target, shapes, modifyMatrix, baseMatrix, selectStroker(isStrokeAsFill));
        }
    }

    /**
     * Fills each segment using the fallback (Pure) stroke method.
     * @param shapes - The outline result to paint.
     * @param modifyMatrix - The clip transform
     * @param baseMatrix - The clip base transform.
     */
    private void paintEachPart(TransformablePaint target, ShapeList shapes, TransformMatrix modifyMatrix, TransformMatrix baseMatrix) {
        // The outline goes through fillShape, which uses the primary stroker on an identity
        // context. Fill and stroke go through clipPainter with the Pure method.
        for (ShapeSet s : shapes.getShapes()) {
            // The outline region is filled directly.
            fillShape(target, s.outline);
            // Both the stroke and fill portions should be painted.
            paintShape(target, s.fill, modifyMatrix, baseMatrix, fallbackStroker);
            paintShape(target, s.stroke, modifyMatrix, baseMatrix, fallbackStroker);
        }
    }

    /**
     * Paints the entire outline as one segment or region.
     * @param shapes - The outline result to paint.
     * @param modifyMatrix - The clip transform
     * @param baseMatrix - The clip base transform.
     * @param stroke - The stroke method to be applied for the clip.
     */
	private void paintUnion (TransformablePaint target, ShapeList shapes, TransformMatrix modifyMatrix, TransformMatrix baseMatrix, StrokeControl stroke) {
        // Combine the outline, stroke, and fill regions into a union region.
		List<ShapeSet> list = shapes.getShapes();
        // Area merges overlapping regions, so pixels shared by several sets are painted once.
        Area union = new Area();
        for (ShapeSet s : list) {
            union.add(unionArea(s));
        }
        // Paint the region using the specified stroke method.
        paintShape(target, union, modifyMatrix, baseMatrix, stroke);
    }

	/**
	 * Paint the segment regions of the outline.
	 * @param shapes - The outline result to paint.
	 * @param modifyMatrix - The clip transform
	 * @param baseMatrix - The clip base transform.
	 * @param stroke - The stroke method to be applied for the clip.
	 */
    private void paintSegments(TransformablePaint target, ShapeList shapes, TransformMatrix modifyMatrix,
    		TransformMatrix baseMatrix, StrokeControl stroke) {
        for (ShapeSet s : shapes.getShapes()) {
            // If a segment qualifies, combine it into an union region for painting.
            if (isComplex(s)) {
                // Merging paints the set once, so overlapping fill, outline and stroke are not
                // painted over each other.
                paintShape(target, unionArea(s), modifyMatrix, baseMatrix, stroke);
            } else {
                // Paint the fill, outline and stroke regions in turn.
                if (!isEmpty(s.fill)) {
                    paintShape(target, s.fill, modifyMatrix, baseMatrix, stroke);
                }
                paintShape(target, s.outline, modifyMatrix, baseMatrix, stroke);
                if (!isEmpty(s.stroke)) {
                    paintShape(target, s.stroke, modifyMatrix, baseMatrix, stroke);
                }
            }
        }
    }

    /**
     * Returns whether the outline requires separation into segments.
     * @param sl - The outline result to paint.
     * @return always false.
     */
    private boolean needsSplit(ShapeList sl) {
    	if (sl.getShapes().size() > 1)
    		return false;
    	else
    		return false;
    }

    /**
     * Returns whether the specified shape set should be painted as one union region.
     * @param set - The shape set to examine.
     * @return true if the set has a fill or stroke region and no region exceeds the segment limit.
     */
    private boolean isComplex(ShapeSet set) {
        // Special-case set that only has an outline region.
        if (isEmpty(set.fill) && isEmpty(set.stroke)) {
            // A set with only an outline is painted region by region and never merged.
            return false;
        }
        // PathIterator steps are counted, including move and close steps, so any region with 501
        // or more steps keeps the set unmerged.
        final int totalSegments = 500;
        // Return true only if no region exceeds this many segments.
        return !exceedsSegments(set.fill , totalSegments) &&
                 !exceedsSegments(set.stroke , totalSegments) &&
                 !exceedsSegments(set.outline , totalSegments);
    }

    /**
     * Select the stroke method.
     * @param isStrokeAsFill - Whether the primary stroke method is selected. 
     * @return the selected stroke method.
     */
    private StrokeControl selectStroker(boolean isStrokeAsFill) {
        return isStrokeAsFill ? primaryStroker : fallbackStroker;
    }

    /**
     * Unions the outline, stroke, and fill into one region.
     * @param set - The shape set to combine.
     * @return the unioned area.
     */
    private Area unionArea(ShapeSet set) {
        // Area treats each region as closed, so open subpaths are filled rather than stroked.
        Area area = new Area(set.outline);
        area.add(new Area(set.fill));
        area.add(new Area(set.stroke));
        return area;
    }

    /**
     * Fills a path.
     * @param target - The paint to fill with.
     * @param shape - The path to fill.
     */ 
    private void fillShape(TransformablePaint target, Shape shape) {
        // The snapshot is taken before configure() resets scale, unit and transform. Restoring it
        // in finally returns the context to its prior state even if drawing throws.
        GraphicsStateSnapshot snapshot = new GraphicsStateSnapshot(context, null, false);
        try {
            configure(context);
            primaryStroker.apply();
            // The shape is expected in device space, which is why configure() sets the context
            // transform to identity first.
            Shape transShape = primaryStroker.transform(null, shape);
            wrapCanvas(target).drawShape(transShape);
        } finally {
        	snapshot.applyTo(context);
        }
    }

    /**
     * Creates the shape painter for the target.
     */
    private ShapePainter wrapCanvas(TransformablePaint target) {
        // ButtonAppearance targets get a stroke painter; every other target gets a mask painter.
        if (target instanceof ButtonAppearance) {
            return ShapePainter.createStrokePainter(context, target);
        }
        return ShapePainter.createMaskPainter(context, target);
    }

    /**
     * Paints an area.
     * @param shape The path shape to paint.
     * @param modifyMatrix The path transform matrix
     * @param stroke The stroke method to be applied for the clip.
     */
    private void paintShape(TransformablePaint target, Shape shape, TransformMatrix modifyMatrix, TransformMatrix baseMatrix, StrokeControl stroke) {
        // Operate on normalized matrices for the path pixel computations.
        Shape transformed = TransformUtil.transformShape(TransformUtil.copyNormalized(modifyMatrix), shape);

        stroke.apply();
        Shape strokeShape = stroke.transform(null, shape);
        clipPainter.paintClipped(target, modifyMatrix, baseMatrix, transformed, strokeShape, stroke);
    }

    /**
     * Resets page scale, page unit and transform of the graphics.
     * @param graphics - The graphics to configure.
     */
    private void configure(Graphics2 graphics) {
        graphics.setPageScale(1.0F);
        graphics.setPageUnit(2);
        graphics.setTransformMatrix(TransformMatrix.IDENTITY);
    }

    /**
     * Returns whether the path stroke will be narrow enough to be painted correctly by fill.
     * This limit must account for the context transform along with the pen width and transform.
     * @param pen - The pen to use for drawing.
     * @param t The transformation matrix.
     * @return boolean indicating a small enough path stroke.
     */
    private boolean isSmallEnough(Pen pen, AffineTransform t) {
        // With anti-aliasing on, a stroke is never treated as fillable and always goes through the
        // outliner.
        if (context.isAntiAliased()) {
        	return false;
        }
        // Concatenating the pen transform with t makes the width limit reflect both.
        AffineTransform pt = new AffineTransform(pen.getTransform().getTransform());
        pt.concatenate(t);
        final float maxWidth = 1.5f;
        float limit = scaledLimit(pt, maxWidth);
        // For example, a uniform scale of 3 gives a limit of 0.5, so a pen width of 0.5 or less
        // qualifies. A NaN limit also counts as small enough.
        return pen.getWidth() <= limit || Float.isNaN(limit);
    }

    /**
     * Returns whether the path can be efficiently painted using a simple fill.
     * @param pen - The pen to use for drawing.
     * @param strokePath - A boolean indicates whether the stroke can be drawn via a fill.
     * @return boolean indicating whether the path can be efficiently painted using a simple fill.
     */    
    private boolean canUseFastPath(Pen pen, boolean strokePath) {
        // Return false unless stroke painting can be emulated.
        if (!strokePath) {
            // Only strokes already judged fillable can skip outlining.
            return false;
        }
        // Check for a simple stroke.
        return !pen.isDashed() && pen.getDashStyle() == 0 &&
               pen.getStartCap() == 0 &&
               pen.getEndCap() == 0 &&
               pen.getTransform().isIdentity();
    }

    /**
     * Returns a scaled limit for the specified maximum value.
     * 
     * @param t
     *            The AffineTransform to evaluate.
     * @param max
     *            The maximum value.
     * @return A scaled single maximum value.
     */
    private float scaledLimit(AffineTransform t, float max) {
        double sx = t.getScaleX();
        double sy = t.getScaleY();
        // No scaling is applied when both axes have unit scale.
        if (sx == 1f && sy == 1f) {
            return max;
        }
        double det = t.getDeterminant();
        double s;
        // For general scale or general transforms with a non-negative determinant,
        // the square root of the determinant is used as the scale factor.
        if (((t.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0)
                && det >= 0) {
            s = Math.sqrt(det);
        } else {
            // Uniform scales, rotations, and transforms with a negative determinant use the
            // largest singular value instead.
            s = singular(t);
        }
        // A singular transform gives s of 0, which makes the limit infinite, so any pen width
        // passes.
        return (float) (max / s);
    }
    
    /**
     * Returns the largest singular value of the linear part of the transform.
     * @param t The AffineTransform to evaluate.
     * @return the largest singular value of the transform matrix.
     */
    private double singular(AffineTransform t) {
        double sx = t.getScaleX(), shx = t.getShearX(), shy = t.getShearY(), sy = t.getScaleY();
        double f = sx * sx + shy * shy;
        double g = 2.0 * (sx * shx + shy * sy);
        double h = shx * shx + sy * sy;
        // This is the square root of the larger eigenvalue of M^T·M, where f and h are the squared
        // column lengths and g is twice their dot product. For example, scale(3, 3) gives f = h =
        // 9 and g = 0, so the result is 3.
        return Math.sqrt((f + h + Math.sqrt(g * g + (f - h) * (f - h))) / 2.0);
    }

    /**
     * Returns whether shape is empty or not.
     * @param shape The shape to be examine.
     * @return a boolean value indicating emptiness of shape.
     */
    private boolean isEmpty(Shape shape) {
        // A shape holding only a move step is not empty.
        PathIterator i = shape.getPathIterator(null);
        return i.isDone();
    }

    /**
     * Returns whether the specified shape has more than the specified number of segments.
     * @param shape - The shape to test.
     * @param total - The maximum number of segments expected.
     * @return a boolean value indicating whether the shape exceeds the specified number of segments.
     */
    private boolean exceedsSegments(Shape shape, int total) {
        PathIterator i = shape.getPathIterator(null);
        int counter = 0;
        while (!i.isDone()) {
            counter++;
            // Stops at total + 1 steps, so long paths are not walked to the end.
            if (counter > total) {
                return true;
            }
            i.next();
        }
        return false;
    }
    
    /**
     * Replaces the path with its flattened stroke outline.
     * 
     * @param shape 
     *          the graphics path to convert.
     * @param pen 
     *          the pen to use for drawing.
     * @param mat 
     *          the optional transform applied before flattening
     * @param pixelSize 
     *          the flattening tolerance.
     *    
     */
    public static void renderTo(GraphicsPath shape, Pen pen, TransformMatrix mat, float pixelSize) {
        if (mat != null) {
            // Flattening happens in device space so that pixelSize is a device-space tolerance.
            // The path is then mapped back to its own space.
            shape.transform(mat);
        }

        shape.flatten((TransformMatrix) null, pixelSize);
        
        if (mat != null) {
            // after flattening, transform back with the inverted matrix
            TransformMatrix inv = mat.copy();
            inv.invert();
            shape.transform(inv);
        }
        
        // Generate a path of outline, filling, and stroke
        final float neatPenWidth = 1;
        // The width limit is fixed at 1 here instead of coming from scaledLimit.
        PenSettings settings = new PenSettings(pen, neatPenWidth);
        OutlineParams params = new OutlineParams();
        params.setShape(shape);
        params.setPen(settings);
        // A null mat means an identity transform.
        params.setTransform(mat != null ? mat.getTransform() : new AffineTransform());
        params.setStrokeAsFill(false);
        params.setOutlineOnly(false);
        StrokeOutliner outliner = new StrokeOutliner(params);
        List<ShapeSet> shapes = outliner.getResult().getShapes();
        GraphicsPath result = new GraphicsPath();
        for (ShapeSet s : shapes) {
            // The outline is always appended; fill and stroke are appended only when non-null. A
            // connect value of false keeps each one as its own subpath.
            result.getPath().append(s.outline, false);
            if (s.fill != null) {
                result.getPath().append(s.fill, false);
            }
            if (s.stroke != null) {
                result.getPath().append(s.stroke, false);
            }
        }
        // The caller's path is overwritten in place with the combined outline.
        shape.setPath(result.getPath());
        shape.setWindingRule(1);
    }
}
