/*
 * Holds a list of custom colors, one SolidFillColor per custClr child element, and writes them
 * back in the order they were read. The reader constructor fills the list through parseChildren,
 * while the no-arg constructor starts with an empty list. writeTo then emits one custClr element
 * per stored color under the a prefix, between the addRelationship call and the closing
 * writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.office.runtime.system.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CustomColorList extends XmlElementBase {
    private ItemList<SolidFillColor> customColors;
    /**
     * custClr at index 0 is the only child name this element recognises.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("custClr");

    public CustomColorList(final XmlReader reader) {
        initialize();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child with any other name makes the handler return false, so nothing is stored
                // for it.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        SolidFillColor customColor = new SolidFillColor(reader);
                        customColors.addItem(customColor);
                        return true;
                }
                return false;
            }
        });
    }

    public CustomColorList() {
        initialize();
    }

    private void initialize() {
        this.customColors = new ItemList<SolidFillColor>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<SolidFillColor> recurse = customColors.itemIterator();
        try {
            while (recurse.hasNext()) {
                recurse.next().writeTo("a", writer, "custClr");
            }
        } finally {
            // Disposing in the finally block releases the iterator even when writing a color
            // throws.
            if (TypeUtil.isInstanceOf(recurse, DisposableIterator.class)) {
                ((DisposableIterator) recurse).dispose();
            }
        }
        writer.writeEndElement();
    }

}
