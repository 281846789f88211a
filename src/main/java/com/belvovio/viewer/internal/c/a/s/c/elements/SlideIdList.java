/*
 * Holds an ordered list of IdentifiedElement entries read from "sldId" children and writes them
 * back in the same order under the "p14" prefix. Both constructors create the list through
 * initDefaults. The reader constructor fills it through parseChildren, while addSlideId appends a
 * new empty entry and returns it for the caller to fill. getSlideIds returns the current entries
 * as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SlideIdList extends XmlElementBase {
    private ItemList<IdentifiedElement> slideIds;
    private static final StringIndexMap NAMES = new StringIndexMap("sldId");

    public SlideIdList(final XmlReader reader) {
        this.initDefaults();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // Only "sldId" children are collected, each one appended so that duplicates are
                // kept; any other child returns false.
                switch (SlideIdList.NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final IdentifiedElement identifiedElement = new IdentifiedElement(reader);
                        SlideIdList.this.slideIds.addItem(identifiedElement);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public SlideIdList() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.slideIds = new ItemList<IdentifiedElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // Entries are written under "p14" whatever prefix they were read with. The finally block
        // disposes the iterator when it is Disposable, even when a write throws.
        final Iterator iterator = this.slideIds.getIterator();
        try {
            while (iterator.hasNext()) {
                ((IdentifiedElement) iterator.next()).writeTo("p14", transitionalUriWriter, "sldId");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final IdentifiedElement addSlideId() {
        final IdentifiedElement item = new IdentifiedElement();
        this.slideIds.addItem(item);
        return item;
    }

    public final IdentifiedElement[] getSlideIds() {
        return this.slideIds.toArray(new IdentifiedElement[0]);
    }
}
