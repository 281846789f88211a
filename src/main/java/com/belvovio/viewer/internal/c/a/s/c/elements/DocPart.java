/*
 * Wraps a single docPart child element and writes it back under the "w" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DocPart extends XmlElementBase {
    private ValueElement14 docPartElement;
    private static final StringIndexMap attrTable = new StringIndexMap(
            "docPart");

    public DocPart(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                // A repeated docPart child replaces the earlier one; other children report as not
                // handled.
                switch (DocPart.attrTable.indexOf(reader.getLocalName())) {
                case 0:
                    docPartElement = new ValueElement14(reader);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Creates the child up front because writeTo dereferences it without a null check.
     */
    public DocPart() {
        docPartElement = new ValueElement14();
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        // Needs docPartElement to be set, either by the no-arg constructor or by a docPart child
        // having been read.
        docPartElement.writeTo("w", writer, "docPart");
        writer.endElement();
    }
}
