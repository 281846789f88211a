/*
 * Wraps at most one notesMasterId child. The child comes either from parsing or from
 * createNotesMasterId, and writeTo emits it under the "p" prefix when present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NotesMasterIdList extends XmlElementBase {
    /**
     * Null until a "notesMasterId" child is parsed or createNotesMasterId is called.
     */
    private RelIdExtListElement notesMasterId;

    private static final StringIndexMap notesMasterIdName = new StringIndexMap("notesMasterId");

    public NotesMasterIdList(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (notesMasterIdName.indexOf(reader.getLocalName())) {
                case 0:
                    // A second "notesMasterId" child in the input replaces the first, with no
                    // error.
                    notesMasterId = new RelIdExtListElement(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public NotesMasterIdList() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // When the child is absent, the element is written with no content.
        if (notesMasterId != null) {
            notesMasterId.writeTo("p", writer, "notesMasterId");
        }
        writer.writeEndElement();
    }

    public final RelIdExtListElement createNotesMasterId() {
        // The check also covers a child that came from parsing, so calling this on a parsed
        // instance that already has one throws.
        if (notesMasterId != null) {
            throw new InvalidStateException("Only one <notesMasterId> element can be added.");
        }
        notesMasterId = new RelIdExtListElement();
        return notesMasterId;
    }

    /**
     * May return null.
     */
    public final RelIdExtListElement getNotesMasterId() {
        return notesMasterId;
    }
}
