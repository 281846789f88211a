/*
 * Converts laid-out pages into a tree of drawing nodes. Each page becomes a Page2 whose children
 * are ApsStateNode canvases, and the area callbacks (text runs, leaders, borders, images, foreign
 * objects, transformed elements) add paths, glyphs and images to the canvas on top of nodeStack.
 * addPage creates the output page, pushes its root canvas, lets the base class render the content,
 * then turns the link annotations queued by registerAnnotation into an annotation layer on that
 * page. Incoming coordinates are in millipoints and are divided by 1000 into points.
 * finishRendering must run after the last page: it rebuilds every page with ApsTreeBuilder,
 * reorders the top-level canvases by depth, can clip to the drawing bounds and post-processes
 * named destinations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.c.a.pd.internal.render.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.AnnotationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.AreaIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.CachedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ImageKey;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListAreaIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ResourceProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.TextResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.convert.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BorderSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.css.EnumProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PathCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PathCommandList;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.AbstractFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.fontsources.FontSourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.foreign.ApsForeignObject;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GroupList;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StaticHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.ApsAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.ForeignObjectArea;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.InlineArea;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.LeaderArea;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.NamedRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.SpaceArea;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.TextArea;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.WordArea;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Candidate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Drawing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.TransformData;
import com.belvovio.viewer.internal.c.a.pd.internal.links.Destination;
import com.belvovio.viewer.internal.c.a.pd.internal.links.DestinationKey;
import com.belvovio.viewer.internal.c.a.pd.internal.links.DestinationResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.links.PendingAnnotation;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.render.BaseRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render.CacheEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarker.SvgRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.util.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ColorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthContext;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthType;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.UriHelper;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Two page lists are kept apart: pages holds the layout Candidates added through registerPage and
 * counted by getPageCount, while pageList holds the Page2 output that every drawing call ends up
 * writing into.
 */
public class ApsPageRenderer extends BaseRenderer {
    /**
     * Option key read in the constructor; its value is cast straight to Boolean, so the option
     * must hold a Boolean.
     */
    public static String transparentPageBackgroundKey = "transparent-page-background";
    public static String apsMimeType = "application/X-fop-aps";

    /**
     * Only stored and returned by setScale and getScale in this class.
     */
    protected double scale = 1.0;
    protected int nodeDepth = 0;
    protected int nodeStart = 0;
    /**
     * Layout records added by registerPage and read back by getPage; they are separate from the
     * output pages in pageList.
     */
    protected GenericList<Candidate> pages = new GenericList<Candidate>();
    /**
     * Index into pageList of the page being rendered. pushNode attaches a root canvas to this page
     * when the stack is empty, addPage increments it after each page, and finishRendering treats
     * zero as "no page rendered".
     */
    private int pageIndex = 0;
    protected boolean resetOnEnd = true;
    protected boolean supportsText = true;
    /**
     * Set from the constructor option or from setTransparentPage.
     */
    protected boolean transparentPage = false;

    private boolean rendered;

    /**
     * Path built up by moveTo and lineTo; endPath installs it as the clip of the current canvas
     * and resets it to null, so the next moveTo starts a new path.
     */
    private Path2 currentPath = null;
    /**
     * End point of the last moveTo or lineTo; the next lineTo draws its segment from here.
     */
    private PointF2 currentPoint = PointF2.EMPTY.copy();
    /**
     * Output pages. It is replaced by the caller's list when the constructor receives existing
     * pages, and each entry is replaced by its rebuilt copy in finishRendering.
     */
    private GenericList<Page2> pageList = new GenericList<Page2>();
    /**
     * Cleared when the constructor is given existing pages.
     */
    private boolean createPages = true;
    private Stream sourceStream;
    /**
     * Stack of open canvases, innermost last; getCurrentNode reads the top, so drawing calls need
     * at least one entry, which addPage provides.
     */
    private ObjectList<Object> nodeStack = new ObjectList<Object>();
    /**
     * Names of the open named elements, innermost last; registerNode gives each new node the last
     * name as its id.
     */
    protected ObjectList<String> nodeNames = new ObjectList<String>();

    /**
     * Box of the first page that has a drawing, in points. If no page has one it stays empty, and
     * clipping then falls back to the size of the first page.
     */
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();
    /**
     * When true, finishRendering clips every page to the bounds rectangle with PageClipper.
     */
    private boolean clipToBounds = false;

    /**
     * Stack of open groups. The bottom entry is the root group made for the first page;
     * beginNamedElement pushes, endNamedElement pops, and registerNode counts into the top.
     */
    private ObjectList<Group> groups = new ObjectList<Group>();
    /**
     * Links queued by registerAnnotation while a page renders; addPage turns them into rectangles
     * once that page's content is done, then clears the list.
     */
    private GenericList<PendingAnnotation> annotations = new GenericList<PendingAnnotation>();
    private DestinationResolver destinationResolver = new DestinationResolver();
    /**
     * Set once any page has queued annotations, which turns on the ApsPostProcessor pass in
     * finishRendering.
     */
    private boolean hasNamedDestinations = false;
    /**
     * Root canvas of the first page; detachItems starts each fresh stack from it.
     */
    private ApsStateNode rootState = null;
    private BorderShapeBuilder borderShapes = new BorderShapeBuilder();
    /**
     * Spacing chosen by recordBorder. While it is non-null, drawLine holds back single-pen border
     * lines so that drawRecordedBorders can draw them along the shaped outline;
     * drawRecordedBorders resets it.
     */
    private Spacing spacing = null;
    /**
     * Pens per border side as drawBorderLine receives them: 0 top, 1 right, 2 bottom, 3 left. A
     * null entry means that side gets no shaped border.
     */
    private Pen[][] borderPens = new Pen[4][];
    /**
     * Images drawn with the mask flag set; the map is handed to PageClipper so clipping can tell
     * these images apart.
     */
    private Dictionary3<ApsNode, Boolean> drawnImages = new Dictionary3<ApsNode, Boolean>();

    /**
     * Maps coordinates of the current canvas into one tall space in which pages are stacked
     * vertically. The current canvas's matrix is combined with the matrix of each ApsStateNode
     * ancestor up to the page, then shifted down by the height of all earlier pages, measured from
     * the first page. With three pages of height 842 the shift is 2 × 842 = 1684; on the first
     * page it is zero and skipped. An empty stack yields the identity.
     */
    private Matrix2 currentTransform() {
        if (nodeStack.size() == 0)
            return new Matrix2();

        Matrix2 result = (getCurrentNode().getMatrix() != null) ? getCurrentNode().getMatrix().copy() : new Matrix2();
        for (ApsStateNode node = StaticHelper.as(getCurrentNode().getParent(), ApsStateNode.class); node != null;
                node = StaticHelper.as(node.getParent(), ApsStateNode.class)) {
            if (node.getMatrix() != null) {
                result.multiply(node.getMatrix().copy(), 1);
            }
        }

        float offset = (pageList.size() - 1) * pageList.get_Item(0).getHeight();
        if (offset > 0.0F) {
            result.multiply(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, offset), 1);
        }

        return result;
    }

    @Override
    protected TransformData createBoundsInfo(ObjectList<Object> items) {
        Matrix2 result = new Matrix2();
        for (Object item : items) {
            ApsStateNode node = (ApsStateNode) item;
            if (node.getMatrix() != null)
                result.multiply(node.getMatrix(), 1);
        }

        // translation back to millipoints
        return new TransformData(result.getM11(), result.getM12(), result.getM21(), result.getM22(), result.getDx() * 1000.0F, result.getDy() * 1000.0F);
    }

    /**
     * When existingPages is non-null, output is written into that list instead of a new one. The
     * renderer registers itself on the user agent, and the transparent-page option is copied only
     * when the key is present.
     */
    public ApsPageRenderer(UserAgent userAgent, GenericList<Page2> existingPages, boolean clipBounds) {
        super(userAgent);
        if ((existingPages != null)) {
            this.pageList = existingPages;
            createPages = false;
        }
        clipToBounds = clipBounds;

        userAgent.setRenderer(this);
        if (userAgent.getOptions().containsKey(transparentPageBackgroundKey))
            this.transparentPage = (Boolean) userAgent.getOptions().get_Item(transparentPageBackgroundKey);
    }

    @Override
    public UserAgent getResources() {
        return userAgentRef;
    }

    @Override
    public String getMimeType() {
        return apsMimeType;
    }

    @Override
    public void beginRendering(RenderDevice renderingDevice) {
        renderDevice = renderingDevice;
        FontSourceCollection fontInfo = new FontSourceCollection(userAgentRef.getFactory().getFonts().getDefaults());
        fontInfo.setFont(userAgentRef.getImageSession());
        FontCollection[] fontKeys = { fontInfo };
        userAgentRef.getFactory().getFonts().setFontList(getCurrentNodeKey(), fontKeys);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    @Override
    public void setSourceStream(Stream stream) {
        this.sourceStream = stream;
        super.setSourceStream(stream);
    }

    private void writeApsFile(Page2 record) {
        ApsNodeIo writer = new ApsNodeIo();

        FileStream2 file = new FileStream2("aps_Java#.aps", 2);
        try {
            writer.write(file, record, true);
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    @Override
    public void finishRendering() {
        for (int i = 0; i < pageList.size(); i++) {
            // Each page is copied by visiting it with a fresh ApsTreeBuilder; the copy has its
            // layers reordered and then replaces the original at the same index.
            ApsTreeBuilder pageLayout = new ApsTreeBuilder();
            pageList.get_Item(i).accept(pageLayout);
            processPageLayers(pageLayout.getPage());

            pageList.set_Item(i, pageLayout.getPage());
        }

        // Without recorded bounds, the clip rectangle is the first page's full size starting at
        // the origin.
        if (clipToBounds) {
            PageClipper clipper = new PageClipper(drawnImages);

            Rectangle2 docRect = !bounds.isEmpty() ? bounds : new Rectangle2(0.0F, 0.0F, pageList.get_Item(0).getWidth(), pageList.get_Item(0).getHeight()).copy();

            clipper.clip(pageList, docRect.copy());
        }

        // Named-destination processing runs only when some page queued annotations.
        if (hasNamedDestinations) {
            ApsPostProcessor processor = new ApsPostProcessor();

            for (Page2 page : pageList) {
                page.accept(processor);
            }
        }

        // rendered is set before the check, so isRendered reports true even when the exception
        // below is thrown because addPage never ran.
        rendered = true;
        if (this.pageIndex == 0) {
            throw new LocatedException("No page could be rendered");
        }
    }

    public boolean isRendered() {
        return rendered;
    }

    /**
     * Indicates the current rendering page.
     * 
     * @return int.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Indicates the current rendering page.
     * 
     * @param value
     *            int.
     */
    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    /**
     * The number of pages which have been read so far.
     * 
     * @return int.
     */
    public int getPageCount() {
        // Counts layout records added with registerPage, not output pages in pageList.
        return pages.size();
    }

    /**
     * Clear the pages list.
     */
    public void clearPages() {
        // Also resets pageIndex to zero; the output pages in pageList are left as they are.
        this.pages.clear();
        setPageIndex(0);
    }

    @Override
    public void addPage(Candidate page) {
        if (bounds.isEmpty()) {
            Drawing drawing = page.getDrawing();
            if (drawing != null) {
                Rectangle2 nodeRect = drawing.getNode().getBox().copy();

                // Millipoints to points: a drawing box width of 595000 becomes 595.
                bounds = new Rectangle2(nodeRect.getX() / 1000f, nodeRect.getY() / 1_000f, nodeRect.getWidth() / 1_000f, nodeRect.getHeight() / 1_000f);
            }
        }

        final SizeF2 pageSize = new SizeF2(page.getSize().getWidth() / 1000f, page.getSize().getHeight() / 1000f);

        final Page2 outputPage = new Page2(pageSize.getWidth(), pageSize.getHeight());

        pageList.addItem(outputPage);

        final ApsStateNode currentItem = new ApsStateNode();

        // The root group and rootState come from the first page only, so registerNode finds a
        // group on every later page too.
        if (pageList.size() == 1) {
            Group root = new Group();
            root.setNodeIndex(StaticHelper.box(Integer.valueOf(0)));
            root.setId("root");
            groups.addItem(root);
            rootState = currentItem;
        }

        // With the stack empty, pushNode attaches the new root canvas to pageList at pageIndex, so
        // pageIndex must point at the page just appended.
        nodeStack.clear();
        pushNode(currentItem);

        // The base class renders the page content here; every registerAnnotation call it triggers
        // adds to the annotations list flushed below.
        super.addPage(page);

        ApsStateNode annotationLayer = new ApsStateNode();
        // The layer's text state has kind 9, which ApsTreeBuilder.buildItem skips when numbering
        // canvases and when choosing the canvas that sets depth.
        annotationLayer.setTextState(ValueWrapper.toLength(EnumProperty.of(9, "AUTO")));

        if (this.annotations.size() > 0) {

            hasNamedDestinations = true;
            // The sort puts a rectangle that contains another one before the rectangle inside it,
            // so the inner link is added later.
            this.annotations.sort(new AnnotationComparator());

            for (PendingAnnotation annotation : this.annotations) {
                // Only DestinationKey targets become rectangles; any other target is dropped when
                // the list is cleared below.
                DestinationKey key = StaticHelper.as(annotation.getDestination(), DestinationKey.class);
                if (key != null) {
                    // Each link is a closed rectangle path with a red pen that carries a
                    // Destination2 holding the key name and the same rectangle.
                    Path2 path = new Path2(new Pen(DrColor.RED));
                    path.setDestination(new Destination2(annotation.getRect().copy(), key.getName()));

                    PathFigure2 figure = new PathFigure2();
                    figure.addRectangle(annotation.getRect().copy());
                    figure.setClosed(true);
                    path.addNode((ApsNode) figure);
                    annotationLayer.addNode((ApsNode) path);
                }
            }
            this.annotations.clear();
            // The layer is attached only when at least one link rectangle was added.
            if (annotationLayer.getCount() > 0) {
                outputPage.addNode((ApsNode) annotationLayer);
            }
        }

        pageIndex++;
    }

    /**
     * Add a page record to the list of pages.
     * 
     * @param page
     *            Candidate.
     */
    protected void registerPage(Candidate page) {
        pages.addItem(page);
    }

    // Gets page from the list.
    public Candidate getPage(int pageNumber) {
        if (pageNumber >= 0 && pageNumber < pages.size()) {
            return pages.get_Item(pageNumber);
        }

        throw new LocatedException(
                "Requested page number is out of range: " + IntParser.toStringValue(pageNumber) + "; only " + IntParser.toStringValue(pages.size()) + " " +
                        "page(s) available.");
    }

    /**
     * Rebuilds a page's top-level children in depth order. Each child is tagged with its original
     * position, the children are grouped into a tree by ApsStateNode depth, the page is emptied,
     * and the tree is written back depth-first with each parent before its children. Every
     * top-level child must be an ApsStateNode, since buildChildren casts to it.
     */
    private static void processPageLayers(Page2 page) {
        if (page == null) {
            return;
        }

        GenericList<PositionedNode> nodes = new GenericList<PositionedNode>();

        for (int i = 0; i < page.getCount(); i++) {
            nodes.addItem(new PositionedNode(page.get(i), i));
        }

        GenericList<PositionedNode> items = buildChildren(nodes, 0, 0);
        page.clear();

        writeNodes(items, page);
    }

    /**
     * Collects the run of nodes at exactly the given depth, starting at index i. A deeper node
     * starts a recursive call whose result becomes the children of the last node collected, so the
     * node at i must itself be at that depth. A shallower node ends the run. For depths 0, 1, 1, 0
     * the result is n0 and n3, with n1 and n2 as n0's children.
     */
    private static GenericList<PositionedNode> buildChildren(GenericList<PositionedNode> nodes, int i, int depth) {

        GenericList<PositionedNode> result = new GenericList<PositionedNode>();

        for (int index = i; index < nodes.size(); index++) {
            if (((ApsStateNode) nodes.get_Item(index).getNode()).getDepth() != depth) {
                if (((ApsStateNode) nodes.get_Item(index).getNode()).getDepth() <= depth) {
                    break;
                }
                PositionedNode last = result.get_Item(result.size() - 1);
                last.setChildren(buildChildren(nodes, index, ((ApsStateNode) nodes.get_Item(index).getNode()).getDepth()));
                // The recursive call has already removed its nodes from the list, so the same
                // index now holds the next node not yet placed. If that node is at this depth,
                // stepping back one lets the loop add it; otherwise the run ends here.
                if (index == nodes.size() || ((ApsStateNode) nodes.get_Item(index).getNode()).getDepth() != depth) {
                    break;
                }
                index--;
            } else {
                result.addItem(nodes.get_Item(index));
            }
        }

        // Reorders siblings by text-state value, with the original position breaking ties.
        result.sort(new PositionedNodeComparator());

        // Removing this call's own run, which is contiguous from i once the children are gone,
        // leaves the caller's index on the first node not yet placed.
        nodes.removeRange(i, result.size());

        return result;
    }

    /**
     * Writes the tree back depth-first. An ApsStateNode with no children of its own is left off
     * the page, but its tree children are still written.
     */
    private static void writeNodes(GenericList<PositionedNode> items, Page2 page) {
        for (PositionedNode node : items) {
            ApsStateNode canvas = (ApsStateNode) node.getNode();
            if (canvas == null || canvas.getCount() != 0) {
                page.addNode(node.getNode());
            }
            if (node.getChildren().size() != 0) {
                writeNodes(node.getChildren(), page);
            }
        }
    }

    @Override
    protected void startLayer() {
        pushNode(new ApsStateNode());
    }

    @Override
    protected void endLayer() {
        popNode();
    }

    @Override
    protected void applyMatrix(AffineMatrix matrix) {
        getCurrentNode().getMatrix().multiply(MatrixConverter.toDrawingMatrix(matrix));
    }

    /**
     * Inverse of the scaling in createBoundsInfo: the translation elements are divided by 1000, so
     * 72000 millipoints become 72 points. A null argument throws.
     */
    public static AffineMatrix toMatrix(TransformData matrix) {
        if (null == matrix) throw new NullReferenceException2("Matrix must not be null");

        final double[] elements = matrix.toArray();
        return new AffineMatrix(
                (float) elements[0],
                (float) elements[1],
                (float) elements[2],
                (float) elements[3],
                (float) elements[4] / 1_000,
                (float) elements[5] / 1_000);
    }

    @Override
    protected void beginTransform(TransformData matrix, Rectangle2 clip) {
        startLayer();

        if (!clip.isEmpty()) {
            clipRect(clip.getX() / 1_000, clip.getY() / 1_000, clip.getWidth() / 1_000, clip.getHeight() / 1_000);
        }

        getCurrentNode().getMatrix().multiply(MatrixConverter.toDrawingMatrix(toMatrix(matrix)));
    }

    @Override
    protected void endTransform() {
        endLayer();
    }

    @Override
    protected ObjectList<Object> detachItems() {
        ObjectList<Object> result = nodeStack;
        nodeStack = new ObjectList<Object>();

        nodeStack.addItem(rootState);

        return result;
    }

    @Override
    protected void attachItems(ObjectList<Object> items) {
        nodeStack = items;
    }

    @Override
    protected void updateColor(Color2 color, boolean fill) {
        if (fill) {
            getCurrentNode().setFill(color.copy());
        } else {
            getCurrentNode().setStroke(color.copy());
        }
    }

    @Override
    protected void endPath() {
        if (currentPath == null) {
            throw new InvalidOperationException2("No current path available!");
        }

        getCurrentNode().setClip(currentPath);

        currentPath = null;
    }

    @Override
    protected void closeFigure() {
        if (currentPath.getCount() != 0) {
            if (((PathFigure2) currentPath.get(currentPath.getCount() - 1)).getCount() != 0)
                ((PathFigure2) currentPath.get(currentPath.getCount() - 1)).setClosed(true);
        }
    }

    @Override
    protected void moveTo(float x, float y) {
        if (currentPath == null) {
            currentPath = new Path2();
            registerNode(currentPath);
        }
        currentPoint = new PointF2(x, y);

        if (currentPath.getCount() != 0) {
            if (((PathFigure2) currentPath.get(currentPath.getCount() - 1)).getCount() != 0) {
                PathFigure2 figure = new PathFigure2();
                registerNode(figure);
                currentPath.addNode((ApsNode) figure);
            }
        }
    }

    @Override
    protected void lineTo(float x, float y) {
        if (currentPath == null) {
            currentPath = new Path2();
            registerNode(currentPath);
        }

        // The old point is copied before currentPoint is overwritten, because it is the start of
        // the new segment.
        final PointF2 currentPt = currentPoint.copy();

        currentPoint = new PointF2(x, y);
        // A path with no figures gets its first figure here, holding a two-point segment.
        if (currentPath.getCount() == 0) {
            registerNode(new PathFigure2());
            currentPath.addNode((ApsNode) new PathFigure2());
            PolyLineSegment2 segment = new PolyLineSegment2(currentPt.copy(), currentPoint.copy());
            registerNode(segment);
            ((PathFigure2) currentPath.get(currentPath.getCount() - 1)).addSegments(segment);
        } else {
            PathFigure2 figure = (PathFigure2) currentPath.get(currentPath.getCount() - 1);
            // An empty figure, left by moveTo, gets a new two-point segment.
            if (figure.getCount() == 0) {
                PolyLineSegment2 segment = new PolyLineSegment2(currentPt.copy(), currentPoint.copy());
                registerNode(segment);
                figure.addSegments(segment);
            } else {
                // Otherwise the point is appended to the last segment, which must be a
                // PolyLineSegment2.
                StaticHelper.as(figure.get(figure.getCount() - 1), PolyLineSegment2.class).getPoints().add(currentPoint.copy());
            }
        }
    }

    @Override
    protected void clipRect(float x, float y, float width, float height) {
        final PathFigure2 rectFigure = new PathFigure2();
        registerNode(rectFigure);

        Path2 path = new Path2();
        registerNode(path);
        rectFigure.addRectangle(new Rectangle2(x, y, width, height));
        rectFigure.setClosed(true);
        path.addNode((ApsNode) rectFigure);
        getCurrentNode().setClip(path);
    }

    @Override
    protected void drawBorders(float x, float y, float width, float height, BorderSide top, BorderSide right, BorderSide bottom, BorderSide left) {
        if (getCurrentNode() != null) {
            drawBorders(
                    x, y, width, height, top, right, bottom, left, Color2.notEquals(getCurrentNode().getFill(), Color2.EMPTY) ? new SolidBrush2(ColorConverter.toDrawingColor(getCurrentNode().getFill().copy())) : null
            );
        }
    }

    @Override
    protected void drawBorders(float x, float y, float width, float height, BorderSide top, BorderSide right, BorderSide bottom, BorderSide left, Brush2 backBrush) {

        if (getCurrentNode() != null) {
            // All four sides must be non-null and carry spacing for the shaped outline; a single
            // missing side falls back to the rectangle.
            if (!(top != null && top.spacing != null && right != null && right.spacing != null && bottom != null && bottom.spacing != null && left != null && left.spacing != null)) {
                Path2 rectFigure = new Path2();
                registerNode(rectFigure);
                if (Color2.notEquals(getCurrentNode().getStroke(), Color2.EMPTY))
                    rectFigure.setPen(new Pen(ColorConverter.toDrawingColor(getCurrentNode().getStroke().copy())));
                if (backBrush != null)
                    rectFigure.setBrush(backBrush);

                PathFigure2 figure = new PathFigure2();
                registerNode(figure);

                figure.addRectangle(new Rectangle2(x, y, width, height));
                figure.setClosed(true);
                rectFigure.addNode((ApsNode) figure);
                rectFigure.setFillMode(0);
                getCurrentNode().addNode((ApsNode) rectFigure);
            }

            else {
                // Shaped outline: the segments are appended in the order top, right, bottom, left.
                // Each side starts at the point where the previous one ended (top end is right
                // start, right corner is bottom start, bottom point is left start, left ends at
                // top start), so the figure forms one continuous closed loop.
                Path2 rectFigure = new Path2();

                if (Color2.notEquals(getCurrentNode().getStroke(), Color2.EMPTY))
                    rectFigure.setPen(new Pen(ColorConverter.toDrawingColor(getCurrentNode().getStroke().copy())));
                if (backBrush != null) rectFigure.setBrush(backBrush);

                final Rectangle2 rect = new Rectangle2(x, y, width, height);
                PathFigure2 figure = new PathFigure2();

                PathFigure2 figTop = borderShapes.buildTop(rect.copy(), new PointF2(top.spacing.startX, top.spacing.startY), new PointF2(top.spacing.endX, top.spacing.endY));

                for (int i = 0; i < figTop.getCount(); i++) {
                    figure.addSegments(figTop.get(i));
                }

                PathFigure2 figRight = borderShapes.buildRight(rect.copy(), new PointF2(right.spacing.endX, right.spacing.endY), new PointF2(right.spacing.cornerX, right.spacing.cornerY));

                for (int i = 0; i < figRight.getCount(); i++) {
                    figure.addSegments(figRight.get(i));
                }

                PathFigure2 figBottom = borderShapes.buildBottom(rect.copy(), new PointF2(bottom.spacing.cornerX, bottom.spacing.cornerY), new PointF2(bottom.spacing.pointX, bottom.spacing.pointY));

                for (int i = 0; i < figBottom.getCount(); i++) {
                    figure.addSegments(figBottom.get(i));
                }

                PathFigure2 figLeft = borderShapes.buildLeft(rect.copy(), new PointF2(left.spacing.pointX, left.spacing.pointY), new PointF2(left.spacing.startX, left.spacing.startY));

                for (int i = 0; i < figLeft.getCount(); i++) {
                    figure.addSegments(figLeft.get(i));
                }

                figure.setClosed(true);

                rectFigure.addNode((ApsNode) figure);

                rectFigure.setFillMode(1);

                getCurrentNode().addNode((ApsNode) rectFigure);
            }
        }
    }

    protected void applyDashPattern(double[][] pattern, int[] phase) {
    }

    @Override
    protected void recordBorder(BorderSide top, BorderSide right, BorderSide bottom, BorderSide left) {
        if (top != null && top.spacing != null) {
            spacing = top.spacing;
        } else if (right != null && right.spacing != null) {
            spacing = right.spacing;
        } else if (bottom != null && bottom.spacing != null) {
            spacing = bottom.spacing;
        } else if (left != null && left.spacing != null) {
            spacing = left.spacing;
        }
    }

    // clips the border path to the given polygon
    private static void addPolyline(Path2 path, PointF2[] points) {
        final Path2 p = new Path2();
        PathFigure2 figure = new PathFigure2();

        figure.addPolyLine(points);
        // Closing the figure joins the last point back to the first, so three points give a
        // triangle.
        figure.setClosed(true);
        p.addNode((ApsNode) figure);
        path.setClip(p);
    }

    @Override
    protected void drawRecordedBorders(Rectangle2 inner) {
        Rectangle2 outer = inner.copy();
        if (spacing != null) {
            // Each side moves inner inward and outer outward by half its pen width. A top pen of
            // width 4 gives half = 2: inner.y increases by 2 and its height shrinks by 2, while
            // outer.y decreases by 2 and its height grows by 2.
            if (borderPens[0] != null) {
                float half = borderPens[0][0].getWidth() / 2.0F;
                inner.setY(inner.getY() + half);
                inner.setHeight(inner.getHeight() - half);
                outer.setY(outer.getY() - half);
                outer.setHeight(outer.getHeight() + half);
            }
            if (borderPens[1] != null) {
                float half = borderPens[1][0].getWidth() / 2.0F;
                inner.setWidth(inner.getWidth() - half);
                outer.setWidth(outer.getWidth() + half);
            }
            if (borderPens[2] != null) {
                float half = borderPens[2][0].getWidth() / 2.0F;
                inner.setHeight(inner.getHeight() - half);
                outer.setHeight(outer.getHeight() + half);
            }
            if (borderPens[3] != null) {
                float half = borderPens[3][0].getWidth() / 2.0F;
                inner.setX(inner.getX() + half);
                inner.setWidth(inner.getWidth() - half);
                outer.setX(outer.getX() - half);
                outer.setWidth(outer.getWidth() + half);
            }
            // Two points on the inner rectangle's horizontal center line, inset by half its
            // height. With inner x=0, y=0, width 100, height 20 they are (10,10) and (90,10); the
            // side wedges meet at these points.
            PointF2 innerStart = new PointF2(inner.getX() + inner.getHeight() / 2.0F, inner.getY() + inner.getHeight() / 2.0F);
            PointF2 innerEnd = new PointF2(inner.getRight() - inner.getHeight() / 2.0F, inner.getY() + inner.getHeight() / 2.0F);
            if (borderPens[0] != null) {
                Path2 path = new Path2(borderPens[0][0]);
                path.addNode((ApsNode) borderShapes.buildTop(inner.copy(), new PointF2(spacing.startX, spacing.startY), new PointF2(spacing.endX, spacing.endY)));
                // The top side is clipped to the quadrilateral formed by innerStart, the outer top
                // corners and innerEnd.
                addPolyline(path, new PointF2[]{innerStart, new PointF2(outer.getLeft(), outer.getTop()), new PointF2(outer.getRight(), outer.getTop()), innerEnd});
                getCurrentNode().addNode((ApsNode) path);
            }
            if (borderPens[1] != null) {
                Path2 path = new Path2(borderPens[1][0]);
                path.addNode((ApsNode) borderShapes.buildRight(inner.copy(), new PointF2(spacing.endX, spacing.endY), new PointF2(spacing.cornerX, spacing.cornerY)));
                // The right side is clipped to the triangle innerEnd, outer top-right, outer
                // bottom-right; the left side below mirrors it.
                addPolyline(path, new PointF2[]{innerEnd, new PointF2(outer.getRight(), outer.getTop()), new PointF2(outer.getRight(), outer.getBottom())});
                getCurrentNode().addNode((ApsNode) path);
            }
            if (borderPens[2] != null) {
                Path2 path = new Path2(borderPens[2][0]);
                path.addNode((ApsNode) borderShapes.buildBottom(inner.copy(), new PointF2(spacing.cornerX, spacing.cornerY), new PointF2(spacing.pointX, spacing.pointY)));
                addPolyline(path, new PointF2[]{innerEnd, new PointF2(outer.getRight(), outer.getBottom()), new PointF2(outer.getLeft(), outer.getBottom()), innerStart});
                getCurrentNode().addNode((ApsNode) path);
            }
            if (borderPens[3] != null) {
                Path2 path = new Path2(borderPens[3][0]);
                path.addNode((ApsNode) borderShapes.buildLeft(inner.copy(), new PointF2(spacing.pointX, spacing.pointY), new PointF2(spacing.startX, spacing.startY)));
                addPolyline(path, new PointF2[]{innerStart, new PointF2(outer.getLeft(), outer.getBottom()), new PointF2(outer.getLeft(), outer.getTop())});
                getCurrentNode().addNode((ApsNode) path);
            }
            // Both are reset so the next box starts without leftover pens or spacing.
            borderPens = new Pen[4][];
            spacing = null;
        }
    }

    @Override
    protected void drawBorderLine(float x1, float y1, float x2, float y2, boolean horizontal, boolean startOrBefore, int style, Color2 color, int side) {
        Pen[] pens = drawLine(Rectangle2.fromLTRB(x1, y1, x2, y2).copy(), horizontal, startOrBefore, style, color.copy());
        if (spacing != null && pens.length > 0) {
            borderPens[side] = pens;
        }
    }

    /**
     * Style 2 is passed through as the dash cap; every other style gives 0.
     */
    public static int toDashCap(int style) {
        switch (style) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * A path holds a single pen, so each call replaces the pen set by any earlier call on the same
     * path. Every line becomes its own figure.
     */
    private void addLine(Path2 path, Pen pen, PointF2 p1, PointF2 p2) {
        path.setPen(pen);
        PathFigure2 figure = new PathFigure2();
        registerNode(figure);
        figure.addLine(p1.copy(), p2.copy());
        path.addNode((ApsNode) figure);
    }

    /**
     * Builds a pen with the same start and end cap. The dash pattern, and a dash cap derived from
     * the cap, are set only when a pattern is given.
     */
    private static Pen createPen(Color2 color, float width, int cap, int join, float miterLimit, float[] dashPattern) {
        Pen pen = new Pen(ColorConverter.toDrawingColor(color.copy()));
        pen.setWidth(width);
        pen.setStartCap(cap);
        pen.setEndCap(cap);
        pen.setLineJoin(join);
        pen.setMiterLimit(miterLimit);
        if (dashPattern != null) {
            pen.setDashPattern(dashPattern);
            pen.setDashCap(toDashCap(cap));
        }
        return pen;
    }

    /**
     * Draws a border line across the rectangle, centered on its thickness: height for horizontal
     * lines, width for vertical ones. Single-pen styles return their pen, and while spacing is
     * recorded they draw nothing so that drawRecordedBorders can draw the side later. Styles drawn
     * with two or three lines draw at once and return an empty array. A negative width or height
     * draws nothing and returns an empty array.
     */
    public Pen[] drawLine(Rectangle2 rect, boolean horizontal, boolean startOrBefore, int style, Color2 color) {
        float left = rect.getX();
        float top = rect.getY();
        float right = left + rect.getWidth();
        float bottom = top + rect.getHeight();
        float width = rect.getWidth();
        float height = rect.getHeight();
        Pen[] pens = new Pen[0];
        if (!(width < 0.0F) && !(height < 0.0F)) {
            Path2 path = new Path2();
            registerNode(path);
            switch (style) {
                case 31: {
                    if (horizontal) {
                        int count = StaticHelper.toInt32(width / MathHelper.abs(2.0F * height), 13);
                        if (count % 2 == 0) {
                            count++;
                        }
                        float segment = width / count;
                        float center = top + height / 2.0F;
                        // Pen width equals the line thickness, with dash pattern {3, 2} and cap 0.
                        pens = new Pen[]{createPen(color.copy(), height, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                        if (spacing == null) {
                            addLine(path, pens[0], new PointF2(left, center), new PointF2(right, center));
                        }
                        break;
                    }
                    int count = StaticHelper.toInt32(height / MathHelper.abs(2.0F * width), 13);
                    if (count % 2 == 0) {
                        count++;
                    }
                    float segment = height / count;
                    float center = left + width / 2.0F;
                    pens = new Pen[]{createPen(color.copy(), width, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                    if (spacing == null) {
                        addLine(path, pens[0], new PointF2(center, top), new PointF2(center, bottom));
                    }
                    break;
                }
                case 36: {
                    if (horizontal) {
                        int count = StaticHelper.toInt32(width / MathHelper.abs(2.0F * height), 13);
                        if (count % 2 == 0) {
                            count++;
                        }
                        float segment = width / count;
                        float center = top + height / 2.0F;
                        // Dash pattern {0, 2} with cap 2; toDashCap keeps 2 as the dash cap.
                        pens = new Pen[]{createPen(color.copy(), height, 2, 0, 10.0F, new float[]{0.0F, 2.0F})};
                        if (spacing == null) {
                            addLine(path, pens[0], new PointF2(left, center), new PointF2(right, center));
                        }
                        break;
                    }
                    int count = StaticHelper.toInt32(height / MathHelper.abs(2.0F * width), 13);
                    if (count % 2 == 0) {
                        count++;
                    }
                    float segment = height / count;
                    float center = left + width / 2.0F;
                    pens = new Pen[]{createPen(color.copy(), width, 2, 0, 10.0F, new float[]{0.0F, 2.0F})};
                    if (spacing == null) {
                        addLine(path, pens[0], new PointF2(center, top), new PointF2(center, bottom));
                    }
                    break;
                }
                case 37: {
                    if (horizontal) {
                        // Two lines, each a third of the thickness, centered in the outer thirds.
                        // With height 6 the third is 2 and the lines sit at top+1 and top+5,
                        // covering 0–2 and 4–6 with a gap in the middle.
                        float third = height / 3.0F;
                        float first = top + third / 2.0F;
                        float second = first + third + third;
                        Pen[] doublePens = {createPen(color.copy(), third, 1, 0, 10.0F, null)};
                        addLine(path, doublePens[0], new PointF2(left, first), new PointF2(right, first));
                        addLine(path, doublePens[0], new PointF2(left, second), new PointF2(right, second));
                        break;
                    }
                    float third = width / 3.0F;
                    float first = left + third / 2.0F;
                    float second = first + third + third;
                    Pen[] doublePens = {createPen(color.copy(), third, 1, 0, 10.0F, null)};
                    addLine(path, doublePens[0], new PointF2(first, top), new PointF2(first, bottom));
                    addLine(path, doublePens[0], new PointF2(second, top), new PointF2(second, bottom));
                    break;
                }
                case 55:
                case 119: {
                    // Three lines of a third each fill the band: with height 3 they sit at
                    // top+0.5, 1.5 and 2.5. Style 55 puts the color darkened by 0.4 on the first
                    // line and lightened by 0.4 on the last; style 119 flips the sign, so the
                    // order is reversed.
                    float shade = style == 55 ? 0.4F : -0.4F;
                    if (horizontal) {
                        Color2 darker = ColorHelper.adjustBrightness(color.copy(), -shade).copy();
                        Color2 lighter = ColorHelper.adjustBrightness(color.copy(), shade).copy();
                        float third = height / 3.0F;
                        float first = top + third / 2.0F;
                        Pen[] shadedPens = {createPen(darker.copy(), third, 1, 0, 10.0F, null), createPen(color.copy(), third, 1, 0, 10.0F, null),
                                createPen(lighter.copy(), third, 1, 0, 10.0F, null)};
                        addLine(path, shadedPens[0], new PointF2(left, first), new PointF2(right, first));
                        addLine(path, shadedPens[1], new PointF2(left, first + third), new PointF2(right, first + third));
                        addLine(path, shadedPens[2], new PointF2(left, first + third + third), new PointF2(right, first + third + third));
                        break;
                    }
                    Color2 darker = ColorHelper.adjustBrightness(color.copy(), -shade).copy();
                    Color2 lighter = ColorHelper.adjustBrightness(color.copy(), shade).copy();
                    float third = width / 3.0F;
                    float first = left + third / 2.0F;
                    Pen[] shadedPens = {createPen(darker.copy(), third, 1, 0, 10.0F, null), createPen(color.copy(), third, 1, 0, 10.0F, null),
                            createPen(lighter.copy(), third, 1, 0, 10.0F, null)};
                    addLine(path, shadedPens[0], new PointF2(first, top), new PointF2(first, bottom));
                    addLine(path, shadedPens[1], new PointF2(first + third, top), new PointF2(first + third, bottom));
                    addLine(path, shadedPens[2], new PointF2(first + third + third, top), new PointF2(first + third + third, bottom));
                    break;
                }
                // Style 57 adds nothing and returns an empty array.
                case 57:
                    break;
                case 67:
                case 101: {
                    // The brightness shift depends on both the style and the side. Style 101 with
                    // startOrBefore true gives +0.4 and with it false gives -0.4; style 67 uses
                    // the opposite signs.
                    float shade = style == 101 ? 0.4F : -0.4F;
                    if (horizontal) {
                        // Overwrites the color argument in place with the shifted color before the
                        // pen is made.
                        ColorHelper.adjustBrightness(color.copy(), (startOrBefore ? 1 : -1) * shade).copyTo(color);
                        float center = top + height / 2.0F;
                        pens = new Pen[]{createPen(color.copy(), height, 1, 0, 10.0F, null)};
                        if (spacing == null) {
                            addLine(path, pens[0], new PointF2(left, center), new PointF2(right, center));
                        }
                        break;
                    }
                    ColorHelper.adjustBrightness(color.copy(), (startOrBefore ? 1 : -1) * shade).copyTo(color);
                    float center = left + width / 2.0F;
                    pens = new Pen[]{createPen(color.copy(), width, 1, 0, 10.0F, null)};
                    if (spacing == null) {
                        addLine(path, pens[0], new PointF2(center, top), new PointF2(center, bottom));
                    }
                    break;
                }
                // Any other style is one solid line as thick as the rectangle. A horizontal
                // rectangle at y=10 with height 2 gives a line at y=11 with pen width 2.
                default: {
                    if (horizontal) {
                        float center = top + height / 2.0F;
                        pens = new Pen[]{createPen(color.copy(), height, 1, 0, 10.0F, null)};
                        if (spacing == null) {
                            addLine(path, pens[0], new PointF2(left, center), new PointF2(right, center));
                        }
                        break;
                    }
                    float center = left + width / 2.0F;
                    pens = new Pen[]{createPen(color.copy(), width, 1, 0, 10.0F, null)};
                    if (spacing == null) {
                        addLine(path, pens[0], new PointF2(center, top), new PointF2(center, bottom));
                    }
                    break;
                }
            }
            // The path is added even when no line was drawn into it.
            getCurrentNode().addNode((ApsNode) path);
            return pens;
        }
        return pens;
    }

    @Override
    protected void renderText(TextArea area) {
        int savedX = currentX;
        if (isVisible(area)) {
            renderInlineArea((InlineArea) area);
            int x = currentX + area.getStartOffset();
            // Line position plus the area's offset plus its baseline offset gives the baseline in
            // millipoints.
            int y = currentY.getValue() + area.getOffset() + area.getBaselineOffset();
            FontMetrics font = getFont((BorderRef) area);
            // The glyphs are placed on their own layer translated to the baseline start, so the
            // run positions inside are relative, starting at 0.
            startLayer();
            Matrix2 matrix = new Matrix2();
            matrix.translate(x / 1000.0F, y / 1000.0F);
            renderTextRuns(area, matrix, font);
            endLayer();
            renderTextDecoration((AbstractFont) renderDevice.getFontMap().get(font.getFontKey()), area.getIntProperty(DestinationEvents.FONT_SIZE), area,
                    y, x);
            registerAnnotation(area, getTransformedRect(new Rectangle2(currentX / 1000.0F, currentY.getValue() / 1000.0F, area.getWidth() / 1000.0F, area.getHeight() / 1000.0F)));
        }
        currentX = savedX + area.getAllocatedWidth();
    }

    /**
     * Walks up from the area to the first non-zero visibility value; that value alone decides, and
     * 57 means hidden. If every level holds 0 the area is visible. For example, an area with 0
     * whose parent holds 57 is hidden.
     */
    private static boolean isVisible(BorderRef area) {
        do {
            if (area.getVisibility() != 0) {
                return area.getVisibility() != 57;
            }
            area = area.getParentArea();
        } while (area != null);
        return true;
    }

    // gives the node the name of the innermost named element and counts it in the current group
    protected void registerNode(ApsNode node) {
        if (groups.size() == 0) {
            return;
        }
        Group group = StaticHelper.as(groups.getLast(), Group.class);
        if (group != null) {
            group.setNodeIndex(StaticHelper.box(Integer.valueOf(StaticHelper.cast(group.getNodeIndex(), int.class).intValue() + 1)));
            if (nodeNames.size() > 0) {
                node.setId(nodeNames.getLast());
            }
        }
    }

    protected void drawGlyphs(DrFont font, Color2 color, PointF2 origin, String text, Matrix2 matrix) {
        // The node is added to the current canvas first and then registered, which names it and
        // counts it in the open group; the measured text height is passed along with the glyphs.
        GlyphsNode glyphs = new GlyphsNode(font, ColorConverter.toDrawingColor(color.copy()), ColorConverter.toDrawingColor(color.copy()), origin.copy(), text,
                font.measureText(text).getHeight(), 0.0F);
        glyphs.setMatrix(matrix);
        getCurrentNode().addNode(glyphs);
        registerNode(glyphs);
    }

    /**
     * Lays out the words and spaces of a text area from left to right. position tracks the pen in
     * points from the start of the area. Words are drawn whole, or one glyph at a time when letter
     * spacing or the font-variant case needs it. After each word the position advances by the
     * measured width plus extra, which is the width that adjustments and spacing add beyond the
     * plain measurement.
     */
    public void renderTextRuns(TextArea area, Matrix2 matrix, FontMetrics metrics) {
        Color2 color = StaticHelper.cast(area.getProperty(DestinationEvents.COLOR), Color2.class).copy();
        DrFont font = metrics.getDrawingFont();
        Decimal position = StaticHelper.toDecimal(0, 9).copy();
        AreaIterator iterator = new ListAreaIterator<>(area.getChildAreas());
        while (iterator.hasNext()) {
            InlineArea child = (InlineArea) iterator.next();
            if (StaticHelper.is(child, WordArea.class)) {
                WordArea word = (WordArea) child;
                String text = word.getWord();
                int[] adjustments = word.getLetterAdjustments();
                float extra = 0.0F;
                // extra is worked out only when there are letter adjustments or non-zero letter or
                // word spacing. Example: "abc" measuring 15 points with letter spacing 500 gets
                // offsets totalling 16 points (500 on the first two letters), so extra = 16 - 15 -
                // 1 = 0 before the letter-spacing branch adds its part.
                if (adjustments != null || area.getTextLetterSpaceAdjust() != 0 || area.getTextWordSpaceAdjust() != 0) {
                    int[] offsets = getGlyphOffsets(text, metrics, area, adjustments);
                    float total = 0.0F;
                    for (int i = 0; i < offsets.length; i++) {
                        total += offsets[i] / 1000.0F;
                    }
                    // letter spacing is left out here; the letter-spacing branch below adds it
                    extra = total - font.measureText(text).getWidth() - area.getTextLetterSpaceAdjust() * (text.length() - 1) / 1000.0F;
                }
                // Variant 131 draws lowercase letters through a scaled copy of the matrix. The
                // origin is divided by the horizontal scale so the glyph lands at x after scaling.
                if (metrics.getFontVariant() == 131) {
                    // lowercase letters are drawn as scaled uppercase glyphs
                    float capHeight = font.getMetrics().toPoints(font.getMetrics().getCapHeight(), font.getSize());
                    float xHeight = font.getMetrics().toPoints(font.getMetrics().getXHeight(), font.getSize());
                    double x = StaticHelper.toDouble(position, 15);
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        float charWidth = metrics.getCharWidth(ch);
                        if (Char.isLower(ch)) {
                            char upper = Char.toUpper(ch);
                            float upperWidth = metrics.getCharWidth(upper);
                            Matrix2 scaled = matrix.copy();
                            scaled.scale(charWidth / upperWidth, xHeight / capHeight);
                            // With charWidth 400 and upperWidth 500 the horizontal scale is 0.8.
                            // At x = 10 the origin becomes 1.25 × 10 = 12.5, which the 0.8 scale
                            // brings back to 10. The value is first converted to an integer number
                            // of thousandths.
                            double scaledX = StaticHelper.toInt32(upperWidth / charWidth * (x * 1000.0), 14) / 1000.0;
                            drawGlyphs(font, color.copy(), new PointF2((float) scaledX, 0.0F), StringHelper.newString(upper, 1), scaled);
                        } else {
                            drawGlyphs(font, color.copy(), new PointF2((float) x, 0.0F), StringHelper.newString(ch, 1), matrix);
                        }
                        x += (double) (charWidth / 1000.0F);
                    }
                } else if (area.getTextLetterSpaceAdjust() != 0) {
                    double x = StaticHelper.toDouble(position, 15);
                    extra += area.getTextLetterSpaceAdjust() * text.length() / 1000.0F;
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        float charWidth = metrics.getCharWidth(ch);
                        drawGlyphs(font, color.copy(), new PointF2((float) x, 0.0F), StringHelper.newString(ch, 1), matrix);
                        x += (double) ((charWidth + area.getTextLetterSpaceAdjust()) / 1000.0F);
                    }
                } else {
                    drawGlyphs(font, color.copy(), new PointF2(StaticHelper.toFloat(position, 15), 0.0F), text, matrix);
                }
                // The advance is converted to an integer number of thousandths of a point before
                // it is added, so widths are kept at that precision.
                Decimal.add(position,
                        StaticHelper.toDecimal(Float.valueOf(StaticHelper.toInt32(Float.valueOf((font.measureText(text).getWidth() + extra) * 1000.0F), 13) / 1000.0F), 13))
                        .copyTo(position);
                continue;
            }
            // Words and spaces are the only children accepted; anything else throws.
            if (!StaticHelper.is(child, SpaceArea.class)) {
                throw new InvalidOperationException2("Unsupported child element: " + child);
            }
            SpaceArea space = (SpaceArea) child;
            char ch = space.getSpace().charAt(0);
            // An adjustable space moves by its glyph width plus word and letter spacing. With
            // width 250, word spacing 1000 and letter spacing 500 it moves 1.75 points; a fixed
            // space moves only 0.25.
            int adjust = space.isAdjustable() ? area.getTextWordSpaceAdjust() + area.getTextLetterSpaceAdjust() : 0;
            Decimal.add(position, StaticHelper.toDecimal(Float.valueOf((metrics.getCharWidth(ch) + adjust) / 1000.0F), 13)).copyTo(position);
        }
    }

    /**
     * Gives each character's advance in font units: the width of the mapped character, plus the
     * letter adjustment stored at the next index, plus letter spacing, plus word spacing on
     * spaces. The last character gets neither the adjustment nor letter spacing; for "ab" with
     * spacing 500, 'a' gets width+500 and 'b' only its width.
     */
    private static int[] getGlyphOffsets(String text, FontMetrics metrics, TextArea area, int[] adjustments) {
        int length = text.length();
        int[] offsets = new int[length];
        for (int i = 0; i < length; i++) {
            char ch = metrics.mapChar(text.charAt(i));
            int wordSpace;
            if (CharHelper.isSpace(ch)) {
                wordSpace = area.getTextWordSpaceAdjust();
            } else {
                wordSpace = 0;
            }
            offsets[i] = metrics.getWidth((int) ch) + (adjustments != null && i < length - 1 ? adjustments[i + 1] : 0)
                    + (i < length - 1 ? area.getTextLetterSpaceAdjust() : 0) + wordSpace;
        }
        return offsets;
    }

    @Override
    protected void renderLeader(LeaderArea leader) {
        renderInlineArea((InlineArea) leader);

        float height = leader.getRuleThickness() / 1000f;
        float x = (currentX + leader.getStartOffset()) / 1000f;
        float y = (currentY.getValue() + leader.getOffset() + height / 2.0f) / 1_000f;
        float l = (currentX + leader.getStartOffset() + leader.getWidth()) / 1_000f;
        Color2 color = StaticHelper.cast(leader.getProperty(DestinationEvents.COLOR), Color2.class).copy();
        PointF2 p1 = new PointF2(x, y);
        PointF2 p2 = new PointF2(l, y);

        Path2 path = new Path2();
        addLine(path, createPen(color.copy(), height, 1, 0, 10.0F, null), p1.copy(), p2.copy());
        getCurrentNode().addNode((ApsNode) path);
        super.renderLeader(leader);
    }

    @Override
    public void renderRegion(NamedRegion region, Rectangle2 rect) {
        Rectangle2 regionRect = new Rectangle2((currentX + rect.getX()) / 1000f, (currentY.getValue() + rect.getY()) / 1000f, rect.getWidth() / 1000f,
                rect.getHeight() / 1_000f);
        Rectangle2 r = getTransformedRect(regionRect.copy()).copy();

        String tag = this.getTagName(region);
        if (tag.length() > 0) {
            beginNamedElement(tag, regionRect.copy());
        }
        try {
            renderImage(region.getUri(), rect.copy(), false, 0.0F);
            registerAnnotation((BorderRef) region, r.copy());
        } finally {
            if (tag.length() > 0) {
                endNamedElement();
            }
        }
    }

    @Override
    protected void drawImage(String uri, Rectangle2 bounds, ImageAttributes imageAttributes, boolean mask, float opacity) {
        final String newUri = UriHelper.normalizeName(uri);

        boolean isSvg = StringHelper.endsWith(newUri, ".svg");

        ResourceProvider options = getResources().getResourceProvider();

        if (isSvg) {

            TextResourceLoader loader = getResources().getFactory().getLoader();
            if (loader == null) {
                return;
            }

            String svgString = loader.readText(newUri, options);

            SvgRenderer render = new SvgRenderer(getResources().getStream().getBaseUri());
            // The bounds object passed in is moved in place by the current position before it is
            // handed to the SVG renderer.
            bounds.setX(bounds.getX() + currentX);
            bounds.setY(bounds.getY() + currentY.getValue());

            Canvas2 svgCanvas = render.render(svgString, bounds.copy(), opacity);
            getCurrentNode().addNode((ApsNode) svgCanvas);
            registerNode(svgCanvas);

            return;
        }

        final ImageCache cache = getResources().getFactory().getImageCache();
        try {
            CachedImage cachedImage = cache.loadImage(newUri, options);
            if (cachedImage == null)
                return;

            ImageReader2 imageHandler = cache.getImage(cachedImage, options);
            startLayer();
            // The vertical offset is added only when it is non-zero and the image starts above its
            // line (negative y).
            if (verticalOffset != 0 && bounds.getY() < 0.0F)
                bounds.setY(bounds.getY() + verticalOffset);
            Image2 pdfImage = new Image2(new PointF2((currentX + bounds.getX()) / 1000f, (currentY.getValue() + bounds.getY()) / 1_000f),
                    new SizeF2(bounds.getWidth() / 1000f, bounds.getHeight() / 1_000f), imageHandler);

            pdfImage.setMimeType(imageHandler.getMimeType());
            // Mask images are remembered so PageClipper can find them in finishRendering.
            if (mask) {
                drawnImages.addItem(pdfImage, Boolean.valueOf(true));
            }
            Canvas2 canvas = new Canvas2();
            canvas.setImage(pdfImage);

            getCurrentNode().addNode((ApsNode) canvas);
            registerNode(pdfImage);

            endLayer();
        } catch (IOException2 e) {
        }
    }

    @Override
    protected CacheEntry createCache(int imageIndex, int offset, int height, int width, Dictionary3<ImageKey, String> values) {
        return super.createCache(imageIndex, offset, height, width, values);
    }

    @Override
    protected void beginGroup() {
    }

    @Override
    protected void endGroup() {
    }

    public void setTransparentPage(boolean transparentPage) {
        this.transparentPage = transparentPage;
    }

    @Override
    public void renderForeignObject(ForeignObjectArea area, Rectangle2 rect) {
        endGroup();
        ApsForeignObject foreign = StaticHelper.as(area.foreignObject, ApsForeignObject.class);
        if (foreign != null) {
            int x = currentX;
            int y = currentY.getValue();
            Matrix2 matrix = new Matrix2();
            matrix.translate(x / 1000.0F, y / 1000.0F);
            ApsStateNode node = new ApsStateNode();
            node.setMatrix(matrix);
            node.setTextState(defaultState);
            for (int i = 0; i < foreign.nodes.getCount(); i++) {
                node.addNode(foreign.nodes.get(i));
            }
            getCurrentNode().addNode((ApsNode) node);
        }
    }

    /**
     * Top of the canvas stack; an empty stack is not allowed here.
     */
    public ApsStateNode getCurrentNode() {
        return (ApsStateNode) nodeStack.getLast();
    }

    /**
     * The node takes whatever defaultState holds, and defaultState is then reset to currentState,
     * so a value placed in defaultState reaches only the next node pushed. A missing matrix is
     * replaced by the identity. The node goes under the current canvas, or under the page at
     * pageIndex when the stack is empty.
     */
    private void pushNode(ApsStateNode item) {
        item.setTextState(defaultState);
        defaultState = currentState;

        if (item.getMatrix() == null)
            item.setMatrix(new Matrix2());

        if (nodeStack.size() > 0) {
            getCurrentNode().addNode((ApsNode) item);
        } else pageList.get_Item(pageIndex).addNode((ApsNode) item);

        nodeStack.addItem(item);
    }

    private void popNode() {
        nodeStack.removeLast();
    }

    /**
     * Returns the element's ID property, or an empty string when there is none; the empty string
     * means "unnamed" to the callers.
     */
    protected String getTagName(BorderRef area) {
        if (area.hasProperty(DestinationEvents.ID)) {
            return (String) area.getProperty(DestinationEvents.ID);
        }
        return StringHelper.Empty;
    }

    /**
     * Prefers the export name and falls back to the tag name.
     */
    protected String getExportName(BorderRef area) {
        if (area.hasProperty(DestinationEvents.EXPORT_NAME)) {
            return (String) area.getProperty(DestinationEvents.EXPORT_NAME);
        }
        return getTagName(area);
    }

    /**
     * Opens a group named after the element, nested in the previous group. Named groups also push
     * the name used by registerNode, and their rectangle is stored in the named-destination map,
     * mapped with currentTransform so that it includes the offset of earlier pages. Unnamed groups
     * are pushed too, so every call pairs with one endNamedElement.
     */
    protected void beginNamedElement(String name, Rectangle2 rect) {

        Group group = new Group();
        group.setId(name);
        if (group.getId().length() > 0) {
            nodeNames.addItem(name);
        }
        if (userAgentRef.namedDestinations != null && name.length() > 0) {
            userAgentRef.namedDestinations.set_Item(group.getId(), currentTransform().transform(rect.copy()).copy());
        }

        group.setNodeIndex(StaticHelper.box(Integer.valueOf(0)));
        if (groups.size() > 0)
            groups.getLast().addNode((ApsNode) group);
        groups.addItem(group);
    }

    /**
     * Closes the innermost group. The name is popped only if the group had one, matching
     * beginNamedElement. The group is added to the current canvas only when its counter and child
     * count are both zero, meaning nothing was registered in it.
     */
    protected Group endNamedElement() {
        Group group = StaticHelper.as(groups.removeLast(), Group.class);

        if (group.getId().length() > 0) {
            nodeNames.removeLast();
        }
        if (group != null && 0 == StaticHelper.cast(group.getNodeIndex(), int.class).intValue() + group.getCount()) {
            getCurrentNode().addNode((ApsNode) group);
        }

        return group;
    }

    @Override
    protected void renderElement(Element2 element) {
        String name = getTagName((BorderRef) element);
        Rectangle2 rect = new Rectangle2(currentX / 1000f, currentY.getValue() / 1000f, element.getWidth() / 1000f,
                element.getHeight() / 1_000f);
        Matrix2 local = new Matrix2();

        float top = element.getTop() / 1_000f;
        float left = element.getLeft() / 1_000f;
        float baseline = element.getBaseline() / 1_000f;

        local.translate(left, top);
        local.translate(0.0F, baseline);

        Rectangle2 tran = local.transform(rect.copy()).copy();

        PathCommandList list = (PathCommandList) element.getProperty(DestinationEvents.BORDER_DATA);

        if (list != null && list.getList() != null && list.getList().size() != 0) {
            ApsStateNode localState = new ApsStateNode();

            // The reference point is the box origin shifted by the spacing start and end, either
            // resolved against the box width and height or, when auto, taken as millipoints
            // divided by 1000.
            BorderSpacing spacing = (BorderSpacing) element.getProperty(DestinationEvents.BORDER_SPACING);
            float x;
            float y;
            if (!spacing.getStart().isAuto()) {
                LengthContext context = new LengthContext(null, 17, StaticHelper.toInt32(tran.getWidth(), 13));
                x = spacing.getStart().resolve(context);
            } else
                x = spacing.getStart().getValue() / 1_000f;

            if (!spacing.getEnd().isAuto()) {
                LengthContext context = new LengthContext(null, 18, StaticHelper.toInt32(tran.getHeight(), 13));
                y = spacing.getEnd().resolve(context);
            } else y = spacing.getEnd().getValue() / 1_000f;

            PointF2 norm = new PointF2(tran.getX() + x,
                    tran.getY() + y);

            for (Object item : list.getList()) {
                PathCommand type = (PathCommand) item;
                new PointF2();

                switch (type.getType()) {
                case 0: {
                    // After a rotation the matrix is shifted so the center of the rotated box
                    // lands on the reference point. With the center at (50,50) and the point at
                    // (10,10) the shift is (-40,-40). A reference point of (0,0) skips the shift.
                    local.rotate(type.getAngle());
                    local.transform(tran.copy()).copyTo(tran);

                    if (norm.getX() == 0.0F && norm.getY() == 0.0F) {
                        continue;
                    }
                    PointF2 p1 = new PointF2(tran.getX() + tran.getWidth() / 2.0F, tran.getY() + tran.getHeight() / 2.0F);
                    local.translate(norm.getX() - p1.getX(), norm.getY() - p1.getY(), 1);
                    break;
                }

                // The scale and translate cases resolve their length against the current box width
                // or height through measureLength; after each step the box is re-mapped through
                // the updated matrix.
                case 1:
                    local.scale(measureLength(type.getLength(), 15, StaticHelper.toInt32(Float.valueOf(tran.getWidth()), 13)), 1.0F);
                    local.transform(tran.copy()).copyTo(tran);
                    break;

                case 2:
                    local.scale(1.0F, measureLength(type.getLength(), 16, StaticHelper.toInt32(Float.valueOf(tran.getHeight()), 13)));
                    local.transform(tran.copy()).copyTo(tran);
                    break;

                case 4: {
                    local.shear(type.getAngle(), 0.0);
                    local.transform(tran.copy()).copyTo(tran);

                    PointF2 p1 = new PointF2(tran.getX() + tran.getWidth() / 2.0F, tran.getY() + tran.getHeight() / 2.0F);
                    local.translate(norm.getX() - p1.getX(), norm.getY() - p1.getY(), 1);
                    break;
                }

                case 5: {
                    local.shear(0.0, type.getAngle());
                    local.transform(tran.copy()).copyTo(tran);

                    PointF2 p1 = new PointF2(tran.getX() + tran.getWidth() / 2.0F, tran.getY() + tran.getHeight() / 2.0F);
                    local.translate(norm.getX() - p1.getX(), norm.getY() - p1.getY(), 1);
                    break;
                }

                case 6:
                    local.translate(measureLength(type.getLength(), 15, StaticHelper.toInt32(Float.valueOf(tran.getWidth()), 13)), 0.0F);
                    local.transform(tran.copy()).copyTo(tran);
                    break;

                case 7:
                    local.translate(0.0F, measureLength(type.getLength(), 16, StaticHelper.toInt32(Float.valueOf(tran.getHeight()), 13)));
                    local.transform(tran.copy()).copyTo(tran);
                    break;

                default:
                    break;
                }
            }

            localState.setMatrix(local);
            pushNode(localState);
        }

        beginNamedElement(name, tran.copy());
        getTransformedRect(tran.copy()).copyTo(tran);
        try {
            super.renderElement(element);
            registerAnnotation((BorderRef) element, tran.copy());
        } finally {
            endNamedElement();
            if (list != null && list.getList() != null && list.getList().size() != 0) {
                popNode();
            }
        }
    }

    /**
     * Returns 0 for an auto length whose value is within 0.001 of zero. A non-auto length is
     * resolved against the given dimension, and an auto length with a value is read as
     * millipoints: 5000 becomes 5.
     */
    private float measureLength(LengthValue value, int orientation, int dimension) {
        float temp = 0.0f;
        if ((!value.isAuto() || MathHelper.abs(value.getValue() - 0.0F) > 0.001)) {
            if (!value.isAuto())
                temp = value.resolve(new LengthContext(null, orientation, dimension));
            else temp = value.getValue() / 1_000f;
        }
        return temp;
    }

    /**
     * Rebuilds a page as a visitor. For each canvas it enters, it builds a flat ApsStateNode chain
     * that carries the clips and combined matrices of all open canvases, and leaf nodes visited
     * inside go into the innermost node of that chain. When the outermost canvas ends, the queued
     * chain roots are added to the new page.
     */
    public static class ApsTreeBuilder extends RenderVisitor {
        private Page2 page;
        /**
         * Canvases open at this point of the visit, outermost first.
         */
        private ObjectList<Canvas2> canvases = new ObjectList<Canvas2>();
        /**
         * Innermost built node for each open canvas; leaf visits add to the last one.
         */
        private ObjectList<ApsStateNode> items = new ObjectList<ApsStateNode>();
        /**
         * Chain roots waiting until the outermost canvas closes.
         */
        private LinkedList<ApsStateNode> pending = new LinkedList<ApsStateNode>();
        private int counter = 0;
        /**
         * Numbers given to outermost canvases in the order first seen; buildItem reads them back
         * as depths.
         */
        private Dictionary3<ApsStateNode, Integer> itemIds = new Dictionary3<ApsStateNode, Integer>();

        public Page2 getPage() {
            return page;
        }

        private GroupList currentItems() {
            return items.getLast();
        }

        @Override
        public void visitPageStart(Page2 page) {
            this.page = new Page2(page.getWidth(), page.getHeight());
        }

        /**
         * Walks the open canvases from innermost to outermost. Canvases without a clip add their
         * matrix to result; each canvas with a clip becomes a new node with its clip and matrix,
         * wrapped in an extra node when matrices have piled up since the last clip. Each new node
         * is nested in the node made before it, and the last node made is returned. Its text state
         * comes from the outermost canvas, its destination from the outermost canvas that has one,
         * and its depth from the number stored for first.
         */
        private ApsStateNode buildItem() {
            Matrix2 result = new Matrix2();
            LengthType state = ApsPageRenderer.currentState;
            ApsStateNode first = null;
            int depth = 0;
            ApsStateNode item = null;

            Object[] arr = canvases.toArray(new Object[0]);
            Destination2 destination = null;

            for (int i = arr.length - 1; i >= 0; i--) {
                Canvas2 canvas = StaticHelper.as(arr[i], ApsStateNode.class);

                if (canvas != null && canvas.getDestination() != null) {
                    destination = canvas.getDestination();
                }
                // Because i counts down, first ends as the open canvas closest to the outermost
                // one, excluding the outermost, among those whose text-state kind is not 9.
                if (i != 0 && canvas != null && ((ApsStateNode) canvas).getTextState().getKind() != 9) {
                    first = (ApsStateNode) canvas;
                }
                if (i == 0) {
                    if (canvas != null) {
                        // Only the outermost canvas is numbered, once per canvas, and only if its
                        // kind is not 9.
                        if (((ApsStateNode) canvas).getTextState().getKind() != 9 && !itemIds.containsKey((ApsStateNode) canvas)) {
                            counter++;
                            itemIds.addItem((ApsStateNode) canvas, Integer.valueOf(counter));
                        }
                        state = ((ApsStateNode) canvas).getTextState();
                    }

                    if (first != null) {
                        depth = itemIds.get_Item(first).intValue();
                    }
                }

                if (canvas == null) {
                    canvas = StaticHelper.as(arr[i], Canvas2.class);
                }

                if (canvas.getClip() != null) {
                    ApsStateNode newItem = new ApsStateNode();

                    if (canvas.getClip() != null) {
                        newItem.setClip(canvas.getClip().copy());
                    }

                    if (canvas.getMatrix() != null) {
                        newItem.setMatrix(canvas.getMatrix().copy());
                    }

                    if (!result.isIdentity()) {
                        ApsStateNode wrapper = new ApsStateNode();
                        wrapper.setMatrix(result);
                        result = new Matrix2();

                        wrapper.addNode((ApsNode) newItem);

                        if (item != null) {
                            item.addNode((ApsNode) wrapper);
                        }
                    } else if (item != null) {
                        item.addNode((ApsNode) newItem);
                    }
                    item = newItem;

                } else if (canvas.getMatrix() != null) {
                    result.multiply(canvas.getMatrix().copy(), 0);
                }
            }

            // With no clipped canvas the whole matrix goes on a single new node; otherwise any
            // matrices left over go on a wrapper under the last node made, and that wrapper is
            // returned.
            if (item == null) {
                item = new ApsStateNode();
                item.setMatrix(result);
            } else if (!result.isIdentity()) {
                ApsStateNode wrapper = new ApsStateNode();
                wrapper.setMatrix(result);

                item.addNode((ApsNode) wrapper);
                item = wrapper;
            }

            item.setTextState(state);
            item.setDepth(depth);

            if (destination != null) {
                item.setDestination(destination);
            }

            return item;
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            canvases.addItem(canvas);

            ApsStateNode item = buildItem();
            items.addItem(item);
            if (item.getParent() != null) {

                LengthType state = item.getTextState();
                int depth = item.getDepth();

                item = findRoot(item.getParent());

                item.setTextState(state);
                item.setDepth(depth);
            }
            pending.offer(item);
        }

        private ApsStateNode findRoot(ApsNode parent) {
            // Climbs parent links to the top node, which must be an ApsStateNode.
            if (parent.getParent() == null) {
                return (ApsStateNode) parent;
            }
            return findRoot(parent.getParent());
        }

        @Override
        public void visitCanvasEnd(Canvas2 canvas) {
            canvases.removeLast();
            items.removeLast();

            if (canvases.size() == 0) {
                while (pending.size() != 0) {
                    ApsStateNode node = pending.poll();
                    if (node.getCount() <= 0 && node.getTextState().equals(ApsPageRenderer.currentState)) {
                        continue;
                    }
                    page.addNode((ApsNode) node);
                }
            }
        }

        @Override
        public void visitGlyphs(GlyphsNode glyphs) {
            currentItems().addNode(glyphs);
        }

        @Override
        public void visitPathEnd(Path2 path) {
            currentItems().addNode((ApsNode) path);
        }

        @Override
        public void visitImage(Image2 image) {
            currentItems().addNode(image);
        }

        @Override
        public void visitBookmark(Bookmark bookmark) {
            currentItems().addNode(bookmark);
        }

        @Override
        public void visitOutlineItem(OutlineItem outlineItem) {
            currentItems().addNode(outlineItem);
        }

        @Override
        public void visitFormFieldText(TextFormField textFormField) {
            currentItems().addNode(textFormField);
        }

        @Override
        public void visitFormFieldCheckbox(FormFieldCheckbox checkBoxFormField) {
            currentItems().addNode(checkBoxFormField);
        }

        @Override
        public void visitFormComboBox(FormComboBox comboBoxFormField) {
            currentItems().addNode(comboBoxFormField);
        }

        @Override
        public void visitFormFieldRadioButton(RadioButtonField radioButtonField) {
            currentItems().addNode(radioButtonField);
        }

        @Override
        public void visitFormFieldButton(FormFieldButton buttonField) {
            currentItems().addNode(buttonField);
        }

        @Override
        public boolean visitGroup(Group group) {
            currentItems().addNode((ApsNode) group);
            return true;
        }
    }

    /**
     * A node paired with its position among the page's top-level children, plus the children
     * grouped under it by depth.
     */
    public static class PositionedNode {
        private ApsNode node;
        private int order;
        private GenericList<PositionedNode> children = new GenericList<PositionedNode>();

        public GenericList<PositionedNode> getChildren() {
            return children;
        }

        public void setChildren(GenericList<PositionedNode> children) {
            this.children = children;
        }

        public int getOrder() {
            return order;
        }

        public PositionedNode(ApsNode item, int order) {
            this.node = item;
            this.order = order;
        }

        public ApsNode getNode() {
            return node;
        }
    }

    public static class PositionedNodeComparator implements Comparator<PositionedNode> {
        /**
         * When both nodes are ApsStateNodes they are ordered by their text-state value converted
         * to an integer; otherwise, or on a tie, by original position. Values 2 and 1 put the
         * second node first; equal values keep the page order.
         */
        public int compare(PositionedNode a, PositionedNode b) {
            ApsStateNode obj1 = StaticHelper.as(a.getNode(), ApsStateNode.class);
            ApsStateNode obj2 = StaticHelper.as(b.getNode(), ApsStateNode.class);

            int key1 = (obj1 != null && obj2 != null) ? StaticHelper.toInt32(Double.valueOf(obj1.getTextState().getValue()), 14) : a.getOrder();
            int key2 = (obj1 != null && obj2 != null) ? StaticHelper.toInt32(Double.valueOf(obj2.getTextState().getValue()), 14) : b.getOrder();

            if (key1 == key2) {
                key1 = a.getOrder();
                key2 = b.getOrder();
            }

            return IntParser.compare(key1, key2);
        }
    }

    private static class AnnotationComparator implements Comparator<PendingAnnotation> {
        /**
         * Orders only nested rectangles: a rectangle that lies inside another sorts after it.
         * Disjoint or partly overlapping rectangles compare as equal.
         */
        public int compare(PendingAnnotation a, PendingAnnotation b) {
            final Rectangle2 intersection = Rectangle2.intersect(a.getRect().copy(), b.getRect().copy()).copy();
            if (intersection.isEmpty()) {
                return 0;
            }
            if (Rectangle2.areEqual(intersection, a.getRect())) return 1;

            if (Rectangle2.areEqual(intersection, b.getRect())) return -1;

            return 0;
        }
    }

    /**
     * Queues a link for the current page. A non-empty URI property is looked up in the destination
     * resolver by value and index, and a resolved destination gets the ANNOTATION context and the
     * rectangle, which should already be in page coordinates. addPage draws the queue after the
     * page content.
     */
    protected void registerAnnotation(BorderRef annotation, Rectangle2 rect) {
        Destination target = null;
        boolean hasDestination = false;

        DestinationEvents.Target targetAnnotation = (DestinationEvents.Target) annotation.getProperty(DestinationEvents.TARGET);
        if (targetAnnotation != null) {
            hasDestination = true;
            final String targetId = targetAnnotation.getName();
            final String targetPage = targetAnnotation.getPage();

            boolean hasTargetId = targetId != null && targetId.length() > 0;
            boolean hasTargetPage = targetPage != null && targetPage.length() > 0;
        }

        if (!hasDestination) {
            DestinationEvents.Link uri = (DestinationEvents.Link) annotation.getProperty(DestinationEvents.URI);
            if (uri != null) {
                String u = uri.getValue();
                if (!StringHelper.isNullOrEmpty(u)) {
                    hasDestination = true;
                    DestinationKey key = new DestinationKey(u, uri.getIndex());

                    target = destinationResolver.resolve(key);
                }
            }
        }

        if (hasDestination && target != null) {
            target.setContext((AnnotationContext) annotation.getProperty(DestinationEvents.ANNOTATION));
            PendingAnnotation anno = new PendingAnnotation(target, rect.copy());

            this.annotations.addItem(anno);
        }
    }

    /**
     * Canvas that carries render state: fill and stroke colors, with EMPTY meaning unset, read by
     * drawBorders; a text state that orders layers and marks annotation layers; and the depth that
     * processPageLayers groups by.
     */
    public static class ApsStateNode extends Canvas2 {
        private Color2 fill = Color2.EMPTY.copy();
        private Color2 stroke = Color2.EMPTY.copy();
        private LengthType textState;
        private int depth;

        public LengthType getTextState() {
            return textState;
        }

        public void setTextState(LengthType textState) {
            this.textState = textState;
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public Color2 getFill() {
            return fill;
        }

        /**
         * Copies the value into the existing field, so the caller keeps ownership of its argument.
         */
        public void setFill(Color2 value) {
            value.copyTo(fill);
        }

        public Color2 getStroke() {
            return stroke;
        }

        public void setStroke(Color2 value) {
            value.copyTo(stroke);
        }
    }

    @Override
    protected void renderAttributes(ApsAttributes attributes) {
        startLayer();
        Rectangle2 attrRect = new Rectangle2(currentX / 1000f, (currentY.getValue() / 1000f) + (attributes.getOffset() / 1000f), (attributes.getWidth() / 1000f),
                (attributes.getHeight()) / 1_000f);
        getTransformedRect(attrRect.copy()).copyTo(attrRect);
        super.renderAttributes(attributes);

        registerAnnotation(attributes, attrRect.copy());
        endLayer();
    }

    /**
     * Maps a rectangle from the current canvas into page coordinates by multiplying the matrices
     * from the page down to the current canvas. Unlike currentTransform it adds no offset for
     * earlier pages.
     */
    protected Rectangle2 getTransformedRect(Rectangle2 input) {

        Canvas2 item = getCurrentNode();

        GenericList<Matrix2> list = new GenericList<Matrix2>();

        do {
            if (item.getMatrix() != null) {
                list.addItem(item.getMatrix());
            }
            item = StaticHelper.as(item.getParent(), Canvas2.class);
        } while (item != null);

        Matrix2 result = new Matrix2();
        // Matrices are gathered from the innermost canvas upward, so reversing the list applies
        // them from the outermost canvas inward.
        list.reverse();
        for (Matrix2 matrix : list) {
            result.multiply(matrix);
        }

        return result.transform(input.copy());
    }

}
