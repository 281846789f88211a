/*
 * Reads an element whose only recognised children are <ln> line properties, and writes them back
 * under the "a" prefix. Children are kept in reading or adding order. addLine appends new, empty
 * entries for building in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Contains a list of line properties written as <ln> elements.
 */
public class LineContainer extends ElementBase {
    private ItemList<LineProperties> lines;

    /**
     * The table has one entry, so index 0 is "ln" and every other name misses it.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("ln");

    public LineContainer(final XmlReader reader) {
        initLists();

        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Any child other than <ln> reaches default and is not stored.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: // Line properties (<ln>)
                        LineProperties line = new LineProperties(reader);
                        lines.addItem(line);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public LineContainer() {
        initLists();
    }

    private void initLists() {
        // Must run before parseChildren, because the handler appends to this list.
        lines = new ItemList<LineProperties>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Each entry is written as <ln> in list order, between the element opened by
        // addRelationship and closed by endElement.
        Iterator<LineProperties> iterator = lines.iterator();
        try {
            while (iterator.hasNext())
                iterator.next().writeTo("a", writer, "ln");
        }
        finally {
            // Runs even if a write throws, and disposes the iterator only if it implements
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Adds new line properties.
     */
    public final LineProperties addLine() {
        // The new LineProperties is returned so the caller can fill it in after it is already in
        // the list.
        LineProperties line = new LineProperties();
        lines.addItem(line);
        return line;
    }

    /**
     * Get array of LineProperties.
     */
    public final LineProperties[] getLines() {
        return lines.toArray(new LineProperties[0]);
    }
}
