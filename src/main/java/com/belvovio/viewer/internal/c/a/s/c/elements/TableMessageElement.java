/*
 * Element that describes a table message: an optional title, a display flag, a message type
 * converted through MessageSeverity, and zero or more text paragraphs. The reader constructor
 * applies the defaults and reads the three table: attributes. It then turns each "p" child into a
 * TextContainer2, kept in document order. writeTo reverses this: it leaves out each attribute that
 * still holds its default and writes the paragraphs with the "text" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.utils.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableMessageElement extends XmlElementBase {
    private String title;
    private boolean display;
    private int messageType;
    private ItemList<TextContainer2> paragraphs;

    /**
     * Assigned in the static block to MessageSeverity's value for "stop". It is the default
     * message type and the value that writeTo does not write.
     */
    public static final int STOP_DEFAULT;

    private void initDefaults() {
        this.display = false;
        this.messageType = STOP_DEFAULT;
        this.paragraphs = new ItemList<TextContainer2>();
    }

    static {
        STOP_DEFAULT = MessageSeverity.parseValue("stop");
    }

    /**
     * Indices 0-2 are matched only as attribute names and index 3 only as a child element name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:title",
            "table:display", "table:message-type", "p");

    public TableMessageElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                case 0: {
                    title = attributeValue;
                    return true;
                }
                case 1: {
                    display = ValueConverter.toBoolean(attributeValue);
                    return true;
                }
                case 2: {
                    messageType = MessageSeverity.parseValue(attributeValue);
                    return true;
                }

                default:
                    return false;
                }
            }

        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only the local name is compared, so a child whose local name is p becomes a
                // paragraph whatever its namespace.
                switch (ATTRIBUTE_NAMES.indexOf(childReader.getLocalName())) {
                case 3: {
                    TextContainer2 item = new TextContainer2(childReader);
                    paragraphs.addItem(item);
                    return true;
                }

                default:
                    return false;
                }
            }
        });

    }

    public TableMessageElement() {
        initDefaults();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // Null means the attribute was absent; an empty title is still written.
        if (title != null)
            w.setAttribute("table:title", title);

        // Only true is written because false is the default, so an explicit table:display="false"
        // is dropped on write.
        if (display)
            w.setAttribute("table:display", display ? "true" : "false");

        // For example, a parsed message-type of "stop" equals STOP_DEFAULT and is left out, while
        // any other severity is formatted back through MessageSeverity.
        if (messageType != STOP_DEFAULT)
            w.setAttribute("table:message-type", MessageSeverity.formatValue(messageType));

        // The finally block disposes the enumerator when it is a DisposableIterator, even if a
        // paragraph fails to write.
        Iterator iterator = paragraphs.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((TextContainer2) iterator.next()).writeTo("text", w, "p");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        w.writeEndElement();
    }

}
