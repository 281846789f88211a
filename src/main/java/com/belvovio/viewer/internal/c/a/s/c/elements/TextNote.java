/*
 * Models a text note with a note class kept as an int code through NoteTypeCodec, an optional id,
 * a citation child and a body child. The reading constructor takes the two attributes and then the
 * two children, while the no-argument constructor creates an empty citation and body instead.
 * writeTo always writes the class name, writes the id only when set, and then writes the citation
 * and body under the "text" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextNote extends XmlElementBase {
    private int noteClass;
    private String noteId;
    private TextLabel citation;
    private ContentElementList body;

    /**
     * Indexes 0 and 1 are matched as attribute names and indexes 2 and 3 as child names, so one
     * map serves both passes.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("text:note-class", "text:id",
            "note-citation", "note-body");

    public TextNote(final XmlReader reader) {
        initialize();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String valueText) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        noteClass = NoteTypeCodec.codeOf(valueText);
                        return true;
                    case 1:
                        noteId = valueText;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.localName())) {
                    case 2:
                        citation = new TextLabel(reader);
                        break;

                    case 3:
                        body = new ContentElementList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TextNote() {
        initialize();

        citation = new TextLabel();
        body = new ContentElementList();
    }

    private void initialize() {
        // Code 0 is the class kept when the attribute is absent; writeTo passes it to
        // NoteTypeCodec.nameOf like any other code.
        noteClass = 0;
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        uriWriter.setAttribute("text:note-class", NoteTypeCodec.nameOf(noteClass));
        if (noteId != null) uriWriter.setAttribute("text:id", noteId);

        // The citation is written before the body, and both are used without a null check, so both
        // must be present; the no-argument constructor creates them.
        citation.writeTo("text", uriWriter, "note-citation");
        body.writeTo("text", uriWriter, "note-body");

        uriWriter.finish();
    }
}
