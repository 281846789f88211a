/*
 * Reads SVG/XML from bytes or a string into a tree of StyleElement nodes that hangs under a
 * synthetic "root" stored as the PageInfo's metadata. A stack of open elements gives each node its
 * parent. Children are keyed by the parent's child count at insertion, so the keys run 0, 1, 2 in
 * document order. Inline style declarations are merged into each node's attribute map. Each svg
 * element found advances the page index. Parsing errors are rethrown only in strict mode.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.collections.specialized.KeywordIndex;
import com.belvovio.viewer.internal.shapes.system.lang.Converter;
import com.belvovio.viewer.internal.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.shapes.system.lang.io.ByteStream;

import java.util.HashMap;
import java.util.Stack;

class SvgParser {

    /**
     * Entries are split on ';', CR, LF and tab, then on ':'. Parts with no colon are ignored, and
     * only the first two pieces are used, so "a:b:c" stores a -> b. A style key overwrites an
     * attribute or earlier entry with the same name.
     */
    public static void parseStyleInto(HashMap<String, String> styleIntoMap, String allStyles) {
        String separator = ":";
        String value = "";
        String key = "";
        String[] temp = ShapeUtils.splitByAll(allStyles, new String[]{";", "\r", "\n", "\t"});
        for (String temp2 : temp) {
            String[] keysAndValues = ShapeUtils.splitByAll(temp2, new String[]{separator});
            if (keysAndValues.length >= 2) {
                key = keysAndValues[0].trim();
                value = keysAndValues[1].trim();
                if (styleIntoMap.containsKey(key)) {
                    styleIntoMap.remove(key);
                }
                styleIntoMap.put(key, value);
            }
        }
    }

    /**
     * Tag names at index 0 of this index are built as TextBox nodes, and all other tags as plain
     * StyleElement nodes.
     */
    private static final KeywordIndex tagIndex = new KeywordIndex("rect");

    /**
     * Byte input with non-strict parsing, so errors yield whatever tree was built before the
     * failure.
     */
    public static PageInfo parseSvg(byte[] stream) throws Exception {
        return parseDocument("", false, stream, false);
    }

    private static PageInfo parseDocument(String xmlContent, boolean ignoreFree, byte[] inputStream, boolean strict) throws Exception {
        XmlReader reader = null;
        if (null == inputStream) {
            if (!ignoreFree) {
                // "xlink:href" is renamed before reading and mapped back in the attribute loop.
                // The text is then cut from the first "<svg" through the end of the first
                // "</svg>".
                xmlContent = StringUtils.replace(xmlContent, "xlink:href", "xlinkhref");
                xmlContent = xmlContent.substring(xmlContent.indexOf("<svg"), xmlContent.indexOf("<svg") + (xmlContent.indexOf("</svg>") - xmlContent.indexOf("<svg") + "</svg>".length()));
            }
            reader = new XmlReader(xmlContent, ignoreFree);
        } else {
            ByteStream buffer = new ByteStream(inputStream);
            reader = new XmlReader(buffer);
        }
        final PageInfo pageInfo = new PageInfo();
        try {
            final StyleElement root = new StyleElement("root", new HashMap<String, String>(), null);
            pageInfo.setMetadata(root);
            final Stack<StyleElement> parentStack = new Stack<StyleElement>();
            parentStack.push(root);
            while (reader.read()) {
                final HashMap<String, String> attributes = new HashMap<String, String>();
                if (reader.hasAttributes()) {
                    String styleData = "";
                    int i = 0;
                    while (i < reader.attributeCount) {
                        reader.moveToNextAttribute();
                        if ("xlinkhref".equals(reader.getName())) {
                            attributes.put("xlink:href", reader.getValue());
                        } else if ("style".equals(reader.getName())) {
                            styleData = reader.getValue();
                            attributes.put(reader.getName(), styleData);
                        } else {
                            attributes.put(reader.getName(), reader.getValue());
                        }
                        ++i;
                    }
                    // Attributes are gathered first so that style declarations are merged last and
                    // take precedence over plain attributes of the same name.
                    if (!StringUtils.isNullOrEmpty(styleData)) {
                        parseStyleInto(attributes, styleData);
                    }
                    reader.moveToElement();
                }
                // Node types 3, 0 and 8 become "rawText" children whose type is the reader's
                // value. They are not attached when the reader's name is "svg".
                if (reader.getNodeType() == 3 || reader.getNodeType() == 0 || reader.getNodeType() == 8) {
                    final StyleElement rawTextNode = new StyleElement("rawText", attributes, parentStack.peek(), parentStack.peek().getChildElements().size());
                    rawTextNode.setType(reader.getValue());
                    if ((reader.getName() == null || !reader.getName().equals("svg")) && parentStack.peek() != null) {
                        parentStack.peek().getChildElements().put(parentStack.peek().getChildElements().size(), rawTextNode);
                    }
                }
                if (reader.getNodeType() == 1) {
                    StyleElement node;
                    switch (tagIndex.indexOf(reader.getName())) {
                        case 0: {
                            node = new TextBox(reader.getPrefix(), reader.getName(), attributes, parentStack.peek());
                            break;
                        }
                        default: {
                            node = new StyleElement(reader.getPrefix(), reader.getName(), attributes, parentStack.peek(), parentStack.peek().getChildElements().size());
                            break;
                        }
                    }
                    if ("svg".equals(node.getTag().toLowerCase())) {
                        for (Object key : node.getStyles().keySet()) {
                            String attributeName = (String) node.getStyles().get(key);
                            if (!"xmlns".equals(attributeName) && !"xmlns:svg".equals(attributeName)) {
                                continue;
                            }
                            String attributeValue = Converter.asString(node.getStyles().get(attributeName));
                            // A namespace value other than the SVG namespace throws only in strict
                            // mode. Otherwise it is accepted.
                            if (!"http://www.w3.org/2000/svg".equals(attributeValue) && strict) {
                                throw new Exception(StringUtils.format("Svg node has an invalid attribute: {0}:{1}", new Object[]{attributeName, attributeValue}));
                            }
                            break;
                        }
                        pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                    }
                    parentStack.peek().getChildElements().put(parentStack.peek().getChildElements().size(), node);
                    // Only non-empty elements are pushed, so self-closing tags never become
                    // parents and need no matching pop.
                    if (!reader.isEmptyElement()) {
                        parentStack.push(node);
                    }
                }
                if (reader.getNodeType() != 4) {
                    continue;
                }
                // A type 4 node pops the current parent only when its name or prefix is null.
                if (reader.getName() != null && reader.getPrefix() != null) {
                    continue;
                }
                parentStack.pop();
            }
        } catch (Exception e) {
            if (strict) {
                throw e;
            }
        }
        return pageInfo;
    }
}
