/*
 * Draws a path group onto a page model. PathFigureBuilder splits the segments into closed figures
 * and open polylines; the bounds of the closed set are reported with layoutPage, and both sets are
 * appended. When the page model's splitNode is set, its start and end markers pull the line ends
 * in through insets and are drawn as cap shapes, each under its own matrix that is opened with
 * addOperation and closed with applyStyles. Last, when the group is visible and has a pen, the
 * closed figures are appended as a clipped group under a cleared matrix and the pen elements are
 * rendered.
 */
package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Draws all types of lines on a single page using given transform matrix.
 */
public class LineRenderer extends SpecElement<PathGroup> {
    public LineRenderer(final PathGroup path) {
        super(path);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        // offset amount for line start and end
        float startInsets = 0;
        float endInsets = 0;
        // Each inset is the marker value times twice the line width: for width 1.5 and a start
        // marker value of 2, strokeCapSize is 3 and the line start is pulled in by 6. Without a
        // splitNode both insets stay 0 and the builder leaves the ends unchanged.
        if (pageModel.splitNode() != null) {
            // select a stroke cap size
            float strokeCapSize = pageModel.splitNode().getLineWidth() * 2;

            if (pageModel.splitNode().getStartMarker() != null)
                startInsets = pageModel.splitNode().getStartMarker().getValue() * strokeCapSize;
            
            if (pageModel.splitNode().getEndMarker() != null)
                endInsets = pageModel.splitNode().getEndMarker().getValue() * strokeCapSize;
        }

        // build figures
        PathFigureBuilder builder = new PathFigureBuilder(spec, startInsets, endInsets);
        builder.buildFigures();

        ////////////////////////////////////////////////////
        // closed figures
        ////////////////////////////////////////////////////
        if (builder.getClosedFigures() != null) {
            // - compute path bounds
            RenderVisitor visitor = new RenderVisitor();
            // The cast requires the GraphicsPath from the builder to be a Node2; the visitor's
            // rectangle is then copied field by field into a RectangleF2.
            RectF rect = visitor.computeMatrix((Node2)builder.getClosedFigures());

            // confirm bounds
            pageModel.layoutPage(new RectangleF2(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight()));

            // append path
            pageModel.appendGroupWithOptions(builder.getClosedFigures());
        }
        else {
            // With no closed figures the page still gets a layoutPage call, with an empty
            // rectangle.
            pageModel.layoutPage(RectangleF2.getEmpty());
        }
        
        ////////////////////////////////////////////////////
        // non-closed lines
        ////////////////////////////////////////////////////
        if (builder.getPolylines() != null) {
            pageModel.appendGroupWithOptions(builder.getPolylines());
        }

        ////////////////////////////////////////////////////
        // modify line caps
        ////////////////////////////////////////////////////

        // get path segments
        PathSegment[] segments = spec.getItems();

        // add line caps
        if (pageModel.splitNode() != null && segments.length >= 2) {
            // select a stroke cap size
            float strokeCapSize = pageModel.splitNode().getLineWidth() * 2;

            // compute a line style multiplier
            float m = pageModel.getLineWidth();

            // add start marker
            if (pageModel.splitNode().getStartMarker() != null) {
                // apply transform to graphics
                PathSegment pt0 = segments[0];
                // The angle points from the second segment start back to the first: with pt0 at
                // (0,0) and pt1 at (10,0), Atan2(0, -10) is pi, so the cap is rotated 180 degrees.
                PathSegment pt1 = segments[1];

                // compute rotation angle
                double angle = MathHelper.Atan2(pt0.getStartY() - pt1.getStartY(), pt0.getStartX() - pt1.getStartX());

                Matrix2 m2 = new Matrix2();
                // The start cap negates the y scale, while the end cap below scales both axes by
                // the same positive strokeCapSize.
                m2.scale(strokeCapSize, -strokeCapSize, 1);
                m2.rotate((float)Math.toDegrees(angle), 1);
                m2.translate(pt0.getStartX(), pt0.getStartY(), 1);

                // save matrix
                pageModel.addOperation(m2);

                // create cap
                applyLineCap(pageModel, pageModel.splitNode().getStartMarker(), m / strokeCapSize);

                // transform back
                pageModel.applyStyles();
            }

            if (pageModel.splitNode().getEndMarker() != null) {
                // apply transform to graphics
                int n = segments.length;
                // The end cap uses the last two segment starts. For n = 2 these are the same two
                // segments the start cap reads, in the opposite order, so the two angles differ by
                // pi.
                PathSegment pt0 = segments[n - 1];
                PathSegment pt1 = segments[n - 2];

                // compute rotation angle
                double angle = MathHelper.Atan2(pt0.getStartY() - pt1.getStartY(), pt0.getStartX() - pt1.getStartX());

                Matrix2 m2 = new Matrix2();
                m2.scale(strokeCapSize, strokeCapSize, 1);
                m2.rotate((float)Math.toDegrees(angle), 1);
                m2.translate(pt0.getStartX(), pt0.getStartY(), 1);

                // save matrix
                pageModel.addOperation(m2);

                // create cap
                applyLineCap(pageModel, pageModel.splitNode().getEndMarker(), m / strokeCapSize);

                // transform back
                pageModel.applyStyles();
            }
        }
        ////////////////////////////////////////////////////
        // draw pen
        ////////////////////////////////////////////////////
        if (spec.isVisible() && spec.getPen() != null) {
            // clear transform matrix
            pageModel.addOperation((Matrix2) null);

            // append path
            pageModel.appendClippedGroup(builder.getClosedFigures());

            // draw pen
            renderElements(pageModel, spec.getPen());
            // Closes the state opened by addOperation(null) above, matching the addOperation and
            // applyStyles pairs around each cap.
            pageModel.applyStyles();
        }
    }

    /**
     * Builds the marker's own path data with no insets. Closed figures are filled with a solid
     * brush and polylines are stroked with a pen, both in the color the style cache returns for
     * splitNode's color key, and reset runs before each group. The width m is the page line width
     * divided by strokeCapSize, the factor the cap matrix scales by; a width of 1 with
     * strokeCapSize 3 gives a pen of about 0.33.
     */
    private static void applyLineCap(PageModel pageModel, ScalarValue cap, float m) {
        // build figures
        PathFigureBuilder builder = new PathFigureBuilder(cap, 0, 0);
        builder.buildFigures();

        // closed figures
        if (builder.getClosedFigures() != null) {
            // reset transform
            pageModel.reset();

            // append path
            pageModel.setBrush(new SolidBrush2((Color2)pageModel.getStyleCache().lookup(pageModel.splitNode().getColorKey())));
            pageModel.appendGroupWithOptions(builder.getClosedFigures());
        }

        // lines
        if (builder.getPolylines() != null) {
            // reset transform
            pageModel.reset();

            // append path
            Pen pen = new Pen((Color2)pageModel.getStyleCache().lookup(pageModel.splitNode().getColorKey()), m);
            pageModel.setFillBrush(pen);
            pageModel.appendGroupWithOptions(builder.getPolylines());
        }
    }
}
