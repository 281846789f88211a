/*
 * Reads a sheet view selection from the attributes of an element, then passes the element to
 * parseEmpty; writeTo writes it back, leaving out values equal to their defaults. initState sets
 * those defaults first (top-left pane, active cell id 0, range "A1"), so parsed attributes
 * overwrite them and writeTo compares against the same values. The pane is kept as an int code
 * converted by CornerPosition.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SheetViewElement extends XmlElementBase {

    private int pane;

    private String activeCell;

    private long activeCellId;

    private String sqref;

    /**
     * Code for "topLeft"; it is the default pane and the value writeTo skips.
     */
    public final static int TOP_LEFT = CornerPosition.parse("topLeft");

    private static final StringIndexMap KEYS = new StringIndexMap(
            "pane",
            "activeCell",
            "activeCellId",
            "sqref");

    public SheetViewElement(XmlReader reader) {
        initState();
         parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        SheetViewElement.this.pane = CornerPosition.parse(value);
                        return true;
                    }
                    case 1: {
                        SheetViewElement.this.activeCell = value;
                        return true;
                    }
                    case 2: {
                        SheetViewElement.this.activeCellId = parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {
                        SheetViewElement.this.sqref = value;
                        return true;
                    }
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public SheetViewElement() {
        initState();
    }

    private void initState() {
        // These defaults must match the comparisons in writeTo, or default values start showing up
        // in the output.
        this.pane = TOP_LEFT;
        this.activeCellId = 0L;
        this.sqref = "A1";
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (this.pane != TOP_LEFT) {
            writer.setAttribute("pane", CornerPosition.format(this.pane));
        }
        if (this.activeCell != null) {
            writer.setAttribute("activeCell", this.activeCell);
        }
        // Only the low 32 bits are significant (unsigned value).
        if ((this.activeCellId & 0xffffffffL) != 0) {
            // Reached only when the low 32 bits are nonzero; for example, 0x100000000 masks to 0
            // and is skipped.
            writer.setAttribute("activeCellId", ValueConverter.formatLong(this.activeCellId));
        }
        // For example, sqref "B2:C3" is written, while the default "A1" is skipped.
        if (!"A1".equals(this.sqref)) {
            writer.setAttribute("sqref", this.sqref);
        }
        writer.writeEndElement();
    }
}
