/*
 * Keeps an ordered list of AlternateContent entries read from child elements named "control" and
 * writes each back under that tag. Entries come from the reading constructor or from addControl,
 * both appending to the list initDefaults creates.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ControlList2 extends XmlElementBase {
    private ItemList<AlternateContent> controls;
    private static final StringIndexMap attributeNames =
        new StringIndexMap("control");

    public ControlList2(final XmlReader reader) {
        initDefaults();
        parseChildren(reader, new XmlElementBase.ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Only the name at index 0 is accepted; any other child returns false and is not
                // stored.
                switch (ControlList2.attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    AlternateContent control = new AlternateContent(reader);
                    ControlList2.this.controls.addItem(control);
                    return true;
                }
                return false;
            }


        });
    }

    public ControlList2() {
        initDefaults();
    }

    private void initDefaults() {
        controls = new ItemList();
    }

    @Override
    public void writeTo(String baseUri, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(baseUri, tagName, null);
        Iterator iterator = controls.getItemIterator();
        try {
            AlternateContent control;
            // Each pass casts the next entry and then, in the loop's update step, writes it as a
            // "control" element, so entries come out in the order they were added.
            for (; iterator.hasNext(); control.writeTo("p", writer, "control"))
                control = (AlternateContent) iterator.next();
        } finally {
            // Releases a Disposable iterator even if a write throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Appends an empty entry and returns it for the caller to fill; repeated calls keep adding
     * entries.
     */
    public final AlternateContent addControl() {
        AlternateContent control = new AlternateContent();
        controls.addItem(control);
        return control;
    }

    public final AlternateContent[] getControls() {
        return controls.toArray(new AlternateContent[0]);
    }

}
