/*
 * Reads and writes a colour list element with an optional indexed colour list and an optional
 * most-recently-used colour list. The reader constructor fills them from children, and writeTo
 * writes whichever are set, each under the "ssml" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorList2 extends XmlElementBase {
    private RgbColorListElement indexedColors;
    private ColorListElement mruColors;

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("indexedColors", "mruColors");

    public ColorList2(final XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child other than indexedColors and mruColors returns false and is left to
                // parseChildren; a repeated child replaces the earlier one.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        indexedColors = new RgbColorListElement(reader);
                        break;
                    }
                    case 1: {
                        mruColors = new ColorListElement(reader);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }

        });
    }

    public ColorList2() {
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespacePrefix, localName, null);

        // Indexed colours are written before mruColors, and either is skipped when absent, so an
        // instance with neither writes an element with no children.
        if (indexedColors != null) {
            indexedColors.writeTo("ssml", writer, "indexedColors");
        }

        if (mruColors != null) {
            mruColors.writeTo("ssml", writer, "mruColors");
        }

        writer.writeEndElement();
    }
}
