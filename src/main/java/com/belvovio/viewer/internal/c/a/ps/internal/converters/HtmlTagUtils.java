/*
 * Static helpers that pull data out of small HTML fragments. extractTagContent captures the text
 * between an opening and a closing tag with a regular expression. parseElements turns the
 * attributes of the first element in a fragment into DomAttribute objects built by the caller's
 * factory.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.dom.AttributeFactory;
import com.belvovio.viewer.internal.core.render.ps.internal.dom.DomAttribute;
import com.belvovio.viewer.internal.core.render.ps.internal.dom.XmlTokenReader;
import com.belvovio.viewer.internal.core.render.ps.internal.io.StringTextReader;
import com.belvovio.viewer.internal.core.render.ps.internal.logging.ErrorLog;
import com.belvovio.viewer.internal.core.render.ps.internal.regex.TextRegex;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.EntryIterable;

public final class HtmlTagUtils {

    private HtmlTagUtils() {
    }

    /**
     * For tag "b" this builds "<b[^>]*>(?<content>.+)</b>" and returns group 1, so "<b
     * id=x>hi</b>" gives "hi"; the .+ needs at least one character between the tags.
     */
    public static String extractTagContent(String html, String tag) {
        return new TextRegex(StringFormatter.concat(new String[]{"<", tag, "[^>]*>(?<content>.+)</", tag, ">"}))
                .match(html).getGroups().get(1).getValue();
    }

    public static EntryIterable<DomAttribute> parseElements(String html, String endTag, AttributeFactory decoder) {
        EntryIterable<DomAttribute> elements = new EntryIterable<>();
        // Appends a closing tag to the input, so "<p a='1'>" with endTag "p" becomes "<p
        // a='1'></p>" before it is read.
        String inContent = StringFormatter.append(html, StringFormatter.concat(new String[]{"</", endTag, ">"}));
        if ("".equals(StringFormatter.trim(StringFormatter.replace(StringFormatter.replace(inContent, "<", ""), ">", "")))) return elements;
        XmlTokenReader lexer = new XmlTokenReader(new StringTextReader(inContent));
        try {
            // skip ahead to the first element and read only its attributes
            do {
                if (!lexer.read()) return elements;
            } while (!lexer.isElement());
            for (int i = 0; i < lexer.getAttributeCount(); i++) {
                lexer.moveToAttribute(i);
                // Each attribute name is normalized before the factory builds the attribute, and
                // its raw value is then set on it.
                DomAttribute element = decoder.createAttribute(StringFormatter.normalizeToken(lexer.getName()));
                element.setValue(lexer.getValue());
                elements.addItem(element);
            }
        } catch (RuntimeException ex) {
            ErrorLog.error(ex.getMessage(), ex);
        }
        return elements;
    }

}
