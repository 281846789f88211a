/*
 * Collects every protectedRange child as a SheetProtection in document order and writes them back,
 * in that order, inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ProtectedRanges extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("protectedRange");
    private ItemList<SheetProtection> protectedRanges;

    public ProtectedRanges(XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ProtectedRanges.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        SheetProtection sheetProtection = new SheetProtection(reader);
                        // Each child is appended, so duplicates are all kept.
                        ProtectedRanges.this.protectedRanges.addItem(sheetProtection);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ProtectedRanges() {
        this.initFields();
    }

    private void initFields() {
        // Both constructors create the list, so writeTo never sees null; with no ranges, it writes
        // only the wrapping element.
        this.protectedRanges = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        Iterator iterator = this.protectedRanges.getIterator();

        try {
            while (iterator.hasNext()) {
                SheetProtection sheetProtection = (SheetProtection) iterator.next();
                // Every range is written with the "ssml" prefix and the name "protectedRange",
                // whatever this element's prefix.
                sheetProtection.writeTo("ssml", writer, "protectedRange");
            }
        } finally {
            // The iterator is disposed in the finally block if it implements Disposable, so
            // disposal also runs when writing a range throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Ends the element after the last range has been written.
        writer.writeEndElement();
    }
}
