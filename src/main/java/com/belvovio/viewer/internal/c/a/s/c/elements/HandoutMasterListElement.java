/*
 * Holds at most one handout master relationship reference. It is read from a child element, or
 * added once through addHandoutMaster, and is written back as a single child when present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HandoutMasterListElement extends XmlElementBase {
    /**
     * Null until a matching child is parsed or addHandoutMaster is called.
     */
    private RelationshipReference2 handoutMaster; //reference to handout master object

    private static final StringIndexMap HANDOUT_MASTER_KEY = new StringIndexMap("handoutMasterId");

    public HandoutMasterListElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (HANDOUT_MASTER_KEY.indexOf(reader.getLocalName())) {
                    case 0: {
                        // If the child appears more than once, each new one replaces the previous
                        // reference.
                        handoutMaster = new RelationshipReference2(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public HandoutMasterListElement() {
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);

        // When no reference is set, only the enclosing element is written.
        if (handoutMaster != null) {
            handoutMaster.writeTo("p", writer, "handoutMasterId");
        }

        writer.writeEndElement();
    }

    //Gets single property element.
    public final RelationshipReference2 addHandoutMaster() {
        // This guard keeps the single-element rule for callers, although parsing itself may
        // overwrite the field.
        if (handoutMaster != null) {
            throw new InvalidStateException("Only one <handoutMasterId> element can be added.");
        }
        handoutMaster = new RelationshipReference2();
        return handoutMaster;
    }

    public final RelationshipReference2 getHandoutMaster() {
        return handoutMaster;
    }
}
