package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.EllipticalArc;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ArcCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.HPGLFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Composes HPGL path(s) based on the custom Graphics2D-like API.
 *
 */
public class HpglPathComposer extends Hpgl2GraphicsContext<Canvas2, ApsNode> {

    /**
     * subpaths and pendingDrawing carry polygon output between beginText, endText and showText.
     */
    protected HPGLFontHelper hpglFontHelper;
    protected List<PathFigure2> subpaths = new ArrayList<>();
    protected Path2 pendingDrawing;

    /**
     * Creates a new instance of HpglPathComposer using the PclComposer argument.
     *
     * @param composer PCL composer.
     */
    public HpglPathComposer(PclComposer composer) {
        super(composer);

        hpglFontHelper = new HPGLFontHelper(composer, this);
        // The label layout is created after the font helper and takes this composer for its state.
        labelObject = new CharacterTextLayout(this);
    }

    @Override
    public void setDashPattern(boolean isAdaptable, float[] repeatCount) {
        super.setDashPattern(isAdaptable, repeatCount);
        setDashArray(repeatCount);
    }

    @Override
    public void setDashArray(float[] pattern) {
        super.setDashArray(pattern);
        // bail early if there is nothing to do
        if (pattern == null || pattern.length == 0) {
            return;
        }

        // make sure the spacing array is even
        float[] translatedArray = evenLength(pattern);

        // figure out how our vertices get stored
        float[] vertices;
        // An open polygon that is flagged closed already holds its start point, so only the new
        // vertices are stored. Otherwise the pen position is prepended as the start point.
        if (polygonOpen && polygonClosed) {
            // the polygon is already started, so no start point is prepended
            vertices = new float[translatedArray.length];
            // In reverseFill mode each pair is an offset from the previous vertex. For example,
            // pen (10,10) with [5,0,0,5] gives (15,10),(15,15) and leaves the pen at (15,15).
            if (reverseFill) {
                for (int spacerIndex = 0; spacerIndex < translatedArray.length; spacerIndex += 2) {
                    vertices[spacerIndex] = penPosition.x + translatedArray[spacerIndex];
                    vertices[spacerIndex + 1] = penPosition.y + translatedArray[spacerIndex + 1];
                    penPosition.x = vertices[spacerIndex];
                    penPosition.y = vertices[spacerIndex + 1];
                }
            } else {
                // Absolute pairs are copied unchanged and the pen moves to the last pair. This and
                // the loop above need an even length of at least two, which the empty check and
                // evenLength provide.
                System.arraycopy(translatedArray, 0, vertices, 0, translatedArray.length);
                penPosition.x = translatedArray[translatedArray.length - 2];
                penPosition.y = translatedArray[translatedArray.length - 1];
            }
            // Clearing the flag means the next call within the same polygon prepends the pen
            // position.
            polygonClosed = false;
        } else {
            // prepend the current pen position as the start point
            vertices = new float[translatedArray.length + 2];
            vertices[0] = penPosition.x;
            vertices[1] = penPosition.y;
            if (reverseFill) {
                for (int spacerIndex = 0; spacerIndex < translatedArray.length; spacerIndex += 2) {
                    vertices[spacerIndex + 2] = penPosition.x + translatedArray[spacerIndex];
                    vertices[spacerIndex + 2 + 1] = penPosition.y + translatedArray[spacerIndex + 1];
                    penPosition.x = vertices[spacerIndex + 2];
                    penPosition.y = vertices[spacerIndex + 2 + 1];
                }
            } else {
                System.arraycopy(translatedArray, 0, vertices, 2, translatedArray.length);
                penPosition.x = translatedArray[translatedArray.length - 2];
                penPosition.y = translatedArray[translatedArray.length - 1];
            }
        }

        // only draw outlines when they are enabled
        if (outlineEnabled) {
            PolyLineSegment2 polygon = new PolyLineSegment2(vertices);
            if (polygonOpen) {
                polygonPoints.add(polygon); // collect into the open polygon

            } else {
                // draw the polyline immediately
                PathFigure2 pathFigure = new PathFigure2();
                pathFigure.addSegment(polygon);

                Path2 rectPath = new Path2();
                rectPath.add(pathFigure);
                attachNodeStyle(rectPath, false, null);
                currentItem.addNode(rectPath);
            }
        }

        // see if we are using labels to stamp chars at the vertices
        if (labelMode && labelChar > ' ') {
            // grab an identical font for the label
            PaintObject templateFont = fontPrimary;
            if (!penDown) {
                // pen is up so we are in stroke not fill
                templateFont = fontSecondary;
            }
            // The font size is divided by the canvas Y scale, so the matrix scales it back to its
            // nominal size. For example, size 12 with scaleY 2 and unitScaleY 0.5 stays 12.
            PaintObject paintObject = new PaintObject(getComposer().getFontFactory().createFont(templateFont.getFontName(),
                    templateFont.getFontSize() / scaleY / unitScaleY, templateFont.getStyle()));

            // Label characters are stamped only when labelChar is above the space character, at
            // each coordinate pair of translatedArray.
            String labelString = String.valueOf(labelChar);
            setFont(paintObject);
            for (int spacerIndex = 0; spacerIndex < translatedArray.length; spacerIndex += 2) {
                // stamp the char at this vertex
                TextElement2 textElement =
                        (TextElement2) labelObject.layoutText(labelString, translatedArray[spacerIndex],
                        translatedArray[spacerIndex + 1], paintObject).get(0);

                // generate the label's node
                GlyphsNode node = textElement.toGlyphs(this);
                currentItem.addNode(node);
            }
        }
    }

    @Override
    public void setFontName(String lbl) {
        // pick the font for the current pen state
        PaintObject paintObject = fontPrimary;
        if (!penDown) {
            // pen is up so we are in stroke not fill
            paintObject = fontSecondary;
        }

        // grab the current position
        float x = penPosition.x;
        float y = penPosition.y;
        // The new font is 5% larger than the label stamp font before scaling. For example, 10
        // becomes 10.5.
        PaintObject newPaintObject = new PaintObject(getComposer().getFontFactory().createFont(paintObject.getFontName(),
                paintObject.getFontSize() * 1.05F / scaleY / unitScaleY, paintObject.getStyle()));

        // layout the text
        setFont(newPaintObject);
        List elements = labelObject.layoutText(lbl, x, y, newPaintObject);
        if (elements.size() > 0) {
            // add each laid-out element to the canvas
            for (TextElement2 element : (List<TextElement2>) elements) {
                // split payloads into characters and add each of them to the list
                if (element.isMultiChar()) {
                    // Multi-character elements are split so that each character becomes its own
                    // glyph node.
                    java.awt.geom.Point2D.Float point = new Point2D.Float(element.getX(), element.getY());
                    for (TextElement2 singleChar : CharacterTextLayout.splitToCharacters(
                            element, point)) {
                        currentItem.addNode(singleChar.toGlyphs(this));
                    }
                    continue;
                }
                GlyphsNode node = element.toGlyphs(this);
                currentItem.addNode(node);
            }

            // assign our gathered cursor position back to state
            syncPosition();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        // move 0,0 is a no-op optimization
        if (x == 0 && y == 0) {
            // A zero offset returns before the text flush, so pending text is kept.
            return;
        }

        // flush any pending text first
        setFontName(null);

        // delegate
        labelObject.offsetCursor(x, y);

        // sync the delegated position
        syncPosition();
    }

    @Override
    public void saveState() {
        // flush pending text when the label has no position yet
        if (labelObject.getPosition() == null) {
            // Text is flushed only while the label has no position; the cursor advances in either
            // case.
            setFontName(null);
        }

        // delegate to the label object
        labelObject.advanceCursor();

        // assign the advanced position
        syncPosition();
    }

    @Override
    public void setCurrentFill(PaintObject currentPaint, boolean isOutline) {
        // pass through to our parent
        super.setCurrentFill(currentPaint, isOutline);

        // only bother with active labels
        if (labelObject.getPosition() != null) {
            // generate a new font for the label
            PaintObject paintObject = fontPrimary;
            // An outline fill uses the primary font; a solid fill uses the secondary font.
            if (!isOutline) {
                paintObject = fontSecondary;
            }
            PaintObject newPaintObject = new PaintObject(getComposer().getFontFactory().createFont(paintObject.getFontName(),
                    paintObject.getFontSize() / scaleY / unitScaleY, paintObject.getStyle()));

            // assign the new font and tell the label to use it
            labelObject.setFont(newPaintObject);
        }
    }

    @Override
    public void endPath() {
        // pass through to our parent
        super.endPath();

        // only bother with active label
        if (labelObject.getPosition() != null) {
            // regenerate the state from the painter directly
            PaintObject paintObject = new PaintObject(getComposer().getFontFactory().createFont(fontPrimary.getFontName(),
                    fontPrimary.getFontSize() / scaleY / unitScaleY, fontPrimary.getStyle()));

            // assign the new font and tell the label to use it
            labelObject.setFont(paintObject);
        }
    }

    @Override
    public void strokePath() {
        // pass through to our parent
        super.strokePath();

        // only bother with active label
        if (labelObject.getPosition() != null) {
            // regenerate the state from the painter directly
            PaintObject paintObject = new PaintObject(getComposer().getFontFactory().createFont(fontSecondary.getFontName(),
                    fontSecondary.getFontSize() / scaleY / unitScaleY, fontSecondary.getStyle()));

            // assign the new font and tell the label to use it
            labelObject.setFont(paintObject);
        }
    }

    @Override
    public void setMode(int modeIndex) {
        super.setMode(modeIndex);
        // Mode 0 always resets the pen to (0,0). Other modes keep an existing pen and only create
        // one when none is set.
        if (modeIndex == 0) {
            penPosition = new Point2D.Float(0, 0);
        } else if (penPosition == null) {
            penPosition = new Point2D.Float(0, 0);
        }

        // originOffset is computed only once, with Y at the page origin plus the page height.
        // Later calls set closeFlag instead, which selects the offset-based table in
        // setLineCapStyle.
        if (originOffset == null) {
            originOffset =
                    new Point2D.Float(getComposer().getPageContext().getOriginX(),
                            getComposer().getPageContext().getOriginY() + getComposer().getPageContext().getPageHeight());
        } else {
            closeFlag = true;
        }

        // A value of -1 means the cell size is unset. It is then derived from the page, with the
        // origin offset subtracted.
        if (cellWidth == -1) {
            float lineWidth = PCLCalculator.lk(getComposer().getPageContext());
            setLineWidth(lineWidth - originOffset.x);
        }
        if (cellHeight == -1) {
            if (originOffset == null) {
                float y = getComposer().getPageContext().getPaper().getTopOffset() - originOffset.y -
                        getComposer().getPageContext().getPaper().getBottomOffset();
                setMiterLimit(y);
            } else {
                float y = getComposer().getPageContext().getPaper().getTopOffset() - originOffset.y -
                        getComposer().getPageContext().getPaper().getBottomOffset();
                setMiterLimit(y);
            }
        }

        // account for offset
        computeFrame();

        // reset the pathItems list so we don't append garbage to an existing path
        pathItems.clear();

        // create the path item
        applyTransform();
        // By this point computeFrame has set the frame and applyTransform has built the only
        // canvas in pathItems. penPosition is non-null here, so the test reduces to modeIndex !=
        // 0.
        if (modeIndex != 0 && (modeIndex == 0 || penPosition != null)) { // we moved, sync the cursor position
            penPosition = getComposer().getPageContext().getCursorPosition();
            java.awt.geom.AffineTransform clipTransform = GeometryConverter.toAffineTransform(this.currentItem.getMatrix());

            try {
                // The page cursor is mapped back into plotter units through the inverse canvas
                // matrix. A non-invertible matrix, such as one with zero scale, aborts with a
                // RuntimeException.
                clipTransform.invert();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException("Exception caught: ", e);
            }

            penPosition = (Point2D.Float) clipTransform.transform(penPosition, new Point2D.Float());
        } else {
            penPosition = new Point2D.Float(0, 0);
        }
    }

    /**
     * Gets the canvas items of this HpglPathComposer object.
     *
     * @return java.util.List
     */
    @Override
    public List<Canvas2> getPathItems() {
        // prep the canvas before passing out path items
        resetState();
        // An empty current canvas is dropped first, so callers never receive a canvas without
        // nodes.
        return super.getPathItems();
    }

    @Override
    protected void computeFrame() {
        // -1 means no fitting; otherwise rescale to the cell size
        if (spacingX != -1)
        {
            // Each call multiplies the current scale again. For example, cellWidth 200 with
            // spacingX 100 doubles scaleX every time computeFrame runs.
            scaleX *= (cellWidth / spacingX);
        }
        if (spacingY != -1)
        {
            scaleY *= (cellHeight / spacingY);
        }

        // update origin and frame (defined in pcl coordinate space)
        bottomLeft = new Point2D.Float(originOffset.x, originOffset.y + cellHeight);
        // The frame is in PCL space, where Y grows downward, so bottomLeft lies cellHeight below
        // the origin offset.
        upperRight = new Point2D.Float(originOffset.x + cellWidth, originOffset.y);
        if (mode < 2) {
            // origin and corner are set only when null, so values from an earlier frame are kept.
            if (origin == null) {
                origin = new Point2D.Float(0, 0);
            }
            if (corner == null) {
                corner = new Point2D.Float(cellWidth, cellHeight);
            }
            // plotRect is in plotter units. For example, cellWidth 1000 with scaleX 4 gives a
            // width of 250.
            plotRect = new Rectangle2D.Float(0, 0, cellWidth / scaleX, cellHeight / scaleY);
        } else
        {
            if (origin == null) {
                origin = new Point2D.Float(0, cellHeight);
            }
            if (corner == null) {
                corner = new Point2D.Float(cellWidth, 0);
            }
            plotRect = new Rectangle2D.Float(0, cellHeight / scaleY, cellWidth / scaleX, 0);
        }
    }

    @Override
    protected void applyTransform() {
        // prep the canvas object that will receive nodes
        currentItem = new Canvas2();
        // Each call creates and appends a new canvas, so callers remove the previous one first
        // (resetState or pathItems.remove); otherwise stale canvases stay in the output.
        float adjustedOriginX = origin.x;
        float adjustedOriginY = origin.y;
        // A negative clip minimum shifts the origin by that amount in canvas units. For example,
        // minX -10 with scaleX 2 and unitScaleX 1 adds 20 to the origin X. Without clip bounds,
        // negative origins are clamped to 0.
        if (clipBounds != null) {
            if (clipBounds.getMinX() < 0) {
                adjustedOriginX -= (float) clipBounds.getMinX() * scaleX * unitScaleX;
            }
            if (clipBounds.getMinY() < 0) {
                adjustedOriginY -= (float) clipBounds.getMinY() * scaleY * unitScaleY;
            }
        } else {
            // we do not have valid negative offset, so compensate for it.
            if (origin.x < 0) {
                adjustedOriginX = 0;
            }
            if (origin.y < 0) {
                adjustedOriginY = 0;
            }
        }

        // multiply the rendering surface into the canvas with an origin offset value
        float translateX = bottomLeft.x + adjustedOriginX;
        float translateY = bottomLeft.y - adjustedOriginY;

        // HPGL y runs opposite to the canvas, so scaleY is negated
        float adjustedScaleX = scaleX * unitScaleX;
        // The Y scale is negated to flip the plotter Y axis. For example, scaleY 2 and unitScaleY
        // 0.5 give -1.
        float adjustedScaleY = -scaleY * unitScaleY;

        Matrix2 matrix = new Matrix2();
        // The matrix is built as rotation about the half-size point, then translation, then scale.
        // Changing this order moves where drawings land.
        matrix.rotateAt(-rotation, new PointF2(halfWidth, halfHeight));

        Matrix2 translation = new Matrix2();
        translation.translate(translateX, translateY);
        matrix.multiply(translation, 1);

        Matrix2 scale = new Matrix2();
        scale.scale(adjustedScaleX, adjustedScaleY);
        matrix.multiply(scale);

        currentItem.setMatrix(matrix);
        // The field copy is read by setTransform to compare scales before and after a change.
        this.matrix = matrix;

        // see if we have a clip active on the item
        if (clipArea != null) // add the new clipping area into the canvas item
        {
            Path2 path2 = Path2.ofRectangle(new Rectangle2((float) clipArea.getMinX(), (float) clipArea.getMinY(),
                    (float) clipArea.getWidth(), (float) clipArea.getHeight()));
            currentItem.setPath(path2);
        }

        // add the drawing to our output
        pathItems.add(currentItem);
    }

    protected void resetState() {
        // Only an empty canvas is removed; a canvas that holds nodes stays in pathItems.
        if (currentItem != null && currentItem.getNodeCount() == 0) {
            pathItems.remove(currentItem);
        }
    }

    public Point2D.Float getCurrentPosition() {
        PointF2[] cursorPt = new PointF2[]{new PointF2(penPosition.x, penPosition.y)};
        // This maps the pen from plotter units to page coordinates through the canvas matrix, the
        // reverse of the mapping in setMode.
        currentItem.getMatrix().transform(cursorPt);
        return new Point2D.Float(cursorPt[0].getX(), cursorPt[0].getY());
    }

    @Override
    public void restoreState() {
        super.restoreState();
        // Collected subpaths and any staged drawing are discarded along with the restored state.
        subpaths.clear();
        pendingDrawing = null;
    }

    @Override
    public void beginText() {
        super.beginText();

        // receive any pending polygon paths
        if (polygonPoints.size() < 1) {
            return;
        }

        // expand the polygon item list into subpaths
        PathFigure2 pathFigure = new PathFigure2();
        // Loose segments are gathered into one figure, which is closed when a complete PathFigure2
        // interrupts it or the list ends. For example, [seg, seg, circle, seg] becomes
        // figure(seg,seg), circle, figure(seg).
        for (ApsNode path : polygonPoints) {
            if (path instanceof PathFigure2) // complete figures are added as they are
            {
                // if this is not empty we are starting a new path
                if (pathFigure.getNodeCount() > 0) {
                    pathFigure.setClosed(true);
                    subpaths.add(pathFigure);
                    pathFigure = new PathFigure2();
                }

                subpaths.add((PathFigure2) path);
                continue;
            }
            // other segments are collected into the current figure
            pathFigure.addSegment(path);
        }
        if (pathFigure.getNodeCount() > 0) {
            pathFigure.setClosed(true);
            subpaths.add(pathFigure);
        }
        polygonPoints.clear();
    }

    @Override
    public void endText() {
        super.endText();

        // collect pending polygon segments into subpaths
        beginText();

        // add our subpaths into a complex path
        Path2 vectorDrawing = new Path2();
        for (PathFigure2 figure : subpaths) {
            vectorDrawing.add(figure);
        }
        subpaths.clear();

        // stage the created drawing if there was something to draw
        if (vectorDrawing.getNodeCount() > 0) {
            // An empty result leaves any earlier pendingDrawing in place.
            pendingDrawing = vectorDrawing;
        }
    }

    @Override
    public void showText(boolean isStroked, FillMode fillMode) {
        // exit early if there is no cached drawing object
        if (pendingDrawing == null) {
            return;
        }

        // apply attributes and submit
        attachNodeStyle(pendingDrawing, isStroked, fillMode);
        // pendingDrawing is not cleared after it is added, so repeated calls add the same path
        // again until restoreState clears it.
        currentItem.addNode(pendingDrawing);
    }

    @Override
    public void setFontChar(char ch) {
        super.setFontChar(ch);
        labelObject.setAnchorIndex(5);
    }

    @Override
    public void flush() {
        super.flush();

        labelObject.setAnchorIndex(1);
    }

    @Override
    public void drawLine(float xPosition, float yPosition, boolean isRelative, boolean isFilled) {
        super.drawLine(xPosition, yPosition, isRelative, isFilled);

        // close out any pending polygon before drawing
        if (polygonOpen) {
            endText();
        }

        // create the actual shape
        Rectangle2 rect;
        // The rectangle spans the pen and the target, with width and height always non-negative.
        // For example, pen (10,10) with relative (-4,6) gives (6,10,4,6). The pen does not move
        // here.
        if (isRelative) {
            float rectX = Math.min(penPosition.x, penPosition.x + xPosition);
            float rectY = Math.min(penPosition.y, penPosition.y + yPosition);
            float rectWidth = Math.abs(xPosition);
            float rectHeight = Math.abs(yPosition);
            rect = new Rectangle2(rectX, rectY, rectWidth, rectHeight);
        } else {
            float rectX = Math.min(penPosition.x, xPosition);
            float rectY = Math.min(penPosition.y, yPosition);
            float rectWidth = Math.abs(xPosition - penPosition.x);
            float rectHeight = Math.abs(yPosition - penPosition.y);
            rect = new Rectangle2(rectX, rectY, rectWidth, rectHeight);
        }

        Path2 rectPath = Path2.ofRectangle(rect);
        attachNodeStyle(rectPath, isFilled, null);
        currentItem.addNode(rectPath);
    }

    @Override
    public void drawArc(float radius, float startAngle, float sweep, boolean isFilled) {
        super.drawArc(radius, startAngle, sweep, isFilled);

        // close out any pending polygon before drawing
        if (polygonOpen) {
            endText();
        }

        // Only angles of 360 and above are reduced; negative angles pass through unchanged.
        if (startAngle >= 360) {
            startAngle %= 360;
        }
        float start = startAngle;
        // The start point uses the signed radius and the unadjusted angle. A negative radius then
        // turns the arc start by 180 degrees and takes its absolute value.
        float x = penPosition.x + PCLCalculator.lh(start, radius);
        float y = penPosition.y + PCLCalculator.lu(start, radius);
        if (radius < 0) {
            startAngle += 180;
        }
        radius = Math.abs(radius);

        // create the pie rectangle -- note we offset x and y by the radius 
        Path2 path2s = new Path2();
        PathFigure2 path2 = new PathFigure2();
        path2s.add(path2);

        float diameter = 2 * radius;
        Rectangle2 rect = new Rectangle2(penPosition.x - radius, penPosition.y - radius, diameter, diameter);

        ArcCurve arcCurveLocal = new ArcCurve(penPosition.x, penPosition.y, Math.abs((float) radius),
                startAngle, ((startAngle + sweep)));
        float[] locbez = arcCurveLocal.toPoints();
        // create a filled pie arc path for the arc
        EllipticalArc arc = new EllipticalArc(rect, startAngle, sweep);
        // draw a pie arc path 
        path2.addLine(new PointF2(penPosition.x, penPosition.y), new PointF2(x, y));
        path2.addSegments(arc);
        // The pie closes from the arc end point given by ArcCurve back to the center. The pen does
        // not move.
        path2.addLine(new PointF2(locbez[0], locbez[1]), new PointF2(penPosition.x, penPosition.y));
        path2.setClosed(true);

        attachNodeStyle(path2s, isFilled, null);
        currentItem.addNode(path2s);
    }

    @Override
    public void drawRectangle(float xRadius, float yRadius, float sweep, float lineWidth, boolean isRelative) {
        super.drawRectangle(xRadius, yRadius, sweep, lineWidth, isRelative);

        float radius;
        float startAngle;
        java.awt.geom.Point2D.Float center;
        // The relative center is the pen plus the offset; the absolute center is given directly.
        // Either way the start angle is measured from the center to the pen.
        if (isRelative) {
            // radius from the relative center offset
            radius = PCLCalculator.lb(xRadius, yRadius);

            // center relative to the pen position
            center = new Point2D.Float(penPosition.x + xRadius, penPosition.y + yRadius);
            float angle = angleBetween(center, penPosition);
            startAngle = Math.abs(PCLCalculator.lj(center.x, center.y, penPosition.x, penPosition.y)) + angle;
        } else {
            // radius from the absolute center
            radius = PCLCalculator.lf(xRadius, penPosition.x, yRadius, penPosition.y);

            center = new Point2D.Float(xRadius, yRadius);
            float angle = angleBetween(center, penPosition);
            startAngle = Math.abs(PCLCalculator.lj(center.x, center.y, penPosition.x, penPosition.y)) + angle;
        }
        float diameter = 2 * radius;
        Rectangle2 rect = new Rectangle2(center.x - radius, center.y - radius, diameter, diameter);

        // create the arc as expressed by the coordinates
        EllipticalArc arc = new EllipticalArc(rect, startAngle, sweep);

        // compute arc stroke coordinates
        if (polygonOpen) {
            for (BezierCurve curve : arc.toBezierCurves()) {
                BezierSegment bezierSegment = new BezierSegment(curve);
                this.polygonPoints.add(bezierSegment);
            }
        } else {
            PathFigure2 path2 = new PathFigure2();
            path2.addSegments(arc);

            Path2 rectPath = new Path2();
            rectPath.add(path2);
            attachNodeStyle(rectPath, false, null);
            currentItem.addNode(rectPath);
        }

        // move the pen to the end of the arc
        penPosition.x = center.x + PCLCalculator.lh(startAngle + sweep, radius);
        // The pen ends on the circle at startAngle + sweep, so the next segment starts at the arc
        // end.
        penPosition.y = center.y + PCLCalculator.lu(startAngle + sweep, radius);
    }

    @Override
    public void drawCurve(float ctrlPt1XPosition, float cntrlPt1YPosition, float ctrlPt2XPosition,
                          float cntrlPt2YPosition, float finalPointDistance, boolean isAtEOD) {
        super.drawCurve(ctrlPt1XPosition, cntrlPt1YPosition, ctrlPt2XPosition, cntrlPt2YPosition,
                finalPointDistance, isAtEOD);

        float cx, cy; // center of circle
        float x1, y1; // initial point coordinates
        float x2, y2; // end point coordinates
        float xa, ya; // control point 1 coordinates
        float xb, yb; // control point 2 coordinates

        // In relative form both control points are offsets from the pen. For example, pen (0,0)
        // with offsets (1,1) and (2,0) gives points (1,1) and (2,0).
        if (isAtEOD) {
            // convert the relative control points
            xa = penPosition.x + ctrlPt1XPosition;
            ya = penPosition.y + cntrlPt1YPosition;
            xb = penPosition.x + ctrlPt2XPosition;
            yb = penPosition.y + cntrlPt2YPosition;
        } else {
            xa = ctrlPt1XPosition;
            ya = cntrlPt1YPosition;
            xb = ctrlPt2XPosition;
            yb = cntrlPt2YPosition;
        }

        // convert to our local attributes
        x1 = penPosition.x;
        y1 = penPosition.y;
        x2 = xb;
        y2 = yb;

        // calculate slope of segments
        float m1 = (ya - y1) / (xa - x1);
        // The arc passes through the pen position, control point 1 and control point 2; m1 and m2
        // are the slopes of the two chords, and the center is where their perpendicular bisectors
        // meet. A vertical chord or three collinear points divide by zero, which in float
        // arithmetic gives an infinite or NaN center rather than an exception.
        float m2 = (yb - ya) / (xb - xa);

        // calculate center of circle
        cx = (m1 * m2 * (y1 - yb) + m2 * (x1 + xa) - m1 * (xa + xb)) / (2 * (m2 - m1));
        cy = -(1 / m2) * (cx - (xa + xb) / 2) + (ya + yb) / 2;

        // calculate arc properties
        float c = PCLCalculator.lj(cx, cy, x1, y1);
        float s = PCLCalculator.lj(cx, cy, x2, y2) - c;
        float r = PCLCalculator.lf(cx, x1, cy, y1);

        // Continuing the example: m1 = 1 and m2 = -1 give center (1,0), radius 1, start angle c at
        // the pen and sweep s ending at control point 2.
        float diameter = 2 * r;
        Rectangle2 rect = new Rectangle2(cx - r, cy - r, diameter, diameter);
        EllipticalArc arc = new EllipticalArc(rect, c, s);

        // stage the starting point for the next curve
        penPosition.x = x2;
        penPosition.y = y2;

        if (polygonOpen) {
            for (BezierCurve curve : arc.toBezierCurves()) {
                this.polygonPoints.add(new BezierSegment(curve));
            }
        } else {
            PathFigure2 path2 = new PathFigure2();
            path2.addSegments(arc);

            Path2 rectPath = new Path2();
            rectPath.add(path2);
            attachNodeStyle(rectPath, false, null);
            currentItem.addNode(rectPath);
        }
    }

    @Override
    public void drawPolyline(float[] coordinates, boolean isAtEOD) {
        super.drawPolyline(coordinates, isAtEOD);

        // bail early if there is nothing to do
        if (coordinates.length < 6) {
            // Fewer than six values cannot form one curve, so nothing is drawn and the pen stays
            // put.
            return;
        }

        // make sure the spacing array is even
        evenLength(coordinates);

        // run through the points and turn them into a sub-path
        int curveCount = coordinates.length / 6;

        // Each curve takes six values, and trailing values are ignored. For example, 14 values
        // give 2 curves.
        for (int arcIndex = 0; arcIndex < curveCount; arcIndex++) {
            // convert these points into a bezier curve for the stroke item            
            PointF2[] curve = new PointF2[4];

            // add the starting position of the pen
            curve[0] = new PointF2(penPosition.x, penPosition.y);

            // process the coordinates based on relative/absolute flag
            if (isAtEOD) {
                // add the coordinates for the curve to the current pen position
                for (int xcIndex = 0; xcIndex < 3; xcIndex++) {
                    // In relative form all three points are offsets from the pen at the start of
                    // that curve.
                    curve[xcIndex + 1] = new PointF2(penPosition.x +
                            coordinates[arcIndex * 6 + xcIndex * 2], penPosition.y +
                            coordinates[arcIndex * 6 + xcIndex * 2 + 1]);
                }

                // update the pen location to the end point
                penPosition.x = curve[3].getX();
                // Moving the pen to each curve end chains the next curve from there.
                penPosition.y = curve[3].getY();
            } else {
                // add the absolute coordinates
                for (int xcIndex = 0; xcIndex < 3; xcIndex++) {
                    curve[xcIndex + 1] = new PointF2(
                            coordinates[arcIndex * 6 + xcIndex * 2],
                            coordinates[arcIndex * 6 + xcIndex * 2 + 1]);
                }

                // update the pen location to the end point
                penPosition.x = coordinates[arcIndex * 6 + 4];
                penPosition.y = coordinates[arcIndex * 6 + 5];
            }

            // create the bezier segment for this curve
            BezierSegment segment = new BezierSegment(curve);

            // in polygon mode the segment is collected for later
            if (polygonOpen) {
                polygonPoints.add(segment);
                if (polygonClosed) {
                    polygonClosed = false;
                }

            } else {
                // stroke the poly item immediately
                PathFigure2 pathFigure = new PathFigure2();
                pathFigure.addSegment(segment);

                Path2 rectPath = new Path2();
                rectPath.add(pathFigure);

                attachNodeStyle(rectPath, false, null);
                currentItem.addNode(rectPath);
            }
        }
    }

    @Override
    public void drawPolygon(float[] coordinates, boolean edgeMode) {
        super.drawPolygon(coordinates, edgeMode);

        if (pattern != null) {
            setPattern(pattern);
        }

    }

    @Override
    public void setDashLengths(float[] lengths) {
        super.setDashLengths(lengths);
        // rebuild the current canvas item
        resetState();
        applyTransform();
    }

    @Override
    public void lineTo(float r, float c) {
        super.lineTo(r, c);

        // bounding square of the circle around the pen position
        Rectangle2 rect = new Rectangle2(penPosition.x - r, penPosition.y - r, 2 * r, 2 * r);

        // create a closed circle figure
        EllipticalArc arc = new EllipticalArc(rect);
        PathFigure2 path2 = new PathFigure2();
        path2.addSegments(arc);
        path2.setClosed(true);

        // in polygon mode the figure is collected for later
        if (polygonOpen) {
            // A circle is kept as a complete figure, which beginText keeps as its own subpath.
            polygonPoints.add(path2);
        } else
        {
            Path2 rectPath = new Path2();
            rectPath.add(path2);

            // draw the circle
            attachNodeStyle(rectPath, false, null);
            currentItem.addNode(rectPath);
        }
    }

    @Override
    public void setTransform(ResampleOptions resampleOptions) {

        // The old scales and the (0,0) test are captured before super.setTransform and the rebuild
        // change them.
        float oldScaleX = matrix.getScaleX();
        float oldScaleY = matrix.getScaleY();
        boolean moveTo00flag = (penPosition.x == 0 && penPosition.y == 0);

        super.setTransform(resampleOptions);

        resetState();
        applyTransform();

        if (!moveTo00flag) {
            // The pen is rescaled so it keeps its page position under the new matrix. For example,
            // old scaleX 2 and new scaleX 4 give relScX 0.5, so pen X 100 becomes 50. A pen at
            // exactly (0,0) is left as it is, and so is lastPosition.
            float relScX = oldScaleX / matrix.getScaleX();
            float relScY = oldScaleY / matrix.getScaleY();
            penPosition = new Point2D.Float(penPosition.x * relScX, penPosition.y * relScY);
            if (lastPosition != null) {
                lastPosition = new Point2D.Float(lastPosition.x * relScX, lastPosition.y * relScY);
            }
        }
    }

    @Override
    public void updateTransform(ResampleOptions resampleOptions) {
        super.updateTransform(resampleOptions);

        resetState();
        applyTransform();
    }

    @Override
    public void setFilled(boolean isFilled) {
        // pass through to our parent
        super.setFilled(isFilled);

        // rebuild the current canvas item if there is one
        if (currentItem != null)
        {
            resetState();
            applyTransform();
        }
    }

    @Override
    public void setLineCapStyle(int lineCapStyle) {
        super.setLineCapStyle(lineCapStyle);

        // calculate our destination based on grid rotation
        float destinationX = 0.0f;
        float destinationY = 0.0f;
        // Only 0, 90, 180 and 270 are handled. Any other value places bottomLeft at (0,0).
        if (closeFlag) {
            switch (lineCapStyle) {
                case 0:
                    destinationX = originOffset.x;
                    destinationY = bottomLeft.y;
                    break;
                case 90:
                    destinationX = -originOffset.x - symbolSize;
                    destinationY = getComposer().getPageContext().getPaper().getLeftOffset() +
                            getComposer().getPageContext().getPaper().getBottomOffset();
                    break;
                case 180:
                    destinationX = originOffset.x - getComposer().getPageContext().getPaper().getBottomOffset();
                    destinationY = getComposer().getPageContext().getPaper().getTopOffset() + originOffset.y;
                    break;
                case 270:
                    destinationX = originOffset.x + symbolSize;
                    destinationY = getComposer().getPageContext().getPaper().getTopOffset() + originOffset.y - symbolSize;
                    break;
                default:
                    break;
            }
        } else {
            switch (lineCapStyle) {
                case 0:
                    destinationX = getComposer().getPageContext().getOriginX();
                    destinationY =
                            getComposer().getPageContext().getOriginY() + getComposer().getPageContext().getPageHeight() + cellHeight;
                    break;
                case 90:
                    destinationX = -getComposer().getPageContext().getPaper().getRightOffset() - symbolSize;
                    destinationY = getComposer().getPageContext().getOriginY() +
                            getComposer().getPageContext().getPageHeight() + cellHeight + symbolSize;
                    break;
                case 180:
                    destinationX =
                            -getComposer().getPageContext().getPaper().getRightOffset();
                    destinationY = getComposer().getPageContext().getPaper().getBottomOffset() +
                            getComposer().getPageContext().getPaper().getTopOffset();
                    break;
                case 270:
                    destinationX = getComposer().getPageContext().getPaper().getRightOffset() + symbolSize;
                    destinationY = getComposer().getPageContext().getPaper().getBottomOffset() +
                            getComposer().getPageContext().getPaper().getTopOffset() - symbolSize;
                    break;
                default:
                    break;
            }
        }

        // update the drawn canvas
        bottomLeft = new Point2D.Float(destinationX, destinationY);
        // Only an empty current canvas is removed; a canvas that holds nodes is kept.
        resetState();
        applyTransform();
    }

    protected void attachNodeStyle(Path2 path2, boolean isFilled, FillMode fillMode) {
        // Fills use a clone of the selected pen color. A null fillMode leaves the render flags
        // unchanged. Unfilled paths get an outline pen instead.
        if (isFilled) {
            applyFillStyle(fillStyle);
            fillStyle.setColor(penSet.getPenColor(penSet.getSelectedPen()));

            path2.setBrush(BrushFactory.createBrushScaled(fillStyle.copyValues(),
                    (Color2) penSet.getPenColor(penSet.getSelectedPen()).clone(), getAlpha() * getCharSpacing(),
                    getScale() * getWordSpacing()));

            if (fillMode != null) {
                path2.setRenderFlags(fillMode.ordinal());
            }
        } else {
            path2.setOutline(createTextPath(this.currentPaintStyle()));
        }
    }

    public Pen createTextPath(Color2 textColor) {

        // The pen width is divided by the canvas X scale so it keeps its width after the matrix is
        // applied. For example, 0.35 with scaleX 0.5 and unitScaleX 2 stays 0.35.
        float penWidth = penSet.getPenWidth(penSet.getSelectedPen()) / scaleX / Math.abs(unitScaleX);
        Pen textPen = new Pen(BrushFactory.createBrush(textColor), penWidth);
        textPen.setDashOffset(paperSize.copyValues().getWeight());
        textPen.setStartCap(textPen.getLineJoin());
        textPen.setEndCap(paperSize.getValue().getWeight());
        // This later setStartCap call replaces the one made two lines above.
        textPen.setStartCap(paperSize.getSize());

        if (dashStyle != null) {
            // create the dashes matching the PCL request
            float[] dashes = PCLCalculator.lI(dashStyle.buildDashes(computeDistance(), scaleX * Math.abs(unitScaleX)), penWidth);
            if (dashStyle.getDashCount() < 0) {}
            textPen.setDashArray(dashes);
            textPen.setCompoundOffset((float) dashStyle.getDashOffset());
        }

        return textPen;
    }

    protected void syncPosition() {
        // This requires labelObject to have a position; callers reach it after layout or cursor
        // moves.
        penPosition.x = labelObject.getPosition().x;
        penPosition.y = labelObject.getPosition().y;
    }

    @Override
    public FontHelper getFontHelper() {
        return this.hpglFontHelper;
    }
}
