/*
 * Holds a list of user field declarations, each parsed from a "user-field-decl" child into a
 * TableCell3 and kept in document order. writeTo opens the element with the given prefix and
 * writes every entry under the "text" prefix, whatever prefix the container itself used.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class UserFieldDeclarations extends XmlElementBase {
    private ItemList<TableCell3> items;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("user-field-decl");

    public UserFieldDeclarations(final XmlReader reader) {
        this.initDefaults();

        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only "user-field-decl" is recognized; other child names return false and are
                // left to parseChildren.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        final TableCell3 item = new TableCell3(reader);
                        items.addItem(item);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public UserFieldDeclarations() {
        this.initDefaults();
    }

    private void initDefaults() {
        // The list starts empty, so writing a fresh instance produces the element with no
        // children.
        this.items = new ItemList<TableCell3>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        final Iterator iterator = this.items.createIterator();
        try {
            while (iterator.hasNext()) {
                ((TableCell3) iterator.next()).writeTo("text", writer, "user-field-decl");
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if writing
            // an entry throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
