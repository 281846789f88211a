/*
 * Reads and writes a column group element that can nest: it has a boolean "table:display"
 * attribute that defaults to true, plus an ordered list of children of four kinds. One of those
 * kinds is TableColumnGroup itself, so groups recurse as deep as the input goes. Children are
 * stored as holders that pair a tag with an object. writeTo uses each stored tag to pick the cast
 * and writes the child with the "table" prefix in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableColumnGroup extends XmlElementBase {
    private boolean display;
    private ItemList<ElementHolder> children;

    /**
     * Index 0 is the only attribute; indexes 1 to 4 are the child tags accepted by the constructor
     * and written by writeTo, and both switches must use the same numbers.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "table:display", 
            "table-column-group", 
            "table-columns", 
            "table-column", 
            "table-header-columns");

    public TableColumnGroup(XmlReader reader) {
        // initFields runs first so that display starts as true and children exists before the
        // child handler adds to it.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        // Which strings count as true is decided by ValueConverter.parseBoolean.
                        TableColumnGroup.this.display = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (NAMES.indexOf(reader.currentName())) {
                    case 1: {
                        // A nested group is read by a recursive constructor call, and each level
                        // gets its own children list.
                        TableColumnGroup child = new TableColumnGroup(reader);
                        children.addItem(new ElementHolder("table-column-group", child));
                        break;
                    }
                    case 2: {
                        TableColumns2 child = new TableColumns2(reader);
                        children.addItem(new ElementHolder("table-columns", child));
                        break;
                    }
                    case 3: {
                        TableColumn2 child = new TableColumn2(reader);
                        children.addItem(new ElementHolder("table-column", child));
                        break;
                    }
                    case 4: {
                        // The "table-header-columns" tag is read as TableColumns3, a different
                        // class from the one used for "table-columns", and writeTo casts each one
                        // back the same way.
                        TableColumns3 child = new TableColumns3(reader);
                        children.addItem(new ElementHolder("table-header-columns", child));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TableColumnGroup() {
        initFields();
    }

    private void initFields() {
        this.display = true;
        this.children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // Only false is written, since true is the default: a group read with display true writes
        // no attribute.
        if (!this.display) {
            writer.setAttribute("table:display", this.display ? "true" : "false");
        }
        // Iteration follows insertion order, so mixed children read as column, group, column are
        // written back in that order.
        Iterator enumerator = this.children.iterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder child = (ElementHolder) enumerator.next();
                switch (NAMES.indexOf(child.getName())) {
                    case 1: {
                        ((TableColumnGroup) child.getTarget()).writeTo("table", writer, child.getName());
                        break;
                    }
                    case 2: {
                        ((TableColumns2) child.getTarget()).writeTo("table", writer, child.getName());
                        break;
                    }
                    case 3: {
                        ((TableColumn2) child.getTarget()).writeTo("table", writer, child.getName());
                        break;
                    }
                    case 4: {
                        ((TableColumns3) child.getTarget()).writeTo("table", writer, child.getName());
                        break;
                    }
                    // A holder with an unknown tag is skipped and produces no output.
                    default: {
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, whether
            // or not a child's writeTo throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                Disposable __disposable = (Disposable) enumerator;
                __disposable.dispose();
            }
        }
        writer.endElement();
    }

}
