/*
 * Converts a visited painted path into figures and fill and line settings on a PageShape. The
 * PathVisitor callbacks drive it: visitContent creates the PathGroup for the page, processElement
 * copies the brush into the group's fill color or the page's gradient and the pen into the page's
 * first line format, and visitStroke and finishStroke bracket each figure while visitImage and
 * visitText append polyline points and Bezier segments to it. After visiting, transform can map
 * every stored point through a sequence of transforms, mergeShapes brings in figures from another
 * group, and commit writes the group back to the page. The page must be set before visiting, and
 * visitContent must run before the callbacks that use the group.
 */
package com.belvovio.viewer.internal.shapes2;

import com.belvovio.viewer.internal.core.engine.drawing.Color;
import com.belvovio.viewer.internal.core.engine.drawing.PointF;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.areas.FilledShape;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.BezierElement;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.FigureElement;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.PaintedPath;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.PathVisitor;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.PointD;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.elements.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFill;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.fills.GradientStop;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.fills.SolidFill;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.helpers.Operators;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.lines.LineFormat;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paint.LinearGradientBrush;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paint.PathGradientBrush;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paint.SolidBrush;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paint.Transform;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paint.UnsupportedBrush;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paths.PathFigure;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paths.PathGroup;
import com.belvovio.viewer.internal.components.imaging.psd.core.layerstate.PathSegment;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.paths.PathUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.shapes.PageShape;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.util.ArrayUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.util.Disposable;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.util.MathUtils;
import com.belvovio.viewer.internal.core.engine.drawing.runtime.collections.generic.Enumerable;

import java.util.Iterator;

public class ShapeBuilder extends PathVisitor {
    /**
     * The figures collected for the page; null until visitContent creates it, so the getter
     * returns null before that.
     */
    private PathGroup shapes;

    public final PathGroup getShapes() {
        return this.shapes;
    }

    /**
     * Figure under construction: opened by visitStroke, filled by visitImage and visitText, then
     * added to shapes and cleared by finishStroke. visitImage and visitText dereference it, so
     * they need an open figure.
     */
    private PathFigure currentShape;

    /**
     * Target page, read by visitContent, processElement, the gradient helpers, reset and commit,
     * so it must be set first. The nested builder in layoutShape shares it.
     */
    private PageShape page;

    public final void setPage(PageShape value)
    {
        page = value;
    }
    @Override
    public void visitContent(PaintedPath item)
    {
        // Each call starts a fresh group from the page, replacing the field's previous value.
        shapes = PathUtils.createPathGroup(page);
    }

    @Override
    public void processElement(PaintedPath canvas)
    {
        if (canvas.getBrush() != null) {
            // Brush type codes: 0 puts a solid color on the group, 3 and 4 write a linear or path
            // gradient onto the page's gradient fill, and 2 or any unlisted code resets to the
            // default color. Types 3 and 4 leave the group's fill color as it was.
            switch (canvas.getBrush().getBrushType()) {
                case 0:
                    SolidBrush s = Operators.as(canvas.getBrush(), SolidBrush.class);
                    shapes.setFillColor(Color.fromArgb(s.getColor().toArgb()).toPaintColor());
                    break;
                case 2: {
                    handleDefault((UnsupportedBrush) canvas.getBrush());
                    break;
                }
                case 3: {
                    applyLinearGradient(Operators.as(canvas.getBrush(), LinearGradientBrush.class));
                    break;
                }
                case 4: {
                    layoutShape(Operators.as(canvas.getBrush(), PathGradientBrush.class));
                    break;
                }
                default:
                    reset();
                    break;
            }
        }
        else {
            // No brush means default fill, the same as an unsupported one.
            reset();
        }

        if (canvas.getPen() != null) {
            // The pen always goes to line format 0 of the page; its style is set to 1 even when
            // the pen's brush is not solid, while color and width change only for a solid brush.
            LineFormat firstMark = page.getFormat().getLineFormat(0);
            firstMark.setStyle((short)1);
            // The cast assumes the line format's fill is a SolidFill.
            SolidFill fillshape = (SolidFill)firstMark.getFill();

            SolidBrush so3 = Operators.as(canvas.getPen().getBrush(), SolidBrush.class);
            if (so3 != null) {
                fillshape.setColor(Color
                        .fromArgb(so3.getColor().toArgb())
                        .toPaintColor());

                // The pen width is rounded to a whole number before it is stored.
                firstMark.setWidth(Operators.toInt(MathUtils.round(canvas.getPen().getWidth())));
                // Called last, once both color and width are in place.
                fillshape.apply();
            }
        }
    }

    public final void commit()
    {
        // Writes the collected group to the page; shapes must exist, so visitContent has to have
        // run.
        PathUtils.applyPathGroup(page, shapes, true);
    }

    private void applyLinearGradient(LinearGradientBrush shape)
    {
        // The page's existing gradient is rewritten in place rather than replaced by a new object.
        GradientFill gradient = page.getFormat().getFillFormat().getGradient();
        // Read before the stops are replaced: the old second stop's midpoint becomes the scale for
        // every new location, so the page gradient needs at least two color stops. Example: delta
        // 4096 and a brush stop at position 0.25 give location 1024.
        int delta = gradient.getColorStops()[1].getMidpoint();
        // Sized to the brush's stops, discarding the old ones; an empty stop list leaves no
        // element 0 for the midpoint step below.
        gradient.setColorStops(new GradientStop[shape.getStops().length]);
        for (int i = 0; i < shape.getStops().length; i++) {
            // Each slot gets a new ColorStop before its setters run, since the fresh array holds
            // only nulls.
            gradient.getColorStops()[i] = new ColorStop();
            gradient.getColorStops()[i].setColor(Color.fromArgb(shape.getStops()[i].getColor().toArgb()).toPaintColor());
            gradient.getColorStops()[i].setLocation(Operators.toInt(delta * shape.getStops()[i].getPosition()));
            gradient.getColorStops()[i].setMidpoint(50);
        }
        // The first stop alone gets midpoint 0, overriding the 50 set in the loop.
        gradient.getColorStops()[0].setMidpoint(0);

        // Type 0 with reversed order and the brush's own angle marks the linear form; layoutShape
        // uses type 1 or 4 instead.
        gradient.setGradientType(0);
        // Both opacity stops are made fully opaque, so the gradient must already have at least two
        // opacity stops.
        gradient.getOpacityStops()[0].setOpacity(100.0);
        gradient.getOpacityStops()[1].setOpacity(100.0);
        gradient.setReversed(true);
        gradient.setAngle(shape.getAngle());

    }

    private void layoutShape(PathGradientBrush shape)
    {
        GradientFill gradient = page.getFormat().getFillFormat().getGradient();
        // Type 1 is kept when there is no parent path or the parent's first figure has more than
        // four segments.
        gradient.setGradientType(1);
        int delta = gradient.getColorStops()[1].getMidpoint();

        if (shape.getParent() != null) {
            // A separate builder on the same page walks the parent path so its figures can be
            // counted without touching this builder's group.
            ShapeBuilder shappeBuilder = new ShapeBuilder();
            shappeBuilder.setPage(page);
            shape.getParent().accept(shappeBuilder);
            // A parent path without figures keeps type 1, because the first figure is read.
            if (shappeBuilder.shapes.getSegments() != null && shappeBuilder.shapes.getSegments().size() > 0)

                // the gradient type depends on how many segments the first figure of the path has
                if (shappeBuilder.shapes.getSegments().get_Item(0).getSegments().size() > 4)
                {
                    gradient.setGradientType(1);
                }
                else
                {
                    // Four or fewer segments select type 4; for example a first figure of four
                    // segments gives 4, one of five keeps 1.
                    gradient.setGradientType(4);
                }
        }

        // Stops are rebuilt as in applyLinearGradient, scaled by delta from the old second stop,
        // read before the array is replaced.
        gradient.setColorStops(new GradientStop[shape.getStops().length]);
        for (int i = 0; i < shape.getStops().length; i++) {
            gradient.getColorStops()[i] = new ColorStop();
            gradient.getColorStops()[i].setColor(Color.fromArgb(shape.getStops()[i].getColor().toArgb()).toPaintColor());
            gradient.getColorStops()[i].setLocation(Operators.toInt(delta * shape.getStops()[i].getPosition()));
            gradient.getColorStops()[i].setMidpoint(50);
        }
        gradient.getColorStops()[0].setMidpoint(0);
        gradient.getOpacityStops()[0].setOpacity(100.0);
        gradient.getOpacityStops()[1].setOpacity(100.0);
        gradient.setReversed(true);
        // The gradient center comes from the outline's X and Y; unlike the linear case the angle
        // is fixed at 45 and the gradient is mirrored.
        gradient.setOffsetX(shape.getOutline().getX());
        gradient.setOffsetY(shape.getOutline().getY());
        gradient.setAngle(45.0);
        gradient.setMirrored(true);
    }

    private void reset()
    {
        // Sets the group's fill to the default color, and also the page's own fill when the page
        // is a FilledShape with a SolidFill; other page or fill kinds keep their fill. The group
        // must already exist.
        shapes.setFillColor(Color.getDefault().toPaintColor());
        FilledShape filledShape = Operators.as(page, FilledShape.class);
        if (filledShape != null)
        {
            SolidFill efill = Operators.as(filledShape.getFill(), SolidFill.class);
            if(efill!=null)
            efill.setColor(Color.getDefault().toPaintColor());
        }
    }

    private void handleDefault(UnsupportedBrush canvas)
    {
        // The condition is constant, so every unsupported brush is handled as a reset and the
        // parameter is not read.
        if (true) {
            reset();
            return;
        }
    }


    @Override
    public void visitStroke(FigureElement shape)
    {
        // A figure left open by a visitStroke without a matching finishStroke is stored here
        // before the next one starts, so it is kept.
        if (currentShape != null) {
            shapes.getSegments().addItem(currentShape);
        }

        currentShape = new PathFigure();
        // New figures are numbered 0 and enabled only when the source figure is closed; otherwise
        // setEnabled is not called.
        currentShape.setNumber(0);
        if (shape.isClosed()) {
            currentShape.setEnabled(true);
        }
    }

    @Override
    public void finishStroke(FigureElement shape)
    {
        if (currentShape != null) {
            // Closedness is checked again here, so either call can mark the figure enabled.
            if (shape.isClosed()) {
                currentShape.setEnabled(true);
            }

            shapes.getSegments().addItem(currentShape);
            // Clearing the field keeps the next visitStroke from adding this figure a second time.
            currentShape = null;
        }
    }

    @Override
    public void visitImage(PolylineElement shape)
    {
        // Working on an array lets the last entry be replaced below.
        PointD[] points = shape.getPoints().toArray(new PointD[0]);
        if ((points != null) && (points.length > 1)) {
            // Despite its name, the flag stays true only when every later point is the same PointD
            // object as the first, because != compares references.
            boolean horizontal = true;
            PointD p = points[0];
            for (int i = 1; i < points.length; i++) {
                if (p != points[i]) {
                    horizontal = false;
                    break;
                }
            }
            if (horizontal) {
                // Such a degenerate polyline gets its last point moved 0.5 along X, giving it
                // nonzero length; for example three references to (10, 4) end at (10.5, 4).
                points[points.length - 1] = new PointD(p.getX() + 0.5, p.getY());
            }
        }
        // An empty or single-point polyline skips the check; each point becomes a plain segment,
        // its coordinates narrowed from double to float.
        PathSegment[] segments = new PathSegment[points.length];
        for (int i = 0; i < points.length; i++) {
            segments[i] = new PathSegment(new PointF((float)points[i].getX(), (float)points[i].getY()), true);
        }
        currentShape.getSegments().addRange(ArrayUtils.asList(segments));
    }

    @Override
    public void visitText(BezierElement shape)
    {
        // When start, both control points and end all agree after MathUtils.roundTo with 2, the
        // curve is treated as degenerate and stored as two plain segments instead of curve
        // segments.
        if ((MathUtils
                .roundTo(shape.getCurve().getStart().getX(), 2) == MathUtils.roundTo(shape.getCurve().getFirstControl().getX(), 2)) && (MathUtils
                .roundTo(shape.getCurve().getStart().getY(), 2) == MathUtils.roundTo(shape.getCurve().getFirstControl().getY(), 2))
                && (MathUtils.roundTo(shape.getCurve().getFirstControl().getX(), 2) == MathUtils.roundTo(shape.getCurve().getSecondControl().getX(), 2))
                && (MathUtils.roundTo(shape.getCurve().getFirstControl().getY(), 2) == MathUtils.roundTo(shape.getCurve().getSecondControl().getY(), 2))
                && (MathUtils.roundTo(shape.getCurve().getSecondControl().getX(), 2) == MathUtils.roundTo(shape.getCurve().getEnd().getX(), 2))
                && (MathUtils.roundTo(shape.getCurve().getSecondControl().getY(), 2) == MathUtils.roundTo(shape.getCurve().getEnd().getY(), 2)))

        {
            currentShape.getSegments().addItem(new PathSegment(new PointF((float)shape.getCurve().getStart().getX(),
                    (float)shape.getCurve().getStart().getY()), true));
            currentShape.getSegments().addItem(new PathSegment(new PointF((float)shape.getCurve().getEnd().getX(),
                    (float)shape.getCurve().getEnd().getY()), true));
        }
        else {
            // Otherwise two segments are added: the one at the start also carries the start point
            // and first control, the one at the end carries the second control and the end point.
            currentShape.getSegments().addItem(new PathSegment(new PointF((float)shape.getCurve().getStart().getX(),
                    (float)shape.getCurve().getStart().getY()),
                    new PointF((float)shape.getCurve().getStart().getX(), (float)shape.getCurve().getStart().getY()),
                    new PointF((float)shape.getCurve().getFirstControl().getX(), (float)shape.getCurve().getFirstControl().getY()), true));
            currentShape.getSegments().addItem(new PathSegment(new PointF((float)shape.getCurve().getEnd().getX(),
                    (float)shape.getCurve().getEnd().getY()),
                    new PointF((float)shape.getCurve().getSecondControl().getX(), (float)shape.getCurve().getSecondControl().getY()),
                    new PointF((float)shape.getCurve().getEnd().getX(), (float)shape.getCurve().getEnd().getY()), true));
        }
    }

    /**
     * Transforms are applied one after another in enumeration order to every figure in the group,
     * so each later transform acts on the result of the earlier ones.
     */
    public final void transform(Enumerable<Transform> transforms)
    {
        // iterators that are disposable are released once the loop ends
        Iterator iterator = transforms.iterator();
        try {
            while (iterator.hasNext()) {
                Transform transform = (Transform) iterator.next();
                Iterator shapeIterator = shapes.getSegments().iterator();
                try {
                    while (shapeIterator.hasNext()) {
                        transformShape((PathFigure) shapeIterator.next(), transform);
                    }
                } finally {
                    // Disposal sits in finally so the inner iterator is released even when an
                    // exception leaves the loop.
                    if (Operators.is(shapeIterator, Disposable.class)) {
                        ((Disposable) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void transformShape(PathFigure shape, Transform transform)
    {
        Iterator iterator = shape.getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = (PathSegment) iterator.next();
                // All three points of each segment are transformed independently, each going
                // through double precision and back to float.
                PointD p = new PointD(segment.getSecondPoint().getX(), segment.getSecondPoint().getY());
                p = transform.transformPoint(p);
                segment.setSecondPoint(new PointF((float)p.getX(), (float)p.getY()));

                p = new PointD(segment.getFirstPoint().getX(), segment.getFirstPoint().getY());
                p = transform.transformPoint(p);
                segment.setFirstPoint(new PointF((float)p.getX(), (float)p.getY()));

                p = new PointD(segment.getThirdPoint().getX(), segment.getThirdPoint().getY());
                p = transform.transformPoint(p);
                segment.setThirdPoint(new PointF((float)p.getX(), (float)p.getY()));
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    public final void mergeShapes(PathGroup shapes)
    {
        if (shapes != null) {
            // A null group is ignored; the parameter hides the field, so this.shapes names the
            // builder's own group, which must already exist.
            PathUtils.copyFigures(shapes.getSegments(), this.shapes.getSegments());
        }

    }

}
