/*
 * Holds a chart dimensions element, read from XML or built in code, and writes it back out.
 * Reading takes the id attribute, then wraps each numDim and strDim child in an ElementHolder
 * tagged with its name and appends it to one shared list, so their mixed order survives; an extLst
 * child is kept apart. Writing emits id, replays the list in order by each holder's tag, then
 * writes the extension list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartDimensions extends XmlElementBase {
    private long id;
    private ItemList<ElementHolder> items;
    private ExtensionListElement extensionList;

    /**
     * One table serves both handlers: index 0 is matched only as an attribute, and indexes 1 to 3
     * only as children.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("id", "numDim", "strDim", "extLst");

    public ChartDimensions(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated extLst replaces the earlier one, while every numDim and strDim is
                // kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        NumberFormatElement3 numberFormat = new NumberFormatElement3(reader);
                        items.addItem(new ElementHolder("numDim", numberFormat));
                        return true;
                    case 2:
                        NumberingLevel stringDimension = new NumberingLevel(reader);
                        items.addItem(new ElementHolder("strDim", stringDimension));
                        return true;
                    case 3:
                        extensionList = new ExtensionListElement(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public ChartDimensions() {
        initDefaults();
    }

    private void initDefaults() {
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        // id is written unconditionally, so an element read without an id attribute writes out the
        // zero default.
        writer.setAttribute("id", ValueConverter.formatLong(id));
        Iterator iterator = items.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder value = (ElementHolder) iterator.next();
                // Dispatch goes by the holder's stored name, not by its target's type; a holder
                // with any other name is skipped without output.
                switch (ATTRIBUTE_NAMES.indexOf(value.getName())) {
                    case 1:
                        ((NumberFormatElement3) value.getTarget()).writeTo("cx", writer, value.getName());
                        break;
                    case 2:
                        ((NumberingLevel) value.getTarget()).writeTo("cx", writer, value.getName());
                        break;
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a child's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final ElementHolder addEntry(String tagName) {
        ElementHolder entry;
        // Only numDim and strDim are accepted: id and extLst sit in the same table at 0 and 3, so
        // they fall to the default and throw, as does any unknown name.
        switch (ATTRIBUTE_NAMES.indexOf(tagName)) {
            case 1:
                entry = new ElementHolder("numDim", new NumberFormatElement3());
                break;
            case 2:
                entry = new ElementHolder("strDim", new NumberingLevel());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", tagName));
        }
        // The entry goes to the end of the list, after existing dimensions, and is returned so the
        // caller can fill in its target.
        items.addItem(entry);
        return entry;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long value) {
        id = value;
    }

    public final ItemList<ElementHolder> getItems() {
        return items;
    }
}
