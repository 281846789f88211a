/*
 * Builds a tree of Drawing nodes from EMF+ record calls. initGroups must run before any drawing
 * call: it creates a root group holding one current group. Each draw method builds a path or text
 * node, styles it with a pen or brush looked up by index in the object registry (or with a solid
 * colour), gives it the current state's cached matrix as its transform and adds it to the current
 * group. drawShape, drawPattern, drawRectangle and translateCurrent first flush, which attaches
 * the state's node group and opens a new sibling group, so later nodes land after the change.
 * pushState, pushTransformedState and popState swap whole GraphicsState objects through an
 * index-keyed table, and takeRootGroup hands the finished tree to the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout;

import com.belvovio.viewer.internal.core.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.IDocument;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.BitmapData2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.Comment2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.ConnectionState;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.ConverterFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.EmfPlusMatrix;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.ImageSource;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.PathObject;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.objects.RegionObject;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.emfplus.records.LayoutContext;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.WmfImageInfo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.conversion.RectangleSizeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.EmfPlusBrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.convert.OpCodeMapper;
import com.belvovio.viewer.internal.c.a.i.internal.convert.PathConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.RegionConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.StrokeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.drawing4.CurveSmoother;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing4.ExtendedGraphicsState;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing4.ImageRenderer;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing6.RegionF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.emfplus.writer.RecordReader;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.RawPixelSource;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.pagerender.CachedPageRenderer;
import com.belvovio.viewer.internal.pagerender.SheetPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.emf.player.StateApplier;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.binarywriter.WmfImageReader;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.graphics.imaging.system.io.Stream;

/**
 * EMF+ record-to-Drawing bridge. Keeps a stack of graphics states and appends
 * the primitives of each record to the current canvas group.
 */
public class PageContentBuilder {
    /**
     * Format used by drawText when it is given null, and by drawTextRuns in every case when it
     * places its origin.
     */
    private static final ConverterFactory defaultTextOptions = new ConverterFactory();
    private final GraphicsBuilder source;
    /**
     * Pens and brushes referenced by records are fetched from here by their integer index.
     */
    private final ObjectRegistry resources = new ObjectRegistry();
    /**
     * States set aside by pushState and pushTransformedState, keyed by the index the caller
     * supplies; popState takes them back out.
     */
    private final IndexedCollection<GraphicsState> savedStates = new IndexedCollection<GraphicsState>();
    /**
     * Its cached options matrix becomes the transform of every node appended, so it must be the
     * right state at the moment of each draw call.
     */
    private GraphicsState currentState;
    private LayoutContext header;
    /**
     * The group that new nodes are added to; nestGroup replaces it with a sibling under the same
     * parent.
     */
    private CanvasElement currentGroup;
    /**
     * Parent of every current group; it stays null until initGroups runs and becomes null again
     * after takeRootGroup.
     */
    private CanvasElement rootGroup;
    private final ProgressHost renderContext;
    /**
     * Passed inverted to MatrixConverter.roundScale when embedded EMF content is placed.
     */
    private boolean ignoreBounds;

    public PageContentBuilder(GraphicsBuilder source, ProgressHost renderContext) {
        this.source = source;
        // Starts with a fresh default state; the groups stay null until initGroups is called.
        currentState = new GraphicsState((ExtendedGraphicsState.AsyncOperation) null);
        this.renderContext = renderContext;
    }

    public ObjectRegistry getResources() {
        return resources;
    }

    public GraphicsState getCurrentState() {
        return currentState;
    }

    public LayoutContext getHeader() {
        return header;
    }

    public void setHeader(LayoutContext header) {
        // The header can be set only once per builder; takeRootGroup does not clear it, so a
        // second call throws.
        if (this.header != null)
            throw new ArgumentException("Header already is set.");
        this.header = header;
    }

    public final boolean isIgnoreBounds() {
        return ignoreBounds;
    }

    public final void setIgnoreBounds(boolean ignoreBounds) {
        this.ignoreBounds = ignoreBounds;
    }

    public void initGroups() {
        // Does nothing while a tree is still open, so repeated calls keep adding to the same
        // groups.
        if (rootGroup == null) {
            Debug2.assertTrue(currentGroup == null);
            rootGroup = new CanvasElement();
            currentGroup = new CanvasElement();
            // Hanging the current group under the root gives it a parent, which nestGroup depends
            // on.
            rootGroup.addChild(currentGroup);
        }
    }

    public CanvasElement takeRootGroup() {
        // Clearing both references lets the next initGroups start a new tree instead of adding to
        // the one handed out.
        CanvasElement root = rootGroup;
        rootGroup = null;
        currentGroup = null;
        return root;
    }

    public void pushTransformedState(int unit, RectF frame, RectF reference, int index) {
        // The replacement state starts from defaults instead of copying the saved one, then maps
        // the reference rectangle onto the frame.
        savedStates.put(index, currentState);
        currentState = new GraphicsState((ExtendedGraphicsState.AsyncOperation) null);
        // Example: frame (10, 20, 200, 100) and reference (0, 0, 100, 50) give a scale of (2, 2)
        // and an offset of (10, 20). A zero-sized reference produces an infinite or NaN scale
        // rather than an exception.
        float scaleX = frame.getWidth() / reference.getWidth();
        float scaleY = frame.getHeight() / reference.getHeight();
        float offsetX = frame.getX() - reference.getX();
        float offsetY = frame.getY() - reference.getY();
        currentState.applyUnitTransform(unit, offsetX, offsetY, scaleX, scaleY);
    }

    public void pushState(int index) {
        savedStates.put(index, currentState);
        // Drawing after a push uses a default state, not a copy of the state that was saved.
        currentState = new GraphicsState((ExtendedGraphicsState.AsyncOperation) null);
    }

    public void popState(int index) {
        // Restores whatever was saved under this index and drops the entry, so each saved state
        // can be popped once.
        currentState = savedStates.get(index);
        savedStates.remove(index);
    }

    /**
     * Same behaviour as pushState; the distinct names only mirror the separate record kinds.
     */
    public void saveState(int index) {
        pushState(index);
    }

    public void restoreState(int index) {
        popState(index);
    }

    public final void drawShape(byte combineMode, PathObject pathObject) {
        // Flushing first means nodes already drawn stay in the old group and later ones go into a
        // new sibling group.
        flushPending();
        GraphicsPath path = PathConverter.toGraphicsPath(pathObject);
        // If conversion yields no path, nothing is combined, but the flush has already opened a
        // new group.
        if (path != null) {
            // The path is given the current cached options before StateApplier combines it with
            // the state under the op code mapped from combineMode.
            path.render(currentState.getCachedOptions());
            StateApplier.applyPathOp(currentState, OpCodeMapper.toOpCode(combineMode), path);
        }
    }

    public void drawPattern(byte combineMode, RegionObject regionObject) {
        flushPending();
        // The region is built against the current cached options, so it is in the same space as
        // the path form used by drawShape.
        RegionF region = RegionConverter.toRegion(regionObject, currentState.getCachedOptions());
        StateApplier.applyStateOp(currentState, OpCodeMapper.toOpCode(combineMode), region);
    }

    public void drawRectangle(byte combineMode, RectF rect) {
        flushPending();
        // The rectangle is transformed by the current matrix before being combined, unlike the
        // region and path forms, which receive the matrix during conversion.
        RectF transformed = currentState.getCachedOptions().transformRectangle(rect);
        StateApplier.applyColorOp(currentState, OpCodeMapper.toOpCode(combineMode), transformed);
    }

    public void translateCurrent(int dx, int dy) {
        // Only a state that already has a text-style region is moved; with none, the call does
        // nothing and does not flush.
        RegionF region = currentState.getTextStyle();
        if (region != null) {
            flushPending();
            Matrix2 transform = currentState.getCachedOptions();
            // The offsets are scaled by the matrix scale terms: dx 5 with scaleX 2 moves the
            // region by 10.
            region.translate((float) dx * transform.getScaleX(), (float) dy * transform.getScaleY());
            currentState.setTextStyle(region);
        }
    }

    public void drawImageAt(float startValue, float endValue, RectF rect, int penIndex) {
        // The two values go into RectangleGeometry with the rectangle, and the figure is stroked
        // with the pen at penIndex.
        RectangleGeometry geometry = new RectangleGeometry(rect, startValue, endValue);
        Figure figure = new Figure();
        figure.addSegments(geometry);
        drawGroupWithPen(figure, penIndex);
    }

    public void drawPoints(FloatPoint[] points, int penIndex, boolean closed) {
        Figure figure = new Figure();
        figure.addCurves(points);
        figure.setClosed(closed);
        drawGroupWithPen(figure, penIndex);
    }

    public void drawScaledPoints(FloatPoint[] points, float tension, int penIndex, boolean closed) {
        // Smoothing is called with false here and true in drawClippedPoints; whether the outline
        // closes is set separately afterwards.
        FloatPoint[] smoothed = CurveSmoother.smoothCurvePoints(points, false, tension);
        drawPoints(smoothed, penIndex, closed);
    }

    public void drawClippedPoints(FloatPoint[] points, float tension, boolean useSolid, int brushIndex, boolean winding) {
        // The smoothed outline is always closed and filled, never stroked.
        FloatPoint[] smoothed = CurveSmoother.smoothCurvePoints(points, true, tension);
        Figure figure = new Figure();
        figure.addCurves(smoothed);
        figure.setClosed(true);
        GraphicsPath path = new GraphicsPath();
        // winding selects fill mode 1, otherwise 0.
        path.setFillMode(winding ? 1 : 0);
        path.addFigure(figure);
        drawPathWithBrush(path, useSolid, brushIndex);
    }

    public void drawRegion(RectF rect, int penIndex) {
        Figure figure = new Figure();
        figure.addSegments(new RectangleGeometry(rect));
        drawGroupWithPen(figure, penIndex);
    }

    public void drawRegionFlagged(RectF rect, boolean useSolid, int brushIndex) {
        Figure figure = new Figure();
        figure.addSegments(new RectangleGeometry(rect));
        drawGroupWithBrush(figure, useSolid, brushIndex);
    }

    public void drawPath(FloatPoint[] points, int penIndex, boolean closed) {
        // fromPointsClosed is called with false, and then setClosed applies the caller's flag.
        Figure figure = Figure.fromPointsClosed(points, false);
        figure.setClosed(closed);
        drawGroupWithPen(figure, penIndex);
    }

    public void drawShapeAt(PathObject pathObject, int penIndex) {
        // The converted path goes straight to the pen helper, which sets its stroke, transform and
        // parent.
        drawPathWithPen(PathConverter.toGraphicsPath(pathObject), penIndex);
    }

    public void drawShapeFlagged(PathObject pathObject, boolean useSolid, int brushIndex) {
        drawPathWithBrush(PathConverter.toGraphicsPath(pathObject), useSolid, brushIndex);
    }

    /** Fills the path with the brush of the pen at {@code penIndex}. */
    public void drawShapeStyled(PathObject pathObject, int penIndex) {
        GraphicsPath path = PathConverter.toGraphicsPath(pathObject);
        // A path that fails to convert is skipped, so no node is added.
        if (path != null)
        {
            // The fill comes from the brush carried by the pen record; no stroke is set.
            appendPathNode(path, null, StrokeConverter.toPen(resources.getPen(penIndex)).getBrush());
        }
    }

    public void drawRegionAt(float startValue, float endValue, RectF rect, int penIndex) {
        // Stroked counterpart of drawRegionFlaggedAt; the figure is closed through the rectangle's
        // centre by createRectangleGroup.
        drawGroupWithPen(createRectangleGroup(rect, startValue, endValue), penIndex);
    }

    public void drawRegionFlaggedAt(float startValue, float endValue, RectF rect, boolean useSolid, int brushIndex) {
        drawGroupWithBrush(createRectangleGroup(rect, startValue, endValue), useSolid, brushIndex);
    }

    public void drawRegionGroup(RectF rect, int penIndex) {
        // Uses Figure.fromRectangle, whereas drawRegion builds its figure from a
        // RectangleGeometry.
        drawGroupWithPen(Figure.fromRectangle(rect), penIndex);
    }

    public void drawPointsFlagged(FloatPoint[] points, boolean useSolid, int brushIndex) {
        // The points are joined into one figure and filled; the figure is left unclosed.
        drawGroupWithBrush(Figure.fromPointsClosed(points, false), useSolid, brushIndex);
    }

    /** Fills a figure made of several rectangles with a brush. */
    public void drawRegions(RectF[] rects, boolean useSolid, int brushIndex) {
        Figure figure = new Figure();
        RectF[] items = rects;
        // All rectangles share one figure, so the whole set becomes a single fill node; an empty
        // array still appends an empty path.
        for (RectF rect : items) {
            figure.addRectangle(rect);
        }
        drawGroupWithBrush(figure, useSolid, brushIndex);
    }

    /** Draws a run of text at the first origin in the packed colour {@code color}. */
    public void drawTextRuns(String text, FloatPoint[] origins, TextFont font, boolean flag, int color, Matrix2 glyphTransform) {
        // Only origins[0] is read, so the array needs at least one element.
        RenderState size = font.measureSize(text);
        TextItem item = new TextItem(font, new Color2(color), Color2.TRANSPARENT, origins[0], text, size, 0f);
        FloatPoint[] adjusted = new FloatPoint[1];
        // The copy is placed in a one-element array so that computeTextMatrix can replace it with
        // the sign-adjusted origin that applyBounds then uses.
        adjusted[0] = origins[0].copy();
        // The offsets come from defaultTextOptions, not from any caller format, and the
        // translation is applied to the matrix returned by getCachedOptions.
        item.setOutline(computeTextMatrix(adjusted, size, item.getFont(), defaultTextOptions, currentState.getCachedOptions()));
        item.applyBounds(adjusted[0]);
        currentGroup.addChild(item);
    }

    /** Lays out the string line by line within {@code layout} and adds a text item per line. */
    public void drawText(TextFont font, int color, ConverterFactory format, ArgbPacker layout, String text) {
        if (format == null)
            format = defaultTextOptions;
        String[] lines = splitLines(text);
        // Whole-text height is font height times the line count, which is what lineTopOffset
        // centres or bottom-aligns against.
        RenderState textSize = measureText(text, font);
        RenderState layoutSize = RectangleSizeConverter.toSizeF(layout).getSize();
        // Example: layout height 100, two lines of height 20, ascent 15 and line alignment 1 give
        // 15 + (100 - 40) / 2 = 45 for the first line.
        float lineTop = lineTopOffset(textSize, layoutSize, font, format);
        // Every line item gets this same origin; each line's position comes only from its own
        // transform.
        FloatPoint origin = PointConverter.toPoint(layout.getLocation());
        for (String line : lines) {
            RenderState lineSize = font.measureSize(line);
            // Each line translates its own copy, so the state's matrix is not moved by text
            // layout.
            Matrix2 transform = currentState.getCachedOptions().copy();
            transform.translate(lineStartOffset(lineSize, layoutSize, format), lineTop);
            // The tracking from the format is passed minus 1, so a tracking of 1 becomes 0.
            TextItem item = new TextItem(font, new Color2(color), Color2.TRANSPARENT, origin, line, lineSize, format.getTracking() - 1f);
            item.setOutline(transform);
            currentGroup.addChild(item);
            // Lines advance by their measured height: in the example above, the second line starts
            // at 65.
            lineTop += lineSize.getHeight();
        }
    }

    public void drawImageObject(ConnectionState image, EmfPlusMatrix attributes, RectF sourceRect, RectF destRect, FloatPoint[] destPoints, int unit) {
        RectF target = new RectF();
        // Without a destination rectangle the three points define it. The width comes from point 1
        // minus point 0 in x and the height from point 2 minus point 0 in y, so any skew is
        // dropped.
        boolean hasDestRect = destRect != null;
        if (!hasDestRect) {
            FloatPoint location = new FloatPoint(destPoints[0].getX(), destPoints[0].getY());
            float width = destPoints[1].getX() - destPoints[0].getX();
            float height = destPoints[2].getY() - destPoints[0].getY();
            target = new RectF(location, new RenderState(width, height));
        }
        else {
            destRect.copyTo(target);
        }

        // Example: points (10, 10), (110, 10), (10, 60) give a 100 by 50 target, and a 200 by 100
        // source rectangle then gives a scale of 0.5 on both axes.
        float scaleX = target.getWidth() / sourceRect.getWidth();
        float scaleY = target.getHeight() / sourceRect.getHeight();
        // Type 1 is handled as a bitmap and type 2 as a metafile; any other type adds nothing.
        switch (image.getType()) {
            case 1: {
                ImageSource imageSource = (ImageSource) image.getImageData();
                byte[] bytes;
                switch (imageSource.getType()) {
                    case 0: {
                        // Pixel data is processed over an area of the source rectangle's size with
                        // progress reporting, then encoded to bytes. The finally block releases
                        // the pixel source even if encoding throws.
                        RawPixelSource pixels = new RawPixelSource(imageSource, sourceRect);
                        try {
                            AreaProcessor.processAreaWithProgress(new Rectangle2(0, 0, TypeHelper.toInt(sourceRect.getWidth()),
                                    TypeHelper.toInt(sourceRect.getHeight())), pixels, renderContext);
                            bytes = ImageRenderer.renderImageWithDefaults(pixels.getOutput()).toArray();
                        }
                        finally {
                            pixels.dispose();
                        }
                        break;
                    }
                    case 1:
                        bytes = ((BitmapData2) imageSource.getBitmap()).getBytes();
                        break;
                    default:
                        // A bitmap source of any other type returns without drawing.
                        return;
                }
                // The image becomes the fill of an empty path whose transform is the current
                // matrix, then the target offset, then the scale.
                RenderCanvas canvas = new RenderCanvas(FloatPoint.zero, sourceRect.getSize(), new MemoryStream2(bytes));
                Matrix2 transform = currentState.getCachedOptions().copy();
                transform.translate(target.getX(), target.getY());
                transform.scale(scaleX, scaleY);
                GraphicsPath path = new GraphicsPath();
                path.setTransform(transform);
                path.setFill(canvas);
                currentGroup.addChild((Node2) path);
                break;
            }
            case 2: {
                Comment2 metafile = (Comment2) image.getImageData();
                byte[] bytes = metafile.getBytes();
                switch (metafile.getType()) {
                    case 1:
                    case 2: {
                        GraphicsPath path = new GraphicsPath();
                        // The nested finally blocks close the image, release the offset stream and
                        // dispose the byte stream in reverse order of creation, even when reading
                        // or rendering throws.
                        Stream stream = new MemoryStream2(bytes, 0, bytes.length, false, false);
                        try {
                            OffsetStream offsetStream = null;
                            try {
                                offsetStream = new OffsetStream(stream);
                                WmfImageInfo wmfImage = (WmfImageInfo) new WmfImageReader(stream).readImage();
                                try {
                                    SheetPageRenderer.renderInto(path, wmfImage, 0);
                                }
                                finally {
                                    wmfImage.close();
                                }
                            }
                            finally {
                                StreamCache.releaseStream(offsetStream);
                            }
                        }
                        finally {
                            stream.dispose();
                        }
                        // Here the target offset and scale are built first and the current matrix
                        // is multiplied in last, whereas the bitmap branch starts from a copy of
                        // the current matrix.
                        Matrix2 transform = new Matrix2();
                        transform.translate(target.getX(), target.getY());
                        transform.scale(scaleX, scaleY);
                        transform.multiply(currentState.getCachedOptions());
                        path.setTransform(transform);
                        currentGroup.addChild((Node2) path);
                        return;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        CanvasElement group = new CanvasElement();
                        // The stream length comes from the metafile's own size, not from the byte
                        // array's length.
                        Stream stream = new MemoryStream2(bytes, 0, metafile.getSize(), false, false);
                        try {
                            OffsetStream offsetStream = null;
                            try {
                                offsetStream = new OffsetStream(stream, true);
                                IDocument document = (IDocument) new RecordReader(offsetStream, true).createDocument();
                                try {
                                    document.setCacheData(true);
                                    CachedPageRenderer.renderPageTo(group, document, offsetStream, metafile.getType(),
                                            source.getSettings());
                                    // Maps the embedded document's header bounds and size onto the
                                    // source rectangle, then adds the target offset, the scale and
                                    // the current matrix.
                                    Matrix2 transform = CachedPageRenderer.createPageTransform(document.getHeader().getBounds(),
                                            document.getWidth(), document.getHeight(),
                                            GeometryConverter.fromRectangleF(sourceRect));
                                    transform.translate(target.getX(), target.getY());
                                    transform.scale(scaleX, scaleY);
                                    transform.multiply(currentState.getCachedOptions());
                                    // When ignoreBounds is false, true is passed to roundScale.
                                    group.setTransform(MatrixConverter.roundScale(transform, !ignoreBounds));
                                }
                                finally {
                                    document.close();
                                }
                            }
                            finally {
                                StreamCache.releaseStream(offsetStream);
                            }
                        }
                        finally {
                            stream.dispose();
                        }
                        // Only a non-empty rendered group is attached; an empty one is disposed so
                        // it leaves no trace in the tree.
                        if (group.getCount() > 0) {
                            currentGroup.addChild(group);
                            return;
                        }
                        group.dispose();
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    /** Offsets the transform by the aligned origin, normalizes its reflection signs and
     * applies them to {@code origin[0]}, which is replaced in place. */
    private static Matrix2 computeTextMatrix(FloatPoint[] origin, RenderState size, TextFont font, ConverterFactory format, Matrix2 transform) {
        // The horizontal offset is negated while the vertical one is not, and the translation is
        // applied to the given matrix itself.
        transform.translate(-horizontalOffset(size, format), verticalOffset(size, format), 0);
        float[] elements = transform.getElements();
        float[] signs = {
                MathHelper.sign(elements[0]),
                MathHelper.sign(elements[3]),
                MathHelper.sign(elements[4]),
                MathHelper.sign(elements[5]) };
        // A translation sign is kept only where the matching sign of element 0 or 3 is negative;
        // otherwise it becomes 1.
        signs[2] = signs[0] < 0f ? signs[2] : 1f;
        signs[3] = signs[1] < 0f ? signs[3] : 1f;
        // Example: elements (-2, 0, 0, 3, 10, -5) give signs (-1, 1, 1, 1). That yields the matrix
        // (2, 0, 0, 3, 10, -5) and turns an origin of (4, 6) into (-4, 6).
        origin[0] = new FloatPoint(signs[0] * origin[0].getX(), signs[1] * origin[0].getY());
        return new Matrix2(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
    }

    /** Horizontal origin offset based on alignment. */
    private static float horizontalOffset(RenderState size, ConverterFactory format) {
        // Example: a width of 80 gives 40 for alignment 1, 80 for alignment 2 and 0 otherwise.
        switch (format.getAlignment()) {
            case 1:
                return size.getWidth() / 2f;
            case 2:
                return size.getWidth();
            default:
                return 0f;
        }
    }

    /** Vertical origin offset based on alignment. */
    private static float verticalOffset(RenderState size, ConverterFactory format) {
        // Like horizontalOffset, this switches on getAlignment rather than getLineAlignment, using
        // the height instead of the width.
        switch (format.getAlignment()) {
            case 1:
                return size.getHeight() / 2f;
            case 2:
                return size.getHeight();
            default:
                return 0f;
        }
    }

    /** Horizontal offset of a line inside the layout for the format's alignment. */
    private static float lineStartOffset(RenderState lineSize, RenderState layoutSize, ConverterFactory format) {
        switch (format.getAlignment()) {
            case 1:
                return (layoutSize.getWidth() - lineSize.getWidth() - format.getLeadingMargin() - format.getTrailingMargin()) / 2f;
            case 2:
                return layoutSize.getWidth() - lineSize.getWidth() - format.getTrailingMargin();
            default:
                return format.getLeadingMargin();
        }
    }

    /** Top of the first line inside the layout for the format's line alignment. */
    private static float lineTopOffset(RenderState textSize, RenderState layoutSize, TextFont font, ConverterFactory format) {
        switch (format.getLineAlignment()) {
            case 1:
                // Every case adds the font ascent, so the value is a baseline position rather than
                // the top of the first line's box.
                return font.getAscent() + (layoutSize.getHeight() - textSize.getHeight()) / 2f;
            case 2:
                return font.getAscent() + layoutSize.getHeight() - textSize.getHeight();
            default:
                return font.getAscent();
        }
    }

    /** Splits a string into lines after removing {@code \r} and surrounding line breaks. */
    private static String[] splitLines(String text) {
        // Carriage returns are removed first, so text with CRLF breaks splits the same as text
        // with LF breaks, and leading or trailing breaks create no empty lines.
        return StringHelper.split(StringHelper.trim(StringHelper.trim(StringHelper.replace(text, "\r", StringHelper.EMPTY)),
                new char[]{'\n'}), '\n');
    }

    /** Measured size of the whole string: width = widest line, height = font height × line count. */
    private static RenderState measureText(String text, TextFont font) {
        String[] lines = splitLines(text);
        float maxWidth = 0f;
        String[] items = lines;
        for (String line : items) {
            float width = font.measureString(line);
            if (width > maxWidth)
                maxWidth = width;
        }
        // Example: three lines with a font height of 12 measure 36 high, whatever the individual
        // line heights are.
        return new RenderState(maxWidth, font.getHeight() * lines.length);
    }

    private void flushPending() {
        // Order matters: the state's node group is attached to the old group before a new group
        // becomes current.
        ensureGroup();
        nestGroup();
    }

    /** Adds the state's node group to the current group while that group has no children,
     * unless both state flags are set. */
    private void ensureGroup() {
        // Only a group that has no children yet receives the state's node group, so a group that
        // already has children is left unchanged.
        if (currentGroup.getChildren() == null || currentGroup.getChildren().getCount() == 0) {
            if (!currentState.hasClip() || !currentState.isClipInfinite()) {
                currentGroup.addChild(currentState.getNodeGroup());
            }
        }
    }

    /** Adds a fresh group after the current one under its parent and makes it current. */
    private void nestGroup() {
        CanvasElement group = new CanvasElement();
        // The new group copies the old group's transform, so content keeps the same placement
        // across the split.
        group.setTransform(currentGroup.getTransform());
        GroupNode parent = (GroupNode) currentGroup.getParent();
        if (parent == null) {
            throw new NullPointerException("Parent must be not null.");
        }
        // The new group is added to the old group's parent, not inside the old group, so repeated
        // flushes produce a flat run of siblings under the root.
        parent.addChild(group);
        currentGroup = group;
    }

    /** Picks a fill brush: a solid colour when {@code useSolid}, otherwise the brush
     * record at {@code brushIndex} converted to a Drawing brush. */
    private Brush2 selectBrush(boolean useSolid, int brushIndex) {
        // In solid mode brushIndex carries the packed colour value itself and no registry lookup
        // happens.
        if (useSolid) {
            return new SolidBrush2(new Color2(brushIndex));
        }
        return EmfPlusBrushConverter.convertBrush(resources.getBrush(brushIndex));
    }

    /** Stroke path node: pen resolved from the record at {@code penIndex}. */
    private void drawPathWithPen(GraphicsPath path, int penIndex) {
        // Fill is set to null, so the node is stroked only.
        appendPathNode(path, StrokeConverter.toPen(resources.getPen(penIndex)), null);
    }

    /** Fill path node: brush selected via {@link #selectBrush}. */
    private void drawPathWithBrush(GraphicsPath path, boolean useSolid, int brushIndex) {
        appendPathNode(path, null, selectBrush(useSolid, brushIndex));
    }

    /** Stroke figure node: pen resolved from the record at {@code penIndex}. */
    private void drawGroupWithPen(Figure group, int penIndex) {
        // The figure is wrapped in a new path and stroked only, with the pen from the registry.
        appendGroupNode(group, StrokeConverter.toPen(resources.getPen(penIndex)), null);
    }

    /** Fill figure node: brush selected via {@link #selectBrush}. */
    private void drawGroupWithBrush(Figure group, boolean useSolid, int brushIndex) {
        appendGroupNode(group, null, selectBrush(useSolid, brushIndex));
    }

    /** Sets pen, brush and the current transform on the path and mounts it under the
     * current group. */
    private void appendPathNode(GraphicsPath path, Pen pen, Brush2 brush) {
        // Callers pass a pen or a brush and leave the other null, so each node either strokes or
        // fills.
        path.setStroke(pen);
        path.setFill(brush);
        path.setTransform(currentState.getCachedOptions());
        currentGroup.addChild((Node2) path);
    }

    /** Wraps the figure in a new path node, then styles, transforms and mounts it. */
    private void appendGroupNode(Figure group, Pen pen, Brush2 brush) {
        // Unlike appendPathNode, this always creates the path, so the figure cannot be null at
        // this point.
        GraphicsPath path = new GraphicsPath();
        path.addFigure(group);
        path.setStroke(pen);
        path.setFill(brush);
        path.setTransform(currentState.getCachedOptions());
        currentGroup.addChild((Node2) path);
    }

    /** Builds a closed figure from the geometry of {@code rect} and the two values, joined
     * to the centre of {@code rect}. */
    private static Figure createRectangleGroup(RectF rect, float posX, float posY) {
        Figure group = new Figure();
        float centerX = rect.getX() + rect.getWidth() / 2.0f;
        float centerY = rect.getY() + rect.getHeight() / 2.0f;
        group.addSegments(new RectangleGeometry(rect, posX, posY));
        // With no segments, zero is used as the start point. Example: rect (0, 0, 100, 50) adds a
        // line from centre (50, 25) to the first segment's start, and the figure is then closed.
        FloatPoint start = group.getSegmentCount() > 0 ? ((BezierSegment) group.getSegment(0)).getStart().getPoint() : FloatPoint.zero;
        group.addLine(new FloatPoint(centerX, centerY), start);
        group.setClosed(true);
        return group;
    }
}
