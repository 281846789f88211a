package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XPathQuery;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * The HTML tag parser.
 */
public final class HtmlTagParser {
    
    private HtmlTagParser() {
    }

    /**
     * Matches the given tag, including its contents, in the source string.
     *
     * @param source   The source string.
     * @param tag     The tag to parse.
     * @return The value of the first group of the match.
     */
    public static String buildTagPattern(String source, String tag) {
        // For tag "p" the pattern is <p[^>]*>(?<content>.+)</p>. The tag is inserted unescaped,
        // and .+ is greedy, so the match runs to the last closing tag.
        return new RegexPattern(StringUtils.concatAll(new String[]{"<", tag, "[^>]*>(?<content>.+)</", tag, ">"})).match(source).getGroups().get(1).getValue();
    }

    /**
     * Reads the attributes of the first node that has any and creates them through the document context.
     */
    public static ItemList<XmlAttribute2> parseTags(String content, String tagName, DocumentContext documentContext) {
        ItemList<XmlAttribute2> list = new ItemList<XmlAttribute2>();
        // Appending the closing tag lets the content be read as one complete node.
        String node = StringUtils.concat(content, StringUtils.concatAll(new String[]{"</", tagName, ">"}));
        // Input made only of angle brackets and whitespace returns an empty list without parsing.
        if ("".equals(StringUtils.trim(StringUtils.replace(StringUtils.replace(node, "<", ""),   ">", "")))) {
            return list;
        }

        XPathQuery reader = new XPathQuery(new StringSource(node));
        try {
            while (reader.read()) {
                if (reader.hasAttributes()) {
                    for (int j = 0; j < reader.getAttributeCount(); j++) {
                        reader.moveToAttribute(j);
                        XmlAttribute2 xObj = documentContext.createAttribute(StringUtils.normalizeName(reader.getName()));
                        xObj.setValue(reader.getValue());
                        list.addItem(xObj);
                    }
                    // Stops at the first node that has attributes; later nodes are never read.
                    return list;
                }
            }
        } catch (RuntimeException ex) {
            // A parse error is reported, not thrown, and any attributes already collected are
            // still returned.
            ErrorHandler.report(ex.getMessage(), ex);
        }
        return list;
    }


}
