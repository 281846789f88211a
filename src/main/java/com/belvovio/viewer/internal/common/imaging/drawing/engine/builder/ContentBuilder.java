/*
 * Turns a sequence of drawing calls into a tree of canvas groups, path elements, text elements and
 * image elements. A caller opens a tree with beginRootGroup, then makes add and draw calls, and
 * finally detaches the finished tree with takeRootGroup. Each add call appends a child to the
 * current group and attaches the effective transform of the current UnitState to it. The add
 * methods look up pens and brushes by object id in the ObjectTable. Saved UnitState instances are
 * held in a map keyed by the caller's object id, so push and pop, or begin and end, must use
 * matching ids. drawFrame, drawItems and drawRect first open a fresh nested group and then hand
 * device-space geometry to OperationDispatcher, while drawPayload replays embedded raster or
 * metafile data into groups.
 */
package com.belvovio.viewer.internal.common.imaging.drawing.engine.builder;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.common.imaging.drawing.StreamReader;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.common.imaging.drawing.io.streams.MemoryByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArc;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.pathing.ImageEncoder;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.operations.OperationDispatcher;
import com.belvovio.viewer.internal.metafile.emfplus.EmfPlusBrushFactory;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.emfplus.ModeConverter;
import com.belvovio.viewer.internal.metafile.emfplus.PathFactory;
import com.belvovio.viewer.internal.metafile.emfplus.RegionConverter;
import com.belvovio.viewer.internal.metafile.emfplus.ShapeConverter;
import com.belvovio.viewer.internal.drawing.nodes.ItemList;
import com.belvovio.viewer.internal.drawing.nodes.Shape2;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.drawing.nodes.FrameData;
import com.belvovio.viewer.internal.drawing.nodes.IndexedPayload;
import com.belvovio.viewer.internal.drawing.nodes.RawData;
import com.belvovio.viewer.internal.drawing.nodes.CellRef2;
import com.belvovio.viewer.internal.drawing.nodes.BinaryImage;
import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;
import com.belvovio.viewer.internal.drawing.records2.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.ImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.drawing.records3.MetafileReader;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.PageRenderer2;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.LayoutPageRenderer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.metafile.draw.base.StreamRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageOptions;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;

/**
 * Holds the state every call shares: the current group that receives new children, the root that
 * owns it, and the UnitState whose transform each new element takes.
 */
public class ContentBuilder {
    private final PathBuilder source;
    /**
     * Registry of formatting objects by id; the add methods read pens and brushes from it, and
     * callers fill it through getObjects.
     */
    private final ObjectTable objects = new ObjectTable();
    /**
     * Saved states keyed by the caller's object id rather than kept in call order, so a pop
     * restores whatever was stored under its id.
     */
    private final IntKeyedMap<UnitState> stateStack = new IntKeyedMap<>();
    /**
     * Replaced by a fresh state on every push and put back on the matching pop.
     */
    private UnitState state;
    private FontRecord header;
    /**
     * Null before beginRootGroup and after takeRootGroup; the add methods call addChild on it, so
     * a root must be open.
     */
    private CanvasGroup currentGroup;
    private CanvasGroup rootGroup;
    private HandlerProvider fontSource;
    /**
     * A single static instance shared by every builder; addText always lays out with it, and
     * addTextBlock falls back to it when no metrics are given.
     */
    private static final Shape2 defaultMetrics = new Shape2();

    /**
     * Starts with a fresh UnitState and no tree; beginRootGroup must run before any add or draw
     * call.
     */
    public ContentBuilder(PathBuilder source, HandlerProvider fontSource) {
        this.source = source;
        this.state = new UnitState(null);
        this.fontSource = fontSource;
    }

    public ObjectTable getObjects() {
        return objects;
    }

    public UnitState getState() {
        return state;
    }

    public FontRecord getHeader() {
        return header;
    }

    /**
     * Accepts the header only once, and a second non-null header throws even if it is equal to the
     * first. Passing null leaves the slot open for a later call.
     */
    public void setHeader(FontRecord header) {
        if (this.header != null) {
            throw new ArgumentException2("Header already is set.");
        }
        this.header = header;
    }

    /**
     * Creates a root holding one empty child group that becomes current. Calls made while a root
     * already exists do nothing, so they do not reset a tree under construction.
     */
    public void beginRootGroup() {
        if (this.rootGroup == null) {
            this.rootGroup = new CanvasGroup();
            this.currentGroup = new CanvasGroup();
            this.rootGroup.addChild(this.currentGroup);
        }
    }

    /**
     * Hands the tree to the caller and clears both references, so the next beginRootGroup starts a
     * new tree; returns null when no root is open.
     */
    public CanvasGroup takeRootGroup() {
        CanvasGroup group = this.rootGroup;
        this.rootGroup = null;
        this.currentGroup = null;
        return group;
    }

    /**
     * Saves the current state under objectId and starts a fresh one whose base transform combines
     * the unit scale with the source-to-destination ratio and offset. For example, a source at
     * (10, 20) of size 200x100 and a destination at (0, 0) of size 100x50 give rx = ry = 2, dx =
     * 10 and dy = 20. A destination with zero width or height gives an infinite or NaN ratio,
     * because float division does not throw.
     */
    public void beginScaledState(int unit, FloatRectangle srcRect, FloatRectangle dstRect, int objectId) {
        this.stateStack.put(objectId, this.state);
        this.state = new UnitState(null);
        float rx = srcRect.getWidth() / dstRect.getWidth();
        float ry = srcRect.getHeight() / dstRect.getHeight();
        float dx = srcRect.getX() - dstRect.getX();
        float dy = srcRect.getY() - dstRect.getY();
        this.state.applyUnitTransform(unit, dx, dy, rx, ry);
    }

    /**
     * The new state is built fresh, not copied from the saved one.
     */
    public void pushState(int objectId) {
        this.stateStack.put(objectId, this.state);
        this.state = new UnitState(null);
    }

    /**
     * Restores the state saved under objectId and removes that entry; the id must match the one
     * passed to pushState, beginState or beginScaledState.
     */
    public void popState(int objectId) {
        this.state = this.stateStack.get(objectId);
        this.stateStack.remove(objectId);
    }

    /**
     * Delegates to pushState, so the same id rules apply.
     */
    public void beginState(int objectId) {
        this.pushState(objectId);
    }

    public void endState(int objectId) {
        this.popState(objectId);
    }

    /**
     * Opens a new nested group, builds a path from the frame data, moves its points into device
     * space and dispatches it with the converted mode. When PathFactory returns null nothing is
     * dispatched, but the nested group has already been opened.
     */
    public final void drawFrame(byte styleIdx, FrameData frameData) {
        this.prepareDrawing();
        GraphicsPath path = PathFactory.createPath(frameData);
        if (path != null) {
            // The coordinates themselves are transformed here, whereas the add methods attach the
            // transform to the element instead.
            path.transform(this.state.getEffectiveTransform());
            OperationDispatcher.dispatch(this.state, ModeConverter.convert(styleIdx), path);
        }
    }

    public void drawItems(byte styleIdx, ItemList regionData) {
        this.prepareDrawing();
        // The converter applies the effective transform during conversion, so the dispatcher
        // receives device-space region data.
        DefaultGraphics region = RegionConverter.convertRegion(regionData, this.state.getEffectiveTransform());
        OperationDispatcher.dispatch(this.state, ModeConverter.convert(styleIdx), region);
    }

    public void drawRect(byte styleIdx, FloatRectangle rect) {
        this.prepareDrawing();
        Matrix2 transform = this.state.getEffectiveTransform();
        // Maps the rectangle through the transform, giving a device-space rectangle for the
        // dispatcher.
        FloatRectangle gpRect = transform.transform(rect);
        OperationDispatcher.dispatch(this.state, ModeConverter.convert(styleIdx), gpRect);
    }

    /**
     * Open arc outlined with the pen stored under objectId; the start and sweep angles go to
     * EllipticalArc unchanged.
     */
    public void addArc(float start, float sweep, FloatRectangle bounds, int objectId) {
        EllipticalArc arc = new EllipticalArc(bounds, start, sweep);
        Subpath subpath = new Subpath();
        subpath.addData(arc);
        this.addSubpath(subpath, objectId);
    }

    /**
     * The points are used directly as Bezier points, and closed only sets the flag on the subpath.
     */
    public void addCurves(FloatPoint[] pts, int objectId, boolean closed) {
        Subpath subpath = new Subpath();
        Vector3[] bezierPts = Vector3.fromPointArray(pts);
        subpath.addCurves(bezierPts);
        subpath.setClosed(closed);
        this.addSubpath(subpath, objectId);
    }

    /**
     * Fits a curve through the points with the given tension, passing false where addSmoothPath
     * passes true, and then outlines it like addCurves.
     */
    public void addSmoothCurves(FloatPoint[] pts, float tension, int objectId, boolean closed) {
        FloatPoint[] fitted = com.belvovio.viewer.internal.common.imaging.drawing.engine.pathing.CurveFitter.fit(pts, false, tension);
        this.addCurves(fitted, objectId, closed);
    }

    /**
     * Builds a closed fitted curve and fills it. useFill selects fill mode 1, otherwise 0, and
     * selectBrush chooses the brush from isFilled and objectId.
     */
    public void addSmoothPath(FloatPoint[] pts, float tension, boolean isFilled, int objectId, boolean useFill) {
        FloatPoint[] fitted = com.belvovio.viewer.internal.common.imaging.drawing.engine.pathing.CurveFitter.fit(pts, true, tension);
        Subpath subpath = new Subpath();
        subpath.addCurves(Vector3.fromPointArray(fitted));
        subpath.setClosed(true);
        GraphicsPath gpPath = new GraphicsPath();
        gpPath.setFillMode(useFill ? 1 : 0);
        gpPath.addChild(subpath);
        this.addPath(gpPath, isFilled, objectId);
    }

    /**
     * The subpath holds an EllipticalArc built from the rectangle alone, with no start or sweep
     * angle, outlined with the pen for objectId.
     */
    public void addRect(FloatRectangle rect, int objectId) {
        Subpath subpath = new Subpath();
        subpath.addData(new EllipticalArc(rect));
        this.addSubpath(subpath, objectId);
    }

    public void addRect(FloatRectangle rect, boolean isFilled, int objectId) {
        Subpath subpath = new Subpath();
        subpath.addData(new EllipticalArc(rect));
        this.addSubpath(subpath, isFilled, objectId);
    }

    /**
     * Joins the points with straight segments; fromPointsClosed gets false, so only the closed
     * argument decides closing.
     */
    public void addPoints(FloatPoint[] pts, int objectId, boolean closed) {
        Subpath subpath = Subpath.fromPointsClosed(Vector3.fromPointArray(pts), false);
        subpath.setClosed(closed);
        this.addSubpath(subpath, objectId);
    }

    /**
     * The subpath is filled without closing it first.
     */
    public void addPolyline(FloatPoint[] pts, boolean isFilled, int objectId) {
        Subpath subpath = Subpath.fromPointsClosed(Vector3.fromPointArray(pts), false);
        this.addSubpath(subpath, isFilled, objectId);
    }

    /**
     * All rectangles go into one subpath and so share one brush and one element; an empty array
     * still adds an empty path.
     */
    public void addRectangles(FloatRectangle[] rects, boolean isFilled, int objectId) {
        Subpath subpath = new Subpath();
        for (FloatRectangle r : rects) {
            subpath.addRectangle(r);
        }
        this.addSubpath(subpath, isFilled, objectId);
    }

    public void addFrame(FrameData frameData, int objectId) {
        GraphicsPath path = PathFactory.createPath(frameData);
        this.addPath(path, objectId);
    }

    public void addFrame(FrameData frameData, boolean isFilled, int objectId) {
        GraphicsPath path = PathFactory.createPath(frameData);
        this.addPath(path, isFilled, objectId);
    }

    /**
     * Pie shape outlined with a pen: the arc plus a line between the centre and the arc start,
     * closed.
     */
    public void addPie(float start, float sweep, FloatRectangle bounds, int objectId) {
        Subpath subpath = this.createArcSubpath(bounds, start, sweep);
        this.addSubpath(subpath, objectId);
    }

    public void addPie(float start, float sweep, FloatRectangle bounds, boolean isFilled, int objectId) {
        Subpath subpath = this.createArcSubpath(bounds, start, sweep);
        this.addSubpath(subpath, isFilled, objectId);
    }

    public void addBounds(FloatRectangle rect, int objectId) {
        Subpath subpath = Subpath.fromBounds(rect);
        this.addSubpath(subpath, objectId);
    }

    /**
     * Measures the text, creates an element at the first point, and then lets computeLayout shift
     * the origin and fold negative scale factors of the effective transform into a mirrored
     * anchor. Only pts[0] is read, so an empty array throws.
     */
    public void addText(String text, FloatPoint[] pts, TextMeasure measure, boolean flag, int colorId, Matrix2 extraTransform) {
        FloatDimension textSize = measure.measureText(text);
        TextElement3 textElem = new TextElement3(measure, new Color2(colorId), Color2.Empty, Vector3.fromPoint(pts[0]), text, textSize, 0.0f);
        // one-element buffer that receives the adjusted anchor point
        FloatPoint[] buf = (FloatPoint[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.getType(FloatPoint.class), 1));
        // Copies the first point into the buffer, so computeLayout replaces buf[0] rather than the
        // entry in the caller's array.
        pts[0].copyTo(buf[0]);
        Matrix2 layoutMat = computeLayout(buf, textSize, textElem.getFont(), ContentBuilder.defaultMetrics, this.state.getEffectiveTransform());
        textElem.setMatrix(layoutMat);
        // The position comes from the possibly mirrored anchor left in buf, not from pts[0].
        textElem.setPosition(Vector3.fromPoint(buf[0]));
        this.currentGroup.addChild(textElem);
    }

    /**
     * Lays out multiline text inside a rectangle. The whole block is measured once, verticalOffset
     * gives the baseline of the first line, and each line gets its own element translated by its
     * alignment offset and the running y. For example, with an ascent of 8, a line height of 10,
     * two lines, a region 40 high and metrics colour 1, the block is 20 high, the first line sits
     * at 8 + (40 - 20) / 2 = 18 and the second at 28.
     */
    public void addTextBlock(TextMeasure measure, int colorId, Shape2 metrics, RectangleF2 bounds, String content) {
        if (metrics == null) metrics = ContentBuilder.defaultMetrics;
        String[] lines = splitLines(content);
        // measureLines splits the content the same way, so its line count matches lines.
        FloatDimension blockSize = measureLines(content, measure);
        FloatDimension regionSize = RectangleConverter.toRectF(bounds).getSize();
        float startY = verticalOffset(blockSize, regionSize, measure, metrics);
        FloatPoint anchor = PointConverter.convertPoint(bounds.getLocation());
        for (String line : lines) {
            FloatDimension lineSize = measure.measureText(line);
            // The last argument is scaleX minus one, so a scaleX of 1 passes 0, as addText does.
            TextElement3 textElem = new TextElement3(measure, new Color2(colorId), Color2.Empty, Vector3.fromPoint(anchor), line, lineSize, metrics.getScaleX() - 1.0f);
            // Each line gets its own copy of the transform, so translating one line does not move
            // the others.
            textElem.setMatrix(this.state.getEffectiveTransform().copy());
            float offsetX = alignOffset(lineSize, regionSize, metrics);
            textElem.getMatrix().translate(offsetX, startY);
            this.currentGroup.addChild(textElem);
            // Advances by the measured height of this line, while measureLines sized the block
            // with the font height.
            startY += lineSize.getHeight();
        }
    }

    /**
     * Embeds a picture given as an indexed payload. The source rectangle is the clip rectangle
     * when one is given; otherwise the first vertex is its corner, the second vertex gives the
     * width and the third gives the height. Index 1 holds a Frame that is rendered to a bitmap or
     * used as raw bytes. Index 2 holds metafile bytes that are replayed into a path group. The
     * source-to-destination ratios scale the result, and any other index adds nothing.
     */
    public void drawPayload(IndexedPayload payload, CellRef2 cell, FloatRectangle destBounds, FloatRectangle clipRect, FloatPoint[] vertices, int objectId) {
        FloatRectangle srcRect = new FloatRectangle();
        if (clipRect != null) {
            clipRect.copyTo(srcRect);
        } else {
            // Without a clip rectangle the vertices array needs at least three entries.
            FloatPoint ptLocation = new FloatPoint(vertices[0].getX(), vertices[0].getY());
            float w = vertices[1].getX() - vertices[0].getX();
            float h = vertices[2].getY() - vertices[0].getY();
            srcRect = new FloatRectangle(ptLocation, new FloatDimension(w, h));
        }
        // Ratio of source to destination size; for example, a 50-wide source in a 100-wide
        // destination gives scaleX 0.5.
        float scaleX = srcRect.getWidth() / destBounds.getWidth();
        float scaleY = srcRect.getHeight() / destBounds.getHeight();
        byte[] imgData = null;
        switch (payload.getIndex()) {
            case 1: {
                Frame compData = (Frame) payload.getPayload();
                // The frame's height value selects how its content is turned into image bytes.
                switch (compData.getHeight()) {
                    case 0:
                        // Renders the frame into a bitmap the size of the destination, with sizes
                        // passed through toInt, and encodes it; the renderer is disposed even if
                        // rendering or encoding throws.
                        ImageRenderer renderer = new ImageRenderer(compData, destBounds);
                        try {
                            Rectangle2 pageBounds = new Rectangle2(0, 0,
                                    TypeHelper.toInt(destBounds.getWidth()),
                                    TypeHelper.toInt(destBounds.getHeight()));
                            PaintUtils.render(pageBounds, renderer, this.fontSource);
                            imgData = ImageEncoder.encode(renderer.getImage()).toArray();
                        } finally {
                            renderer.dispose();
                        }
                        break;
                    case 1:
                        imgData = ((RawData) compData.getPayload()).getData();
                        break;
                    // Any other kind returns before anything is added.
                    default:
                        return;
                }

                ImageElement imgElem = new ImageElement(Vector3.create(), destBounds.getSize(), imgData);
                Matrix2 transform = this.state.getEffectiveTransform();
                // Translates and then scales the effective transform itself, instead of building a
                // separate matrix as the index 2 branches do.
                transform.translate(srcRect.getX(), srcRect.getY());
                transform.scale(scaleX, scaleY);
                GraphicsPath group = new GraphicsPath();
                group.setTransform(transform);
                group.addChild(imgElem);
                this.currentGroup.addChild(group);
                break;
            }
            case 2: {
                BinaryImage binImg = (BinaryImage) payload.getPayload();
                imgData = binImg.getData();
                // The width value selects the metafile reader; values outside 1 to 5 add nothing.
                switch (binImg.getWidth()) {
                    case 1:
                    case 2: {
                        GraphicsPath group = new GraphicsPath();
                        // This stream spans the whole array, while the branch for 3 to 5 reads
                        // only the first getHeight bytes.
                        ByteStream imgStream = new MemoryByteStream(imgData, 0, imgData.length, false, false);
                        try {
                            StreamReader reader = null;
                            try {
                                reader = new StreamReader(imgStream.toInputStream());
                                MetafileReader metaReader = new MetafileReader(imgStream);
                                WmfImage info = (WmfImage) metaReader.readHeader();
                                try {
                                    // The metafile info, the reader and the stream are released in
                                    // reverse order of creation, even when header reading or
                                    // rendering throws.
                                    PageRenderer2.renderInto(group, info, reader, 0);
                                } finally {
                                    if (info != null) {
                                        info.close();
                                    }
                                }
                            } finally {
                                StreamCache2.disposeStream(reader);
                            }
                        } finally {
                            imgStream.dispose();
                        }

                        // Offset and scale are built on a fresh matrix, which is then multiplied
                        // by the effective transform.
                        Matrix2 transform = new Matrix2();
                        transform.translate(srcRect.getX(), srcRect.getY());
                        transform.scale(scaleX, scaleY);
                        transform.multiply(this.state.getEffectiveTransform());
                        group.setTransform(transform);
                        this.currentGroup.addChild(group);
                        break;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        GraphicsPath group = new GraphicsPath();
                        ByteStream imgStream = new MemoryByteStream(imgData, 0, binImg.getHeight(), false, false);
                        try {
                            StreamReader reader = null;
                            try {
                                reader = new StreamReader(imgStream.toInputStream());
                                StreamRecordReader recReader = new StreamRecordReader(reader, true);
                                EmfRasterizer recorder = (EmfRasterizer) recReader.createResult();
                                try {
                                    recorder.loadData(true);
                                    PageOptions pgOpts = new PageOptions();
                                    // The binary image's width value is passed on to the page
                                    // renderer as well.
                                    LayoutPageRenderer.drawPage(group, recorder, reader, binImg.getWidth(), pgOpts);
                                    // The base matrix maps the recorded image bounds using the
                                    // recorder's min and max; the source offset, the scale and the
                                    // effective transform are then applied on top.
                                    Matrix2 transform = LayoutPageRenderer.createTransform(recorder.getImage3().getBounds(), recorder.getMin(), recorder.getMax());
                                    transform.translate(srcRect.getX(), srcRect.getY());
                                    transform.scale(scaleX, scaleY);
                                    transform.multiply(this.state.getEffectiveTransform());
                                    group.setTransform(transform);
                                } finally {
                                    if (recorder != null) recorder.close();
                                }
                            } finally {
                                StreamCache2.disposeStream(reader);
                            }
                        } finally {
                            imgStream.dispose();
                        }

                        // This branch attaches its group only when rendering produced children,
                        // while the branch for 1 and 2 attaches its group even when empty.
                        if (group.getChildCount() > 0) {
                            this.currentGroup.addChild(group);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs before each direct draw call: it sets the clip on the current group while that group is
     * still empty, then makes a fresh sibling the current group.
     */
    private void prepareDrawing() {
        this.ensureGroupOpen();
        this.openNestedGroup();
    }

    /**
     * Leaves the group unchanged once its content has children, or when the state has both a clip
     * path and clip geometry. Otherwise it copies the state's clip geometry onto the current
     * group.
     */
    private void ensureGroupOpen() {
        if (this.currentGroup.getContent() != null && this.currentGroup.getContent().getChildCount() != 0) {
            return;
        }
        if (this.state.hasClipPath()) {
            if (this.state.hasClipGeometry()) {
                return;
            }
        }
        this.currentGroup.setClipGeometry(this.state.getClipGeometry());
    }

    /**
     * Adds the new group under the current group's parent with the same render transform. The
     * current group must already have a CompositeElement parent, which beginRootGroup provides.
     */
    private void openNestedGroup() {
        CanvasGroup group = new CanvasGroup();
        group.setRenderTransform(this.currentGroup.getRenderTransform());
        ((CompositeElement) this.currentGroup.getParent()).addChild(group);
        this.currentGroup = group;
    }

    /**
     * When isFilled is true, the id itself is read as a colour value and no table lookup happens.
     * Otherwise the table entry must be a ShapeRef, or the cast throws.
     */
    private Brush2 selectBrush(boolean isFilled, int objectId) {
        if (isFilled) {
            return new SolidBrush2(new Color2(objectId));
        }
        return EmfPlusBrushFactory.createBrush(this.objects.getClip(objectId));
    }

    /**
     * Callers pass either a pen or a brush and null for the other. The effective transform is
     * attached to the element rather than applied to its coordinates.
     */
    private void emitPath(GraphicsPath path, Pen pen, Brush2 brush) {
        path.setPen(pen);
        path.setBrush(brush);
        path.setTransform(this.state.getEffectiveTransform());
        this.currentGroup.addChild(path);
    }

    /**
     * Wraps the subpath in a new GraphicsPath so it can carry its own pen, brush and transform.
     */
    private void emitSubpath(Subpath subpath, Pen pen, Brush2 brush) {
        GraphicsPath path = new GraphicsPath();
        path.addChild(subpath);
        path.setPen(pen);
        path.setBrush(brush);
        path.setTransform(this.state.getEffectiveTransform());
        this.currentGroup.addChild(path);
    }

    /**
     * The outlined form: the entry must be a ShapeStyle, or the cast throws, and an unknown id
     * throws ArgumentException2 from the table.
     */
    private void addPath(GraphicsPath path, int objectId) {
        ShapeStyle style = this.objects.getBrush(objectId);
        Pen pen = ShapeConverter.createShape(style);
        this.emitPath(path, pen, null);
    }

    private void addPath(GraphicsPath path, boolean isFilled, int objectId) {
        Brush2 brush = this.selectBrush(isFilled, objectId);
        this.emitPath(path, null, brush);
    }

    private void addSubpath(Subpath subpath, int objectId) {
        ShapeStyle style = this.objects.getBrush(objectId);
        Pen pen = ShapeConverter.createShape(style);
        this.emitSubpath(subpath, pen, null);
    }

    private void addSubpath(Subpath subpath, boolean isFilled, int objectId) {
        Brush2 brush = this.selectBrush(isFilled, objectId);
        this.emitSubpath(subpath, null, brush);
    }

    /**
     * Builds a pie from an arc, a line between the centre and the arc's start point, and a closing
     * segment. For bounds at (0, 0) of size 100x50 the centre is (50, 25). The first child is cast
     * to BezierSegment; with no children the line uses a zero vector from Vector3.create.
     */
    private Subpath createArcSubpath(FloatRectangle bounds, float start, float sweep) {
        Subpath subpath = new Subpath();
        float cx = bounds.getX() + bounds.getWidth() / 2.0f;
        float cy = bounds.getY() + bounds.getHeight() / 2.0f;
        subpath.addData(new EllipticalArc(bounds, start, sweep));
        Vector3 startPt;
        if (subpath.getChildCount() > 0) {
            BezierSegment curve = (BezierSegment) subpath.getChild(0);
            startPt = curve.getCurve().getStartPoint();
        } else {
            startPt = Vector3.create();
        }
        subpath.addLine(new Vector3(cx, cy), startPt);
        subpath.setClosed(true);
        return subpath;
    }

    // ==================== Layout helpers ====================

    private static Matrix2 computeLayout(FloatPoint[] pts, FloatDimension size, TextMeasure measure, Shape2 metrics, Matrix2 mat) {
        // Prepends the translation, so the text moves left by the width offset and by the height
        // offset in its own space before the existing transform applies.
        mat.translate(-widthOffset(size, metrics), heightOffset(size, metrics), MatrixOrder.Prepend);
        double[] m = mat.getElements();
        // Negative scale factors are made positive; the anchor point is mirrored instead
        float[] signs = new float[]{
                MathOps.sign(m[0]),
                MathOps.sign(m[3]),
                MathOps.sign(m[4]),
                MathOps.sign(m[5])
        };
        // A translation sign is kept only when the matching scale is negative, and is 1 otherwise.
        // For example, elements (-2, 0, 0, 3, -10, 5) become (2, 0, 0, 3, 10, 5), and the anchor's
        // x is negated.
        signs[2] = (signs[0] < 0.0f) ? signs[2] : 1.0f;
        signs[3] = (signs[1] < 0.0f) ? signs[3] : 1.0f;
        // Mirrors the anchor on each axis whose scale was negative, so the text still lands where
        // the flipped matrix would have put it.
        pts[0] = new FloatPoint(
                signs[0] * pts[0].getX(),
                signs[1] * pts[0].getY()
        );
        return new Matrix2(
                signs[0] * m[0],
                m[1],
                m[2],
                signs[1] * m[3],
                signs[2] * m[4],
                signs[3] * m[5]
        );
    }

    /**
     * Layer 1 gives half the width, layer 2 the full width and any other value 0; for example,
     * text 60 wide gives 30 for layer 1.
     */
    private static float widthOffset(FloatDimension size, Shape2 metrics) {
        switch (metrics.getLayer()) {
            case 1:
                return size.getWidth() / 2.0f;
            case 2:
                return size.getWidth();
            default:
                return 0.0f;
        }
    }

    /**
     * Same choice as widthOffset, applied to the text height.
     */
    private static float heightOffset(FloatDimension size, Shape2 metrics) {
        switch (metrics.getLayer()) {
            case 1:
                return size.getHeight() / 2.0f;
            case 2:
                return size.getHeight();
            default:
                return 0.0f;
        }
    }

    private static float alignOffset(FloatDimension lineSize, FloatDimension regionSize, Shape2 metrics) {
        switch (metrics.getLayer()) {
            case 1:
                return (regionSize.getWidth() - lineSize.getWidth() - metrics.getWeight() - metrics.getScaleY()) / 2.0f;
            case 2:
                return regionSize.getWidth() - lineSize.getWidth() - metrics.getScaleY();
            default:
                return metrics.getWeight();
        }
    }

    /**
     * Baseline of the first line: the ascent, plus half the spare height for colour 1 or all of it
     * for colour 2. Spare height is negative when the block is taller than the region.
     */
    private static float verticalOffset(FloatDimension blockSize, FloatDimension regionSize, TextMeasure measure, Shape2 metrics) {
        switch (metrics.getColor()) {
            case 1: {
                float ch = measure.getAscent();
                float rh = regionSize.getHeight();
                float bh = blockSize.getHeight();
                return ch + (rh - bh) / 2.0f;
            }
            case 2: {
                float capHeight = measure.getAscent();
                float regionH = regionSize.getHeight();
                float blockH = blockSize.getHeight();
                return capHeight + regionH - blockH;
            }
            default:
                return measure.getAscent();
        }
    }

    /**
     * Drops every carriage return and trims the end before splitting on line feeds, so CRLF and LF
     * input split the same way.
     */
    private static String[] splitLines(String text) {
        String trimmed = Strings.trimEnd(Strings.replace(text, "\r", Strings.EMPTY));
        String[] parts = Strings.split(trimmed, new char[]{'\n'});
        return Strings.trimLines(parts, '\n');
    }

    /**
     * Width is the widest line as measured by measureString, and height is the font height times
     * the line count; for example, three lines at height 12 give 36.
     */
    private static FloatDimension measureLines(String text, TextMeasure measure) {
        String[] fragments = splitLines(text);
        float maxWidth = 0.0f;
        for (String frag : fragments) {
            float w = measure.measureString(frag);
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        float totalHeight = measure.getHeight() * fragments.length;
        return new FloatDimension(maxWidth, totalHeight);
    }
}
