/*
 * Holds an ordered collection of label-range entries with no attributes of its own. The reading
 * constructor creates an empty list and, for each child matching the single name in
 * ATTRIBUTE_KEYS, builds a CellRangeSource2 and appends it. writeTo writes every stored range as
 * table:label-range in list order, disposes of the iterator in all cases, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.core.formats.collections.generic.GenericList;
import com.belvovio.viewer.internal.engine.core.formats.markup.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class LabelRanges extends XmlElementBase {
    private GenericList<CellRangeSource2> labelRanges;
    /**
     * Holds one name, at position 0, which is the only case the child handler accepts.
     */
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public LabelRanges(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Creates the list before children are parsed, so the handler can append to it at once.
        this.resetDefaults();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader child) {
                switch (LabelRanges.ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                    case 0:
                        CellRangeSource2 range = new CellRangeSource2(reader);
                        // Ranges are kept in document order and written back in that order.
                        LabelRanges.this.labelRanges.addItem(range);
                        return true;
                    default:
                        // Any other child returns false for parseChildren to deal with.
                        return false;
                }
            }
        });
    }

    public LabelRanges() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // Shared by both constructors, so labelRanges is never null in writeTo; with no ranges
        // only the empty element is written.
        this.labelRanges = new GenericList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        Iterator iterator = this.labelRanges.getIterator();

        try {
            while (iterator.hasNext()) {
                CellRangeSource2 item = (CellRangeSource2) iterator.next();
                item.writeTo("table", writer, "label-range");
            }
        } finally {
            // Runs in finally so a disposable iterator is released even when writing a range
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    static {
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"label-range"});
    }
}
