/*
 * Keeps the language attribute of a script element plus its mixed content, child elements and
 * text, as one list in document order. Each entry is an ElementHolder tagged "_AnyElement" or
 * "_TEXT", and writeTo uses that tag's index in attributeNames to decide how to write it. The
 * reading constructor walks the nodes itself until it reaches the end tag whose name matches the
 * start tag. Text is escaped on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

import java.util.Iterator;

public class ScriptElement extends XmlElementBase {
    private String scriptLanguage;
    private ItemList<ElementHolder> content;

    /**
     * Index 0 is the only real attribute; "_AnyElement" and "_TEXT" at 1 and 2 are holder tags
     * checked in writeTo, not names from the XML.
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("script:language", "_AnyElement", "_TEXT");

    public ScriptElement(XmlInputReader reader) {
        this.initContent();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        scriptLanguage = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content or end tag to read, so the loop below would have nothing
        // to stop on.
        if (reader.isEmptyElement()) {
            return;
        }

        // The start name is kept so that only an end node with this same name ends the loop.
        String startName = reader.getName();
        boolean skipped = false;

        // after a child element has been read the reader already stands on the next node, so it is not advanced again
        while ((skipped && !reader.atEnd() || reader.hasMore())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element, whatever its name,
                // is stored as an AnyElement.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        AnyElement anyElement = new AnyElement(reader);
                        content.addItem(new ElementHolder("_AnyElement", anyElement));
                        skipped = true;
                        break;
                }
            } else if ((reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)) {
                // Each text node becomes its own list entry, so adjacent text pieces stay separate
                // instead of being joined.
                String text = reader.getValue();
                content.addItem(new ElementHolder("_TEXT", text));
            }
        }

    }

    public ScriptElement() {
        this.initContent();
    }

    private void initContent() {
        this.content = new ItemList<>();
    }

    /**
     * Ampersands are replaced first so the ones introduced by "&lt;" and "&gt;" are not escaped
     * again; for example "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, and null
     * passes through as null.
     */
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);


        // Set without a null check, unlike the optional attributes in the other elements.
        writer.setAttribute("script:language", this.scriptLanguage);


        Iterator iterator = content.iterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder elementHolder = (ElementHolder) iterator.next();
                // Entries whose tag matches neither index 1 nor 2 are passed over without writing.
                switch (attributeNames.indexOf(elementHolder.getName())) {
                    case 1:
                        AnyElement anyElement = (AnyElement) elementHolder.getTarget();
                        // The holder's tag string is passed as the third argument of writeTo.
                        anyElement.writeTo("", writer, elementHolder.getName());
                        break;
                    case 2:
                        String text = (String) elementHolder.getTarget();
                        // Text goes through writeRaw, so escaping here is the only thing keeping
                        // "&", "<" and ">" in the text from being taken as markup.
                        writer.writeRaw(escapeText(text));
                }
            }
        } finally {
            // Disposed in finally, as in the other list writers, so an exception from a child
            // write still releases the iterator.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }
}
