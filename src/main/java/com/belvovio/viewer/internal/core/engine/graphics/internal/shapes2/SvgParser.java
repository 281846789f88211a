/*
 * Converts a parsed SVG element tree into a PageNode that holds nested CanvasElement containers,
 * with one renderer chosen for each element by its tag. parseSection runs the passes in a fixed
 * order: gather style rules, push inheritable attributes down the tree, load CSS and @font-face
 * fonts, index the contents of defs, fill in default attribute values, measure the style contexts,
 * and then traverse the tree to build the canvas. The passes share state through the id maps held
 * by the node converter, the useReferences and namedResults dictionaries, the LengthConverter
 * viewport and the rootProcessed flag. Each pass depends on what the earlier passes stored there.
 * The page size comes from the root svg size, or from the content bounds when that size is zero,
 * converted from pixels at 96 DPI.
 */
package com.belvovio.viewer.internal.core.engine.graphics.internal.shapes2;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.loading.CaretAnnotation;
import com.belvovio.viewer.internal.core.engine.graphics.internal.loading.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.core.engine.graphics.internal.css.StyleContext;
import com.belvovio.viewer.internal.core.engine.graphics.internal.css.StyleParser;
import com.belvovio.viewer.internal.core.engine.graphics.internal.css.StyleParserFactory;
import com.belvovio.viewer.internal.core.engine.graphics.internal.metrics.DeviceCapsReader;
import com.belvovio.viewer.internal.core.engine.graphics.internal.rendering.RenderCallback;
import com.belvovio.viewer.internal.c.a.i.internal.factories2.SvgElementFactory;
import com.belvovio.viewer.internal.core.engine.graphics.internal.elements.ElementDescriptor;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle.DefaultStyles;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle.DisplayProperty;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle.FontFaceParser;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.StyleState;
import com.belvovio.viewer.internal.core.engine.graphics.internal.dom.SvgDocument;
import com.belvovio.viewer.internal.core.engine.graphics.internal.dom.SvgElement;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.core.engine.graphics.internal.svg2.SvgSectionReader;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * SVG document parser. Parses SVG markup and produces a {@link PageNode} suitable for rendering.
 */
public class SvgParser implements RenderCallback, Disposable {

    /**
     * dispatchElement and registerFilters switch on a tag's position in this list, so the order is
     * part of the contract: "a" is 0, "use" is 14, "symbol" is 15 and "feBlend" is 16. Inserting
     * or reordering an entry shifts every case label that follows it. A tag that matches no case
     * label falls through to the default branch and draws nothing.
     */
    private static final StringIndex SUPPORTED_ELEMENTS =
        new StringIndex(
            "a",
            "circle",
            "ellipse",
            "image",
            "line",
            "foreignObject",
            "path",
            "polygon",
            "polyline",
            "rect",
            "rawText",
            "text",
            "tspan",
            "altGlyph",
            "use",
            "symbol",
            "feBlend"
        );
    /**
     * Static and package-visible, so it is shared by every parser instance in the process.
     */
    static float defaultFontSize = 16;
    /**
     * Callers wrap a key as ",key," before searching this list. The leading and trailing commas
     * let the first and last names match as whole entries. They also keep "width" from matching
     * inside "stroke-width", because the text before "width" there is a hyphen, not a comma. Only
     * keys in this list are ever pushed from a parent to its children.
     */
    private static final String SvgAttributes =
        ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform," +
            "opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal," +
            "glyph-orientation-vertical,bounding-box-width,bounding-box-height," +
            "view-clip-id,clip-path,";
    /**
     * Holds filter primitives keyed by their result attribute. registerFilters writes it and
     * applyFilterInputs reads it. It is never cleared, so names persist across documents parsed by
     * the same instance.
     */
    private final Dictionary2<String, SvgElement> namedResults = new Dictionary2<String, SvgElement>();
    /**
     * Collects the rules of every style element that applyStylesRecursively finds.
     * processAttributes reads it to expand class attributes.
     */
    private final StyleSheet cssStyles = new StyleSheet();
    private static final String STYLE_TAG = "style";
    private static final String VIEW_BOX_ATTR = "viewBox";
    /**
     * Increments for every filter input that is rendered and supplies the layer of an in2 input.
     * It is never reset, so it keeps growing across calls on one instance.
     */
    private int filterIndex = 0;
    private final LengthConverter context;
    private final TransformParser paintServer;
    private final SvgNodeConverter definitions;
    private final SvgTextRenderer textRenderer;
    /**
     * Receives the rules parsed from style elements and from linked stylesheets in applyCssRules.
     * The same object is handed to the text renderer in the constructor.
     */
    private final FontSource2 styleSheet;
    /**
     * Used directly by applyCssRules to fetch linked stylesheets and by renderImage to load image
     * bytes.
     */
    private FontLoader resourceLoader;
    /**
     * Maps an id that svg, g or use elements reference as "#id" to the attribute table of the
     * referring element. processAttributes later copies these attributes into the element that
     * carries that id.
     */
    private final Dictionary2<String, Hashtable2> useReferences = new Dictionary2<String, Hashtable2>();
    /**
     * getViewport returns this instance itself, so callers can set its size. A non-zero width here
     * overrides the draw-context size when the root svg is sized.
     */
    private final RenderState viewport;
    /**
     * Caches element descriptors so SvgElementFactory.create is not called again for a tag that is
     * already known.
     */
    private final Dictionary2<String, ElementDescriptor> elementFactories;
    /**
     * Set in parseSection. renderImage resolves relative image paths against its directory.
     */
    private String basePath;
    private final FontCollection2 fontProvider;
    /**
     * Reset to false at the start of traverse and set to true when the first svg element is sized.
     * A child svg gets its own translated container only once this is true.
     */
    private boolean rootProcessed = false;

    /**
     * Initializes a new instance of the SvgParser class
     */
    public SvgParser() {
        // Construction order matters: the text renderer takes the converter, context, paint
        // server, resource loader, style sheet and font collection, so all of them must exist
        // before it is created.
        resourceLoader = new DataUriDecoder();
        styleSheet = new FontSource2();
        viewport = RenderState.Defaults.create();
        context = new LengthConverter();
        paintServer = new TransformParser(context);
        definitions = new SvgNodeConverter(this, context, paintServer);
        // Built from the shared instance of FontCollection2, so fonts registered while parsing go
        // through this wrapper.
        fontProvider = new FontCollection2(FontCollection2.getInstance());

        textRenderer = new SvgTextRenderer(definitions, context, paintServer,
            resourceLoader, styleSheet, fontProvider);
        elementFactories = new Dictionary2<String, ElementDescriptor>();
    }

    /**
     * Initializes a new instance of the SvgParser class
     *
     * @param resourceLoader SVG resource loader interface implementation
     */
    public SvgParser(FontLoader resourceLoader) {
        this();
        // Only the field is replaced; the text renderer keeps the loader it received in the
        // default constructor.
        this.resourceLoader = resourceLoader;
    }

    /**
     * Applies the specified attribute to the children of the element (if not defined)
     *
     * @param element The element.
     * @param key The key.
     * @param value The value.
     * @param update Whether an existing value is replaced.
     */
    private static void applyPresentationAttribute(SvgElement element, String key, String value, boolean update) {
        // Updates direct children only. Deeper descendants receive the value when
        // processAttributes recurses into each child and pushes that child's attributes down in
        // turn.
        for (IndexedCollection.Entry item : element.children) {
            SvgElement child = (SvgElement) item.getValue();
            Hashtable2 dic = child.getAttributes();
            // x and y are copied only when the parent is g, svg, symbol or image, and never
            // replace a child's own value even when update is true. For example, a g with x="5"
            // gives x=5 to a child that has no x, while a rect parent passes nothing.
            if ("x".equals(key) || "y".equals(key)) {
                if (("g".equals(element.tagName) || "svg".equals(element.tagName) ||
                    "symbol".equals(element.tagName) || "image".equals(element.tagName)) &&
                    !dic.containsKey(key)) {
                    dic.add(key, value);
                }
            } else if ("clip-path".equals(key)) {
            } else if (!dic.containsKey(key) || update) {
                // clip-path is never passed to children (the empty branch above). For any other
                // key the child keeps its own value unless update is true; in that case the old
                // entry is removed first so that add can store the new one.
                if (update && dic.containsKey(key)) {
                    dic.removeKey(key);
                }

                dic.add(key, value);
            }
            // These two keys are then overwritten with setItem, so the parent's bounding-box size
            // replaces the child's even when update is false.
            if ("bounding-box-width".equals(key)) {
                dic.setItem("bounding-box-width", value);
            }
            if ("bounding-box-height".equals(key)) {
                dic.setItem("bounding-box-height", value);
            }
        }
    }

    /**
     * Writes the pixel size of encoded image bytes into the first slot of width and height. It
     * first decodes the bytes as a Bitmap2 and ignores any exception from that. It then falls back
     * to DeviceCapsReader.readSize, where only an IOException is caught. It returns true as soon
     * as either reader succeeds and false when both fail.
     */
    private static boolean tryReadImageSize(byte[] imageBytes, float[] width, float[] height) {
        try {
            final Bitmap2 bitmap = new Bitmap2(new MemoryStream2(imageBytes));
            try {
                width[0] = bitmap.getWidth();
                height[0] = bitmap.getHeight();

            } finally {
                // Disposing in finally releases the bitmap even if reading its size throws.
                bitmap.dispose();
            }

            return true;

        } catch (Exception ignored) {
        }

        try {
            DeviceCapsReader.readSize(new ByteArrayInputStream(imageBytes), width, height);
            return true;

        } catch (IOException ignored) {
        }

        return false;
    }

    /**
     * Gets the SVG viewport.
     */
    public RenderState getViewport() {
        // Returns the live instance rather than a copy, so a caller that sets its size changes how
        // the next traversal sizes the root.
        return viewport;
    }

    /**
     * Apply viewport size to the SVG.
     *
     * @param state The size.
     */
    public void applyViewport(RenderState state) {
        state.copyFrom(viewport);
    }

    /**
     * For each style element, joins the prefix text of its direct children in order and parses the
     * result into cssStyles. The recursion also enters style elements, so rules from every style
     * block in the document accumulate in one sheet before processAttributes resolves class
     * attributes.
     */
    private void applyStylesRecursively(SvgElement node) {
        String text;
        if (STYLE_TAG.equals(node.tagName)) {
            text = StringHelper.EMPTY;
            for (IndexedCollection.Entry item : node.children) {
                SvgElement child = (SvgElement) item.getValue();
                text = StringHelper.concat(text, child.prefix);
            }

            cssStyles.parseRules(text);
        }

        for (IndexedCollection.Entry item : node.children) {
            applyStylesRecursively((SvgElement) item.getValue());
        }
    }

    /**
     * Loads CSS into styleSheet from style elements and from link elements whose type is text/css,
     * whose rel is stylesheet and which have an href. Recursion continues only through elements
     * that are neither style nor link, and null children are skipped. Each block gets a new parser
     * built around a StyleContext on resourceLoader.
     */
    private void applyCssRules(SvgElement node) {
        TextBuilder s;
        String text;
        if (STYLE_TAG.equals(node.tagName)) {
            s = new TextBuilder();
            for (IndexedCollection.Entry child : node.children) {
                s.append(((SvgElement) child.getValue()).prefix);
            }

            StyleParser sheet = new StyleParserFactory().create(null, new StyleContext(resourceLoader));
            styleSheet.addRules(sheet.parse(s.toString()));
        } else if ("link".equals(node.tagName)) {
            if (node.getAttributes().containsKey("type") && "text/css".equals(node.getAttributes().getItem("type"))
                && node.getAttributes().containsKey("rel")
                && "stylesheet".equals(node.getAttributes().getItem("rel"))
                && node.getAttributes().containsKey("href")) {
                // The href goes to resourceLoader wrapped in a ConnectionFilter. The returned
                // bytes are decoded with the default Encoding2 encoding before parsing.
                final CaretAnnotation conn = resourceLoader.load(this, new ConnectionFilter((String) node.getAttributes().getItem("href")));
                text = Encoding2.getDefault().getString(conn.getData());
                StyleParser sheet = new StyleParserFactory().create(null, new StyleContext(resourceLoader));
                styleSheet.addRules(sheet.parse(text));
            }
        } else {
            for (IndexedCollection.Entry child : node.children) {
                SvgElement el = (SvgElement) child.getValue();
                if (el != null) {
                    applyCssRules(el);
                }
            }
        }
    }

    /**
     * Walks the subtree depth first and pushes inheritable values down to children. A defs element
     * returns at once, so nothing inside it is touched. For each other element it does the
     * following, in order: record references, merge attributes from earlier referrers, mirror the
     * size into bounding-box keys, give text a default fill, expand class rules, and push listed
     * attributes and style declarations to its children. overwrite is passed unchanged to
     * applyPresentationAttribute.
     */
    private void processAttributes(SvgElement element, boolean overwrite) {
        if ("defs".equals(element.tagName)) {
            return;
        }
        List tags = Arrays.asList(new String[]{"svg", "g", "use"});
        Hashtable2 dic = element.getAttributes();
        if (dic.containsKey("xlink:href")) {
            final String href = dic.getItem("xlink:href").toString();
            // Only local fragment references on svg, g or use are recorded. For example,
            // xlink:href="#logo" stores the referrer's attribute table under "logo", and a later
            // referrer with the same target replaces it.
            if (tags.contains(element.tagName) && StringHelper.startsWith(href, "#")) {
                final String k = href.substring(1);
                useReferences.set_Item(k, dic);
            }
        }

        // When an element referencing this id was seen, copy its attributes to this element,
        // excluding the transform attribute and attributes already present.
        if (dic.containsKey("id")) {
            // Only referrers already visited in this depth-first walk are in useReferences here,
            // so a referrer that comes after its target in document order contributes nothing.
            String id = dic.getItem("id").toString();
            if (useReferences.containsKey(id)) {
                for (AttributeEntry e : useReferences.get_Item(id)) {
                    if ("transform".equals(e.getKey().toString()) || dic.containsKey(e.getKey())) {
                        continue;
                    }

                    dic.setItem(e.getKey(), e.getValue());
                }
            }
        }

        // For svg, g and use, width and height are copied into the bounding-box keys, replacing
        // any existing value. Both keys are in SvgAttributes, so the loop below passes them on to
        // the children.
        if (dic.containsKey("width") && tags.contains(element.tagName)) {
            dic.setItem("bounding-box-width", dic.getItem("width").toString());
        }

        if (dic.containsKey("height") && tags.contains(element.tagName)) {
            dic.setItem("bounding-box-height", dic.getItem("height").toString());
        }

        // A text element with no id, fill or stroke gets an explicit black fill. Because fill is
        // in SvgAttributes, the propagation loop below then hands this fill to its children.
        if ("text".equals(element.tagName) && !dic.containsKey("id") && !dic.containsKey("fill") &&
            !dic.containsKey("stroke")) {
            dic.add("fill", "#000000");
        }

        // Check class atribute
        if (dic.containsKey("class")) {
            // Each class declaration is written onto the element itself with setItem, so it
            // replaces the element's own attribute. It is then pushed to the children if its key
            // is listed. For example, "fill: red; stroke-width: 2" sets both values here and on
            // every child that lacks them, or on every child when overwrite is true.
            final String classTxt = cssStyles.getStylesFor
                ((String) dic.getItem("class"));
            // If css config is found then applying all statements
            for (String config : StringHelper.split(classTxt, new String[]{";"}, 1)) {
                final String[] keyValuePair = StringHelper.split(config, new String[]{":"}, 1);

                // Key value combination is not found
                if (keyValuePair.length < 2) {
                    // Pieces without a colon carry no key and value pair, so they are ignored.
                    continue;
                }

                final String key = StringHelper.trim(keyValuePair[0]);
                final String value = StringHelper.trim(keyValuePair[1]);
                dic.setItem(key, value);
                // Wrapping the key in commas makes the search match a whole entry of
                // SvgAttributes.
                if (ByteArrayUtil.containsToken(SvgAttributes, StringHelper.join(new String[]{",", key, ","}), true)) {
                    applyPresentationAttribute(element, key, value, overwrite);
                }
            }
        }

        // For efficiency lets pick only presentational attributes
        for (final AttributeEntry attr : dic) {
            // Parse the style
            final String key = attr.getKey().toString();
            final String value = attr.getValue().toString();
            // transform is never pushed to children by this pass.
            if ("transform".equals(attr.getKey().toString())) {
            } else if ("style".equals(attr.getKey().toString())) {
                // Declarations inside the style attribute are pushed to the children only. Unlike
                // class declarations, they are not written back into this element's own attribute
                // table.
                final String styleString = value;
                for (String style : StringHelper.split(styleString, new String[]{";"}, 1)) {
                    String[] keyvalue = StringHelper.split(style, new String[]{":"}, 1);
                    if (keyvalue.length < 2) {
                        continue;
                    }

                    String k = StringHelper.trim(keyvalue[0]);
                    String v = StringHelper.trim(keyvalue[1]);
                    if (ByteArrayUtil.containsToken(SvgAttributes, StringHelper.join
                        (new String[]{",", k, ","}), true)) {
                        applyPresentationAttribute(element, k, v, overwrite);
                    }
                }
            } else if (ByteArrayUtil.containsToken(SvgAttributes, StringHelper.join(new String[]{",", attr.getKey()
                .toString(), ","}), true)) {
                // Attributes outside SvgAttributes, such as id or class, stay on this element.
                applyPresentationAttribute(element, key, value, overwrite);
            }
        }

        // Recursively process
        for (final IndexedCollection.Entry child : element.children) {
            // The recursion runs after this element has pushed its values, so each child already
            // holds the inherited entries when it passes them further down.
            processAttributes((SvgElement) child.getValue(), overwrite);
        }
    }

    /**
     * For every attribute name the element's descriptor lists, adds the value from
     * DefaultStyles.VALUES when the element lacks that name and a default exists, then recurses
     * into the children. The descriptor cache is read by tag name but written under the key that
     * SvgElementFactory.create returns, and an entry is added only when that key is not already
     * present.
     */
    private void applyPresentationDefaults(SvgElement element) {
        String tagName = element.tagName;
        ElementDescriptor[] descriptorOut = {null};
        boolean notCached = !elementFactories.tryGetValue(tagName, descriptorOut);
        ElementDescriptor descriptor = descriptorOut[0];
        if (notCached) {
            String[] keyOut = {null};
            descriptor = SvgElementFactory.create(element.tagName, keyOut);
            String key = keyOut[0];
            if (!elementFactories.containsKey(key)) {
                elementFactories.addItem(key, descriptor);
            }
        }

        // Fill in default values for the attributes the element supports but does not define
        Dictionary2 defaults = DefaultStyles.VALUES;
        Collection3 attributeNames = descriptor.getAttributeNames();
        Hashtable2 attributes = element.getAttributes();
        Iterator iterator = attributeNames.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            // Values already present, including those inherited in processAttributes, are never
            // replaced. Names without a default stay missing.
            if (!attributes.contains(name) && defaults.containsKey(name)) {
                attributes.add(name, defaults.get_Item(name));
            }
        }

        for (final IndexedCollection.Entry child : element.children) {
            applyPresentationDefaults((SvgElement) child.getValue());
        }
    }

    /**
     * Registers the direct children of one defs element. A font goes to the text renderer. A g
     * without an id is searched recursively. An altGlyphDef with an id maps that id to its
     * glyphRef href. A clipPath with an id goes into the converter's definitions. Any other
     * element with an id goes into the styler's element map, which use, tref and filter lookups
     * read. A RuntimeException stops the scan of this defs element silently and keeps the entries
     * registered so far.
     */
    private void indexElements(SvgElement node) {
        try {
            for (final IndexedCollection.Entry item : node.children) {
                SvgElement child = (SvgElement) item.getValue();
                if ("font".equals(child.tagName)) {
                    textRenderer.addFont(child);
                    continue;
                }

                Hashtable2 dic = child.getAttributes();
                if ("g".equals(child.tagName) && !dic.containsKey("id")) {
                    indexElements(child);
                    continue;
                }

                if (dic.containsKey("id") && "altGlyphDef".equals(child.tagName)) {
                    for (final IndexedCollection.Entry glyphItem : child.children) {
                        SvgElement glyph = (SvgElement) glyphItem.getValue();
                        if ("glyphRef".equals(glyph.tagName)) {
                            String href = glyph.getAttributes().getItem("xlink:href").toString();
                            if (StringHelper.startsWith(href, "#")) {
                                href = StringHelper.substring(href, 0, 1);
                            }

                            // An existing entry is never replaced, so only the first glyphRef that
                            // reaches here for a given altGlyphDef id is stored.
                            if (glyph.getAttributes().containsKey("xlink:href")
                                && !textRenderer.getGlyphReferences().containsKey(dic.getItem("id").toString())) {
                                textRenderer.getGlyphReferences().addItem(dic.getItem("id").toString(), href);
                            }
                        }
                    }

                    continue;
                }

                if (dic.containsKey("id")) {
                    if ("clipPath".equals(child.tagName)) {
                        definitions.getDefinitions().addItem(dic.getItem("id").toString(), child);
                        continue;
                    }

                    // Elements registered here can be drawn later through use in traversal or
                    // through applyReferences.
                    definitions.getStyler().getElements().addItem(dic.getItem("id").toString(), child);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Transforms the specified SVG document and returns the result.
     *
     * @param path A path to the document that contains the SVG definition.
     * @param dc3 The draw context.
     * @return The PageNode for path
     */
    public PageNode parseFromPath(final String path, DrawContext dc3) {
        // Reads the file into an SvgDocument and converts it with this parser's shared state, so
        // ids and styles from earlier documents remain visible.
        final SvgDocument svgSection = SvgSectionReader.parse(path);
        return parseSection(svgSection, dc3);
    }

    /**
     * Transforms the SvgSection object and returns the result
     *
     * @param svgSection The section that contains the SVG definition.
     * @param dc3 The draw context.
     * @return The PageNode for svgSection
     */
    public PageNode parseSection(final SvgDocument svgSection, DrawContext dc3) {
        if (svgSection == null) {
            throw new ArgumentNullException("svgSection");
        }

        // Stored for renderImage, which resolves relative image paths during traversal.
        basePath = svgSection.getBasePath();
        // The order of these passes matters. Style rules must be in cssStyles before
        // processAttributes resolves class attributes. Inherited values must be pushed down before
        // defaults fill the remaining gaps. Defs must be indexed before traversal resolves use
        // references.
        applyStylesRecursively(svgSection.getRoot());
        final CanvasElement root = new CanvasElement();
        // Starts at 0x0 and is passed in a one-element array so traversal can replace or grow it.
        // The first svg element sets it to its computed size or to the viewport size.
        RenderState svgSize = new RenderState(0, 0);
        processAttributes(svgSection.getRoot(), false);
        applyCssRules(svgSection.getRoot());
        collectFontFaces(svgSection.getRoot(), svgSection.getBasePath());
        // Every defs element at any depth is indexed, in pre-order. findDescendants never includes
        // the root itself.
        for (SvgElement def : findDescendants("defs", svgSection.getRoot())) {
            indexElements(def);
        }

        applyPresentationDefaults(svgSection.getRoot());
        // measureElement measures descendants only, so the root's own style context is not
        // measured by this call.
        measureElement(svgSection.getRoot(), DrawContext.toRenderState(dc3));
        RenderState[] sizeContainer = new RenderState[]{svgSize};
        traverse(svgSection.getRoot(), root, dc3, sizeContainer);
        svgSize = sizeContainer[0];
        // Only a dimension left at zero is taken from the content bounds. For example, a size of
        // 0x300 with content bounds of 120x80 becomes 120x300.
        if (svgSize.getWidth() == 0 || svgSize.getHeight() == 0) {
            final RectF bounds = new RenderVisitor().computeMatrix((Node2) root);
            if (svgSize.getWidth() == 0) {
                svgSize.setWidth(bounds.getWidth());
            }

            if (svgSize.getHeight() == 0) {
                svgSize.setHeight(bounds.getHeight());
            }
        }

        final float pageWidth = (float) UnitConverter.pixelsToPointsAtDpi
            (svgSize.getWidth(), 96.0);
        final float pageHeight = (float) UnitConverter.pixelsToPointsAtDpi
            (svgSize.getHeight(), 96.0);
        final PageNode res = new PageNode(pageWidth, pageHeight);

        // Setting the resulting scale for page size
        if (root.getMatrix() == null) {
            root.setMatrix(new Matrix2());
        }

        // The scale is the page size in points divided by the size in pixels, so the root matrix
        // maps pixel coordinates onto the page. A pixel size that is still zero makes these float
        // divisions infinite or NaN.
        final float xScale = pageWidth / svgSize.getWidth();
        final float yScale = pageHeight / svgSize.getHeight();
        // The scale is read before scaling. A root viewBox already multiplies its transform into
        // this matrix during traversal, so the document matrix is added only while the scale is
        // still exactly 1.
        final float oldXScale = root.getMatrix().getScaleX();
        final float oldYScale = root.getMatrix().getScaleY();
        root.getMatrix().scale
            (xScale, yScale, 1);

        // Setting viewBox matrix override, this will ensure that the viewBox won't be stretched but ratio will be
        // kept together with the automatically found size.
        if (svgSection.getMatrix() != null && oldXScale == 1 && oldYScale == 1) {
            root.getMatrix().multiply(svgSection.getMatrix(), 1);
        }

        res.add(root);
        return res;
    }

    private void collectFontFaces(SvgElement root, String basePath) {
        for (final IndexedCollection.Entry item : root.children) {
            SvgElement child = (SvgElement) item.getValue();
            if ("style".equals(child.tagName)) {
                for (final IndexedCollection.Entry textItem : child.children) {
                    final SvgElement textNode = (SvgElement) textItem.getValue();
                    final String trimmedPrefix = StringHelper.toLowerCase(StringHelper.trim
                        (textNode.getPrefix()));
                    if (StringHelper.indexOf(trimmedPrefix, "@font-face") > -1) {
                        FontFaceParser.collectFonts(textNode.prefix, basePath, fontProvider);
                    }
                }
            }

            collectFontFaces(child, basePath);
        }
    }

    /**
     * Traverses SVG and converts it to viewer specific logical model.
     *
     * @param root SVG tree root.
     * @param parent The parent container.
     * @param dc3 The draw context.
     * @param svgSize
     */
    @Override
    public final void traverse(final SvgElement root, final CanvasElement parent, DrawContext dc3,
                         RenderState[] svgSize) {
        // Create copy of draw context in order to keep root-level changes like expanding width of the root
        final DrawContext dc = dc3.copy();

        // If width or height are not set, we will take resolution from draw context
        if (dc.getWidth() <= 0) {
            // Only the copy is changed, so the caller's draw context keeps its non-positive size.
            dc.setWidth(TypeHelper.toFloat(ScreenMetrics.getHorizontalResolution
                ()));
        }

        if (dc.getHeight() <= 0) {
            dc.setHeight(TypeHelper.toFloat(ScreenMetrics.getVerticalResolution
                ()));
        }

        // Resetting the flag makes the first svg met in this walk be treated as the root. The
        // parser itself serves as the callback.
        rootProcessed = false;
        traverseWithCallback(root, parent, dc, svgSize, this, false);
    }

    /**
     * Collects matches in pre-order: a node is added before its own matching descendants, and the
     * starting node is never included. Null children are skipped.
     */
    private static List<SvgElement> findDescendants(final String name, SvgElement node) {
        List<SvgElement> res = new ObjectList<SvgElement>();
        for (final IndexedCollection.Entry item : node.getChildren()) {
            SvgElement element = (SvgElement) item.getValue();
            if (element == null) {
                continue;
            }

            if (StringHelper.isSameText(element.getTagName(), name)) {
                res.add(element);
            }

            res.addAll(findDescendants(name, element));
        }

        return res;
    }

    /**
     * Measures each non-null descendant's style context against the given viewport with the shared
     * paint server and length converter, but not the element itself.
     */
    private void measureElement(SvgElement element,
                                RenderState
                                    viewport) {
        for (final IndexedCollection.Entry item : element.getChildren()) {
            SvgElement child = (SvgElement) item.getValue();
            if (child == null) {
                continue;
            }

            child.getStyleContext().measure(paintServer, context, viewport);
            measureElement(child, viewport);
        }
    }

    /**
     * Traverses SVG and converts it to viewer specific logical model.
     *
     * @param element Current SVG element.
     * @param parent Root element.
     * @param dc The draw context.
     * @param svgSize
     * @param canvasSized
     */
    void traverseWithCallback(final SvgElement element, CanvasElement parent, DrawContext dc,
                              RenderState[] svgSize, RenderCallback callback, boolean canvasSized) {
        // For an svg element it first sets up the size, the viewBox matrix on parent and any
        // inline styles. It then visits each child: it chooses or creates the container the child
        // draws into, dispatches the child and recurses with that container. canvasSized stays
        // false only until the first svg element is reached and is passed down as true from then
        // on. A RuntimeException ends the remaining children of this element and is written to
        // Debug2.
        try {
            if ("svg".equals(element.tagName)) {
                boolean isRoot = false;
                // If we are to process it first time, we will initialize all size properties
                if (!canvasSized) {
                    canvasSized = true;
                    isRoot = true;
                    rootProcessed = true;
                    // Both dimensions depend on the viewport width test. A zero width takes width
                    // and height from the draw context; otherwise both come from the parser
                    // viewport.
                    context.setViewportWidth(NumberParser.isEqual(viewport.getWidth(), 0) ? dc.getWidth() : viewport.getWidth());
                    context.setViewportHeight(NumberParser.isEqual(viewport.getWidth(), 0) ? dc.getHeight() : viewport.getHeight());
                    // If calculated is greater
                    if (element.getStyleContext().getWidth() > svgSize[0].getWidth()) {
                        // svgSize grows to the root's computed width when that is larger, and
                        // falls back to the viewport width while it is still non-positive. For
                        // example, it starts at 0 and becomes 500 for a root 500 wide, or the
                        // draw-context width, such as 1024, when the root has no width.
                        svgSize[0].setWidth(element.getStyleContext().getWidth());
                    }

                    // If not initialized
                    if (svgSize[0].getWidth() <= 0) {
                        svgSize[0].setWidth(context.getViewportWidth());
                    }

                    // If calculated is greater
                    if (element.getStyleContext().getHeight() > svgSize[0].getHeight()) {
                        svgSize[0].setHeight(element.getStyleContext().getHeight());
                    }

                    // If not initialized
                    if (svgSize[0].getHeight() <= 0) {
                        svgSize[0].setHeight(context.getViewportHeight());
                    }
                }

                // Setting viewBox clip
                if (element.getAttributes().containsKey(VIEW_BOX_ATTR)) {
                    // Alignment defaults to xMidYMid when preserveAspectRatio is absent.
                    String alignment = "xMidYMid";
                    if (element.getAttributes().containsKey("preserveAspectRatio")) {
                        alignment = (String) element.getAttributes().getItem("preserveAspectRatio");
                    }

                    // The viewBox is split on spaces or commas, and only exactly four parts are
                    // used. Any other count leaves the matrix and the context viewport unchanged.
                    final String[] rect = StringHelper.split(element.getAttributes().getItem(VIEW_BOX_ATTR).toString(), new String[] {" ", ","}, 1);
                    if (rect.length == 4) {
                        final float xMin = TypeHelper.toFloat(context.toPixels(rect[0], StringHelper.EMPTY, element));
                        final float yMin = TypeHelper.toFloat(context.toPixels(rect[1], StringHelper.EMPTY, element));
                        // From here on, the context converts lengths against the viewBox size. The
                        // measureElement call below therefore measures this svg's children against
                        // it.
                        context.setViewportWidth(context.toPixels(rect[2], VIEW_BOX_ATTR, element));
                        context.setViewportHeight(context.toPixels(rect[3], VIEW_BOX_ATTR, element));
                        float width = context.getViewportWidth();
                        float height = context.getViewportHeight();

                        // When element is root and size is not set then we will take size defined by SVG document
                        if (isRoot) {
                            // The root maps its viewBox onto the overall svgSize. A nested svg
                            // uses its own width and height attributes, or keeps the viewBox size
                            // when they are absent. For example, a root sized 200x100 with viewBox
                            // "0 0 100 50" passes {0, 0, 100, 50}, 200, 100 and the alignment
                            // string.
                            width = svgSize[0].getWidth();
                        } else if (element.getAttributes().containsKey("width")) {
                            width = context.toPixels(element.getAttributes().getItem("width").toString(), "width", element);
                        }

                        // When element is root and size is not set then we will take
                        // size defined by SVG document
                        if (isRoot) {
                            height = svgSize[0].getHeight();
                        } else if (element.getAttributes().containsKey("height")) {
                            height = context.toPixels(element.getAttributes().getItem("height").toString(), "height", element);
                        }

                        final Matrix2 svgMatrix = TransformParser.computeViewBoxTransform(new float[] {xMin, yMin, context.getViewportWidth(), context.getViewportHeight()}, width, height, alignment);
                        // The matrix is created if it is missing and multiplied into parent, so
                        // everything drawn under this svg inherits the viewBox transform.
                        if (parent.getMatrix() == null) {
                            parent.setMatrix(new Matrix2());
                        }

                        parent.getMatrix().multiply
                            (svgMatrix, 1);
                    }
                }

                // Apply inline styles if present
                if (element.getAttributes().containsKey("style") && element.presentationAttributes.size() == 0) {
                    // Parsed only while presentationAttributes is empty, so a second visit does
                    // not parse the style again. Within one style string the first declaration of
                    // a key wins, because existing keys are kept.
                    final String inlineStyle = SvgTextRenderer.stripWhitespace(element.getAttributes().getItem("style").toString());
                    for (String entry : StringHelper.split(inlineStyle, new String[]{";"}, 1)) {
                        final String[] keyval = StringHelper.split(entry, ':');
                        if (keyval.length < 2) {
                            continue;
                        }
                        if (!element.presentationAttributes.containsKey(StringHelper.trim(keyval[0]))) {
                            element.presentationAttributes.add(StringHelper.trim(keyval[0]), StringHelper.trim(keyval[1]));
                        }
                    }

                    if (element.presentationAttributes.containsKey("position") && "absolute".equals(element.presentationAttributes.getItem("position").toString())) {
                        if (element.presentationAttributes.containsKey("left")) {
                            context.toPixels(element.presentationAttributes.getItem("left").toString(), "left", element);
                        }

                        if (element.presentationAttributes.containsKey("top")) {
                            context.toPixels(element.presentationAttributes.getItem("top").toString(), "top", element);
                        }
                    }
                }

                // Runs after any viewBox change, so the children of this svg are measured against
                // its viewBox size.
                measureElement(element, svgSize[0]);
            }

            // Process element children
            boolean isCanvasSized;
            for (int i = 0; i < element.children.size(); i++) {
                isCanvasSized = false;
                SvgElement child = element.children.get(i);
                // pattern and defs children, and hidden ones, are skipped together with their
                // subtrees. defs content was already indexed in parseSection.
                if ("pattern".equals(child.tagName) || "defs".equals(child.tagName)
                    || child.getStyleContext().isHidden()) {
                    continue;
                }

                // A use whose target is indexed is drawn by cloning the target and merging the use
                // element's attributes into the clone. The clone is then traversed inside its own
                // container.
                if ("use".equals(child.getTagName()) && definitions.getStyler().getElements().containsKey(
                    child.getStyleContext().getHref())) {
                    final StyleState rendering = child.getStyleContext();
                    final String href = rendering.getHref();
                    final SvgElement original = (SvgElement) definitions.getStyler().getElements().get_Item
                        (href);

                    // Cloning the element before any processing
                    SvgElement clone = (SvgElement) original.cloneNode();

                    // Copy attributes from child that are needed
                    final Hashtable2 dic = child.getAttributes();
                    if (dic.containsKey("width") && !dic.containsKey("bounding-box-width")) {
                        dic.add("bounding-box-width", dic.getItem("width").toString());
                    }

                    if (dic.containsKey("height") && !dic.containsKey("bounding-box-height")) {
                        dic.add("bounding-box-height", dic.getItem("height").toString());
                    }

                    // A non-zero x or y of the use becomes a translation on its transform, with an
                    // identity matrix created first when needed. For example, x=10 and y=20 add
                    // translate(10, 20). The use container below takes this transform.
                    if (rendering.getX() != 0 || rendering.getY() != 0) {
                        if (rendering.getTransform() == null) {
                            rendering.setTransform(new Matrix2());
                        }

                        rendering.getTransform().translate(rendering.getX(), rendering.getY());
                    }

                    // Get all the attributes that we will need
                    for (final AttributeEntry attr : dic) {
                        // Merge rules: x, y and transform are skipped because the container matrix
                        // carries them. fill and stroke from the use replace the clone's values.
                        // Any other attribute is added only when the clone lacks it. For example,
                        // a use fill of red with a clone fill of blue gives red, but a use opacity
                        // of 0.5 leaves a clone opacity of 1 unchanged.
                        String key = attr.getKey().toString();
                        if ("x".equals(key) || "y".equals(key)) {
                            continue;
                        }

                        if ("transform".equals(attr.getKey().toString())) {
                            continue;
                        }

                        if ("fill".equals(attr.getKey().toString()) && clone.getAttributes()
                            .containsKey(attr.getKey().toString())) {
                            clone.getAttributes().removeKey(key);
                        }

                        if ("stroke".equals(key) && clone.getAttributes().containsKey(key)) {
                            clone.getAttributes().removeKey(key);
                        }

                        if (!clone.getAttributes().containsKey(key)) {
                            clone.getAttributes().add(key, attr.getValue().toString());
                        }
                    }

                    isCanvasSized = true;

                    // Render the referenced element in its own container with the use transform
                    final CanvasElement useContainer = new CanvasElement();
                    useContainer.setMatrix(child.getStyleContext().getTransform());
                    parent.add(useContainer);
                    // The wrapper holds the clone as its only child, so the recursive call applies
                    // the normal container and dispatch rules to it. canvasSized is passed along
                    // unchanged.
                    final SvgElement wrapper = new SvgElement();
                    wrapper.getChildren().insert(0, clone);
                    traverseWithCallback(wrapper, useContainer, dc, svgSize, callback, canvasSized);
                }

                // Using some other element as text reference
                if ("tref".equals(child.getTagName()) && definitions.getStyler().getElements().containsKey(child.getStyleContext()
                    .getHref())) {
                    // A tref whose reference is indexed is neither dispatched nor traversed.
                    continue;
                }

                // Current parent will be enrolled if not style
                if ("clipPath".equalsIgnoreCase(child.tagName)) {
                    // Render as clipping paths
                    definitions.getDefinitions().addItem(child.getStyleContext().getId(), child);
                    // A clipPath is registered under its style-context id and is not drawn at this
                    // point; the comparison ignores case.
                    continue;
                }

                // style and use children are never dispatched from this loop. A use contributes
                // only through the clone above, and a use whose target is not indexed produces
                // nothing.
                if ("style".equals(child.getTagName()) || "use".equals(child.getTagName())) {
                    continue;
                }

                CanvasElement prev = parent;
                // A g with clip-path gets a clip container that holds the built clip path, the g's
                // transform and its display setting. That container becomes the parent for the g
                // and its subtree. Unlike the plain g branch, no visibility check skips the
                // subtree here.
                if (child.getAttributes().containsKey("clip-path") && "g".equals(child.getTagName())) {
                    // Preparing clipping structure
                    final CanvasElement clip = new CanvasElement();

                    // Build temp clip path for the parent
                    final CanvasElement clipPath = definitions.buildClipPath(svgSize[0], child);
                    clip.add(clipPath);

                    // Applying to parent
                    parent.add(clip);

                    // Setting the transform
                    clip.setMatrix(child.getStyleContext().getTransform());

                    // Changing parent to clip
                    parent = clip;

                    // Saving the dipaly property
                    DisplayProperty.applyDisplay(clip, child);
                } else {
                    // A plain g gets its own container. When its display makes the container
                    // invisible, the whole subtree is skipped: it is neither dispatched nor
                    // traversed, and nothing is added to parent.
                    if ("g".equals(child.tagName)) {
                        // Create new container
                        final CanvasElement container = new CanvasElement
                            ();

                        // Saving the display property
                        DisplayProperty.applyDisplay(container, child);

                        // Ignore the whole subtree if specified
                        if (!container.isVisible()) {
                            continue;
                        }

                        // Setting the transform
                        container.setMatrix(child.getStyleContext().getTransform());

                        // Adding to current parent
                        parent.add(container);

                        // Change the parent as currently processed
                        parent = container;
                    } else if ("svg".equals(child.getTagName()) && rootProcessed) {
                        // Standard case
                        final CanvasElement container = new CanvasElement();
                        // A child svg gets a container only after rootProcessed is set. Its
                        // transform is followed by a translation by x and y; for example, x=10 and
                        // y=5 shift its content by (10, 5).
                        container.setMatrix(child.getStyleContext().getTransform());
                        if (container.getMatrix() == null) {
                            container.setMatrix(new Matrix2());
                        }

                        container.getMatrix().translate(child.getStyleContext().getX(), child.getStyleContext().getY());
                        parent.add(container);

                        // Change the parent as currently processed
                        parent = container;
                    } else if ("path".equals(child.getTagName()) && "marker".equals(element.getTagName())) {
                        // Propagate the marker's fill to its path children
                        final Hashtable2 att = element.getAttributes();
                        // A path directly inside a marker takes the marker's fill, replacing its
                        // own fill if it has one.
                        if (att.contains("fill")) {
                            final Hashtable2 chatt = child.getAttributes();
                            if (chatt.contains("fill")) {
                                chatt.setItem("fill", att.getItem("fill"));
                            } else {
                                chatt.add("fill", att.getItem("fill"));
                            }
                        }
                    }
                }

                // Processing the element
                dispatchElement(child, parent, svgSize[0], isCanvasSized, true, callback);

                // Recursive processing
                traverseWithCallback(child, parent, dc, svgSize, callback, canvasSized);

                // Restore the parent container
                parent = prev;
            }
        } catch (final RuntimeException e) {
            // The failure is logged, and the remaining siblings of this element are not processed.
            Debug2.writeException(e);
        }
    }

    /**
     * Determines whether css rule is applicable for rendering
     *
     * @param element The element.
     * @return The bool value.
     */
    private static boolean isMediaApplicable(SvgElement element) {
        // Returns false only when a media declaration in the inline style has a value other than
        // all, print or screen, compared without case. No style attribute, or no media key, means
        // the element applies. For example, "media: speech" excludes the element and "media:
        // Print" keeps it. A declaration without a colon gets an empty value.
        if (!element.getAttributes().containsKey("style")) {
            return true;
        }

        final String style = element.getAttributes().getItem("style").toString();
        for (final String cssRule : StringHelper.split(style, new String[]{";"}, 1)) {
            final String[] keyValuePair = StringHelper.split(cssRule, new String[]{":"}, 1);
            final String key = StringHelper.trim(keyValuePair[0]);
            String value = StringHelper.EMPTY;
            if (keyValuePair.length > 1) {
                value = StringHelper.trim(keyValuePair[1]);
            }

            if ("media".equals(key) && !StringHelper.equalsIgnoreCase(value, "all") && !StringHelper.equalsIgnoreCase(
                value, "print") && !StringHelper.equalsIgnoreCase(value, "screen")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Renders the element according to its tag.
     *
     * @param element svg element
     * @param parent parent element
     * @param viewport
     * @param canvasSized element canvas sized
     * @param at passed on to the renderers
     * @param callback A callback for doing custom processing
     */
    void dispatchElement(final SvgElement element, CanvasElement
        parent, RenderState viewport,
                         boolean canvasSized, boolean at, RenderCallback callback) {
        // First registers the element under its id unless that id is already in the styler map, so
        // the first element with an id wins. It then skips elements whose media does not apply and
        // routes the rest by their tag index. A RuntimeException from any renderer is swallowed,
        // so that element draws nothing but traversal of its siblings and children goes on.
        try {
            if (!StringHelper.isNullOrEmpty(element.getStyleContext().getId())) {
                String id = element.getStyleContext().getId();
                if (!definitions.getStyler().getElements().containsKey(id)) {
                    definitions.getStyler().getElements().addItem(id, element);
                }
            }

            // If the media doesn't apply for rendering then we simply skipping it
            if (!isMediaApplicable(element)) {
                return;
            }

            // Processing the element
            switch (SUPPORTED_ELEMENTS.indexOf(element.tagName)) {
                // Case 0 is "a": the link itself draws nothing, and its children are drawn when
                // traversal recurses into them.
                case 0:
                    renderNoop(element, callback);
                    break;
                // The cases follow SUPPORTED_ELEMENTS: 1 circle, 2 ellipse, 3 image, 4 line, 5
                // foreignObject, 6 path, 7 polygon, 8 polyline, 9 rect, 10 rawText, 11 text, 12
                // tspan, 13 altGlyph, 14 use, 15 symbol. feBlend (16) takes the default branch
                // here.
                case 1:
                    definitions.renderGroup(element, parent, viewport, canvasSized, callback);
                    break;
                case 2:
                    definitions.renderWithTransform(element, parent, viewport, callback);
                    break;
                case 3:
                    renderImage(element, parent);
                    break;
                case 4:
                    definitions.renderLine(element, parent, viewport, callback);
                    break;
                case 5:
                    skipElement(element);
                    break;
                case 6:
                    definitions.renderShape(element, parent, viewport, callback);
                    break;
                case 7:
                    // polygon passes true and polyline passes false to the same container
                    // renderer.
                    definitions.renderContainer(element, parent, viewport, true, callback);
                    break;
                case 8:
                    definitions.renderContainer(element, parent, viewport, false, callback);
                    break;
                case 9:
                    // For rect, a stroke-width of "-1" in its styles is replaced by "1" before
                    // rendering.
                    final Hashtable2 styles = element.getStyles();
                    if (styles.containsKey("stroke-width") && "-1".equals(styles.getItem("stroke-width"))) {
                        styles.removeKey("stroke-width");
                        styles.add("stroke-width", "1");
                    }

                    definitions.renderPlain(element, parent, viewport, at, callback);
                    break;
                case 10:
                    // In case of text we need not only element to render
                    if ("text".equals(element.getParent().getTagName()) ||
                        "altGlyph".equals(element.getParent().getTagName())) {
                        // Raw text is drawn through addText when its parent is text or altGlyph,
                        // and as positioned text when its parent is tspan. The two checks are
                        // independent.
                        textRenderer.addText(element, parent, viewport, callback);
                    }

                    if ("tspan".equals(element.getParent().tagName)) {
                        // Processing positioned tspan
                        textRenderer.addPositionedText(element, parent, viewport, callback);
                    }

                    break;
                case 11:
                    // Reseting the current advance and text properties
                    textRenderer.setAdvance(0);
                    // Each text element starts with an advance of 0 and a fresh text state. Its
                    // raw-text children are drawn when traversal reaches them.
                    textRenderer.resetTextState(element, viewport);
                    break;
                case 12:
                    // Processing positioned tspan
                    textRenderer.addPositionedText(element, parent, viewport, callback);
                    break;
                case 13:
                    textRenderer.addUseGlyph(element, parent, viewport, callback);
                    break;
                case 14:
                    // A use reached here is resolved through applyReferences.
                    applyReferences(element, parent, viewport, callback);
                    break;
                case 15:
                    // A symbol dispatches its children directly with the same parent and flags,
                    // without the container handling that traversal performs. A nested symbol is
                    // handled recursively.
                    for (final IndexedCollection.Entry child : element.children) {
                        dispatchElement((SvgElement) child.getValue(), parent, viewport, canvasSized, at, callback);
                    }

                    break;
                default:
                    break;
            }
        } catch (final RuntimeException e) {
        }
    }

    /**
     * Copies each listed attribute from element to target only when the target lacks it, so the
     * target's own values win.
     */
    private static void copyAttributes(SvgElement element, SvgElement target, String[] attributesList) {
        Hashtable2 parentatt = element.getAttributes();
        Hashtable2 att = target.getAttributes();
        for (String val : attributesList) {
            if (parentatt.containsKey(val) && !att.containsKey(val)) {
                att.add(val, parentatt.getItem(val));
            }
        }
    }

    private void registerFilters(SvgElement element, CanvasElement parent,
                                 RenderState viewport) {
        // The first pass stores every child that has a result attribute before any feBlend input
        // is resolved, so an input name resolves even when its producer comes after the blend.
        // When several children share a result name, the last one wins.
        for (int i = 0; i < element.children.size(); i++) {
            SvgElement child = element.children.get(i);
            if (child.getAttributes().containsKey("result")) {
                // feImage takes its position and size from the filter element
                if ("feImage".equals(child.tagName)) {
                    // An feImage copies x, y, width and height from the filter element, but only
                    // where it has none of its own.
                    copyAttributes(element, child, new String[]{"x", "y", "width", "height"});
                }

                namedResults.set_Item((String) child.getAttributes().getItem("result"), child);
            }
        }

        for (int i = 0; i < element.children.size(); i++) {
            SvgElement child = element.children.get(i);
            // Iterating through the element positions needed
            switch (SUPPORTED_ELEMENTS.indexOf(child.tagName)) {
                // Only feBlend (index 16) is acted on; other primitives are only stored as named
                // results.
                case 16:
                    applyFilterInputs(child, parent);
                    break;
            }
        }
    }

    /**
     * Renders the in input, then the in2 input, as images. The counter rises once per rendered
     * input, and in2 is given the current counter as its layer. For example, starting at 0, in is
     * rendered and the counter becomes 1; in2 then gets layer 1 and the counter becomes 2.
     */
    private void applyFilterInputs(SvgElement child, CanvasElement parent) {
        final Hashtable2 dic = child.getAttributes();
        if (dic.containsKey("in") && namedResults.containsKey((String) dic.getItem("in"))) {
            final SvgElement input = namedResults.get_Item(dic.getItem("in").toString());
            if (dic.containsKey("mode")) {
                input.getAttributes().add("mode", dic.getItem("mode").toString());
            }

            // Manually preserve the index
            filterIndex++;
            // Render as normal
            renderImage(input, parent);
        }

        // Additional image with layer
        if (dic.containsKey("in2") && namedResults.containsKey((String) dic.getItem("in2"))) {
            final SvgElement input = namedResults.get_Item(dic.getItem("in2").toString());
            if (dic.containsKey("mode")) {
                input.getAttributes().add("mode", dic.getItem("mode").toString());
            }

            // Manually preserve the index
            input.setLayer(filterIndex);
            filterIndex++;
            // Render as normal
            renderImage(input, parent);
        }
    }

    /**
     * Specific rendering code
     *
     * @param element
     * @param parent
     * @param viewport
     * @param callback
     */
    void applyReferences(SvgElement element, CanvasElement parent,
                         RenderState viewport, RenderCallback callback) {
        // Every "#" is removed from xlink:href, so "#icon" becomes "icon". The referenced element
        // is then dispatched with canvasSized false. A filter attribute resolves its url id to a
        // filter element whose primitives are registered and blended into parent. Any
        // RuntimeException is swallowed.
        try {
            // Processing reference
            String ureference = StringHelper.EMPTY;
            if (element.getAttributes().containsKey("xlink:href")) {
                ureference = StringHelper.replace(element.getAttributes().getItem("xlink:href").toString(), "#",
                    StringHelper.EMPTY);
            }

            if (definitions.getStyler().getElements().containsKey(ureference)) {
                // Processing without canvas sizing
                dispatchElement((SvgElement) definitions.getStyler().getElements().get_Item(ureference), parent,
                    viewport, false, true, callback);
            }

            // Processing filter
            if (element.getAttributes().containsKey("filter")) {
                String id = SvgNodeConverter.extractUrlId(element.getAttributes().getItem("filter").toString());
                SvgElement filter = (SvgElement) definitions.getStyler().getElements().get_Item(id);
                registerFilters(filter, parent, viewport);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * No operation
     *
     * @param element
     * @param callback
     */
    void renderNoop(SvgElement element, RenderCallback callback) {
    }

    /**
     * Render the element as image
     *
     * @param element The element
     * @param parent The parent container
     */
    void renderImage(final SvgElement element, CanvasElement parent) {
        try {
            // Processing reference
            final float x = element.getStyleContext().getX();
            final float y = element.getStyleContext().getY();
            final float w = element.getStyleContext().getWidth();
            final float h = element.getStyleContext().getHeight();
            final String ureference = element.getStyleContext().getHref();
            String href = ureference;
            // A data URI, or an href that names an existing file, is loaded as it is. Otherwise
            // the href, without a leading "./" or ".\", is combined with the directory name of
            // basePath. The combined path is used only when that file exists; otherwise the
            // original href goes to the loader.
            if (!href.contains("data:image/") && !FileUtil.fileExists(href)) {
                String relativePath = this.basePath;
                if (this.basePath == null) {
                    relativePath = StringHelper.EMPTY;
                }

                String fullBase = FontUtils.getDirectoryName(relativePath);
                if (fullBase == null) {
                    fullBase = StringHelper.EMPTY;
                }

                if (href.startsWith("." + FontUtils.SEPARATOR) || href.startsWith(".\\") || href.startsWith
                    ("./")) {
                    href = href.substring(2);
                }

                String temp = FontUtils.combinePath(fullBase, href);

                if (FileUtil.fileExists(temp)) {
                    href = temp;
                }
            }

            // Loading the resource
            final CaretAnnotation connection = resourceLoader.load(this, new BigNumber(href));

            // Loading the image in bytes
            final byte[] bytes = connection.getData();
            // Empty data adds nothing to parent.
            if (bytes.length > 0) {
                // Preparing resulting element
                final CanvasElement image = new CanvasElement();
                image.setMatrix(element.getStyleContext().getTransform());
                float nativeWidth = 0;
                float nativeHeight = 0;
                final float[] widthOut = new float[] {0F};
                final float[] heightOut = new float[] {0F};
                // When the native pixel size is known, the target rectangle is fitted to it with
                // preserveAspectRatio. The ratio label is then cleared because the alignment is
                // already applied. When the size is unknown, the raw x, y, width and height
                // rectangle is used and the ratio string goes to the canvas as its label.
                final boolean manuallyDecoded = tryReadImageSize(bytes, widthOut, heightOut);

                nativeWidth = widthOut[0];
                nativeHeight = heightOut[0];

                RectF targetRect = new RectF(x, y, w, h);
                String ratio = "xMidYMid";
                if (element.getAttributes().containsKey("preserveAspectRatio")) {
                    ratio = (String) element.getAttributes().getItem("preserveAspectRatio");
                }

                // When the native size is known, fit the image into the target rectangle
                if (manuallyDecoded) {
                    Matrix2 tmat = TransformParser.computeViewportTransform(nativeWidth, nativeHeight,
                        targetRect, ratio);

                    targetRect = tmat.apply(targetRect);
                    ratio = StringHelper.EMPTY;
                }

                // Create canvas for the image
                final RenderCanvas canvas = new RenderCanvas(targetRect.getRoundedWidth(), targetRect.getRoundedHeight(), new MemoryStream2(bytes));
                // The canvas gets the rounded width and height of the target rectangle and the
                // image bytes as a stream.
                canvas.setLabel(ratio);
                // Add image to canvas
                image.add(canvas);

                // Save display property for the image
                DisplayProperty.applyDisplay(image, element);

                // Add to hierarchy
                parent.add(image);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Skip the element
     *
     * @param element
     */
    void skipElement(SvgElement element) {
    }

    /**
     * Disposes parser and all related resources.
     */
    @Override
    public void dispose() {
        // Only the font collection is touched. cssStyles, the id maps, namedResults and
        // filterIndex keep their contents.
        fontProvider.reload();
    }

}
