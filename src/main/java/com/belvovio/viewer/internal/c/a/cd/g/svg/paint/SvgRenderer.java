/*
 * Turns a parsed SVG element tree into a Page whose content is a tree of CanvasGroup nodes.
 * renderSection first runs whole-tree passes in a fixed order: CSS rules from style elements,
 * attribute sharing and inheritance, linked and inline style sheets, @font-face loading, then
 * per-element default attributes. It then walks the tree through render and renderElementTree,
 * opening groups for svg and g elements, collecting defs, expanding use references into clones,
 * and handing each element to dispatchElement, which picks a drawing routine by the element's
 * position in elementTypeTable. The unit converter's viewport, the element registry, viewBox and
 * the filter results are state shared between these steps.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.css.CssConfiguration;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.css.CssParser;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.css.CssResourceResolver;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.globalization.CultureInfo;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.io.PathOperations;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.lang.ArrayHelper;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.lang.Convert;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.lang.Disposable;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.lang.FloatHelper;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.lang.FloatMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.maps.AttributeMap;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.maps.MapEntry;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.matrices.Matrix;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.model.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.model.FilterColorMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.model.Page;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.model.Point;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.resources.ResourceRequest;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.resources.ResourceResponse;
import com.belvovio.viewer.internal.core.shared.rendering.engine.render.Renderer;
import com.belvovio.viewer.internal.svg.attributes.NamedAttributeSource;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.svgdom.SvgSection;
import com.belvovio.viewer.internal.core.shared.rendering.engine.factory.SvgElementFactory;
import com.belvovio.viewer.internal.core.shared.rendering.engine.styles.DefaultStyles;
import com.belvovio.viewer.internal.core.shared.rendering.engine.styles.DisplayStyles;
import com.belvovio.viewer.internal.core.shared.rendering.engine.styles.FontFaceParser;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.transforms.MatrixConverter;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.utils.StringSearch;
import com.belvovio.viewer.internal.core.shared.drawing.graphics.utils.Units;
import com.belvovio.viewer.internal.core.shared.drawing.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.core.shared.drawing.system.collections.generic.KeyCollection;
import com.belvovio.viewer.internal.core.shared.drawing.system.io.MemoryStream;

import java.util.Iterator;

/**
 * SVG section to graphics converter
 */
public class SvgRenderer implements Disposable, Renderer {
    /**
     * Package-visible and not final, so other classes in this package can read or change this font
     * size at run time.
     */
    static float defaultFontSize = 16.0F;
    /**
     * Drawing switches depend on positions in this table: 0 to 15 are element names handled by
     * dispatchElement, 16 (feBlend) is used by applyFilterPrimitives, and 17 to 22 (x, y, width,
     * height, href, xlink:href) are attribute names matched in renderImage. Inserting, removing or
     * reordering an entry shifts every case number after it.
     */
    private static final StringIndexMap elementTypeTable = new StringIndexMap("a", "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "href", "xlink:href");
    /**
     * A comma list with a comma at both ends, searched for ",name," so that a match is a whole
     * entry: ",width," matches the width entry but is not found inside ",stroke-width,". Names in
     * this list are pushed from an element down to its children by resolveAttributes; x and y
     * appear twice, which changes nothing for a containment test.
     */
    private static String presentationAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Holder handed to SvgTextRenderer at construction; collectStyleSheets passes each style sheet
     * it parses to its setParent.
     */
    private ParentRef styleSheets;
    private TransformParser transformParser;
    /**
     * The same instance is held by TransformParser, PathConverter and SvgTextRenderer, so the
     * viewport width and height that renderElementTree sets on it are the ones in place for those
     * collaborators as well.
     */
    private LengthResolver unitConverter;
    private PathConverter elementRenderer;
    private SvgTextRenderer textRenderer;
    /**
     * Rule set fed by applyStyles with the text of style elements and queried by class name in
     * resolveAttributes, so applyStyles has to run first.
     */
    private CssRuleSet cssParser = new CssRuleSet();
    /**
     * Field initializers run before the constructor body, so the SvgTextRenderer built there
     * receives this loader; the same loader also fetches linked style sheets and images.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();
    /**
     * Maps a filter primitive's result name to its element; filled by applyFilterPrimitives and
     * read by applyFilterInput. Entries stay in place across filters, so a later primitive with
     * the same result name replaces an earlier one.
     */
    private Dictionary<String, SvgElement> filterResults = new Dictionary<>();
    /**
     * Running count of blend inputs drawn; applyFilterInput stamps its current value into the
     * order of in2 images.
     */
    private int resultCounter = 0;
    /**
     * Maps an id to the attribute map of an svg, g or use element whose xlink:href points at
     * "#id"; resolveAttributes copies missing attributes from that map onto the element carrying
     * the id, so the copy happens when the referrer is visited before the target.
     */
    private Dictionary<String, AttributeMap> references = new Dictionary<>();
    /**
     * While its width is zero, renderElementTree falls back to the page size for the viewport.
     */
    private FloatDimension defaultViewport = FloatDimension.EMPTY.copy();
    /**
     * Cache of attribute definitions from SvgElementFactory, keyed by the key the factory reports
     * back rather than by the element name itself.
     */
    private Dictionary<String, NamedAttributeSource> elementDefinitions;
    private String basePath;
    /**
     * Most recent viewBox read by renderElementTree; a non-empty value shifts clip paths built
     * afterwards by its negative origin.
     */
    private FloatRectangle viewBox = new FloatRectangle();
    private final FontManager resources;
    /**
     * POSITIVE_INFINITY marks "not computed yet". The first clipped g drawn under a non-identity
     * matrix with a built clip computes it through resolveDimension, and the value is then reused
     * for the rest of this renderer's life unless that computation also gave infinity.
     */
    private float clipOpacity = Float.POSITIVE_INFINITY;

    /**
     * Collaborators are built in dependency order: TransformParser needs the unit converter,
     * PathConverter needs both plus this renderer, and SvgTextRenderer needs PathConverter, the
     * loader, the style sheet holder and the font manager. Moving a line above the one that builds
     * its argument would hand over null.
     */
    public SvgRenderer() {
        styleSheets = new ParentRef();
        unitConverter = new LengthResolver();
        transformParser = new TransformParser(unitConverter);
        elementRenderer = new PathConverter(this, unitConverter, transformParser);
        resources = FontManager.getInstance();
        textRenderer = new SvgTextRenderer(elementRenderer, unitConverter, transformParser, resourceLoader, styleSheets, resources);
        elementDefinitions = new Dictionary<>();
    }

    /**
     * Gathers CSS rules from every style element anywhere in the tree: the text of a style
     * element's children is joined and parsed into cssParser, and the walk then goes on into all
     * children, the style element's own children included. forceImportant is only handed down the
     * recursion.
     */
    private void applyStyles(SvgElement element, boolean forceImportant) {
        if ("style".equals(element.elementName)) {
            String styleText = Strings.EMPTY;
            {
                Iterator iterator = element.children.iterator();
                try {
                    while (iterator.hasNext()) {
                        MapEntry entry = (MapEntry) iterator.next();
                        SvgElement child = (SvgElement) entry.getValue();
                        // Child prefix strings are joined in child order with nothing between
                        // them, so rules split over several text nodes still reach the parser as
                        // one block.
                        styleText = Strings.concat(styleText, child.prefix);
                    }
                } finally {
                    // The iterator is disposed in finally when it implements Disposable, so a
                    // failure inside the loop still releases it; the same pattern recurs in the
                    // other tree walks of this class.
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Rules from several style elements are all passed to the same cssParser, one
            // parseRules call per style element.
            cssParser.parseRules(styleText);
        }
        {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    applyStyles(child, forceImportant);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Builds full style sheets for the text renderer, unlike the flat rule set of applyStyles. A
     * style element is parsed from its joined child text; a link element is loaded when its type
     * is "text/css", its rel is "stylesheet" and it has an href, and is decoded with the default
     * charset. Either kind ends the walk for that branch, and any other element recurses into its
     * non-null children.
     */
    private void collectStyleSheets(SvgElement element) {
        if ("style".equals(element.elementName)) {
            StringBuilderWrapper styleText = new StringBuilderWrapper();
            {
                Iterator iterator = element.children.iterator();
                try {
                    while (iterator.hasNext()) {
                        MapEntry entry = (MapEntry) iterator.next();
                        SvgElement child = (SvgElement) entry.getValue();
                        styleText.append(child.prefix);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            CssConfiguration configuration = new CssConfiguration();
            CssParser context = configuration.createParser(null, new CssResourceResolver(resourceLoader));
            // setParent is called once per parsed sheet, in the order the walk meets style and
            // link elements.
            this.styleSheets.setParent(context.parseStyleSheet(styleText.toString()));
            return;
        } else if ("link".equals(element.elementName)) {
            // The type and rel checks compare exact strings, so type="TEXT/CSS" or
            // rel="Stylesheet" leaves the link unused.
            if (element.getAttributes().containsKey("type") && "text/css".equals((String) element.getAttributes().get("type"))) {
                if (element.getAttributes().containsKey("rel") && "stylesheet".equals((String) element.getAttributes().get("rel"))) {
                    if (element.getAttributes().containsKey("href")) {
                        // The href text goes to the resource loader unchanged, and the returned
                        // bytes are decoded with the charset from Charsets.getDefault.
                        ResourceResponse res = resourceLoader.load(this, new ResourceRequest((String) element.getAttributes().get("href")));
                        String styleText = Charsets.getDefault().decode(res.getData());
                        CssConfiguration configuration = new CssConfiguration();
                        CssParser context = configuration.createParser(null, new CssResourceResolver(resourceLoader));
                        this.styleSheets.setParent(context.parseStyleSheet(styleText));
                    }
                }
            }
            return;
        }
        {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    if (child != null) {
                        collectStyleSheets(child);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Prepares attributes before drawing, in this order for each element: record or apply
     * xlink:href attribute sharing, copy container width and height into bounding-box-width and
     * bounding-box-height, give bare text a black fill, apply class declarations, push
     * presentation attributes down to direct children, then recurse. A defs element returns at
     * once, so nothing inside defs is touched by this pass.
     */
    private void resolveAttributes(SvgElement element, FloatDimension viewportSize, boolean forceImportant) {
        if ("defs".equals(element.elementName)) {
            return;
        }
        String attrName = Strings.EMPTY;
        String attrValue = Strings.EMPTY;
        // Only svg, g and use elements take part in the href sharing and in the bounding-box
        // copies below.
        ItemList containers = new ItemList<>(ArrayHelper.asList(new String[]{"svg", "g", "use"}));
        // Example: <use xlink:href="#star" fill="red"> stores its attribute map under "star"; when
        // the element with id="star" is visited after it, that element gains fill="red" unless it
        // already has a fill. Hrefs without a leading "#" are not recorded.
        if (element.getAttributes().containsKey("xlink:href")) {
            String href = element.getAttributes().get("xlink:href").toString();
            if (containers.containsItem(element.elementName)) {
                if (Strings.startsWith(href, "#")) {
                    String id = Strings.remove(href, 0, 1);
                    references.set_Item(id, element.getAttributes());
                }
            }
        }
        if (element.getAttributes().containsKey("id")) {
            String id = element.getAttributes().get("id").toString();
            if (references.containsKey(id)) {
                AttributeMap attributes = references.get_Item(id);
                {
                    Iterator iterator = attributes.iterator();
                    try {
                        while (iterator.hasNext()) {
                            MapEntry attr = (MapEntry) iterator.next();
                            // Attributes already on the target win over those coming from the
                            // referrer.
                            if (!(element.getAttributes().containsKey(attr.getKey()))) {
                                element.getAttributes().set(attr.getKey(), attr.getValue());
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
        // bounding-box-width and bounding-box-height are presentation attributes too, and
        // propagateAttribute overwrites them on children, so a container's size travels down to
        // its descendants through the recursion.
        if (element.getAttributes().containsKey("width") && (containers.containsItem(element.elementName))) {
            element.getAttributes().set("bounding-box-width", element.getAttributes().get("width").toString());
        }
        if (element.getAttributes().containsKey("height") && (containers.containsItem(element.elementName))) {
            element.getAttributes().set("bounding-box-height", element.getAttributes().get("height").toString());
        }
        if ("text".equals(element.elementName)) {
            // A parent's fill or stroke has already been pushed onto this element before recursion
            // reached it, so the black default lands only when neither the element nor an ancestor
            // supplied fill or stroke and the element has no id.
            if (!element.getAttributes().containsKey("id") && !element.getAttributes().containsKey("fill") && !element.getAttributes().containsKey("stroke")) {

                element.getAttributes().add("fill", "#000000");
            }
        }
        if (element.getAttributes().containsKey("class")) {
            // The text from collectStyles is treated as declarations separated by ";" with
            // "name:value" pairs; pieces without a colon are skipped.
            String obj = cssParser.collectStyles((String) element.getAttributes().get("class"));
            String[] cssClasses = Strings.split(obj, new String[]{";"}, 1);
            for (String clsName : cssClasses) {
                String[] pair = Strings.split(clsName, new String[]{":"}, 1);
                if (pair.length < 2) continue;
                String key = Strings.trim(pair[0]);
                String value = Strings.trim(pair[1]);
                // Class declarations use set, so they overwrite an attribute written on the
                // element itself, and presentation properties among them are pushed to the
                // children at once.
                element.getAttributes().set(key, value);

                if (StringSearch.containsText(presentationAttributes, Strings.concatAll(new String[]{",", key, ","}), true)) {
                    propagateAttribute(element, key, value, viewportSize.copy(), forceImportant);
                }
            }
        }
        {
            // Walks the element's own attributes, now including those just set from its class and
            // those pushed down by its parent, so inherited values continue to the next level.
            Iterator iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry attr = (MapEntry) iterator.next();
                    attrName = attr.getKey().toString();
                    attrValue = attr.getValue().toString();
                    // transform is not pushed down: a g's transform becomes its group's matrix in
                    // renderElementTree and its children are drawn inside that group, so copying
                    // it onto them would stack it a second time.
                    if ("transform".equals(attr.getKey().toString())) {
                        continue;
                    }
                    // Declarations inside a style attribute are pushed to the children when they
                    // name presentation properties, but are not written back as attributes of this
                    // element.
                    if ("style".equals(attr.getKey().toString())) {
                        String[] cssClasses = Strings.split(attrValue, new String[]{";"}, 1);
                        for (String clsName : cssClasses) {
                            String[] pair = Strings.split(clsName, new String[]{":"}, 1);
                            if (pair.length < 2) continue;
                            String propName = Strings.trim(pair[0]);
                            String propValue = Strings.trim(pair[1]);
                            if (StringSearch.containsText(presentationAttributes, Strings.concatAll(new String[]{",", propName, ","}), true)) {
                                propagateAttribute(element, propName, propValue, viewportSize.copy(), forceImportant);
                            }
                        }
                        continue;
                    }
                    // Attributes outside presentationAttributes, such as id or class, stay on this
                    // element.
                    if (!StringSearch.containsText(presentationAttributes, Strings.concatAll(new String[]{",", attr.getKey().toString(), ","}), true)) {
                        continue;
                    }
                    propagateAttribute(element, attrName, attrValue, viewportSize.copy(), forceImportant);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    // Because recursion follows propagation, a child already holds its parent's
                    // pushed values when its own pass starts. Each child receives its own copy of
                    // the viewport size.
                    resolveAttributes(child, viewportSize.copy(), forceImportant);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Pushes one attribute value onto the direct children of element, not deeper; the recursion in
     * resolveAttributes carries it further. clip-path is never copied. x and y are copied only
     * from g, svg, symbol or image parents and only to children lacking them. Other names are
     * added where the child lacks them, or replace the child's value when forceImportant is true.
     * bounding-box-width and bounding-box-height are then set regardless, replacing any value the
     * child had.
     */
    private static void propagateAttribute(SvgElement element, String attrName, String attrValue, FloatDimension viewportSize, boolean forceImportant) {
        {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    if (!"x".equals(attrName) && !"y".equals(attrName)) {

                        if (!"clip-path".equals(attrName) && (!child.getAttributes().containsKey(attrName) || forceImportant)) {
                            // The old value is removed first so the add that follows stores the
                            // forced value in its place.
                            if (forceImportant && child.getAttributes().containsKey(attrName)) {
                                child.getAttributes().remove(attrName);
                            }

                            child.getAttributes().add(attrName, attrValue);
                        }
                    } else if (("g".equals(element.elementName) || "svg".equals(element.elementName) || "symbol".equals(element.elementName) || "image".equals(element.elementName)) && !child.getAttributes().containsKey(attrName)) {

                        child.getAttributes().add(attrName, attrValue);
                    }
                    // For these two names the branch above may already have added the value; set
                    // then also replaces a value the child had, so the container's box size wins.
                    if ("bounding-box-width".equals(attrName)) {
                        child.getAttributes().set("bounding-box-width", attrValue);
                    }
                    if ("bounding-box-height".equals(attrName)) {
                        child.getAttributes().set("bounding-box-height", attrValue);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Fills in default attribute values by element type. The definition for the element name comes
     * from elementDefinitions or, on a miss, from SvgElementFactory; each name the definition
     * lists that the element lacks is added with its value from DefaultStyles.defaults. Running
     * after resolveAttributes means defaults fill only the gaps left by the element, its class and
     * its ancestors. Children are handled recursively.
     */
    private void applyDefaultStyles(SvgElement element) {
        String genericKey = null;
        NamedAttributeSource source = null;
        String key = element.elementName;
        // One-element arrays serve as out parameters: tryGetValue writes the cached definition
        // into sources[0] and createElement writes the resolved key into genericKeys[0].
        NamedAttributeSource[] sources = {source};
        boolean notCached = !elementDefinitions.tryGetValue(key, sources);
        NamedAttributeSource definition = sources[0];
        if (notCached) {
            String[] genericKeys = {genericKey};
            definition = SvgElementFactory.createElement(element.elementName, genericKeys);
            String resolvedKey = genericKeys[0];
            // The definition is stored under resolvedKey; when that differs from the element name,
            // the next lookup by name misses again and the factory is called once more.
            if (!elementDefinitions.containsKey(resolvedKey)) {
                elementDefinitions.addItem(resolvedKey, definition);
            }
        }
        Dictionary defaults = DefaultStyles.defaults;
        KeyCollection attributeNames = definition.getNames();
        AttributeMap attributes = element.getAttributes();
        {
            Iterator iterator = attributeNames.iterator();
            try {
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    if (!attributes.containsAttribute(name)) {
                        attributes.add(name, defaults.get_Item(name));
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    applyDefaultStyles(child);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Registers what a defs element defines so later references can find it. font elements go to
     * the text renderer, g elements without an id are searched through as if their children stood
     * directly in defs, altGlyphDef elements with an id map that id to a glyph reference, clipPath
     * elements with an id go to PathConverter's definitions, and any other element with an id is
     * registered in the element registry's current scope. A RuntimeException stops the collection
     * and is swallowed; entries made before it stay.
     */
    private void collectDefinitions(SvgElement container) {
        try {
            Iterator elements = container.children.iterator();
            try {
                while (elements.hasNext()) {
                    MapEntry element = (MapEntry) elements.next();
                    SvgElement elem = (SvgElement) element.getValue();
                    if ("font".equals(elem.elementName)) {
                        textRenderer.loadFontFace(elem);
                        continue;
                    } else if ((Strings.areEqual("g", (elem.elementName))) && !elem.getAttributes().containsKey("id")) {
                        collectDefinitions(elem);
                        continue;
                    } else if (elem.getAttributes().containsKey("id") && ("altGlyphDef".equals(elem.elementName))) {
                        //collect alternate glyphs into dictionary
                        {
                            Iterator glyphRefs = elem.children.iterator();
                            try {
                                while (glyphRefs.hasNext()) {
                                    MapEntry entry = (MapEntry) glyphRefs.next();
                                    SvgElement glyphRef = (SvgElement) entry.getValue();
                                    // Only glyphRef children count, and the leading "#" is dropped
                                    // so the stored value is a bare id.
                                    if ("glyphRef".equals(glyphRef.elementName)) {
                                        String ref = glyphRef.getAttributes().get("xlink:href").toString();
                                        if (Strings.startsWith(ref, "#")) {
                                            ref = Strings.remove(ref, 0, 1);
                                        }
                                        if (glyphRef.getAttributes().containsKey("xlink:href")) {
                                            // The first glyphRef stored for an altGlyphDef id
                                            // wins; later ones find the id already present and are
                                            // not stored.
                                            if (!textRenderer.getSymbolRefs().containsKey(elem.getAttributes().get("id").toString())) {
                                                textRenderer.getSymbolRefs().addItem(elem.getAttributes().get("id").toString(), ref);
                                            }
                                        }
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(glyphRefs, Disposable.class)) {
                                    ((Disposable) glyphRefs).dispose();
                                }
                            }
                        }
                    } else if (elem.getAttributes().containsKey("id")) {
                        if ("clipPath".equals(elem.elementName)) {
                            elementRenderer.getDefinitions().addItem(elem.getAttributes().get("id").toString(), (SvgElement) element.getValue());
                            continue;
                        }
                        // A g that has an id is registered whole here instead of being searched
                        // through.
                        elementRenderer.getElementRenderer().getElementRegistry().register(elem.getAttributes().get("id").toString(), (SvgElement) element.getValue());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(elements, Disposable.class)) {
                    ((Disposable) elements).dispose();
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Entry point. The whole-tree passes run before drawing and their order matters: applyStyles
     * fills the CSS rules that resolveAttributes reads for class lookups, and applyDefaultStyles
     * comes last so defaults fill only what the earlier passes left empty. After drawing, a
     * viewport side still at zero is taken from the bounds of the drawn content, both sides are
     * converted from pixels at 96 per inch into the page size, and the root group's matrix gets
     * the matching scale. A null section throws ArgumentNullException.
     */
    public final Page renderSection(SvgSection svgSection, IntDimension usedPageSize) {
        if (svgSection == null) {
            throw new ArgumentNullException("svgSection");
        }
        basePath = svgSection.getBasePath();
        applyStyles(svgSection.rootElement, false);
        CanvasGroup graphics = new CanvasGroup();
        FloatDimension viewportSize = new FloatDimension(0.0F, 0.0F);
        resolveAttributes(svgSection.rootElement, viewportSize.copy(), false);
        collectStyleSheets(svgSection.rootElement);
        applyStyleFontFaces(svgSection.rootElement, svgSection.getBasePath());
        applyDefaultStyles(svgSection.rootElement);

        // Wrapping the size in a one-element array lets renderElementTree update it across its
        // recursive calls.
        FloatDimension[] viewportRef = {viewportSize};
        render(svgSection.rootElement, graphics, usedPageSize.copy(), viewportRef);

        // write the viewport size found while rendering back into the local value
        viewportRef[0].copyTo(viewportSize);
        // Example: when the root element is not an svg, no viewport is resolved and both sides
        // stay 0; drawn content whose bounds reach a right edge of 300 and a bottom of 120 then
        // gives a 300 by 120 viewport.
        if (viewportSize.getWidth() == 0.0F || viewportSize.getHeight() == 0.0F) {
            BoundsCalculator bmHelper = new BoundsCalculator();
            FloatRectangle newPageSize = bmHelper.computeBounds(graphics).copy();
            if (viewportSize.getWidth() == 0.0F) {
                viewportSize.setWidth(newPageSize.getRight());
            }
            if (viewportSize.getHeight() == 0.0F) {
                viewportSize.setHeight(newPageSize.getBottom());
            }

        }

        // Units.fromPixels converts at 96 pixels per inch, and the autoScale factors below are the
        // ratio of page size to pixel size, so drawing coordinates given in pixels land in page
        // units. For a 960 by 480 viewport, autoScaleX is fromPixels(960, 96) divided by 960.
        float pageWidth = (float) Units.fromPixels(viewportSize.getWidth(), 96.0);
        float pageHeight = (float) Units.fromPixels(viewportSize.getHeight(), 96.0);
        Page pageSection = new Page(pageWidth, pageHeight);
        // A missing matrix is replaced by a new Matrix before its scale entries are read and the
        // scale is appended.
        if (graphics.getMatrix() == null) {
            graphics.setMatrix(new Matrix());
        }
        float autoScaleX = pageWidth / viewportSize.getWidth();
        float autoScaleY = pageHeight / viewportSize.getHeight();

        // M11 and M22 are read before the scale is appended; the section's own transform is
        // appended afterwards only when both were exactly 1, that is when the root group carried
        // no scaling of its own.
        float scaleX = (float) graphics.getMatrix().getM11();
        float scaleY = (float) graphics.getMatrix().getM22();
        graphics.getMatrix().scale(autoScaleX, autoScaleY, MatrixOrder.Append);
        if (svgSection.getTransform() != null && scaleX == 1.0F && scaleY == 1.0F) {
            graphics.getMatrix().multiply(svgSection.getTransform(), MatrixOrder.Append);
        }

        pageSection.addChild(graphics);
        return pageSection;
    }

    private void applyStyleFontFaces(SvgElement container, String basePath) {
        {
            Iterator children = container.children.iterator();
            try {
                while (children.hasNext()) {
                    MapEntry entry = (MapEntry) children.next();
                    SvgElement child = (SvgElement) entry.getValue();
                    if ("style".equals(child.elementName)) {
                        {
                            Iterator styleSheetChild = child.children.iterator();
                            try {
                                while (styleSheetChild.hasNext()) {
                                    MapEntry rule = (MapEntry) styleSheetChild.next();
                                    SvgElement ruleElem = (SvgElement) rule.getValue();
                                    // Example: a text child "  @FONT-FACE { ... }" matches after
                                    // trimming and lowercasing, while the untrimmed original text
                                    // is what gets parsed.
                                    if (Strings.indexOf(Strings.toLowerCase(Strings.trim(ruleElem.prefix)), "@font-face") > -1) {
                                        FontFaceParser.loadFontFaces(ruleElem.prefix, basePath, resources);
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(styleSheetChild, Disposable.class)) {
                                    ((Disposable) styleSheetChild).dispose();
                                }
                            }
                        }
                    }
                    applyStyleFontFaces(child, basePath);
                }
            } finally {
                if (TypeHelper.isInstanceOf(children, Disposable.class)) {
                    ((Disposable) children).dispose();
                }
            }
        }
    }

    /**
     * Renderer entry point. A page side of zero or less is replaced by the screen size from
     * ScreenMetrics, written into the IntDimension passed in, before a copy goes on.
     * skipChildResolution starts as false so the first svg met resolves the viewport.
     */
    @Override
    public final void render(SvgElement svgElement, CanvasGroup section, IntDimension pageSize, FloatDimension[] viewportSize) {
        if (pageSize.getWidth() <= 0) {
            pageSize.setWidth(TypeHelper.toInt(ScreenMetrics.getWidth()));
        }
        if (pageSize.getHeight() <= 0) {
            pageSize.setHeight(TypeHelper.toInt(ScreenMetrics.getHeight()));
        }
        renderElementTree(svgElement, section, pageSize.copy(), viewportSize, this, false);

    }

    /**
     * Recursive walk that builds the group tree. An svg element opens a nested group and may
     * resolve the viewport and a viewBox mapping; then defs children are collected, and each
     * remaining child is filtered, replaced by a clone if it is a resolvable use, given its own
     * group if it is a g, drawn by dispatchElement and walked in turn. section is reassigned for
     * the child and restored afterwards so siblings land in the same parent group. A
     * RuntimeException anywhere abandons the rest of this element's subtree and is swallowed.
     */
    private void renderElementTree(SvgElement svgElement, CanvasGroup section, IntDimension pageSize, FloatDimension[] viewportSize, Renderer sectionRenderer, boolean skipChildResolution) {
        try {
            if ("svg".equals(svgElement.elementName)) {
                CanvasGroup graphics = new CanvasGroup();
                section.addChild(graphics);
                section = graphics;
                // The flag is set here and passed into the recursive calls, so svg elements nested
                // inside this one skip the viewport block; only the first svg on each path from
                // the top resolves it.
                boolean resolveChildren = !skipChildResolution;

                if (resolveChildren) {
                    skipChildResolution = true;

                    // The viewport defaults to the page size unless defaultViewport has a non-zero
                    // width.
                    unitConverter.setViewportWidth(FloatHelper.areEqual(defaultViewport.getWidth(), 0.0F) ? pageSize.getWidth() : defaultViewport.getWidth());
                    unitConverter.setViewportHeight(FloatHelper.areEqual(defaultViewport.getWidth(), 0.0F) ? pageSize.getHeight() : defaultViewport.getHeight());


                    // The svg's width raises the viewport width only when it resolves larger than
                    // the current value; otherwise a width still at zero or below takes the unit
                    // converter's viewport width. Example: starting from 0, width="200" that
                    // resolves to 200 sets 200; with no width attribute and a page width of 800,
                    // 800 is used.
                    if (svgElement.getAttributes().containsKey("width") && unitConverter.resolveLength(svgElement.getAttributes().get("width").toString(), "width", svgElement) > viewportSize[0].getWidth()) {
                        viewportSize[0].setWidth(unitConverter.resolveLength(svgElement.getAttributes().get("width").toString(), "width", svgElement));
                    } else if (viewportSize[0].getWidth() <= 0.0F) {
                        viewportSize[0].setWidth(unitConverter.getViewportWidth());
                    }
                    if (svgElement.getAttributes().containsKey("height") && unitConverter.resolveLength(svgElement.getAttributes().get("height").toString(), "height", svgElement) > viewportSize[0].getHeight()) {
                        viewportSize[0].setHeight(unitConverter.resolveLength(svgElement.getAttributes().get("height").toString(), "height", svgElement));
                    } else if (viewportSize[0].getHeight() <= 0.0F) {
                        viewportSize[0].setHeight(unitConverter.getViewportHeight());
                    }
                }
                // A viewBox of four numbers separated by spaces or commas maps its box onto a
                // target size following preserveAspectRatio, which defaults to "xMidYMid". Any
                // other count of parts leaves the group without a viewBox mapping.
                if (svgElement.getAttributes().containsKey("viewBox")) {
                    String aspectRatio = "xMidYMid";
                    if (svgElement.getAttributes().containsKey("preserveAspectRatio")) {
                        aspectRatio = (String) svgElement.getAttributes().get("preserveAspectRatio");
                    }
                    String[] box = Strings.split(svgElement.getAttributes().get("viewBox").toString(), new String[]{" ", ","}, 1);
                    if (box.length == 4) {
                        float x = unitConverter.resolveLength(box[0], Strings.EMPTY, svgElement);
                        float y = unitConverter.resolveLength(box[1], Strings.EMPTY, svgElement);
                        // From here the unit converter's viewport is the viewBox size, so lengths
                        // inside this svg are resolved against it.
                        unitConverter.setViewportWidth(unitConverter.resolveLength((box[2]), "viewBox", svgElement));
                        unitConverter.setViewportHeight(unitConverter.resolveLength(box[3], "viewBox", svgElement));

                        float width = unitConverter.getViewportWidth();
                        float height = unitConverter.getViewportHeight();

                        // The outer svg maps onto the viewport size found above; a nested svg uses
                        // its own width and height and falls back to the viewBox size for a
                        // missing side. Example: viewBox "0 0 100 50" on an outer svg of 200 by
                        // 100 calls computeViewBoxMatrix with box {0, 0, 100, 50} and target 200
                        // by 100.
                        if (resolveChildren) {
                            width = viewportSize[0].getWidth();
                        } else if (svgElement.getAttributes().containsKey("width")) {
                            width = unitConverter.resolveLength(svgElement.getAttributes().get("width").toString(), "width", svgElement);
                        }
                        if (resolveChildren) {
                            height = viewportSize[0].getHeight();
                        } else if (svgElement.getAttributes().containsKey("height")) {
                            height = unitConverter.resolveLength(svgElement.getAttributes().get("height").toString(), "height", svgElement);
                        }


                        // Kept in a field so clip-path groups drawn later can offset their clips;
                        // each svg with a four-part viewBox replaces it, nested ones included.
                        viewBox = new FloatRectangle(x, y, unitConverter.getViewportWidth(), unitConverter.getViewportHeight());
                        float[] aaa = new float[]{x, y, unitConverter.getViewportWidth(), unitConverter.getViewportHeight()};
                        Matrix m = transformParser.computeViewBoxMatrix(aaa, width, height, aspectRatio);
                        if (section.getMatrix() == null) {
                            section.setMatrix(new Matrix());
                        }
                        float xAttr = 0.0F;
                        float yAttr = 0.0F;

                        if (svgElement.getAttributes().containsKey("x")) {
                            xAttr = unitConverter.resolveLength(svgElement.getAttributes().get("x").toString(), "x", svgElement);

                        }
                        if (svgElement.getAttributes().containsKey("y")) {
                            yAttr = unitConverter.resolveLength(svgElement.getAttributes().get("y").toString(), "y", svgElement);

                        }
                        // The viewBox mapping is appended to the group's matrix, and then the
                        // svg's x and y, zero when absent, are added as a translation.
                        section.getMatrix().multiply(m, MatrixOrder.Append);
                        section.getMatrix().translate(xAttr, yAttr);
                    }
                }
                if (svgElement.getAttributes().containsKey("style")) {
                    // The style attribute is parsed into extraAttributes only while that map is
                    // empty, so a later render of the same element reuses the earlier result;
                    // within one style string the first declaration of a name wins.
                    if (svgElement.extraAttributes.size() == 0) {
                        String s = SvgTextRenderer.normalizeStyle(svgElement.getAttributes().get("style").toString());
                        String[] atr = Strings.split(s, new String[]{";"}, 1);

                        for (String att : atr) {
                            String[] name = Strings.splitByChar(att, ':');
                            if (name.length < 2) continue;
                            if (!svgElement.extraAttributes.containsKey(Strings.trim(name[0])))
                                svgElement.extraAttributes.add(Strings.trim(name[0]), Strings.trim(name[1]));
                        }
                        if (svgElement.extraAttributes.containsKey("position") && "absolute".equals(svgElement.extraAttributes.get("position").toString())) {
                            if (svgElement.extraAttributes.containsKey("left"))
                                unitConverter.resolveLength(svgElement.extraAttributes.get("left").toString(), "left", svgElement);
                            if (svgElement.extraAttributes.containsKey("top"))
                                unitConverter.resolveLength(svgElement.extraAttributes.get("top").toString(), "top", svgElement);
                        }
                    }
                }
            }

            // beginScope and endScope bracket the registrations made while this element's children
            // are handled, both by collectDefinitions and by ids registered in dispatchElement.
            elementRenderer.getElementRenderer().getElementRegistry().beginScope();
            // defs children are collected in a pass of their own before any child is drawn, so a
            // use that comes before its defs in the document still finds its target.
            for (int e = 0; e < svgElement.children.size(); e++) {
                SvgElement child = (SvgElement) svgElement.children.get(Integer.valueOf(e));
                if ("defs".equals(child.elementName)) {
                    collectDefinitions(child);
                }
            }
            for (int e = 0; e < svgElement.children.size(); e++) {
                boolean isRef = false;
                SvgElement child = (SvgElement) svgElement.children.get(Integer.valueOf(e));
                // pattern elements are not drawn where they appear.
                if ("pattern".equals(child.elementName)) {
                    continue;
                }

                if (child.getAttributes().containsKey("visibility")) {
                    //it's a present attribute so it can't be 0 or false
                    if ("hidden".equals(Convert.toString(child.getAttributes().get("visibility")))) {
                        continue;
                    }
                    // Both visibility values are compared case-sensitively, and a skipped child
                    // takes its whole subtree with it.
                    if ("collapse".equals(Convert.toString(child.getAttributes().get("visibility")))) {
                        continue;
                    }
                }

                if ("defs".equals(child.elementName)) {
                    continue;
                }
                if ("use".equals(child.elementName)) {
                    if (child.getAttributes().containsKey("xlink:href")) {
                        // Every "#" in the href is removed, so "#shape" looks up "shape". A use
                        // whose target is not registered stays as it is and goes on to
                        // dispatchElement, where renderReference handles it.
                        if (elementRenderer.getElementRenderer().getElementRegistry().contains(Strings.replace(child.getAttributes().get("xlink:href").toString(), "#", Strings.EMPTY))) {
                            String testID = Strings.replace(child.getAttributes().get("xlink:href").toString(), "#", Strings.EMPTY);
                            // The target is deep-cloned so the changes below, the defaults, the
                            // merged attributes and resolveAttributes, stay off the registered
                            // original that other use elements may also reference.
                            SvgElement referenced = (SvgElement) ((SvgElement) elementRenderer.getElementRenderer().getElementRegistry().lookup(testID)).deepClone();

                            // A rect reached through use gets x and y of 0 when it has none.
                            if ("rect".equals(referenced.elementName)) {
                                if (!referenced.getAttributes().containsKey("x")) {
                                    referenced.getAttributes().add("x", "0");
                                }
                            }
                            if ("rect".equals(referenced.elementName)) {
                                if (!referenced.getAttributes().containsKey("y")) {
                                    referenced.getAttributes().add("y", "0");
                                }
                            }

                            // The clone is added as the use element's last child under the next
                            // integer index, e.g. index 2 for a use that already had two children.
                            int index = child.children.size();
                            child.children.add(Integer.valueOf(index), referenced);

                            // The use's width and height become bounding-box sizes unless
                            // bounding-box values are already there, such as ones set by
                            // resolveAttributes.
                            if (child.getAttributes().containsKey("width") && !child.getAttributes().containsKey("bounding-box-width")) {
                                child.getAttributes().add("bounding-box-width", child.getAttributes().get("width").toString());
                            }
                            if (child.getAttributes().containsKey("height") && !child.getAttributes().containsKey("bounding-box-height")) {
                                child.getAttributes().add("bounding-box-height", child.getAttributes().get("height").toString());
                            }

                            // The use's x and y are resolved against the parent svg element and
                            // turned into a translate appended to any existing transform. Example:
                            // x="10" y="5" on a use with transform="scale(2)" appends "
                            // translate(" with the two numbers formatted in the invariant culture,
                            // so the decimal mark is a period, and a closing bracket; the leading
                            // space keeps the two parts apart.
                            float xAttr = 0.0F;
                            float yAttr = 0.0F;
                            if (child.getAttributes().containsKey("x")) {
                                xAttr = unitConverter.resolveLength(child.getAttributes().get("x").toString(), Strings.EMPTY, svgElement);
                            }
                            if (child.getAttributes().containsKey("y")) {
                                yAttr = unitConverter.resolveLength(child.getAttributes().get("y").toString(), Strings.EMPTY, svgElement);
                            }

                            // When both offsets are zero, no translate is added.
                            if (xAttr != 0.0F || yAttr != 0.0F) {
                                String s = Strings.concatAll(new String[]{" translate(", FloatHelper.format(xAttr, CultureInfo.getInvariantCulture()), " ", FloatHelper.format(yAttr, CultureInfo.getInvariantCulture()), ")"});
                                if (child.getAttributes().containsKey("transform")) {
                                    child.getAttributes().set("transform", child.getAttributes().get("transform") + s);
                                } else {
                                    child.getAttributes().add("transform", s);
                                }
                            }

                            {
                                Iterator iterator = child.getAttributes().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        MapEntry attribute = (MapEntry) iterator.next();

                                        // x and y are left out because the translate above already
                                        // carries them.
                                        if (!("x".equals(attribute.getKey().toString())) && !"y".equals(attribute.getKey().toString())) {
                                            // fill and stroke from the use replace the clone's own
                                            // values, while every other attribute is copied only
                                            // when the clone lacks it. Example: use fill="red" on
                                            // a target with fill="blue" gives red, while use
                                            // opacity="0.5" on a target with opacity="1" keeps 1.
                                            if ("fill".equals(attribute.getKey().toString())) {
                                                if (referenced.getAttributes().containsKey(attribute.getKey().toString())) {
                                                    referenced.getAttributes().remove(attribute.getKey().toString());
                                                }
                                            }
                                            if ("stroke".equals(attribute.getKey().toString())) {
                                                if (referenced.getAttributes().containsKey(attribute.getKey().toString())) {
                                                    referenced.getAttributes().remove(attribute.getKey().toString());
                                                }
                                            }

                                            if (!referenced.getAttributes().containsKey(attribute.getKey().toString())) {
                                                referenced.getAttributes().add(attribute.getKey().toString(), attribute.getValue().toString());
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            }
                            // From here the clone is handled in place of the use, and isRef is
                            // passed on to dispatchElement.
                            child = referenced;
                            isRef = true;
                            // resolveAttributes never saw this clone, so it runs now to push the
                            // merged presentation attributes into the clone's children.
                            resolveAttributes(child, viewportSize[0].copy(), false);
                        }
                    }
                }
                // A tref whose target is registered is skipped and not drawn; one with an
                // unregistered target goes on to dispatchElement, which has no case for its name.
                if ("tref".equals(child.elementName)) {
                    if (child.getAttributes().containsKey("xlink:href")) {
                        if (elementRenderer.getElementRenderer().getElementRegistry().contains(Strings.replace(child.getAttributes().get("xlink:href").toString(), "#", Strings.EMPTY))) {
                            continue;
                        }
                    }
                }

                // The second test compares with "clippath", so both spellings are stored by id in
                // PathConverter's definitions instead of being drawn; style elements are skipped
                // because their CSS was read before drawing.
                if ("clipPath".equals(child.elementName) || (Strings.areEqual((child.elementName), (Strings.toLowerCase("clipPath"))))) {
                    elementRenderer.getDefinitions().addItem((String) child.getAttributes().get("id"), child);
                } else if ("style".equals(child.elementName)) {
                    //ignore
                } else {
                    CanvasGroup previous = section;
                    // A g with clip-path gets a group whose clip comes from buildClipPath;
                    // propagateAttribute does not copy clip-path onto children, so the clip is
                    // applied once, at this group.
                    if (child.getAttributes().containsKey("clip-path") && "g".equals(child.elementName)) {
                        CanvasGroup clipGraphics = new CanvasGroup();
                        clipGraphics.setClip(elementRenderer.buildClipPath(viewportSize[0].copy(), child));

                        // When the enclosing group has a non-identity matrix and a clip was built,
                        // the clip is scaled by clipOpacity. Example: width="20mm" makes
                        // resolveDimension resolve "1mm"; when that value is neither infinity nor
                        // 1, FilterColorMatrix.applyScale applies it. The value is computed on the
                        // first such group and reused for later ones.
                        if (section.getMatrix() != null && !section.getMatrix().isIdentity() && clipGraphics.getClip() != null) {
                            if (clipOpacity == Float.POSITIVE_INFINITY) {
                                clipOpacity = resolveDimension(child.getAttributes());
                            }
                            if (clipOpacity != Float.POSITIVE_INFINITY && clipOpacity != 1.0F) {
                                new FilterColorMatrix().applyScale(clipGraphics.getClip(), clipOpacity);
                            }
                        }

                        section.addChild(clipGraphics);

                        if (child.getAttributes().containsAttribute("transform")) {
                            clipGraphics.setMatrix(MatrixConverter.toMatrix(transformParser.parseTransform(child.getAttributes().get("transform").toString(), viewportSize[0].copy())));
                        }
                        // A non-empty viewBox shifts the clip by its negative origin: viewBox "10
                        // 20 100 100" translates the clip by -10 and -20, creating a matrix with
                        // that offset when the clip has none.
                        if (clipGraphics.getClip() != null && FloatRectangle.notEquals(viewBox, FloatRectangle.EMPTY)) {
                            if (clipGraphics.getClip().getMatrix() != null) {
                                clipGraphics.getClip().getMatrix().translate(-viewBox.getLeft(), -viewBox.getTop());
                            } else {
                                clipGraphics.getClip().setMatrix(new Matrix(1.0, 0.0, 0.0, 1.0, -viewBox.getLeft(), -viewBox.getTop()));
                            }
                        }
                        // Display styles are applied to the clip group after it has been attached
                        // to its parent.
                        DisplayStyles.applyDisplay(clipGraphics, child);

                        section = clipGraphics;
                    } else if ("g".equals(child.elementName)) {
                        CanvasGroup graphics = new CanvasGroup();
                        DisplayStyles.applyDisplay(graphics, child);
                        // A g that display styles leave invisible is skipped with its subtree
                        // before its group is attached, so nothing of it reaches the page.
                        if (!graphics.isVisible()) {
                            continue;
                        }
                        if (child.getAttributes().containsAttribute("transform")) {
                            graphics.setMatrix(MatrixConverter.toMatrix(transformParser.parseTransform(child.getAttributes().get("transform").toString(), viewportSize[0].copy())));
                        }
                        section.addChild(graphics);
                        section = graphics;

                    }

                    // dispatchElement draws the child itself into the current section, which is
                    // the child's new group for a g; the recursive call then walks the child's own
                    // children into that same section.
                    dispatchElement(child, section, viewportSize[0].copy(), isRef, true, sectionRenderer);

                    renderElementTree(child, section, pageSize.copy(), viewportSize, sectionRenderer, skipChildResolution);

                    // Restoring section keeps the next sibling out of the group opened for this
                    // child.
                    section = previous;
                }
            }
            elementRenderer.getElementRenderer().getElementRegistry().endScope();
        } catch (RuntimeException ignored) {
        }
    }

    // Size of one unit of the width/height units, the smaller one when both are given
    private float resolveDimension(AttributeMap attributes) {
        Object width = attributes.get("width");
        Object height = attributes.get("height");
        // POSITIVE_INFINITY stands for a side that is absent or given as a percentage.
        float widthOnly = Float.POSITIVE_INFINITY, heightOnly = Float.POSITIVE_INFINITY;
        if (width != null) {
            String widthValue = width.toString();
            if (!Strings.endsWith(widthValue, "%")) {
                String widthUnit = trailingUnit(widthValue);
                // Only the unit is kept and resolved with a value of 1: "20mm" becomes "1mm", and
                // a plain "20" becomes "1".
                widthOnly = unitConverter.resolveLength(Strings.concatAll(new String[]{"1", widthUnit}), Strings.EMPTY, null);
            }
        }
        if (height != null) {
            String heightValue = height.toString();
            if (!Strings.endsWith(heightValue, "%")) {
                String heightUnit = trailingUnit(heightValue);
                heightOnly = unitConverter.resolveLength(Strings.concatAll(new String[]{"1", heightUnit}), Strings.EMPTY, null);
            }
        }
        // Example: only height="2in" gives the size of "1in"; only a width gives the width result;
        // both give the smaller of the two; neither gives POSITIVE_INFINITY, which makes the
        // caller skip the clip scaling.
        if (widthOnly == Float.POSITIVE_INFINITY || heightOnly == Float.POSITIVE_INFINITY) {
            if (heightOnly != Float.POSITIVE_INFINITY) {
                widthOnly = heightOnly;
            }
        } else {
            widthOnly = FloatMath.min(widthOnly, heightOnly);
        }
        return widthOnly;
    }

    // The letters at the end of a length, e.g. "mm" for "20mm", or empty for a plain number
    private static String trailingUnit(String value) {
        // Scans back over trailing letters: "12.5px" stops after "12.5" and returns "px", while
        // "1e3" returns an empty string because it ends in a digit.
        int i = value.length();
        while (i > 0 && Character.isLetter(value.charAt(i - 1))) {
            i--;
        }
        return value.substring(i);
    }

    /**
     * Reads a "media" declaration from the style attribute; the element is drawn unless media
     * names something other than all, print or screen, compared without regard to case. Example:
     * "media:Print" passes, while "media:speech" and an empty "media:" do not. An element with no
     * style attribute or no media declaration passes.
     */
    private boolean isMediaApplicable(SvgElement element) {
        if (!element.getAttributes().containsKey("style")) {
            return true;
        }
        String style = element.getAttributes().get("style").toString();
        String[] items = Strings.split(style, new String[]{";"}, 1);
        for (String item : items) {
            String[] pair = Strings.split(item, new String[]{":"}, 1);
            String key = Strings.trim(pair[0]);
            String value = Strings.EMPTY;
            if (pair.length > 1) {
                value = Strings.trim(pair[1]);
            }
            if ("media".equals(key)) {
                if (!Strings.equalsIgnoreCase(value, "all") && !Strings.equalsIgnoreCase(value, "print") && !Strings.equalsIgnoreCase(value, "screen")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Draws one element into section by its index in elementTypeTable. An element with an id is
     * first registered under that id, with any "#" removed, unless the registry already contains
     * it, in which case the existing entry stays. Elements failing the media test are not drawn.
     * Names outside indexes 0 to 15, such as g or svg, reach the default branch and draw nothing
     * here. A RuntimeException from a drawing routine is swallowed and ends only this element.
     */
    final void dispatchElement(SvgElement elem, CanvasGroup section, FloatDimension viewportSize, boolean isRef, boolean ignoreClip, Renderer sectionRenderer) {
        try {
            if (elem.getAttributes().containsKey("id")) {
                String elementKey = Strings.replace(elem.getAttributes().get("id").toString(), "#", Strings.EMPTY);
                if (!elementRenderer.getElementRenderer().getElementRegistry().contains(elementKey)) {
                    elementRenderer.getElementRenderer().getElementRegistry().register(elementKey, elem);
                }
            }
            if (!isMediaApplicable(elem)) {
                return;
            }
            switch (elementTypeTable.indexOf(elem.elementName)) {
                case 0:
                    // An a element draws nothing itself; its children are still drawn by the
                    // recursion in renderElementTree.
                    renderSkipped(elem, sectionRenderer);
                    break;
                case 1:
                    elementRenderer.renderCircle(elem, section, viewportSize.copy(), isRef, sectionRenderer);
                    break;
                case 2:
                    elementRenderer.renderEllipse(elem, section, viewportSize.copy(), sectionRenderer);
                    break;
                case 3:
                    renderImage(elem, section, viewportSize.copy());
                    break;
                case 4:
                    elementRenderer.renderLine(elem, section, viewportSize.copy(), sectionRenderer);
                    break;
                case 5:
                    processExtensions(elem);
                    break;
                case 6:
                    elementRenderer.renderPath(elem, section, viewportSize.copy(), sectionRenderer);
                    break;
                case 7:
                    // polygon passes true and polyline passes false to the same renderPoly call.
                    elementRenderer.renderPoly(elem, section, viewportSize.copy(), true, sectionRenderer);
                    break;
                case 8:
                    elementRenderer.renderPoly(elem, section, viewportSize.copy(), false, sectionRenderer);
                    break;
                case 9:
                {
                    AttributeMap attr = elem.getStyleAttributes();
                    // On a rect, a stroke-width of exactly "-1" in the style attributes becomes
                    // "1"; other spellings such as "-1.0" are left as they are.
                    if (attr.containsKey("stroke-width")) {
                        if ("-1".equals((String) attr.get("stroke-width"))) {
                            attr.remove("stroke-width");
                            attr.add("stroke-width", "1");
                        }
                    }
                    elementRenderer.renderRect(elem, section, viewportSize.copy(), ignoreClip, sectionRenderer);
                    break;
                }
                case 10:
                    // rawText is drawn only under a text, altGlyph or tspan parent, with
                    // renderRawText for the first two and renderTspan for the last; under any
                    // other parent it draws nothing.
                    if ("text".equals(elem.parent.elementName) || "altGlyph".equals(elem.parent.elementName)) {
                        textRenderer.renderRawText(elem, section, viewportSize.copy(), sectionRenderer);
                    }
                    if ("tspan".equals(elem.parent.elementName)) {
                        textRenderer.renderTspan(elem, section, viewportSize.copy(), sectionRenderer);
                    }
                    break;
                case 11:
                    //Text
                {
                    textRenderer.setXOffset(0.0F);
                    textRenderer.renderText(elem, viewportSize.copy());
                    break;
                }
                case 12:
                    //paint tspan
                    textRenderer.renderTspan(elem, section, viewportSize.copy(), sectionRenderer);
                    break;
                case 13:
                    //AltGlyph
                    textRenderer.renderAltGlyph(elem, section, viewportSize.copy(), sectionRenderer);
                    break;
                case 14:
                    //Reference
                    renderReference(elem, section, viewportSize.copy(), true, sectionRenderer);
                    break;
                // A symbol draws its children straight into the current section with the same
                // flags, one dispatchElement call per child.
                case 15: {
                    Iterator children = elem.children.iterator();
                    try {
                        while (children.hasNext()) {
                            MapEntry subElement = (MapEntry) children.next();
                            dispatchElement((SvgElement) subElement.getValue(), section, viewportSize.copy(), isRef, ignoreClip, sectionRenderer);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(children, Disposable.class)) {
                            ((Disposable) children).dispose();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Copies the named attributes from source to target where source has them and target does not,
     * so the target's own values win.
     */
    private void copyAttributes(SvgElement source, SvgElement target, String[] inheritedAttributes) {
        for (String attribute : inheritedAttributes) {
            if (source.getAttributes().containsKey(attribute) && !target.getAttributes().containsKey(attribute)) {
                target.getAttributes().add(attribute, source.getAttributes().get(attribute));
            }
        }
    }

    /**
     * Handles a filter element in two passes. The first registers every primitive that has a
     * result name in filterResults, after giving feImage primitives the filter's x, y, width and
     * height where they lack them; the second draws each feBlend from its inputs. Registering
     * first lets an feBlend name a result that appears after it in the filter. Other primitive
     * types are not drawn.
     */
    private void applyFilterPrimitives(SvgElement filterElem, CanvasGroup section, FloatDimension viewportSize) {
        for (int e = 0; e < filterElem.children.size(); e++) {
            SvgElement child = (SvgElement) filterElem.children.get(Integer.valueOf(e));

            if (child.getAttributes().containsKey("result")) {
                if ("feImage".equals(child.elementName)) {
                    //Inherit attributes for feImage
                    copyAttributes(filterElem, child, new String[]{"x", "y", "width", "height"});
                }
                filterResults.set_Item((String) child.getAttributes().get("result"), child);
            }

        }
        //Render results
        for (int e = 0; e < filterElem.children.size(); e++) {
            SvgElement child = (SvgElement) filterElem.children.get(Integer.valueOf(e));
            switch (elementTypeTable.indexOf(child.elementName)) {
                case 16:
                    //FeBlend
                    applyFilterInput(child, section, viewportSize.copy());
                    break;
                default:
                    // continue moves on to the next primitive just as break would here.
                    continue;
            }
        }
    }

    /**
     * Draws the inputs of one feBlend as images, in first and then in2, each only when its name is
     * a registered result, so a name no primitive produced draws nothing. The blend's mode is
     * added to each input element, and the in2 image gets the running counter as its order.
     * Example: with the counter at 0 and both inputs present, in is drawn and the counter becomes
     * 1, then in2 gets order 1 and the counter becomes 2.
     */
    private void applyFilterInput(SvgElement blenderElem, CanvasGroup section, FloatDimension viewportSize) {
        if (blenderElem.getAttributes().containsKey("in")) {
            if (filterResults.containsKey((String) blenderElem.getAttributes().get("in"))) {
                SvgElement imgElem = filterResults.get_Item(blenderElem.getAttributes().get("in").toString());
                if (blenderElem.getAttributes().containsKey("mode")) {
                    imgElem.getAttributes().add("mode", blenderElem.getAttributes().get("mode").toString());
                }
                resultCounter++;
                renderImage(imgElem, section, viewportSize.copy());
            }
        }
        if (blenderElem.getAttributes().containsKey("in2")) {
            if (filterResults.containsKey((String) blenderElem.getAttributes().get("in2"))) {
                SvgElement imgElem = filterResults.get_Item(blenderElem.getAttributes().get("in2").toString());
                if (blenderElem.getAttributes().containsKey("mode")) {
                    imgElem.getAttributes().add("mode", blenderElem.getAttributes().get("mode").toString());

                }
                imgElem.order = resultCounter;
                resultCounter++;
                renderImage(imgElem, section, viewportSize.copy());
            }
        }
    }

    /**
     * Draws what a use element points at when it was not replaced by a clone in renderElementTree.
     * With a transform, the drawing goes into a new child group carrying that matrix. The
     * registered element itself is drawn, not a copy, with isRef false. A filter attribute is
     * turned into an id by extractReferenceId and its primitives are drawn into the same section.
     * A RuntimeException is swallowed.
     */
    final void renderReference(SvgElement svgElement, CanvasGroup section, FloatDimension viewportSize,
                               boolean ignoreClip, Renderer rndr) {
        try {
            String id = Strings.EMPTY;
            if (svgElement.getAttributes().containsKey("xlink:href")) {
                id = Strings.replace(svgElement.getAttributes().get("xlink:href").toString(), "#", Strings.EMPTY);
            }
            CanvasGroup previous = section;
            if (svgElement.getAttributes().containsAttribute("transform")) {
                section = new CanvasGroup();
                previous.addChild(section);
                section.setMatrix(MatrixConverter.toMatrix(transformParser.parseTransform(svgElement.getAttributes().get("transform").toString(), viewportSize.copy())));
            }
            if (elementRenderer.getElementRenderer().getElementRegistry().contains(id)) {
                dispatchElement((SvgElement) elementRenderer.getElementRenderer().getElementRegistry().lookup(id), section, viewportSize.copy(), false, true, rndr);

            }
            if (svgElement.getAttributes().containsKey("filter")) {
                String filterId = elementRenderer.extractReferenceId(svgElement.getAttributes().get("filter").toString());
                applyFilterPrimitives((SvgElement) elementRenderer.getElementRenderer().getElementRegistry().lookup(filterId), section, viewportSize.copy());
            }

            section = previous;
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Draws nothing; the element's children are still walked by renderElementTree.
     */
    final void renderSkipped(SvgElement elem, Renderer sectionRenderer) {
    }

    /**
     * Draws an image element. Attributes are matched by their index in elementTypeTable: x, y,
     * width and height are resolved against the passed viewport size, and href or xlink:href is
     * turned into a local path where possible and loaded as bytes through the resource loader.
     * When both href forms are present, the one met later in the attribute order supplies the
     * data. Nothing is drawn when no bytes were loaded, and a RuntimeException is swallowed.
     */
    final void renderImage(SvgElement svgElement, CanvasGroup section, FloatDimension viewportSize) {
        try {
            float x = 0.0F;
            float y = 0.0F;
            float width = 0.0F;
            float height = 0.0F;
            byte[] data = new byte[0];

            {
                Iterator iterator = svgElement.getAttributes().iterator();
                try {
                    while (iterator.hasNext()) {
                        MapEntry item = (MapEntry) iterator.next();
                        switch (elementTypeTable.indexOf(item.getKey().toString())) {
                            case 17:
                                x = unitConverter.resolveViewportLength(svgElement.getAttributes().get("x").toString(), "x", svgElement, viewportSize.copy());
                                break;
                            case 18:
                                y = unitConverter.resolveViewportLength(svgElement.getAttributes().get("y").toString(), "y", svgElement, viewportSize.copy());
                                break;
                            case 19:
                                width = unitConverter.resolveViewportLength(svgElement.getAttributes().get("width").toString(), "width", svgElement, viewportSize.copy());
                                break;
                            case 20:
                                height = unitConverter.resolveViewportLength(svgElement.getAttributes().get("height").toString(), "height", svgElement, viewportSize.copy());
                                break;
                            case 21:
                            case 22: {
                                String url = svgElement.getAttributes().get(item.getKey().toString()).toString();
                                // A url that is not an existing file loses a leading "./", ".\" or
                                // "." plus the directory separator and is tried against the
                                // directory of basePath. Example: basePath "docs/page.svg" and url
                                // "./img/a.png" try "docs/img/a.png"; if that file does not exist,
                                // "img/a.png" goes to the loader as it is.
                                if (!FileOperations.fileExists(url)) {
                                    if (Strings.startsWith(url, Strings.concatObjects(new Object[]{".", Character.valueOf(PathOperations.DIRECTORY_SEPARATOR)})) || Strings.startsWith(url, ".\\") || Strings.startsWith(url, "./")) {
                                        url = Strings.substring(url, 2);
                                    }
                                    // A null basePath, or a null directory name for it, becomes an
                                    // empty folder before the combine.
                                    String targetfolder = basePath == null ? "" : basePath;
                                    targetfolder = PathOperations.getDirectoryName(targetfolder);
                                    if (targetfolder == null) {
                                        targetfolder = "";
                                    }
                                    targetfolder = PathOperations.combine(targetfolder, url);
                                    if (FileOperations.fileExists(targetfolder)) {
                                        url = targetfolder;
                                    }
                                }
                                ResourceResponse res = resourceLoader.load(this, new ImageResourceRequest(url));
                                data = res.getData();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            if (data.length > 0) {
                CanvasGroup graphics = new CanvasGroup();
                if (svgElement.getAttributes().containsKey("transform")) {
                    graphics.setMatrix(MatrixConverter.toMatrix(transformParser.parseTransform(svgElement.getAttributes().get("transform").toString(), viewportSize.copy())));
                }
                float innerWidth = 0.0F;
                float innerHeight = 0.0F;
                float[] aaa = new float[]{0.0F};
                float[] bbb = new float[]{0.0F};
                // The bytes are decoded here to read the bitmap's pixel size; when that works, the
                // aspect-ratio mapping is folded into the placement rectangle below.
                boolean tt = tryReadImageSize(data, aaa, bbb);
                innerWidth = aaa[0];
                innerHeight = bbb[0];


                FloatRectangle imgRect = new FloatRectangle(x, y, width, height);
                String aspect = Strings.EMPTY;
                if (svgElement.getAttributes().containsKey("preserveAspectRatio")) {
                    aspect = (String) svgElement.getAttributes().get("preserveAspectRatio");
                } else {
                    aspect = "xMidYMid";
                }
                // Example: a 100 by 50 bitmap in a 200 by 200 box with no preserveAspectRatio
                // calls computeAspectMatrix(100, 50, box, "xMidYMid") to transform the box, and
                // the aspect string is cleared so ImageElement does not apply it again. When the
                // size cannot be read, the rectangle stays as given and the aspect string is
                // handed to ImageElement instead.
                if (tt) {
                    transformParser.computeAspectMatrix(innerWidth, innerHeight, imgRect.copy(), aspect).transformRectangle(imgRect.copy()).copyTo(imgRect);
                    aspect = Strings.EMPTY;
                }
                ImageElement img = new ImageElement(new Point(imgRect.getLocation().getX(), imgRect.getLocation().getY()), imgRect.getSize().copy(), data);
                img.setAspectRatio(aspect);
                graphics.addChild(img);
                DisplayStyles.applyDisplay(graphics, svgElement);
                section.addChild(graphics);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Writes the decoded width and height into slot 0 of the two arrays and returns true,
     * disposing the bitmap either way. Any RuntimeException, such as one from data the bitmap
     * cannot decode, returns false and leaves the slots as the caller set them.
     */
    private static boolean tryReadImageSize(byte[] data, float[] aaa, float[] bbb) {
        try {
            RasterBitmap rimg = new RasterBitmap(new MemoryStream(data));
            try {
                aaa[0] = rimg.getWidth();
                bbb[0] = rimg.getHeight();
            } finally {
                if (rimg != null) {
                    rimg.dispose();
                }
            }
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Looks up a foreignObject's requiredExtensions value in elementTypeTable; the switch has only
     * a default branch, so nothing is drawn for the element here.
     */
    final void processExtensions(SvgElement element) {
        try {
            String reqExt = Strings.EMPTY;
            if (element.getAttributes().containsKey("requiredExtensions")) {
                reqExt = element.getAttributes().get("requiredExtensions").toString();
            }
            switch (elementTypeTable.indexOf(reqExt)) {
                default:
                    break;
            }
        } catch (RuntimeException ignored) {

        }
    }

    /**
     * Reloads the FontManager instance obtained from getInstance, the same manager that
     * applyStyleFontFaces handed to FontFaceParser.
     */
    @Override
    public final void dispose() {
        resources.reload();
    }
}
