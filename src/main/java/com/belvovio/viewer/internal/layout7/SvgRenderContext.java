/*
 * Holds the per-render state for an SVG tree. processElement records the current element and
 * builds or reuses a style builder. It then walks the tree, registering ids and assigning computed
 * styles, and finally sizes the root from its width and height declarations. Lookups by reference
 * go through a shared id map and separate caches for outlines, markers and paints. A stack of
 * drawing documents receives output nodes, and a stack of viewport elements resolves percentage
 * lengths. The root document is pushed at construction, so currentDocument is available from the
 * start.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SvgRenderContext {
    private BoxBuilder currentBuilder;
    private BoxBuilder defaultBuilder;
    private ArrayList<StyleBinding> styleSheets;
    private Map<String, SvgElement> idElements;
    private ArrayList<SvgElement> elementList;
    private Map<String, PathFactory> fontCache;
    private Map<String, ShapeMarker> styleCache;
    private Map<String, Node3> brushCache;
    private StyleEngine styleEngine;
    private RenderContext3 host;

    private String baseUrl;
    private ResourceLoader resourceLoader;

    private SvgElement currentElement;
    private NodeStack<SvgElement> sizeStack;
    private NodeStack<DrawingShape> documentStack;

    private boolean useDefaultSize;
    private boolean rootScope;

    SvgRenderContext(String url, ResourceLoader loader, RenderContext3 context, TableOpener opener, boolean defaultSize, boolean rootFlag) {
        // With no element map, stylesheets or builder given, a fresh id map is used, stylesheets
        // are collected lazily and a builder is made from them.
        this(url, loader, null, null, null, context, opener, defaultSize, rootFlag);
    }

    SvgRenderContext(String url, ResourceLoader loader, Map<String, SvgElement> elements, ArrayList<StyleBinding> styles, BoxBuilder builder, RenderContext3 context, TableOpener opener, boolean defaultSize, boolean rootFlag) {
        fontCache = new HashMap<String, PathFactory>();
        styleCache = new HashMap<String, ShapeMarker>();
        brushCache = new HashMap<String, Node3>();
        sizeStack = new NodeStack<SvgElement>();
        documentStack = new NodeStack<DrawingShape>();

        host = context;
        baseUrl = url;
        resourceLoader = loader == null ? new ResourceLoader() : loader;
        idElements = elements == null ? new HashMap<String, SvgElement>() : elements;
        // The element list is a one-time copy of the supplied map's values. Ids registered later
        // go only into the id map.
        ArrayList elementValues = elements == null ? new ArrayList() : ListUtil.toList(elements.values());
        elementList = elementValues;
        styleEngine = new StyleEngine(this, host.getScope(), opener);

        // The root document is pushed without an owner, because none exists yet.
        pushDocument(false);

        styleSheets = styles;
        defaultBuilder = builder;
        useDefaultSize = defaultSize;
        boolean rootFlagCopy = rootFlag;
        rootScope = rootFlagCopy;
    }

    final void addWarning(int code, String message) {
        // Warnings are dropped when the host has no stylesheet. Otherwise they are reported with
        // category 22.
        if (host.getStylesheet() != null) {
            host.getStylesheet().report(new WarningInfo(code, 22, message));
        }
    }

    final void appendNode(RenderContext2 node) {
        currentDocument().append(node);
    }

    final PathFactory getFont(String name) throws Exception {
        name = normalizeUrl(name);
        // The cache key is the normalized reference. Only non-null outlines are stored, so a
        // failed lookup is retried on each call.
        if (fontCache.containsKey(name)) {
            return fontCache.get(name);
        }

        PathFactory font = null;
        SvgElement element;
        if ((element = findElement(name)) != null) {
            font = ShapeConverter.getShapeOutline(this, element);
            if (font != null) {
                ArchiveUtil.put(fontCache, name, font);
            }
        }

        return font;
    }

    final Node3 loadBrush(SvgElement element, BoundsRect bounds) throws Exception {
        Node3 brush;
        // A cached paint is returned only when the element has a fill. The cache is keyed by
        // element id, and the first paint stored for an id is kept.
        if (element.getFill() != null && brushCache.containsKey(element.getId())) {
            return brushCache.get(element.getId());
        }

        brush = SvgElementRenderer.createPaintNode(this, element, bounds);
        if (brush != null && !brushCache.containsKey(element.getId())) {
            ArchiveUtil.put(brushCache, element.getId(), brush);
        }

        return brush;
    }

    final ShapeMarker getStyle(String name) throws Exception {
        name = normalizeUrl(name);
        if (styleCache.containsKey(name)) {
            return styleCache.get(name);
        }

        ShapeMarker style = null;
        SvgElement element;
        // Unlike getFont, whatever ShapeMarker.create returns is cached. Names that resolve to no
        // element are not cached.
        if ((element = findElement(name)) != null) {
            style = ShapeMarker.create(this, element);
            ArchiveUtil.put(styleCache, name, style);
        }
        return style;
    }

    final SvgElement findElement(String name) {
        StringUtils.checkNotNull(name);
        name = normalizeUrl(name);
        name = HyperlinkUtil.unescape(name);

        // The unescaped name is tried as is, then with leading '#' characters removed. For
        // example, "url(#a)" becomes "#a", then "a".
        if (idElements.containsKey(name)) return idElements.get(name);

        name = StringUtil.trimStart(name, '#');
        if (idElements.containsKey(name)) return idElements.get(name);
        return null;
    }

    final void processElement(SvgElement element, SizeHint primary, SizeHint fallback) throws Exception {
        SvgElement current = element;
        SvgRenderContext self = this;
        // Styles must be computed before computeSize, because sizing reads the computed width and
        // height entries that prepareElement assigns.
        currentElement = current;

        currentBuilder = createBuilder(element);

        processNodeTree(element, currentBuilder);

        computeSize(element, primary, fallback);
    }

    final DrawingShape pushDocument(boolean attach) {
        DrawingShape document = new DrawingShape();

        // An attached document is appended to the current one before being pushed, so later output
        // nests inside it.
        if (attach) {
            DrawingShape owner = currentDocument();
            owner.append(document);
        }

        documentStack.push(document);

        return document;
    }

    final void popDocument() {
        // An empty document is removed from its owner before it is popped.
        if (currentDocument().getCount() == 0)
            currentDocument().remove();
        documentStack.pop();
    }

    final byte[] readResource(String name) throws Exception {
        return resourceLoader.loadBytes(baseUrl, name);
    }

    final void appendAnchor(StyleDeclarations style, SvgElement element) {
        // A synthetic group frame carrying the given style wraps the subtree so that its elements
        // inherit it. processSubtree does not register ids.
        SvgElement anchor = new SvgElement("g", "", new HashMap<>(), new HashMap<>(), null);
        currentBuilder.layoutNodeWithStyle(anchor, style);
        processSubtree(currentBuilder, element);
        currentBuilder.popFrame();
    }

    final void addElement(SvgElement element) throws Exception {
        styleEngine.apply(element);
    }

    final double getWidthPercent(double value) {
        sizeStack.size();
        // Negative values and an empty viewport stack both give 0. The size is the viewport width
        // when the element has a viewport, and otherwise its getScaleY value. An undefined size
        // also gives 0. For example, a width of 300 at 50 gives 150.
        if (value < 0) return 0.0;

        SvgElement element;
        if ((element = sizeStack.peek()) == null) return 0.0;

        double size;
        int hasViewport;
        if (DoubleComparer.isUndefined(size = (hasViewport = element.hasViewport() && element.getViewport() != null ? 1 : 0) !=
                0 ? element.getViewport().getWidth() : element.getScaleY())) return 0.0;

        return size / 100.0 * value;
    }

    final double getHeightPercent(double value) {
        sizeStack.size();
        if (value < 0) return 0.0;

        SvgElement element;
        if ((element = sizeStack.peek()) == null) return 0.0;

        int hasViewport;
        double size;
        // Mirrors getWidthPercent, using the viewport height or getScaleX.
        if (DoubleComparer.isUndefined(size = (hasViewport = element.hasViewport() && element.getViewport() != null ? 1 : 0) !=
                0 ? element.getViewport().getHeight() : element.getScaleX())) return 0.0;

        return size / 100.0 * value;
    }

    final void pushSize(SvgElement element) {
        // Only viewport elements are stacked, so push and pop calls must be made in pairs for the
        // same element.
        if (!element.isViewportElement()) return;

        sizeStack.push(element);
    }

    final void popSize(SvgElement element) {
        if (!element.isViewportElement()) return;

        element.equals(sizeStack.peek());
        sizeStack.pop();
    }

    final DrawingShape currentDocument() {
        // Returns null once every document has been popped.
        if (documentStack.size() > 0) return documentStack.peek();

        return null;
    }

    final SvgElement getCurrentElement() {
        return currentElement;
    }

    final FontSubstitutionManager getLayoutContext() {
        SvgRenderContext self = this;
        return host.getScope();
    }

    final RenderContext3 getHost() {
        return host;
    }

    final ArrayList<SvgElement> getElementList() {
        return elementList;
    }

    public final boolean getRootScope() {
        return rootScope;
    }

    private void processNodeTree(SvgElement element, BoxBuilder builder) {
        prepareElement(builder, element);
        processDescendants(builder, element);
        finishElement(builder, element);
    }

    private BoxBuilder createBuilder(SvgElement element) throws Exception {
        // Stylesheets are collected from the tree on the first call and then reused. A builder
        // supplied at construction takes precedence over creating one.
        if (styleSheets == null) {
            StylesheetCollector sheet;
            (sheet = ContextFactory.getInstance().createSession(baseUrl, resourceLoader)).collect(element);
            styleSheets = sheet.getRules();
        }

        BoxBuilder builder;
        return builder = defaultBuilder == null ?
                ContextFactory.getInstance().createEngine(styleSheets) :
                defaultBuilder;
    }

    private void computeSize(SvgElement element, SizeHint primary, SizeHint fallback) {
        // Elements with their own viewport keep the size they already have.
        if (element.hasViewport()) return;

        CssDeclaration widthDecl = element.getComputedStyle().getEntry("width");
        CssDeclaration minWidthDecl = element.getComputedStyle().getEntry("min-width");
        CssDeclaration heightDecl = element.getComputedStyle().getEntry("height");
        CssDeclaration minHeightDecl = element.getComputedStyle().getEntry("min-height");

        // The min-width declaration replaces width when originX is below originY. Likewise,
        // min-height replaces height when extentX is below extentY.
        if (element.getOriginX() < element.getOriginY()) {
            widthDecl = minWidthDecl;
        }
        if (element.getExtentX() < element.getExtentY()) {
            heightDecl = minHeightDecl;
        }

        double primaryWidth = 0;
        double primaryHeight = 0;

        if (primary != null) {
            primaryWidth = primary.getWidth();
            primaryHeight = primary.getHeight();
        }

        double defaultWidth = 0;
        double defaultHeight = 0;

        // The 225 by 112.5 defaults apply only when useDefaultSize is set; otherwise a missing
        // size falls back to 0.
        if (useDefaultSize) {
            defaultWidth = 225d;
            defaultHeight = 112.5;
        }

        // A missing width takes a positive fallback width, or else the default. Keyword kind 5 is
        // a percent of the primary width: for example, 50 of 400 gives 200. Any other declaration
        // leaves the scale unchanged.
        if (widthDecl == null) {
            element.setScaleX(fallback != null && fallback.getWidth() > 0 ? fallback.getWidth() : defaultWidth);
        } else if (widthDecl.isKeyword(5))
            element.setScaleX(primaryWidth / 100 * widthDecl.getValue().asNumber().getDoubleValue());

        if (heightDecl == null) {
            element.setScaleY(fallback != null && fallback.getHeight() > 0 ? fallback.getHeight() : defaultHeight);
        } else if (heightDecl.isKeyword(5))
            element.setScaleY(primaryHeight / 100 * heightDecl.getValue().asNumber().getDoubleValue());
    }

    private static void prepareElement(BoxBuilder builder, SvgElement element) {
        // Text nodes share their parent's computed style and push no builder frame, which is why
        // finishElement pops nothing for them.
        if (element.isTextNode()) {
            element.setComputedStyle(element.getParentElement().getComputedStyle());
            return;
        }
        // An element whose node name equals this fixed namespace string gets no frame.
        // finishElement makes the same check, so the push and pop calls stay balanced.
        if ("http://www.w3.org/1999/xhtml".equals(element.getNodeName())) return;

        builder.layoutNode(element);

        if (element.getComputedStyle() == null) element.setComputedStyle(builder.currentBox());
        else {
            // Entries already on the element are merged in after the builder's current box, and
            // the merged snapshot becomes the computed style.
            ItemList8 merged;
            (merged = new ItemList8()).addRange(builder.currentBox());
            merged.putAllEntries(element.getComputedStyle());
            element.setComputedStyle(merged.snapshot());
        }
        element.setSpecifiedStyle(builder.currentPrevBox());

        SvgStyleUtils.applySize(null, element);
        SvgStyleUtils.applyViewBox(element);
    }

    private static void finishElement(BoxBuilder builder, SvgElement element) {
        if ("http://www.w3.org/1999/xhtml".equals(element.getNodeName())) return;

        if (!element.isTextNode()) {
            builder.popFrame();
        }
    }

    private static void processSubtree(BoxBuilder builder, SvgElement element) {
        prepareElement(builder, element);
        for (SvgElement child : (element.getChildren())) {
            processSubtree(builder, child);
        }
        finishElement(builder, element);
    }

    private void processDescendants(BoxBuilder builder, SvgElement element) {
        // Each child's id is registered before it is styled, and the recursion keeps every frame
        // push matched by a pop. The root itself is prepared and finished by processNodeTree.
        for (SvgElement child : (element.getChildren())) {
            registerId(child);

            prepareElement(builder, child);
            processDescendants(builder, child);
            finishElement(builder, child);
        }
    }

    private void registerId(SvgElement element) {
        // The first element seen with a given id wins; later duplicates are ignored.
        if (!element.hasValidId()) return;

        if (idElements.containsKey(element.getId())) return;

        ArchiveUtil.put(idElements, element.getId(), element);
    }

    // Extracts the reference from a url(...) value.
    private static String normalizeUrl(String url) {
        // Takes the text between the parentheses, which may not itself contain parentheses. For
        // example, "url(#grad)" becomes "#grad"; any quotes inside are kept.
        if (StringUtil.startsWith(url, "url", MatchOptions.ORDINAL)) {
            Regex2 regex;
            RegexMatch match;
            url = (match =
                    (regex = new Regex2("url\\(([^\\(\\)]+)\\)")).match(url)).getGroups().get(1).getValue();
        }
        return url;
    }
}
