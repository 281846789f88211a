/*
 * Extracts shape and style data from the VML and Office conditional comment blocks of imported
 * HTML. Each parse method strips its block's opening marker and closing endif, wraps the rest in
 * synthetic elements, rewrites nested conditionals into SkipEle elements, parses it and hands the
 * nodes to processNodes. processNodes reads only one level of sibling elements. It sends widths
 * and named shapes to the shape sink and style nodes to the document's styles.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.util.lookup.KeywordIndex;

class VmlCommentParser {
    HtmlImporter importer;

    ShapeSink shapes;
    /**
     * The position of each word is the case number used in processNodes, so the order must not
     * change; shapetype has index 1 and no case, so it is ignored.
     */
    private static final KeywordIndex keywords = new KeywordIndex("span", "shapetype", "shape", "CustomDocumentProperties", "width");

    VmlCommentParser(HtmlImporter importer, ShapeSink shapes) {
        this.importer = importer;
        this.shapes = shapes;
    }

    void parseMsoBlock(String content) throws Exception {
        // Only blocks ending with the endif marker are parsed; the prefix length is skipped
        // without checking that the content starts with it.
        int start = "[if !mso & vml]>".length();
        String end = "<![endif]";
        if (content.endsWith(end)) {
            content = normalizeConditionals(wrapInElement(content.substring(start, start + (content.length() - end.length() - start))));

            processNodes(NodeUtils.parseText(content, null, false).getRoot().getFirstChild());
        }
    }

    void parseVmlBlock(String content) throws Exception {
        int start = "[if gte vml 1]>".length();
        String end = "<![endif]";
        if (content.endsWith(end)) {
            // The end index reduces to the length minus the endif's 9 characters: for a
            // 25-character block holding X between the 15-character prefix and the endif,
            // substring(15, 16) yields X.
            content = normalizeConditionals(wrapInElement(content.substring(start, start + (content.length() - end.length() - start))));

            processNodes(NodeUtils.parseText(content, null, false).getRoot().getFirstChild());
        }
    }

    private String wrapInElement(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<ele>");
        sb.append(text);
        sb.append("</ele>");
        sb.append("</html>");

        return StringBuilderUtils.asString(sb);
    }

    private void processNodes(XmlNode2 parent) throws Exception {
        XmlNode2 node = parent.getFirstChild();
        while (node != null) {
            // Only element nodes are examined and children are never descended into, so anything
            // nested, including a SkipEle wrapper's contents, is not processed.
            if (node.nodeType == 1) {
                XmlElement2 element = (XmlElement2) node;
                switch (keywords.indexOf(node.localName)) {
                    case 0:
                        // Each declaration is split on a colon; only the width key affects the
                        // sink, with its parsed length truncated to an int.
                        for (String style : StringUtils.split(element.getValue("style"), ';')) {
                            String[] parts = StringUtils.split(style, ':');
                            String key = VmlUtils.normalizeKey(parts[0]);
                            switch (keywords.indexOf(key.toLowerCase())) {
                                case 4:
                                    this.shapes.setWidth((int) UnitConverter.parseLength(parts[1]));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 2:
                        String basePath = this.importer.getBasePath();

                        ShapeStyle6 shape = new ShapeStyle6();

                        shape.setLabel(element.getValue("id"));
                        shape.setTitle(basePath);
                        shape.parseStyle(element.getValue("style"), -100000);

                        VmlUtils.applyShapeAttributes(element, shape, basePath, this.importer.getResourceLoader());

                        // Shapes whose label is null after the attributes are applied are not
                        // stored by name.
                        if (shape.getLabel() != null) {
                            this.shapes.shapesByName.put(shape.getLabel(), shape);
                        }
                        break;
                    case 3:
                        VmlUtils.applyStyleNode(node, this.shapes.getDocument().getStyles());
                        break;
                    default:
                        break;
                }
            }
            node = node.getNextSibling();
        }
    }

    private String normalizeConditionals(String content) {
        // The conditional markers become SkipEle tags, so their contents parse as one element that
        // processNodes skips; each br tag becomes a newline.
        content = StringUtils.replace(content, "<=", "&lt;");
        content = StringUtils.replace(content, "<br>", "\n");
        content = StringUtils.replace(content, "<![if excel]>", "<SkipEle>");
        content = StringUtils.replace(content, "<![if gte mso 9]>", "<SkipEle>");
        return StringUtils.replace(content, "<![endif]>", "</SkipEle>");
    }
}
