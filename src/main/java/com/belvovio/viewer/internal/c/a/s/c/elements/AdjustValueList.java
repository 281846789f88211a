/*
 * Holds an ordered list of adjustment points, filled from XML or left empty by the no-argument
 * constructor, and writes it back as an element with one dgm:adj child per point. Both
 * constructors call initialize() first, so the list exists before parsing adds to it or writeTo
 * walks it. Points are written in the order they were read or added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents a list of adjustment values, written as &lt;dgm:adj&gt; children.
/// </summary>
public class AdjustValueList extends XmlElementBase {
    private ItemList<ValueIndexPoint> adjustValues;

    /**
     * Only the local name "adj" is known, at index 0; the namespace prefix plays no part in the
     * match.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap("adj");

    public AdjustValueList(final XmlReader reader) {
        initialize();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each matched child is parsed into its own ValueIndexPoint and appended, so three
                // adj children give three points in document order; any other name returns false
                // and is left to parseChildren.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        final ValueIndexPoint point = new ValueIndexPoint(reader);
                        adjustValues.addItem(point);

                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public AdjustValueList() {
        initialize();
    }

    private void initialize() {
        this.adjustValues = new ItemList<ValueIndexPoint>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        Iterator iterator = this.adjustValues.createIterator();
        try {
            while (iterator.hasNext())
                ((ValueIndexPoint) iterator.next()).writeTo("dgm", writer, "adj");
        } finally {
            // Disposal sits in the finally block, so an iterator that is Disposable is released
            // even when writing a point throws.
            if (TypeUtil.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Builds a new array from the list on each call, with a zero-length array passed as the type
     * template.
     */
    public final ValueIndexPoint[] getAdjustValues() {
        return adjustValues.toArray(new ValueIndexPoint[0]);
    }
}
