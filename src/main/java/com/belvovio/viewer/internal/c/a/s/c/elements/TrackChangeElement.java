/*
 * Reads and writes an element with a text:id attribute and one change child: insertion, deletion
 * or format-change. The reader constructor stores the id, then wraps the change child in an
 * ElementHolder that pairs its tag name with its element class. writeTo writes the id, then uses
 * the holder's name to cast and write the change under the text prefix, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * An element with a <b>text:id</b> attribute that holds one change: an insertion, a deletion or a format change.
 */
public class TrackChangeElement extends XmlElementBase {
    private String textId;
    /**
     * The holder's name selects the cast in writeTo, so it must be one of the three child tags
     * paired with its class; a later change child replaces an earlier one.
     */
    private ElementHolder change;

    /**
     * Index 0 is the text:id attribute and indexes 1 to 3 are the child tags; both switches and
     * writeTo depend on this order.
     */
    private final static StringIndexMap TRACK_KEYS = new StringIndexMap(
            "text:id", "insertion", "deletion", "format-change");

    public TrackChangeElement(XmlReader reader) {
        super();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TRACK_KEYS.indexOf(name)) {
                    case 0: {
                        TrackChangeElement.this.textId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader node) {
                switch (TRACK_KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        TrackChangeElement.this.change = new ElementHolder("insertion", new ChangeInfoElement(reader));
                        return true;
                    }
                    case 2: {
                        TrackChangeElement.this.change = new ElementHolder("deletion", new ElementGroup(reader));
                        return true;
                    }
                    case 3: {
                        TrackChangeElement.this.change = new ElementHolder("format-change", new ChangeInfoElement2(reader));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public TrackChangeElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The id is written on every call, including the null left by the no-argument constructor,
        // which sets no fields.
        writer.setAttribute("text:id", this.textId);
        // Without a change, the element holds only the text:id attribute.
        if (change != null) {
            switch (TRACK_KEYS.indexOf(change.getName())) {
                case 1: {
                    ((ChangeInfoElement) change.getTarget()).writeTo("text", writer, change.getName());
                    break;
                }
                case 2: {
                    ((ElementGroup) change.getTarget()).writeTo("text", writer, change.getName());
                    break;
                }
                case 3: {
                    ((ChangeInfoElement2) change.getTarget()).writeTo("text", writer, change.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
}
