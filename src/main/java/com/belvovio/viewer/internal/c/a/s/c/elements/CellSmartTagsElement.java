/*
 * Holds the list of smart tag runs found under a cell smart tags element. It fills the list from
 * the XML reader or starts it empty, and writes each run back out in order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellSmartTagsElement extends XmlElementBase {
    /**
     * The list is created in every constructor, so it is never null and may be empty.
     */
    private ItemList<SmartTagRun> smartTags; //smart tag

    private static final StringIndexMap CELL_SMART_TAGS_KEY = new StringIndexMap("cellSmartTags");

    public CellSmartTagsElement(XmlReader reader) {
        // The list must exist before parsing starts, because the child handler adds to it as each
        // match is read.
        initSmartTags();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Only the single key at index 0 is accepted; returning false leaves any other
                // child to the base parser.
                switch (CELL_SMART_TAGS_KEY.indexOf(reader.getLocalName())) {
                    case 0: {
                        SmartTagRun smartTag = new SmartTagRun(reader);
                        smartTags.addItem(smartTag);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public CellSmartTagsElement() {
        initSmartTags();
    }

    private void initSmartTags() {
        smartTags = new ItemList<SmartTagRun>();
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        // Every writeTo in these elements starts with addRelationship and ends with
        // writeEndElement, which bracket the output of the children.
        writer.addRelationship(tagPrefix, tagName, null);
        Iterator<SmartTagRun> iterator = smartTags.getIterator();

        // With an empty list the loop does not run, and only the bracketing calls produce output.
        try {
            while (iterator.hasNext()) {
                SmartTagRun smartTag = iterator.next();
                smartTag.writeTo("ssml", writer, "cellSmartTags");
            }
        } finally {
            // The finally block disposes the iterator only when it implements Disposable, so
            // cleanup still runs if writing a run throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
