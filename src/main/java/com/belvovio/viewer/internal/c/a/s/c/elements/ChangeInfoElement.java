/*
 * Wraps a single "change-info" child, held as CoreProperties, and writes it back under the
 * "office" prefix between this element's start and end.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChangeInfoElement extends XmlElementBase {
    private CoreProperties changeInfo;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("change-info");

    public ChangeInfoElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Only "change-info" is accepted. Any other child returns false, and if no child
                // matches, changeInfo stays null.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        changeInfo = new CoreProperties(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The no-argument constructor starts with an empty CoreProperties, so writeTo has a child to
     * write.
     */
    public ChangeInfoElement() {
        changeInfo = new CoreProperties();
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        changeInfo.writeTo("office", writer, "change-info");
        writer.writeEndElement();
    }

}
