/*
 * Turns the segment calls of a path traversal into cap and join geometry for stroking. The
 * constructor reads the cap and dash styles from the pipeline's pen. It builds start and end cap
 * pieces either from positions stored in the stroked state or from a flattened path, then builds
 * the path outline and a join helper. As segments arrive, each subpath records its first piece at
 * its start point and its last piece at its end point, using values from the tangent calculator.
 * closeSubpath and finish then use the cap styles and piece origins to decide which caps and joins
 * to send to the three visitors passed in, with segmentIndex counting the subpaths closed so far.
 */
package com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.visitors;

import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.caps.CapHelper;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.caps.CapHelperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.joins.JoinHelper;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.joinsupport.JoinHelperFactory;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.outline.Outline;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.outline.OutlineFactory;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.Path2;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.paths.PathFlattener;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.PathState;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.pieces.FillPieceBuilder;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.pieces.PathPiece;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.pieces.StrokePieceBuilder;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.pieces.TangentCalculator;
import com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.traversal.PathSegmentVisitor;

/**
 * Path visitor for stroke pipeline.
 */
public class PathStrokeVisitor implements PathSegmentVisitor
{
    private final PathPipeline pipeline;
    /**
     * Cap styles are tested against the 0xF0 mask for caps and against the exact value 16 for
     * joins.
     */
    private final int startCapStyle, endCapStyle;
    /**
     * Zero means no dash; any nonzero value lets joins be added and, for compound strokes, decides
     * needsJoin on its own.
     */
    private final int dashStyle;

    private final boolean compound;
    private final PathVisitor startVisitor;
    private final PathVisitor endVisitor;
    private final PathVisitor joinVisitor;

    /**
     * While this is zero, start caps can still be added and closeSubpath guards the start join
     * with needsStartJoin.
     */
    private int segmentIndex = 0;
    /**
     * Set by the first drawn segment and not reset by moveTo, so every later cap and join call
     * receives that same span, and it is null until some segment has been drawn.
     */
    public LineSegment.Span currentSegment = null;

    private PathPiece startCapPiece;
    private PathPiece endCapPiece;
    private Outline outline;

    private final JoinHelper joinHelper;

    private TangentCalculator tangentCalculator = new TangentCalculator();

    private PathPiece firstPiece;
    /**
     * Last piece of the most recently closed subpath; addEndJoin reads this rather than lastPiece.
     */
    private PathPiece previousLastPiece;
    private PathPiece lastPiece;

    private float currentX, currentY;
    private float subpathStartX, subpathStartY;
    /**
     * Copied from the current point in closeSubpath; needsEndCap and needsEndJoin compare the end
     * cap piece origin against it.
     */
    private float subpathEndX, subpathEndY;

    public PathStrokeVisitor(
        PathPipeline pipeline, GraphicsPath gp, boolean compund, PathState strokedState,
        PathVisitor startVisitor, PathVisitor endVisitor, PathVisitor joinVisitor)
    {
        this.pipeline = pipeline;

        Pen pen;
        pen = pipeline.getRenderState().getPen();
        startCapStyle = pen.getStartCapStyle();
        endCapStyle = pen.getEndCapStyle();
        dashStyle = pipeline.getRenderState().getPen().getDashStyle();

        compound = compund;
        this.startVisitor = startVisitor;
        this.endVisitor = endVisitor;
        this.joinVisitor = joinVisitor;

        // When the stored flattened path has one element or none, the GraphicsPath is flattened
        // here instead; the result feeds only the fallback piece builders below.
        Path2 flat = strokedState.getFlattenedPath();
        if (flat.size() <= 1) flat = PathFlattener.flatten(gp);

        // stroke for start line cap
        Outline strokeOutline = OutlineFactory.createStartCapOutline(pipeline.getRenderState(), gp);
        // A stored start cap segment takes priority over building a stroke piece from the
        // flattened path; the end cap below follows the same rule with a fill piece builder.
        if (strokedState.getStartCapSegment() != null)
        {
            startCapPiece = PathPiece.create(strokeOutline, strokedState.getStartCapPosition(), strokedState.getStartCapSegment());
        }
        else
        {
            startCapPiece = createStrokePiece(strokeOutline, flat);
        }

        // fill for end line cap
        Outline fillOutline = OutlineFactory.createEndCapOutline(pipeline.getRenderState(), gp);
        if (strokedState.getEndCapSegment() != null)
        {
            endCapPiece = PathPiece.create(fillOutline, strokedState.getEndCapPosition(), strokedState.getEndCapSegment());
        }
        else
        {
            endCapPiece = createFillPiece(fillOutline, flat);
        }
        
        outline = OutlineFactory.createPathOutline(pipeline.getRenderState(), gp);

        // Must come after the outline is created, because the join helper is built from it.
        joinHelper = JoinHelperFactory.create(pen, outline);
    }

    @Override
    public void moveTo(float x, float y)
    {
        currentX = x; subpathStartX = x;
        currentY = y; subpathStartY = y;
        // Clearing both pieces makes the next drawn segment set firstPiece again at this subpath's
        // start.
        firstPiece = null;
        lastPiece = null;
    }

    @Override
    public void lineTo(float x, float y)
    {
        // Lines shorter than 1e-07 in both coordinates are dropped, so they create no pieces and
        // leave the current point unchanged.
        if (GeometryUtils.pointsEqual(currentX, currentY, x, y, 1e-07F))
            return;

        // flatten[0..1] describe the segment at its start and flatten[2..3] at its end; the start
        // pair feeds both the span and firstPiece.
        float[] flatten = tangentCalculator.forLine(currentX, currentY, x, y);

        if (currentSegment == null)
            currentSegment = outline.locate(flatten[0], flatten[1]).createSpan(currentX, currentY, flatten[0], flatten[1]);

        if (firstPiece == null)
        {
            // Only the first drawn segment after moveTo sets this, anchored at the subpath start
            // point.
            firstPiece = PathPiece.createAt(outline, subpathStartX, subpathStartY, flatten[0], flatten[1]);
        }

        // Replaced on every segment, so once the subpath ends it holds the piece at the final
        // point with the end values.
        lastPiece = PathPiece.createAt(outline, x, y, flatten[2], flatten[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2)
    {
        // Same bookkeeping as lineTo, with the end point at (x2, y2).
        float[] flatten = tangentCalculator.forQuad(currentX, currentY, x1, y1, x2, y2);

        if (currentSegment == null)
            currentSegment = outline.locate(flatten[0], flatten[1]).createSpan(currentX, currentY, flatten[0], flatten[1]);

        if (firstPiece == null)
        {
            firstPiece = PathPiece.createAt(outline, subpathStartX, subpathStartY, flatten[0], flatten[1]);
        }

        lastPiece = PathPiece.createAt(outline, x2, y2, flatten[2], flatten[3]);
        currentX = x2;
        currentY = y2;
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // Same bookkeeping as lineTo, with the end point at (x3, y3).
        float[] flatten = tangentCalculator.forCurve(currentX, currentY, x1, y1, x2, y2, x3, y3);

        if (currentSegment == null)
            currentSegment = outline.locate(flatten[0], flatten[1]).createSpan(currentX, currentY, flatten[0], flatten[1]);

        if (firstPiece == null)
        {
            firstPiece = PathPiece.createAt(outline, subpathStartX, subpathStartY, flatten[0], flatten[1]);
        }

        lastPiece = PathPiece.createAt(outline, x3, y3, flatten[2], flatten[3]);
        currentX = x3;
        currentY = y3;
    }

    @Override
    public void closePath()
    {
    }

    /**
     * Closing a figure emits nothing here; caps and joins are settled in closeSubpath and finish.
     */
    @Override
    public void finish()
    {
        // Start caps are only considered when no subpath has been closed yet.
        if (segmentIndex == 0)
        {
            if (needsStartCap())
                addStartCap();
        }

        if (needsEndCap())
            addEndCap();

        // Uses previousLastPiece, so no end join is added when no subpath was closed before
        // finish.
        if (needsEndJoin())
            addEndJoin();
    }

    @Override
    public void closeSubpath()
    {
        if (segmentIndex == 0)
        {
            if (needsStartCap())
                addStartCap();
            if (needsStartJoin())
                addStartJoin();
        }
        else
        {
            // For later subpaths, both joins are attempted without the needs checks; addStartJoin
            // and addEndJoin still filter on the helper, the piece and the styles.
            addStartJoin();
            addEndJoin();
        }

        // Saved after the joins, so the addEndJoin call above still sees the earlier subpath's
        // last piece.
        previousLastPiece = lastPiece;
        subpathEndX = currentX; subpathEndY = currentY;

        ++segmentIndex;
    }

    private boolean needsStartCap()
    {
        // Because && binds tighter than ||, any style bit in 0xF0 forces a cap. Otherwise the
        // piece must exist and its origin must equal the subpath start exactly. For example, style
        // 0x10 gives true whatever the piece.
        return (startCapStyle & 0xF0) != 0 || startCapPiece != null &&
            startCapPiece.origin.getX() == subpathStartX && startCapPiece.origin.getY() == subpathStartY;
    }

    private boolean needsEndCap()
    {
        return (endCapStyle & 0xF0) != 0 || endCapPiece != null &&
            endCapPiece.origin.getX() == subpathEndX && endCapPiece.origin.getY() == subpathEndY;
    }

    private boolean needsStartJoin()
    {
        return needsJoin(startCapStyle, startCapPiece, subpathStartX, subpathStartY);
    }

    private boolean needsEndJoin()
    {
        return needsJoin(endCapStyle, endCapPiece, subpathEndX, subpathEndY);
    }

    private boolean needsJoin(int capStyle, PathPiece pathPiece, float startX, float startY)
    {
        // For compound strokes, only the dash style matters and the cap style and piece are
        // ignored.
        if (compound) return dashStyle != 0;

        // Here the origin must differ from the point, the reverse of the cap checks, so a piece
        // sitting exactly on the point gives no join unless the style is 16.
        return capStyle == 16 || pathPiece != null
            && (pathPiece.origin.getX() != startX || pathPiece.origin.getY() != startY);
    }

    private void addStartCap()
    {
        // The factory is called with true here and false in addEndCap; a null helper or a missing
        // piece means no cap is added.
        CapHelper helper = CapHelperFactory.create(pipeline, compound, true);
        if (helper != null && startCapPiece != null)
        {
            helper.addStartCap(startVisitor, startCapPiece, currentSegment);
        }
    }

    private void addEndCap()
    {
        CapHelper helper = CapHelperFactory.create(pipeline, compound, false);
        if (helper != null && endCapPiece != null)
        {
            helper.addEndCap(endVisitor, endCapPiece, currentSegment);
        }
    }

    private void addStartJoin()
    {
        // Besides a helper and a first piece, a join needs either a dash or cap style 16.
        if (joinHelper != null && firstPiece != null
            && (dashStyle != 0 || startCapStyle == 16))
        {
            joinHelper.addStartJoin(joinVisitor, firstPiece, currentSegment);
        }
    }

    private void addEndJoin()
    {
        if (joinHelper != null && previousLastPiece != null
            && (dashStyle != 0 || endCapStyle == 16))
        {
            joinHelper.addEndJoin(joinVisitor, previousLastPiece, currentSegment);
        }
    }


    private PathPiece createStrokePiece(Outline outline, Path2 flat)
    {
        // A new builder is made on each call, bound to the outline passed in.
        return new StrokePieceBuilder(outline).build(flat);
    }

    private PathPiece createFillPiece(Outline outline, Path2 flat)
    {
        return new FillPieceBuilder(outline).build(flat);
    }
}
