/*
 * Records drawing calls as a tree of APS nodes instead of rasterizing them, keeping one list of
 * page records for each newPage call. beginPage wraps the current canvas in a ClipRecord, appends
 * it to the last list and saves state; every drawing call then turns its shape, text or paint into
 * a PathNode, GlyphsNode or image node and adds it under the canvas at the top of stateStack.
 * saveState nests the outgoing state's canvas tree under the enclosing saved canvas and starts a
 * fresh GraphicsState, whose transform and clip become the matrix and path of its own canvases.
 * Copies from createCopy share the page lists, both stacks, page boxes and texture cache with the
 * device that made them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.device.FontOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PageControl;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.device.Pages;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrPen;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.PathCollector;
import com.belvovio.viewer.internal.xps2.XpsFontAdapter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * APS implementation of vector device.
 */
public class ApsDevice extends TextCanvas implements PageSink, PageControl {
    private float fontScale = 0.75f;
    /**
     * Turns java.awt shapes and GraphicsPath objects into PathNode trees for draw, fill,
     * drawMarker and clip paths.
     */
    private final PathBuilder shapeConverter = new PathBuilder();
    /**
     * Measures a node's bounds, which become the rectangle of a destination or the location of an
     * outline.
     */
    private final BoundsVisitor elementConverter = new BoundsVisitor();
    /**
     * newPage adds an inner list and beginPage appends one ClipRecord to the last one, so newPage
     * must run after resetState before the first beginPage.
     */
    private List<List<ClipRecord>> pages = new ArrayList<List<ClipRecord>>();
    /**
     * Holds the transform and clip canvases of the current save level; saveState and resetState
     * both replace it with a fresh instance.
     */
    private GraphicsState graphicsState;
    /**
     * Pushed by saveState and popped by restore; an empty stack at restore means saves and
     * restores are unbalanced, and a non-empty one gives the parent for the next saved canvas.
     */
    private Stack<Canvas2> savedStates = new Stack<Canvas2>();
    /**
     * Pushed and popped with savedStates; its top is the canvas that addNode appends to and that
     * currentNode and drawMarker inspect.
     */
    private Stack<Canvas2> stateStack = new Stack<Canvas2>();
    /**
     * Counted by beginPage, including pages that the filter skips, and reset to 0 by resetState,
     * so it is the 1-based number of the page being started.
     */
    private int pageNumber = 0;
    private int pageElementCount = 0;
    /**
     * Restarts at 0 on each beginPage and gives kind-7 destinations their values "0", "1" and so
     * on within a page.
     */
    private int elementCounter = 0;
    /**
     * Holds the 1-based page numbers to keep; null or empty keeps every page.
     */
    private List<Integer> pageFilter;
    /**
     * Keyed by TextureBrush and filled only when the page options ask for texture caching; emptied
     * every 20th page and at endDocument.
     */
    private Map<TextureBrush, RenderedContent> glyphCache = new HashMap<TextureBrush, RenderedContent>();

    /**
     * Holds one rectangle per page number, the first one put for that number.
     */
    Map<Integer, ArrayList<Rectangle2>> pageBoxes = new HashMap<Integer, ArrayList<Rectangle2>>();

    public ApsDevice() {
        super();
        this.initialize();
    }

    public ApsDevice(Dimension pageSize) {
        super(pageSize);
        this.initialize();
    }

    /**
     * Reinitializes this device.
     */
    @Override
    public void reinitialize() {
        super.reinitialize();
        this.initialize();
    }

    /**
     * Runs resetState first, so the default font, brush and pen are set on a cleared page list and
     * a fresh GraphicsState.
     */
    private void initialize() {
        this.resetState();
        // Set graphics context defaults:
        super.setTextFont(XpsFontAdapter.wrap(SystemFontResolver.getInstance().createFont("Times New Roman", 12f, 0)));
        // Defaults to a black solid brush used as paint and a 1-unit pen built from the same brush
        // as stroke.
        SolidBrush brush = new SolidBrush(Color2.black());
        Pen pen = new Pen(brush, 1.0F);
        pen.setLineCaps(0, 0, 0);
        this.setPaint(brush);
        this.setStroke(pen);
    }

    /**
     * Shares page lists, stacks, page boxes and cache with ctx, so nodes drawn through the copy
     * land in the same page trees. The counters are copied by value and do not flow back. The copy
     * starts with its own GraphicsState, without transform or clip.
     */
    protected ApsDevice(ApsDevice ctx) {
        super(ctx);
        this.graphicsState = new GraphicsState();
        this.lineWidth = 1.0F;
        this.pages = ctx.pages;
        this.pageNumber = ctx.pageNumber;
        this.pageElementCount = ctx.pageElementCount;
        this.elementCounter = ctx.elementCounter;
        this.savedStates = ctx.savedStates;
        this.stateStack = ctx.stateStack;
        this.pageBoxes = ctx.pageBoxes;
        this.glyphCache = ctx.glyphCache;
    }

    public List<List<ClipRecord>> getPages() {
        return this.pages;
    }

    /**
     * Nodes are dropped without error while nothing has been saved, that is before beginPage or
     * after the last matching restore.
     */
    private void addNode(ApsNode node) {
        if (this.stateStack.size() > 0) {
            this.stateStack.peek().addNode(node);
        }
    }

    @Override
    public void startDocument() {
        this.resetState();
    }

    @Override
    public void endDocument() {
        this.glyphCache.clear();
    }

    /**
     * Leaves elementCounter, pageFilter, pageBoxes and the texture cache untouched; a new
     * GraphicsState drops any transform and clip.
     */
    @Override
    public void resetState() {
        this.pageNumber = 0;
        this.pageElementCount = 0;
        this.pages.clear();
        this.stateStack.clear();
        this.savedStates.clear();
        this.graphicsState = new GraphicsState();
        this.lineWidth = 1.0F;
    }

    /**
     * Returns the node most recently added. With no save open it falls back to the last ClipRecord
     * of the last page, which throws when there is none. Otherwise it is the last child of the top
     * canvas, or the canvas itself when it has no children yet.
     */
    private ApsNode currentNode() {
        if (this.stateStack.size() == 0) {
            List<ClipRecord> page = this.pages.get(this.pages.size() - 1);
            return page.get(page.size() - 1);
        } else {
            DeferredEntry entry = this.stateStack.peek();
            return (entry.getChildCount() == 0) ? entry
                    : entry.getChild(entry.getChildCount() - 1);
        }
    }

    /**
     * Copies the page numbers from a Pages object into pageFilter; when page is not a Pages or it
     * has no numbers, the earlier filter stays in force.
     */
    @Override
    public void loadPageFilter() {
        if (this.page instanceof Pages) {
            if (((Pages) this.page).getPixels() == null) {
                return;
            }

            this.pageFilter = new ArrayList<Integer>();
            for (int page : ((Pages) this.page).getPixels()) {
                this.pageFilter.add(Integer.valueOf(page));
            }
        }
    }

    /**
     * The label is not used; the page takes the device's current size.
     */
    @Override
    public boolean beginPage(String label) {
        return this.beginPage((float) this.size.getWidth(), (float) this.size.getHeight());
    }

    /**
     * The counters advance before the filter check, so skipped pages still take a number. With
     * filter [2], the first call gets page 1 and returns false, and the second gets page 2 and
     * continues. A false return saves no state, so endPage's restore has no save of its own to
     * pop.
     */
    @Override
    public boolean beginPage(float width, float height) {
        this.pageNumber++;
        this.pageElementCount++;
        this.elementCounter = 0;
        if (this.pageFilter != null && this.pageFilter.size() > 0) {
            if (!this.pageFilter.contains(this.pageNumber)) {
                return false;
            }
        }

        // The RenderOptions getLineWidth value serves as the page scale s, and 1 without options.
        // For a 600 by 800 page with s = 2 the record is 1200 by 1600 and the canvas is scaled by
        // 2.
        RenderOptions state = TypeHelper.as(this.getPage(), RenderOptions.class);
        float s = state == null ? 1.0F : state.getLineWidth();
        ClipRecord clip = new ClipRecord(width * s, height * s);
        // The record's content is the top canvas of the current state, so the scale and flip set
        // next become that canvas's matrix.
        clip.setContent((ApsNode) this.currentStyle());

        this.scale(s, s);
        this.lineWidth = 1.0F;
        // The matrix (1, 0, 0, -1, 0, height) maps y to height - y, moving the origin to the
        // bottom-left corner with y pointing up.
        if (state != null && state.isStrokeAdjust()) {
            this.concatTransform(new AffineTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
        }

        // Saving after the transforms makes this page canvas the top of stateStack, so everything
        // drawn on the page becomes its child.
        this.saveState();
        this.pages.get(this.pages.size() - 1).add(clip);
        return true;
    }

    @Override
    public void endPage() {
        // Pops the state pushed by beginPage.
        this.restore();

        // Clearing every 20th page number limits how many encoded textures the cache holds.
        if (this.pageNumber % 20 == 0)
            this.glyphCache.clear();
    }

    @Override
    public void setRestriction(GraphicsContext2 context) {
    }

    @Override
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public int getPageElementCount() {
        return this.pageElementCount;
    }

    @Override
    public void newPage() {
        this.pages.add(new ArrayList<ClipRecord>());
        this.pageElementCount = 0;
    }

    @Override
    public void flush() {

    }

    /**
     * The destination rectangle is the bounds of the most recently added node, and the destination
     * attaches to that same node.
     */
    @Override
    public void addTag(String name) {
        this.addDestination(new Destination2(this.elementConverter.measure(this.currentNode()), name));
    }

    /**
     * With text knockout on, the destination gets a fixed 10 by 10 rectangle at the origin and the
     * kind is raised by one, so kind 3 becomes 4. Otherwise it takes the bounds of the latest
     * node.
     */
    @Override
    public void addMarker(int kind) {
        boolean isTextKnockout = this.page instanceof RenderOptions
                && ((RenderOptions) this.page).isTextKnockout();
        Rectangle2 rect = isTextKnockout ? new Rectangle2(0.0F, 0.0F, 10.0F, 10.0F)
                : this.elementConverter.measure(this.currentNode());
        this.addDestination(new Destination2(rect, kind + (isTextKnockout ? 1 : 0)));
    }

    /**
     * Kind 7 takes the next per-page counter value as text. The destination attaches to the
     * current node according to its type, and any other node type drops it.
     */
    protected void addDestination(Destination2 dest) {
        if (dest.getKind() == 7) {
            dest.setValue(Integer.toString(this.elementCounter++));
        }
        ApsNode node = this.currentNode();
        if (node instanceof PathNode) {
            ((PathNode) node).setDestination(dest);
        } else if (node instanceof GlyphsNode) {
            ((GlyphsNode) node).setAnnotation(dest);
        } else if (node instanceof Canvas2) {
            ((Canvas2) node).setLayout(dest);
        }
    }

    /**
     * Throws when the latest node is already an outline; otherwise the new outline sits at the
     * top-left of that node's bounds.
     */
    @Override
    public void addOutline(int level, String title) {
        ApsNode node = this.currentNode();
        if (node instanceof OutlineItem) {
            throw new ArgumentException3("Outline has already been added.");
        }
        this.addOutlineNode(new OutlineItem(this.elementConverter.measure(node).getLocation(), level, title));
    }

    /**
     * Attaches the outline to the last page record directly at the given point, bypassing the node
     * tree and bounds measuring.
     */
    @Override
    public void addOutlineAt(Point2D pt, int level, String title) {
        OutlineItem outline = new OutlineItem(new PointF2((float) pt.getX(), (float) pt.getY()), level, title);
        List<ClipRecord> page = this.pages.get(this.pages.size() - 1);
        page.get(page.size() - 1).addOutlineItem(outline);
    }

    protected void addOutlineNode(OutlineItem outline) {
        this.addNode((ApsNode) outline);
    }

    /**
     * Only the first rectangle for a page number is stored; later calls for the same number are
     * ignored.
     */
    public void putPageBox(int pageNum, Rectangle2 pageRect) {
        if (!this.pageBoxes.containsKey(pageNum)) {
            ArrayList<Rectangle2> arrayList = new ArrayList<Rectangle2>();
            arrayList.add(pageRect);
            this.pageBoxes.put(pageNum, arrayList);
        }
    }

    public Map<Integer, ArrayList<Rectangle2>> getPageBoxes() {
        return this.pageBoxes;
    }

    /**
     * Saves first, so the copy draws into a new canvas nested in the current tree; release pops
     * that save.
     */
    @Override
    public GraphicsContext createCopy() {
        this.saveState();
        return new ApsDevice(this);
    }

    @Override
    public void release() {
        this.restore();
    }

    protected Canvas2 currentStyle() {
        return this.graphicsState.getTop();
    }

    /**
     * While another save is open, the outgoing state's root canvas becomes a child of the
     * enclosing saved canvas, so nested saves form a tree under the page canvas. The outgoing top
     * canvas then becomes the target for new nodes, and the fresh GraphicsState means later
     * transforms and clips set matrices on new canvases rather than on it.
     */
    protected void saveState() {
        if (this.savedStates.size() > 0) {
            this.savedStates.peek().addNode((ApsNode) this.graphicsState.getRoot());
        }
        this.savedStates.push(this.graphicsState.getTop());
        this.stateStack.push(this.graphicsState.getTop());
        this.graphicsState = new GraphicsState();
    }

    /**
     * Throws when nothing is saved. Otherwise it pops both stacks together, so later nodes go to
     * the enclosing canvas.
     */
    protected void restore() {
        if (this.savedStates.size() == 0) {
            throw new InvalidOperationException2("ApsDevice: unbalanced saves()/restores()");
        }
        this.savedStates.pop();
        this.stateStack.pop();
    }

    /**
     * Acts only when the top canvas has children and matrix or path is given. The converted values
     * replace the matrix and path of the last child when it is a PathNode or GlyphsNode. A null
     * argument sets that property to null. With no save open, peek throws EmptyStackException.
     */
    @Override
    void drawMarker(Matrix matrix, GraphicsPath path) {
        if (this.stateStack.peek().getChildCount() != 0 && (matrix != null || path != null)) {
            Matrix2 drawMatrix = null;
            if (matrix != null) {
                drawMatrix = GeometryConverter.toMatrix(matrix);
            }
            PathNode pathNode = null;
            if (path != null) {
                pathNode = this.shapeConverter.toPathNode(path);
            }

            ApsNode node = this.stateStack.peek().getChild(this.stateStack.peek().getChildCount() - 1);
            PathNode pathNodeAt = TypeHelper.as(node, PathNode.class);
            GlyphsNode glyphs = TypeHelper.as(node, GlyphsNode.class);
            if (pathNodeAt != null) {
                pathNodeAt.setMatrix(drawMatrix);
                pathNodeAt.setPath(pathNode);
            }

            if (glyphs != null) {
                glyphs.setMatrix(drawMatrix);
                glyphs.setPath(pathNode);
            }
        }
    }

    /**
     * Returns a copy so callers cannot change the stored transform; null means no transform has
     * been set at this save level.
     */
    @Override
    public AffineTransform queryTransform() {
        return this.graphicsState.getTransform() == null ? null
                : new AffineTransform(this.graphicsState.getTransform());
    }

    @Override
    public void applyTransform(AffineTransform affineTransform) {
        this.setTransform(affineTransform);
    }

    /**
     * The stored transform is changed in place and then copied again by setTransform. An identity
     * argument returns early, which avoids creating a matrix on a canvas that has none.
     */
    @Override
    public void concatTransform(AffineTransform affineTransform) {
        if (affineTransform.isIdentity()) {
            return;
        }
        AffineTransform t = this.graphicsState.getTransform() != null ? this.graphicsState
                .getTransform() : new AffineTransform();
        t.concatenate(affineTransform);
        this.setTransform(t);
    }

    /**
     * Zero offsets return early; otherwise the translation is applied to the current transform, or
     * to the identity when none is set.
     */
    @Override
    public void translate(double x, double y) {
        if (DoubleHelper.isEqual(x, 0.0) && DoubleHelper.isEqual(y, 0.0)) {
            return;
        }
        AffineTransform t = this.graphicsState.getTransform() != null ? this.graphicsState
                .getTransform() : new AffineTransform();
        t.translate(x, y);
        this.setTransform(t);
    }

    /**
     * The angle is in radians as for AffineTransform.rotate; zero returns early.
     */
    @Override
    public void rotate(double angle) {
        if (DoubleHelper.isEqual(angle, 0.0)) {
            return;
        }
        AffineTransform t = this.graphicsState.getTransform() != null ? this.graphicsState.getTransform() : new AffineTransform();
        t.rotate(angle);
        this.setTransform(t);
    }

    /**
     * Concatenating the diagonal matrix (x, 0, 0, y, 0, 0) scales later coordinates, so with x = 2
     * a point at 5 lands at 10; scaling by 1 and 1 returns early.
     */
    @Override
    public void scale(double x, double y) {
        if (DoubleHelper.isEqual(x, 1.0) && DoubleHelper.isEqual(y, 1.0)) {
            return;
        }
        AffineTransform t = this.graphicsState.getTransform() != null ? this.graphicsState
                .getTransform() : new AffineTransform();
        t.concatenate(new AffineTransform(x, 0.0, 0.0, y, 0.0, 0.0));
        this.setTransform(t);
    }

    /**
     * Both factors zero returns early; otherwise the shear is applied to the current transform, or
     * to the identity when none is set.
     */
    @Override
    public void shear(double x, double y) {
        if (DoubleHelper.isEqual(x, 0.0) && DoubleHelper.isEqual(y, 0.0)) {
            return;
        }
        AffineTransform t = this.graphicsState.getTransform() != null ? this.graphicsState
                .getTransform() : new AffineTransform();
        t.shear(x, y);
        this.setTransform(t);
    }

    protected void setTransform(AffineTransform matrix) {
        this.graphicsState.setTransform(matrix);
    }

    /**
     * Passes the shape on to the current GraphicsState, where it becomes the path of the top clip
     * canvas.
     */
    @Override
    public void setClip(Shape shape) {
        this.clipShape(shape);
    }

    protected void clipShape(Shape shape) {
        this.applyClip(shape);
    }

    protected void applyClip(Shape shape) {
        this.graphicsState.addShape(shape);
    }

    /**
     * Shapes with no path segments add nothing. The pen takes the current paint, with lineWidth,
     * 1.0 after each reset, passed as the alpha factor. When a fill paint is set, the stroked path
     * is rasterized into an image node instead of being added as a vector path.
     */
    @Override
    public void draw(Shape shape) {
        PathNode path = this.shapeConverter.toPathNode(shape);
        if (path == null || path.getChildCount() == 0) {
            return;
        }
        path.setOutline(convertStroke(this.getStroke(), this.getPaint(), this.lineWidth, shape));
        if (this.getFillPaint() == null) {
            this.addNode(path);
        } else {
            this.addNode(renderPathPaint(path, shape, this.getFillPaint()));
        }
    }

    /**
     * Same flow as draw, but the current paint becomes the path's fill rather than a pen.
     */
    @Override
    public void fill(Shape shape) {
        PathNode path = this.shapeConverter.toPathNode(shape);
        if (path == null || path.getChildCount() == 0) {
            return;
        }
        path.setFill(convertPaint(this.getPaint(), this.lineWidth, shape, 0.0F));
        if (this.getFillPaint() == null) {
            this.addNode(path);
        } else {
            this.addNode(renderPathPaint(path, shape, this.getFillPaint()));
        }
    }

    /**
     * The text width comes from the current font's measurement of s, and no format is passed.
     */
    @Override
    public void drawString(String s, float x, float y) {
        this.drawText(s, x, y, this.getTextFont().getFontInfo().measureText(s), null);
    }

    @Override
    void drawText(String s, float x, float y, float width, TextFormat format) {
        this.drawStringWithFlag(s, x, y, width, format, false);
    }

    /**
     * The glyph box is width by ascent plus descent. Render flag 1 is set only when the blend mode
     * is PDF and the format is a smoothed FontOptions; in every other case it is 0. The fill is
     * converted with the glyph rectangle as its shape, so non-solid brushes are rendered over the
     * text box, and no outline is drawn. With checkBlendMode the node is replaced by a
     * TextCanvasClone copy before it is added.
     */
    @Override
    void drawStringWithFlag(String s, float x, float y, float width, TextFormat format,
                            boolean checkBlendMode) {
        GlyphsNode node = new GlyphsNode(this.getTextFont().getFontInfo(), DrColor.BLACK,
                DrColor.BLACK, new PointF2(x, y), s, new SizeF2(width,
                this.getTextFont().getFontInfo().getAscent() + this.getTextFont().getFontInfo().getDescent()), 0.0F);
        BlendMode blendMode = (this.page instanceof RenderOptions) ? ((RenderOptions) this.page)
                .getBlendMode() : BlendMode.Other;
        boolean smoothing = (format instanceof FontOptions)
                ? ((FontOptions) format).isSmoothed() : false;
        node.setRenderFlags(((blendMode == BlendMode.PDF) && smoothing) ? 1 : 0);
        GraphicsPath oPath = new GraphicsPath();
        oPath.addPoint(node.getRectangle());
        node.setFill(convertPaint(this.getPaint(), this.lineWidth, oPath, 0.0F));
        node.setOutline((DrPen) null);
        node.setTextState(format);
        node = checkBlendMode ? new TextCanvasClone(node).copy() : node;
        this.addNode(node);
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * A Pen copies width, joins, caps, miter limit, dash offset and dash style. The dash array and
     * dash cap are copied only for dash style 5, and other styles return earlier. A BasicStroke is
     * mapped through mapLineJoin and mapLineCap, using its single end cap for both ends. Any other
     * stroke gives a pen with an empty-color brush.
     */
    DrPen convertStroke(Stroke stroke, Paint paint, float alpha,
                        Shape shape) {
        Pen gpen = stroke instanceof Pen ? (Pen) stroke : null;
        if (gpen != null) {
            DrPen pen = new DrPen(convertPaint(paint, alpha, shape, gpen.getWidth()),
                    gpen.getWidth());
            pen.setLineJoin(gpen.getLineJoin());
            pen.setStartCap(gpen.getStartCap());
            pen.setEndCap(gpen.getEndCap());
            pen.setMiterLimit(gpen.getMiterLimit());
            pen.setCompoundOffset(gpen.getDashOffset());
            pen.setDashStyle(gpen.getDashStyle());
            if (gpen.getDashStyle() != 5) {
                return pen;
            }
            float[] dashArray = new float[gpen.getDashPattern().length];
            for (int i = 0; i < dashArray.length; i++) {
                dashArray[i] = gpen.getDashPattern()[i];
            }
            pen.setDashArray(dashArray);
            pen.setLineCap(gpen.getDashCap());

            return pen;
        }

        if (!(stroke instanceof BasicStroke)) {
            return new DrPen(new SolidBrush2(DrColor.EMPTY));
        }
        BasicStroke bstroke = (BasicStroke) stroke;

        float lineWidth = bstroke.getLineWidth();
        DrPen pen2 = new DrPen(convertPaint(paint, alpha, shape, lineWidth), lineWidth);
        pen2.setLineJoin(mapLineJoin(bstroke.getLineJoin()));
        pen2.setStartCap(mapLineCap(bstroke.getEndCap()));
        pen2.setEndCap(mapLineCap(bstroke.getEndCap()));
        pen2.setMiterLimit(bstroke.getMiterLimit());
        pen2.setCompoundOffset(bstroke.getDashPhase());
        if (bstroke.getDashArray() != null) {
            float[] dashArray2 = new float[bstroke.getDashArray().length];
            for (int j = 0; j < dashArray2.length; j++) {
                dashArray2[j] = bstroke.getDashArray()[j];
            }
            pen2.setDashArray(dashArray2);
        }

        return pen2;
    }

    /**
     * Butt maps to 0, square to 1 and round to 2; any other value gives 0.
     */
    static int mapLineCap(int capStyle) {
        switch (capStyle) {
            case BasicStroke.CAP_BUTT:
                return 0;
            case BasicStroke.CAP_ROUND:
                return 2;
            case BasicStroke.CAP_SQUARE:
                return 1;

        }

        return 0;
    }

    /**
     * Miter maps to 0, bevel to 1 and round to 2; any other value gives 1.
     */
    static int mapLineJoin(int joinStyle) {
        switch (joinStyle) {
            case BasicStroke.JOIN_ROUND:
                return 2;
            case BasicStroke.JOIN_BEVEL:
                return 1;
            case BasicStroke.JOIN_MITER:
                return 0;

        }

        return 1;
    }

    /**
     * Encodes the brush image as PNG and wraps it with the brush transform and offset, with
     * lineWidth as opacity. With caching on, an entry found for an equal brush key is returned
     * without encoding again.
     */
    private RenderedContent loadFont(TextureBrush fpaint) {
        boolean cacheTextures = this.page instanceof RenderOptions
                && ((RenderOptions) this.page).isCacheTextures();
        if (cacheTextures) {
            RenderedContent ef = this.glyphCache.get(fpaint);
            if (ef != null)
                return ef;
        }

        byte[] image = encodeImage(fpaint.getImage(), ImageFormat2.png());
        RenderedContent ef = new RenderedContent(image);
        ef.setMatrix(GeometryConverter.toMatrix(fpaint.getTransform()));
        ef.setOffset(fpaint.getOffset());
        ef.setOpacity(this.lineWidth);
        if (cacheTextures) {
            this.glyphCache.put(fpaint, ef);
        }

        return ef;
    }

    /**
     * Tries in order: java.awt Color, TextureBrush, SolidBrush, then any other Brush when a shape
     * is given. A SolidBrush alpha of 255 with factor 0.5 becomes 127. Other brushes are painted
     * into a bitmap the size of the shape's bounds. Non-Brush paints, and Brush paints without a
     * shape, throw NotSupportedException3; a null paint reaches paint.getClass() and throws
     * NullPointerException.
     */
    Brush2 convertPaint(Paint paint, float alpha, Shape shape, float lineWidth) {
        if (paint instanceof Color) {
            return new SolidBrush2(convertColor((Color) paint, alpha));
        } else if (paint instanceof TextureBrush) {
            return loadFont((TextureBrush) paint);
        }

        Brush brush = paint instanceof Brush ? (Brush) paint : null;
        SolidBrush solidBrush = brush instanceof SolidBrush ? (SolidBrush) brush : null;
        if (brush != null) {
            if (solidBrush != null || shape != null) {
                if (solidBrush != null) {
                    Color2 color = solidBrush.getBrush();
                    return new SolidBrush2(new DrColor(
                            (int) (alpha * color.getAlpha()), color.getRed(),
                            color.getGreen(), color.getBlue()));
                } else {
                    Rectangle2D rect = shape.getBounds2D();
                    Rectangle2 r = new Rectangle2((float) rect.getX(), (float) rect.getY(),
                            (float) rect.getWidth(), (float) rect.getHeight());

                    // The bitmap size truncates the bounds, so a width of 10.7 gives 10 pixels.
                    BitmapImage2 bmp = new BitmapImage2((int) r.getWidth(), (int) r.getHeight());
                    RenderedContent result;
                    try {
                        bmp.setResolution(96f, 96f);
                        Graphics gr = Graphics.fromImage(bmp);
                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                gr.setInterpolationMode(2);
                                gr.setRenderQuality(2);
                                // Shifts the shape's top-left corner to the bitmap origin; the
                                // content matrix set later shifts it back by (x, y).
                                gr.multiplyTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -r.getX(), -r.getY()));
                                gr.fillRectangle(brush, r);
                                bmp.save(stream, ImageFormat2.png());

                                // The PNG in the stream is read back into a bitmap and encoded
                                // again through encodeImage for the content bytes.
                                RenderedContent content = new RenderedContent(encodeImage(new BitmapImage2(stream), ImageFormat2.png()));
                                content.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, r.getX(), r.getY()));
                                content.setOpacity(alpha);
                                result = content;
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (gr != null) {
                                gr.dispose();
                            }
                        }
                    } finally {
                        if (bmp != null) {
                            bmp.dispose();
                        }
                    }
                    return result;
                }
            }

            throw new NotSupportedException3(paint.getClass().getSimpleName()
                    + " is not convertible to DrTextureBrush.");
        }

        throw new NotSupportedException3(paint.getClass().getSimpleName()
                + " is not convertible to DrTextureBrush.");
    }

    /**
     * The alpha is scaled and truncated, so alpha 255 with factor 0.5 gives 127.5 and then 127;
     * the color channels pass through unchanged.
     */
    private static DrColor convertColor(Color color, float alpha) {
        return DrColor.fromArgb((byte) (int) (color.getAlpha() * alpha), color.getRed(),
                color.getGreen(), color.getBlue());
    }

    /**
     * Saves the image into a memory stream in format f and returns its bytes; the stream is
     * disposed even when saving throws.
     */
    private static byte[] encodeImage(ImageReader2 image, ImageFormat2 f) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            image.save(ms, f);
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    // Takes the color channels from the first bitmap and the alpha channel from the second one.
    private static BitmapImage2 mergeImages(BitmapImage2 bitmap,
                                            BitmapImage2 mask) {
        // Reads each row at the output image's stride and 4 bytes per pixel, so both inputs need
        // the same size, stride and pixel layout. With a stride of 400, row 2 and column 3 use
        // bytes 812 to 814 from bitmap and byte 815 from mask.
        Rectangle3 imageRect = new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight());
        BitmapData2 bmpData = mask.lockBits(imageRect.toRectangle(), 1, 2498570);
        BitmapData2 bmpData2 = bitmap.lockBits(imageRect.toRectangle(), 1, 2498570);

        byte[] maskBytes = new byte[bmpData.getStride() * bitmap.getHeight()];
        byte[] bitmapBytes = new byte[bmpData2.getStride() * bitmap.getHeight()];

        Marshal.copyBytesFromMemory(bmpData.getScan0(), maskBytes, 0, maskBytes.length);
        Marshal.copyBytesFromMemory(bmpData2.getScan0(), bitmapBytes, 0, bitmapBytes.length);

        BitmapImage2 bmp = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight(), 2498570);
        BitmapData2 bmpData3 = bmp.lockBits(imageRect.toRectangle(), 2, 2498570);

        byte[] maskedBitmap = new byte[bmpData3.getStride() * bitmap.getHeight()];
        for (int i = 0; i < bitmap.getHeight(); i++) {
            int lineNumber = i * bmpData3.getStride();
            for (int j = 0; j < bitmap.getWidth(); j++) {
                maskedBitmap[lineNumber + 4 * j] = bitmapBytes[lineNumber + 4 * j];
                maskedBitmap[lineNumber + 4 * j + 1] = bitmapBytes[lineNumber + 4 * j + 1];
                maskedBitmap[lineNumber + 4 * j + 2] = bitmapBytes[lineNumber + 4 * j + 2];
                maskedBitmap[lineNumber + 4 * j + 3] = maskBytes[lineNumber + 4 * j + 3];
            }
        }
        mask.unlockBits(bmpData);
        bitmap.unlockBits(bmpData2);

        // The pixels are written to the output image while its bits are locked, and only then
        // unlocked.
        Marshal.copyBytesToMemory(maskedBitmap, 0, bmpData3.getScan0(), maskedBitmap.length);

        bmp.unlockBits(bmpData3);

        return bmp;
    }


    /**
     * Rasterizes the path at 200 dpi. The factor 2.0833333 equals 200/96, so bounds 96 units wide
     * give ceil(200) = 200 pixels. The first image gets the PathRenderer drawing and the second
     * gets the paint filled over the same path. mergeImages takes color from its first argument
     * and alpha from its second, so the drawing supplies color and the paint fill supplies alpha.
     */
    private Image2 renderPathPaint(PathNode pathNode, Shape shape, Paint paint) {
        PathCollector vis = new PathCollector();
        pathNode.accept(vis);
        Rectangle2 bounds = vis.getPath().getBounds().getRectangle();
        final float resolutionX = 2.0833333F;
        final float resolutionY = 2.0833333F;
        int width = TypeHelper.castToInt(MathHelper.ceil((double) (bounds.getWidth() * resolutionX)), 14);
        int height = TypeHelper.castToInt(MathHelper.ceil((double) (bounds.getHeight() * resolutionY)), 14);

        BitmapImage2 mask = new BitmapImage2(width, height, 2498570);
        Image2 result;
        try {
            mask.setResolution(200.0F, 200.0F);

            BitmapImage2 bitmap = new BitmapImage2(width, height, 2498570);
            try {
                bitmap.setResolution(200.0F, 200.0F);
                PathRenderer renderer = new PathRenderer();
                Graphics maskCanvas = Graphics.fromImage(mask);
                try {
                    // Scales by 0.75 and moves the bounds' top-left corner to pixel (0, 0) of the
                    // first image.
                    maskCanvas.multiplyTransform(new Matrix(0.75F, 0.0F, 0.0F, 0.75F,
                            -bounds.getLeft() * 0.75F, -bounds.getTop() * 0.75F));
                    renderer.draw(pathNode, maskCanvas);
                } finally {
                    if (maskCanvas != null) {
                        maskCanvas.dispose();
                    }
                }

                Graphics bmpCanvas = Graphics.fromImage(bitmap);
                try {
                    // Scales by 200/96, then shifts by the bounds' top-left corner, so that corner
                    // also lands at pixel (0, 0).
                    bmpCanvas.scaleTransform(resolutionX, resolutionY);
                    bmpCanvas.translateTransform(-bounds.getLeft(), -bounds.getTop());
                    // The paint is converted with alpha 1 and then to a native brush for the fill.
                    bmpCanvas.fillPath(BrushConverter.toNativeBrush(convertPaint(paint, 1.0F, shape, 0.0F)),
                            vis.getPath());
                } finally {
                    if (bmpCanvas != null) {
                        bmpCanvas.dispose();
                    }
                }

                // The merged image and every intermediate bitmap, canvas and stream are disposed
                // in finally blocks, in reverse order of creation.
                BitmapImage2 bmp = mergeImages(mask, bitmap);
                try {
                    MemoryStream2 m = new MemoryStream2();
                    try {
                        bmp.save(m, ImageFormat2.png());
                        result = new Image2(bounds.getLocation().getX(), bounds.getSize().getHeight(), m.toArray());
                    } finally {
                        if (m != null) {
                            m.dispose();
                        }
                    }
                } finally {
                    if (bmp != null) {
                        bmp.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (mask != null) {
                mask.dispose();
            }
        }
        return result;
    }

    /**
     * Writes each page record to its own file named from the directory and file name of path plus
     * the 1-based list and record numbers, so the first record of the second list goes to
     * name_2_1.aps.
     */
    void saveImages(String path) {
        ApsNodeIo io = new ApsNodeIo();
        for (int i = 0; i < this.pages.size(); i++) {
            for (int j = 0; j < this.pages.get(i).size(); j++) {
                Stream fileStream = File2.open(StringHelper.format("{0}/{1}_{2}_{3}.aps",
                        new Object[]{PathUtils2.getDirectory(path), PathUtils2.getFileName(path),
                                Integer.valueOf(i + 1), Integer.valueOf(j + 1)}),
                        2);
                try {
                    io.write(fileStream, this.pages.get(i).get(j), true);
                } finally {
                    if (fileStream != null) {
                        fileStream.dispose();
                    }
                }
            }
        }
    }

    /**
     * Copies the six coefficients in AffineTransform.getMatrix order (m00, m10, m01, m11, m02,
     * m12); a null transform gives null.
     */
    private static Matrix2 toMatrix(AffineTransform transform) {
        if (transform == null)
            return null;

        double[] matrix = new double[6];
        transform.getMatrix(matrix);
        return new Matrix2((float) matrix[0],
                (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4],
                (float) matrix[5]);
    }

    /**
     * Holds one save level: the transform, the clip shapes added so far, and a stack of clip
     * canvases with root at the bottom. getTop is the canvas that saveState makes the drawing
     * target.
     */
    private class GraphicsState {
        private AffineTransform transform;
        private List<Shape> shapes = new ArrayList<Shape>();
        private Stack<Canvas2> stack = new Stack<Canvas2>();
        private Canvas2 root;

        GraphicsState() {
            this.root = new Canvas2();
            this.stack.push(this.root);
        }

        AffineTransform getTransform() {
            return this.transform;
        }

        List<Shape> getShapes() {
            return this.shapes;
        }

        Canvas2 getRoot() {
            return this.root;
        }

        Canvas2 getTop() {
            return this.stack.peek();
        }

        /**
         * The matrix goes on root only, and an identity transform is stored as no matrix. The
         * stored transform is a copy, so later in-place changes by callers do not alter it.
         */
        void setTransform(AffineTransform value) {
            this.root = (this.stack.size() > 0) ? this.root : new Canvas2();
            this.root.setMatrix(
                    value != null && !value.isIdentity() ? ApsDevice.toMatrix(value) : null);
            this.transform = new AffineTransform(value);
        }

        /**
         * A null shape or one without segments clears root's clip path and drops every nested clip
         * canvas. Otherwise the path is set on the top canvas and replaces its earlier clip. When
         * that canvas already has a layout destination, a new child canvas is pushed first, so the
         * destination keeps its old clip.
         */
        void addShape(Shape shape) {
            boolean emptyShape = shape == null
                    || shape.getPathIterator(new AffineTransform()).isDone();
            if (emptyShape && this.stack.size() == 0) {
                return;
            }
            if (emptyShape && this.stack.size() > 0) {
                Canvas2 gs = this.root;
                gs.setPath((PathNode) null);
                this.stack.clear();
                this.stack.push(gs);
                return;
            }

            Canvas2 gs = (this.stack.size() > 0) ? this.stack.peek() : (this.root = new Canvas2());
            if (gs.getLayout() != null) {
                Canvas2 gsNew = new Canvas2();
                this.stack.peek().addNode((ApsNode) gsNew);
                gs = gsNew;
                this.stack.push(gs);
            }
            gs.setPath(new PathBuilder().toPathNode(shape));
            this.shapes.add(shape);
        }
    }
}
