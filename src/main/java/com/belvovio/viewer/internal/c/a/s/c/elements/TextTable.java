/*
 * Models a table reference element with name, type, database, data style and column attributes,
 * plus mixed content of connection-resource children and text. The constructor reads the
 * attributes, then walks the child nodes by hand, storing hyperlinks and text together in one
 * ItemList of ElementHolder so that their order survives. writeTo writes the attributes and
 * replays that list in order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextTable extends XmlElementBase {
    /**
     * Indices 0 to 4 are attributes, 5 names the connection-resource child, and 6, "_TEXT", marks
     * stored text. writeTo dispatches on holder names through this same table, so these strings
     * and the holder names used in the constructor must agree.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "text:table-name", "text:table-type", "text:database-name", "style:data-style-name", "text:column-name", "connection-resource", "_TEXT");
    private String tableName;
    /**
     * Zero is the type writeTo leaves out; initFields sets it so that a type missing on input
     * stays missing on output.
     */
    private int tableType;
    private String databaseName;
    private String dataStyleName;
    private String columnName;
    /**
     * Each holder pairs a name from ATTRIBUTE_NAMES with either a HyperlinkElement2 or a String.
     */
    private ItemList<ElementHolder> items;

    public TextTable(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TextTable.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TextTable.this.tableName = value;
                        return true;
                    case 1:
                        TextTable.this.tableType = CommandType.parse(value);
                        return true;
                    case 2:
                        TextTable.this.databaseName = value;
                        return true;
                    case 3:
                        TextTable.this.dataStyleName = value;
                        return true;
                    case 4:
                        TextTable.this.columnName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (!reader.isEmptyElement()) {
            String startName = reader.getLocalName();

            // After skip() the reader already stands on the next node, so it is not read again.
            boolean skip;
            for (skip = false; skip && !reader.isEof() || reader.read(); ) {
                skip = false;
                // The walk ends at a type-15 node with the same local name as the element it began
                // in.
                if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)) {
                    break;
                }

                if (reader.getNodeType() == 1) {
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        case 5:
                            HyperlinkElement2 hyperlink = new HyperlinkElement2(reader);
                            this.items.addItem(new ElementHolder("connection-resource", hyperlink));
                            break;
                        default:
                            // Any element other than connection-resource is skipped without being
                            // kept.
                            reader.skip();
                            skip = true;
                    }
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    String text = reader.getValue();
                    this.items.addItem(new ElementHolder("_TEXT", text));
                }
            }

        }
    }

    public TextTable() {
        this.initFields();
    }

    private void initFields() {
        this.tableType = 0;
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // The table name and column name are set even when null, unlike the optional attributes
        // below.
        writer.setAttribute("text:table-name", this.tableName);
        if (this.tableType != 0) {
            writer.setAttribute("text:table-type", CommandType.toValue(this.tableType));
        }

        if (this.databaseName != null) {
            writer.setAttribute("text:database-name", this.databaseName);
        }

        if (this.dataStyleName != null) {
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        }

        writer.setAttribute("text:column-name", this.columnName);
        Iterator iterator = this.items.getIterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // A hyperlink is written with the "form" prefix under the holder's name, and text
                // is written as a string; a holder with any other name writes nothing.
                switch (ATTRIBUTE_NAMES.indexOf(holder.getName())) {
                    case 5:
                        ((HyperlinkElement2) holder.getTarget()).writeTo("form", writer, holder.getName());
                        break;
                    case 6:
                        writer.writeString((String) holder.getTarget());
                }
            }
        } finally {
            // Disposal runs in the finally block, so it also happens when writing an item throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }
}
