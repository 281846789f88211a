/*
 * Reads and writes a run that has an "r" attribute and a list of cell smart tags. The reader
 * constructor stores "r" and appends each cellSmartTag child to the list in document order.
 * writeTo writes "r", then every smart tag under the "ssml" prefix, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SmartTagRun extends XmlElementBase {
    private String runText;
    private ItemList<CellSmartTag> smartTags;
    /**
     * Index 0 is the only handled attribute, and index 1 is the only handled child local name.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap("r", "cellSmartTag");

    public SmartTagRun(XmlReader reader) {
        // Creates the list before parsing, because the child handler appends to it.
        initSmartTags();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String 名稱, String value) {
                switch (ATTRIBUTES.indexOf(名稱)) {
                    case 0:
                        runText = value;
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1:
                        CellSmartTag cellSmartTag = new CellSmartTag(reader);
                        smartTags.addItem(cellSmartTag);
                        return true;
                }

                return false;
            }
        });
    }

    public SmartTagRun() {
        initSmartTags();
    }

    private void initSmartTags() {
        smartTags = new ItemList<CellSmartTag>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String 名稱) {
        writer.addRelationship(prefix, 名稱, null);
        writer.setAttribute("r", runText);
        // The finally block disposes the enumerator when it implements Disposable, even if a tag's
        // writeTo throws.
        Iterator iterator = smartTags.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CellSmartTag item = (CellSmartTag) iterator.next();
                // Each tag is written under the fixed name "cellSmartTag", matching the only name
                // the parser accepts.
                item.writeTo("ssml", writer, "cellSmartTag");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
