/*
 * Converts a parsed SVG element tree into a page of drawing nodes. loadDocument runs fixed passes
 * over the root. resolveStyles gathers style text into class rules, and
 * applyPresentationAttributes expands class and style declarations and pushes presentation
 * attributes down to children. applyStyles then parses style elements and linked sheets into the
 * style sheet list, collectFontFaces registers @font-face rules, and applyDefaultAttributes fills
 * the attributes still missing. render walks the tree through renderElement and renderShape,
 * handing shapes to SvgElementRenderer and text to SvgTextRenderer, which share the length
 * resolver, transform parser and resource loader created in the constructor. The reference,
 * descriptor and filter maps live on the instance and are never cleared here, so they carry over
 * between loads on one loader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.svg;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.MatrixConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.css.CssParser;
import com.belvovio.viewer.internal.c.a.ps.internal.css.CssParserFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.css.CssResourceResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.descriptors.ElementDescriptor;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SvgSection;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.factories.ElementDescriptorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.StringSearch;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.UnitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageSizeReader;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.model.ByteRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.model.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.model.Node;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerJ;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagX;
import com.belvovio.viewer.internal.c.a.ps.internal.parsing.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.ElementRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.DefaultAttributeValues;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.FontFaceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.NodeStyleApplier;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * SVG format document loader implementation.
 */
public class SvgLoader implements ElementRenderer, Disposable {
    // Maps element and attribute names to the indices used by the switch statements below
    private static final FunctionNameTable elementTypes = new FunctionNameTable("a",
            "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText",
            "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "href", "xlink:href");

    /**
     * Static and mutable, so one value is shared by every loader instance in the process.
     */
    static float defaultFontSize = 16.0F;
    /**
     * Names are wrapped in commas and lookups search for ",name,", so only whole names match:
     * ",width," does not occur inside ",stroke-width," because there the preceding character is a
     * hyphen. The leading and trailing commas let the first and last entries match the same way.
     * Only attributes found here are copied from a parent element to its children.
     */
    private static final String presentationAttributes =
            ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity," +
                    "fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal," +
                    "glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";

    /**
     * Filter primitives keyed by their result name. processFilters fills this map and
     * applyFilterInputs reads it. Because set_Item is used and entries are never removed, a later
     * primitive with the same result name replaces an earlier one, even one from a different
     * filter or an earlier load.
     */
    private final Dictionary2<String, SvgElement> filterResults = new Dictionary2<String, SvgElement>();
    /**
     * Style sheets parsed by applyStyles, in the order their elements are met; the same list
     * object is handed to the text renderer at construction.
     */
    private final StyleSheetList output;
    /**
     * Holds the current viewport width and height that lengths resolve against. renderElement
     * rewrites it for the outermost svg and for each viewBox. The transform parser and both
     * renderers are built around this one object, so they resolve against whatever it holds at the
     * moment they run.
     */
    private final LengthResolver viewport;
    private final TransformParser transformParser;
    /**
     * Shape renderer whose id-to-element map and clip-path map are filled by collectDefinitions,
     * renderElement and renderShape, and read when resolving use, tref and filter references.
     */
    private final SvgElementRenderer resources;
    /**
     * Text renderer; collectDefinitions also registers defs fonts with it and fills its altGlyph
     * id map.
     */
    private final SvgTextRenderer fontHandler;
    private final FontRegistry fontRegistry;

    /**
     * Rule text collected from every style element by resolveStyles; applyPresentationAttributes
     * asks it to expand a class attribute into declaration text.
     */
    private final CssClassStyles cssStyles = new CssClassStyles();
    /**
     * Set to a default loader by the no-argument constructor and replaced by the other
     * constructor. The text renderer was built with the default loader before any replacement,
     * while style sheet and image loading in this class read this field at the time they run.
     */
    private DateTime resourceLoader;
    /**
     * Keyed by the id that an svg, g or use element points to with xlink:href (the '#' removed),
     * holding that element's attribute map. When the depth-first walk later reaches an element
     * with that id, the attributes it lacks are copied from the map. A reference is seen this way
     * only when it comes earlier in document order than its target, and a later reference to the
     * same id replaces the earlier one.
     */
    private final Dictionary2<String, AttributeMap> pendingReferences = new Dictionary2<String, AttributeMap>();
    /**
     * Returned by reference from getDefaultSize. renderElement tests its width: while that width
     * equals zero, the outermost svg takes its viewport from the page size.
     */
    private final SizeF defaultSize = SizeF.EMPTY.copy();
    /**
     * Descriptor cache keyed by the name the factory reports, filled lazily by
     * applyDefaultAttributes.
     */
    private final Dictionary2<String, ElementDescriptor> elementDescriptors;
    /**
     * Counter advanced once per filter input drawn; the value it has before advancing is stored on
     * an in2 input as resultIndex.
     */
    private int filterIndex = 0;

    /**
     * Creates a new instance of an SVG document loader with default settings.
     */
    public SvgLoader() {
        // Construction order matters: the transform parser needs the length resolver, the shape
        // renderer needs both, and the text renderer needs the shape renderer, loader, sheet list
        // and font registry, so each is created before the next one uses it.
        output = new StyleSheetList();
        viewport = new LengthResolver();
        transformParser = new TransformParser(viewport);
        resources = new SvgElementRenderer(this, viewport, transformParser);
        resourceLoader = new DefaultResourceLoader();
        fontRegistry = new FontRegistry(FontRegistry.createDefaultSettings());
        fontHandler = new SvgTextRenderer(resources, viewport, transformParser, resourceLoader, output,
                fontRegistry);
        elementDescriptors = new Dictionary2<String, ElementDescriptor>();
    }

    /**
     * Creates a new instance of an SVG document loader with custom resource loader.
     *
     * @param loader The resource loader.
     */
    public SvgLoader(DateTime loader) {
        // Builds every collaborator with the default loader first; only this class's own field is
        // then switched to the given loader.
        this();
        resourceLoader = loader;
    }

    /**
     * Propagates a presentation attribute to child elements.
     *
     * @param element       The parent element.
     * @param key           The attribute key.
     * @param value         The attribute value.
     * @param forceOverride Whether to override existing values.
     */
    private static void propagateAttribute(SvgElement element, String key, String value, boolean forceOverride) {
        {
            // Copies one attribute from element onto each direct child only. Deeper levels are
            // still reached because applyPresentationAttributes recurses: the copied key is now an
            // attribute of the child, so the child's own pass propagates it again. The children
            // map yields entries whose values are the child elements.
            Iterator child$enumerator = element.children.iterator();
            try {
                while (child$enumerator.hasNext()) {
                    SvgElement child = (SvgElement) ((DictionaryEntry) child$enumerator.next()).getValue();
                    AttributeMap attributes = child.getAttributes();
                    switch (key) {
                        // A transform is prepended to the child's own, so the parent's text comes
                        // first in the combined string: parent "scale(2)" and child "translate(5
                        // 0)" give "scale(2) translate(5 0)". forceOverride has no effect on this
                        // key.
                        case "transform":
                            if (attributes.containsKey("transform")) {
                                String existing = attributes.get_Item("transform").toString();
                                attributes.set_Item(key, StringFormatter.concat(new String[]{value, " ", existing}));
                            } else {
                                attributes.set_Item(key, value);
                            }
                            break;
                        // x and y are copied only when the parent (not the child) is g, svg,
                        // symbol or image, and they never replace a child's own value, whatever
                        // forceOverride says.
                        case "x":
                        case "y":
                            if (("g".equals(element.tagName) || "svg".equals(element.tagName) ||
                                    "symbol".equals(element.tagName) || "image".equals(element.tagName)) &&
                                    !attributes.containsKey(key)) {
                                attributes.addItem(key, value);
                            }
                            break;
                        // Any other key except clip-path is added when the child lacks it; with
                        // forceOverride an existing value is removed and replaced by the parent's.
                        // clip-path is never copied, so it stays on the element that declares it.
                        default:
                            if (!"clip-path".equals(key)) {
                                if (!attributes.containsKey(key) || forceOverride) {
                                    if (forceOverride && attributes.containsKey(key)) {
                                        attributes.removeItem(key);
                                    }
                                    attributes.addItem(key, value);
                                }
                            }
                            break;
                    }
                    // Runs after the switch, so the bounding-box keys always take the parent's
                    // value, even when the child already had one and forceOverride is false.
                    if ("bounding-box-width".equals(key)) {
                        attributes.set_Item("bounding-box-width", value);
                    }
                    if ("bounding-box-height".equals(key)) {
                        attributes.set_Item("bounding-box-height", value);
                    }
                }
            } finally {
                // This cleanup, repeated after most loops in this class, disposes the iterator
                // only when it implements Disposable, and the finally block runs even if the loop
                // throws.
                if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                    ((Disposable) child$enumerator).dispose();
                }
            }
        }
    }

    /**
     * Reads image size from byte data.
     *
     * @param imageBytes The image byte data.
     * @param width      Output width.
     * @param height     Output height.
     */
    private static void readImageSize(byte[] imageBytes, float[] width, float[] height) {
        // Decodes the bytes as a bitmap to read its pixel size; width and height are one-element
        // arrays used as output slots. Any exception from decoding switches to ImageSizeReader,
        // which reads the size from the same bytes instead.
        try {
            Bitmap2 bitmap = new Bitmap2(new ByteArrayStream(imageBytes));
            try {
                width[0] = bitmap.getWidth();
                height[0] = bitmap.getHeight();
            } finally {
                // The bitmap is disposed even when reading its dimensions throws, before control
                // moves to the fallback.
                bitmap.dispose();
            }
        } catch (Exception ex) {
            try {
                ImageSizeReader.read(new ByteArrayInputStream(imageBytes), width, height);
            } catch (IOException e) {
                // An IOException from the fallback is rethrown as the library's own IOException
                // with the same message and cause, so callers see a single exception type.
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        }
    }

    /**
     * Gets the default size of the document.
     *
     * @return The default size.
     */
    public SizeF getDefaultSize() {
        // Returns the live object, so changes the caller makes reach the loader; copyDefaultSizeTo
        // hands out a copy instead.
        return defaultSize;
    }

    /**
     * Copies the default size to a target object.
     *
     * @param target The target size object.
     */
    public void copyDefaultSizeTo(SizeF target) {
        target.copyFrom(defaultSize);
    }

    /**
     * Collects the text of style elements into the CSS class styles.
     *
     * @param element The element to process.
     */
    private void resolveStyles(SvgElement element) {
        // First pass of loadDocument: joins the text of a style element's children and hands it to
        // cssStyles, then recurses into every child, including a style element's own children.
        // Style elements at any depth are therefore collected before class attributes are resolved
        // in the next pass.
        if ("style".equals(element.tagName)) {
            String styleContent = StringFormatter.EMPTY;
            {
                Iterator item$enumerator = element.children.iterator();
                try {
                    while (item$enumerator.hasNext()) {
                        DictionaryEntry item = (DictionaryEntry) item$enumerator.next();
                        {
                            styleContent = StringFormatter.append(styleContent,
                                    ((SvgElement) item.getValue()).text);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(item$enumerator, Disposable.class)) {
                        ((Disposable) item$enumerator).dispose();
                    }
                }
            }
            cssStyles.addStyles(styleContent);
        }
        {
            Iterator item$enumerator = element.children.iterator();
            try {
                while (item$enumerator.hasNext()) {
                    DictionaryEntry item = (DictionaryEntry) item$enumerator.next();
                    resolveStyles((SvgElement) item.getValue());
                }
            } finally {
                if (TypeHelper.isInstance(item$enumerator, Disposable.class)) {
                    ((Disposable) item$enumerator).dispose();
                }
            }
        }
    }

    /**
     * Parses style elements and linked style sheets of the document tree.
     *
     * @param element The element to process.
     */
    private void applyStyles(SvgElement element) {
        // Parses style text and linked sheets into output. The text of a style element's children
        // is joined in a buffer and parsed as one sheet. A link qualifies only when type is
        // exactly text/css, rel is exactly stylesheet and href is present. Recursion continues
        // only through other elements, so nothing under a style or link is visited. loadDocument
        // calls this after applyPresentationAttributes, so sheets gathered here play no part in
        // that pass.
        if ("style".equals(element.tagName)) {
            CharBuffer2 cssBuffer = new CharBuffer2();
            {
                Iterator child$enumerator = element.children.iterator();
                try {
                    while (child$enumerator.hasNext()) {
                        DictionaryEntry child = (DictionaryEntry) child$enumerator.next();
                        cssBuffer.append(((SvgElement) child.getValue()).text);
                    }
                } finally {
                    if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                        ((Disposable) child$enumerator).dispose();
                    }
                }
            }
            // A new parser is made for each sheet, with a resolver that loads any further
            // resources through the same loader.
            CssParser sheet = new CssParserFactory().createParser(
                    null, new CssResourceResolver(resourceLoader));
            output.add(sheet.parse(cssBuffer.toString()));
        } else if ("link".equals(element.tagName)) {
            if (element.getAttributes().containsKey("type") && "text/css".equals(element.getAttributes().get_Item("type"))) {
                if (element.getAttributes().containsKey("rel") && "stylesheet".equals(element.getAttributes().get_Item("rel"))) {
                    if (element.getAttributes().containsKey("href")) {
                        // The linked sheet is fetched through the loader and its bytes are always
                        // decoded as UTF-8 here.
                        CaretAnnotation response = resourceLoader.loadResource(this,
                                new ConnectionFilter((String) element.getAttributes().get_Item("href")));
                        String css = EncodingBase.getUtf8().getString(response.getData());
                        CssParser sheet = new CssParserFactory().createParser(
                                null, new CssResourceResolver(resourceLoader));
                        output.add(sheet.parse(css));
                    }
                }
            }
        } else {
            {
                Iterator child$enumerator = element.children.iterator();
                try {
                    while (child$enumerator.hasNext()) {
                        DictionaryEntry item = (DictionaryEntry) child$enumerator.next();
                        SvgElement child = (SvgElement) item.getValue();
                        // Null children are skipped here; the other walks in this class treat
                        // every child value as an element.
                        if (null != child) {
                            applyStyles(child);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                        ((Disposable) child$enumerator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Applies presentation attributes from CSS to elements.
     *
     * @param element       The element to process.
     * @param forceOverride Whether to override existing values.
     */
    private void applyPresentationAttributes(SvgElement element, boolean forceOverride) {
        // Resolves references, class and style declarations for one element, pushes presentation
        // attributes to its children and then recurses. A defs element returns at once, so nothing
        // in its subtree is touched by this pass.
        if ("defs".equals(element.tagName)) {
            return;
        }
        // Only these container tags record pending references and get bounding-box sizes.
        List containers = Arrays.asList(new String[]{"svg", "g", "use"});
        AttributeMap attrs = element.getAttributes();
        // A container that points at "#a" records its attributes under "a"; a reference without
        // '#' is ignored.
        if (attrs.containsKey("xlink:href")) {
            String reference = attrs.get_Item("xlink:href").toString();
            if (containers.contains(element.tagName)) {
                if (StringFormatter.startsWith(reference, "#")) {
                    String refId = StringFormatter.remove(reference, 0, 1);
                    pendingReferences.set_Item(refId, attrs);
                }
            }
        }
        // When this element is the target of an earlier reference, it takes each attribute of the
        // referrer that it lacks: a use with fill="red" pointing at a rect without fill gives the
        // rect fill="red", while the rect's own attributes always win.
        if (attrs.containsKey("id")) {
            String id = attrs.get_Item("id").toString();
            if (pendingReferences.containsKey(id)) {
                {
                    Iterator p$enumerator = pendingReferences.get_Item(id).iterator();
                    try {
                        while (p$enumerator.hasNext()) {
                            DictionaryEntry p = (DictionaryEntry) p$enumerator.next();
                            if (!attrs.containsKey(p.getKey())) {
                                attrs.set_Item(p.getKey(), p.getValue());
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(p$enumerator, Disposable.class)) {
                            ((Disposable) p$enumerator).dispose();
                        }
                    }
                }
            }
        }
        // Containers keep their width and height also as bounding-box-width and
        // bounding-box-height, overwriting any earlier values; both keys are presentation
        // attributes, so the loops below pass them on to children.
        if (attrs.containsKey("width")) {
            if (containers.contains(element.tagName)) {
                attrs.set_Item("bounding-box-width", attrs.get_Item("width").toString());
            }
        }
        if (attrs.containsKey("height")) {
            if (containers.contains(element.tagName)) {
                attrs.set_Item("bounding-box-height", attrs.get_Item("height").toString());
            }
        }
        // A text element with no id, fill or stroke is given a black fill, which the attribute
        // loop below then passes to its children.
        if ("text".equals(element.tagName)) {
            if (!attrs.containsKey("id")) {
                if (!attrs.containsKey("fill")) {
                    if (!attrs.containsKey("stroke")) {
                        attrs.addItem("fill", "#000000");
                    }
                }
            }
        }
        // resolveClass turns the class into declaration text such as "fill:red;stroke:blue". Each
        // declaration is stored with set_Item, so a class value replaces an attribute of the same
        // name, and presentation attributes are propagated at once. Pieces without a colon are
        // skipped.
        if (attrs.containsKey("class")) {
            String[] classArray = StringFormatter.split(cssStyles.resolveClass((String) attrs.get_Item("class")),
                    new String[]{";"}, 1);
            for (String className : classArray) {
                String[] keyValue = StringFormatter.split(className, new String[]{":"}, 1);
                if (keyValue.length >= 2) {
                    String key = StringFormatter.trim(keyValue[0]);
                    String value = StringFormatter.trim(keyValue[1]);
                    attrs.set_Item(key, value);
                    if (StringSearch.contains(presentationAttributes,
                            StringFormatter.concat(new String[]{",", key, ","}), true)) {
                        propagateAttribute(element, key, value, forceOverride);
                    }
                }
            }
        }
        {
            // Walks every attribute, including any just set from the class. A style attribute is
            // split into declarations that are propagated to children but not stored on the
            // element itself; any other attribute named in presentationAttributes is propagated
            // under its own name.
            Iterator key$enumerator = attrs.iterator();
            try {
                while (key$enumerator.hasNext()) {
                    DictionaryEntry key = (DictionaryEntry) key$enumerator.next();
                    String keyStr = key.getKey().toString();
                    String value = key.getValue().toString();
                    switch (key.getKey().toString()) {
                        case "style":
                            // For style="fill:red; stroke : blue" this yields the pairs (fill,
                            // red) and (stroke, blue) after trimming, and both are sent to the
                            // children.
                            String[] styles = StringFormatter.split(value, new String[]{";"}, 1);
                            for (String style : styles) {
                                String[] keyValue = StringFormatter.split(style, new String[]{":"}, 1);
                                if (keyValue.length >= 2) {
                                    String key0 = StringFormatter.trim(keyValue[0]);
                                    String value0 = StringFormatter.trim(keyValue[1]);
                                    if (StringSearch.contains(presentationAttributes,
                                            StringFormatter.concat(new String[]{",", key0, ","}), true)) {
                                        propagateAttribute(element, key0, value0, forceOverride);
                                    }
                                }
                            }
                            break;
                        default:
                            if (StringSearch.contains(presentationAttributes,
                                    StringFormatter.concat(new String[]{",", key.getKey().toString(), ","}), true)) {
                                propagateAttribute(element, keyStr, value, forceOverride);
                            }
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(key$enumerator, Disposable.class)) {
                    ((Disposable) key$enumerator).dispose();
                }
            }
        }
        {
            // Children are processed after this element has pushed its values down, so they see
            // the inherited attributes and pass them on in turn.
            Iterator child$enumerator = element.children.iterator();
            try {
                while (child$enumerator.hasNext()) {
                    DictionaryEntry child = (DictionaryEntry) child$enumerator.next();
                    applyPresentationAttributes((SvgElement) child.getValue(), forceOverride);
                }
            } finally {
                if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                    ((Disposable) child$enumerator).dispose();
                }
            }
        }
    }

    /**
     * Applies default attributes to elements based on their type.
     *
     * @param element The element to process.
     */
    private void applyDefaultAttributes(SvgElement element) {
        // Adds a default value for every attribute the element's descriptor lists and the element
        // lacks, then recurses. loadDocument runs this after propagation, so inherited and
        // declared values are kept and only real gaps are filled.
        String typeId = element.tagName;
        ElementDescriptor[] descriptors = {null};
        // The cache is tried under the tag name, but a miss stores the descriptor under the name
        // the factory reports. When the two names differ, each later element with that tag repeats
        // the factory lookup and adds nothing new to the cache.
        boolean flag = !elementDescriptors.tryGetValue(typeId, descriptors);
        ElementDescriptor descriptor = descriptors[0];
        if (flag) {
            String[] actualNames = {null};
            descriptor = ElementDescriptorFactory.lookup(element.tagName, actualNames);
            String actualKey = actualNames[0];
            if (!elementDescriptors.containsKey(actualKey)) {
                elementDescriptors.addItem(actualKey, descriptor);
            }
        }
        // The value for each listed name comes from the shared DefaultAttributeValues table.
        Dictionary2 defaults = DefaultAttributeValues.values;
        ItemList names = descriptor.getAttributeNames();
        AttributeMap attrs = element.getAttributes();
        {
            Iterator obj$enumerator = names.iterator();
            while (obj$enumerator.hasNext()) {
                String obj = (String) obj$enumerator.next();
                if (!attrs.contains(obj)) {
                    attrs.addItem(obj, defaults.get_Item(obj));
                }
            }
        }
        {
            Iterator child$enumerator = element.children.iterator();
            try {
                while (child$enumerator.hasNext()) {
                    DictionaryEntry child = (DictionaryEntry) child$enumerator.next();
                    applyDefaultAttributes((SvgElement) child.getValue());
                }
            } finally {
                if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                    ((Disposable) child$enumerator).dispose();
                }
            }
        }
    }

    /**
     * Collects definitions from the elements hierarchy.
     *
     * @param root The root element.
     */
    private void collectDefinitions(SvgElement root) {
        // Registers definitions among the direct children of a defs element. Fonts go to the text
        // renderer, groups without an id are searched recursively, and an altGlyphDef with an id
        // maps that id to its first glyphRef target. clipPath elements with an id go to the
        // clip-path map, and any other element with an id goes to the resource map. Children
        // without an id that are neither font nor g are ignored. A runtime exception ends the walk
        // and is discarded, so entries registered before it remain.
        try {
            {
                Iterator child$enumerator = root.children.iterator();
                try {
                    while (child$enumerator.hasNext()) {
                        DictionaryEntry item = (DictionaryEntry) child$enumerator.next();
                        SvgElement child = (SvgElement) item.getValue();
                        if ("font".equals(child.tagName)) {
                            fontHandler.registerFont(child);
                        } else if ("g".equals(child.tagName) && !child.getAttributes().containsKey("id")) {
                            collectDefinitions(child);
                        } else if (child.getAttributes().containsKey("id") && "altGlyphDef".equals(child.tagName)) {
                            {
                                Iterator gc$enumerator = child.children.iterator();
                                try {
                                    while (gc$enumerator.hasNext()) {
                                        DictionaryEntry gc = (DictionaryEntry) gc$enumerator.next();
                                        SvgElement glyphRef = (SvgElement) gc.getValue();
                                        if ("glyphRef".equals(glyphRef.tagName)) {
                                            // The '#' prefix is removed, so "#g1" maps to "g1".
                                            String refId = glyphRef.getAttributes().get_Item("xlink:href").toString();
                                            if (StringFormatter.startsWith(refId, "#")) {
                                                refId = StringFormatter.remove(refId, 0, 1);
                                            }
                                            if (glyphRef.getAttributes().containsKey("xlink:href")) {
                                                // Only the first glyphRef of an altGlyphDef is
                                                // recorded; later ones find the id already present.
                                                if (!fontHandler.getAltGlyphs().containsKey(
                                                        child.getAttributes().get_Item("id").toString())) {
                                                    fontHandler.getAltGlyphs().addItem(
                                                            child.getAttributes().get_Item("id").toString(), refId);
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstance(gc$enumerator, Disposable.class)) {
                                        ((Disposable) gc$enumerator).dispose();
                                    }
                                }
                            }
                        } else if (child.getAttributes().containsKey("id")) {
                            if ("clipPath".equals(child.tagName)) {
                                resources.getClipPaths().addItem(
                                        child.getAttributes().get_Item("id").toString(),
                                        (SvgElement) item.getValue());
                            } else {
                                resources.getResources().getElements().addItem(
                                        child.getAttributes().get_Item("id").toString(),
                                        (SvgElement) item.getValue());
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                        ((Disposable) child$enumerator).dispose();
                    }
                }
            }
        } catch (RuntimeException err) {
        }
    }

    /**
     * Loads a document from SVG text.
     *
     * @param svgText  The SVG text to load.
     * @param pageSize The page size.
     * @return The loaded page.
     */
    public Page2 loadDocument(String svgText, Size2 pageSize) {
        // Parses the text into an SvgSection and continues with the overload below.
        return loadDocument(
                ANSI_ENCODING.parse(svgText),
                pageSize);
    }

    /**
     * Loads a document from an SVG section.
     *
     * @param svgSection The SVG section to load.
     * @param pageSize   The page size.
     * @return The loaded page.
     */
    public Page2 loadDocument(SvgSection svgSection, Size2 pageSize) {
        // Pass order matters: class rules must be collected before presentation attributes expand
        // class attributes, defaults must come after propagation so they only fill gaps, and
        // rendering relies on all of these having run.
        if (null == svgSection) {
            throw new ArgumentNullException("svgSection");
        }
        resolveStyles(svgSection.getRootElement());
        ValueTagLowerJ root = new ValueTagLowerJ();
        SizeF unscaledSize = new SizeF(0.0F, 0.0F);
        applyPresentationAttributes(svgSection.getRootElement(), false);
        applyStyles(svgSection.getRootElement());
        collectFontFaces(svgSection.getRootElement(), svgSection.getFontFamily());
        applyDefaultAttributes(svgSection.getRootElement());
        // render reports the drawing size through this one-element array. It starts at 0x0, so any
        // positive width or height resolved from the outermost svg replaces it.
        SizeF[] actualSizes = {unscaledSize};
        render(svgSection.getRootElement(), root, pageSize, actualSizes);
        unscaledSize = actualSizes[0];
        // A dimension left at zero is taken from the bounds of the rendered node tree; for
        // example, a 0x150 result with bounds 300 wide becomes 300x150.
        if (unscaledSize.getWidth() == 0.0F || unscaledSize.getHeight() == 0.0F) {
            ColorValue rootMatrix = new DiagonalPaintContext().calculateBounds((Node) root);
            if (unscaledSize.getWidth() == 0.0F) {
                unscaledSize.setWidth(rootMatrix.getWidth());
            }
            if (unscaledSize.getHeight() == 0.0F) {
                unscaledSize.setHeight(rootMatrix.getHeight());
            }
        }
        // The size is converted at a resolution of 96, and the root node is then scaled by
        // converted size over unscaled size: if 200 converts to 150, scaleX is 0.75, so content
        // laid out in unscaled units fills the converted page.
        float width = (float) UnitConverter.convertAtResolution(unscaledSize.getWidth(), 96.0);
        float height = (float) UnitConverter.convertAtResolution(unscaledSize.getHeight(), 96.0);
        Page2 page = new Page2(width, height);
        // A root without a transform gets a new matrix so it can be scaled and multiplied below.
        if (null == root.getTransform()) {
            root.setTransform(new Matrix2D());
        }
        float scaleX = width / unscaledSize.getWidth();
        float scaleY = height / unscaledSize.getHeight();
        // The scales are read before scaling. A value other than 1 means the root was already
        // transformed, for instance by a viewBox in renderElement, and in that case the section's
        // own transform is not applied.
        float initialScaleX = root.getTransform().getScaleX();
        float initialScaleY = root.getTransform().getScaleY();
        root.getTransform().scale(scaleX, scaleY, 1);
        if (null != svgSection.getTransform() && initialScaleX == 1.0F && initialScaleY == 1.0F) {
            root.getTransform().multiply(svgSection.getTransform(), 1);
        }
        // The finished node tree is handed to the page in one call.
        page.accept(root);
        return page;
    }

    /**
     * Collects font face definitions from the elements hierarchy.
     *
     * @param element    The element to process.
     * @param fontFamily The font family.
     */
    private void collectFontFaces(SvgElement element, String fontFamily) {
        {
            // Looks at the text children of each style element; any whose trimmed, lower-cased
            // text contains "@font-face" is loaded into the font registry with the section's font
            // family. Every child, style elements included, is then searched recursively, so style
            // elements at any depth are found.
            Iterator child$enumerator = element.children.iterator();
            try {
                while (child$enumerator.hasNext()) {
                    DictionaryEntry child = (DictionaryEntry) child$enumerator.next();
                    SvgElement childElement = (SvgElement) child.getValue();
                    if ("style".equals(childElement.tagName)) {
                        {
                            Iterator gc$enumerator = childElement.children.iterator();
                            try {
                                while (gc$enumerator.hasNext()) {
                                    DictionaryEntry gc = (DictionaryEntry) gc$enumerator.next();
                                    SvgElement gcElement = (SvgElement) gc.getValue();
                                    if (StringFormatter.indexOf(
                                            StringFormatter.toLower(StringFormatter.trim(gcElement.text)),
                                            "@font-face") > -1) {
                                        FontFaceLoader.load(gcElement.text, fontFamily, fontRegistry);
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstance(gc$enumerator, Disposable.class)) {
                                    ((Disposable) gc$enumerator).dispose();
                                }
                            }
                        }
                    }
                    collectFontFaces(childElement, fontFamily);
                }
            } finally {
                if (TypeHelper.isInstance(child$enumerator, Disposable.class)) {
                    ((Disposable) child$enumerator).dispose();
                }
            }
        }
    }

    /**
     * Renders an element to a parent node.
     *
     * @param element    The element to render.
     * @param parent     The parent node.
     * @param pageSize   The page size.
     * @param actualSize Output actual size.
     */
    @Override
    public final void render(SvgElement element, ValueTagLowerJ parent, Size2 pageSize, SizeF[] actualSize) {
        // Works on a copy of the page size, so the caller's object is unchanged; a non-positive
        // width or height is replaced with the default dimension from PairOperandsB. Starting with
        // the flag false lets the first svg reached set up the viewport and the output size.
        Size2 defaultSize = pageSize.copy();
        boolean isSvgRoot = false;
        if (defaultSize.getWidth() <= 0) {
            defaultSize.setWidth(TypeHelper.convertValue(PairOperandsB.getDefaultWidth()));
        }
        if (defaultSize.getHeight() <= 0) {
            defaultSize.setHeight(TypeHelper.convertValue(PairOperandsB.getDefaultHeight()));
        }
        renderElement(element, parent, defaultSize, actualSize, this, isSvgRoot);
    }

    /**
     * Renders an element to a parent node.
     *
     * @param element         The element to render.
     * @param parent          The parent node.
     * @param pageSize        The page size.
     * @param actualSize      Output actual size.
     * @param resourceHandler The resource handler.
     * @param isRendered      Whether the outermost svg element has already been sized.
     */
    private void renderElement(SvgElement element, ValueTagLowerJ parent, Size2 pageSize,
                               SizeF[] actualSize, ElementRenderer resourceHandler,
                               boolean isRendered) {
        // Renders the children of element under parent. An svg element first sets the viewport,
        // output size and viewBox transform; then each visible child is resolved (use references,
        // tref, clip paths, defs), drawn by renderShape and recursed into. isRendered is a value
        // parameter: once the first svg sets it, it stays true for that subtree, so nested svg
        // elements never resize the output.
        try {
            if ("svg".equals(element.tagName)) {
                boolean isDefaultSizeUsed = false;
                if (!isRendered) {
                    isRendered = true;
                    isDefaultSizeUsed = true;
                    // While defaultSize is still zero, the viewport starts as the page size.
                    viewport.setViewportWidth(ConnectorShape.areEqual(defaultSize.getWidth(), 0.0F) ? pageSize.getWidth() : defaultSize.getWidth());
                    viewport.setViewportHeight(ConnectorShape.areEqual(defaultSize.getWidth(), 0.0F) ? pageSize.getHeight() : defaultSize.getHeight());
                    // The output size only grows: a resolved width larger than the current one
                    // replaces it, and if none is positive the viewport width is used. With an
                    // 800x600 page, width="200" and no height, the result is 200x600.
                    if (element.getAttributes().containsKey("width")) {
                        float w = viewport.resolve(element.getAttributes().get_Item("width").toString(), "width", element);
                        if (w > actualSize[0].getWidth()) {
                            actualSize[0].setWidth(w);
                        }
                    }
                    if (actualSize[0].getWidth() <= 0.0F) {
                        actualSize[0].setWidth(viewport.getViewportWidth());
                    }
                    if (element.getAttributes().containsKey("height")) {
                        float h = viewport.resolve(element.getAttributes().get_Item("height").toString(), "height", element);
                        if (h > actualSize[0].getHeight()) {
                            actualSize[0].setHeight(h);
                        }
                    }
                    if (actualSize[0].getHeight() <= 0.0F) {
                        actualSize[0].setHeight(viewport.getViewportHeight());
                    }
                }
                // A viewBox needs exactly four values separated by spaces or commas; any other
                // count leaves the transform unchanged. Without preserveAspectRatio the alignment
                // is xMidYMid.
                if (element.getAttributes().containsKey("viewBox")) {
                    String aspect = "xMidYMid";
                    if (element.getAttributes().containsKey("preserveAspectRatio")) {
                        aspect = (String) element.getAttributes().get_Item("preserveAspectRatio");
                    }
                    String viewBoxValue = element.getAttributes().get_Item("viewBox").toString();
                    String[] viewBox = StringFormatter.split(viewBoxValue,
                            new String[]{" ", ","}, 1);
                    if (viewBox.length == 4) {
                        float minX = TypeHelper.convertValue(
                                viewport.resolve(viewBox[0], StringFormatter.EMPTY, element));
                        float minY = TypeHelper.convertValue(
                                viewport.resolve(viewBox[1], StringFormatter.EMPTY, element));
                        // The viewport now holds the viewBox size, so later lengths resolve
                        // against it; this class does not restore the previous viewport when the
                        // svg element ends.
                        viewport.setViewportWidth(viewport.resolve(viewBox[2], "viewBox", element));
                        viewport.setViewportHeight(viewport.resolve(viewBox[3], "viewBox", element));
                        float width = viewport.getViewportWidth();
                        float height = viewport.getViewportHeight();
                        // The outermost svg maps the viewBox into the output size computed above.
                        // A nested svg uses its own width and height, and without them the viewBox
                        // size itself, so the box then maps onto its own dimensions.
                        if (isDefaultSizeUsed) {
                            width = actualSize[0].getWidth();
                        } else {
                            if (element.getAttributes().containsKey("width")) {
                                width = viewport.resolve(element.getAttributes().get_Item("width").toString(), "width",
                                        element);
                            }
                        }
                        if (isDefaultSizeUsed) {
                            height = actualSize[0].getHeight();
                        } else {
                            if (element.getAttributes().containsKey("height")) {
                                height = viewport.resolve(element.getAttributes().get_Item("height").toString(),
                                        "height", element);
                            }
                        }
                        float[] viewBoxArray = new float[]{minX, minY, viewport.getViewportWidth(),
                                viewport.getViewportHeight()};
                        // The viewBox matrix is multiplied onto the parent node's transform, so
                        // everything rendered under parent gets it; for the root call that is the
                        // node whose scale loadDocument checks later.
                        Matrix2D m = TransformParser.createViewBoxTransform(viewBoxArray, width, height, aspect);
                        if (null == parent.getTransform()) {
                            parent.setTransform(new Matrix2D());
                        }
                        parent.getTransform().multiply(m, 1);
                    }
                }
                // An inline style is parsed into element.styles only once, while that map is still
                // empty; the first declaration of a key wins, and declarations without a colon are
                // skipped.
                if (element.getAttributes().containsKey("style")) {
                    if (element.styles.size() == 0) {
                        String styleValue = element.getAttributes().get_Item("style").toString();
                        String[] styles = StringFormatter.split(
                                SvgTextRenderer.normalizeStyle(styleValue),
                                new String[]{";"}, 1);
                        for (String s : styles) {
                            String[] keyValue = StringFormatter.splitByChar(s, ':');
                            if (keyValue.length < 2) {
                                continue;
                            }
                            if (!element.styles.containsKey(StringFormatter.trim(keyValue[0]))) {
                                element.styles.addItem(StringFormatter.trim(keyValue[0]),
                                        StringFormatter.trim(keyValue[1]));
                            }
                        }
                        if (element.styles.containsKey("position")) {
                            if ("absolute".equals(element.styles.get_Item("position").toString())) {
                                if (element.styles.containsKey("left")) {
                                    viewport.resolve(element.styles.get_Item("left").toString(),
                                            "left", element);
                                }
                                if (element.styles.containsKey("top")) {
                                    viewport.resolve(element.styles.get_Item("top").toString(),
                                            "top", element);
                                }
                            }
                        }
                    }
                }
            }
            {
                // Children are fetched by integer index, and the count is read again on every
                // pass. Pattern elements and children whose visibility is hidden or collapse are
                // skipped together with their whole subtree.
                int xi = 0;
                while (xi < element.children.size()) {
                    SvgElement gc = (SvgElement) element.children.get_Item(Integer.valueOf(xi));
                    xi++;
                    boolean isReference = false;
                    if (!"pattern".equals(gc.tagName) &&
                            (!gc.getAttributes().containsKey("visibility") ||
                                    !"hidden".equals(
                                            DoubleBytes.convertToString(gc.getAttributes().get_Item("visibility"))) &&
                                            !"collapse"
                                                    .equals(
                                                            DoubleBytes.convertToString(gc.getAttributes().get_Item("visibility"))))) {
                        // A use whose target is already registered is replaced by a deep clone of
                        // that target. The clone is also appended to the use element's children,
                        // so the tree itself changes and each render of the same tree appends
                        // another clone. Targets are registered by defs processing or when
                        // renderShape meets an id, so a target later in the document is not found
                        // here.
                        if ("use".equals(gc.tagName) && gc.getAttributes().containsKey("xlink:href") &&
                                resources.getResources().getElements().containsKey(StringFormatter.replace(
                                        gc.getAttributes().get_Item("xlink:href").toString(),
                                        "#", StringFormatter.EMPTY))) {
                            String rgc = StringFormatter.replace(gc.getAttributes().get_Item("xlink:href").toString(),
                                    "#", StringFormatter.EMPTY);
                            SvgElement referencedElement =
                                    (SvgElement) ((SvgElement) resources.getResources().getElements().get_Item(rgc)).deepClone();
                            isReference = true;
                            // A cloned rect is given x="0" and y="0" where it has no value of its
                            // own.
                            if ("rect".equals(referencedElement.tagName) &&
                                    !referencedElement.getAttributes().containsKey("x")) {
                                referencedElement.getAttributes().addItem("x", "0");
                            }
                            if ("rect".equals(referencedElement.tagName) &&
                                    !referencedElement.getAttributes().containsKey("y")) {
                                referencedElement.getAttributes().addItem("y", "0");
                            }
                            gc.children.addItem(
                                    Integer.valueOf(gc.children.size()), referencedElement);
                            if (gc.getAttributes().containsKey("width")) {
                                if (!gc.getAttributes().containsKey("bounding-box-width")) {
                                    gc.getAttributes().addItem("bounding-box-width",
                                            gc.getAttributes().get_Item("width").toString());
                                }
                            }
                            if (gc.getAttributes().containsKey("height")) {
                                if (!gc.getAttributes().containsKey("bounding-box-height")) {
                                    gc.getAttributes().addItem("bounding-box-height",
                                            gc.getAttributes().get_Item("height").toString());
                                }
                            }
                            // The use element's x and y become a translate appended after its
                            // transform, formatted with the invariant culture so decimals use a
                            // point: x="10" y="5" with transform="rotate(45)" gives "rotate(45)
                            // translate(10 5)". A zero offset adds nothing.
                            float x = 0.0F, y = 0.0F;
                            if (gc.getAttributes().containsKey("x")) {
                                x = viewport.resolve(gc.getAttributes().get_Item("x").toString(), StringFormatter.EMPTY,
                                        element);
                            }
                            if (gc.getAttributes().containsKey("y")) {
                                y = viewport.resolve(gc.getAttributes().get_Item("y").toString(), StringFormatter.EMPTY,
                                        element);
                            }
                            if (x != 0.0F || y != 0.0F) {
                                String transformStr =
                                        StringFormatter.concat(new String[]{" translate(",
                                                ConnectorShape.format(x,
                                                        CultureInfo.getInvariantCulture()), " ",
                                                ConnectorShape.format(y,
                                                        CultureInfo.getInvariantCulture()), ")"});
                                if (gc.getAttributes().containsKey("transform")) {
                                    gc.getAttributes().set_Item("transform",
                                            gc.getAttributes().get_Item("transform") + transformStr);
                                } else {
                                    gc.getAttributes().addItem("transform", transformStr);
                                }
                            }
                            {
                                // Every use attribute except x and y then goes onto the clone:
                                // fill and stroke replace the clone's own values, and all others
                                // only fill gaps. The translate built above therefore reaches the
                                // clone only when the clone has no transform of its own.
                                Iterator p$enumerator = gc.getAttributes().iterator();
                                try {
                                    while (p$enumerator.hasNext()) {
                                        DictionaryEntry p = (DictionaryEntry) p$enumerator.next();
                                        if (!"x".equals(p.getKey().toString())) {
                                            if (!"y".equals(p.getKey().toString())) {
                                                if ("fill".equals(p.getKey().toString())) {
                                                    if (referencedElement.getAttributes().containsKey(p.getKey().toString())) {
                                                        referencedElement.getAttributes().removeItem(p.getKey().toString());
                                                    }
                                                }
                                                if ("stroke".equals(p.getKey().toString())) {
                                                    if (referencedElement.getAttributes().containsKey(p.getKey().toString())) {
                                                        referencedElement.getAttributes().removeItem(p.getKey().toString());
                                                    }
                                                }
                                                if (!referencedElement.getAttributes().containsKey(
                                                        p.getKey().toString())) {
                                                    referencedElement.getAttributes().addItem(p.getKey().toString(),
                                                            p.getValue().toString());
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstance(p$enumerator, Disposable.class)) {
                                        ((Disposable) p$enumerator).dispose();
                                    }
                                }
                            }
                            // From here on the clone stands in for the use element: its
                            // presentation attributes are pushed to its children, and it is drawn
                            // and recursed into with isReference set.
                            gc = referencedElement;
                            applyPresentationAttributes(gc, false);
                        }
                        // A tref whose target is registered is skipped along with its subtree; one
                        // with an unknown target goes on to normal rendering.
                        if ("tref".equals(gc.tagName)) {
                            if (gc.getAttributes().containsKey("xlink:href")) {
                                String tid = StringFormatter.replace(gc.getAttributes().get_Item("xlink:href").toString(),
                                        "#", StringFormatter.EMPTY);
                                if (resources.getResources().getElements().containsKey(tid)) {
                                    continue;
                                }
                            }
                        }
                        // Clip paths are registered by id and not drawn, the contents of defs are
                        // registered, and style elements produce nothing.
                        if ("clipPath".equals(gc.tagName) || StringFormatter.stringEquals(gc.tagName,
                                StringFormatter.toLower("clipPath"))) {
                            resources.getClipPaths().addItem(
                                    (String) gc.getAttributes().get_Item("id"), gc);
                        } else if ("defs".equals(gc.tagName)) {
                            collectDefinitions(gc);
                        } else if (!"style".equals(gc.tagName)) {
                            ValueTagLowerJ parentElement = parent;
                            // A group with clip-path gets its own node holding a clip built from
                            // the current output size. That node replaces parent while this group
                            // and its subtree render, and parent is restored afterwards.
                            if (gc.getAttributes().containsKey("clip-path") && "g".equals(gc.tagName)) {
                                AttributeMap attrs = gc.getAttributes();
                                ValueTagLowerJ child = new ValueTagLowerJ();
                                child.addChild(
                                        resources.createClipPath(actualSize[0].copy(), gc));
                                // Under a transformed parent, the clip is scaled by the parent's x
                                // scale alone.
                                if (null != parent.getTransform() && !parent.getTransform().isIdentity() &&
                                        null != child.getClip()) {
                                    new ByteRecord()
                                            .scaleClip(child.getClip(), parent.getTransform().getScaleX());
                                }
                                parent.addChild(child);
                                if (null != child.getClip()) {
                                    // The group's own transform is applied to the clip as well.
                                    if (attrs.containsKey("transform")) {
                                        String transString = attrs.get_Item("transform").toString();
                                        child.getClip().applyTransform(
                                                MatrixConverter.convert(
                                                        transformParser.parse(transString, actualSize[0])));
                                    }
                                }
                                NodeStyleApplier.apply(child, gc);
                                parent = child;
                            } else {
                                // A plain group is styled onto a scratch node only to test it;
                                // when that node reports no content, the group and everything
                                // under it are skipped. The scratch node is then discarded.
                                if ("g".equals(gc.tagName)) {
                                    ValueTagLowerJ child = new ValueTagLowerJ();
                                    NodeStyleApplier.apply(child, gc);
                                    if (!child.hasContent()) {
                                        continue;
                                    }
                                }
                            }
                            // The child is drawn first, then its own children are rendered under
                            // the same parent.
                            renderShape(gc, parent, actualSize[0], isReference,
                                    true, resourceHandler);
                            renderElement(gc, parent, pageSize, actualSize, resourceHandler,
                                    isRendered);
                            parent = parentElement;
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            // Reported and not rethrown; any children of this element after the failing one are
            // not rendered.
            Assert.report(ex);
        }
    }

    /**
     * Reads the media declaration in the style attribute: only all, print or screen, in any letter
     * case, keep the element visible. No style attribute or no media key also means visible, while
     * "media:tv", or a bare "media" with no value, returns false.
     */
    private static boolean isVisibleMedia(SvgElement gc) {
        String styleValue;
        if (!gc.getAttributes().containsKey("style")) {
            return true;
        }
        styleValue = gc.getAttributes().get_Item("style").toString();
        String[] styles = StringFormatter.split(styleValue, new String[]{";"}, 1);
        for (String s : styles) {
            String[] pair = StringFormatter.split(s, new String[]{":"}, 1);
            String key = StringFormatter.trim(pair[0]);
            String value = StringFormatter.EMPTY;
            if (pair.length > 1) {
                value = StringFormatter.trim(pair[1]);
            }
            if ("media".equals(key)) {
                if (!StringFormatter.equalsIgnoreCase(value, "all")) {
                    if (!StringFormatter.equalsIgnoreCase(value, "print")) {
                        if (!StringFormatter.equalsIgnoreCase(value, "screen")) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Renders a shape element.
     *
     * @param gc              The shape element to render.
     * @param parent          The parent node.
     * @param pageSize        The page size.
     * @param isRendered      Whether the element was reached through a use reference.
     * @param shouldAdd       Flag passed on to the rect renderer.
     * @param resourceHandler The resource handler.
     */
    void renderShape(SvgElement gc, ValueTagLowerJ parent, SizeF pageSize, boolean isRendered,
                     boolean shouldAdd, ElementRenderer resourceHandler) {
        // Draws one element by its tag. Any id it carries, with '#' removed, is registered first
        // unless that id is taken, which is what lets a later use or tref find it; elements
        // excluded by media are registered but not drawn. Runtime exceptions are discarded, so a
        // failing element simply draws nothing.
        try {
            if (gc.getAttributes().containsKey("id")) {
                String id = StringFormatter.replace(gc.getAttributes().get_Item("id").toString(), "#",
                        StringFormatter.EMPTY);
                if (!resources.getResources().getElements().containsKey(id)) {
                    resources.getResources().getElements().addItem(id, gc);
                }
            }
            if (!isVisibleMedia(gc)) {
                return;
            }
            // The index is the name's position in elementTypes: 0 is a, 15 symbol, 16 feBlend.
            // Tags not handled by a case, such as g or svg, draw nothing here; their children come
            // through renderElement.
            switch (elementTypes.indexOf(gc.tagName)) {
                // An anchor draws nothing itself; its content is drawn when renderElement recurses
                // into it.
                case 0:
                    prepare(gc, resourceHandler);
                    break;
                case 1:
                    resources.renderCircle(gc, parent, pageSize.copy(), isRendered,
                            resourceHandler);
                    break;
                case 2:
                    resources.renderEllipse(gc, parent, pageSize.copy(),
                            resourceHandler);
                    break;
                case 3:
                    renderImage(gc,
                            parent, pageSize.copy());
                    break;
                case 4:
                    resources.renderLine(gc, parent, pageSize.copy(),
                            resourceHandler);
                    break;
                case 5:
                    skipElement(gc);
                    break;
                case 6:
                    resources.renderPath(gc, parent, pageSize.copy(),
                            resourceHandler);
                    break;
                case 7:
                    resources.renderPolyline(gc, parent, pageSize.copy(), true,
                            resourceHandler);
                    break;
                case 8:
                    resources.renderPolyline(gc, parent, pageSize, false,
                            resourceHandler);
                    break;
                case 9:
                    // A computed stroke-width of "-1" is replaced with "1" before the rect is
                    // drawn.
                    AttributeMap sds = gc.getComputedStyles();
                    if (sds.containsKey("stroke-width")) {
                        if ("-1".equals(sds.get_Item("stroke-width"))) {
                            sds.removeItem("stroke-width");
                            sds.addItem("stroke-width", "1");
                        }
                    }
                    resources.renderRect(gc, parent, pageSize.copy(), shouldAdd,
                            resourceHandler);
                    break;
                // Raw text is drawn as a run under text or altGlyph and as a span under tspan;
                // under any other parent it draws nothing.
                case 10:
                    if ("text".equals(gc.getParent().tagName) ||
                            "altGlyph".equals(gc.getParent().tagName)) {
                        fontHandler.renderText(gc, parent, pageSize, resourceHandler);
                    }
                    if ("tspan".equals(gc.getParent().tagName)) {
                        fontHandler.renderTextSpan(gc, parent, pageSize, resourceHandler);
                    }
                    break;
                // A text element resets the running position to 0 and lays itself out; its raw
                // text children are drawn afterwards when renderElement reaches them.
                case 11:
                    fontHandler.setPosition(0.0F);
                    fontHandler.layoutText(gc, pageSize.copy());
                    break;
                case 12:
                    fontHandler.renderTextSpan(gc, parent, pageSize.copy(),
                            resourceHandler);
                    break;
                case 13:
                    fontHandler.renderAltGlyph(gc, parent, pageSize.copy(),
                            resourceHandler);
                    break;
                // Reached from renderElement, a use with a registered target has already been
                // replaced by its clone. This branch therefore sees clones that are themselves use
                // elements, use elements met inside symbols, and use elements whose targets were
                // not registered yet.
                case 14:
                    renderReference(gc,
                            parent, pageSize.copy(), resourceHandler);
                    break;
                // A symbol's children are drawn directly, with the same flags.
                case 15:
                    {
                        Iterator obj$enumerator = gc.children.iterator();
                        try {
                            while (obj$enumerator.hasNext()) {
                                DictionaryEntry obj = (DictionaryEntry) obj$enumerator.next();
                                renderShape(
                                        (SvgElement) obj.getValue(), parent, pageSize, isRendered,
                                        shouldAdd, resourceHandler);
                            }
                        } finally {
                            if (TypeHelper.isInstance(obj$enumerator, Disposable.class)) {
                                ((Disposable) obj$enumerator).dispose();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Copies specified attributes from source to destination element.
     *
     * @param src  The source element.
     * @param dst  The destination element.
     * @param keys The keys to copy.
     */
    private static void copyAttributes(SvgElement src, SvgElement dst, String[] keys) {
        // Copies each listed key only when the source has it and the destination does not.
        for (String key : keys) {
            if (src.getAttributes().containsKey(key) && !dst.getAttributes().containsKey(key)) {
                dst.getAttributes().addItem(key, src.getAttributes().get_Item(key));
            }
        }
    }

    /**
     * Processes filter elements to apply image filters.
     *
     * @param gc       The filter element.
     * @param parent   The parent node.
     * @param pageSize The page size.
     */
    private void processFilters(SvgElement gc, ValueTagLowerJ parent, SizeF pageSize) {
        {
            // First pass: every primitive with a result name is stored in filterResults, and an
            // feImage also takes the filter's x, y, width and height where it lacks them. Second
            // pass: each feBlend reads its inputs. Storing all results first lets an feBlend refer
            // to a result defined after it in the same filter. Other primitive types are only
            // stored.
            int f0 = 0;
            while (f0 < gc.children.size()) {
                SvgElement gc0 = (SvgElement) gc.children.get_Item(Integer.valueOf(f0));
                f0++;
                if (gc0.getAttributes().containsKey("result")) {
                    if ("feImage".equals(gc0.tagName)) {
                        copyAttributes(gc, gc0, new String[]{"x", "y", "width", "height"});
                    }
                    filterResults.set_Item((String) gc0.getAttributes().get_Item("result"),
                            gc0);
                }
            }
        }
        {
            int f1 = 0;
            while (f1 < gc.children.size()) {
                SvgElement gc1 = (SvgElement) gc.children.get_Item(Integer.valueOf(f1));
                f1++;
                switch (elementTypes.indexOf(gc1.tagName)) {
                    case 16:
                        applyFilterInputs(gc1, parent, pageSize.copy());
                        break;
                }
            }
        }
    }

    /**
     * Applies filter inputs.
     *
     * @param gc       The filter element.
     * @param parent   The parent node.
     * @param pageSize The page size.
     */
    private void applyFilterInputs(SvgElement gc, ValueTagLowerJ parent, SizeF pageSize) {
        // The in and in2 inputs are looked up by result name; each one found gets the blend's mode
        // and is drawn as an image. Starting from filterIndex 0, in is drawn and the counter
        // becomes 1, then in2 is stamped with resultIndex 1 and the counter becomes 2. A missing
        // or unknown input is skipped.
        if (gc.getAttributes().containsKey("in")) {
            if (filterResults.containsKey(
                    (String) gc.getAttributes().get_Item("in"))) {
                SvgElement in0 = filterResults.get_Item(gc.getAttributes().get_Item("in").toString());
                if (gc.getAttributes().containsKey("mode")) {
                    in0.getAttributes().addItem("mode",
                            gc.getAttributes().get_Item("mode").toString());
                }
                filterIndex++;
                renderImage(in0, parent, pageSize.copy());
            }
        }
        if (gc.getAttributes().containsKey("in2")) {
            if (filterResults.containsKey(
                    (String) gc.getAttributes().get_Item("in2"))) {
                SvgElement in1 = filterResults.get_Item(gc.getAttributes().get_Item("in2").toString());
                if (gc.getAttributes().containsKey("mode")) {
                    in1.getAttributes().addItem("mode",
                            gc.getAttributes().get_Item("mode").toString());
                }
                in1.resultIndex = filterIndex;
                filterIndex++;
                renderImage(in1, parent, pageSize.copy());
            }
        }
    }

    /**
     * Renders a reference element.
     *
     * @param gc              The reference element.
     * @param parent          The parent node.
     * @param pageSize        The page size.
     * @param resourceHandler The resource handler.
     */
    void renderReference(SvgElement gc, ValueTagLowerJ parent, SizeF pageSize,
                         ElementRenderer resourceHandler) {
        // Draws the element a use points to, with '#' removed and isReference false, then applies
        // the filter named by the use's filter attribute through processFilters. A target that is
        // not registered draws nothing, and any runtime exception is discarded.
        try {
            String rgc = StringFormatter.EMPTY;
            if (gc.getAttributes().containsKey("xlink:href")) {
                rgc = StringFormatter.replace(gc.getAttributes().get_Item("xlink:href").toString(), "#",
                        StringFormatter.EMPTY);
            }
            if (resources.getResources().getElements().containsKey(rgc)) {
                renderShape(
                        (SvgElement) resources.getResources().getElements().get_Item(rgc), parent,
                        pageSize.copy(), false, true,
                        resourceHandler);
            }
            if (gc.getAttributes().containsKey("filter")) {
                String filtergc = SvgElementRenderer.extractReferenceId(
                        gc.getAttributes().get_Item("filter").toString());
                processFilters(
                        (SvgElement) resources.getResources().getElements().get_Item(filtergc), parent,
                        pageSize.copy());
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Handles an anchor element; it produces no output here.
     *
     * @param gc              The anchor element.
     * @param resourceHandler The resource handler.
     */
    void prepare(SvgElement gc, ElementRenderer resourceHandler) {
    }

    /**
     * Renders an image element.
     *
     * @param gc       The image element.
     * @param parent   The parent node.
     * @param pageSize The page size.
     */
    void renderImage(SvgElement gc, ValueTagLowerJ parent, SizeF pageSize) {
        // Position and size come from x, y, width and height resolved against pageSize, each
        // defaulting to 0. The bytes come from href or xlink:href through the loader; if both are
        // present, the later one in attribute order wins.
        try {
            float dx = 0.0F;
            float dy = 0.0F;
            float dw = 0.0F;
            float dh = 0.0F;
            byte[] imageSource = new byte[0];
            {
                Iterator p$enumerator = gc.getAttributes().iterator();
                try {
                    while (p$enumerator.hasNext()) {
                        DictionaryEntry p = (DictionaryEntry) p$enumerator.next();
                        switch (elementTypes.indexOf(p.getKey().toString())) {
                            case 17:
                                dx = viewport.resolveInViewport(gc.getAttributes().get_Item("x").toString(), "x",
                                        gc, pageSize);
                                break;
                            case 18:
                                dy = viewport.resolveInViewport(gc.getAttributes().get_Item("y").toString(), "y", gc,
                                        pageSize);
                                break;
                            case 19:
                                dw = viewport.resolveInViewport(gc.getAttributes().get_Item("width").toString(), "width",
                                        gc, pageSize);
                                break;
                            case 20:
                                dh = viewport.resolveInViewport(gc.getAttributes().get_Item("height").toString(), "height",
                                        gc, pageSize);
                                break;
                            case 21:
                            case 22:
                                imageSource = resourceLoader.loadImage(this,
                                        new ImageResourceRequest(
                                                gc.getAttributes().get_Item(p.getKey().toString()).toString())).getData();
                                break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(p$enumerator, Disposable.class)) {
                        ((Disposable) p$enumerator).dispose();
                    }
                }
            }
            // Nothing is added when no bytes were loaded. Otherwise the image's own pixel size and
            // preserveAspectRatio (default xMidYMid) decide where it sits within the target
            // rectangle, and that placed rectangle becomes an image node inside a wrapper node
            // carrying the element's transform and styles.
            if (imageSource.length > 0) {
                ValueTagLowerJ node = new ValueTagLowerJ();
                if (gc.getAttributes().containsKey("transform")) {
                    node.setTransform(
                            MatrixConverter.convert(
                                    transformParser.parse(gc.getAttributes().get("transform").toString(), pageSize)));
                }
                float w = 0.0F;
                float h = 0.0F;
                float[] wf = new float[]{0.0F};
                float[] hf = new float[]{0.0F};
                readImageSize(imageSource, wf, hf);
                w = wf[0];
                h = hf[0];
                ColorValue dRect = new ColorValue(dx, dy, dw, dh);
                String ratio = gc.getAttributes().containsKey("preserveAspectRatio") ?
                        ((String) gc.getAttributes().get_Item("preserveAspectRatio")) : "xMidYMid";
                ColorValue sRect = TransformParser.createAspectRatioTransform(w, h, dRect, ratio).transformRect(dRect);
                node.addChild(new ValueTagX(sRect.getLocation(),
                        sRect.getSize(), imageSource));
                NodeStyleApplier.apply(node, gc);
                parent.addChild(node);
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Ignores a foreignObject element.
     *
     * @param element The element to skip.
     */
    void skipElement(SvgElement element) {
    }

    /**
     * Releases the font registry.
     */
    @Override
    public void dispose() {
        // Only the font registry is cleared; the reference, descriptor and filter maps keep their
        // entries.
        fontRegistry.clear();
    }
}
