/*
 * Turns an SVG document into a Page2 whose content is a tree of CanvasShape nodes. renderSvg runs
 * preparation passes over the element tree in a fixed order: it collects CSS rules, pushes
 * presentation attributes from parents to children, loads inline and linked style sheets,
 * registers @font-face rules and fills in per-tag default attributes. renderElement then walks the
 * tree and sends each child to the shape, text, image, use or filter handlers, which append shapes
 * to the current canvas. The walk grows the output size through a one-element FloatSize array.
 * Lookup tables, the viewport converter, filterIndex and clipGroupWidth live on the instance and
 * persist between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.css.StyleSheet;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.css.StyleSheetParserFactory;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.util.StringSearch;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.matrices.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.shapes2.ClipPathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.shapes2.OpacityApplier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ShapeTransformVisitor;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.svg.SvgParser;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.styling.DefaultAttributes;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.styling.ElementRenderer;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.styling.FontFaceParser;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.dom.SvgDocument;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.support.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.runtime.KeywordTable;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.imagesize.ImageSizeReader;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.factories.ElementFactory;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.resolvers.FactoryResolver;
import com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.render.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.core.engine.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Passes itself as the RenderState to renderNode and to every element handler, and owns the font
 * repository that dispose resets.
 */
public class SvgRenderer implements RenderState, Disposable {

    // The index of each name is used by dispatchElement (elements) and renderImage (attributes).
    private static final KeywordTable elementTypes = new KeywordTable("a", "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "href", "xlink:href");
    /**
     * Set from the width of svg, g and use elements in resolveAttributes, and copied to children
     * by propagateAttribute even when the child already has a value.
     */
    private static final String boundingBoxWidthAttr = "bounding-box-width";
    private static final String boundingBoxHeightAttr = "bounding-box-height";
    static float defaultFontSize = 16;
    /**
     * Each name is wrapped in commas, and lookups search for ",name,", so only whole names match:
     * ",fill," is found, but ",fil," is not.
     */
    private static final String presentationAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Maps a filter primitive's "result" name to its element. applyFilters fills it and
     * applyFilterInputs reads it, and a later primitive with the same result name replaces an
     * earlier one.
     */
    private final Dictionary2<String, SvgElement> filterResults = new Dictionary2<String, SvgElement>();
    /**
     * Accumulates the rules of every style element found by collectStyles, so resolveClassStyle
     * can see rules declared anywhere in the document.
     */
    private final CssParser cssParser = new CssParser();
    private static final String styleAttr = "style";
    private static final String viewBoxAttr = "viewBox";
    private static final String visibilityAttr = "visibility";
    private static final String strokeWidthAttr = "stroke-width";
    /**
     * Converts length strings against a current width and height. renderNode overwrites these for
     * the outermost svg and for every viewBox, and the transform parser, resourceRegistry and
     * textRenderer share the same converter.
     */
    private final UnitConverter viewportContext;
    private final TransformParser transformParser;
    /**
     * Supplies the id-to-element map, the clip-path defs, clip-path building and the basic shape
     * renderers used by dispatchElement.
     */
    private final SvgElementRenderer resourceRegistry;
    private final SvgTextRenderer textRenderer;
    private final StyleCollection styles;
    /**
     * The second constructor assigns this field after this() has already handed the value in place
     * at that time to textRenderer, so a replacement loader reaches loadStyles and renderImage
     * through this field.
     */
    private DataLoader externalResourceLoader = new DataUriLoader();
    /**
     * Key is an id referenced with '#' from an svg, g or use element, and the value is that
     * referencing element's attribute map. Entries are only read when the element with that id is
     * visited later in the same depth-first pass, so a reference that appears after its target has
     * no effect.
     */
    private final Dictionary2<String, AttributeMap> useReferences = new Dictionary2<String, AttributeMap>();
    /**
     * While its width is zero, the outermost svg takes its viewport from the IntSize passed to
     * renderElement.
     */
    private final FloatSize defaultSize = FloatSize.EMPTY.copy();
    /**
     * Caches element factories under the tag name that FactoryResolver reports, which fills gaps
     * on later lookups.
     */
    final private Dictionary2<String, ElementFactory> elementFactories;
    private final FontRepository fontCache;
    /**
     * Counts the filter inputs rendered so far; applyFilterInputs stores the value on each in2
     * node before increasing it.
     */
    private int filterIndex = 0;
    /**
     * Infinity means not yet computed. The first clipped g under a transformed container computes
     * it once, and every later clipped group reuses that value.
     */
    private float clipGroupWidth = Float.POSITIVE_INFINITY;

    public SvgRenderer() {
        // Construction order matters: the unit converter must exist before the transform parser,
        // both before resourceRegistry, and resourceRegistry and fontCache before textRenderer,
        // which takes all of them.
        this.styles = new StyleCollection();
        this.viewportContext = new UnitConverter();
        this.transformParser = new TransformParser(this.viewportContext);
        this.resourceRegistry = new SvgElementRenderer(this, this.viewportContext, this.transformParser);
        // Wraps the shared default repository in a per-renderer instance, so dispose can reset
        // this one.
        this.fontCache = new FontRepository(FontRepository.getDefaultInstance());
        this.textRenderer = new SvgTextRenderer(resourceRegistry, viewportContext, transformParser, externalResourceLoader, styles, this.fontCache);
        this.elementFactories = new Dictionary2<String, ElementFactory>();
    }

    public SvgRenderer(DataLoader externalResourceLoader) {
        this();
        this.externalResourceLoader = externalResourceLoader;
    }

    /**
     * Copies one attribute from element to each direct child. Deeper levels are reached because
     * resolveAttributes recurses and then propagates the child's attributes, including the copied
     * ones.
     */
    private static void propagateAttribute(SvgElement element, String name, String value, boolean overwrite) {
        for (Object child : element.children) {
            AttributeMap attrs = ((SvgElement) ((AttributeEntry) child).getValue()).getAttributes();
            // The parent transform goes in front: a parent "translate(5,0)" and a child "scale(2)"
            // give "translate(5,0) scale(2)".
            if ("transform".equals(name)) {
                if (attrs.containsKey("transform")) {
                    String existing = attrs.getItem("transform").toString();
                    attrs.setItem(name, StringUtils.join(new String[]{value, " ", existing}));
                } else {
                    attrs.setItem(name, value);
                }
            } else if ("x".equals(name) || "y".equals(name)) {
                // A position is inherited only from g, svg, symbol and image parents, and never
                // overrides a child's own x or y.
                if (("g".equals(element.tagName) || "svg".equals(element.tagName) || "symbol".equals(element.tagName) || "image".equals(element.tagName)) && !attrs.containsKey(name)) {
                    attrs.addItem(name, value);
                }
            } else if (!"clip-path".equals(name) && (!attrs.containsKey(name) || overwrite)) {
                if (overwrite && attrs.containsKey(name)) {
                    attrs.removeItem(name);
                }
                attrs.addItem(name, value);
            }

            // Bounding-box sizes are always set again, so the child ends up with the parent's
            // value even when overwrite is false.
            if (boundingBoxWidthAttr.equals(name)) {
                attrs.setItem(boundingBoxWidthAttr, value);
            }
            if (boundingBoxHeightAttr.equals(name)) {
                attrs.setItem(boundingBoxHeightAttr, value);
            }
        }
    }

    /**
     * Results come back through the one-element arrays. Decoding with Bitmap2 is tried first, and
     * any exception there falls back to ImageSizeReader. An IOException from the fallback is
     * rethrown as the library's IOException with the same message.
     */
    private static void readImageSize(byte[] data, float[] widths, float[] heights) {
        try {
            Bitmap2 bitmap = new Bitmap2(new MemoryStream2(data));
            try {
                widths[0] = bitmap.getWidth();
                heights[0] = bitmap.getHeight();
            } finally {
                // The finally block releases the bitmap even when reading width or height throws.
                bitmap.dispose();
            }
        } catch (Exception e) {
            try {
                ImageSizeReader.readImageSize(new ByteArrayInputStream(data), widths, heights);
            } catch (IOException ioException) {
                throw new com.belvovio.viewer.internal.core.engine.pdf.internal.imaging.internal.Exceptions.IO.IOException(ioException.getMessage(), ioException);
            }
        }
    }

    public FloatSize getDefaultSize() {
        // Returns the live field, so changing the returned object changes the size used by later
        // renders.
        return defaultSize;
    }

    public void setDefaultSize(FloatSize size) {
        // Copies the values into the existing field rather than keeping the caller's object.
        size.copyTo(defaultSize);
    }

    /**
     * Concatenates the text of each style element's children into one CSS string for cssParser. It
     * recurses into every child, so style elements at any depth contribute.
     */
    private void collectStyles(SvgElement element) {
        if ("style".equals(element.tagName)) {
            String css = StringUtils.EMPTY;
            for (Object styleNode : element.children) {
                css = StringUtils.join(css, ((SvgElement) ((AttributeEntry) styleNode).getValue()).textContent);
            }

            cssParser.addRules(css);
        }

        for (Object child : element.children) {
            collectStyles((SvgElement) ((AttributeEntry) child).getValue());
        }
    }

    /**
     * Parses each style element into a StyleSheet added to styles. It does not descend into style
     * or link elements. Other elements are searched recursively, skipping null children.
     */
    private void loadStyles(SvgElement element) {
        if ("style".equals(element.tagName)) {
            TextBuilder text = new TextBuilder();
            for (Object inner : element.children) {
                text.append(((SvgElement) ((AttributeEntry) inner).getValue()).textContent);
            }

            StyleSheetParserFactory styleFactory = new StyleSheetParserFactory();
            StyleSheet sheet = styleFactory.create(null, new StylesheetContext(externalResourceLoader));
            styles.add(sheet.parse(text.toString()));
            return;
        }

        if ("link".equals(element.tagName)) {
            // A link only loads when type is exactly "text/css", rel is exactly "stylesheet" and
            // href is present. The content is decoded with the default text encoding.
            if (element.getAttributes().containsKey("type") && "text/css".equals(element.getAttributes().getItem("type"))
                    && element.getAttributes().containsKey("rel") && "stylesheet".equals(element.getAttributes().getItem("rel"))
                    && element.getAttributes().containsKey("href")) {
                LoadResult result = externalResourceLoader.load(this, new LoadRequest((String) element.getAttributes().getItem("href")));
                String css = TextEncodingFactory.getDefaultEncoding().decode(result.getContent());
                StyleSheetParserFactory sheetFactory = new StyleSheetParserFactory();
                StyleSheet sheet = sheetFactory.create(null, new StylesheetContext(externalResourceLoader));
                styles.add(sheet.parse(css));
            }
            return;
        }

        for (Object inner : element.children) {
            SvgElement value = (SvgElement) ((AttributeEntry) inner).getValue();
            if (value != null) {
                loadStyles(value);
            }
        }
    }

    /**
     * Skips defs subtrees entirely. In order, it records href references, inherits attributes from
     * earlier referencing elements, sets bounding-box sizes, defaults the fill of bare text,
     * applies class rules and propagates presentation attributes, and then recurses.
     */
    private void resolveAttributes(SvgElement element, boolean overwritePresentationAttrs) {
        if ("defs".equals(element.tagName)) {
            return;
        }

        // Only these container tags register href references and get bounding-box sizes.
        List<String> list = Arrays.asList(new String[]{"svg", "g", "use"});
        AttributeMap attrs = element.getAttributes();
        if (attrs.containsKey("xlink:href")) {
            String href = attrs.getItem("xlink:href").toString();
            if (list.contains(element.tagName)) {
                if (StringUtils.startsWith(href, "#")) {
                    // The leading '#' is removed, so "#logo" is keyed as "logo"; set_Item lets a
                    // later reference to the same id replace an earlier one.
                    String key = StringUtils.remove(href, 0, 1);
                    useReferences.set_Item(key, attrs);
                }
            }
        }

        if (attrs.containsKey("id")) {
            String id = attrs.getItem("id").toString();
            if (useReferences.containsKey(id)) {
                for (Object item : useReferences.get_Item(id)) {
                    AttributeEntry attr = (AttributeEntry) item;
                    // Inherited attributes only fill gaps; the element's own values win.
                    if (!attrs.containsKey(attr.getKey())) {
                        attrs.setItem(attr.getKey(), attr.getValue());
                    }
                }
            }
        }

        if (attrs.containsKey("width") && list.contains(element.tagName)) {
            attrs.setItem(boundingBoxWidthAttr, attrs.getItem("width").toString());
        }

        if (attrs.containsKey("height") && list.contains(element.tagName)) {
            attrs.setItem(boundingBoxHeightAttr, attrs.getItem("height").toString());
        }

        // A text element with no id, fill or stroke gets a black fill before defaults are applied.
        if ("text".equals(element.tagName) && !attrs.containsKey("id") && !attrs.containsKey("fill") && !attrs.containsKey("stroke")) {
            attrs.addItem("fill", "#000000");
        }

        if (attrs.containsKey("class")) {
            // The resolved class style is a declaration string such as "fill:red;stroke:blue".
            // Each pair is set on the element itself, replacing its own value, and presentation
            // names are also pushed to the children.
            String[] styles = StringUtils.split(cssParser.resolveClassStyle((String) attrs.getItem("class")), new String[]{";"}, 1);
            for (String s : styles) {
                String[] pair = StringUtils.split(s, new String[]{":"}, 1);
                // Declarations without a colon are skipped.
                if (pair.length >= 2) {
                    String name = StringUtils.trim(pair[0]);
                    String val = StringUtils.trim(pair[1]);
                    attrs.setItem(name, val);
                    if (StringSearch.contains(presentationAttributes, StringUtils.join(new String[]{",", name, ","}), true)) {
                        propagateAttribute(element, name, val, overwritePresentationAttrs);
                    }
                }
            }
        }

        for (Object item : attrs) {
            AttributeEntry attr = (AttributeEntry) item;
            String key = attr.getKey().toString();
            String val = attr.getValue().toString();
            // Declarations inside a style attribute are only propagated to children; they are not
            // written onto the element's own attributes here.
            if (styleAttr.equals(attr.getKey().toString())) {
                String[] styles = StringUtils.split(val, new String[]{";"}, 1);
                for (String s : styles) {
                    String[] pair = StringUtils.split(s, new String[]{":"}, 1);
                    if (pair.length >= 2) {
                        String name = StringUtils.trim(pair[0]);
                        String value = StringUtils.trim(pair[1]);
                        if (StringSearch.contains(presentationAttributes, StringUtils.join(new String[]{",", name, ","}), true)) {
                            propagateAttribute(element, name, value, overwritePresentationAttrs);
                        }
                    }
                }
            } else if (StringSearch.contains(presentationAttributes, StringUtils.join(new String[]{",", attr.getKey().toString(), ","}), true)) {
                propagateAttribute(element, key, val, overwritePresentationAttrs);
            }
        }

        // Recursion happens after this element's attributes are final, so each child propagates
        // what it has inherited to its own children.
        for (Object element1 : element.children) {
            resolveAttributes((SvgElement) ((AttributeEntry) element1).getValue(), overwritePresentationAttrs);
        }
    }

    /**
     * Fills in, for this element and all descendants, every default attribute its factory lists
     * that the element does not already have. Values come from DefaultAttributes.DEFAULTS.
     */
    private void applyDefaultAttributes(SvgElement element) {
        final String tagName = element.tagName;
        ElementFactory[] factoryHolder = {null};
        // state is 1 on a cache miss. The factory is then resolved and cached under the tag name
        // the resolver returns. If that name differs from the element's tag, the next lookup for
        // this tag misses again and resolves again.
        int state = !elementFactories.tryGetValue(tagName, factoryHolder) ? 1 : 0;
        ElementFactory elementFactory = factoryHolder[0];
        if (state != 0) {
            String[] tagName2 = {null};
            elementFactory = FactoryResolver.resolve(element.tagName, tagName2);
            String tn = tagName2[0];
            if (!elementFactories.containsKey(tn)) {
                elementFactories.addItem(tn, elementFactory);
            }
        }

        Dictionary2 defaults = DefaultAttributes.DEFAULTS;
        EffectCollection attrs = elementFactory.getDefaultAttributes();
        AttributeMap naMap = element.getAttributes();
        for (Object name : attrs) {
            String s = (String) name;
            if (!naMap.hasAttribute(s)) {
                naMap.addItem(s, defaults.get_Item(s));
            }
        }

        for (Object svgElement : element.children) {
            applyDefaultAttributes((SvgElement) ((AttributeEntry) svgElement).getValue());
        }
    }

    /**
     * Registers reusable content found in defs. font elements go to the text renderer; g elements
     * without an id are searched recursively; altGlyphDef ids map to a glyph id; clipPath elements
     * go to the defs table; any other element with an id goes to the id map. A RuntimeException
     * ends the walk without being reported.
     */
    private void collectDefinitions(SvgElement element) {
        try {
            for (Object item : element.children) {
                AttributeEntry child = (AttributeEntry) item;
                SvgElement e = (SvgElement) child.getValue();
                if ("font".equals(e.tagName)) {
                    textRenderer.loadFontFaces(e);
                } else if ("g".equals(e.tagName) && !e.getAttributes().containsKey("id")) {
                    collectDefinitions(e);
                } else {
                    if (e.getAttributes().containsKey("id") && "altGlyphDef".equals(e.tagName)) {
                        for (Object gRef : e.children) {
                            SvgElement ref = (SvgElement) ((AttributeEntry) gRef).getValue();
                            if ("glyphRef".equals(ref.tagName)) {
                                String gId = ref.getAttributes().getItem("xlink:href").toString();
                                // The glyph id is stored without its leading '#'.
                                if (StringUtils.startsWith(gId, "#")) {
                                    gId = StringUtils.remove(gId, 0, 1);
                                }

                                if (ref.getAttributes().containsKey("xlink:href")
                                        && !textRenderer.getSymbolRefs().containsKey(e.getAttributes().getItem("id").toString())) {
                                    textRenderer.getSymbolRefs().addItem(e.getAttributes().getItem("id").toString(), gId);
                                }
                            }
                        }
                    } else if (e.getAttributes().containsKey("id")) {
                        String elementId;
                        if ("clipPath".equals(e.tagName)) {
                            elementId = e.getAttributes().getItem("id").toString();
                            resourceRegistry.getDefs().addItem(elementId, (SvgElement) child.getValue());
                        } else {
                            elementId = e.getAttributes().getItem("id").toString();
                            resourceRegistry.getElementRenderer().getElementsById().addItem(elementId, (SvgElement) child.getValue());
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    public Page2 renderSvg(String svg, IntSize viewport) {
        // Parses the text into an SvgDocument and renders it with the same viewport.
        return renderSvg(SvgParser.parse(svg), viewport);
    }

    public Page2 renderSvg(SvgDocument document, IntSize viewport) {
        if (document == null) {
            throw new ArgumentNullException("svgSection");
        }

        // Class rules must be collected before resolveAttributes, which looks up class attributes
        // through cssParser.
        collectStyles(document.getRoot());
        CanvasShape canvas = new CanvasShape();
        FloatSize outSize = new FloatSize(0, 0);
        // Attributes are resolved before defaults are applied, so inherited and styled values are
        // kept and defaults only fill what is still missing.
        resolveAttributes(document.getRoot(), false);
        loadStyles(document.getRoot());
        loadFontFaces(document.getRoot(), document.getBaseUri());
        applyDefaultAttributes(document.getRoot());
        // renderNode raises the width and height of the FloatSize inside this array from the
        // outermost svg's attributes or the viewport. Both start at zero.
        FloatSize[] sizeHolder = {outSize};
        renderElement(document.getRoot(), canvas, viewport, sizeHolder);
        outSize = sizeHolder[0];
        // A zero width or height is taken from the measured bounds of everything drawn. If those
        // bounds are zero too, the size stays zero and the scale division below gives NaN or
        // infinity.
        if (outSize.getWidth() == 0 || outSize.getHeight() == 0) {
            ShapeTransformVisitor stv = new ShapeTransformVisitor();
            RectangleF2 rect = stv.measure((ContentNode) canvas);
            if (outSize.getWidth() == 0) {
                outSize.setWidth(rect.getWidth());
            }

            if (outSize.getHeight() == 0) {
                outSize.setHeight(rect.getHeight());
            }
        }

        float outWidth = (float) MathUtil.toPixels(outSize.getWidth(), 96.0);
        float outHeight = (float) MathUtil.toPixels(outSize.getHeight(), 96.0);
        Page2 page = new Page2(outWidth, outHeight);
        if (canvas.getTransform() == null) {
            canvas.setTransform(new Matrix2());
        }

        // Maps document units to output units. For example, a width of 200 converted to an
        // outWidth of 150 gives scaleWidth 0.75.
        float scaleWidth = outWidth / outSize.getWidth();
        float scaleHeight = outHeight / outSize.getHeight();
        // The scale is read before scaling. The document's view transform is appended only when no
        // viewBox matrix changed the scale, that is when both factors were exactly 1.
        float currentScaleWidth = canvas.getTransform().getScaleX();
        float currentScaleHeight = canvas.getTransform().getScaleY();
        canvas.getTransform().scale(scaleWidth, scaleHeight, 1);
        if (document.getViewTransform() != null && currentScaleWidth == 1 && currentScaleHeight == 1) {
            canvas.getTransform().append(document.getViewTransform(), 1);
        }

        page.setContent(canvas);
        return page;
    }

    private void loadFontFaces(SvgElement element, String baseUri) {
        for (Object child : element.children) {
            SvgElement e = (SvgElement) ((AttributeEntry) child).getValue();
            if ("style".equals(e.tagName)) {
                for (Object styleNode : e.children) {
                    SvgElement node = (SvgElement) ((AttributeEntry) styleNode).getValue();
                    String style = StringUtils.toLowerCase(StringUtils.trim(node.textContent));
                    if (StringUtils.indexOf(style, "@font-face") > -1) {
                        FontFaceParser.parse(node.textContent, baseUri, fontCache);
                    }
                }
            }

            loadFontFaces(e, baseUri);
        }
    }

    @Override
    public final void renderElement(SvgElement element, CanvasShape container, IntSize viewport, FloatSize[] sizeOut) {
        // Works on a copy so the caller's IntSize is unchanged; zero or negative sizes fall back
        // to DefaultViewport, truncated to integers.
        IntSize location = viewport.copy();
        if (location.getWidth() <= 0) {
            location.setWidth(TypeHelper.truncate(DefaultViewport.getWidth()));
        }

        if (location.getHeight() <= 0) {
            location.setHeight(TypeHelper.truncate(DefaultViewport.getHeight()));
        }

        // Starts the walk with this renderer as state and with no outermost svg seen yet.
        renderNode(element, container, location, sizeOut, this, false);
    }

    /**
     * Walks the children of element. For svg elements it first sets up the viewport and any
     * viewBox matrix. Each visible child is then registered, rendered through dispatchElement and
     * walked recursively into the same or a clip-group container.
     */
    private void renderNode(SvgElement element, CanvasShape container, IntSize viewport, FloatSize[] sizeOut, RenderState state, boolean isRenderedRoot) {
        try {
            if ("svg".equals(element.tagName)) {
                // isRenderedRoot is passed down by value, so after the first svg every nested svg
                // below it is treated as inner and does not touch sizeOut.
                boolean root = !isRenderedRoot;
                if (root) {
                    isRenderedRoot = true;
                    viewportContext.setWidth(FloatOps.areEqual(defaultSize.getWidth(), 0.0F) ? viewport.getWidth() : defaultSize.getWidth());
                    viewportContext.setHeight(FloatOps.areEqual(defaultSize.getWidth(), 0.0F) ? viewport.getHeight() : defaultSize.getHeight());
                    if (element.getAttributes().containsKey("width")) {
                        float value = viewportContext.convertLength(element.getAttributes().getItem("width").toString(), "width", element);
                        // The output size only grows: a converted width of 300 replaces 0, but 50
                        // does not replace 300.
                        if (value > sizeOut[0].getWidth()) {
                            sizeOut[0].setWidth(value);
                        }
                    }

                    // Without a usable width attribute, the output width becomes the viewport
                    // width.
                    if (sizeOut[0].getWidth() <= 0) {
                        sizeOut[0].setWidth(viewportContext.getWidth());
                    }

                    if (element.getAttributes().containsKey("height")) {
                        float value = viewportContext.convertLength(element.getAttributes().getItem("height").toString(), "height", element);
                        if (value > sizeOut[0].getHeight()) {
                            sizeOut[0].setHeight(value);
                        }
                    }

                    if (sizeOut[0].getHeight() <= 0) {
                        sizeOut[0].setHeight(viewportContext.getHeight());
                    }
                }

                if (element.getAttributes().containsKey(viewBoxAttr)) {
                    String preserveRatio = "xMidYMid";
                    if (element.getAttributes().containsKey("preserveAspectRatio")) {
                        preserveRatio = (String) element.getAttributes().getItem("preserveAspectRatio");
                    }

                    // The viewBox is split on spaces or commas and needs exactly four parts, such
                    // as "0 0 100 50"; any other count leaves the transform unchanged.
                    String[] viewBox = StringUtils.split(element.getAttributes().getItem(viewBoxAttr).toString(), new String[]{" ", ","}, 1);
                    if (viewBox.length == 4) {
                        // The origin is truncated toward zero, so "10.7" becomes 10.
                        float viewBoxX = TypeHelper.truncate(viewportContext.convertLength(viewBox[0], StringUtils.EMPTY, element));
                        float viewBoxY = TypeHelper.truncate(viewportContext.convertLength(viewBox[1], StringUtils.EMPTY, element));
                        // From here on, lengths convert against the viewBox size. The viewBox size
                        // stays in viewportContext for the rest of the walk, including children.
                        viewportContext.setWidth(viewportContext.convertLength(viewBox[2], "viewBox", element));
                        viewportContext.setHeight(viewportContext.convertLength(viewBox[3], "viewBox", element));
                        float currentWidth = viewportContext.getWidth();
                        float currentHeight = viewportContext.getHeight();
                        // The outermost svg maps the viewBox onto the output size. An inner svg
                        // uses its own width and height, or keeps the viewBox size, which makes
                        // the matrix a pure offset.
                        if (root) {
                            currentWidth = sizeOut[0].getWidth();
                        } else if (element.getAttributes().containsKey("width")) {
                            currentWidth = viewportContext.convertLength(element.getAttributes().getItem("width").toString(), "width", element);
                        }

                        if (root) {
                            currentHeight = sizeOut[0].getHeight();
                        } else if (element.getAttributes().containsKey("height")) {
                            currentHeight = viewportContext.convertLength(element.getAttributes().getItem("height").toString(), "height", element);
                        }

                        Matrix2 matrix = TransformParser.createViewBoxMatrix(new float[]{viewBoxX, viewBoxY, viewportContext.getWidth(), viewportContext.getHeight()}, currentWidth, currentHeight, preserveRatio);
                        if (container.getTransform() == null) {
                            container.setTransform(new Matrix2());
                        }

                        container.getTransform().append(matrix, 1);
                    }
                }

                // The style attribute is parsed into styleAttributes only once, while that map is
                // still empty. For a name repeated in the style, the first declaration wins.
                if (element.getAttributes().containsKey(styleAttr) && element.styleAttributes.size() == 0) {
                    String[] styles = StringUtils.split(SvgTextRenderer.normalizeWhitespace(element.getAttributes().getItem(styleAttr).toString()), new String[]{";"}, 1);
                    for (String s : styles) {
                        String[] pair = StringUtils.split(s, ':');
                        if (pair.length < 2) {
                            continue;
                        }
                        if (!element.styleAttributes.containsKey(StringUtils.trim(pair[0]))) {
                            element.styleAttributes.addItem(StringUtils.trim(pair[0]), StringUtils.trim(pair[1]));
                        }
                    }

                    if (element.styleAttributes.containsKey("position") && "absolute".equals(element.styleAttributes.getItem("position").toString())) {
                        if (element.styleAttributes.containsKey("left")) {
                            viewportContext.convertLength(element.styleAttributes.getItem("left").toString(), "left", element);
                        }

                        if (element.styleAttributes.containsKey("top")) {
                            viewportContext.convertLength(element.styleAttributes.getItem("top").toString(), "top", element);
                        }
                    }
                }
            }

            for (int i = 0; i < element.children.size(); i++) {
                boolean isUse = false;
                // Children are read here by integer position, and the value is the element itself.
                SvgElement child = (SvgElement) element.children.getItem(Integer.valueOf(i));
                // Patterns are not drawn directly, and their subtree is not walked.
                if ("pattern".equals(child.tagName)) {
                    continue;
                }

                // Hidden or collapsed children are skipped together with their whole subtree.
                if (child.getAttributes().containsKey(visibilityAttr) && ("hidden".equals(ValueConverter.toStringValue(child.getAttributes().getItem(visibilityAttr))) || "collapse".equals(ValueConverter.toStringValue(child.getAttributes().getItem(visibilityAttr))))) {
                    continue;
                }

                if ("use".equals(child.tagName) && child.getAttributes().containsKey("xlink:href")) {
                    // The href is matched with every '#' removed. Only ids already registered by
                    // collectDefinitions or by earlier dispatchElement calls are found.
                    if (resourceRegistry.getElementRenderer().getElementsById().containsKey(StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY))) {
                        String id = StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY);
                        // A copy of the target is drawn, so attribute changes below never reach
                        // the registered original. A rect copy gets x and y of 0 when it has none.
                        SvgElement item = (SvgElement) ((SvgElement) resourceRegistry.getElementRenderer().getElementsById().get_Item(id)).copy();
                        if ("rect".equals(item.tagName) && !item.getAttributes().containsKey("x")) {
                            item.getAttributes().addItem("x", "0");
                        }

                        if ("rect".equals(item.tagName) && !item.getAttributes().containsKey("y")) {
                            item.getAttributes().addItem("y", "0");
                        }

                        // The copy is added as the use element's last child.
                        child.children.addItem(Integer.valueOf(child.children.size()), item);
                        if (child.getAttributes().containsKey("width") && !child.getAttributes().containsKey(boundingBoxWidthAttr)) {
                            child.getAttributes().addItem(boundingBoxWidthAttr, child.getAttributes().getItem("width").toString());
                        }

                        if (child.getAttributes().containsKey("height") && !child.getAttributes().containsKey(boundingBoxHeightAttr)) {
                            child.getAttributes().addItem(boundingBoxWidthAttr, child.getAttributes().getItem("height").toString());
                        }

                        float x = 0;
                        float y = 0;
                        if (child.getAttributes().containsKey("x")) {
                            x = viewportContext.convertLength(child.getAttributes().getItem("x").toString(), StringUtils.EMPTY, element);
                        }

                        if (child.getAttributes().containsKey("y")) {
                            y = viewportContext.convertLength(child.getAttributes().getItem("y").toString(), StringUtils.EMPTY, element);
                        }

                        // A nonzero x or y becomes a translate appended after any existing
                        // transform. For example, x="10" y="0" adds " translate(10 0)"; the
                        // leading space separates it from the earlier text.
                        if (x != 0 || y != 0) {
                            String value = StringUtils.join(new String[]{" translate(", FloatOps.format(x, CultureInfo3.getInvariantCulture()), " ", FloatOps.format(y, CultureInfo3.getInvariantCulture()), ")"});
                            if (child.getAttributes().containsKey("transform")) {
                                child.getAttributes().setItem("transform", child.getAttributes().getItem("transform") + value);
                            } else {
                                child.getAttributes().addItem("transform", value);
                            }
                        }

                        // The referenced copy inherits the use element's attributes, except its position.
                        for (Object attr : child.getAttributes()) {
                            AttributeEntry entry = (AttributeEntry) attr;
                            if ("x".equals(entry.getKey().toString())) {
                                continue;
                            }

                            if ("y".equals(entry.getKey().toString())) {
                                continue;
                            }

                            // fill and stroke on the use element replace the copy's own values.
                            // Other attributes only fill gaps.
                            if ("fill".equals(entry.getKey().toString()) && item.getAttributes().containsKey(entry.getKey().toString())) {
                                item.getAttributes().removeItem(entry.getKey().toString());
                            }

                            if ("stroke".equals(entry.getKey().toString()) && item.getAttributes().containsKey(entry.getKey().toString())) {
                                item.getAttributes().removeItem(entry.getKey().toString());
                            }

                            if (!item.getAttributes().containsKey(entry.getKey().toString())) {
                                item.getAttributes().addItem(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }

                        // The copy takes the use element's place for the rest of this iteration,
                        // so the use element itself is neither dispatched nor walked.
                        // resolveAttributes pushes the merged attributes down the copy's subtree.
                        child = item;
                        isUse = true;
                        resolveAttributes(child, false);
                    }
                }

                if ("tref".equals(child.tagName) && child.getAttributes().containsKey("xlink:href")) {
                    // A tref whose target is registered is skipped along with its subtree.
                    if (resourceRegistry.getElementRenderer().getElementsById().containsKey(StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY))) {
                        continue;
                    }
                }

                boolean isClipPath = "clipPath".equals(child.tagName) || StringUtils.areEqual(child.tagName, StringUtils.toLowerCase("clipPath"));
                // clipPath elements are only registered under their id for later clip building;
                // they draw nothing themselves.
                if (isClipPath) {
                    String id = (String) child.getAttributes().getItem("id");
                    resourceRegistry.getDefs().addItem(id, child);
                } else if ("defs".equals(child.tagName)) {
                    collectDefinitions(child);
                } else if (!"style".equals(child.tagName)) {
                    // The container is saved so that a clip group only wraps this child's subtree
                    // and later siblings draw into the original container.
                    CanvasShape previous = container;
                    // A g with clip-path gets its own group, which holds the clip shape and
                    // receives all of the g's drawing.
                    if (child.getAttributes().containsKey("clip-path") && "g".equals(child.tagName)) {
                        AttributeMap attrs = child.getAttributes();
                        CanvasShape clipGroup = new CanvasShape();
                        ClipPathShape clip = resourceRegistry.buildClipPath(sizeOut[0], child);
                        clipGroup.addChild(clip);
                        if (container.getTransform() != null && !container.getTransform().isIdentity() && clip != null) {
                            // The value from computeLength is applied to the clip only when it is
                            // neither infinity nor 1. For example, a width of "20mm" converts
                            // "1mm".
                            if (clipGroupWidth == Float.POSITIVE_INFINITY) {
                                clipGroupWidth = computeLength(attrs);
                            }

                            if (clipGroupWidth != Float.POSITIVE_INFINITY && clipGroupWidth != 1) {
                                OpacityApplier op = new OpacityApplier();
                                op.applyOpacity(clip, clipGroupWidth);
                            }
                        }

                        container.addChild(clipGroup);
                        // The clip shape takes the g's own transform, parsed against the current
                        // output size.
                        if (clip != null && attrs.containsKey("transform")) {
                            clip.setTransform(MatrixFormatter.toMatrix(transformParser.parseTransform(attrs.getItem("transform").toString(), sizeOut[0])));
                        }

                        ElementRenderer.applyStyle(clipGroup, child);
                        container = clipGroup;
                    } else if ("g".equals(child.tagName)) {
                        CanvasShape clipGroup = new CanvasShape();
                        ElementRenderer.applyStyle(clipGroup, child);
                        if (!clipGroup.isVisible()) {
                            continue;
                        }
                    }

                    // The child is drawn first and its children after, into the same container.
                    // isRoot is always true from this call.
                    dispatchElement(child, container, sizeOut[0], isUse, true, state);
                    renderNode(child, container, viewport, sizeOut, state, isRenderedRoot);
                    container = previous;
                }
            }
        } catch (RuntimeException ex) {
            // A RuntimeException ends this element's loop and is logged. The parent's loop, in its
            // own call, goes on with the next sibling.
            Logger2.log(ex);
        }
    }

    /**
     * Takes the letters at the end of width or height as the unit and converts one of that unit:
     * "20mm" becomes "1mm", and a plain number gives "1". Percent values are ignored. Returns the
     * smaller of the two results, or the only one present, or infinity when neither is present.
     */
    private float computeLength(AttributeMap attrs) {
        // The numeric part of width and height is ignored; only the unit counts.
        Object w = attrs.getItem("width");
        Object h = attrs.getItem("height");
        float width = Float.POSITIVE_INFINITY;
        float height = Float.POSITIVE_INFINITY;
        if (w != null) {
            String val = w.toString();
            if (!val.endsWith("%")) {
                String unit = trailingUnit(val);
                // The conversion gets an empty name and no element, so only the unit string
                // decides the result.
                width = viewportContext.convertLength(StringUtils.join(new String[]{"1", unit}), StringUtils.EMPTY, null);
            }
        }

        if (h != null) {
            String val = h.toString();
            if (!val.endsWith("%")) {
                String unit = trailingUnit(val);
                height = viewportContext.convertLength(StringUtils.join(new String[]{"1", unit}), StringUtils.EMPTY, null);
            }
        }

        // With both present the smaller one is kept: if "1mm" converts to a smaller value than
        // "1in", the mm value is returned.
        if (width != Float.POSITIVE_INFINITY && height != Float.POSITIVE_INFINITY) {
            width = MathUtils.min(width, height);
        } else if (height != Float.POSITIVE_INFINITY) {
            width = height;
        }

        return width;
    }

    // The letters at the end of a length, e.g. "mm" for "20mm", or empty for a plain number
    private static String trailingUnit(String value) {
        int i = value.length();
        // For "20mm" the index moves from 4 back to 2, giving "mm". For "12.5" no letter is found
        // and the result is empty.
        while (i > 0 && Character.isLetter(value.charAt(i - 1))) {
            i--;
        }
        return value.substring(i);
    }

    /**
     * Returns false only when the style attribute contains a media declaration whose value is not
     * all, print or screen, ignoring case. A media name with no value also gives false.
     */
    private static boolean isMediaApplicable(SvgElement element) {
        if (!element.getAttributes().containsKey("style")) {
            return true;
        }

        String[] styles = StringUtils.split(element.getAttributes().getItem(styleAttr).toString(), new String[]{";"}, 1);
        for (String s : styles) {
            String[] pair = StringUtils.split(s, new String[]{":"}, 1);
            String name = StringUtils.trim(pair[0]);
            String value = StringUtils.EMPTY;
            if (pair.length > 1) {
                value = StringUtils.trim(pair[1]);
            }

            if ("media".equals(name) && !StringUtils.equalsIgnoreCase(value, "all") && !StringUtils.equalsIgnoreCase(value, "print") && !StringUtils.equalsIgnoreCase(value, "screen")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Registers element under its id, with '#' removed, unless that id is already taken, so the
     * first registration wins. It then checks the media rule and selects a renderer by the tag's
     * index in elementTypes. Tags outside indices 0 to 15 select no case.
     */
    void dispatchElement(SvgElement element, CanvasShape container, FloatSize viewport, boolean isUse, boolean isRoot, RenderState state) {
        try {
            if (element.getAttributes().containsKey("id")) {
                String id = StringUtils.replace(element.getAttributes().getItem("id").toString(), "#", StringUtils.EMPTY);
                if (!resourceRegistry.getElementRenderer().getElementsById().containsKey(id)) {
                    resourceRegistry.getElementRenderer().getElementsById().addItem(id, element);
                }
            }

            if (!isMediaApplicable(element)) {
                return;
            }

            switch (elementTypes.indexOf(element.tagName)) {
                case 0:
                    renderAnchor(element, state);
                    break;

                case 1:
                    // Handlers that might change the size get a copy, so the caller's FloatSize is
                    // kept.
                    resourceRegistry.renderCircle(element, container, viewport.copy(), isUse, state);
                    break;

                case 2:
                    resourceRegistry.renderEllipse(element, container, viewport.copy(), state);
                    break;

                case 3:
                    renderImage(element, container, viewport.copy());
                    break;

                case 4:
                    resourceRegistry.renderLine(element, container, viewport.copy(), state);
                    break;

                case 5:
                    renderForeignObject(element);
                    break;

                case 6:
                    resourceRegistry.renderPath(element, container, viewport.copy(), state);
                    break;

                case 7:
                    // The boolean separates polygon (true) from polyline (false) in the shared
                    // polyline renderer.
                    resourceRegistry.renderPolyline(element, container, viewport.copy(), true, state);
                    break;

                case 8:
                    resourceRegistry.renderPolyline(element, container, viewport, false, state);
                    break;

                case 9: {
                    AttributeMap attrs = element.getPresentationAttributes();
                    // A stroke width of "-1" in the presentation attributes is replaced by "1"
                    // before the rectangle is drawn.
                    if (attrs.containsKey(strokeWidthAttr) && "-1".equals(attrs.getItem(strokeWidthAttr))) {
                        attrs.removeItem(strokeWidthAttr);
                        attrs.addItem(strokeWidthAttr, "1");
                    }

                    resourceRegistry.renderRect(element, container, viewport, isRoot, state);
                }
                break;

                case 10:
                    // Text content is placed according to its parent. Inside text or altGlyph it
                    // is added as a run; inside tspan it is added at the tspan's explicit
                    // position.
                    if ("text".equals(element.getParent().tagName) || "altGlyph".equals(element.getParent().tagName)) {
                        textRenderer.addText(element, container, viewport, state);
                    }

                    if ("tspan".equals(element.getParent().tagName)) {
                        textRenderer.addPositionedText(element, container, viewport, state);
                    }
                    break;

                case 11:
                    // A text element draws nothing itself. It resets the reference advance and
                    // sets the start position, and its rawText children draw the glyphs during the
                    // recursive walk.
                    textRenderer.setRefAdvance(0);
                    textRenderer.updatePosition(element, viewport.copy());
                    break;

                case 12:
                    textRenderer.addPositionedText(element, container, viewport.copy(), state);
                    break;

                case 13:
                    textRenderer.addAltGlyph(element, container, viewport.copy(), state);
                    break;

                case 14:
                    renderReference(element, container, viewport.copy(), state);
                    break;

                case 15:
                    // A symbol dispatches each child directly with the same container, viewport
                    // and flags.
                    for (Object e : element.children) {
                        dispatchElement((SvgElement) ((AttributeEntry) e).getValue(), container, viewport, isUse, isRoot, state);
                    }

                    break;
            }
        } catch (RuntimeException ex2) {
        }
    }

    /**
     * Copies the named attributes from source to target only where target lacks them, so the
     * primitive's own values are kept.
     */
    private static void copyAttributes(SvgElement source, SvgElement target, String[] names) {
        for (String name : names) {
            if (source.getAttributes().containsKey(name) && !target.getAttributes().containsKey(name)) {
                target.getAttributes().addItem(name, source.getAttributes().getItem(name));
            }
        }
    }

    /**
     * Runs in two passes. The first records every child with a result name, and feImage children
     * also inherit the filter's region. The second handles each feBlend child, so a blend can
     * refer to a primitive that appears after it.
     */
    private void applyFilters(SvgElement element, CanvasShape container, FloatSize viewport) {
        for (int i = 0; i < element.children.size(); i++) {
            SvgElement e = (SvgElement) element.children.getItem(Integer.valueOf(i));
            if (e.getAttributes().containsKey("result")) {
                if ("feImage".equals(e.tagName)) {
                    copyAttributes(element, e, new String[]{"x", "y", "width", "height"});
                }

                filterResults.set_Item((String) e.getAttributes().getItem("result"), e);
            }
        }

        for (int i = 0; i < element.children.size(); i++) {
            SvgElement e = (SvgElement) element.children.getItem(Integer.valueOf(i));
            if (elementTypes.indexOf(e.tagName) == 16) {
                applyFilterInputs(e, container, viewport.copy());
            }
        }
    }

    /**
     * Renders the in input first and then the in2 input, each as an image. A mode attribute on the
     * blend is copied onto the input nodes.
     */
    private void applyFilterInputs(SvgElement element, CanvasShape container, FloatSize viewport) {
        AttributeMap attrs = element.getAttributes();
        if (attrs.containsKey("in") && filterResults.containsKey((String) attrs.getItem("in"))) {
            SvgElement filterNode = filterResults.get_Item(attrs.getItem("in").toString());
            if (attrs.containsKey("mode")) {
                filterNode.getAttributes().addItem("mode", attrs.getItem("mode").toString());
            }

            // On the first blend of a render, in is drawn after filterIndex goes from 0 to 1. in2
            // then gets index 1 and the counter moves to 2.
            filterIndex++;
            renderImage(filterNode, container, viewport.copy());
        }

        if (attrs.containsKey("in2") && filterResults.containsKey((String) attrs.getItem("in2"))) {
            SvgElement filterNode = filterResults.get_Item(attrs.getItem("in2").toString());
            if (attrs.containsKey("mode")) {
                filterNode.getAttributes().addItem("mode", attrs.getItem("mode").toString());
            }

            filterNode.setFilterIndex(filterIndex);
            filterIndex++;
            renderImage(filterNode, container, viewport.copy());
        }
    }

    /**
     * Draws the element named by xlink:href, with every '#' removed, through dispatchElement with
     * isUse false. It then applies the filter named in the filter attribute's url reference.
     * Without an href the id is empty, and only a registered empty id would match.
     */
    void renderReference(SvgElement element, CanvasShape container, FloatSize viewport, RenderState state) {
        try {
            String id = StringUtils.EMPTY;
            if (element.getAttributes().containsKey("xlink:href")) {
                id = StringUtils.replace(element.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY);
            }

            if (resourceRegistry.getElementRenderer().getElementsById().containsKey(id)) {
                dispatchElement((SvgElement) resourceRegistry.getElementRenderer().getElementsById().get_Item(id), container, viewport.copy(), false, true, state);
            }

            if (element.getAttributes().containsKey("filter")) {
                String filterId = SvgElementRenderer.extractUrlId(element.getAttributes().getItem("filter").toString());
                // The filter element is fetched from the id map and passed to applyFilters.
                applyFilters((SvgElement) resourceRegistry.getElementRenderer().getElementsById().get_Item(filterId), container, viewport.copy());
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Has no effect. An a element draws nothing by itself, but renderNode still walks its
     * children.
     */
    void renderAnchor(SvgElement element, RenderState state) {
    }

    /**
     * Reads x, y, width and height, converted against the given viewport, and loads bytes from
     * href or xlink:href. When several href attributes are present, the last one in attribute
     * order wins. Empty data adds nothing.
     */
    void renderImage(SvgElement element, CanvasShape container, FloatSize viewport) {
        try {
            float x = 0;
            float y = 0;
            float width = 0;
            float height = 0;
            byte[] data = new byte[0];
            for (Object item : element.getAttributes()) {
                AttributeEntry attr = (AttributeEntry) item;
                switch (elementTypes.indexOf(attr.getKey().toString())) {
                    case 17:
                        x = viewportContext.convertLength(element.getAttributes().getItem("x").toString(), "x", element, viewport);
                        break;

                    case 18:
                        y = viewportContext.convertLength(element.getAttributes().getItem("y").toString(), "y", element, viewport);
                        break;

                    case 19:
                        width = viewportContext.convertLength(element.getAttributes().getItem("width").toString(), "width", element, viewport);
                        break;

                    case 20:
                        height = viewportContext.convertLength(element.getAttributes().getItem("height").toString(), "height", element, viewport);
                        break;

                    case 21:
                    case 22:
                        // Both href forms share this branch and load through
                        // externalResourceLoader with an image request.
                        data = externalResourceLoader.load(this, new ImageLoadRequest(element.getAttributes().getItem(attr.getKey().toString()).toString())).getContent();
                        break;
                }
            }

            if (data.length > 0) {
                CanvasShape image = new CanvasShape();
                if (element.getAttributes().containsKey("transform")) {
                    image.setTransform(MatrixFormatter.toMatrix(transformParser.parseTransform(element.getAttributes().get("transform").toString(), viewport)));
                }

                float imgWidth = 0;
                float imgHeight = 0;
                float[] widths = {imgWidth};
                float[] heights = {imgHeight};
                // The natural pixel size of the image, which createAspectFit uses to place it
                // inside the target rectangle according to preserveAspectRatio, default
                // "xMidYMid".
                readImageSize(data, widths, heights);
                imgWidth = widths[0];
                imgHeight = heights[0];
                RectangleF2 dest = new RectangleF2(x, y, width, height);
                RectangleF2 destRect = TransformParser.createAspectFit(imgWidth, imgHeight, dest, element.getAttributes().containsKey("preserveAspectRatio") ? (String) element.getAttributes().getItem("preserveAspectRatio") : "xMidYMid").apply(dest);
                // The image is wrapped in its own canvas so the element's transform and style
                // apply only to it.
                image.addChild(new RasterImage2(destRect.getLocation(), destRect.getSize(), data));
                ElementRenderer.applyStyle(image, element);
                container.addChild(image);
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Has no effect. A foreignObject draws nothing itself, but renderNode still walks its
     * children.
     */
    void renderForeignObject(SvgElement element) {
    }

    @Override
    public void dispose() {
        // Resets the font repository this instance created in its constructor.
        fontCache.reset();
    }
}
