/*
 * Represents an index title template element with an outline level, a style name and an ordered
 * mix of entry children: chapter, page number, text, span and tab stop. One StringIndexMap serves
 * both parsing passes, with indexes 0 and 1 for the attributes and 2 to 6 for the child element
 * names. Each child is stored in an ElementHolder under its element name. writeTo looks that name
 * up again, casts the target back to its type and writes the entries in their original order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.office.runtime.system.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IndexTitle2 extends XmlElementBase {
    private int outlineLevel;
    private String styleName;
    /**
     * Entries of mixed types kept in document order; the name in each holder decides which cast is
     * used when writing.
     */
    private ItemList<ElementHolder> entries;
    private static final StringIndexMap attributeNames = new StringIndexMap("text:outline-level", "text:style-name", "index-entry-chapter", "index-entry-page-number", "index-entry-text", "index-entry-span", "index-entry-tab-stop");

    public IndexTitle2(final XmlReader reader) {
        initialize();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The outline level is held as the int code that SeparatorTypeLookup
                        // produces and is turned back into a string with toName on output.
                        outlineLevel = SeparatorTypeLookup.toIndex(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                }
                // Returning false reports the attribute as unhandled.
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each recognised child is built from the reader at its start tag and wrapped with
                // its literal element name, which has to match entries 2 to 6 of the table for
                // writeTo to find it again.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        TextStyleDisplay display = new TextStyleDisplay(reader);
                        entries.addItem(new ElementHolder("index-entry-chapter", display));
                        break;
                    case 3:
                        TextStyleName2 number = new TextStyleName2(reader);
                        entries.addItem(new ElementHolder("index-entry-page-number", number));
                        break;
                    case 4:
                        TextStyleAttributes text = new TextStyleAttributes(reader);
                        entries.addItem(new ElementHolder("index-entry-text", text));
                        break;
                    case 5:
                        TextStyleRef span = new TextStyleRef(reader);
                        entries.addItem(new ElementHolder("index-entry-span", span));
                        break;
                    case 6:
                        TabStopElement tab = new TabStopElement(reader);
                        entries.addItem(new ElementHolder("index-entry-tab-stop", tab));
                        break;
                    default:
                        // Any other child is reported as unhandled, and nothing is stored for it.
                        return false;
                }
                return true;
            }
        });
    }

    public IndexTitle2() {
        initialize();
    }

    private void initialize() {
        // The outline level stays at code 0 until an attribute sets it.
        this.outlineLevel = 0;
        this.entries = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Both attributes are written on every call, whatever was read.
        writer.setAttribute("text:outline-level", SeparatorTypeLookup.toName(outlineLevel));
        writer.setAttribute("text:style-name", styleName);
        Iterator<ElementHolder> current = entries.itemIterator();
        try {
            while (current.hasNext()) {
                ElementHolder entry = current.next();
                // This switch mirrors the one in the child handler; a holder whose name falls
                // outside cases 2 to 6 is not written.
                switch (attributeNames.indexOf(entry.getName())) {
                    case 2:
                        ((TextStyleDisplay) entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 3:
                        ((TextStyleName2) entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 4:
                        ((TextStyleAttributes) entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 5:
                        ((TextStyleRef) entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 6:
                        ((TabStopElement) entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                }
            }
        } finally {
            // Disposing in the finally block releases the iterator even when a child write throws.
            if (TypeUtil.isInstanceOf(current, DisposableIterator.class)) {
                ((DisposableIterator) current).dispose();
            }
        }
        writer.writeEndElement();
    }

}
