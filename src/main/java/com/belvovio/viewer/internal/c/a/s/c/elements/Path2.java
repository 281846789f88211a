/*
 * Models a path made of an optional edited flag, a start point and a sequence of lineTo points,
 * each point a PointOffset. Parsing reads the flag, then the children, appending each lineTo point
 * to a list. writeTo emits the flag if it is set, then the start point, then every lineTo. All
 * children go under the "wp" prefix, whatever ns the caller gives.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class Path2 extends XmlElementBase {
    /**
     * Tri-state byte: -1 means the attribute was not present. Any other value is what
     * parseBooleanByte returned.
     */
    private byte edited;
    private com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset start;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset> lineTos;

    /**
     * Shared by both parse passes: index 0 is the edited attribute, and indices 1 and 2 are child
     * elements.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap CHILD_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "edited",
            "start",
            "lineTo"
    );

    public Path2(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Sets edited to -1 and creates the lineTo list before parsing. An absent attribute
        // therefore stays unset, and the child handler has a list to append to.
        initDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0:
                        Path2.this.edited = XmlElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader element) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        Path2.this.start = new com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset(reader);
                        break;
                    case 2:
                        com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset lineTo = new com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset(reader);
                        Path2.this.lineTos.addItem(lineTo);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public Path2() {
        initDefaults();
        // writeTo writes start without a null check, so a hand-built path gets an empty start
        // point here.
        this.start = new com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset();
    }

    private void initDefaults() {
        this.edited = (byte) -1;
        this.lineTos = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PointOffset>();
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);

        // Example: a stored 1 writes "1", any other stored value except -1 writes "0", and -1
        // omits the attribute.
        if (this.edited != -1) {
            writer.setAttribute("edited", this.edited == 1 ? "1" : "0");
        }

        this.start.writeTo("wp", writer, "start");

        Iterator iterator = this.lineTos.itemIterator();
        try {
            while (iterator.hasNext()) {
                ((PointOffset) iterator.next()).writeTo("wp", writer, "lineTo");
            }
        } finally {
            // Disposes an iterator that implements Disposable even when a point's writeTo throws.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
