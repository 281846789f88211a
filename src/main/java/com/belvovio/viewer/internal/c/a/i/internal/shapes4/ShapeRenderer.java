/*
 * Converts a GraphicsPath into ink stroke data for a PsdLayer by acting as a NodeVisitor over the
 * path. beginPath builds fresh InkLayerData from the page, beginFigure and endFigure open and
 * close one InkGroup per figure, and visitPolyLine and visitBezier append InkStrokes to the open
 * group. endPath then maps the path's brush and pen onto the page's fill effects. The page given
 * to setPage is read by beginPath and by every fill handler, so it is set before visiting.
 * Afterwards transform, appendShapes and updatePage work on the collected shapes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes4;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.brushes.BrushColor;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.bmp.BmpCodec;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IntMap;
import com.belvovio.viewer.internal.c.a.i.internal.effects.FillEffect;
import com.belvovio.viewer.internal.c.a.i.internal.effects.ImageFillEffect;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.VectorStrokeEffect;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkGroup;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkLayerData;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkLayerUtils;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkStroke;
import com.belvovio.viewer.internal.c.a.i.internal.layers.Bounds;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Iterator;

public class ShapeRenderer extends NodeVisitor {
    /**
     * Stroke data for the current path; beginPath replaces it, so a reused renderer keeps no
     * earlier shapes unless they are merged back in through appendShapes.
     */
    private InkLayerData shapes;
    /**
     * Group that receives strokes for the open figure; it is null between figures, and the segment
     * visitors dereference it, so they need beginFigure to have run first.
     */
    private InkGroup currentGroup;
    private PsdLayer page;

    public final InkLayerData getShapes() {
        return this.shapes;
    }

    protected final void setShapes(InkLayerData value) {
        this.shapes = value;
    }

    public final void setPage(PsdLayer value) {
        this.page = value;
    }

    @Override
    public void beginPath(GraphicsPath path) {
        // Each path starts from new layer data built from the page, which is why setPage must come
        // before visiting.
        this.shapes = InkLayerUtils.create(this.page);
    }

    @Override
    public void endPath(GraphicsPath path) {
        // Brush type codes 0, 2, 3 and 4 select solid, image, linear-gradient and radial-gradient
        // handling; any other code, or a null brush, takes the default fill.
        if (path.getBrush() != null) {
            switch (path.getBrush().getType()) {
                case 0:
                    SolidBrush2 sb = TypeHelper.castAs(path.getBrush(), SolidBrush2.class);
                    // The solid colour is stored on the shapes themselves, round-tripped through
                    // its ARGB value.
                    this.shapes.setMatrix(Color2.fromArgb(sb.getColor().toArgb()));
                    break;
                case 2:
                    applyImageBrush((ImageBrush) path.getBrush());
                    break;
                case 3:
                    applyLinearGradient(TypeHelper.castAs(path.getBrush(), LinearGradient.class));
                    break;
                case 4:
                    applyRadialGradient(TypeHelper.castAs(path.getBrush(), RadialGradient.class));
                    break;
                default:
                    applyDefaultFill();
                    break;
            }
        } else {
            applyDefaultFill();
        }
        // A pen switches fill effect 0 to fill type 1 even when its brush is not solid; colour and
        // width are copied only for a SolidBrush2, and the width is rounded up, so a pen of width
        // 2.3 gives a stroke width of 3.
        if (path.getPen() != null) {
            FillEffect effect = this.page.clearLoader().getFillEffect(0);
            effect.setFillType((short) 1);
            SolidFill fill = (SolidFill) effect.getFill();
            SolidBrush2 brush = TypeHelper.castAs(path.getPen().getBrush(), SolidBrush2.class);
            if (brush != null) {
                fill.setMatrix(Color2.fromArgb(brush.getColor().toArgb()));
                effect.setStrokeWidth(TypeHelper.toInt(MathHelper.ceiling((double) path.getPen().getWidth())));
                fill.applyColor();
            }
        }
    }

    /**
     * Writes the collected shapes back into the page; call it after visiting and after any
     * transform or appendShapes, or those changes are not passed on.
     */
    public final void updatePage() {
        InkLayerUtils.update(this.page, this.shapes, true);
    }

    private void applyLinearGradient(LinearGradient brush) {
        GradientFill fill = this.page.clearLoader().getGradientEffect().getGradientFill();
        // The scale is read from the second existing stop before setStops replaces the array;
        // reading it afterwards would hit the new array. Positions are scaled by it: width 100 and
        // position 0.5 give location 50.
        int width = fill.getStops()[1].getSpread();
        fill.setStops(new Bounds[brush.getStops().length]);
        for (int i = 0; i < brush.getStops().length; i++) {
            fill.getStops()[i] = new VectorStrokeEffect();
            fill.getStops()[i].setColor(Color2.fromArgb(brush.getStops()[i].getColor().toArgb()));
            fill.getStops()[i].setLocation(TypeHelper.toInt(width * brush.getStops()[i].getPosition()));
            fill.getStops()[i].setSpread(50);
        }
        // Every stop gets spread 50 except the first, which gets 0; this needs the brush to have
        // at least one stop.
        fill.getStops()[0].setSpread(0);
        // Linear gradients use type 0, unlike the radial handler, which sets 1 or 4.
        fill.setGradientType(0);
        fill.getOpacityStops()[0].setOpacity(100.0);
        fill.getOpacityStops()[1].setOpacity(100.0);
        fill.setEnabled(true);
        fill.setAngle(brush.getAngle());
    }

    private void applyRadialGradient(RadialGradient brush) {
        GradientFill fill = this.page.clearLoader().getGradientEffect().getGradientFill();
        // Type 1 is the default; the outline check below may change it to 4.
        fill.setGradientType(1);
        int width = fill.getStops()[1].getSpread();
        // The outline is rendered by a separate renderer that shares this page, so this renderer's
        // own shapes are not replaced.
        if (brush.getPath() != null) {
            // render the gradient's outline to choose the gradient type from its point count
            ShapeRenderer shapeRenderer = new ShapeRenderer();
            shapeRenderer.setPage(this.page);
            brush.getPath().accept(shapeRenderer);
            // Only a non-empty group list is inspected. A first group with more than four strokes
            // keeps type 1, while one with four or fewer, such as a four-point polyline, selects
            // type 4.
            if (shapeRenderer.shapes.getStrokeGroups() != null && shapeRenderer.shapes.getStrokeGroups().iterator().hasNext()) {
                if (((InkGroup) shapeRenderer.shapes.getStrokeGroups().get_Item(0)).getStrokes().size() > 4) {
                    fill.setGradientType(1);
                } else {
                    fill.setGradientType(4);
                }
            }
        }
        fill.setStops(new Bounds[brush.getStops().length]);
        for (int i = 0; i < brush.getStops().length; i++) {
            fill.getStops()[i] = new VectorStrokeEffect();
            fill.getStops()[i].setColor(Color2.fromArgb(brush.getStops()[i].getColor().toArgb()));
            fill.getStops()[i].setLocation(TypeHelper.toInt(width * brush.getStops()[i].getPosition()));
            fill.getStops()[i].setSpread(50);
        }
        fill.getStops()[0].setSpread(0);
        fill.getOpacityStops()[0].setOpacity(100.0);
        fill.getOpacityStops()[1].setOpacity(100.0);
        fill.setEnabled(true);
        fill.setCenterX(brush.getCenter().getX());
        fill.setCenterY(brush.getCenter().getY());
        // The centre comes from the brush, but the angle is fixed at 45 and the fill is always
        // marked as aligned.
        fill.setAngle(45.0d);
        fill.setAligned(true);
    }

    private void applyDefaultFill() {
        // The default colour goes on the shapes and, when the page is a ShapeFill whose
        // resizeChannels result is a SolidFill, on that fill too.
        this.shapes.setMatrix(Color2.getKnownColorId27());
        ShapeFill shapeFill = TypeHelper.castAs(this.page, ShapeFill.class);
        if (shapeFill != null) {
            SolidFill fill = TypeHelper.castAs(shapeFill.resizeChannels(), SolidFill.class);
            if (fill != null) {
                fill.setMatrix(Color2.getKnownColorId27());
            }
        }
    }

    private void applyImageBrush(ImageBrush brush) {
        ImageFillEffect fillEffect = this.page.clearLoader().getImageFillEffect();
        final byte[] data = brush.getImageData();
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            RasterImage3 rasterImage = (RasterImage3) OneArgOperation.load(stream);
            try {
                IntMap pixelsMap = new IntMap();
                BrushColor[] colors = brush.getGradientStops();
                // A trailing colour without a partner is ignored; five colours give two pairs.
                if (colors != null) {
                    // colors come in (source, replacement) pairs
                    for (int i = 0; i + 1 < colors.length; i += 2) {
                        pixelsMap.put(colors[i].toArgb(), colors[i + 1].toArgb());
                    }
                }
                Rectangle2 rect2 = rasterImage.getBounds();
                int[] pixels;
                try {
                    pixels = rasterImage.loadArgb32Pixels(rect2);
                    // The map can only hold entries when there are at least two colours, so the
                    // scan over every pixel is skipped otherwise.
                    if (colors != null && colors.length > 1) {
                        // A one-element array serves as the out parameter for tryGetValue.
                        int[] outArgb = {0};
                        for (int i = 0; i < pixels.length; i++) {
                            if (pixelsMap.tryGetValue(pixels[i], outArgb)) {
                                pixels[i] = outArgb[0];
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // fall back to decoding the data as a bitmap directly
                    if (!BmpCodec.isValidBitmap(data)) {
                        return;
                    }
                    int[] outWidth = {0};
                    int[] outHeight = {0};
                    // The bitmap reader applies the same colour map while decoding and reports the
                    // size through out arrays. Only width and height are taken into rect2, so X
                    // and Y stay as read from the raster bounds.
                    pixels = BmpCodec.readPixelsMapped(data, pixelsMap, outWidth, outHeight);
                    if (pixels.length == 0) {
                        return;
                    }
                    rect2.setWidth(outWidth[0]);
                    rect2.setHeight(outHeight[0]);
                }
                // The pattern is activated and given the recoloured pixels together with their
                // rectangle.
                GradientBrush fillPattern = fillEffect.getPattern();
                fillPattern.setActive(true);
                fillPattern.setPixels(pixels);
                fillPattern.setWidth(rect2.getWidth());
                fillPattern.setHeight(rect2.getHeight());
                fillPattern.setX(rect2.getX());
                fillPattern.setY(rect2.getY());
            } finally {
                // The image is disposed before the stream it was loaded from.
                rasterImage.dispose();
            }
        } finally {
            stream.dispose();
        }
        // Reached only when the pattern was filled; both early returns skip this origin sync.
        ShapeFill shapeFill = TypeHelper.castAs(this.page, ShapeFill.class);
        if (shapeFill != null) {
            shapeFill.syncOrigin();
        }
    }

    @Override
    public void beginFigure(Figure value) {
        // A group still open from a figure that never ended is kept rather than dropped.
        if (this.currentGroup != null) {
            this.shapes.getStrokeGroups().addItem(this.currentGroup);
        }
        this.currentGroup = new InkGroup();
        this.currentGroup.setOrder(0);
        if (value.isClosed()) {
            // Only closed figures are made visible; open ones keep the group's default visibility.
            this.currentGroup.setVisible(true);
        }
    }

    @Override
    public void endFigure(Figure value) {
        // Without an open group this does nothing, so a second endFigure adds nothing twice.
        if (this.currentGroup != null) {
            if (value.isClosed()) {
                this.currentGroup.setVisible(true);
            }
            this.shapes.getStrokeGroups().addItem(this.currentGroup);
            this.currentGroup = null;
        }
    }

    @Override
    public void visitPolyLine(PolyLineSegment2 value) {
        // Each point becomes one stroke. When two or more points all coincide, the last is moved
        // 0.5 along X so the line has length: (3,4),(3,4) becomes (3,4),(3.5,4). A single point is
        // left as it is.
        FloatPoint[] points = value.getPoints().toArray(new FloatPoint[0]);
        if (points.length > 1) {
            boolean connect = true;
            FloatPoint startPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (FloatPoint.notEqual(startPoint, points[i])) {
                    connect = false;
                    break;
                }
            }
            // all points coincide: shift the last one slightly so the line has a length
            if (connect) {
                points[points.length - 1] = new FloatPoint(startPoint.getX() + 0.5F, startPoint.getY());
            }
        }
        InkStroke[] strokes = new InkStroke[points.length];
        for (int i = 0; i < points.length; i++) {
            strokes[i] = new InkStroke(new PointF2(points[i].getX(), points[i].getY()), true);
        }
        this.currentGroup.getStrokes().addRange(strokes);
    }

    @Override
    public void visitBezier(BezierSegment s) {
        // a curve whose points all coincide at two decimals is added as a straight line
        if (MathHelper.round((double) s.getCurve().getStart().getX(), 2) == MathHelper.round((double) s.getCurve().getControl1().getX(), 2) && MathHelper.round((double) s.getCurve().getStart().getY(), 2) == MathHelper.round((double) s.getCurve().getControl1().getY(), 2) && MathHelper.round((double) s.getCurve().getControl1().getX(), 2) == MathHelper.round((double) s.getCurve().getControl2().getX(), 2) && MathHelper.round((double) s.getCurve().getControl1().getY(), 2) == MathHelper.round((double) s.getCurve().getControl2().getY(), 2) && MathHelper.round((double) s.getCurve().getControl2().getX(), 2) == MathHelper.round((double) s.getCurve().getEnd().getX(), 2) && MathHelper.round((double) s.getCurve().getControl2().getY(), 2) == MathHelper.round((double) s.getCurve().getEnd().getY(), 2)) {
            // Points are compared after rounding to two decimals, so a start at x 1.004 and a
            // control at x 1.001 both count as 1.0; the curve then becomes just its start and end
            // points.
            this.currentGroup.getStrokes().addItem(new InkStroke(new PointF2(s.getCurve().getStart().getX(), s.getCurve().getStart().getY()), true));
            this.currentGroup.getStrokes().addItem(new InkStroke(new PointF2(s.getCurve().getEnd().getX(), s.getCurve().getEnd().getY()), true));
            return;
        }
        // Otherwise the curve becomes two strokes: one built from the start point twice and
        // control1, and one from the end point, control2 and the end point again.
        this.currentGroup.getStrokes().addItem(new InkStroke(new PointF2(s.getCurve().getStart().getX(), s.getCurve().getStart().getY()), new PointF2(s.getCurve().getStart().getX(), s.getCurve().getStart().getY()), new PointF2(s.getCurve().getControl1().getX(), s.getCurve().getControl1().getY()), true));
        this.currentGroup.getStrokes().addItem(new InkStroke(new PointF2(s.getCurve().getEnd().getX(), s.getCurve().getEnd().getY()), new PointF2(s.getCurve().getControl2().getX(), s.getCurve().getControl2().getY()), new PointF2(s.getCurve().getEnd().getX(), s.getCurve().getEnd().getY()), true));
    }

    /**
     * Matrices are applied in iteration order to every stroke of every stored group, so with A
     * then B each point becomes B(A(p)). A group still open in currentGroup is not yet stored and
     * is not transformed.
     */
    public final void transform(BufferIterable<Matrix2> matrixes) {
        Iterator it = matrixes.iterator();
        while (it.hasNext()) {
            Matrix2 matrix = (Matrix2) it.next();
            Iterator it2 = this.shapes.getStrokeGroups().iterator();
            while (it2.hasNext()) {
                transformGroup((InkGroup) it2.next(), matrix);
            }
        }
    }

    private static void transformGroup(InkGroup strokeGroup, Matrix2 matrix) {
        Iterator it = strokeGroup.getStrokes().iterator();
        try {
            while (it.hasNext()) {
                InkStroke inkStroke = (InkStroke) it.next();
                // Control, start and end points are each transformed, with transPoint reused as
                // the buffer that copyTo fills.
                FloatPoint transPoint = matrix.transform(new FloatPoint(inkStroke.getControlPoint().getX(), inkStroke.getControlPoint().getY()));
                inkStroke.setControlPoint(new PointF2(transPoint.getX(), transPoint.getY()));
                matrix.transform(new FloatPoint(inkStroke.getStartPoint().getX(), inkStroke.getStartPoint().getY())).copyTo(transPoint);
                inkStroke.setStartPoint(new PointF2(transPoint.getX(), transPoint.getY()));
                matrix.transform(new FloatPoint(inkStroke.getEndPoint().getX(), inkStroke.getEndPoint().getY())).copyTo(transPoint);
                inkStroke.setEndPoint(new PointF2(transPoint.getX(), transPoint.getY()));
            }
        } finally {
            // The stroke iterator is disposed only when it implements Disposable.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Copies the other data's groups into this renderer's groups; a null argument is ignored, and
     * this.shapes must already exist, so beginPath has to have run.
     */
    public final void appendShapes(InkLayerData shapes) {
        if (shapes != null) {
            InkLayerUtils.appendCopies(shapes.getStrokeGroups(), this.shapes.getStrokeGroups());
        }
    }
}
