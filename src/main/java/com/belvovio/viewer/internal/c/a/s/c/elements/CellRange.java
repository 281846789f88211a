/*
 * Holds an ordered list of AngleElement children read from "cxn" child elements and writes them
 * back in the same order. The reader constructor fills the list through parseChildren, while the
 * no-argument constructor starts with an empty list and addAngle appends new items. getAngles
 * returns the current list as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellRange extends XmlElementBase {
    private ItemList<AngleElement> items;
    private static final StringIndexMap NAMES = new StringIndexMap("cxn");

    public CellRange(final XmlReader reader) {
        this.initDefaults();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // Only the local name "cxn" at index 0 is claimed, and each match is appended, so
                // duplicates are kept; any other child returns false and is reported as not
                // handled.
                switch (CellRange.NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final AngleElement angleElement = new AngleElement(reader);
                        CellRange.this.items.addItem(angleElement);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public CellRange() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.items = new ItemList<AngleElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // Every AngleElement is written under prefix "a" with name "cxn", whatever prefix it was
        // read with. The finally block disposes the iterator when it is Disposable, even if a
        // child write throws.
        final Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                ((AngleElement) iterator.next()).writeTo("a", transitionalUriWriter, "cxn");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final AngleElement addAngle() {
        final AngleElement item = new AngleElement();
        this.items.addItem(item);
        return item;
    }

    public final AngleElement[] getAngles() {
        return this.items.toArray(new AngleElement[0]);
    }
}
