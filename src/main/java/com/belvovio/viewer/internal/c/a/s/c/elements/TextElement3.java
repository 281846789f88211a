/*
 * Holds a text element's name attribute and its mixed content, event-listeners children and text
 * runs, in one ordered list so that writeTo can replay them in document order. Each entry is an
 * ElementHolder tagged with a name from childKeys, and writeTo chooses how to write the entry from
 * that tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextElement3 extends XmlElementBase {
    private String name;
    /**
     * Entries keep the order in which they were read; the tag is "event-listeners" for a child
     * object and "_TEXT" for a String.
     */
    private ItemList<ElementHolder> items;
    private static final StringIndexMap childKeys;

    public TextElement3(XmlReader reader) {
        super();
        // items is created before parsing because the child loop appends to it.
        initItems();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public final boolean handleAttribute(String name, String value) {
                // Only index 0, "text:name", is accepted as an attribute; names at index 1 or 2
                // fall to the default case and return false.
                switch (childKeys.indexOf(name)) {
                    case 0:
                        TextElement3.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (!reader.isEmpty()) {
            String localName = reader.getLocalName();
            boolean endOfElement = false;
            // a skipped element leaves the reader on the following node, so no further read is needed then
            while ((endOfElement && !reader.isEof() || reader.hasContent()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), localName))) {
                endOfElement = false;
                if (reader.getNodeType() == 1) {
                    switch (childKeys.indexOf(reader.getLocalName())) {
                        // The event-listeners child is parsed in place and endOfElement stays
                        // false, so the next pass calls hasContent().
                        case 1:
                            EventListeners eventListeners = new EventListeners(reader);
                            this.items.addItem(new ElementHolder("event-listeners", eventListeners));
                            continue;
                        default:
                            // Unknown child elements are skipped and not recorded, so writeTo
                            // never writes them.
                            reader.skip();
                            endOfElement = true;
                            continue;
                    }
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 14 || reader.getNodeType() == 13) {
                    String content = reader.getText();
                    this.items.addItem(new ElementHolder("_TEXT", content));
                }
            }

        }
    }

    public TextElement3() {
        super();
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        uriWriter.addRelationship(rootName, name, null);
        if (this.name != null) {
            uriWriter.setAttribute("text:name", this.name);
        }

        Iterator iterator = this.items.iterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder) iterator.next();
                switch (childKeys.indexOf(item.getName())) {
                    case 1:
                        ((EventListeners) item.getTarget()).writeTo("office", uriWriter, item.getName());
                        break;
                    case 2:
                        // Text runs go out through writeString at their original position among
                        // the children.
                        uriWriter.writeString((String) item.getTarget());
                }
            }
        } finally {
            // The finally block disposes the iterator when it implements Disposable, even if a
            // write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        uriWriter.endElement();
    }

    static {
        childKeys = new StringIndexMap(new String[]{"text:name", "event-listeners", "_TEXT"});
    }
}
