/*
 * Holds one sheet entry of a workbook, read from and written as attributes: its name, numeric id,
 * visibility state and relationship id. The reader constructor sets the default state, fills the
 * fields through an attribute handler and calls parseEmpty. writeTo writes the attributes back and
 * leaves state out when it is the visible state.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WorkbookSheet extends XmlElementBase {
    private String name;
    /**
     * An unsigned value kept in a long; it is parsed with parseUnsignedLong and written with
     * uintToString.
     */
    private long sheetId;
    private int state;
    private String relId;
    /**
     * The code for "visible", computed once in the static block; it is both the default state and
     * the value that writeTo omits.
     */
    public static final int visibleState;
    private static final StringIndexMap attributeNames;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final long getSheetId() {
        return this.sheetId;
    }

    public final void setSheetId(long value) {
        this.sheetId = value;
    }

    public final String getRelId() {
        return this.relId;
    }

    public final void setRelId(String value) {
        this.relId = value;
    }

    public WorkbookSheet(XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (WorkbookSheet.attributeNames.indexOf(name)) {
                    case 0: {
                        WorkbookSheet.this.name = value;
                        return true;
                    }
                    case 1: {
                        WorkbookSheet.this.sheetId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        WorkbookSheet.this.state = VisibilityState.parse(value);
                        return true;
                    }
                    case 3: {
                        WorkbookSheet.this.relId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public WorkbookSheet() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.state = WorkbookSheet.visibleState;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // name and r:id are written on every call, with no check for null.
        writer.setAttribute("name", this.name);
        writer.setAttribute("sheetId", ValueConverter.uintToString(this.sheetId));
        if (this.state != WorkbookSheet.visibleState) {
            writer.setAttribute("state", VisibilityState.format(this.state));
        }
        // Binds the r prefix used by r:id; the declaration is written only when the relationships
        // URI does not already resolve, so it appears once.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:id", this.relId);
        writer.writeEndElement();
    }

    static {
        visibleState = VisibilityState.parse("visible");
        attributeNames = new StringIndexMap("name", "sheetId", "state", "r:id");
    }
}
