/*
 * Turns a tree of drawing nodes (canvases, paths, figures, polyline and Bezier segments, glyph
 * runs) into command objects from the hpgl, hpgl2, textcommands and pclescapes packages, queued on
 * the inherited commands sink. A caller walking the tree brackets containers with
 * enterCanvas/exitCanvas and shapes with beginPath, beginFigure, the segment writers, endFigure
 * and endPath; writeGlyphs handles text. Each drawing entry point opens a block through
 * enterPathMode when inTextBlock is false, and writeTerminator closes it. The canvas transform
 * (state) and the node's own transform and clip (pendingState) are combined on every transform
 * write. The flags pathOpen and pathNeedsMove decide whether a segment starts a new figure or
 * continues an open polygon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.TransformMatrix;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InputPointsCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InitializeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FillModeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InputWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ExtraSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TextDesignation;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TextRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Rotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CloseCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PlotScale;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.StrokeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PatternSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonDraw;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.IntegerPair;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PatternType;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCursorOrigin;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclEscapeA;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclEscapeB;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on the listener and commands members of PclCommandWriter: listener supplies page settings
 * and the pen, brush, font and pattern registries, and commands receives every emitted command in
 * order.
 */
public class ContentStreamWriter extends PclCommandWriter {
    /**
     * Transform of the enclosing canvas; replaced only by enterCanvas and exitCanvas and read by
     * every transform write as the left-hand matrix of the combination.
     */
    private ImageTransform state = new ImageTransform();
    /**
     * Transform and clip of the node being drawn. beginPath fills it; endPath and exitCanvas
     * replace it with a fresh ImageTransform so a path's transform and clip do not carry over to
     * later drawing.
     */
    private ImageTransform pendingState = new ImageTransform();
    /**
     * Corner pair last written to an InputPointsCommand; starts from the constructor's page-based
     * values and is overwritten by each writeTextMatrix or writeTextTransform call.
     */
    private PointF2 origin;
    private PointF2 offset;
    /**
     * True between beginText and writeTerminator. Drawing methods call enterPathMode only while it
     * is false, so one prologue serves everything drawn until the block is terminated.
     */
    private boolean inTextBlock;
    /**
     * Once set by the first beginText, later calls skip the cursor origin and initialize commands
     * and write escape B with 0 instead of 1.
     */
    private boolean resourcesWritten;
    /**
     * Set when beginFigure writes polygon mode 0 and cleared when endPath writes mode 2. While
     * set, segment writers neither pick a per-segment pen nor terminate the block themselves.
     */
    private boolean pathOpen;
    /**
     * Raised by every beginFigure so that the next segment begins with a move to its own first
     * point; the segment writers clear it after that move.
     */
    private boolean pathNeedsMove;

    public ContentStreamWriter(PclRenderListener parent) {
        super(parent);
        // Initial origin and offset, used until the first transform write: x is the left margin
        // and y the printable origin's y, both converted to plotter units and divided by
        // SCALE_FACTOR; top and bottom are plotter-unit page width and height minus the right and
        // bottom margins.
        float x = PCLCalculator.toPlotterUnits(parent.getPage().getSettings().getMargins().getLeft()) / PCLCalculator.SCALE_FACTOR;
        float y = PCLCalculator.toPlotterUnits(parent.getPage().getSettings().getPrintableOrigin().y) / PCLCalculator.SCALE_FACTOR;
        float top = PCLCalculator.toPlotterUnits(parent.getPage().getSize().getWidth() - parent.getPage().getSettings().getMargins().getRight());
        float bottom = PCLCalculator.toPlotterUnits(parent.getPage().getSize().getHeight() - parent.getPage().getSettings().getMargins().getBottom());
        this.origin = new PointF2(x, bottom - y);
        this.offset = new PointF2(top, y);
    }

    /**
     * Writes nothing; the new state only takes effect at the next transform write.
     */
    public void enterCanvas(Canvas2 canvas, ImageTransform state) throws InterruptedException {
        this.state = state;
    }

    /**
     * Restores the transform passed in by the caller and drops any node transform. An open block
     * is terminated so that the next drawing re-enters it with a prologue built from the restored
     * state.
     */
    public void exitCanvas(Canvas2 canvas, ImageTransform state) throws InterruptedException {
        this.state = state;
        this.pendingState = new ImageTransform();
        if (this.inTextBlock) finish();
    }

    /**
     * Must run before the path's figures: the transform and clip gathered here are emitted by
     * enterPathMode or updateTransform at the end of this method. Without a render transform,
     * pendingState keeps its current value, which endPath and exitCanvas leave fresh.
     */
    public void beginPath(Path2 ps) throws InterruptedException {
        if (ps.getRenderTransform() != null) this.pendingState = new ImageTransform(ps.getRenderTransform());

        // The clip's bounds replace any clip on pendingState; the transform write later intersects
        // them with the canvas clip.
        if (ps.getClip() != null)
            this.pendingState.setClip(PclPageRenderer.computeBounds(ps.getClip()));

        // Inside an open block only the transform commands are rewritten; otherwise the full
        // prologue is written first.
        if (!this.inTextBlock) enterPathMode();
        else updateTransform();
    }

    public void endPath(Path2 ps) throws InterruptedException {
        // Closes polygon mode only if beginFigure opened it, then clears both flags so the next
        // path starts a new polygon.
        if (this.pathOpen) {
            writeOperator(2); // End
            this.pathOpen = false;
            this.pathNeedsMove = false;
        }

        if (ps.getFill() != null) {
            // Pattern fill via the fill mode command
            this.listener.getBrushes().select(ps.getFill(), true);
            FillModeCommand fillModeCommand = new FillModeCommand();
            // getFillRule is used directly as an index into FillMode.getValues(), so it has to lie
            // within that array's bounds or the array access throws.
            fillModeCommand.setFillMode(FillMode.getValues()[ps.getFillRule()]);
            fillModeCommand.hasParameters = true;
            this.commands.put(fillModeCommand);
        }
        if (ps.getStroke() != null) {
            // Stroke colour and width come from the selected pen.
            this.listener.getPens().select(ps.getStroke(), true);
            StrokeCommand strokeCommand = new StrokeCommand();
            this.commands.put(strokeCommand);
        }

        // Resetting pens and brushes after the fill and stroke commands keeps this path's
        // selections from reaching the next path or segment.
        this.listener.getBrushes().reset(true);
        this.listener.getPens().reset(true);
        // With pendingState cleared, updateTransform rewrites the canvas-only transform; the
        // terminator then closes the block, so the next drawing call writes a new prologue.
        this.pendingState = new ImageTransform();

        updateTransform();
        writeTerminator();
    }

    public void beginFigure(PathFigure2 fig) throws InterruptedException {
        if (!this.inTextBlock) enterPathMode();

        // Only the first figure of a path writes the pre-move and polygon mode 0; later figures
        // only raise pathNeedsMove.
        if (!this.pathOpen) {
            // Positions the pen on the first child's start before polygon mode 0 and emits a
            // PolygonDraw without parameters. Example: a polyline starting at (10,20) gives
            // PolygonPaint(10,20), PolygonDraw, PolygonMode 0. A polyline with no points, or any
            // other child type, gives only PolygonMode 0.
            if (fig.getChildCount() > 0) {
                // Add first point to connect line.
                ApsNode first = fig.getChild(0);
                PointF2 end = null;
                if (first instanceof PolyLineSegment2 &&
                        ((PolyLineSegment2) first).getPoints().size() > 0) {
                    end = (PointF2) ((PolyLineSegment2) first).getPoints().get(0);
                } else if (first instanceof BezierSegment) {
                    end = ((BezierSegment) first).getCurve().getStart();
                }
                if (end != null) {
                    moveTo(end.getX(), end.getY());
                    PolygonDraw polygonDraw = new PolygonDraw();
                    this.commands.put(polygonDraw);
                }
            }
            writeOperator(0); // Start
            this.pathOpen = true;
        }
        this.pathNeedsMove = true;
    }

    public void endFigure(PathFigure2 fig) throws InterruptedException {
        // An open figure gets a move back to its first point before the close operator. firstPoint
        // throws UnsupportedOperationException when child 0 is neither a polyline nor a Bezier
        // segment.
        if (!fig.isClosed()) {
            // Close outerline
            PointF2 first = firstPoint(fig);
            moveTo(first.getX(), first.getY());
        }
        writeOperator(1); // Close
    }

    public void writeBezier(BezierSegment seg) throws InterruptedException {
        if (!this.inTextBlock) enterPathMode();

        // Draw the curve with a pen of the segment's colour.
        if (!this.pathOpen && seg.getColor() != null) {
            SolidBrush2 solidBrush2 = new SolidBrush2(seg.getColor());
            Pen pen = new Pen(solidBrush2, 1f);
            this.listener.getPens().select(pen, true);
        }

        // Eight values, in order: start, first control, second control and end, each as an x,y
        // pair.
        float[] xy = new float[]{
                seg.getCurve().getStart().getX(), seg.getCurve().getStart().getY(),
                seg.getCurve().getControl1().getX(), seg.getCurve().getControl1().getY(),
                seg.getCurve().getControl2().getX(), seg.getCurve().getControl2().getY(),
                seg.getCurve().getEnd().getX(), seg.getCurve().getEnd().getY(),
        };

        // Reduces to !pathOpen || pathNeedsMove. At a figure start the pen moves to the curve
        // start and the start pair is dropped. Example: [s, c1, c2, e] becomes [c1x, c1y, c2x,
        // c2y, ex, ey]. When continuing a figure, all eight values go to the BezierCurve.
        if (!this.pathOpen || (this.pathOpen && this.pathNeedsMove)) {
            // Beginning of new figure. Move to 1st point.
            moveTo(seg.getCurve().getStart().getX(), seg.getCurve().getStart().getY());
            PolygonDraw polygonDraw = new PolygonDraw();
            this.commands.put(polygonDraw);
            float[] newXY = new float[xy.length - 2];
            System.arraycopy(xy, 2, newXY, 0, newXY.length);
            xy = newXY;
            this.pathNeedsMove = false;
        }

        BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.setParameters(xy);
        bezierCurve.hasParameters = true;
        this.commands.put(bezierCurve);

        // A segment outside any path counts as a complete drawing and closes the block itself.
        if (!this.pathOpen) writeTerminator();
    }


    public void writePolyLine(PolyLineSegment2 seg) throws InterruptedException {
        if (!this.inTextBlock) enterPathMode();

        // Draw the polyline with a pen of the segment's colour.
        if (!this.pathOpen && seg.getColor() != null) {
            SolidBrush2 solidBrush2 = new SolidBrush2(seg.getColor());
            Pen pen = new Pen(solidBrush2, 1f);
            this.listener.getPens().select(pen, true);
        }

        // Flattens the points into x,y pairs. Example: (1,2),(3,4),(5,6) becomes [1,2,3,4,5,6].
        float[] xy = new float[seg.getPoints().size() * 2];
        int index = 0;
        for (int i = 0; i < seg.getPoints().size(); ++i) {
            PointF2 point2 = (PointF2) seg.getPoints().get(i);
            xy[index++] = point2.getX();
            xy[index++] = point2.getY();
        }

        // At a figure start the pen moves to the first point and only the remaining pairs are
        // drawn. With the example above that is PolygonPaint(1,2), then PolygonDraw [3,4,5,6].
        // This branch reads point 0, so the segment must hold at least one point.
        if (!this.pathOpen || (this.pathOpen && this.pathNeedsMove)) {
            // Beginning of new figure. Move to 1st point.
            moveTo(((PointF2) seg.getPoints().get(0)).getX(), ((PointF2) seg.getPoints().get(0)).getY());
            float[] newXY = new float[(seg.getPoints().size() - 1) * 2];
            System.arraycopy(xy, 2, newXY, 0, newXY.length);
            xy = newXY;
            this.pathNeedsMove = false;
        }

        PolygonDraw polygonDraw = new PolygonDraw();
        polygonDraw.setParameters(xy);
        polygonDraw.hasParameters = true;
        this.commands.put(polygonDraw);

        if (!this.pathOpen) writeTerminator();
    }

    public void writeGlyphs(GlyphsNode fsn) throws InterruptedException {
        if (!this.inTextBlock) enterPathMode();

        ImageTransform capturedState;
        float fDegreeContainsIn90 = 0;
        // When the rotation is not a multiple of 90, the remainder is rotated out of the matrix,
        // so the transform written below stays axis-aligned. The remainder then travels as a
        // TextRotation direction. Example: rotation 120 gives a remainder of 30, leaving a 90
        // degree matrix and fDegreeContainsIn90 = 30.
        if (fsn.getRenderTransform() != null) {
            ImageTransform transform = new ImageTransform(fsn.getRenderTransform());

            if (transform.getRotation() % 90 != 0) {
                // Text rotation needs adjusted bound.
                TransformMatrix matrix = fsn.getRenderTransform().cloneMatrix();
                matrix.rotate(-transform.getRotation() % 90, 0);
                capturedState = new ImageTransform(matrix);

                fDegreeContainsIn90 = transform.getRotation() % 90;
            } else {
                capturedState = transform;
            }
        } else {
            capturedState = new ImageTransform();
        }
        // The clip is attached after the rotation split so that it applies to the transform
        // actually written.
        if (fsn.getClip() != null)
            capturedState.setClip(PclPageRenderer.computeBounds(fsn.getClip()));

        // Emits this glyph run's transform commands without touching the pendingState field. The
        // returned combined transform supplies the scales that become horizontal and vertical font
        // sizes.
        capturedState = writeTextTransform(capturedState);

        float fontSize = capturedState.getScaleX();
        float fontSizeV = capturedState.getScaleY();
        // These sign flips match the ones writeTextTransform applies to its plot scale at 90 and
        // 270 degrees.
        if (capturedState.getRotation() == 90f) {
            fontSizeV = -fontSizeV;
        } else if (capturedState.getRotation() == 270f) {
            fontSize = -fontSize;
        }

        // clearTextRotation is built with no parameters set and is written after each label to
        // undo the direction set before it.
        TextRotation textRotation = null, clearTextRotation = new TextRotation();
        // The direction vector is (cos d, -sin d) for the leftover angle d. Example: d = 30 gives
        // x ≈ 0.866 and y = -0.5.
        if (fDegreeContainsIn90 != 0) {
            float x = (float)Math.cos(fDegreeContainsIn90 * Math.PI / 180);
            if (fDegreeContainsIn90 == 90 || fDegreeContainsIn90 == 270) {
                x = 0;
            }
            float y = -(float) Math.sin(fDegreeContainsIn90 * Math.PI / 180);
            if (fDegreeContainsIn90 == 180) {
                y = 0;
            }
            textRotation = new TextRotation();
            textRotation.setDirectionX(x);
            textRotation.setDirectionY(y);
            textRotation.hasParameters = true;
        }

        // Register font info.
        this.listener.getFonts().select(fsn.getFont(), fontSize, fontSizeV);
        // Extra space is the space character's width minus the run's character spacing, and it is
        // emitted only when its magnitude lies between 0.1 and 1.0. Example: width 0.6 and spacing
        // 0.2 give 0.4, which is written; spacing 0.6 gives 0, which is skipped.
        if (fsn.getCharSpacing() != 0) {
            ExtraSpace space = new ExtraSpace();
            float extraSpace = fsn.getFont().getCharWidth(' ') - fsn.getCharSpacing();
            if (Math.abs(extraSpace) >= 0.1f && Math.abs(extraSpace) <= 1.0f) {
                space.setSpacing(extraSpace);
                space.hasParameters = true;
                this.commands.put(space);
            }
        }

        // The first value selects the text paint mode. It is 0 when there is both a fill and an
        // outline, with the second value taken from the second register call on the fill. It is 2
        // for a fill alone, and 1 for an outline alone, with the outline's pattern index. With
        // neither, no pair is written.
        IntegerPair integerPair = new IntegerPair();
        if (fsn.getFill() != null && !fsn.getFill().isEmpty()) {
            // Fill with the fill pattern.
            this.listener.getPatterns().register(fsn.getFill(), true);
            if (fsn.getOutline() != null && !fsn.getOutline().isEmpty()) {
                int patternIndex = this.listener.getPatterns().register(fsn.getFill(), true);
                integerPair.setFirst(0);
                integerPair.setSecond(patternIndex);
            } else {
                // Just fill text with fill pattern.
                integerPair.setFirst(2);
            }
            integerPair.hasParameters = true;
        } else if (fsn.getOutline() != null && !fsn.getOutline().isEmpty()) {
            // Just fill with outline pattern.
            // set outline pattern as fill pattern
            int outlineIndex = this.listener.getPatterns().register(fsn.getOutline(), true);
            integerPair.setFirst(1);
            integerPair.setSecond(outlineIndex);
            integerPair.hasParameters = true;
        }

        if (integerPair.hasParameters) {
            this.commands.put(integerPair);
        }

        TextDesignation textDesignation = new TextDesignation();

        List<GlyphsNode> texts = splitLines(fsn, fontSize, fontSizeV, fDegreeContainsIn90);

        int count = 0;
        // For each line the pen steps to the line location plus a font-size-based offset, then
        // writes the label, bracketed by the rotation commands when present, and steps back by the
        // negated offset. The first line uses fractions 0.25 and 0.35. Example: font size 12 at
        // (100,200) gives (103, 204.2). Later lines use 0.5/|fontSize| and 0.125/|fontSizeV|.
        for (GlyphsNode p : texts) {
            float dx = 0.5f / Math.abs(fontSize);
            float dy = 0.125f / Math.abs(fontSizeV);
            if (count == 0) {
                // The first line uses fixed offsets.
                dx = 0.25f;
                dy = 0.35f;
            }
            float offsetX = (p.getLocation().getX() + fsn.getFont().getSize() * dx);
            float offsetY = (p.getLocation().getY() + fsn.getFont().getSize() * dy);

            PolygonPaint polygonPaint = new PolygonPaint();
            polygonPaint.setParameters(new float[]{offsetX, offsetY});
            this.commands.put(polygonPaint);
            if (textRotation != null) this.commands.put(textRotation);
            Label label = new Label();
            label.setDesignation(textDesignation);
            label.setText(p.getText());
            this.commands.put(label);
            if (textRotation != null) this.commands.put(clearTextRotation);

            polygonPaint = new PolygonPaint();
            polygonPaint.setParameters(new float[]{-offsetX, -offsetY});
            this.commands.put(polygonPaint);

            count++;
        }

        // Closing sequence after all lines: an IntegerPair, ExtraSpace and TextCommand built
        // without parameters, then a CloseCommand.
        IntegerPair clearFontPair = new IntegerPair();
        this.commands.put(clearFontPair);
        ExtraSpace clearSpace = new ExtraSpace();
        this.commands.put(clearSpace);
        TextCommand clearTextCommand = new TextCommand();
        this.commands.put(clearTextCommand);
        CloseCommand closeCommand = new CloseCommand();
        this.commands.put(closeCommand);
    }

    /**
     * Splits the text with BufferedReader.readLine, which breaks on \n, \r or \r\n. Empty text
     * yields no lines and so an empty list, and writeGlyphs then writes no labels. If reading
     * throws, the list is still empty at that point, so the original node is returned alone.
     */
    private List<GlyphsNode> splitLines(GlyphsNode fsn, float xFactor, float yFactor, float fDegreeContainsIn90) {
        List<GlyphsNode> glyphsNodes = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new StringReader(fsn.getText()));

        String line;
        float x = 0, y = 0;
        List<String> lines = new ArrayList<>();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
            bufferedReader.close();
        } catch (IOException ex) {
            if (glyphsNodes.isEmpty()) {
                glyphsNodes.add(fsn);
                return glyphsNodes;
            }
        }

        // With a negative vertical size the lines are placed in reverse order and each step moves
        // the other way. Each placed location is shifted down by the font size.
        if (yFactor < 0) {
            Collections.reverse(lines);
        }

        for (String l : lines) {
            // The variable x holds the accumulated line advance added to the run's y. The point is
            // divided by SCALE_FACTOR and then rotated by the leftover text angle.
            PointF2 location = rotatePoint(fsn.getLocation().getX() / PCLCalculator.SCALE_FACTOR, (fsn.getLocation().getY() + x) / PCLCalculator.SCALE_FACTOR, fDegreeContainsIn90);
            if (yFactor < 0) {
                location = rotatePoint(fsn.getLocation().getX() / PCLCalculator.SCALE_FACTOR, (fsn.getLocation().getY() + x + fsn.getFont().getSize()) / PCLCalculator.SCALE_FACTOR, fDegreeContainsIn90);
            }
            // Split glyphNode into text lines for supporting multiple lines text
            SizeF2 sizeF2 = fsn.getFont().measureString(l);
            GlyphsNode glyphsNode = new GlyphsNode(fsn.getFont(), fsn.getFill(), fsn.getOutline(), location,
                    l, sizeF2, fsn.getCharSpacing());
            glyphsNodes.add(glyphsNode);

            // Advance is (size + line gap) × LINE_SPACING / SCALE_FACTOR. In the reversed case it
            // is minus (measured line height + descent) × LINE_SPACING / SCALE_FACTOR.
            float lineHeight = (fsn.getFont().getSize() + fsn.getFont().getLineGap()) * PCLCalculator.LINE_SPACING / PCLCalculator.SCALE_FACTOR;
            if (yFactor < 0) {
                lineHeight = -(sizeF2.getHeight() + fsn.getFont().getDescent()) * PCLCalculator.LINE_SPACING / PCLCalculator.SCALE_FACTOR;
            }
            x += lineHeight;
        }

        return glyphsNodes;
    }

    /**
     * Converts the point to polar form, with x = 0 treated as angle zero, and returns (r·sin t,
     * r·cos t) where t = π/2 − (θ + degrees). Example: (3,4) at 0 degrees gives r = 5 and returns
     * (3,4) unchanged.
     */
    private PointF2 rotatePoint(float x, float y, float fDegree) {
        double r = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        double theta = 0;
        if (x != 0) {
            theta = Math.atan(y / x);
        }
        theta = Math.PI / 2 - (theta + fDegree * Math.PI / 180);
        float newX = (float) (r * Math.sin(theta));
        float newY = (float) (r * Math.cos(theta));
        return new PointF2(newX, newY);
    }

    public boolean containsUnwritableContent(ImageTransform transform, Canvas2 container) {
        boolean[] types = new boolean[3];
        // Content types are gathered from the whole container before any test; a clip on the
        // transform alone makes the method return true.
        collectContentTypes(container, types);

        if (transform.getClip() != null) {
            return true;
        }
        types[0] = true;
        if (true != false) {
            return true;
        }
        if (transform.getScaleX() != transform.getScaleY() && types[1]) {
            return true;
        }
        return false;
    }

    /**
     * Recurses into nested canvases and also marks index 2 for the canvas node itself. The array
     * must have at least three slots, and flags already set by the caller are kept.
     */
    public void collectContentTypes(Canvas2 container, boolean[] types) {
        // Records the kinds of content in the container:
        // [0] path parts, [1] text, [2] anything that is not a path part.
        for (int i = 0; i < container.getChildCount(); i++) {
            ApsNode child = container.getChild(i);

            if (child instanceof Path2 ||
                    child instanceof PathFigure2 ||
                    child instanceof PolyLineSegment2 ||
                    child instanceof BezierSegment) {
                types[0] = true;
            } else {
                if (child instanceof GlyphsNode) {
                    types[1] = true;
                } else if (child instanceof Canvas2) {
                    collectContentTypes((Canvas2) child, types);
                }
                types[2] = true;
            }
        }
    }

    // Description: Initial HPGL2 escape commands.
    public void beginText() throws InterruptedException {
        // The first call writes the cursor origin, escape B with 1 and an initialize command.
        // Every later call writes only escape B with 0.
        if (!resourcesWritten) {
            // Cursor origin
            PclCursorOrigin pclCursorOrigin = new PclCursorOrigin();
            this.commands.put(pclCursorOrigin);
        }

        PclEscapeB pclEscapeB = new PclEscapeB();
        pclEscapeB.setValue(1);
        if (resourcesWritten) {
            pclEscapeB.setValue(0);
        }
        pclEscapeB.hasParameters = true;
        this.commands.put(pclEscapeB);

        if (!resourcesWritten) {
            InitializeCommand initializeCommand = new InitializeCommand();
            this.commands.put(initializeCommand);
            this.resourcesWritten = true;
        }

        this.inTextBlock = true;
    }

    /**
     * Public way to close an open block; exitCanvas calls it when a block is still open.
     */
    public void finish() throws InterruptedException {
        // Note: Write terminator to graphics stream.
        writeTerminator();
    }

    private void updateTransform() throws InterruptedException {
        writeTextMatrix();
    }

    /**
     * Order matters: the block prologue, then the transform, then the default palette pattern, so
     * every drawing command that follows sees all three.
     */
    private void enterPathMode() throws InterruptedException {
        beginText();
        writeTextMatrix();

        PatternSelection patternSelection = new PatternSelection();
        patternSelection.setPattern(ColorPalette2.DEFAULT);
        patternSelection.hasParameters = true;
        this.commands.put(patternSelection);
    }

    /**
     * Escape A with value 0 closes the block. Only inTextBlock is cleared; pathOpen and
     * pathNeedsMove are left to endPath.
     */
    private void writeTerminator() throws InterruptedException {
        // Write terminator to graphics stream
        PclEscapeA pclEscapeA = new PclEscapeA();
        pclEscapeA.setValue(0);
        this.commands.put(pclEscapeA);

        this.inTextBlock = false;
    }

    /**
     * Combines state with the pendingState field and turns the result into input points, rotation,
     * plot scale and an optional clipping window. x and y are ±3.3866665 divided by SCALE_FACTOR,
     * and y's negative sign flips the vertical translation.
     */
    private void writeTextMatrix() throws InterruptedException {
        float x = 3.3866665F / PCLCalculator.SCALE_FACTOR;
        float y = -3.3866665F / PCLCalculator.SCALE_FACTOR;
        // Calculate the current transform.
        // Set up matrix
        Matrix2 deviceMatrix = state.getMatrix().deepClone();
        Matrix2.concatenateInto(
                deviceMatrix.getElements(),
                pendingState.getMatrix().getElements(), 0);

        ImageTransform combined = new ImageTransform(deviceMatrix);
        float x0 = combined.getTranslateX();
        float y0 = combined.getTranslateY();
        float rotateAngle = combined.getRotation();
        float zoomX = combined.getScaleX(), inputX = zoomX;
        float zoomY = combined.getScaleY(), inputY = zoomY;
        // A 90 degree rotation negates the vertical input scale and 270 degrees negates the
        // horizontal one. Example: scales (2,2) at 90 degrees give a plot scale of {0, 2x, 0,
        // -2y}.
        if (rotateAngle == 90f) {
            inputY = -zoomY;
        } else if (rotateAngle == 270f) {
            inputX = -zoomX;
        } else if (rotateAngle % 90 != 0) {
            rotateAngle = rotateAngle / 90;
        }
        float left = PCLCalculator.toPlotterUnits(listener.getPage().getSettings().getMargins().getLeft()) / PCLCalculator.SCALE_FACTOR;
        float top = PCLCalculator.toPlotterUnits(listener.getPage().getSettings().getLogicalOrigin().y) / PCLCalculator.SCALE_FACTOR;
        float right = PCLCalculator.toPlotterUnits(PCLCalculator.toPoints((int) listener.getPage().getSize().getWidth() - 2.0F * listener.getPage().getSettings().getMargins().getHorizontal()));
        float bottom = PCLCalculator.toPlotterUnits(PCLCalculator.toPoints((int) listener.getPage().getSize().getHeight() - listener.getPage().getSettings().getMargins().getBottom()));


        float offsetX = x0 * x;
        float offsetY = y0 * y;

        InputPointsCommand inputPointsCommand = new InputPointsCommand();
        // The corner pair depends on the rotation. At 90 degrees the origin is (bottom − (top −
        // offsetY), right − offsetX) with offset (0, left). At 270 degrees it is (top − offsetY −
        // diff, offsetX − left) with offset (0,0). Every other case uses (offsetX − left, bottom −
        // (top − offsetY)) with offset (right, 0).
        if (rotateAngle == 90) {
            origin = new PointF2(bottom - (top - offsetY), right - offsetX);
            offset = new PointF2(0, left);
        } else if (rotateAngle == 0 && inputY < 0 ||
                rotateAngle == 180) {
            origin = new PointF2(offsetX - left, bottom - (top - offsetY));
            offset = new PointF2(right, 0);
        } else if (rotateAngle == 270) {
            float diff = listener.getPage().getSettings().getMargins().getTop() * Math.abs(y) -
                    listener.getPage().getSettings().getMargins().getVertical() * Math.abs(x);
            origin = new PointF2(top - offsetY - diff, offsetX - left);
            offset = new PointF2(0, 0);
        } else {
            origin = new PointF2(offsetX - left, bottom - (top - offsetY));
            offset = new PointF2(right, 0);
        }

        inputPointsCommand.setParameters(new float[]{origin.getX(), origin.getY(), offset.getX(), offset.getY()});
        inputPointsCommand.hasParameters = true;
        this.commands.put(inputPointsCommand);

        if (rotateAngle >= 360) {
            rotateAngle = rotateAngle / 360;
        }
        Rotation2 rotate = new Rotation2();
        rotate.setAngle((int) rotateAngle);
        rotate.hasParameters = true;
        this.commands.put(rotate);

        PlotScale plotScale = new PlotScale();
        plotScale.setParameters(new float[]{0, inputX * x, 0, inputY * y});
        plotScale.setType(PatternType.PointFactor);
        plotScale.hasParameters = true;
        this.commands.put(plotScale);

        // Clipping window
        Rectangle2D.Float intersect = null;
        // The window is the intersection of the canvas clip and the pending clip when both exist,
        // and otherwise whichever one exists. Here it is written in the clip's own units, while
        // writeTextTransform divides it by SCALE_FACTOR.
        if (state.getClip() != null) {
            intersect = state.getClip();
            if (pendingState.getClip() != null) {
                intersect = PclPageRenderer.intersect(intersect, pendingState.getClip());
            }
        } else {
            intersect = pendingState.getClip();
        }
        if (intersect != null) {
            InputWindow inputWindow = new InputWindow();
            inputWindow.setParameters(new float[]{intersect.x, intersect.y, intersect.x + (float) intersect.getWidth(),
                    intersect.y + (float) intersect.getHeight()});
            inputWindow.hasParameters = true;
            this.commands.put(inputWindow);
        }
    }

    /**
     * The parameter shadows the pendingState field, so the glyph's transform affects only this
     * write and the field is left as it was. This differs from writeTextMatrix in three ways: the
     * plot scale uses the undivided ±3.3866665, right is the width minus only the right margin,
     * and the window is divided by SCALE_FACTOR.
     */
    private ImageTransform writeTextTransform(ImageTransform pendingState) throws InterruptedException {
        float x = 3.3866665F;
        float y = -3.3866665F;
        // Calculate the current transform.
        // Set up matrix
        Matrix2 deviceMatrix = state.getMatrix().deepClone();
        Matrix2.concatenateInto(
                deviceMatrix.getElements(),
                pendingState.getMatrix().getElements(), 0);

        ImageTransform combined = new ImageTransform(deviceMatrix);
        float x0 = combined.getTranslateX();
        float y0 = combined.getTranslateY();
        float rotateAngle = combined.getRotation();
        float zoomX = combined.getScaleX(), inputX = zoomX;
        float zoomY = combined.getScaleY(), inputY = zoomY;
        if (rotateAngle == 90f) {
            inputY = -zoomY;
        } else if (rotateAngle == 270f) {
            inputX = -zoomX;
        } else if (rotateAngle % 90 != 0) {
            rotateAngle = rotateAngle / 90;
        }
        float left = PCLCalculator.toPlotterUnits(listener.getPage().getSettings().getMargins().getLeft()) / PCLCalculator.SCALE_FACTOR;
        float top = PCLCalculator.toPlotterUnits(listener.getPage().getSettings().getLogicalOrigin().y) / PCLCalculator.SCALE_FACTOR;
        float right = PCLCalculator.toPlotterUnits(PCLCalculator.toPoints(listener.getPage().getSize().getWidth() - listener.getPage().getSettings().getMargins().getRight()));
        float bottom = PCLCalculator.toPlotterUnits(PCLCalculator.toPoints(listener.getPage().getSize().getHeight() - listener.getPage().getSettings().getMargins().getBottom()));


        float offsetX = (x0 * (x / PCLCalculator.SCALE_FACTOR));
        float offsetY = (y0 * (y / PCLCalculator.SCALE_FACTOR));

        InputPointsCommand inputPointsCommand = new InputPointsCommand();
        if (rotateAngle == 90) {
            origin = new PointF2(bottom - (top - offsetY), right - offsetX);
            offset = new PointF2(0, left);
        } else if (rotateAngle == 0 && inputY < 0 ||
                rotateAngle == 180) {
            origin = new PointF2(offsetX - left, bottom - (top - offsetY));
            offset = new PointF2(right, 0);
        } else if (rotateAngle == 270) {
            float diff = listener.getPage().getSettings().getMargins().getTop() * Math.abs(y) -
                    listener.getPage().getSettings().getMargins().getVertical() * Math.abs(x);
            origin = new PointF2(top - offsetY - diff, offsetX - left);
            offset = new PointF2(0, 0);
        } else {
            origin = new PointF2(offsetX - left, bottom - (top - offsetY));
            offset = new PointF2(right, 0);
        }

        inputPointsCommand.setParameters(new float[]{origin.getX(), origin.getY(), offset.getX(), offset.getY()});
        inputPointsCommand.hasParameters = true;
        this.commands.put(inputPointsCommand);

        if (rotateAngle >= 360) {
            rotateAngle = rotateAngle / 360;
        }
        Rotation2 rotate = new Rotation2();
        rotate.setAngle((int) rotateAngle);
        rotate.hasParameters = true;
        this.commands.put(rotate);

        PlotScale plotScale = new PlotScale();
        plotScale.setParameters(new float[]{0, inputX * x, 0, inputY * y});
        plotScale.setType(PatternType.PointFactor);
        plotScale.hasParameters = true;
        this.commands.put(plotScale);

        // Clipping window
        Rectangle2D.Float intersect = null;
        if (state.getClip() != null) {
            intersect = state.getClip();
            if (pendingState.getClip() != null) {
                intersect = PclPageRenderer.intersect(intersect, pendingState.getClip());
            }
        } else {
            intersect = pendingState.getClip();
        }
        if (intersect != null) {
            InputWindow inputWindow = new InputWindow();
            inputWindow.setParameters(
                    new float[]{
                            intersect.x / PCLCalculator.SCALE_FACTOR,
                            intersect.y / PCLCalculator.SCALE_FACTOR,
                            (intersect.x + (float) intersect.getWidth()) / PCLCalculator.SCALE_FACTOR,
                            (intersect.y + (float) intersect.getHeight()) / PCLCalculator.SCALE_FACTOR});
            inputWindow.hasParameters = true;
            this.commands.put(inputWindow);
        }

        // The caller reads scale and rotation from this combined transform to size the font.
        return combined;
    }

    /**
     * Emits one PolygonMode carrying op; beginFigure, endFigure and endPath pass 0, 1 and 2.
     */
    private void writeOperator(int op) throws InterruptedException {
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setMode(op);
        polygonMode.hasParameters = true;
        this.commands.put(polygonMode);
    }

    /**
     * One PolygonPaint carrying the point. It positions the pen before figures, segments and
     * closes; writeGlyphs builds its own PolygonPaint commands instead of calling this.
     */
    private void moveTo(float x, float y) throws InterruptedException {
        PolygonPaint polygonPaint = new PolygonPaint();
        polygonPaint.setParameters(new float[]{x, y});
        polygonPaint.hasParameters = true;
        this.commands.put(polygonPaint);
    }

    /**
     * Start of a leading Bezier segment or the first point of a leading polyline; any other node
     * type throws UnsupportedOperationException naming its class.
     */
    private PointF2 firstPoint(PathFigure2 fig) {
        ApsNode first = fig.getChild(0);
        if (first instanceof BezierSegment) {
            return ((BezierSegment) first).getCurve().getStart();
        } else if (first instanceof PolyLineSegment2) {
            return (PointF2) ((PolyLineSegment2) first).getPoints().get(0);
        } else {
            throw new UnsupportedOperationException(
                    "Only Polyline and Bezier segments are supported, but it is " + first.getClass().getName());
        }
    }

    /**
     * Counterpart of firstPoint: the end of a trailing Bezier segment or the last point of a
     * trailing polyline, with the same exception for other node types.
     */
    private PointF2 lastPoint(PathFigure2 fig) {
        ApsNode last = fig.getChild(fig.getChildCount() - 1);
        if (last instanceof BezierSegment) {
            return ((BezierSegment) last).getCurve().getEnd();
        } else if (last instanceof PolyLineSegment2) {
            return (PointF2) ((PolyLineSegment2) last).getPoints().get(((PolyLineSegment2) last).getPoints().size() - 1);
        } else {
            throw new UnsupportedOperationException(
                    "Only Polyline and Bezier segments are supported, but it is " + last.getClass().getName());
        }
    }

    public ImageTransform getState() {
        return state;
    }

    /**
     * Returns the live object: beginPath may add a clip to it, while endPath and exitCanvas
     * replace it, so a held reference can go stale.
     */
    public ImageTransform getPendingState() {
        return pendingState;
    }

    public PointF2 getOrigin() {
        return origin;
    }

    public PointF2 getOffset() {
        return offset;
    }

    public boolean isInTextBlock() {
        return inTextBlock;
    }
}
