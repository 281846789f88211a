/*
 * Converts a parsed SVG element tree into a tree of graphics states, sized to the bounds of what
 * was drawn. convert runs passes over the StyleElement tree in a fixed order. It first gathers CSS
 * from style elements, then pushes class styles and inheritable attributes down to children, then
 * parses @font-face rules, then fills missing attributes with presentation defaults. A recursive
 * walk then hands each element to the shape, text, image or use renderers by its tag. The walk
 * threads a one-element viewport-size array and a one-element bounds array that the renderers
 * update. The converter's maps (href attributes, named filter results, element cache, and the
 * shape renderer's id registry) are never cleared, so state carries over between convert calls on
 * the same instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.FontFile;
import com.belvovio.viewer.internal.pdf.content.FontSearchPath;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.SizedElement;
import com.belvovio.viewer.internal.shapes.model.graphics.TextSearch;
import com.belvovio.viewer.internal.shapes.platform.system.Drawable;
import com.belvovio.viewer.internal.shapes.platform.system.NumberFormatter;
import com.belvovio.viewer.internal.shapes.platform.system.StringConverter;
import com.belvovio.viewer.internal.shapes.platform.system.StringNormalizer;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.platform.system.globalization.DefaultUnits;
import com.belvovio.viewer.internal.shapes.platform.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.platform.util.lookup.KeywordIndex;

import java.util.HashMap;
import java.util.Iterator;

class SvgConverter implements Drawable, PresentationDocument {
    static float defaultSize = 10.0f;
    // Attributes that are passed down from a parent element to its children
    private static String inheritableAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Filter primitives keyed by their result attribute value. renderFilter fills this map and
     * renderBlend reads its in/in2 inputs from it.
     */
    private HashMap namedResults;
    private CssStyleMap cssStore;
    /**
     * Counter bumped once for each blend input rendered. Its value before the bump becomes the
     * order of an in2 input.
     */
    private int inputIndex;
    private LengthResolver lengthResolver;
    private TransformParser transformResolver;
    private SvgElementRenderer shapeRenderer;
    private SvgTextRenderer textRenderer;
    private StyleContext styleContext;
    private NodeFactory2 resourceLoader;
    /**
     * Attribute maps of container elements that reference a local "#id" through xlink:href, keyed
     * by the id without the '#'. Only elements reached later in the same inheritance walk can
     * receive these attributes.
     */
    private HashMap hrefAttributes;
    /**
     * Fallback viewport size for an svg element that has no usable width or height. Each side is
     * used only when it is nonzero; otherwise the drawn bounds decide.
     */
    private TextSize defaultViewport;
    /**
     * SvgElement prototypes keyed by the tag name the factory resolves. They let applyDefaults
     * reuse an element type's attribute-name list instead of creating the element again.
     */
    private HashMap elementCache;
    private String sourceName;
    private final FontSearchPath fontRegistry;
    /**
     * The position of each keyword is the case number used by the switches below: 0–15 in
     * renderNode, 16 (feBlend) in renderFilter, and 17–21 (x, y, width, height, xlink:href) in
     * renderImage. Reordering or inserting entries changes which branch each tag or attribute
     * takes.
     */
    private static final KeywordIndex keywords = new KeywordIndex("a", "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "xlink:href");

    public SvgConverter() {
        this.namedResults = new HashMap();
        this.cssStore = new CssStyleMap();
        this.inputIndex = 0;
        this.resourceLoader = new EmptyByteProvider();
        this.hrefAttributes = new HashMap();
        this.defaultViewport = TextSize.empty();
        this.styleContext = new StyleContext();
        // The construction order matters: the length resolver must exist before the transform
        // parser and both renderers that receive it, and the shape renderer must exist before the
        // text renderer that wraps it.
        this.lengthResolver = new LengthResolver();
        this.transformResolver = new TransformParser(this.lengthResolver);
        this.shapeRenderer = new SvgElementRenderer(this, this.lengthResolver, this.transformResolver);
        this.fontRegistry = new FontSearchPath();
        // The text renderer gets the loader and style context as they are at this moment.
        // Assigning a new resourceLoader to the field later would not reach the text renderer.
        this.textRenderer = new SvgTextRenderer(this.shapeRenderer, this.lengthResolver, this.transformResolver, this.resourceLoader, this.styleContext, this.fontRegistry);
        this.elementCache = new HashMap();
    }

    /**
     * Walks the whole tree. For each "style" element it joins the text of all its children with no
     * separator and parses the result into cssStore. Rules from every style element therefore add
     * up in the one store, which applyInheritedAttributes later queries for class matches.
     */
    private void collectStyles(final StyleElement styleElement, final boolean b) {
        if ("style".equals(styleElement.getTag())) {
            String type = "";
            // Two child chunks such as "a{fill:red}" and "b{stroke:blue}" reach parseRules as one
            // string, "a{fill:red}b{stroke:blue}".
            for (final Object s : styleElement.getChildElements().keySet()) {
                final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(s);
                type += styleElement2.getType();
            }
            this.cssStore.parseRules(type);
        }
        final Iterator iterator2 = styleElement.getChildElements().keySet().iterator();
        while (iterator2.hasNext()) {
            // The recursion also runs below style elements, so a style nested anywhere in the
            // document is collected.
            collectStyles((StyleElement) styleElement.getChildElements().get(iterator2.next()), b);
        }
    }

    /**
     * Walks the tree looking for style and link elements. A style or link element ends the descent
     * for its subtree, and any other element has its non-null children visited in turn.
     */
    private void loadStylesheets(final StyleElement styleElement) {
        if ("style".equals(styleElement.getTag())) {
            final StringBuilder sb = new StringBuilder();
            final Iterator iterator = styleElement.getChildElements().keySet().iterator();
            while (iterator.hasNext()) {
                sb.append(((StyleElement) styleElement.getChildElements().get(iterator.next())).getType());
            }
            return;
        }
        if ("link".equals(styleElement.getTag())) {
            // A link element qualifies only when type is exactly "text/css" and rel is exactly
            // "stylesheet", compared case-sensitively, and an href is present. The href is then
            // fetched through the resource loader and decoded as ASCII.
            if (styleElement.getStyles().containsKey("type") && "text/css".equals((String) styleElement.getStyles().get("type")) && styleElement.getStyles().containsKey("rel") && "stylesheet".equals((String) styleElement.getStyles().get("rel")) && styleElement.getStyles().containsKey("href")) {
                final TextWriter textWriter = this.resourceLoader.create(this, new TextSource((String) styleElement.getStyles().get("href")));
                Encoding2.forAscii().decode3(textWriter.getContent());
            }
            return;
        }
        final Iterator iterator2 = styleElement.getChildElements().keySet().iterator();
        while (iterator2.hasNext()) {
            final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(iterator2.next());
            if (styleElement2 != null) {
                loadStylesheets(styleElement2);
            }
        }
    }

    /**
     * Pushes attributes from parents to children across the tree. It copies attributes through
     * href references, records container sizes, gives unstyled text a black fill, and applies CSS
     * class rules and inline style declarations. Inheritable names go to direct children through
     * propagateAttribute, and the recursion then carries them further down. The flag b is passed
     * through as the override switch for propagation.
     */
    private void applyInheritedAttributes(final StyleElement styleElement, final TextSize[] array, final boolean b) {
        // A defs subtree is skipped completely, so definitions keep only their own attributes and
        // never receive inherited ones.
        if ("defs".equals(styleElement.getTag())) {
            return;
        }
        String s = "";
        String s2 = "";
        if (styleElement.getStyles().containsKey("xlink:href")) {
            final String asString = StringConverter.asString(styleElement.getStyles().get("xlink:href"));
            // Only svg, g and use elements with a local "#id" reference register their attribute
            // map here. The target element with that id picks up the map when the walk reaches it.
            if (this.isContainer(styleElement.getTag()) && asString.startsWith("#")) {
                this.hrefAttributes.put(asString.substring(1), styleElement.getStyles());
            }
        }
        if (styleElement.getStyles().containsKey("id")) {
            final String asString2 = StringConverter.asString(styleElement.getStyles().get("id"));
            if (this.hrefAttributes.containsKey(asString2)) {
                final HashMap hashMap = (HashMap) this.hrefAttributes.get(asString2);
                // The referenced element's own attributes win. Only names it lacks are copied from
                // the referencing element's map.
                for (final Object s3 : hashMap.keySet()) {
                    final String s4 = (String) hashMap.get(s3);
                    if (!styleElement.getStyles().containsKey(StringConverter.asString(s3))) {
                        styleElement.getStyles().put(StringConverter.asString(s3), s4);
                    }
                }
            }
        }
        // Containers copy width and height into bounding-box-width and bounding-box-height. These
        // names are inheritable, so each descendant ends up with the size of its nearest enclosing
        // container.
        if (styleElement.getStyles().containsKey("width") && this.isContainer(styleElement.getTag())) {
            styleElement.getStyles().put("bounding-box-width", StringConverter.asString(styleElement.getStyles().get("width")));
        }
        if (styleElement.getStyles().containsKey("height") && this.isContainer(styleElement.getTag())) {
            styleElement.getStyles().put("bounding-box-height", StringConverter.asString(styleElement.getStyles().get("height")));
        }
        // A text element with no id, fill or stroke gets a black fill. Text carrying any one of
        // those attributes is left for inheritance or defaults to settle.
        if ("text".equals(styleElement.getTag()) && !styleElement.getStyles().containsKey("id") && !styleElement.getStyles().containsKey("fill") && !styleElement.getStyles().containsKey("stroke")) {
            styleElement.getStyles().put("fill", "#000000");
        }
        if (styleElement.getStyles().containsKey("class")) {
            // The matched class declarations are split on ';' and then ':'. For
            // "fill:red;stroke:blue" this sets fill=red and stroke=blue only where the element has
            // no such attribute, so an attribute written on the element beats a class rule.
            for (final String s5 : ShapeUtils.splitByAll(this.cssStore.matchStyles((String) styleElement.getStyles().get("class")), new String[]{";"})) {
                final String[] pair = ShapeUtils.splitByAll(s5, new String[]{":"});
                if (pair.length >= 2) {
                    s = pair[0].trim();
                    s2 = pair[1].trim();
                    if (!styleElement.getStyles().containsKey(s)) {
                        styleElement.getStyles().put(s, s2);
                    }
                    // Wrapping the name in commas makes the test match whole names only. For
                    // example ",width," cannot match inside ",stroke-width,".
                    if (TextSearch.containsText(SvgConverter.inheritableAttributes, "," + s + ",", true)) {
                        propagateAttribute(styleElement, s, s2, array, b);
                    }
                }
            }
        }
        // Every attribute, including ones just added from classes, is checked again here. The
        // "style" attribute's declarations are pushed to children but not set on the element
        // itself, while other inheritable attributes are pushed as they stand.
        for (final Object name : styleElement.getStyles().keySet()) {
            s = StringConverter.asString(name);
            s2 = (String) styleElement.getStyles().get(name);
            if ("style".equals(s)) {
                for (final String s6 : ShapeUtils.splitByAll(s2, new String[]{";"})) {
                    final String[] pair = ShapeUtils.splitByAll(s6, new String[]{":"});
                    // A declaration without a ':' is ignored.
                    if (pair.length < 2) {
                        continue;
                    }
                    final String trim = pair[0].trim();
                    final String trim2 = pair[1].trim();
                    if (TextSearch.containsText(SvgConverter.inheritableAttributes, "," + trim + ",", true)) {
                        propagateAttribute(styleElement, trim, trim2, array, b);
                    }
                }
            } else {
                if (!TextSearch.containsText(SvgConverter.inheritableAttributes, "," + s + ",", true)) {
                    continue;
                }
                propagateAttribute(styleElement, s, s2, array, b);
            }
        }
        // The recursion runs after this element has pushed its values. Children therefore already
        // hold their inherited values when they pass them on to their own children.
        final Iterator iterator2 = styleElement.getChildElements().keySet().iterator();
        while (iterator2.hasNext()) {
            applyInheritedAttributes((StyleElement) styleElement.getChildElements().get(iterator2.next()), array, b);
        }
    }

    /**
     * Copies one attribute from a parent to each direct child, with separate rules for transform,
     * for x and y, for clip-path, and for the bounding-box size. When b is true, a child's
     * existing value for an ordinary attribute is replaced instead of kept.
     */
    private static void propagateAttribute(final StyleElement styleElement, final String s, final String s2, final TextSize[] array, final boolean b) {
        for (final Object s3 : styleElement.getChildElements().keySet()) {
            final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(s3);
            // Transforms are always combined, never replaced. The parent's list is put in front of
            // the child's, so a parent "scale(2)" and a child "translate(5)" give the child
            // "scale(2) translate(5)".
            if ("transform".equals(s)) {
                if (styleElement2.getStyles().containsKey("transform")) {
                    final String asString = StringConverter.asString(styleElement2.getStyles().get("transform"));
                    styleElement2.getStyles().put(s, s2 + " " + asString);
                } else {
                    styleElement2.getStyles().put(s, s2);
                }
            } else if (!"x".equals(s) && !"y".equals(s)) {
                // clip-path is never passed to children. Other names are copied only when the
                // child lacks them, unless the override flag is set.
                if (!"clip-path".equals(s) && (!styleElement2.getStyles().containsKey(s) || b)) {
                    if (b && styleElement2.getStyles().containsKey(s)) {
                        styleElement2.getStyles().remove(s);
                    }
                    styleElement2.getStyles().put(s, s2);
                }
            } else if (("g".equals(styleElement.getTag()) || "svg".equals(styleElement.getTag()) || "symbol".equals(styleElement.getTag()) || "image".equals(styleElement.getTag())) && !styleElement2.getStyles().containsKey(s)) {
                styleElement2.getStyles().put(s, s2);
            }
            // The bounding-box size is overwritten even when the branch above kept the child's
            // value. A child therefore always carries the size of its nearest container.
            if ("bounding-box-width".equals(s)) {
                styleElement2.getStyles().put("bounding-box-width", s2);
            }
            if ("bounding-box-height".equals(s)) {
                styleElement2.getStyles().put("bounding-box-height", s2);
            }
        }
    }

    /**
     * Fills in every attribute that an element's type declares but the element lacks, taking the
     * value from the global presentation defaults. It then recurses through all children.
     */
    private void applyDefaults(final StyleElement styleElement) {
        String resolvedTag = null;
        new ParseContext();
        final String tag = styleElement.getTag();
        SvgElement element;
        // The factory reports the resolved tag through a one-element array. The element is cached
        // under that resolved tag only if it is not cached there already.
        if (!this.elementCache.containsKey(tag)) {
            final String[] array = {resolvedTag};
            element = SvgElementFactory.createElement(styleElement.getTag(), array);
            resolvedTag = array[0];
            if (!this.elementCache.containsKey(resolvedTag)) {
                this.elementCache.put(resolvedTag, element);
            }
        } else {
            element = (SvgElement) this.elementCache.get(tag);
        }
        final HashMap defaults = SvgPresentationDefaults.getDefaults();
        final Iterable attributeNames = element.getAttributeNames();
        final HashMap styles = styleElement.getStyles();
        // Existing attributes are kept. A declared name with no entry in the defaults map is
        // stored with a null value, because HashMap.get returns null for a missing key.
        for (final String s2 : (Iterable<String>) attributeNames) {
            if (!styles.containsKey(s2)) {
                styles.put(s2, defaults.get(s2));
            }
        }
        final Iterator iterator2 = styleElement.getChildElements().keySet().iterator();
        while (iterator2.hasNext()) {
            applyDefaults((StyleElement) styleElement.getChildElements().get(iterator2.next()));
        }
    }

    /**
     * Handles only the direct children of a defs element and does not recurse. Font elements go to
     * the text renderer, altGlyphDef glyph references become use references, and elements with an
     * id go into either the clip-path map or the shape renderer's id registry.
     */
    private void registerDefinitions(final StyleElement styleElement) {
        final Iterator iterator = styleElement.getChildElements().keySet().iterator();
        while (iterator.hasNext()) {
            final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(iterator.next());
            if ("font".equals(styleElement2.getTag())) {
                this.textRenderer.loadFontFaces(styleElement2);
            } else if (styleElement2.getStyles().containsKey("id") && "altGlyphDef".equals(styleElement2.getTag())) {
                for (final Object s : styleElement2.getChildElements().keySet()) {
                    final StyleElement styleElement3 = (StyleElement) styleElement2.getChildElements().get(s);
                    if (!"glyphRef".equals(styleElement3.getTag())) {
                        continue;
                    }
                    String s2 = StringConverter.asString(styleElement3.getStyles().get("xlink:href"));
                    if (s2.startsWith("#")) {
                        s2 = StringUtils.substring(s2, 0, 1);
                    }
                    // Once the altGlyphDef's id has an entry, later glyphRef children are skipped,
                    // so the first glyphRef that has an href wins.
                    if (!styleElement3.getStyles().containsKey("xlink:href") || this.textRenderer.getUseReferences().containsKey(StringConverter.asString(styleElement2.getStyles().get("id")))) {
                        continue;
                    }
                    this.textRenderer.getUseReferences().put(StringConverter.asString(styleElement2.getStyles().get("id")), s2);
                }
            } else if (styleElement2.getStyles().containsKey("id")) {
                // Elements with an id are registered unconditionally, so a later duplicate id
                // replaces the earlier entry. The id registry is where use and tref references are
                // resolved during process and renderUse.
                if ("clipPath".equals(styleElement2.getTag())) {
                    this.shapeRenderer.getClipPaths().put(StringConverter.asString(styleElement2.getStyles().get("id")), styleElement2);
                } else {
                    this.shapeRenderer.getStyleApplier().getElements().put(StringConverter.asString(styleElement2.getStyles().get("id")), styleElement2);
                }
            }
        }
    }

    /**
     * Parses the raw SVG bytes and delegates to the tree overload. Parser exceptions propagate to
     * the caller.
     */
    public SizedElement convert(final byte[] array, final Size2 size2) throws Exception {
        return this.convert(SvgParser.parseSvg(array), size2);
    }

    /**
     * Runs the passes in the order they depend on each other. CSS is collected before inheritance
     * because class matching reads cssStore, and defaults are applied after inheritance so they
     * fill only what neither the element nor its ancestors supplied. Returns null when the tree is
     * null or when the drawn bounds have zero width or height.
     */
    public SizedElement convert(final PageInfo pageInfo, final Size2 size2) throws Exception {
        if (pageInfo == null) {
            return null;
        }
        this.sourceName = pageInfo.getTitle();
        this.collectStyles(pageInfo.getMetadata(), false);
        final GraphicsState graphicsState = new GraphicsState();
        final TextSize initialSize = new TextSize(0.0f, 0.0f);
        final RectangleF2 rectangle = new RectangleF2();
        // The viewport size starts at 0×0 and the bounds start as an empty rectangle. process
        // grows both in place through these one-element arrays.
        final TextSize[] array = {initialSize};
        this.applyInheritedAttributes(pageInfo.getMetadata(), array, false);
        final TextSize resolvedSize = array[0];
        this.loadStylesheets(pageInfo.getMetadata());
        this.registerFontFaces(pageInfo.getMetadata(), pageInfo.getTitle());
        this.applyDefaults(pageInfo.getMetadata());
        array[0] = resolvedSize;
        final RectangleF2[] array2 = {rectangle};
        this.renderDocument(pageInfo.getMetadata(), graphicsState, size2, array, array2);
        final TextSize finalSize = array[0];
        final RectangleF2 rectangle2 = array2[0];
        // Zero width or zero height means nothing measurable was drawn, and the method returns
        // null.
        if (rectangle2.getWidth() != 0.0f && rectangle2.getHeight() != 0.0f) {
            final SizedElement sizedElement = new SizedElement(rectangle2.getWidth(), rectangle2.getHeight());
            if (graphicsState.getFillPaint() == null) {
                graphicsState.setColorSpace(new Matrix2());
            }
            // Translating by the negated left and top moves the drawing's top-left to the origin.
            // For bounds with left 20, top 35, width 100 and height 50, this gives a 100×50
            // element shifted by (-20, -35).
            graphicsState.getFillPaint().translate(-rectangle2.getLeft(), -rectangle2.getTop(), 1);
            sizedElement.setGraphicsState(graphicsState);
            return sizedElement;
        }
        return null;
    }

    private void registerFontFaces(final StyleElement styleElement, final String s) throws Exception {
        for (final Object s2 : styleElement.getChildElements().keySet()) {
            final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(s2);
            if ("style".equals(styleElement2.getTag())) {
                for (final Object s3 : styleElement2.getChildElements().keySet()) {
                    final StyleElement styleElement3 = (StyleElement) styleElement2.getChildElements().get(s3);
                    // indexOf returns -1 when the text is not found, so only text containing the
                    // rule is parsed.
                    if (styleElement3.getType().trim().toLowerCase().indexOf("@font-face") <= -1) {
                        continue;
                    }
                    FontFaceParser.parseFontFaces(styleElement3.getType(), s, this.fontRegistry);
                }
            }
            this.registerFontFaces(styleElement2, s);
        }
    }

    /**
     * Starts the recursive walk with this converter as the presentation document.
     */
    private void renderDocument(final StyleElement styleElement, final GraphicsState graphicsState, final Size2 size2, final TextSize[] array, final RectangleF2[] array2) throws Exception {
        this.process(styleElement, graphicsState, size2, array, array2, this);
    }

    @Override
    public void process(final StyleElement styleElement, GraphicsState graphicsState, final Size2 size2, final TextSize[] array, final RectangleF2[] array2, final PresentationDocument presentationDocument) throws Exception {
        // On an svg element whose presentation attributes are still empty, the inline style is
        // stripped of whitespace and split into name/value pairs, with the first occurrence of a
        // name winning. Once the map is filled, later visits skip this parsing.
        if ("svg".equals(styleElement.getTag()) && styleElement.getStyles().containsKey("style") && styleElement.getPresentationAttributes().size() == 0) {
            for (final String s : ShapeUtils.splitByAll(SvgTextRenderer.removeWhitespace(StringConverter.asString(styleElement.getStyles().get("style"))), new String[]{";"})) {
                final String[] splitOnChar = StringUtils.splitOnChar(s, ':');
                if (splitOnChar.length < 2) {
                    continue;
                }
                if (!styleElement.getPresentationAttributes().containsKey(splitOnChar[0].trim())) {
                    styleElement.getPresentationAttributes().put(splitOnChar[0].trim(), splitOnChar[1].trim());
                }
            }
            // When positioned absolutely, left and top are passed through the length resolver with
            // their names as context.
            if (styleElement.getPresentationAttributes().containsKey("position") && "absolute".equals(StringConverter.asString(styleElement.getPresentationAttributes().get("position")))) {
                if (styleElement.getPresentationAttributes().containsKey("left")) {
                    this.lengthResolver.toPixels(StringConverter.asString(styleElement.getPresentationAttributes().get("left")), "left", styleElement);
                }
                if (styleElement.getPresentationAttributes().containsKey("top")) {
                    this.lengthResolver.toPixels(StringConverter.asString(styleElement.getPresentationAttributes().get("top")), "top", styleElement);
                }
            }
        }
        int count = 0;
        // Children are looked up by integer keys 0 to size-1. This matches the use branch below,
        // which appends its copied target at key size().
        for (int i = 0; i < styleElement.getChildElements().size(); ++i) {
            boolean b = false;
            StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(i);
            // Pattern elements and elements whose normalized visibility is hidden or collapse are
            // skipped along with their whole subtree.
            if (!"pattern".equals(styleElement2.getTag())) {
                if (!styleElement2.getStyles().containsKey("visibility") || (!"hidden".equals(StringNormalizer.normalize(styleElement2.getStyles().get("visibility"))) && !"collapse".equals(StringNormalizer.normalize(styleElement2.getStyles().get("visibility"))))) {
                    // A use element whose href names a registered id is expanded. A copy of the
                    // target is appended as the use element's child, and the copy takes the use
                    // element's place for rendering.
                    if ("use".equals(styleElement2.getTag()) && styleElement2.getStyles().containsKey("xlink:href") && this.shapeRenderer.getStyleApplier().getElements().containsKey(StringUtils.replace(StringConverter.asString(styleElement2.getStyles().get("xlink:href")), "#", ""))) {
                        final String replace = StringUtils.replace(StringConverter.asString(styleElement2.getStyles().get("xlink:href")), "#", "");
                        final StyleElement styleElement3 = (StyleElement) ((StyleElement) this.shapeRenderer.getStyleApplier().getElements().get(replace)).copy();
                        // A copied rect with no position gets x and y of 0.
                        if ("rect".equals(styleElement3.getTag()) && !styleElement3.getStyles().containsKey("x")) {
                            styleElement3.getStyles().put("x", "0");
                        }
                        if ("rect".equals(styleElement3.getTag()) && !styleElement3.getStyles().containsKey("y")) {
                            styleElement3.getStyles().put("y", "0");
                        }
                        styleElement2.getChildElements().put(styleElement2.getChildElements().size(), styleElement3);
                        if (styleElement2.getStyles().containsKey("width") && !styleElement2.getStyles().containsKey("bounding-box-width")) {
                            styleElement2.getStyles().put("bounding-box-width", StringConverter.asString(styleElement2.getStyles().get("width")));
                        }
                        if (styleElement2.getStyles().containsKey("height") && !styleElement2.getStyles().containsKey("bounding-box-height")) {
                            styleElement2.getStyles().put("bounding-box-height", StringConverter.asString(styleElement2.getStyles().get("height")));
                        }
                        // The use element's x and y are resolved against the parent element and
                        // become a translate appended to its transform. For x=10, y=5 and
                        // transform "scale(2)", the result is "scale(2)" followed by a translate
                        // with 10 and 5. When both are 0, nothing is appended.
                        float n2 = 0.0f;
                        float n3 = 0.0f;
                        if (styleElement2.getStyles().containsKey("x")) {
                            n2 = this.lengthResolver.toPixels(StringConverter.asString(styleElement2.getStyles().get("x")), "", styleElement);
                        }
                        if (styleElement2.getStyles().containsKey("y")) {
                            n3 = this.lengthResolver.toPixels(StringConverter.asString(styleElement2.getStyles().get("y")), "", styleElement);
                        }
                        if (n2 != 0.0f || n3 != 0.0f) {
                            final String s2 = " translate(" + NumberFormatter.format(n2, DefaultUnits.getDefault()) + " " + NumberFormatter.format(n3, DefaultUnits.getDefault()) + ")";
                            if (styleElement2.getStyles().containsKey("transform")) {
                                final String string = styleElement2.getStyles().get("transform") + s2;
                                styleElement2.getStyles().put("transform", string);
                            } else {
                                styleElement2.getStyles().put("transform", s2);
                            }
                        }
                        // The use element's attributes go onto the copy, except x and y, which are
                        // already in the translate. fill and stroke from the use element replace
                        // the copy's own values, while every other attribute only fills gaps.
                        for (final Object name : styleElement2.getStyles().keySet()) {
                            final String asString = StringConverter.asString(name);
                            if (!"x".equals(asString) && !"y".equals(asString)) {
                                if ("fill".equals(asString) && styleElement3.getStyles().containsKey(asString)) {
                                    styleElement3.getStyles().remove(asString);
                                }
                                if ("stroke".equals(asString) && styleElement3.getStyles().containsKey(asString)) {
                                    styleElement3.getStyles().remove(asString);
                                }
                                if (styleElement3.getStyles().containsKey(asString)) {
                                    continue;
                                }
                                styleElement3.getStyles().put(asString, (String) styleElement2.getStyles().get(name));
                            }
                        }
                        // From here on the copy is the node that gets rendered. The b flag marks
                        // it as coming from a use element, and inheritance is run again from the
                        // copy downward so its children see the merged attributes.
                        styleElement2 = styleElement3;
                        b = true;
                        this.applyInheritedAttributes(styleElement2, array, false);
                    }
                    // A tref that resolves to a registered id is skipped here.
                    if ("tref".equals(styleElement2.getTag()) && styleElement2.getStyles().containsKey("xlink:href") && this.shapeRenderer.getStyleApplier().getElements().containsKey(StringUtils.replace(StringConverter.asString(styleElement2.getStyles().get("xlink:href")), "#", ""))) {
                        continue;
                    }
                    // clipPath elements, matched exactly or case-insensitively, are registered by
                    // id and never rendered or descended into.
                    if (!"clipPath".equals(styleElement2.getTag()) && !StringUtils.equalsIgnoreCase(styleElement2.getTag(), "clipPath".toLowerCase())) {
                        // defs elements only register their definitions; their subtree is not
                        // rendered.
                        if ("defs".equals(styleElement2.getTag())) {
                            this.registerDefinitions(styleElement2);
                        } else if (!"style".equals(styleElement2.getTag())) {
                            // The current state is saved so that states switched in for clipped
                            // groups are dropped again after this child's subtree, as the restore
                            // below does.
                            final TextSize viewport = array[0];
                            final GraphicsState graphicsState2 = graphicsState;
                            // A g element with a clip-path gets a new child state whose content is
                            // the built clip path, plus the group's transform when a paint
                            // descriptor exists. The group and its whole subtree then render into
                            // that clipped state.
                            if (styleElement2.getStyles().containsKey("clip-path") && "g".equals(styleElement2.getTag())) {
                                final HashMap hashMap = styleElement2.getStyles();
                                graphicsState = new GraphicsState();
                                graphicsState.setContent(this.shapeRenderer.buildClipPath(viewport, styleElement2));
                                graphicsState2.addChild(graphicsState);
                                if (graphicsState.getPaintDescriptor() != null && hashMap.containsKey("transform")) {
                                    graphicsState.getPaintDescriptor().append(this.transformResolver.parseTransform(StringConverter.asString(hashMap.get("transform")), viewport));
                                }
                                DisplayStyleApplier.applyDisplay(graphicsState, styleElement2);
                            } else if ("g".equals(styleElement2.getTag())) {
                                final GraphicsState groupState = new GraphicsState();
                                DisplayStyleApplier.applyDisplay(groupState, styleElement2);
                                if (!groupState.hasContent()) {
                                    continue;
                                }
                            }
                            // The node is drawn first, then its children are walked with the same
                            // state. For an expanded use element, this walks the copy's children.
                            this.renderNode(styleElement2, graphicsState, viewport, array2, b, true, presentationDocument);
                            this.process(styleElement2, graphicsState, size2, array, array2, presentationDocument);
                            graphicsState = graphicsState2;
                        }
                    } else {
                        this.shapeRenderer.getClipPaths().put((String) styleElement2.getStyles().get("id"), styleElement2);
                    }
                }
            }
        }
        // After its children are drawn, an svg element sets the viewport. Its own width applies
        // only when it exceeds the current width. Otherwise a width still at or below 0 falls back
        // to the nonzero default viewport width, or to the right edge of the drawn bounds. With no
        // width attribute and bounds ending at x=120, the width becomes 120.
        if ("svg".equals(styleElement.getTag())) {
            if (styleElement.getStyles().containsKey("width") && this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("width")), "width", styleElement) > array[0].getWidth()) {
                array[0].setWidth(this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("width")), "width", styleElement));
            } else if (array[0].getWidth() <= 0.0f) {
                if (0.0f != this.defaultViewport.getWidth()) {
                    array[0].setWidth(this.defaultViewport.getWidth());
                } else {
                    array[0].setWidth(array2[0].getRight());
                }
            }
            if (styleElement.getStyles().containsKey("height") && this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("height")), "height", styleElement) > array[0].getHeight()) {
                array[0].setHeight(this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("height")), "height", styleElement));
            } else if (array[0].getHeight() <= 0.0f) {
                if (0.0f != this.defaultViewport.getHeight()) {
                    array[0].setHeight(this.defaultViewport.getHeight());
                } else {
                    array[0].setHeight(array2[0].getBottom());
                }
            }
            // preserveAspectRatio defaults to "xMidYMid". The viewBox must split on spaces or
            // commas into exactly four parts, and its origin values are truncated to whole
            // numbers.
            if (styleElement.getStyles().containsKey("viewBox")) {
                String s = "xMidYMid";
                if (styleElement.getStyles().containsKey("preserveAspectRatio")) {
                    s = (String) styleElement.getStyles().get("preserveAspectRatio");
                }
                final String[] viewBoxParts = ShapeUtils.splitByAll(StringConverter.asString(styleElement.getStyles().get("viewBox")), new String[]{" ", ","});
                if (viewBoxParts.length == 4) {
                    final float n4 = (int) this.lengthResolver.toPixels(viewBoxParts[0], "", styleElement);
                    final float n5 = (int) this.lengthResolver.toPixels(viewBoxParts[1], "", styleElement);
                    // The viewBox width and height are stored in the length resolver as its
                    // current x and y.
                    this.lengthResolver.setCurrentX(this.lengthResolver.toPixels(viewBoxParts[2], "viewBox", styleElement));
                    this.lengthResolver.setCurrentY(this.lengthResolver.toPixels(viewBoxParts[3], "viewBox", styleElement));
                    final RectangleF2 rectangle = new RectangleF2(n4, n5, this.lengthResolver.getCurrentX(), this.lengthResolver.getCurrentY());
                    // The viewBox transform is applied only when the box ends short of the
                    // viewport on some axis. For example, "0 0 50 50" in a 100×100 viewport gets a
                    // transform, while "0 0 200 200" does not.
                    if (rectangle.getRight() < array[0].getWidth() || rectangle.getBottom() < array[0].getHeight()) {
                        final float[] array3 = {n4, n5, this.lengthResolver.getCurrentX(), this.lengthResolver.getCurrentY()};
                        final Matrix2 viewBoxTransform = this.transformResolver.viewBoxTransform(array3, array[0].getWidth(), array[0].getHeight(), s);
                        if (graphicsState.getFillPaint() == null) {
                            graphicsState.setColorSpace(new Matrix2());
                        }
                        graphicsState.getFillPaint().multiply(viewBoxTransform, 1);
                    }
                }
            }
            // All four corners of the bounds are transformed, and their enclosing box replaces the
            // bounds. With a rotation or skew any corner can become an extreme, so two corners
            // would not be enough.
            if (null != graphicsState.getFillPaint()) {
                final PointF2[] pointsF = { new PointF2(array2[0].getLeft(), array2[0].getTop()), new PointF2(array2[0].getRight(), array2[0].getTop()), new PointF2(array2[0].getRight(), array2[0].getBottom()), new PointF2(array2[0].getLeft(), array2[0].getBottom()) };
                graphicsState.getFillPaint().transform(pointsF);
                array2[0] = ShapeUtils.boundsOf(pointsF);
            }
        }
    }

    /**
     * Returns false only when the style attribute contains a "media" declaration whose value
     * contains none of "all", "print" or "screen". The check is by substring, so "speech" returns
     * false and "screen and color" returns true.
     */
    private boolean isMediaSupported(final StyleElement styleElement) {
        if (!styleElement.getStyles().containsKey("style")) {
            return true;
        }
        for (final String s : ShapeUtils.splitByAll(StringConverter.asString(styleElement.getStyles().get("style")), new String[]{";"})) {
            final String[] pair = ShapeUtils.splitByAll(s, new String[]{":"});
            final String trim = pair[0].trim();
            String trim2 = "";
            if (pair.length > 1) {
                trim2 = pair[1].trim();
            }
            if ("media".equals(trim) && !trim2.contains("all") && !trim2.contains("print") && !trim2.contains("screen")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws a single element by dispatching on its tag's keyword index. Children are handled by
     * process, and only symbol is expanded here. The flag b goes to circle and symbol children,
     * and b2 goes to rect and to symbol children. Tags without a case here draw nothing in this
     * method, including g.
     */
    void renderNode(final StyleElement styleElement, final GraphicsState graphicsState, final TextSize viewport, final RectangleF2[] array, final boolean b, final boolean b2, final PresentationDocument presentationDocument) throws Exception {
        if (styleElement == null) {
            return;
        }
        // An element's id, with every '#' removed, is registered only if it is not present yet.
        // Here the first element with a given id wins, unlike in registerDefinitions.
        if (styleElement.getStyles().containsKey("id")) {
            final String replace = StringUtils.replace(StringConverter.asString(styleElement.getStyles().get("id")), "#", "");
            if (!this.shapeRenderer.getStyleApplier().getElements().containsKey(replace)) {
                this.shapeRenderer.getStyleApplier().getElements().put(replace, styleElement);
            }
        }
        if (!this.isMediaSupported(styleElement)) {
            return;
        }
        switch (SvgConverter.keywords.indexOf(styleElement.getTag())) {
            case 0: {
                this.skipElement(styleElement, presentationDocument);
                break;
            }
            case 1: {
                this.shapeRenderer.renderGroup(styleElement, graphicsState, viewport, array, b, presentationDocument);
                break;
            }
            case 2: {
                this.shapeRenderer.renderPrimitive(styleElement, graphicsState, viewport, array, presentationDocument);
                break;
            }
            case 3: {
                this.renderImage(styleElement, graphicsState, viewport, array);
                break;
            }
            case 4: {
                this.shapeRenderer.renderLine(styleElement, graphicsState, viewport, array, presentationDocument);
                break;
            }
            case 5: {
                this.checkExtensions(styleElement);
                break;
            }
            case 6: {
                this.shapeRenderer.renderElement(styleElement, graphicsState, viewport, array, presentationDocument);
                break;
            }
            case 7: {
                this.shapeRenderer.renderContainer(styleElement, graphicsState, viewport, array, true, presentationDocument);
                break;
            }
            case 8: {
                this.shapeRenderer.renderContainer(styleElement, graphicsState, viewport, array, false, presentationDocument);
                break;
            }
            // rect reads its attributes map rather than its styles map. A stroke-width of exactly
            // "-1" is replaced with "1" before drawing.
            case 9: {
                final HashMap map = styleElement.getAttributes();
                if (map.containsKey("stroke-width") && "-1".equals((String) map.get("stroke-width"))) {
                    map.remove("stroke-width");
                    map.put("stroke-width", "1");
                }
                this.shapeRenderer.renderPath(styleElement, graphicsState, viewport, array, b2, presentationDocument);
                break;
            }
            case 10: {
                // A rawText node's drawing depends on its parent. Under text or altGlyph it goes
                // to drawText, under tspan it goes to drawPlainText, and under anything else it
                // draws nothing.
                if ("text".equals(styleElement.getParent().getTag()) || "altGlyph".equals(styleElement.getParent().getTag())) {
                    this.textRenderer.drawText(styleElement, graphicsState, viewport, array, presentationDocument);
                    break;
                }
                if ("tspan".equals(styleElement.getParent().getTag())) {
                    this.textRenderer.drawPlainText(styleElement, graphicsState, viewport, array, presentationDocument);
                    break;
                }
                break;
            }
            case 11: {
                // A text element draws nothing itself. It resets the advance to 0 and reads its
                // position, and its rawText children are drawn later when process recurses into
                // them.
                this.textRenderer.setAdvance(0.0f);
                this.textRenderer.resetAndReadPosition(styleElement, viewport);
                break;
            }
            case 12: {
                this.textRenderer.readPosition(styleElement, viewport);
                break;
            }
            case 13: {
                this.textRenderer.drawUseGlyph(styleElement, graphicsState, viewport, array, presentationDocument);
                break;
            }
            case 14: {
                this.renderUse(styleElement, graphicsState, viewport, array, true, presentationDocument);
                break;
            }
            case 15: {
                // symbol children are rendered directly with the same state, viewport, bounds and
                // flags.
                for (final Object name : styleElement.getChildElements().keySet()) {
                    this.renderNode((StyleElement) styleElement.getChildElements().get(name), graphicsState, viewport, array, b, b2, presentationDocument);
                }
                break;
            }
        }
    }

    /**
     * Copies each named attribute from the first element to the second, but only where the second
     * lacks it.
     */
    private void copyAttributes(final StyleElement styleElement, final StyleElement styleElement2, final String[] array) {
        for (final String s : array) {
            if (styleElement.getStyles().containsKey(s) && !styleElement2.getStyles().containsKey(s)) {
                styleElement2.getStyles().put(s, styleElement.getStyles().get(s));
            }
        }
    }

    /**
     * Runs in two passes over the filter's children. The first registers every child with a result
     * attribute, and the second renders feBlend children. A blend can therefore use a result
     * declared after it. A null filter, such as an unresolved url id, does nothing.
     */
    private void renderFilter(final StyleElement styleElement, final GraphicsState graphicsState, final TextSize viewport, final RectangleF2[] array) throws Exception {
        if (styleElement == null) {
            return;
        }
        for (int i = 0; i < styleElement.getChildElements().size(); ++i) {
            final StyleElement styleElement2 = (StyleElement) styleElement.getChildElements().get(i);
            if (styleElement2.getStyles().containsKey("result")) {
                if ("feImage".equals(styleElement2.getTag())) {
                    // An feImage that produces a result takes the filter's x, y, width and height
                    // wherever it lacks them.
                    this.copyAttributes(styleElement, styleElement2, new String[] { "x", "y", "width", "height" });
                }
                this.namedResults.put((String) styleElement2.getStyles().get("result"), styleElement2);
            }
        }
        for (int j = 0; j < styleElement.getChildElements().size(); ++j) {
            final StyleElement styleElement3 = (StyleElement) styleElement.getChildElements().get(j);
            switch (SvgConverter.keywords.indexOf(styleElement3.getTag())) {
                case 16: {
                    this.renderBlend(styleElement3, graphicsState, viewport, array);
                    break;
                }
            }
        }
    }

    /**
     * Renders each of a blend's in and in2 inputs that name a known result as an image, copying
     * the blend's mode onto the referenced element first. Starting from inputIndex 0, the in input
     * raises it to 1, and then in2 gets order 1 and raises it to 2.
     */
    private void renderBlend(final StyleElement styleElement, final GraphicsState graphicsState, final TextSize viewport, final RectangleF2[] array) throws Exception {
        if (styleElement.getStyles().containsKey("in") && this.namedResults.containsKey((String) styleElement.getStyles().get("in"))) {
            final StyleElement styleElement2 = (StyleElement) this.namedResults.get(StringConverter.asString(styleElement.getStyles().get("in")));
            if (styleElement.getStyles().containsKey("mode")) {
                styleElement2.getStyles().put("mode", StringConverter.asString(styleElement.getStyles().get("mode")));
            }
            ++this.inputIndex;
            this.renderImage(styleElement2, graphicsState, viewport, array);
        }
        if (styleElement.getStyles().containsKey("in2") && this.namedResults.containsKey((String) styleElement.getStyles().get("in2"))) {
            final StyleElement styleElement3 = (StyleElement) this.namedResults.get(StringConverter.asString(styleElement.getStyles().get("in2")));
            if (styleElement.getStyles().containsKey("mode")) {
                styleElement3.getStyles().put("mode", StringConverter.asString(styleElement.getStyles().get("mode")));
            }
            styleElement3.setOrder(this.inputIndex);
            ++this.inputIndex;
            this.renderImage(styleElement3, graphicsState, viewport, array);
        }
    }

    /**
     * Renders the element named by xlink:href after every '#' is removed. Without an href the
     * lookup key is "". When a filter attribute is present, its url id is resolved in the same
     * registry and the filter is rendered after the referenced element.
     */
    void renderUse(final StyleElement styleElement, final GraphicsState graphicsState, final TextSize viewport, final RectangleF2[] array, final boolean b, final PresentationDocument presentationDocument) throws Exception {
        String replace = "";
        if (styleElement.getStyles().containsKey("xlink:href")) {
            replace = StringUtils.replace(StringConverter.asString(styleElement.getStyles().get("xlink:href")), "#", "");
        }
        if (this.shapeRenderer.getStyleApplier().getElements().containsKey(replace)) {
            this.renderNode((StyleElement) this.shapeRenderer.getStyleApplier().getElements().get(replace), graphicsState, viewport, array, false, true, presentationDocument);
        }
        if (styleElement.getStyles().containsKey("filter")) {
            final StyleElement element = (StyleElement) this.shapeRenderer.getStyleApplier().getElements().get(this.shapeRenderer.extractUrlId(StringConverter.asString(styleElement.getStyles().get("filter"))));
            this.renderFilter(element, graphicsState, viewport, array);
        }
    }

    /**
     * Elements dispatched here draw nothing.
     */
    void skipElement(final StyleElement styleElement, final PresentationDocument presentationDocument) {
    }

    /**
     * Reads x, y, width and height in pixels, each 0 when absent, and loads the href bytes through
     * the resource loader. Nothing is added unless bytes were loaded. In that case a new child
     * state is created with the image's own transform, and the image is placed at the target
     * rectangle's offset. The shared bounds then grow to include it.
     */
    void renderImage(final StyleElement styleElement, final GraphicsState graphicsState, final TextSize viewport, final RectangleF2[] array) throws Exception {
        float pixels = 0.0f;
        float pixels2 = 0.0f;
        float pixels3 = 0.0f;
        float pixels4 = 0.0f;
        byte[] content = new byte[0];
        for (final Object name : styleElement.getStyles().keySet()) {
            switch (SvgConverter.keywords.indexOf(StringConverter.asString(name))) {
                case 17: {
                    pixels = this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("x")), "x", styleElement);
                    break;
                }
                case 18: {
                    pixels2 = this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("y")), "y", styleElement);
                    break;
                }
                case 19: {
                    pixels3 = this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("width")), "width", styleElement);
                    break;
                }
                case 20: {
                    pixels4 = this.lengthResolver.toPixels(StringConverter.asString(styleElement.getStyles().get("height")), "height", styleElement);
                    break;
                }
                case 21: {
                    final TextSource textSource = new TextSource(StringConverter.asString(styleElement.getStyles().get("xlink:href")));
                    content = this.resourceLoader.create(this, textSource).getContent();
                    break;
                }
            }
        }
        if (content.length > 0) {
            final GraphicsState graphicsState2 = new GraphicsState();
            if (styleElement.getStyles().containsKey("transform")) {
                graphicsState2.setColorSpace(this.transformResolver.parseTransform(StringConverter.asString(styleElement.getStyles().get("transform")), viewport));
            }
            float n = 0.0f;
            float n2 = 0.0f;
            final float[] array2 = { 0.0f };
            final float[] array3 = { 0.0f };
            readImageSize(content, array2, array3);
            final float n3 = array2[0];
            final float n4 = array3[0];
            final float[] array4 = { 0.0f, 0.0f, n3, n4 };
            final float n5 = pixels3;
            final float n6 = pixels4;
            RectangleF2 rectangle = new RectangleF2(pixels, pixels2, pixels3, pixels4);
            // The image's natural pixel size acts as a viewBox from (0,0) and is fitted into the
            // width×height box according to preserveAspectRatio. Both corners of the target
            // rectangle pass through that transform.
            if (styleElement.getStyles().containsKey("preserveAspectRatio")) {
                final String s = (String) styleElement.getStyles().get("preserveAspectRatio");
                final Matrix2 viewBoxTransform = this.transformResolver.viewBoxTransform(array4, n5, n6, s);
                final PointF2[] pointsF = { new PointF2(rectangle.getX(), rectangle.getY()), new PointF2(rectangle.getRight(), rectangle.getBottom()) };
                viewBoxTransform.transform(pointsF);
                rectangle = RectangleF2.fromPoints(pointsF[0].getX(), pointsF[0].getY(), pointsF[1].getX(), pointsF[1].getY());
            }
            graphicsState2.setResource(new FontFile(rectangle.getOffsetX(), rectangle.getOffsetY(), content));
            DisplayStyleApplier.applyDisplay(graphicsState2, styleElement);
            graphicsState.addChild(graphicsState2);
            ShapeUtils.updateBounds(graphicsState2.getFillPaint(), rectangle, array);
        }
    }

    /**
     * Decodes the bitmap from the bytes and writes its width and height into the two one-element
     * arrays. The bitmap is closed in finally even if reading the size throws.
     */
    private static void readImageSize(final byte[] array, final float[] array2, final float[] array3) throws Exception {
        final Bitmap2 bitmap = new Bitmap2(new ByteStream(array));
        try {
            array2[0] = bitmap.getWidth();
            array3[0] = bitmap.getHeight();
        }
        finally {
            if (bitmap != null) {
                bitmap.close();
            }
        }
    }

    /**
     * Reads requiredExtensions when present, and "" otherwise.
     */
    void checkExtensions(final StyleElement styleElement) {
        String s = "";
        if (styleElement.getStyles().containsKey("requiredExtensions")) {
            s = StringConverter.asString(styleElement.getStyles().get("requiredExtensions"));
        }
        switch (SvgConverter.keywords.indexOf(s)) {}
    }

    @Override
    public void dispose() {
    }

    /**
     * svg, g and use are the containers that register href attribute maps and record bounding-box
     * sizes for their descendants.
     */
    private boolean isContainer(final String s) {
        return "svg".equals(s) || "g".equals(s) || "use".equals(s);
    }
}
