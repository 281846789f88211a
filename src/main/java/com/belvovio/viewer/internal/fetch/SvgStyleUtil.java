/*
 * Static helpers that walk SvgElement trees recursively, usually through child iterators that are
 * disposed in finally blocks when they implement Disposable. They gather stylesheet text from
 * style elements into StyleDeclarations or a FontSourceHolder. They index fonts and id-bearing
 * elements into a FontRegistry and swap UseElement children for their resolved results. They push
 * whitelisted presentation attributes from each element down to its direct children, top-down, so
 * values cascade through the tree. They also filter elements by tag or media, parse url(#id)
 * references, and fit a source rectangle into a target according to an SvgAspectRatio. No state is
 * kept between calls. In inlineStyleAttributes, the defs dictionary fills as the walk proceeds, so
 * an element that references an id must be visited before the element carrying that id.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.s.c.css.ResourceHolder;
import com.belvovio.viewer.internal.c.a.s.c.css.StyleFactory;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.svg.impl.fonts.Font;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontFace;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.svg.SvgParser;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.UseElement;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.core.lib.svg.impl.text.Encoding;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.lib.svg.util.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.lib.svg.util.collections.KeyValuePair;

import java.util.Iterator;

/**
 * Helpers for SVG style inheritance, stylesheet collection, font lookup and viewport alignment.
 */
public class SvgStyleUtil {

    /**
     * True only for a non-null value that is not blank after trimming and is not the keyword none
     * under the given comparison mode; for example " none " gives false and " red " gives true.
     */
    public static boolean hasContent(String value) {
        return value != null && !StringUtil.isEmpty(StringUtil.trim(value)) &&
                !StringUtil.equalsByComparison("none", StringUtil.trim(value), (short) 3);
    }

    /**
     * Removes only spaces, carriage returns, line feeds and tabs, in that order; other whitespace
     * characters are kept, so " a b\n" becomes "ab".
     */
    public static String stripWhitespace(String string) {
        return StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(string, " ", ""), "\r", ""), "\n", ""), "\t", "");
    }

    /**
     * For a style element, the text of all its children is joined and parsed into styles before
     * the walk descends. Every child is then visited as well, so style elements at any depth
     * contribute, each in document order.
     */
    public static void appendStyleText(SvgElement element, StyleDeclarations styles, boolean insertAtBeginning) {
        if ("style".equals(element.tagName)) {
            MutableString text = new MutableString();
            Iterator it = element.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    // Assumes each child of a style element holds a RawText; any other child type
                    // makes this cast throw.
                    RawText raw = (RawText) ((KeyValuePair) it.next()).getValue();
                    text.appendString(raw.content);
                }
            } finally {
                // Runs in finally so the iterator is released even when a cast or append throws
                // part-way through.
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            styles.parseDeclarations(text.toString());
        }
        Iterator<KeyValuePair<String, SvgElement>> it = element.getChildren().iterator();
        try {
            while (it.hasNext()) {
                SvgElement child = it.next().getValue();
                appendStyleText(child, styles, insertAtBeginning);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * FontFace nodes load fonts from external resources and Font nodes are registered directly;
     * neither has its children walked. For any other node, each child is indexed first and then
     * recorded by id.
     */
    public static void indexElements(SvgElement root, FontRegistry fonts, StyleElement image) {
        if (TypeUtil.isInstance(root, FontFace.class)) {
            loadFontFaces((FontFace) root, fonts, image);
        } else if (TypeUtil.isInstance(root, Font.class)) {
            fonts.register((Font) root);
        } else {
            Iterator<KeyValuePair<String, SvgElement>> it = root.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    SvgElement element = it.next().getValue();
                    indexElements(element, fonts, image);
                    // The first element stored under an id wins. Because recursion runs before the
                    // child itself is stored, a descendant that shares a child's id is recorded in
                    // its place. The root passed in is never stored by id.
                    if (!StringUtil.isEmpty(element.getId()) && !fonts.getFontsByName().containsKey(element.getId())) {
                        fonts.getFontsByName().addItem(element.getId(), element);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Uses indexed access rather than an iterator so a child can be replaced in place. Each
     * child's subtree is processed before the child is swapped, so the resolved replacement is not
     * walked again.
     */
    public static void applyChildFilters(SvgElement element, FontRegistry fonts) {
        for (int i = 0; i < element.getChildren().getCount(); i++) {
            SvgElement child = element.getChildren().getItem(i);
            applyChildFilters(child, fonts);
            UseElement useElement = TypeUtil.tryCast(child, UseElement.class);
            if (useElement != null) {
                element.getChildren().setItem(i, useElement.resolve(fonts));
            }
        }
    }

    /**
     * Presentation attributes are cascaded top-down: each element first settles its own values,
     * then pushes whitelisted ones to its direct children, then recurses. Children therefore
     * already hold inherited values when their own turn comes. A defs element stops the walk for
     * its entire subtree.
     */
    public static void inlineStyleAttributes(SvgElement element, boolean inlineStyleSourceElement,
                                             Dictionary<String, ICollectionWrapper<String, String>> defs) {
        if ("defs".equals(element.tagName)) {
            return;
        }

        // Commas on both ends let a lookup of ",name," match only whole names; for example ",x,"
        // cannot match inside ",fill-rule,".
        String whiteList = ",x,y,width,height,fill,fill-rule,fill-opacity,stroke,stroke-width,stroke-opacity,font-size,font-family,font-weight,font-variant"
                + ",opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,color,visibility,display"
                + ",transform,";

        String key = "";
        // Only svg, g and use elements may register href targets or supply bounding-box sizes.
        ItemList<String> elementNames = new ItemList<>(SystemArray.toGenericList(new String[]{"svg", "g", "use"}));
        if (element.attributes.hasKey("xlink:href")) {
            String target = element.attributes.lookup("xlink:href").toString();
            // An "#icon" reference is stored under "icon" together with this element's attribute
            // collection, so the element with that id can take its missing values later in the
            // walk.
            if (elementNames.containsItem(element.tagName) && StringUtil.startsWith(target, "#")) {
                target = StringUtil.remove(target, 0, 1);
                defs.set_Item(target, element.attributes);
            }
        }
        if (element.attributes.hasKey("id")) {
            String strKey = element.attributes.lookup("id").toString();
            // Copies only the attributes the target does not already have, so the target's own
            // values take precedence over those of the referencing element.
            if (defs.containsKey(strKey)) {
                Iterator<KeyValuePair<String, String>> it = defs.get_Item(strKey).iterator();
                try {
                    while (it.hasNext()) {
                        KeyValuePair<String, String> pair = it.next();
                        if (!element.attributes.hasKey(pair.getKey())) {
                            element.attributes.put(pair.getKey(), pair.getValue());
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            }
        }
        // Mirrors width and height into bounding-box names, which are on the whitelist, so the
        // loop below pushes the box size down to the children.
        if (element.attributes.hasKey("width") && elementNames.containsItem(element.tagName)) {
            element.attributes.put("bounding-box-width", element.attributes.lookup("width").toString());
        }
        if (element.attributes.hasKey("height") && elementNames.containsItem(element.tagName)) {
            element.attributes.put("bounding-box-height", element.attributes.lookup("height").toString());
        }
        // Resolves inherit from the parent's explicit color attribute only, falling back to black;
        // ancestors further up are not consulted.
        if (element.attributes.hasKey("color") && StringUtil.equals("inherit", element.attributes.lookup("color"))) {
            element.attributes.put("color", (element.getParent().attributes.hasKey("color") ? element.getParent().attributes.lookup("color") : "black"));
        }
        // A text element with neither fill nor stroke gets a black fill, so that after cascading
        // it is never left without paint.
        if ("text".equals(element.tagName) && !element.attributes.hasKey("fill") && !element.attributes.hasKey("stroke")) {
            element.attributes.add("fill", "#000000");
        }

        // Runs after the inherit step above, so currentColor takes the already-resolved color of
        // this element, or black if it has none.
        for (String propertyName : new String[]{"fill", "stroke", "stop-color", "flood-color", "lighting-color"}) {
            if (element.attributes.hasKey(propertyName) && "currentColor".equals(element.attributes.lookup(propertyName))) {
                element.attributes.put(propertyName, (element.attributes.hasKey("color") ? element.attributes.lookup("color") : "black"));
            }
        }

        Iterator<KeyValuePair<String, String>> it = element.attributes.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair<String, String> keyPair = it.next();
                key = keyPair.getKey().toString();
                String value = keyPair.getValue().toString();

                // A style attribute supplies declarations directly. A class attribute is mapped to
                // declaration text through findValue before the same parsing is applied.
                if ("style".equals(keyPair.getKey().toString()) || "class".equals(keyPair.getKey().toString())) {
                    String styles = "";
                    if ("style".equals(keyPair.getKey().toString())) {
                        styles = keyPair.getValue().toString();
                    } else if ("class".equals(keyPair.getKey().toString())) {
                        styles = new StyleDeclarations().findValue(keyPair.getValue().toString());
                    }
                    // Style
                    String[] styleArray = StringUtil.split(styles, new String[]{";"}, 1);
                    // The text "fill: red; stroke-width:2" yields the pairs (fill, red) and
                    // (stroke-width, 2). A segment with no colon is skipped.
                    for (String style : styleArray) {
                        String[] vals = StringUtil.split(style, new String[]{":"}, 1);
                        if (vals.length >= 2) {
                            String cssAttributeName = StringUtil.trim(vals[0]);
                            String cssAttributeValue = StringUtil.trim(vals[1]);
                            // Only whitelisted property names reach the children; other
                            // declarations are ignored here and left in the style text.
                            if (PdfStrings.contains(whiteList, StringUtil.concat(",", cssAttributeName, ","), true)) {
                                setInheritedAttribute(element, cssAttributeName, cssAttributeValue, inlineStyleSourceElement);
                            }
                        }
                    }
                } else {
                    // Ordinary attributes take the same whitelist test, using their own name and
                    // value.
                    if (PdfStrings.contains(whiteList, StringUtil.concat(",", keyPair.getKey().toString(), ","), true)) {
                        setInheritedAttribute(element, key, value, inlineStyleSourceElement);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // Recursion happens only after this element has pushed its values, so a child that
        // received values passes them on to its own children.
        Iterator<KeyValuePair<String, SvgElement>> it1 = element.getChildren().iterator();
        try {
            while (it1.hasNext()) {
                KeyValuePair<String, SvgElement> svgElementKeyValuePair = it1.next();
                inlineStyleAttributes(svgElementKeyValuePair.getValue(), inlineStyleSourceElement, defs);
            }
        } finally {
            if (TypeUtil.isAssignable(it1, Disposable.class)) {
                ((Disposable) it1).dispose();
            }
        }
    }

    /**
     * Applies one attribute to each direct child of element, with per-attribute rules. A transform
     * is prepended, so a parent transform "translate(5,0)" and a child transform "scale(2)" give
     * the child "translate(5,0) scale(2)"; cascading this way builds the full chain down the tree.
     * The x and y attributes are handed only from g, svg, symbol or image parents, and only to
     * children that lack them. A clip-path is never handed down.
     */
    public static void setInheritedAttribute(SvgElement element, String attributeName, String value, boolean inlineStyleSourceElement) {
        Iterator<KeyValuePair<String, SvgElement>> it = element.getChildren().iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair<String, SvgElement> pair = it.next();
                SvgElement target = pair.getValue();
                if ("transform".equals(attributeName)) {
                    if (target.attributes.hasKey("transform")) {
                        String transfrom = target.attributes.lookup("transform").toString();
                        target.attributes.put(attributeName, StringUtil.concat(value, " ", transfrom));
                    } else {
                        target.attributes.put(attributeName, value);
                    }
                } else if ("x".equals(attributeName) || "y".equals(attributeName)) {
                    if (("g".equals(element.tagName) || "svg".equals(element.tagName) || "symbol".equals(element.tagName) || "image".equals(element.tagName))
                            && !pair.getValue().attributes.hasKey(attributeName)) {
                        pair.getValue().attributes.add(attributeName, value);
                    }
                } else if (!"clip-path".equals(attributeName)) {
                    // Other attributes are added only where the child lacks them, unless
                    // inlineStyleSourceElement is set, in which case the parent's value replaces
                    // the child's.
                    if (((!pair.getValue().attributes.hasKey(attributeName)) || inlineStyleSourceElement)) {
                        if (inlineStyleSourceElement && pair.getValue().attributes.hasKey(attributeName)) {
                            pair.getValue().attributes.remove(attributeName);
                        }
                        pair.getValue().attributes.add(attributeName, value);
                    }
                }

                // Bounding-box sizes are written on every child, whatever branch ran above, so
                // they always overwrite a child's existing value.
                if ("bounding-box-width".equals(attributeName)) {
                    pair.getValue().attributes.put("bounding-box-width", value);
                }
                if ("bounding-box-height".equals(attributeName)) {
                    pair.getValue().attributes.put("bounding-box-height", value);
                }


            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Parses stylesheets into sink in document order. Inline style elements supply their text
     * directly. A link element supplies text only when its type is text/css, its rel is stylesheet
     * and it has an href. The walk does not descend below style or link elements.
     */
    public static void writeCssLinks(SvgElement element, StyleElement image, FontSourceHolder sink) {
        if ("style".equals(element.tagName)) {
            MutableString text = new MutableString();
            Iterator it = element.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    RawText raw = (RawText) ((KeyValuePair) it.next()).getValue();
                    text.appendString(raw.content);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            // Each stylesheet gets its own factory and parser, bound through ResourceHolder to
            // image.
            StyleFactory factory = new StyleFactory();
            ResourceHolder holder = new ResourceHolder(image);

            sink.setFontSource(factory.createParser(null, holder).parse(text.toString()));
        } else if ("link".equals(element.tagName)) {
            if (element.attributes.hasKey("type") && "text/css".equals(element.attributes.lookup("type"))) {
                if (element.attributes.hasKey("rel") && "stylesheet".equals(element.attributes.lookup("rel"))) {
                    if (element.attributes.hasKey("href")) {
                        TextData css = image.loadResource(element, new Keyword(element.attributes.lookup("href")));
                        // Linked CSS bytes are decoded with the default encoding, whereas fonts in
                        // loadFontFaces use the encoding reported by the loaded resource.
                        String cssData = Encoding.getDefault().getString(css.getData());

                        StyleFactory factory = new StyleFactory();
                        ResourceHolder holder = new ResourceHolder(image);

                        sink.setFontSource(factory.createParser(null, holder).parse(cssData));
                    }
                }
            }
        } else {
            // Null children are skipped rather than walked.
            Iterator<KeyValuePair<String, SvgElement>> it = element.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    SvgElement svgElement = it.next().getValue();
                    if (svgElement != null) {
                        writeCssLinks(svgElement, image, sink);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Looks only at font-face-uri elements inside font-face-src children. An href such as
     * "fonts.svg#Serif" loads "fonts.svg", parses it as SVG and registers the font element with id
     * "Serif". Nothing is loaded when image is null, when the href has no '#', when the resource
     * load returns null, or when the font is not found.
     */
    private static void loadFontFaces(FontFace svgElement, FontRegistry fonts, StyleElement image) {
        Iterator<KeyValuePair<String, SvgElement>> it = svgElement.getChildren().iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair<String, SvgElement> pair = it.next();
                SvgElement element = pair.getValue();
                if ("font-face-src".equals(element.tagName)) {
                    Iterator<KeyValuePair<String, SvgElement>> it2 = element.getChildren().iterator();
                    try {
                        while (it2.hasNext()) {
                            KeyValuePair<String, SvgElement> pair2 = it2.next();
                            SvgElement uri = pair2.getValue();
                            if ("font-face-uri".equals(uri.tagName) && uri.attributes.hasKey("xlink:href")) {
                                String uriFrag = uri.attributes.lookup("xlink:href");
                                String[] fragments = StringUtil.splitOnChar(uriFrag, '#');
                                if (image != null && fragments.length > 1) {
                                    TextData css = image.loadResource(uri, new Keyword(fragments[0]));
                                    if (css != null) {
                                        String tmpData = css.getEncoding().getString(css.getData());
                                        SvgElement documentRoot = SvgParser.parse(tmpData).documentElement;
                                        Font font = findFontById(documentRoot, fragments[1]);
                                        if (font != null) {
                                            fonts.register(font);
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Searches depth-first in pre-order and returns the first font element whose id equals the
     * given id, or null if none matches. The finally block disposes the iterator even on an early
     * return.
     */
    private static Font findFontById(SvgElement element, String id) {
        if ("font".equals(element.tagName) && StringUtil.equals(element.attributes.lookup("id"), id)) {
            // Relies on every element tagged font being a Font instance.
            return (Font) element;
        }
        if (element.hasChildren()) {
            Iterator<KeyValuePair<String, SvgElement>> it = element.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    KeyValuePair<String, SvgElement> next = it.next();
                    Font result = findFontById(next.getValue(), id);
                    if (result != null) {
                        return result;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
        return null;
    }

    /**
     * Returns false for nine tag names (style, defs, tref, altGlyph, pattern, symbol, marker,
     * clipPath, mask) and true for every other name; the comparisons are case-sensitive.
     */
    public static boolean isRenderableElement(SvgElement element) {
        if ("style".equals(element.tagName) || "defs".equals(element.tagName)) {
            return false;
        } else if ("tref".equals(element.tagName) || "altGlyph".equals(element.tagName)) {
            return false;
        } else if ("pattern".equals(element.tagName)) {
            return false;
        } else if ("symbol".equals(element.tagName) || "marker".equals(element.tagName)) {
            return false;
        } else if ("clipPath".equals(element.tagName) || "mask".equals(element.tagName)) {
            return false;
        }

        return true;
    }

    /**
     * An element with no style attribute always matches. Otherwise any media declaration whose
     * value is not all, print or screen rejects it: "media: print" passes, while "media: speech"
     * fails.
     */
    public static boolean matchesMediaQuery(SvgElement element) {
        if (!element.attributes.hasKey("style")) {
            return true;
        } else {
            for (String style : StringUtil.split(element.attributes.lookup("style").toString(), new String[]{";"}, 1)) {
                String[] vals = StringUtil.split(style, new String[]{":"}, 1);
                // A declaration without a colon gets an empty value, so a bare "media" entry also
                // fails the test below.
                String key = StringUtil.trim(vals[0]);
                String value = "";
                if (vals.length > 1) {
                    value = StringUtil.trim(vals[1]);
                }
                // Only media types that are rendered are accepted
                if ("media".equals(key)
                        && !StringUtil.equalsText(value, "all")
                        && !StringUtil.equalsText(value, "print")
                        && !StringUtil.equalsText(value, "screen")) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Turns "url(#clip1)" into "clip1": the "url(" prefix is removed, then a leading '#', then
     * everything from the first ')'. The value must be non-empty after the prefix is removed,
     * because charAt(0) is read unconditionally.
     */
    public static String extractUrlTarget(String val) {
        String target = "";
        target = StringUtil.replace(val, "url(", "");
        if (target.charAt(0) == '#') {
            target = StringUtil.remove(target, 0, 1);
        }

        int pos = StringUtil.indexOf(target, ')');
        // A ')' at position 0 is left in place, since only a positive index trims.
        if (pos > 0) {
            target = StringUtil.substring(target, 0, pos);
        }

        return target;
    }

    /**
     * Fits source into target. When align is 0, width and height scale independently to fill the
     * target. Otherwise one uniform scale is used: the smaller ratio when isSlice is false and the
     * larger when it is true. Example: source (0,0,100,50) in target (0,0,200,200) with align 5
     * and no slice gives ratios 2 and 4, so the scale is 2; the offsets are x=100-2*50=0 and
     * y=100-2*25=50, giving (0,50,200,100). With slice, the scale is 4 and the result is
     * (-100,0,400,200).
     */
    public static RectangleF2 alignRect(SvgAspectRatio svgAspectRatio, RectangleF2 source, RectangleF2 target) {
        RectangleF2 result;

        float _currentX = target.getX();
        float _currentY = target.getY();
        float objectWidth = 1f;
        float objectHeight = 1f;

        int align = svgAspectRatio.getAlign();

        // An empty source keeps scale 1 and skips the division by its width and height; the result
        // is then source shifted by target's origin.
        if (!source.isEmpty()) {
            objectWidth = target.getWidth() / source.getWidth();
            objectHeight = target.getHeight() / source.getHeight();

            if (align != 0) {
                if (!svgAspectRatio.isSlice()) {
                    objectWidth = MathUtils.minFloat(objectWidth, objectHeight);
                } else {
                    objectWidth = MathUtils.maxFloat(objectWidth, objectHeight);
                }

                objectHeight = objectWidth;

                // Align values 3, 6 and 9 push the scaled width against the target's far x edge;
                // 8, 5 and 2 center the scaled source horizontally. Any other value keeps target's
                // x.
                if ((align == 9) || (align == 6) || (align == 3)) {
                    _currentX = target.getX() + (target.getWidth() - source.getWidth() * objectWidth);
                } else if ((align == 8) || (align == 5) || (align == 2)) {
                    _currentX = target.getX() + target.getWidth() / 2 - objectWidth * (source.getX() + source.getWidth() / 2);
                }

                // Align values 7, 8 and 9 push the scaled height against the target's far y edge;
                // 4, 5 and 6 center it vertically. Any other value keeps target's y.
                if ((align == 9) || (align == 8) || (align == 7)) {
                    _currentY = target.getY() + (target.getHeight() - source.getHeight() * objectHeight);
                } else if ((align == 6) || (align == 5) || (align == 4)) {
                    _currentY = target.getY() + target.getHeight() / 2 - objectHeight * (source.getY() + source.getHeight() / 2);
                }
            }
        }

        // The computed offset is added to source's own x and y, and source's width and height are
        // multiplied by their scales.
        result = new RectangleF2(source.getX() + _currentX, source.getY() + _currentY, source.getWidth() * objectWidth, source.getHeight() * objectHeight);
        return result;
    }
}
