package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.TransformBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.CanvasPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.SnapshotPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.setup.RenderSetup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * A visitor for rendering nodes on {@link Renderer}.
 */
class NodeRenderer extends GraphicsVisitor {
    /**
     * This field is set by each render call and used by all the visit methods, so a single
     * instance must not render two pictures at once.
     */
    private Renderer graphics;
    private final CanvasPainter effectStack = new CanvasPainter();
    /**
     * Every saveState must be matched by exactly one restoreState for the same element. Container
     * nodes (CanvasShape, GraphicsPath2) keep their state pushed while their children are visited.
     */
    private final StateStack savedMatrix = new StateStack();
    private final StateStack savedClip = new StateStack();
    /**
     * This format is shared by all instances and used for every text draw and outline.
     */
    private static final StringFormat2 defaultParams = new StringFormat2();
    private ImageDataCache resourceContext;

    /**
     * Renders a picture described by nodes on specified {@link Renderer}.
     *
     * @param node     The nodes that describes a picture.
     * @param graphics The graphics to draw on.
     */
    public void render(ContentNode node, Renderer graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // cache graphics unit and set it to pixels
        int savedUnit = graphics.getUnit();
        graphics.setUnit(3);

        // cache page scale and set it to 1
        float savedPageScale = graphics.getPageScale();
        graphics.setPageScale(1);

        this.graphics = graphics;
        this.graphics.setMode(4);
        // A new cache is created on each call, so fonts resolved in one render are not reused by
        // the next.
        this.resourceContext = new ImageDataCache();
        try {
            // The node is disposed even if traversal throws, so it cannot be rendered again after
            // this call.
            node.accept(this);
        } finally {
            ((Disposable) node).dispose();
        }

        // restore graphics unit and page scale
        graphics.setPageScale(savedPageScale);
        // The unit and page scale are restored in the reverse of the order in which they were
        // changed.
        graphics.setUnit(savedUnit);
    }

    /**
     * Returns a size picture described by nodes on specified {@link Renderer} in pixels.
     *
     * @param node     The nodes that describes a picture.
     * @param size     Size of the picture in pixels.
     * @param graphics The graphics to draw on.
     * @param x        X translation of the transformation matrix.
     * @param y        Y translation of the transformation matrix.
     * @param scale    The scale factor of picture.
     * @return Calculated picture size.
     */
    public FloatSize getNodeSize(ContentNode node, FloatSize size, Renderer graphics, float x, float y, float scale) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // The scale must be strictly positive; it multiplies both the matrix and the returned
        // size.
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        // establish transform by translation coordinates and scale
        Matrix2 currentMatrix = createTransform(graphics, x, y);
        // The scale is added after the translation has been built in pixels.
        currentMatrix.scale(scale, scale, 0);

        // establish context
        Matrix2 saveTransform = graphics.getTransform();
        graphics.setMatrix(currentMatrix);

        // render
        render(node, graphics);

        // restore context
        graphics.setMatrix(saveTransform);

        // Render has already restored the caller's unit and page scale, so this converts the pixel
        // size back into those units. For example, with the pixel unit and a page scale of 1, a
        // size of 200x100 and a scale of 0.5 give 100x50.
        FloatPoint point = convertFromPixels(size.toPointF(), graphics);
        return new FloatSize(point.getX() * scale, point.getY() * scale);
    }

    /**
     * Returns a scale of the picture described by nodes to fit into the specifies size on concrete position
     * of specified {@link Renderer} in pixels.
     *
     * @param node     The nodes that describes a picture.
     * @param size     Size of the picture in pixels.
     * @param graphics The graphics to draw on.
     * @param x        X translation of the transformation matrix.
     * @param y        Y translation of the transformation matrix.
     * @param width    Resulting width of the picture.
     * @param height   Resulting height of the picture.
     * @return Calculated scale of the picture.
     */
    public float getFitScale(ContentNode node, FloatSize size, Renderer graphics, float x, float y, float width, float height) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        // establish transform by translation coordinates and scale
        float scale;
        Matrix2 currentMatrix = createTransform(graphics, x, y);
        FloatPoint point = new FloatPoint(width, height);
        // Width and height are in the caller's graphics units, while size is in pixels, so they
        // are converted before the ratio is taken.
        point = convertToPixels(point, graphics);

        // The smaller ratio keeps the aspect ratio and fits both sides. For example, a 400x300
        // pixel target with a 200x100 size gives ratios 2 and 3, so the scale is 2 and the picture
        // is 400x200.
        scale = MathUtils.min(point.getX() / size.getWidth(), point.getY() / size.getHeight());
        currentMatrix.scale(scale, scale, 0);

        // establish context
        Matrix2 saveTransform = graphics.getTransform();
        graphics.setMatrix(currentMatrix);

        // render
        render(node, graphics);

        // restore context
        graphics.setMatrix(saveTransform);

        return scale;
    }

    /**
     * Creates a transformation matrix based on origin point and the current transfotmation matrix.
     *
     * @param graphics The graphics context.
     * @param x        X translation of transformation matrix.
     * @param y        Y translation of transformation matrix.
     * @return Transformation matrix in pixels.
     */
    private static Matrix2 createTransform(Renderer graphics, float x, float y) {
        Matrix2 objectMatrix = graphics.getTransform();
        // adjust current transform
        FloatPoint point = new FloatPoint(objectMatrix.getOffsetX(), objectMatrix.getOffsetY());
        // Render switches the unit to pixels, so the translation part of the current transform is
        // converted to pixels. The linear part, elements 0 to 3, is kept as it is.
        point = convertToPixels(point, graphics);

        float[] elements = objectMatrix.getElements();
        Matrix2 currentMatrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], point.getX(), point.getY());

        // create new transform
        point = new FloatPoint(x, y);
        point = convertToPixels(point, graphics);

        currentMatrix.translate(point.getX(), point.getY(), 0);
        return currentMatrix;
    }

    /**
     * Coordinates are set on the argument in place, so callers pass freshly built points. Page
     * scale is applied after the unit conversion, and any unit code outside 0 to 6 throws.
     */
    private static FloatPoint convertToPixels(FloatPoint point, Renderer graphics) {
        switch (graphics.getUnit()) {
            case 0: // world
            case 3: // pixel
                break;
            case 1: // display
                // At 300 dpi or more on both axes, display units are scaled as 100 dpi instead of
                // the device resolution.
                if (graphics.getHorizontalResolution() >= 300 && graphics.getVerticalResolution() >= 300) {
                    point.setX((float) UnitConverter.scaleToDpi(point.getX(), 100));
                    point.setY((float) UnitConverter.scaleToDpi(point.getY(), 100));
                } else {
                    point.setX((float) UnitConverter.scaleToDpi(point.getX(), graphics.getHorizontalResolution()));
                    point.setY((float) UnitConverter.scaleToDpi(point.getY(), graphics.getVerticalResolution()));
                }
                break;
            case 2: // point
                point.setX((float) UnitConverter.scaleToDpi(point.getX(), graphics.getHorizontalResolution()));
                point.setY((float) UnitConverter.scaleToDpi(point.getY(), graphics.getVerticalResolution()));
                break;
            case 4: // inch
                point.setX((float) UnitConverter.fromInch(point.getX()));
                point.setY((float) UnitConverter.fromInch(point.getY()));
                break;
            case 5: // document
                point.setX((float) UnitConverter.scaleToDpi(point.getX(), 300));
                point.setY((float) UnitConverter.scaleToDpi(point.getY(), 300));
                break;
            case 6: // millimeter
                point.setX((float) UnitConverter.fromMillimeter(point.getX()));
                point.setY((float) UnitConverter.fromMillimeter(point.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new FloatPoint(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    private static FloatPoint convertFromPixels(FloatPoint point, Renderer graphics) {
        // This is the size of one unit in pixels, including page scale. With the pixel unit and a
        // page scale of 2 it is (2,2), so 200 pixels become 100 units.
        FloatPoint pixelUnit = convertToPixels(new FloatPoint(1f, 1f), graphics);
        return new FloatPoint(point.getX() / pixelUnit.getX(), point.getY() / pixelUnit.getY());
    }

    /**
     * Visits a text element.
     */
    @Override
    public void visit(TextElement2 element) {
        // The early return comes before saveState, so nothing is pushed and no restoreState is
        // needed; moving it below saveState would leave the stacks unbalanced.
        if (element.getFont().getSize() < 0.1F) {
            // text smaller than 0.1 is not rendered
            return;
        }
        saveState(element);
        FloatPoint startingPoint = new FloatPoint(element.getLeft(), element.getTop());

        // fill text
        if (((element.getLayer() & 0x01) == 0x01) &&
                element.getFill() != null &&
                (element.getFill().getMode() != 0 || Color2.isSameColor(((ClipRegion) element.getFill()).getColor(), Color2.DEFAULT_COLOR))) {
            // The brush may be null, and the finally block allows for that. The font is released
            // in an inner block, so both are released even when drawing throws.
            Brush2 brush = BrushFactory.createBrush(element.getFill());
            try {
                ImageFont font = FontFactory.resolveFont(element.getFont(), resourceContext);
                try {
                    RenderSetup.prepare(graphics);
                    graphics.drawString(element.getText(), font, brush, startingPoint.copy(), defaultParams);
                } finally {
                    font.dispose();
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // stroke text
        if (((element.getLayer() & 0x02) == 0x02) &&
                element.getStroke() != null &&
                element.getStroke().getPaint() != null &&
                (element.getStroke().getPaint().getMode() != 0 ||
                        Color2.isSameColor(((ClipRegion) element.getStroke().getPaint()).getColor(), Color2.DEFAULT_COLOR))) {
            // convert to path
            GraphicsPath path = new GraphicsPath();
            // The font is needed only while the outline path is built and is released right after.
            ImageFont font = FontFactory.resolveFont(element.getFont(), resourceContext);
            try {
                path.addString(element.getText(), font.getFamily(), font.getStyleFlags(), element.getFont().getSize(), startingPoint.copy(), defaultParams);
            } finally {
                font.dispose();
            }

            // draw text outline
            GraphicsPen pen = TransformBuilder.buildStyle(element.getStroke(), graphics.getTransform());
            try {
                graphics.drawPath(pen, path);
            } finally {
                pen.dispose();
            }
        }

        restoreState(element);
    }

    /**
     * Visits an overlaying shape on canvas.
     */
    @Override
    public void visit(CanvasShape element) {
        saveState(element);
    }

    /**
     * Visits the end of an overlaying shape on canvas.
     */
    @Override
    public void leave(CanvasShape element) {
        restoreState(element);
    }

    /**
     * Visits a path.
     */
    @Override
    public void visit(GraphicsPath2 element) {
        saveState(element);
        effectStack.recordPath(element);
    }

    /**
     * Visits the end of a path.
     */
    @Override
    public void leave(GraphicsPath2 element) {
        // The figures and segments visited since recordPath must be finished before the canvas is
        // filled or stroked.
        effectStack.endPath(element);

        // fill the path
        if (element.getBrush() != null) {
            // The path is filled before it is stroked, so the outline is drawn over the fill.
            Brush2 brush = BrushFactory.createBrush(element.getBrush());
            try {
                graphics.fillWithBrush(brush, effectStack.getCanvas());
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // draw the path
        Pen pen = element.getPen();
        if (pen != null) {
            GraphicsPen strokePen = TransformBuilder.buildStyle(pen, graphics.getTransform());
            try {
                graphics.drawWithPen(strokePen, effectStack.getCanvas());
            } finally {
                strokePen.dispose();
            }
        }

        restoreState(element);
    }

    /**
     * Visits a figure of the path.
     */
    @Override
    public void visit(PathFigure2 element) {
        effectStack.recordFigure(element);
    }

    /**
     * Visits the end of a figure of the path.
     */
    @Override
    public void leave(PathFigure2 element) {
        effectStack.endFigure(element);
    }

    /**
     * Visits a poly line figure.
     */
    @Override
    public void visit(PolyLineSegment2 element) {
        effectStack.recordPolyline(element);
    }

    /**
     * Visits a Bezier line figure.
     */
    @Override
    public void visit(BezierSegment2 element) {
        effectStack.recordBezier(element);
    }

    /**
     * Visits a raster image of the rectangle.
     */
    @Override
    public void visit(RasterImage2 element) {
        // Any RuntimeException from the first attempt is dropped and the drawing is retried once
        // with a duplicate of the element; a failure on the retry propagates to the caller.
        try {
            renderText(element);
            return;
        } catch (RuntimeException ignored) {
            // retry below with a duplicate of the element
        }
        renderText(RasterImage2.duplicate(element));
    }

    /**
     * Renders an image including possible transparency.
     *
     * @param element The raster image.
     */
    private void renderText(RasterImage2 element) {
        // The image is decoded from the element's bytes and always disposed in the finally block.
        ImageBase image = ImageBase.load(new MemoryStream2(element.getData()));
        try {
            ImageFormatDetector colorTable = element.getColorTable();
            ImageOptions imageOptions = null;
            // The colour range is set only when the element has a transparency pair, built from
            // its first and second colours; otherwise the options stay null.
            if (element.getTransparency() != null) {
                imageOptions = new ImageOptions();
                imageOptions.setColorRange(element.getTransparency().getFirst().getColor(), element.getTransparency().getSecond().getColor());
            }

            // The array is seeded with 2, and whatever getBounds leaves in it is passed on as the
            // bit depth.
            int[] outBitDepth = new int[] { 2 };
            RectangleF2 imageRectangle = image.getBounds(outBitDepth);
            int imageBitDepth = outBitDepth[0];

            // Only three corners are passed: the top-left, top-right and bottom-left corners of
            // the bounding box.
            RectangleF2 boundingBox = element.createRectangle();

            // graphics parallelogram

            FloatPoint[] parallelogram = new FloatPoint[] {
                    boundingBox.getLocation(),
                    new FloatPoint(boundingBox.getX() + boundingBox.getWidth(), boundingBox.getY()),
                    new FloatPoint(boundingBox.getX(), boundingBox.getY() + boundingBox.getHeight()) };

            // The colour table is adjusted only when it is not empty.
            if (!ImageFormatDetector.isEmpty(colorTable)) {
                colorTable.addRegion(imageRectangle).setBounds(imageRectangle);
            }

            graphics.drawImage(image, parallelogram, imageRectangle.getPixelFormat(), imageBitDepth, imageOptions);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Saves graphics state before processing the object.
     */
    private void saveState(Styleable element) {
        if (ContentChecks.hasRestriction(element)) {
            // The current transform is pushed before the element's transform is appended, so
            // restoreState can return to it.
            savedMatrix.push(graphics.getTransform().copy());

            Matrix2 matrix = MatrixFormatter.toMatrix(element.getTransform());
            try {
                graphics.appendTransform(matrix, 0);
            } finally {
                matrix.dispose();
            }
        }

        if (ContentChecks.hasEntries(element)) {
            // The clip is saved before the snapshot is drawn, so restoreState can put it back.
            savedClip.push(graphics.getClip().getRegion());

            SnapshotPainter snapshot = new SnapshotPainter();
            element.getEffect().accept(snapshot);
            graphics.drawSnapshot(snapshot.getSnapshot(), 1);
        }
    }

    /**
     * Restores the graphics state after processing the object.
     */
    private void restoreState(Styleable element) {
        // Both checks are evaluated again here, so the element must give the same answers as in
        // saveState; otherwise a stack pops another element's state or keeps an extra entry. The
        // clip is restored before the matrix, the reverse of the order in which they were saved.
        if (ContentChecks.hasEntries(element)) {
            graphics.setClip((Region) savedClip.pop());
        }

        if (ContentChecks.hasRestriction(element)) {
            graphics.setMatrix((Matrix2) savedMatrix.pop());
        }
    }
}
