/*
 * Turns one markup element into a snapshot of style items by running a per-tag handler over it.
 * The first renderElement call builds a dictionary from lowercase tag names to handler objects,
 * plus an SVG handler and a no-op fallback, and later calls reuse them. Each call sends the
 * element to the SVG handler if its node name equals the SVG namespace string; otherwise it uses
 * the handler found under its node value. The chosen handler writes into a fresh ItemList8. The
 * constructor's resourceScope reaches the handlers for form, img, input, object, table, td and th,
 * renderMode reaches every apply call, and the nested flag reaches only the blockquote handler.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringDictionary;

final class HtmlElementRenderer {
    /**
     * Passed unchanged as the third argument of every apply call made by renderElement.
     */
    private int renderMode;
    /**
     * Fallback for elements whose node value has no entry in elementRenderers; null until
     * initRenderers runs.
     */
    private NoOpPainter unknownElementRenderer;
    /**
     * Also serves as the initialised marker: initRenderers builds the dictionary and both other
     * handler fields only while this is null.
     */
    private StringDictionary<StyleRule> elementRenderers;
    private int resourceScope;
    /**
     * Used instead of the dictionary whenever the element's node name equals the SVG namespace
     * string, whatever its node value.
     */
    private ShapeGeometryArc svgRenderer;
    /**
     * Only read when the blockquote handler is built.
     */
    private boolean isNested;

    /**
     * Stores settings only; no handler exists until the first renderElement call builds them.
     */
    HtmlElementRenderer(int resourceScope, int renderMode, boolean nested) {
        this.resourceScope = resourceScope;
        this.renderMode = renderMode;
        this.isNested = nested;
    }

    final StyleDeclarations renderElement(XmlNode2 element) {
        // Must run before either handler field is read, because svgRenderer and the fallback stay
        // null until it does.
        initRenderers();
        // A new list per call keeps the items of one element out of the next; only its snapshot
        // leaves this method.
        ItemList8 items = new ItemList8();
        // Tests the node name, while findRenderer keys on the node value; an element passing this
        // test never reaches the tag dictionary.
        if ("http://www.w3.org/2000/svg".equals(element.getNodeName())) {
            svgRenderer.apply(element, items, renderMode);
        } else {
            findRenderer(element).apply(element, items, renderMode);
        }

        // Returns the snapshot rather than the list the handler filled.
        return items.snapshot();
    }

    /**
     * Builds the tag table once; the null check makes repeat calls return at once. Several tags
     * share a handler class but get separate instances: applet and embed, img and object, tbody,
     * tfoot and thead, td and th.
     */
    private void initRenderers() {
        if (elementRenderers != null) {
            return;
        }
        elementRenderers = new StringDictionary<>(false);
        elementRenderers.put("a", new LinkStyleHandler());
        elementRenderers.put("abbr", new TitleBorderStyler());
        elementRenderers.put("address", new DisplayFontStyles());
        elementRenderers.put("article", new DisplayPropertyAdder());
        elementRenderers.put("aside", new DisplayStyleRule2());
        elementRenderers.put("applet", new EmbeddedObjectRule());
        elementRenderers.put("b", new BoldRule());
        elementRenderers.put("big", new FontSizeProperty2());
        elementRenderers.put("bdo", new UnicodeBidiRule());
        // The only entry whose construction depends on the nested flag given to this renderer.
        elementRenderers.put("blockquote", new MarginStyleRule(isNested));
        elementRenderers.put("body", new BodyRule());
        elementRenderers.put("br", new ClearHandler());
        elementRenderers.put("caption", new CaptionRule());
        elementRenderers.put("center", new CenterRule());
        elementRenderers.put("cite", new FontStyleRule2());
        elementRenderers.put("code", new FontFamilyRule2());
        elementRenderers.put("col", new DisplayAttributeHandler());
        elementRenderers.put("colgroup", new TableBorderRule());
        elementRenderers.put("del", new EmptyStyleHandler());
        elementRenderers.put("dfn", new FontStyleElementHandler());
        elementRenderers.put("dir", new ListStyleProcessor());
        elementRenderers.put("div", new BlockRule());
        elementRenderers.put("dd", new BlockStyleHandler());
        elementRenderers.put("dl", new DisplayRule());
        elementRenderers.put("dt", new DisplayFieldRule());
        elementRenderers.put("em", new FontStyleRule3());
        elementRenderers.put("embed", new EmbeddedObjectRule());
        elementRenderers.put("figcaption", new BlockDisplayRule());
        elementRenderers.put("figure", new MarginStyle());
        elementRenderers.put("font", new FontTagHandler());
        elementRenderers.put("footer", new DisplayFormatHandler());
        elementRenderers.put("form", new DisplayRule2(resourceScope));
        elementRenderers.put("h1", new ArticleFontSizer());
        elementRenderers.put("h2", new TextStyle4());
        elementRenderers.put("h3", new HeadingRule());
        elementRenderers.put("h4", new DefaultFontStyle2());
        elementRenderers.put("h5", new TextStyleRule());
        elementRenderers.put("h6", new LinkTable());
        elementRenderers.put("header", new DisplayStyleRule());
        elementRenderers.put("hgroup", new DisplayShapeHandler());
        elementRenderers.put("hr", new HorizontalRuleStyler());
        elementRenderers.put("html", new DisplayHandler());
        elementRenderers.put("i", new FontStyleHandler());
        elementRenderers.put("iframe", new IframeHandler());
        elementRenderers.put("img", new ImageAttributeRule(resourceScope));
        elementRenderers.put("input", new ImageStyler(resourceScope));
        elementRenderers.put("ins", new EmptyShapeHandler());
        elementRenderers.put("kbd", new FontFamilyStyle());
        elementRenderers.put("legend", new LegendRule());
        elementRenderers.put("li", new ListStyleHandler());
        elementRenderers.put("listing", new TextStyleHandler());
        elementRenderers.put("mark", new ColorDefaults());
        elementRenderers.put("marquee", new ImageSpacingMapper());
        elementRenderers.put("menu", new ListStyleHandler2());
        elementRenderers.put("nav", new DisplayStyleHandler());
        elementRenderers.put("object", new ImageAttributeRule(resourceScope));
        elementRenderers.put("ol", new OrderedListRule());
        elementRenderers.put("p", new DisplayAttributeWriter());
        elementRenderers.put("plaintext", new PreformattedStyle());
        elementRenderers.put("pre", new PreRule());
        elementRenderers.put("s", new ShapeGeometry());
        elementRenderers.put("samp", new FontFamilyRule());
        elementRenderers.put("section", new DisplayStyleApplier());
        elementRenderers.put("select", new DefaultFontStyle());
        elementRenderers.put("small", new FontSizeRule());
        elementRenderers.put("strike", new TextDecorationStyle());
        elementRenderers.put("strong", new StrongRule());
        elementRenderers.put("sub", new BaseStyleRules());
        elementRenderers.put("summary", new DisplayItemPopulator());
        elementRenderers.put("sup", new TextStyleApplier());
        elementRenderers.put("table", new TableRule(resourceScope));
        elementRenderers.put("tbody", new TableSectionStyle());
        elementRenderers.put("td", new TableCellStyler(resourceScope));
        elementRenderers.put("textarea", new TextStyleWriter());
        elementRenderers.put("tfoot", new TableSectionStyle());
        elementRenderers.put("th", new TableCellStyler(resourceScope));
        elementRenderers.put("thead", new TableSectionStyle());
        elementRenderers.put("tr", new TableStyleRule());
        elementRenderers.put("tt", new FontFamilyStyle2());
        elementRenderers.put("u", new GridDataSource());
        elementRenderers.put("ul", new UnorderedListRule());
        elementRenderers.put("var", new FontStyleRule());
        elementRenderers.put("video", new CompositeVisitor2());
        elementRenderers.put("xmp", new TextStyleDefaults());
        // Created after the table; any node value without a table entry ends up here.
        unknownElementRenderer = new NoOpPainter();
        svgRenderer = new ShapeGeometryArc();
    }

    /**
     * Returns null only if initRenderers has not run: a null lookup result falls through to the
     * no-op fallback, so a node value such as "span", which has no entry, is handled by
     * NoOpPainter.
     */
    private CellAttributeApplier findRenderer(XmlNode2 element) {
        CellAttributeApplier renderer;
        if ((renderer = ArchiveUtil.getValueOrNull(elementRenderers, element.getNodeValue())) != null) {
            return renderer;
        }
        return unknownElementRenderer;
    }
}
