/*
 * Turns a list of shape elements into render nodes after sizing the shared guides to the target.
 * Callers add elements with addOperation and may set a preset name. buildShape then merges every
 * element into one PathNode, while buildContainer gives each element its own PathNode inside a
 * Canvas2. Both first recalculate the GuideCollection from the RenderState width and height, so
 * elements read guide values for that size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.guides.GuideCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class PresetShapeBuilder
{
    /**
     * Elements in the order they were added; both build methods visit them in this order, and
     * addOperation never stores null.
     */
    private final List<ShapeElement> operations;
    /**
     * Created once per builder and recalculated at the start of each build call, so its values
     * follow the last RenderState passed in.
     */
    private GuideCollection guides;
    private String presetName;
    
    public PresetShapeBuilder() {
        this.operations = new ArrayList<ShapeElement>();
        this.guides = new GuideCollection();
    }
    
    /**
     * Returns null rather than an empty node when no element appended a child, for example when no
     * operations were added.
     */
    public PathNode buildShape(final RenderState renderState) {
        this.getGuides().calculate(renderState.getWidth(), renderState.getHeight());
        final PathNode pathNode = new PathNode();
        for (final ShapeElement shapeElement : this.getOperations()) {
            shapeElement.appendTo(pathNode, renderState);
        }
        if (pathNode.getChildCount() == 0) {
            return null;
        }
        return pathNode;
    }
    
    public void addOperation(final ShapeElement shapeElement) {
        if (shapeElement == null) {
            return;
        }
        this.operations.add(shapeElement);
    }
    
    /**
     * Unlike buildShape, the canvas is returned even when empty; elements whose createPath returns
     * null are left out.
     */
    public Canvas2 buildContainer(final RenderState renderState) {
        this.getGuides().calculate(renderState.getWidth(), renderState.getHeight());
        final Canvas2 canvas = new Canvas2();
        for (final ShapeElement shapeElement : this.getOperations()) {
            final PathNode path = shapeElement.createPath(renderState);
            if (path == null) {
                continue;
            }
            canvas.addChild((ApsNode)path);
        }
        // Runs after all paths are added, because it only acts when the canvas holds exactly one
        // child.
        this.adjustRectangleStroke(canvas, renderState);
        return canvas;
    }
    
    // For a single three-segment "rect" figure, moves the segment end points by half the stroke width.
    private void adjustRectangleStroke(final Canvas2 canvas2, final RenderState renderState) {
        if (!renderState.hasStrokeAlignment()) {
            return;
        }
        // A canvas with other than one path, a path with other than one figure, or a figure with
        // other than three segments is left unchanged.
        if ("rect".equals(this.getPresetName()) && canvas2.getChildCount() == 1) {
            final PathNode pathNode = (PathNode)canvas2.getChild(0);
            if (pathNode.getChildCount() != 1) {
                return;
            }
            final PathFigure2 pathFigure2 = (PathFigure2)pathNode.getChild(0);
            if (pathFigure2.getChildCount() != 3) {
                return;
            }
            // Example: stroke width 4 gives halfWidth 2, so a first segment from (0,0) to (100,0)
            // becomes (-2,-2) to (102,-2).
            final float halfWidth = pathNode.getStroke().getWidth() / 2.0f;
            offsetSegment(pathFigure2, 0, -halfWidth, -halfWidth, halfWidth, -halfWidth);
            offsetSegment(pathFigure2, 1, halfWidth, -halfWidth, halfWidth, halfWidth);
            offsetSegment(pathFigure2, 2, halfWidth, halfWidth, -halfWidth, halfWidth);
        }
    }
    
    private static void offsetSegment(final PathFigure2 pathFigure2, final int segmentIndex, final float startDx, final float startDy, final float endDx, final float endDy) {
        // A segment that is not a PolyLineSegment2 is skipped; a polyline segment must hold at
        // least two points, since indexes 0 and 1 are read.
        final PolyLineSegment2 polyLineSegment2 = TypeHelper.tryCast(pathFigure2.getChild(segmentIndex), PolyLineSegment2.class);
        if (polyLineSegment2 == null) {
            return;
        }
        offsetPoint(polyLineSegment2.getPoints(), 0, startDx, startDy);
        offsetPoint(polyLineSegment2.getPoints(), 1, endDx, endDy);
    }
    
    private static void offsetPoint(final List<PointF2> list, final int index, final float dx, final float dy) {
        // The list entry is replaced with a new PointF2 rather than changed in place.
        final PointF2 point = list.get(index).copy();
        list.set(index, new PointF2(point.getX() + dx, point.getY() + dy));
    }
    
    public GuideCollection getGuides() {
        return this.guides;
    }
    
    public String getPresetName() {
        if (this.presetName == null) {
            return "";
        }
        return this.presetName;
    }
    
    public void setPresetName(final String presetName) {
        this.presetName = presetName;
    }
    
    /**
     * Returns the live list, so callers that change it affect later builds and bypass the null
     * check in addOperation.
     */
    public List<ShapeElement> getOperations() {
        return this.operations;
    }
}
