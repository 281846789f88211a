/*
 * Represents a table container with a visibility flag and an ordered list of mixed child elements.
 * Parsing reads "table:display", then stores each recognised child together with its tag name in
 * an ElementHolder. One kind of child is another TableContainerElement, so groups can nest.
 * writeTo writes the flag only when it is false, then goes through the holders in order and uses
 * each stored name to choose the cast and prefix for writing that child. The parser and the writer
 * both use the same ATTR_NAMES indices.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableContainerElement extends XmlElementBase {
    private boolean visible;
    /**
     * Each holder keeps the element name with the parsed object, so writeTo can write each child
     * back with its own tag and in its original order.
     */
    private ItemList<ElementHolder> children;

    public TableContainerElement(XmlReader reader) {
        // visible starts true and the list is created before parsing, so a missing "table:display"
        // means visible and the child handler always has a list to add to.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableContainerElement.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        TableContainerElement.this.visible = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Index 0 is the attribute name, so children use indices 1 to 5; any other child
                // name returns false.
                switch (TableContainerElement.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        // A nested "table-row-group" is parsed by this same constructor, so it can
                        // hold its own groups and rows to any depth.
                        TableContainerElement group = new TableContainerElement(reader);
                        TableContainerElement.this.children.addItem(new ElementHolder("table-row-group", group));
                        return true;
                    }
                    case 2: {
                        // The holder name is the tag that matched here, and writeTo picks the cast
                        // by this name, so each name must stay paired with the object type it is
                        // created with.
                        SoftPageBreakElement rows = new SoftPageBreakElement(reader);
                        TableContainerElement.this.children.addItem((new ElementHolder("table-rows", rows)));
                        return true;
                    }
                    case 3: {
                        TableRow2 row = new TableRow2(reader);
                        TableContainerElement.this.children.addItem((new ElementHolder("table-row", row)));
                        return true;
                    }
                    case 4: {
                        TextBreak header = new TextBreak(reader);
                        TableContainerElement.this.children.addItem((new ElementHolder("table-header-rows", header)));
                        return true;
                    }
                    case 5: {
                        EmptyCollection emptyCollection = new EmptyCollection(reader);
                        TableContainerElement.this.children.addItem((new ElementHolder("soft-page-break", emptyCollection)));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public TableContainerElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.visible = true;
        this.children = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        // The attribute is written only when visible is false, so inside this branch the
        // conditional expression always gives "false".
        if (!this.visible) {
            writer.setAttribute("table:display", this.visible ? "true" : "false");
        }
        Iterator<ElementHolder> it = this.children.getIterator();
        try {
            while (it.hasNext()) {
                ElementHolder holder = it.next();
                // The holder's name is mapped back through ATTR_NAMES to choose the cast; a holder
                // whose name falls outside indices 1 to 5 matches no case and is skipped.
                switch (TableContainerElement.ATTR_NAMES.indexOf(holder.getName())) {
                    case 1: {
                        ((TableContainerElement) holder.getTarget()).writeTo("table", writer, holder.getName());
                        break;
                    }
                    case 2: {
                        ((SoftPageBreakElement) holder.getTarget()).writeTo("table", writer, holder.getName());
                        break;
                    }
                    case 3: {
                        ((TableRow2) holder.getTarget()).writeTo("table", writer, holder.getName());
                        break;
                    }
                    case 4: {
                        ((TextBreak) holder.getTarget()).writeTo("table", writer, holder.getName());
                        break;
                    }
                    // "soft-page-break" children are written with prefix "text"; the other four
                    // kinds use "table".
                    case 5: {
                        ((EmptyCollection) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed in the finally block when it implements Disposable, so this
            // runs even if a child's writeTo throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Index 0 is used only as an attribute name. The order of the other five sets the case numbers
     * in both the child handler and writeTo, so adding a name in the middle shifts both switches.
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap(
            "table:display",
            "table-row-group",
            "table-rows",
            "table-row",
            "table-header-rows",
            "soft-page-break");
}
