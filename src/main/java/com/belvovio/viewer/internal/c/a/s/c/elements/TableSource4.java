/*
 * Models a table source element with table name, table type and database name attributes, whose
 * content mixes connection-resource elements and text. Child elements and text nodes share one
 * list of ElementHolders in document order, with text stored under the marker name _TEXT, so
 * writeTo can replay them interleaved. The name table serves the attributes at indexes 0 to 2 and
 * the two child kinds at 3 and 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.office.runtime.system.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableSource4 extends XmlElementBase {
    private String tableName;
    /**
     * Int code from CommandType.parse; 0 counts as unset and keeps the attribute out of the
     * output.
     */
    private int tableType;
    private String databaseName;
    private ItemList<ElementHolder> children;
    private static final StringIndexMap attributeNames = new StringIndexMap("text:table-name", "text:table-type", "text:database-name", "connection-resource", "_TEXT");

    public TableSource4(final XmlReader reader) {
        initialize();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        tableName = value;
                        return true;
                    case 1:
                        tableType = CommandType.parse(value);
                        return true;
                    case 2:
                        databaseName = value;
                        return true;
                }
                return false;
            }
        });
        // A self-closing element has only attributes, so there is nothing more to read.
        if (reader.isEmptyElement()) {
            return;
        }
        String curr = reader.getLocalName();
        // set when the reader already stands on the next node, so no read is needed
        boolean eof = false;
        // read the child nodes up to the end tag of this element
        while ((eof && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), curr))) {
            eof = false;
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        HyperlinkElement2 link = new HyperlinkElement2(reader);
                        children.addItem(new ElementHolder("connection-resource", link));
                        // Continues without setting the flag, so the next pass calls read before
                        // it examines a node.
                        continue;
                    default:
                        // Any other element is skipped along with its subtree, and the flag makes
                        // the next pass examine the node that skip stops on instead of reading
                        // past it.
                        reader.skip();
                        eof = true;
                        break;
                }
                continue;
            }
            // Node types 3, 13 and 14 are kept as text. For example, content a, then a
            // connection-resource, then b gives three holders: _TEXT a, connection-resource, _TEXT
            // b.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                String text = reader.getValue();
                children.addItem(new ElementHolder("_TEXT", text));
            }
        }
    }

    public TableSource4() {
        initialize();
    }

    private void initialize() {
        this.tableType = 0;
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Unlike the other two attributes, table-name is written without a null or default check.
        writer.setAttribute("text:table-name", tableName);
        if (tableType != 0)
            writer.setAttribute("text:table-type", CommandType.toValue(tableType));
        if (databaseName != null)
            writer.setAttribute("text:database-name", databaseName);
        Iterator<ElementHolder> current = children.itemIterator();
        try {
            while (current.hasNext()) {
                ElementHolder child = current.next();
                switch (attributeNames.indexOf(child.getName())) {
                    case 3:
                        ((HyperlinkElement2) child.getTarget()).writeTo("form", writer, child.getName());
                        break;
                    case 4:
                        // Text entries go back out as plain content, in their original place among
                        // the elements.
                        writer.writeString((String) child.getTarget());
                        break;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(current, DisposableIterator.class)) {
                ((DisposableIterator) current).dispose();
            }
        }
        writer.writeEndElement();
    }

}
