/*
 * Keeps an ordered list of sldMasterId entries, each a SlideIdEntry, parsed from an element's
 * children or added through addSlideMaster. Both constructors create the empty list first. writeTo
 * writes every entry under the p prefix in list order, and getSlideMasters returns the entries as
 * an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SlideMasterList extends XmlElementBase {
    private ItemList<SlideIdEntry> slideMasters;
    private static final StringIndexMap attributeNames = new StringIndexMap("sldMasterId");

    public SlideMasterList(final XmlReader reader) {
        initSlideMasters();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only sldMasterId children are parsed and appended; any other child returns
                // false. No attributes are read for this element.
                int localIndex = attributeNames.indexOf(reader.getLocalName());
                switch (localIndex) {
                    case 0:
                        SlideIdEntry slideMaster = new SlideIdEntry(reader);
                        SlideMasterList.this.slideMasters.addItem(slideMaster);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SlideMasterList() {
        initSlideMasters();
    }

    /**
     * Shared by both constructors, so the list exists before parsing appends to it or
     * addSlideMaster is called.
     */
    private void initSlideMasters() {
        this.slideMasters = new ItemList<>();
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        Iterator iterator = this.slideMasters.itemIterator();
        try {
            while (iterator.hasNext()) {
                SlideIdEntry item = (SlideIdEntry) iterator.next();
                item.writeTo("p", writer, "sldMasterId");
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if writing
            // an entry throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }

    /**
     * Creates an empty SlideIdEntry, appends it after the existing entries and returns it so the
     * caller can fill it in before writing.
     */
    public final SlideIdEntry addSlideMaster() {
        SlideIdEntry slideMaster = new SlideIdEntry();
        this.slideMasters.addItem(slideMaster);
        return slideMaster;
    }

    /**
     * Builds the array with toArray from a zero-length SlideIdEntry array.
     */
    public final SlideIdEntry[] getSlideMasters() {
        return this.slideMasters.toArray(new SlideIdEntry[0]);
    }
}
