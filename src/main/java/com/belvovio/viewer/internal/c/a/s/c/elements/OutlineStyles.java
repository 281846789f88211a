/*
 * Holds the ordered list of outline-level-style children of an outline style element and writes
 * them back in the same order with the text prefix. The reading constructor reads no attributes
 * and only collects these children, so writeTo emits the element with nothing but them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class OutlineStyles extends XmlElementBase {
    private ItemList<ListLevelStyle> outlineStyles;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("outline-level-style");

    public OutlineStyles(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Every matching child is appended, so duplicates are all kept in document order.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ListLevelStyle value = new ListLevelStyle(reader);
                        outlineStyles.addItem(value);
                        return true;
                }
                return false;
            }
        });
    }

    public OutlineStyles() {
        initDefaults();
    }

    private void initDefaults() {
        outlineStyles = new ItemList<ListLevelStyle>();
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        // An empty list still writes the element itself, just with no children between its start
        // and writeEndElement.
        Iterator iterator = outlineStyles.getIterator();
        try {
            while (iterator.hasNext()) {
                ListLevelStyle value = (ListLevelStyle) iterator.next();
                value.writeTo("text", writer, "outline-level-style");
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a child's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
