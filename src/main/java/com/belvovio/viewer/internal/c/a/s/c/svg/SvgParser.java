/*
 * Turns SVG markup into a tree of SvgElement and RawText nodes under a synthetic "root" element,
 * which parse stores as the owner of the returned SvgFigureFinder. parse walks the XML reader node
 * by node and keeps a stack of open elements. For each start tag it collects the attributes into a
 * dictionary, and parseStyle spreads the inline style declarations into that same dictionary as
 * separate keys. What happens on a failure depends on the shared ParserOptions.ignoreErrors flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.svg;

import com.belvovio.viewer.internal.svg.style2.StyleAttributes;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgElementFactory;
import com.belvovio.viewer.internal.svg.style2.SvgFigureFinder;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.imaging.engine.svg.core.streams.CellType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;

import java.util.regex.Matcher;

public class SvgParser {

    /**
     * Capture groups used by parseStyle: 1 is the font style, 3 the weight, 4 the size with its
     * unit and 8 the family list; the variant (2) and line height (6) are matched only so that the
     * family starts in the right place.
     */
    public static final Regex2 FONT_PATTERN = new Regex2("\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+normal|\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(([^,]*(\\s|,)*)*);?", 74);

    /**
     * Splits a CSS declaration list on ";", line breaks and tabs, then splits each part on ":"; a
     * part without a colon is skipped. Each key is removed before it is added, so a later
     * declaration replaces an earlier one and any attribute of the same name already in st. For
     * example "font: italic bold 12px Arial" yields font-style=italic, font-weight=bold,
     * font-size=12px and font-family=Arial.
     */
    public static void parseStyle(Dictionary2<String, String> st, String style) {
        String name = StringUtil.DEFAULT_FONT;
        String value = "";
        String[] styles = StringUtil.split(style, new String[]{";", "\r", "\n", "\t"}, 1);
        for (String item : styles) {
            String[] params = StringUtil.split(item, new String[]{":"}, 1);
            if (params.length >= 2) {
                String paramKey = StringUtil.normalize(params[0]);
                if ("font".equals(paramKey)) {
                    Matcher fontMatch = Regex2.toPattern(FONT_PATTERN).matcher(params[1]);
                    if (fontMatch.find()) {
                        String fontStyle = fontMatch.group(1);
                        if (fontStyle != null) {
                            // A "normal" style is matched but not stored, so any earlier
                            // font-style stays in place.
                            if ("italic".equals(fontStyle) || "oblique".equals(fontStyle)) {
                                if (st.containsKey("font-style")) {
                                    st.removeItemByKey("font-style");
                                }
                                st.addItem("font-style", fontStyle);
                            }
                        }
                        String fontWeight = fontMatch.group(3);
                        if (fontWeight != null) {
                            if (st.containsKey("font-weight")) {
                                st.removeItemByKey("font-weight");
                            }
                            st.addItem("font-weight", fontWeight);
                        }
                        String fontSize = fontMatch.group(4);
                        if (fontSize != null) {
                            if (st.containsKey("font-size")) {
                                st.removeItemByKey("font-size");
                            }
                            st.addItem("font-size", fontSize);
                        }
                        String fontFamily = fontMatch.group(8);
                        if (fontFamily != null) {
                            if (st.containsKey("font-family")) {
                                st.removeItemByKey("font-family");
                            }
                            st.addItem("font-family", fontFamily);
                        }
                    }
                } else {
                    // Keys other than the font shorthand are trimmed but keep their case.
                    name = StringUtil.trim(params[0]);
                    value = StringUtil.trim(params[1]);
                    if (st.containsKey(name)) {
                        st.removeItemByKey(name);
                    }
                    st.addItem(name, value);
                }
            }
        }
    }

    public static SvgFigureFinder parse(String content) {
        Dictionary2<String, String> attributes;
        SvgFigureFinder finder = new SvgFigureFinder();
        // The attribute is renamed here and stored again as "xlink:href" when attributes are read,
        // so later code sees the original name.
        String content2 = StringUtil.replace(content, "xlink:href", "xlinkhref");
        try {
            SvgElement root = new SvgElement("root", new StyleAttributes(), (SvgElement) null);
            finder.owner = root;
            int nameSpace = StringUtil.indexOf(content2, "<svg");
            // Everything before the first "<svg" is dropped; the length argument is the rest of
            // the string.
            String svgText = StringUtil.trim(StringUtil.substring(content2, nameSpace, content2.length() - StringUtil.indexOf(content2, "<svg")));
            XmlDocument2 reader = new XmlDocument2(new CellType(svgText));
            // Root always stays at the bottom of the stack, and the top of the stack is the parent
            // of each new node.
            NodeStack<SvgElement> stack = new NodeStack<>();
            stack.push(root);
            while (reader.readNext()) {
                // A fresh dictionary is made for each node, so text and end nodes carry no
                // attributes from the previous start tag.
                attributes = new Dictionary2<>();
                if (reader.isStartElement()) {
                    String st = StringUtil.DEFAULT_FONT;
                    while (reader.moveToNextAttribute()) {
                        if ("xlinkhref".equals(reader.getName())) {
                            attributes.addItem("xlink:href", reader.getValue());
                        } else if ("style".equals(reader.getName())) {
                            // The style value is held back and parsed after all attributes, so its
                            // declarations override plain attributes of the same name whatever
                            // their order.
                            st = reader.getAttribute("style");
                        } else {
                            attributes.addItem(reader.getName(), reader.getValue());
                        }
                    }
                    if (!StringUtil.isEmpty(st)) {
                        parseStyle(attributes, st);
                    }
                    reader.moveToContent();
                }
                // These node types become RawText children, but only when the reader reports a
                // name other than "svg" and a parent is open.
                if (reader.getNodeType() == 3 || reader.getNodeType() == 4 || reader.getNodeType() == 13) {
                    RawText text = new RawText();
                    text.attributes = new StyleAttributes(attributes);
                    text.parent = stack.peek();
                    text.content = reader.getValue();
                    if (!(reader.getName() == null || StringUtil.equals(reader.getName(), "svg") || stack.peek() == null)) {
                        stack.peek().getChildren().insert(stack.peek().getChildren().getCount(), text);
                    }
                }
                if (reader.getNodeType() == 1) {
                    SvgElement elem = SvgElementFactory.create(reader.getLocalName());
                    elem.attributes = new StyleAttributes(attributes);
                    elem.parent = stack.peek();
                    stack.peek().getChildren().insert(stack.peek().getChildren().getCount(), elem);
                    // An empty element has no end node to pop it, so it is attached but never
                    // pushed.
                    if (!reader.isEmptyElement()) {
                        stack.push(elem);
                    }
                } else if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), stack.peek().tagName)) {
                    stack.pop();
                }
            }
            return finder;
        } catch (RuntimeException e) {
            if (ParserOptions.ignoreErrors) {
                return finder;
            }
            throw e;
        }
    }
}
