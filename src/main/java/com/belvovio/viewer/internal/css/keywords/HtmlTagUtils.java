package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Attribute2;
import com.belvovio.viewer.internal.core.engine.impl.internal.dom.Token;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.core.engine.impl.internal.io.Comparison;
import com.belvovio.viewer.internal.core.engine.impl.internal.logging.Log;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Helper class to work with XHTML tags like HTML elements with attributes.
 */
public final class HtmlTagUtils {

    private HtmlTagUtils() {
        // static class
    }

    /**
     * Extracts tag content.
     *
     * @param fragmentToExtractFromString
     *            The fragment to extract from.
     * @param tagName
     *            Name of the tag.
     */
    public static String extractTagContent(String fragmentToExtractFromString, String tagName) {
        // tagName is inserted into the pattern unescaped, so it must not contain regex
        // metacharacters. The .+ is greedy: if two elements share the tag, the match runs from the
        // first opening tag to the last closing tag.
        TextSearch regex = new TextSearch(StringHelper.concatAll(new String[]{"<", tagName, "[^>]*>(?<content>.+)</", tagName, ">"}));
        return regex.match(fragmentToExtractFromString).getGroups().get(1).getValue();
    }

    /**
     * Parses the elements.
     *
     * @param context
     *            The context.
     * @param tagName
     *            Name of the tag.
     * @param doc
     *            The document.
     */
    public static ObjectList<Attribute2> parseElements(String context, String tagName, XmlDocument2 doc) {
        String closing = StringHelper.concatAll(new String[]{"</", tagName, ">"});
        ObjectList<Attribute2> items = new ObjectList<Attribute2>();
        // The closing tag is appended so the token reader sees a complete element. For the context
        // "<p class=a>" and the tag "p", it reads "<p class=a></p>".
        String style = StringHelper.concat(context, closing);

        // the brackets are removed only to test whether anything is left to parse
        String stripped = StringHelper.replace(style, "<", "");
        stripped = StringHelper.replace(stripped, ">", "");
        if ("".equals(StringHelper.trim(stripped))) {
            return items;
        }

        Token token = new Token(new Comparison(style));
        try {
            while (token.read()) {
                if (token.hasAttributes()) {
                    for (int i = 0; i < token.getAttributeCount(); i++) {
                        token.moveToAttribute(i);
                        // Attribute names are lower-cased, and values are kept as read.
                        Attribute2 newAttr = doc.createAttribute(StringHelper.toLower(token.getName()));
                        newAttr.setValue(token.getValue());
                        items.addItem(newAttr);
                    }
                    // Only the first token that has attributes is used, so attributes on later
                    // elements are ignored.
                    break;
                }
            }
        } catch (RuntimeException e) {
            // A parse error is logged instead of thrown, and the attributes gathered so far are
            // returned.
            Log.error(e.getMessage(), e);
        }
        return items;
    }

}
