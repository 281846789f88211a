/*
 * Writes elements as bare tags with no attributes, for example <fo:block> and </fo:block>, and
 * copies text into the output character by character. The namespace string is used as the tag
 * prefix, except when it is null or "svg". Instances come from MarkupWriter.create.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markup;

import com.belvovio.viewer.internal.c.a.pd.internal.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.html.rendering.CharBuffer2;

public class XmlMarkupWriter extends MarkupWriter {
    private static final char OPEN_ANGLE = '<';
    private static final char CLOSE_ANGLE = '>';
    private static final char SPACE = ' ';

    @Override
    protected void writeStartTag(Node element) {
        getWriter().writeChar(OPEN_ANGLE);

        // Every element reaching this writer is cast to CssValue to read its namespace.
        String namespace = ((CssValue) element).getNamespace();

        // For example, namespace "fo" with local name "block" gives <fo:block>, while namespace
        // "svg" with local name "rect" gives <rect>.
        if (namespace != null && !"svg".equals(namespace)) {
            getWriter().writeString(namespace);
            getWriter().writeString(":");
        }

        getWriter().writeString(element.getLocalName());
        getWriter().writeChar(CLOSE_ANGLE);
    }

    @Override
    protected void writeEndTag(Node element) {
        getWriter().writeChar(OPEN_ANGLE);
        getWriter().writeChar('/');

        // Uses the same prefix rule as writeStartTag, so each closing name matches its opening
        // name.
        String namespace = ((CssValue) element).getNamespace();

        if (namespace != null && !"svg".equals(namespace)) {
            getWriter().writeString(namespace);
            getWriter().writeString(":");
        }

        getWriter().writeString(element.getLocalName());
        getWriter().writeChar(CLOSE_ANGLE);
    }

    @Override
    protected void writeFragment(TextNode fragment) {
        // Takes the buffer's whole range as a slice and rewinds it to 0. It then copies each
        // character into a builder sized to that length and writes the result as one string.
        CharBuffer2 slice = fragment.buffer.slice(0, fragment.buffer.length());
        slice.setPosition(0);
        TextBuilder builder = new TextBuilder(slice.length());
        int length = slice.length();
        for (int i = 0; i < length; i++)
            builder.append(slice.readCharAt(i));
        String text = builder.toString();
        getWriter().writeString(text);
    }

    @Override
    protected void writeText(String text) {
        getWriter().writeString(text);
    }
}
