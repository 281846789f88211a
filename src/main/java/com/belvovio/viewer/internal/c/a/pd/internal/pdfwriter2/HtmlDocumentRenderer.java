/*
 * Renders a laid-out HTML document into a PDF file by forwarding the base renderer's drawing and
 * state callbacks to the current page of a PdfWriter2. While elements are begun, it records the
 * first page number reached under each document base URL and a destination for every element with
 * an id. Link elements become annotations: well-formed absolute hrefs get a URI action at once,
 * and other hrefs are queued. At flush, while the writer still holds every page, the queued links
 * are bound to page or anchor destinations, and an outline is built from a table-of-contents
 * template if one was found; then the writer is closed and every map is cleared. The nested
 * GraphicsState caches colors, alphas, transform and a save depth, and writes page operators as
 * those values change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.UrlResolver;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer2;
import com.belvovio.viewer.internal.html.rendering.ControlRenderer;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.transforms.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.GotoAction;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.UriAction;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ColorSpace2;
import com.belvovio.viewer.internal.c.a.pd.internal.content.TransparencyState;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Type parameters tie the base renderer to this class's own GraphicsState and to
 * PdfDocumentOptions; getGraphicContextClass supplies the state class to the base.
 */
public class HtmlDocumentRenderer
        extends
        AbstractRenderer2<HtmlDocumentRenderer.GraphicsState, PdfDocumentOptions> {

    /**
     * Created in renderDocument only when null, and closed and set back to null in flush, so
     * page-level calls made outside that window would find no writer.
     */
    private PdfWriter2 contentWriter;

    /**
     * Maps each document base URL to a second map from element id to destination; tryBeginElement
     * keeps only the first destination for each id under a URL.
     */
    private Dictionary3<String, Dictionary3<String, NamedDestination>> anchorsByUrl = new Dictionary3<String, Dictionary3<String, NamedDestination>>();
    /**
     * Page number current when the first non-null element under each base URL began; readers
     * subtract one from it to index the writer's page lists.
     */
    private Dictionary3<String, Integer> pageIndexByUrl = new Dictionary3<String, Integer>();
    /**
     * Annotations whose href was not a well-formed absolute URI, queued until bindLinks can
     * resolve them against the anchor and page maps.
     */
    private GenericList<LinkInfo> links = new GenericList<LinkInfo>();
    /**
     * Shared resolver used when the outline and link binding resolve map keys and TOC URLs for
     * comparison.
     */
    private UrlResolver urlResolver = new UrlResolver();

    /**
     * Root of the table of contents, taken from a head template by loadTocTemplate; when null,
     * buildOutline adds nothing.
     */
    private Node tocNode;
    /**
     * Base URI of the document being rendered; key under which pages and anchors are recorded, and
     * when empty no page or anchor is recorded.
     */
    private String baseUrl;

    /**
     * Constructors without an options argument pass a fresh PdfDocumentOptions; each pairs the
     * options with one output target, a stream provider, a file name or a stream.
     */
    public HtmlDocumentRenderer(ICreateStreamProvider streamProvider) {
        this(new PdfDocumentOptions(), streamProvider);
    }

    public HtmlDocumentRenderer(PdfDocumentOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
    }

    public HtmlDocumentRenderer(String filename) {
        this(new PdfDocumentOptions(), filename);
    }

    public HtmlDocumentRenderer(PdfDocumentOptions renderingOptions, String filename) {
        super(renderingOptions, filename);
    }

    public HtmlDocumentRenderer(Stream stream) {
        this(new PdfDocumentOptions(), stream);
    }

    public HtmlDocumentRenderer(OutputStream stream) {
        this(new PdfDocumentOptions(), stream);
    }

    public HtmlDocumentRenderer(PdfDocumentOptions renderingOptions, Stream stream) {
        super(renderingOptions, stream);
    }

    public HtmlDocumentRenderer(PdfDocumentOptions renderingOptions, OutputStream stream) {
        super(renderingOptions, stream);
    }

    /**
     * Maps only the (left, top) and (right, bottom) corners and rebuilds an axis-aligned box from
     * their minimum and absolute differences, so a y-flip gives a positive height. Example: matrix
     * (1,0,0,-1,0,800) with left 10, top 20, right 110, bottom 70 gives points (10,780) and
     * (110,730), hence x 10, y 730, width 100, height 50.
     */
    private static Rectangle2 transformBounds(Matrix2 matrix, Rectangle2 bounds) {
        // A two-element array is built because transformPoints rewrites the points in the array it
        // is given; the result is read back from the same entries.
        PointF2[] pointF2s = (PointF2[]) ArrayUtil.copyArray(ArrayUtil.createArray(TypeHelper.typeOf(PointF2.class),
                2));
        pointF2s[0] = new PointF2(bounds.getLeft(), bounds.getTop());
        pointF2s[1] = new PointF2(bounds.getRight(), bounds.getBottom());
        matrix.transformPoints(pointF2s);
        return new Rectangle2(MathHelper.min(pointF2s[0].getX(), pointF2s[1].getX()),
                MathHelper.min(pointF2s[0].getY(), pointF2s[1].getY()),
                MathHelper.abs(pointF2s[0].getX() - pointF2s[1].getX()),
                MathHelper.abs(pointF2s[0].getY() - pointF2s[1].getY()));
    }
    /**
     * Turns null or empty text into null, which resolveLinks treats as missing and skips.
     */
    private static String cleanText(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        // Line breaks become single spaces and only the ends are trimmed, so "a\r\nb " becomes "a
        // b" with two inner spaces kept.
        text = StringHelper.replace(text, '\n', ' ');
        text = StringHelper.replace(text, '\r', ' ');
        return StringHelper.trim(text);
    }

    /**
     * Returns the first direct child whose tag name matches under StringHelper.equalsWith mode 5,
     * or null when no child matches; grandchildren are not searched.
     */
    private static Element findChild(Element node, String name) {

        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element child = (Element) iterator.next();
                if (StringHelper.equalsWith(child.getTagName(), name, (short) 5)) {
                    return child;
                }
            }
            return null;
        } finally {
            // Disposal runs in the finally block, so it also happens on the early return of a
            // match.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

    }

    /**
     * Nested saves counted in the graphic context are popped first so the page's save stack and
     * the base state stack stay in step.
     */
    @Override
    public void saveState() {
        restoreStates();
        contentWriter.getPage().saveState();
        try {
            (getGraphicContext()).setRawTransform(true);
            // While rawTransform is set, any setTransformationMatrix call made during the base
            // save only stores the matrix and writes no operator; the finally clears the flag even
            // if the base call throws.
            super.saveState();
        } finally {
            (getGraphicContext()).setRawTransform(false);
        }
    }

    /**
     * Pops the counted nested saves before the matching page restore, so the restore undoes the
     * save made by saveState, not one made by saveState3.
     */
    @Override
    public void restoreState() {
        restoreStates();
        contentWriter.getPage().restoreState();
        super.restoreState();
    }

    /**
     * Hands a copy of the rectangle to the page's concatMatrix, so the page cannot alter the
     * caller's rectangle.
     */
    @Override
    public void clipRect(Rectangle2 rectangle) {
        contentWriter.getPage().concatMatrix(rectangle.copy());
    }

    /**
     * Rebuilt contexts lose their renderer link, and GraphicsState calls restoreStates and
     * saveState3 through it, so it is set again here.
     */
    @Override
    protected void resetContexts() {
        super.resetContexts();
        getGraphicContext().setRenderer(this);
    }


    @Override
    public void renderDocument(Document2 document) {
        // Set before the base render runs so tryBeginElement records pages and anchors under this
        // document's URI.
        this.baseUrl = document.getBaseURI();
        super.renderDocument(document);
        // The writer is created after the base call and only if none exists, so a writer left open
        // from an earlier document is kept until flush.
        if (contentWriter == null)
            contentWriter = new PdfWriter2(getBaseStream(), getRenderingOptions(), this);
    }

    /**
     * Records page and anchor data, then lets ControlRenderer turn the element into a form or text
     * object. The return is false only when a control was produced and it is not a TextShape;
     * every other path returns true.
     */
    @Override
    public boolean tryBeginElement(Element element, Rectangle2 bounds) {
        // Only the first element seen under a base URL sets its page, so later pages of the same
        // document leave the entry unchanged.
        if (element != null && !StringHelper.isNullOrEmpty(baseUrl)
                && !pageIndexByUrl.containsKey(baseUrl)) {
            pageIndexByUrl.set_Item(baseUrl, getPageNumber());
        }
        HTMLElement htmlElement = TypeHelper.<HTMLElement>tryCast(element, HTMLElement.class);
        if (htmlElement != null && !StringHelper.isNullOrEmpty(htmlElement.getId_Rename_Namesake())
                && !StringHelper.isNullOrEmpty(baseUrl)) {
            // One-element arrays act as out parameters for tryGetValue, which fills slot 0 when
            // the key exists.
            Dictionary3[] anchorsHolder = {null};
            boolean missing = !anchorsByUrl.tryGetValue(baseUrl, anchorsHolder);
            Dictionary3 anchors = anchorsHolder[0];
            if (missing) {
                anchors = new Dictionary3<String, HtmlDocumentRenderer.NamedDestination>();
                anchorsByUrl.set_Item(baseUrl, anchors);
            }
            NamedDestination[] nd = {null};
            anchors.tryGetValue(htmlElement.getId_Rename_Namesake(), nd);
            // A repeated id under the same base URL keeps the destination of its first occurrence.
            if (nd[0] == null) {
                // The destination stores the current page's reference and the size of the bounds
                // after transformRect, converted to a point.
                anchors.set_Item(htmlElement.getId_Rename_Namesake(), new NamedDestination(contentWriter.getPage().getReference(), transformRect(bounds.copy()).getSize().toPointF()));
            }
        }
        // A non-null control is added to the catalog and ends handling, so elements turned into
        // controls never reach addLink.
        TextElement2 control = ControlRenderer.renderElement(element, bounds.copy(), getGraphicContext());
        if (control != null) {
            this.applyElement(control);

            return TypeHelper.isInstance(control, TextShape.class);
        }
        // Only HTMLElements whose tag name matches the compared name under mode 3 are treated as
        // links, using their untransformed bounds.
        if (element != null && StringHelper.equalsWith(element.getTagName(), "", (short) 3) && htmlElement != null) {
            addLink(htmlElement, bounds.copy());
        }
        return true;
    }

    /**
     * Creates the annotation even when its action is set later; an element without href gets
     * nothing.
     */
    private void addLink(HTMLElement linkElement, Rectangle2 rc) {
        if (!linkElement.hasAttribute("href")) {
            return;
        }
        // The rectangle goes through transformRect, so the annotation lies in the page space set
        // up by renderBox.
        LinkAnnotation annotation = contentWriter.getPage().addImage(transformRect(rc.copy()).copy(), null);
        final String href = linkElement.getAttribute("href");
        // A href passing the well-formed check with kind 1 gets its URI action now and is never
        // queued.
        if (Uri.isWellFormedUriString(href, 1)) {
            annotation.setAction(new UriAction(href));
        } else {
            // Relative link: remembered and bound to a destination once all pages are written
            UrlResolver urlResolver = new UrlResolver();
            // The split gives a URL part and an optional target. One part: target empty. Two
            // parts, e.g. "part0" and "part1": part0 is resolved against the element's base URI
            // and part1 becomes the target. Three or more parts: only part0 is kept and the target
            // is empty.
            String[] parts = StringHelper.split(href, new char[0], (short) 1);
            if (parts.length < 2) {
                links.addItem(new LinkInfo(annotation, urlResolver.resolve(linkElement.getBaseURI(), href), ""));
            } else {
                String url = parts[0];
                String target = parts.length == 2 ? parts[1] : StringHelper.EMPTY;
                links.addItem(new LinkInfo(annotation, urlResolver.resolve(linkElement.getBaseURI(), url), target));
            }
        }
    }

    /**
     * Order matters: the base sets up the box, the writer opens a new page, a save is pushed that
     * endDocument3 later pops, then the y-axis is flipped before content is drawn.
     */
    @Override
    public void renderBox(SizeF2 pageSize) {
        super.renderBox(pageSize.copy());
        contentWriter.startPage(pageSize.copy());
        saveState();
        // Matrix (1,0,0,-1,0,h) maps y to h minus y; on a page 842 high a point at y 100 lands at
        // 742.
        this.getGraphicContext().transform(new Matrix2(1, 0, 0, -1, 0, pageSize.getHeight()));
        this.renderPage(pageSize.copy());
    }

    /**
     * This and the following one-line overrides pass their arguments to the named method on the
     * writer's current page, so they need a started page.
     */
    @Override
    public void setOpacity(int count) {
        contentWriter.getPage().clip(count);
    }


    @Override
    public void beginPage() {
        contentWriter.getPage().endPath();
    }

    @Override
    public void drawTriangle(PointF2 first, PointF2 second, PointF2 third) {
        contentWriter.getPage().getColors(first.toPdfValue(), second.toPdfValue(), third.toPdfValue());
    }

    /**
     * The save and restore wrap the image call so page state changed while drawing does not leak
     * into later drawing.
     */
    @Override
    public void drawImageBytes(byte[] imageBytes, int offset, Rectangle2 rect) {
        saveState();
        contentWriter.getPage().drawImage(imageBytes, rect.copy());
        restoreState();
    }

    @Override
    public void beginDocument() {
        // The TOC template is looked up only once rendering has started, before the base begins
        // the document.
        if (isStarted()) {
            loadTocTemplate();
        }
        super.beginDocument();
    }

    /**
     * Links and outline are resolved only here, after every page has been written, because they
     * index into the writer's page tree.
     */
    @Override
    public void flush() {
        if (isStarted()) {
            this.bindLinks();
            this.buildOutline();
            contentWriter.close();
            // Dropping the writer makes the next renderDocument create a new one.
            contentWriter = null;
        }
        // The maps are cleared even when rendering never started, so a following document starts
        // with empty maps.
        anchorsByUrl.clear();
        links.clear();
        pageIndexByUrl.clear();
        super.flush();
    }

    @Override
    public void renderElement(Element element) {
    }

    /**
     * Tries the types in a fixed order (TextElement4, TextShape, FormTextElement, LabelShape,
     * TextBlock2) and adds only the first match to the catalog with the current page; any other
     * type is dropped.
     */
    private void applyElement(TextElement2 textElement) {
        if (textElement != null) {
            TextElement4 element4 = TypeHelper.<TextElement4>tryCast(textElement, TextElement4.class);
            if (element4 != null) {
                contentWriter.getCatalogReference().addElement(element4, contentWriter.getPage());
            } else {
                TextShape control = TypeHelper.<TextShape>tryCast(textElement, TextShape.class);
                if (control != null) {
                    contentWriter.getCatalogReference().addElement(control, contentWriter.getPage());
                } else {
                    FormTextElement text = TypeHelper.<FormTextElement>tryCast(textElement, FormTextElement.class);
                    if (text != null) {
                        contentWriter.getCatalogReference().addElement(text, contentWriter.getPage());
                    } else {
                        LabelShape label = TypeHelper.<LabelShape>tryCast(textElement, LabelShape.class);
                        if (label != null) {
                            contentWriter.getCatalogReference().addElement(label, contentWriter.getPage());
                        } else {
                            TextBlock2 textBlock = TypeHelper.<TextBlock2>tryCast(textElement, TextBlock2.class);
                            if (textBlock != null) {
                                contentWriter.getCatalogReference().addElement(textBlock, contentWriter.getPage());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void endDocument3() {
        // Pops the save pushed by renderBox before the writer closes the page, so each page's
        // saves are balanced.
        restoreState();
        contentWriter.endPage();
        super.endDocument3();
    }


    @Override
    public void setLineWidth2(int width) {
        contentWriter.getPage().fill(width);
    }

    @Override
    public void drawTextAt(String text, PointF2 pt) {
        contentWriter.getPage().showText(text, pt.toPdfValue());
    }

    @Override
    public void fillPath(PointF2 p) {
        contentWriter.getPage().setFillColor(p.toPdfValue());
    }

    @Override
    public void drawImage(PointF2 p) {
        contentWriter.getPage().setStrokeColor(p.toPdfValue());
    }

    @Override
    public void drawString(String s, PointF2 p) {
        ;
    }

    @Override
    public void endPage2() {
        contentWriter.getPage().stroke();
    }

    @Override
    public void setFontStyle2(int value) {
        contentWriter.getPage().fillAndStroke(value);
    }

    /**
     * Extension handed to the base renderer for the output it creates.
     */
    @Override
    protected String getStreamExtension() {
        return ".pdf";
    }

    /**
     * Page save whose count is kept in the graphic context so restoreStates can pop exactly these
     * saves; emitPaint uses it to scope transparency states.
     */
    public void saveState3() {
        contentWriter.getPage().saveState();
        getGraphicContext().setSaveDepth(getGraphicContext().getSaveDepth() + 1);
    }

    /**
     * Pops one page restore for each counted save and leaves the depth at 0; a depth of 2 gives
     * two restores, and a depth of 0 does nothing.
     */
    public void restoreStates() {
        while (getGraphicContext().getSaveDepth() > 0) {
            getGraphicContext()
                    .setSaveDepth(getGraphicContext().getSaveDepth() - 1);
            contentWriter.getPage().restoreState();
        }
    }

    /**
     * Applies the current matrix only when one exists and its isValid check returns false;
     * otherwise the same rectangle object is returned unchanged.
     */
    private Rectangle2 transformRect(Rectangle2 rect) {
        return getGraphicContext().getTransformationMatrix() != null
                && !getGraphicContext().getTransformationMatrix()
                .isValid()
                ? transformBounds(
                getGraphicContext()
                        .getTransformationMatrix(),
                rect.copy())
                : rect;
    }

    /**
     * Walks the TOC tree depth first and adds one outline entry per link item whose URL matches a
     * queued link. level is a local copy, so each link item raises it for its own subtree only: a
     * top item gets 1, an item nested in it gets 2, and siblings share their parent's level.
     */
    private void resolveLinks(
            Element node,
            int level,
            AsyncFunc1<Element, Boolean> isLinkItem,
            AsyncFunc1<Element, String> getUrl,
            AsyncFunc1<Element, String> getText) {
        if (node == null) {
            return;
        }
        // Non-item nodes add nothing but their children are still visited.
        if (isLinkItem.invoke(node)) {
            level++;
            String url = getUrl.invoke(node);
            // Items missing a URL or text are skipped for the outline, yet their children are
            // still visited at the raised level.
            String text = cleanText(getText.invoke(node));
            if (!StringHelper.isNullOrEmpty(url)
                    && !StringHelper.isNullOrEmpty(text)) {
                String target;
                Url linkUrl;
                // Same split rule as addLink: a second part becomes the target, while one part or
                // more than two parts leave it empty.
                String[] urlTarget = StringHelper.split(url, new char[0], (short) 1);
                if (urlTarget.length < 2) {
                    linkUrl = urlResolver.resolve(
                            node.getBaseURI(),
                            url);
                    target = StringHelper.EMPTY;
                } else {
                    linkUrl =
                            urlResolver.resolve(
                                    node.getBaseURI(), urlTarget[0]);
                    target = urlTarget.length == 2
                            ? urlTarget[1]
                            : StringHelper.EMPTY;

                }
                // Set when an entry is added so the outer scan stops too; each TOC item adds at
                // most one outline entry.
                boolean exit = false;
                Iterator iterator = links.iterator();
                try {
                    while (iterator.hasNext()) {
                        LinkInfo link = (LinkInfo) iterator.next();
                        // Only URLs also queued by addLink can produce outline entries; an address
                        // that no relative link used yields no entry.
                        if (linkUrl.equals(link.getUrl())) {
                            Iterator iterator1;
                            // An empty target adds an entry at the top of the URL's first page;
                            // the scan still walks anchorsByUrl, so a URL with no element that had
                            // an id yields no entry.
                            if (StringHelper.isNullOrEmpty(target)) {
                                iterator1 = anchorsByUrl.iterator();
                                try {
                                    while (iterator1.hasNext()) {
                                        DictionaryEntry2 entry = (DictionaryEntry2) iterator1.next();
                                        // Starts at 0 but is read only after tryGetValue has
                                        // filled it.
                                        Integer[] pageIndex = {0};
                                        if (link
                                                .getUrl()
                                                .equals(
                                                        urlResolver
                                                                .resolve(
                                                                        (String) entry.getKey(),
                                                                        ""))
                                                && ((Dictionary3) pageIndexByUrl)
                                                .tryGetValue(
                                                        entry.getKey(),
                                                        pageIndex)) {
                                            // Page number N selects entry N minus 1 in the page
                                            // lists; the point (0, page height) is the top of the
                                            // page, for example (0, 792) on a page 792 high.
                                            contentWriter
                                                    .getXref()
                                                    .addDestination(
                                                            text,
                                                            level,
                                                            new ExplicitDestination(
                                                                    this.contentWriter.getPageTree().getPageRefs().get_Item(pageIndex[0] - 1),
                                                                    new PointF2(0f,
                                                                            ((SizeF2) this.contentWriter.getPageTree().getPageSizes().get_Item(pageIndex[0] - 1)).getHeight())));
                                            exit = true;
                                            break;
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstance(iterator1, Disposable.class))
                                        ((Disposable) iterator1).dispose();
                                }
                                if (exit) {
                                    break;
                                }
                            } else if (StringHelper.areEqual(
                                    target,
                                    link.getTarget())) {
                                // A non-empty target must equal the queued link's target, and the
                                // destination comes from the anchor stored under that id.
                                iterator1 = anchorsByUrl.iterator();
                                try {
                                    while (iterator1.hasNext()) {
                                        DictionaryEntry2 entry = (DictionaryEntry2) iterator1.next();
                                        NamedDestination[] item = {null};
                                        if (link
                                                .getUrl()
                                                .equals(
                                                        urlResolver
                                                                .resolve(
                                                                        (String) entry.getKey(),
                                                                        ""))
                                                && ((Dictionary3<String, NamedDestination>) entry.getValue())
                                                .tryGetValue(
                                                        link.getTarget(),
                                                        item)) {
                                            contentWriter
                                                    .getXref()
                                                    .addDestination(
                                                            text,
                                                            level,
                                                            new ExplicitDestination(
                                                                    item[0].getName(),
                                                                    item[0]
                                                                            .getMatrix()
                                                                            .toPdfValue()));
                                            exit = true;
                                            break;
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstance(iterator1, Disposable.class))
                                        ((Disposable) iterator1).dispose();
                                }
                                if (exit) {
                                    break;
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
        }
        // Recursion passes the possibly raised level, so nesting depth in the TOC becomes outline
        // depth.
        Iterator iterator2 = node.getChildren().iterator();
        try {
            while (iterator2.hasNext()) {
                resolveLinks((Element) iterator2.next(), level, isLinkItem, getUrl, getText);
            }
        } finally {
            if (TypeHelper.isInstance(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }
    }

    /**
     * Uses the first child of the content of the first "head template" match; when there is no
     * template or its content is empty, tocNode is left as it was.
     */
    private void loadTocTemplate() {
        HTMLTemplateElement tocTemplate = TypeHelper.<HTMLTemplateElement>tryCast(
                this.getCurrentElement().querySelector("head template"), HTMLTemplateElement.class);
        if (tocTemplate == null) {
            return;
        }
        if (tocTemplate.getContent().getFirstChild() == null) {
            return;
        }
        this.tocNode = tocTemplate.getContent().getFirstChild();
    }

    /**
     * Picks one of two TOC layouts by comparing the root's local name under mode 5. If tocNode is
     * not an Element, the cast gives null and resolveLinks returns at once.
     */
    private void buildOutline() {
        if (this.tocNode == (Node) null) {
            return;
        }
        if (StringHelper.equalsWith(tocNode.getLocalName(), "", (short) 5)) {
            // In this layout an item is a navPoint element, its URL is the src of its content
            // child and its text is its navLabel child's text.
            resolveLinks(
                    TypeHelper.tryCast(tocNode, Element.class),
                    0,
                    new AsyncFunc1<Element, Boolean>() {
                        @Override
                        public Boolean invoke(Element arg) {
                            return StringHelper.equalsWith(arg.getTagName(), "navPoint", (short) 5);
                        }
                    },
                    new AsyncFunc1<Element, String>() {
                        @Override
                        public String invoke(Element arg) {
                            Element child = findChild(arg, "content");
                            return child != null ? child.getAttribute("src") : null;
                        }
                    },
                    new AsyncFunc1<Element, String>() {
                        @Override
                        public String invoke(Element arg) {
                            Element child = findChild(arg, "navLabel");
                            return child != null ? child.getTextContent() : null;
                        }
                    });
        } else {
            // In this layout an item is an HTMLLIElement, and its first child matching the
            // compared name supplies both href and text.
            resolveLinks(TypeHelper.tryCast(tocNode, Element.class), 0,
                    new AsyncFunc1<Element, Boolean>() {
                        @Override
                        public Boolean invoke(Element arg) {
                            return TypeHelper.isInstance(arg, HTMLLIElement.class);
                        }
                    },
                    new AsyncFunc1<Element, String>() {
                        @Override
                        public String invoke(Element arg) {
                            Element child = findChild(arg, "");
                            // The matched child must be an HTMLAnchorElement for this cast to
                            // succeed.
                            return child != null ? ((HTMLAnchorElement) child).getHref() : null;
                        }
                    },
                    new AsyncFunc1<Element, String>() {
                        @Override
                        public String invoke(Element arg) {
                            Element child = findChild(arg, "");
                            return child != null ? child.getTextContent() : null;
                        }
                    });
        }
    }

    /**
     * Binds every queued annotation against each anchorsByUrl entry whose key resolves to the
     * link's URL. Every matching entry is visited, so if several keys resolve to the same URL, the
     * last one processed sets the action.
     */
    private void bindLinks() {
        Iterator iterator = links.iterator();
        try {
            while (iterator.hasNext()) {
                LinkInfo link = (LinkInfo) iterator.next();
                Iterator iterator1 = anchorsByUrl.iterator();
                try {
                    while (iterator1.hasNext()) {
                        DictionaryEntry2 entry = (DictionaryEntry2) iterator1.next();
                        if (link
                                .getUrl()
                                .equals(
                                        urlResolver
                                                .resolve(
                                                        (String) entry.getKey(),
                                                        ""))) {
                            // Holder for tryGetValue; its value is used only in the page branch,
                            // where the lookup succeeded.
                            Integer[] pageIndex = {0};
                            // The page branch needs both an empty target and a known page; an
                            // empty target with no recorded page falls through to an anchor lookup
                            // under the empty target.
                            if (!(StringHelper
                                    .isNullOrEmpty(link.getTarget())
                                    && ((Dictionary3) pageIndexByUrl)
                                    .tryGetValue(
                                            entry.getKey(),
                                            pageIndex))) {
                                Dictionary3<String, NamedDestination> dest = (Dictionary3<String, NamedDestination>) entry
                                        .getValue();
                                NamedDestination[] item = {null};
                                // When the target id was never recorded under that URL, the
                                // annotation gets no action here.
                                if (dest
                                        .tryGetValue(
                                                link.getTarget(),
                                                item)) {
                                    link.getAnnotation()
                                            .setAction(
                                                    new GotoAction(
                                                            new ExplicitDestination(
                                                                    item[0].getName(),
                                                                    item[0].getMatrix()
                                                                            .toPdfValue())));
                                }
                            } else {
                                // Example: a link to a URL first seen on page 5 goes to page-list
                                // entry 4, at (0, height of that page).
                                link.getAnnotation()
                                        .setAction(
                                                new GotoAction(
                                                        new ExplicitDestination(this.contentWriter.getPageTree().getPageRefs().get_Item(pageIndex[0] - 1), new PointF2(0f,
                                                                ((SizeF2) this.contentWriter.getPageTree().getPageSizes().get_Item(pageIndex[0] - 1)).getHeight()))));
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator1, Disposable.class))
                        ((Disposable) iterator1).dispose();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * The base renderer creates graphic contexts of this class.
     */
    @Override
    protected Class<HtmlDocumentRenderer.GraphicsState> getGraphicContextClass() {
        return HtmlDocumentRenderer.GraphicsState.class;
    }


    /**
     * Fixed record of a queued annotation with its resolved URL and target; the target is empty
     * when the href had none.
     */
    private static class LinkInfo {

        private final LinkAnnotation annotation;
        private final Url url;
        private final String target;

        public LinkInfo(
                LinkAnnotation annotation,
                Url url,
                String target) {
            this.annotation = annotation;
            this.target = target;
            this.url = url;
        }

        public LinkAnnotation getAnnotation() {
            return annotation;
        }

        public Url getUrl() {
            return url;
        }

        public String getTarget() {
            return target;
        }
    }

    /**
     * Destination for an element id: the page reference string from the writer and a point derived
     * from the element's transformed bounds.
     */
    private static class NamedDestination {

        private final String name;
        private final PointF2 matrix = new PointF2();

        /**
         * The point is written through copyTo into the field instance created with the object,
         * rather than storing the caller's reference.
         */
        public NamedDestination(String name, PointF2 matrix) {
            this.name = name;
            matrix.copyTo(this.matrix);
        }

        public String getName() {
            return name;
        }

        public PointF2 getMatrix() {
            return matrix;
        }
    }

    /**
     * Graphic context that writes the matching operator to contentStream as values change and
     * caches colors, paints, render mode and word spacing to skip repeated writes. contentStream
     * must be set before any writing setter runs.
     */
    public static class GraphicsState extends GraphicContext implements Cloneable {

        /**
         * Start as the empty color in gray space, so the first RGB color set on either side always
         * writes an operator.
         */
        private Color2 strokeColor = Color2.getEmpty().toColor();
        private ColorSpace2 strokePaint = ColorSpace2.getGray();

        private Color2 fillColor = Color2.getEmpty().toColor();
        private ColorSpace2 fillPaint = ColorSpace2.getGray();

        /**
         * Alpha of the last color applied on each side; 1 is opaque and isTranslucent reports
         * whether either is below 1.
         */
        private float strokeAlpha = 1.0f;
        private float fillAlpha = 1.0f;

        /**
         * Set when a color with alpha below 255 is applied and never cleared in this class.
         */
        private boolean hasTransparency;
        private int renderMode;
        private float wordSpacing;
        /**
         * Page whose content and resource writers receive every operator this state emits.
         */
        private PdfPage contentStream;

        /**
         * Number of saveState3 saves not yet undone by restoreStates.
         */
        private int saveDepth;
        private HtmlDocumentRenderer renderer;

        public HtmlDocumentRenderer getRenderer() {
            return renderer;
        }

        public void setRenderer(HtmlDocumentRenderer renderer) {
            this.renderer = renderer;
        }

        public int getSaveDepth() {
            return saveDepth;
        }

        public void setSaveDepth(int saveDepth) {
            this.saveDepth = saveDepth;
        }

        /**
         * While true, setTransformationMatrix stores the value without writing any operator.
         */
        private boolean rawTransform;

        public boolean isRawTransform() {
            return rawTransform;
        }

        public void setRawTransform(boolean rawTransform) {
            this.rawTransform = rawTransform;
        }

        public PdfPage getContentStream() {
            return contentStream;
        }

        public void setContentStream(PdfPage contentStream) {
            this.contentStream = contentStream;
        }

        @Override
        public IBrush getFillBrush() {
            return super.getFillBrush();
        }

        @Override
        public void setFillBrush(IBrush value) {
            // Pops the transparency saves first, so the new brush is applied outside any earlier
            // transparency state.
            getRenderer().restoreStates();
            // The flag is false here and true in setStrokeBrush, selecting which side the brush is
            // applied to.
            contentStream.getImageWriter().applyBrush(value, false);
            super.setFillBrush(value);
        }

        @Override
        public int getLineCap() {
            return super.getLineCap();
        }

        /**
         * Base value 1 writes 2, 2 writes 1, and any other value, 0 included, writes 0;
         * setLineJoin uses the same mapping.
         */
        @Override
        public void setLineCap(int value) {
            super.setLineCap(value);
            int cap = 0;
            switch (value) {
                case 1:
                    cap = 2;
                    break;
                case 2:
                    cap = 1;
                    break;
            }

            // Written as an invariant integer string, so the output does not depend on locale.
            contentStream.getContent().writeNameValue("", FormatUtils.intToInvariantString(cap));
        }

        @Override
        public int getLineJoin() {
            return super.getLineJoin();
        }

        @Override
        public void setLineJoin(int value) {
            super.setLineJoin(value);
            int join = 0;
            switch (value) {
                case 1:
                    join = 2;
                    break;
                case 2:
                    join = 1;
                    break;
            }

            contentStream.getContent().writeNameValue("", FormatUtils.intToInvariantString(join));
        }

        @Override
        public float getLineWidth() {
            return super.getLineWidth();
        }

        /**
         * The float is written through PdfStreamWriter.floatToString, as for the miter limit
         * below.
         */
        @Override
        public void setLineWidth(float value) {
            super.setLineWidth(value);
            contentStream.getContent().writeNameValue("", PdfStreamWriter.floatToString(value));
        }

        @Override
        public float getMiterLimit() {
            return super.getMiterLimit();
        }

        @Override
        public void setMiterLimit(float value) {
            super.setMiterLimit(value);
            contentStream.getContent().writeNameValue("", PdfStreamWriter.floatToString(value));
        }

        @Override
        public IBrush getStrokeBrush() {
            return super.getStrokeBrush();
        }

        @Override
        public void setStrokeBrush(IBrush value) {
            getRenderer().restoreStates();
            contentStream.getImageWriter().applyBrush(value, true);
            super.setStrokeBrush(value);
        }

        /**
         * Writes the six elements as a matrix operator, then combines the matrix into the cached
         * one so transformRect and setTransformationMatrix see the total.
         */
        @Override
        public void transform(Matrix2 matrix) {
            float[] el = matrix.getElements();
            contentStream.getContent().writeMatrixOperator(
                    new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2(
                            el[0],
                            el[1],
                            el[2],
                            el[3],
                            el[4],
                            el[5]), "");
            // With no cached matrix a copy is stored, so later appends do not change the caller's
            // matrix.
            if (super.getTransformationMatrix() != null) {
                super.getTransformationMatrix().append(matrix);
            } else {
                super.setTransformationMatrix(matrix.copy());
            }
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            return super.getTransformationMatrix();
        }

        /**
         * Outside raw mode it acts only when a matrix is cached, its isValid check is false and it
         * can be inverted; otherwise nothing is written or stored.
         */
        @Override
        public void setTransformationMatrix(Matrix2 value) {
            if (isRawTransform()) {
                super.setTransformationMatrix(value);
                return;
            }
            if (super.getTransformationMatrix() != null &&
                    !super.getTransformationMatrix().isValid() &&
                    super.getTransformationMatrix().isInvertible()) {
                // Undo the current matrix, then apply the new one on top of the page's flipped y-axis
                super.getTransformationMatrix().invert();
                // The inverse is written first so the page cancels the cached matrix before the
                // new one is applied.
                float[] el = super.getTransformationMatrix().getElements();
                contentStream.getContent().writeMatrixOperator(
                        new
                                com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2(el[0], el[1], el[2], el[3], el[4],
                                el[5]), "");
                // The stored value is the page flip with value appended; with value the identity
                // on a page 842 high it is (1,0,0,-1,0,842).
                Matrix2 newValue = new Matrix2(1,
                        0,
                        0,
                        -1,
                        0,
                        contentStream.getHeight());
                newValue.append(value);
                float[] newElements = newValue.getElements();
                contentStream.getContent().writeMatrixOperator(
                        new
                                com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2(newElements[0], newElements[1], newElements[2], newElements[3], newElements[4],
                                newElements[5]), "");
                super.setTransformationMatrix(newValue);
            }
        }

        /**
         * Shallow copy in which only the transform matrix is copied again, so the clone's matrix
         * edits do not reach this instance.
         */
        @Override
        public GraphicContext deepClone() {
            HtmlDocumentRenderer.GraphicsState result = (HtmlDocumentRenderer.GraphicsState) memberwiseClone();
            if (getTransformationMatrix() != null) {
                // The copy is installed through the clone's setTransformationMatrix, which only
                // stores it directly while rawTransform is true, as during
                // HtmlDocumentRenderer.saveState.
                result.setTransformationMatrix(getTransformationMatrix().copy());
            }
            // The depth is reset on this instance after the clone has taken the old count.
            saveDepth = 0;
            return result;
        }

        public boolean isTranslucent() {
            return strokeAlpha < 1.0f || fillAlpha < 1.0f;
        }

        public float getWordSpacing() {
            return wordSpacing;
        }

        public void setWordSpacing(float value) {
            wordSpacing = value;
        }


        private void emitPaint(TransparencyState state) {
            getRenderer().saveState3();
            contentStream.getContent().writeNameValue("", state.getResourceName());
        }

        /**
         * Returns early when the side is already in RGB with the same color. Otherwise it caches
         * the color, emits a transparency state when alpha is below 255 or when restoring opacity
         * after translucency, and then writes the color operator.
         */
        public void setPaintColor(Color2 color, boolean stroking) {
            if (stroking) {
                if (strokePaint == ColorSpace2.getRgb() &&
                        Color2.sameColor(color, this.strokeColor)) return;
                strokePaint = ColorSpace2.getRgb();

                color.copyTo(strokeColor);
            } else {
                if (fillPaint == ColorSpace2.getRgb() &&
                        Color2.sameColor(color, this.fillColor)) return;

                fillPaint = ColorSpace2.getRgb();
                color.copyTo(fillColor);
            }

            // Alpha is masked to 0..255; for example alpha 128 gives an opacity of 128 / 255,
            // about 0.502.
            if ((color.getAlpha() & 0xff) < 0xff) {
                // A new transparency state is created for each change and carries both current
                // alphas.
                TransparencyState state = contentStream.getColorWriter().getTransparencies().create();
                float opacity = (color.getAlpha() & 0xff) / 255f;
                if (stroking) {
                    strokeAlpha = opacity;
                } else {
                    fillAlpha = opacity;
                }

                // emitPaint wraps the state in a counted save, so the next restoreStates call
                // undoes it.
                state.setStrokeAlpha(fillAlpha);
                state.setFillAlpha(strokeAlpha);
                emitPaint(state);
                hasTransparency = true;
            } else if (isTranslucent()) {
                TransparencyState state = contentStream.getColorWriter().getTransparencies().create();
                float opacity = 1.0f;
                if (stroking) {
                    strokeAlpha = 1.0f;
                } else {
                    fillAlpha = 1.0f;
                }

                state.setStrokeAlpha(fillAlpha);
                state.setFillAlpha(strokeAlpha);
                emitPaint(state);
            }
            // The color is converted with ColorConverter and written through
            // PdfStreamWriter.colorToString.
            contentStream.getContent().writeNameValues("{0} {1}", PdfStreamWriter.colorToString(ColorConverter.fromDrawingColor(color.toColor())), stroking ? "" : "");
        }

        /**
         * Writes the font's resource name with the current font size from the base context.
         */
        public void applyFont(FontBase font) {
            contentStream.getContent().writeNameValues("", font.getResourceName(), PdfStreamWriter.floatToString(getFontSize()));
        }

        public void applyCharacterSpacing() {
            contentStream.getContent().writeNameValue("", PdfStreamWriter.floatToString(this.getCharacterSpacing()));
        }

        /**
         * Starts at 0, so asking for mode 0 before any other mode writes nothing.
         */
        public void setRenderMode(int renderMode) {
            if (renderMode == this.renderMode) return;
            this.renderMode = renderMode;

            contentStream.getContent().writeNameValue("", FormatUtils.intToInvariantString(renderMode));
        }

        /**
         * setWordSpacing updates the same cache without writing, so a later update to that value
         * writes nothing.
         */
        public void updateWordSpacing(float value) {
            if (value == this.wordSpacing) return;
            this.wordSpacing = value;

            contentStream.getContent().writeNameValue("", PdfStreamWriter.floatToString(value));
        }

        /**
         * Compared by reference, and each side keeps its own cached color space.
         */
        public void setPaint(ColorSpace2 value, boolean stroking) {
            if (stroking) {
                if (value == strokePaint) return;
                strokePaint = value;
            } else {
                if (value == fillPaint) return;
                fillPaint = value;
            }

            contentStream.getContent().writeNameValues("/{0} {1}", value.getName(), stroking ? "" : "");
        }

        /**
         * Field-by-field copy via Object.clone; deepClone relies on it before copying the matrix.
         */
        @Override
        protected Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
