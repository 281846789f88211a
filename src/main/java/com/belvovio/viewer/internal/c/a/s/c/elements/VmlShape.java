/*
 * Models an empty VML shape element with fifteen attributes: free-text strings kept as read,
 * several flags coded through BooleanLookup, a connect type coded through GeometryType and an
 * extrusion flag coded through BooleanLiteral. Parsing maps each attribute name to its position in
 * the key table and stores the value; writeTo emits attributes in that same table order and treats
 * null strings and zero codes as absent. Code 0 thus serves as the unset marker for every integer
 * field, and the no-argument constructor plus setters build an element by hand.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlShape extends XmlElementBase {
    private String id;
    private String vmlVersion;
    private String limo;
    private String textboxRect;
    private int fillOk;
    private int strokeOk;
    private int shadowOk;
    private int arrowOk;
    private int gradientShapeOk;
    private int textPathOk;
    private int insetPenOk;
    private int connectType;
    private String connectLocs;
    private String connectAngles;
    private int extrusionOk;
    /**
     * Order matters: positions 0 to 14 are the case labels in the attribute handler, and the o:
     * entries are matched including their prefix, exactly as they are written out.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(new String[]{"id", "v", "limo", "textboxrect", "fillok", "strokeok", "shadowok", "arrowok", "gradientshapeok", "textpathok", "insetpenok", "o:connecttype", "o:connectlocs", "o:connectangles", "o:extrusionok"});

    public VmlShape(XmlReader reader) {
        // Resetting to 0 before parsing keeps every integer field unset until its attribute
        // appears.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0: {
                        id = value;
                        return true;
                    }
                    case 1: {
                        vmlVersion = value;
                        return true;
                    }
                    case 2: {
                        limo = value;
                        return true;
                    }
                    case 3: {
                        textboxRect = value;
                        return true;
                    }
                    case 4: {
                        // BooleanLookup.toIndex turns the attribute text into the stored code;
                        // writeTo reverses it with BooleanLookup.toName only for a nonzero code.
                        fillOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 5: {
                        strokeOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 6: {
                        shadowOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 7: {
                        arrowOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 8: {
                        gradientShapeOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 9: {
                        textPathOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 10: {
                        insetPenOk = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 11: {
                        // The connect type uses GeometryType's parse and format pair, so the
                        // stored integer must be a code that GeometryType.formatName accepts.
                        connectType = GeometryType.parseIndex(value);
                        return true;
                    }
                    case 12: {
                        connectLocs = value;
                        return true;
                    }
                    case 13: {
                        connectAngles = value;
                        return true;
                    }
                    case 14: {
                        // extrusionOk is the one flag coded through BooleanLiteral instead of
                        // BooleanLookup, and writeTo uses the matching toXmlValue.
                        extrusionOk = BooleanLiteral.parseValue(value);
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

    public VmlShape() {
        this.resetDefaults();
    }

    /**
     * All nine integer fields return to 0 here; string fields are not touched and keep null from
     * construction.
     */
    private void resetDefaults() {
        this.fillOk = 0;
        this.strokeOk = 0;
        this.shadowOk = 0;
        this.arrowOk = 0;
        this.gradientShapeOk = 0;
        this.textPathOk = 0;
        this.insetPenOk = 0;
        this.connectType = 0;
        this.extrusionOk = 0;
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        // Attributes are written in key-table order, each guarded so that unset values never
        // appear in the output.
        writer.addRelationship(nsPrefix, name, null);
        if (this.id != null) {
            writer.setAttribute("id", this.id);
        }
        if (this.vmlVersion != null) {
            writer.setAttribute("v", this.vmlVersion);
        }
        if (this.limo != null) {
            writer.setAttribute("limo", this.limo);
        }
        if (this.textboxRect != null) {
            writer.setAttribute("textboxrect", this.textboxRect);
        }
        // A flag parsed to code 0 is dropped on output, so any input that BooleanLookup maps to 0
        // does not survive a read-write pass.
        if (this.fillOk != 0) {
            writer.setAttribute("fillok", BooleanLookup.toName(this.fillOk));
        }
        if (this.strokeOk != 0) {
            writer.setAttribute("strokeok", BooleanLookup.toName(this.strokeOk));
        }
        if (this.shadowOk != 0) {
            writer.setAttribute("shadowok", BooleanLookup.toName(this.shadowOk));
        }
        if (this.arrowOk != 0) {
            writer.setAttribute("arrowok", BooleanLookup.toName(this.arrowOk));
        }
        if (this.gradientShapeOk != 0) {
            writer.setAttribute("gradientshapeok", BooleanLookup.toName(this.gradientShapeOk));
        }
        if (this.textPathOk != 0) {
            writer.setAttribute("textpathok", BooleanLookup.toName(this.textPathOk));
        }
        if (this.insetPenOk != 0) {
            writer.setAttribute("insetpenok", BooleanLookup.toName(this.insetPenOk));
        }
        if (this.connectType != 0) {
            writer.setAttribute("o:connecttype", GeometryType.formatName(this.connectType));
        }
        if (this.connectLocs != null) {
            writer.setAttribute("o:connectlocs", this.connectLocs);
        }
        if (this.connectAngles != null) {
            writer.setAttribute("o:connectangles", this.connectAngles);
        }
        if (this.extrusionOk != 0) {
            writer.setAttribute("o:extrusionok", BooleanLiteral.toXmlValue(this.extrusionOk));
        }
        writer.endElement();
    }

    public final String getLimo() {
        return this.limo;
    }

    /**
     * A null rectangle leaves textboxrect out of the next write.
     */
    public final void setTextboxRect(String v) {
        this.textboxRect = v;
    }

    /**
     * Setters store the raw code; passing 0 removes the attribute from the next write.
     */
    public final void setFillOk(int v) {
        this.fillOk = v;
    }

    public final void setArrowOk(int v) {
        this.arrowOk = v;
    }

    public final void setGradientShapeOk(int v) {
        this.gradientShapeOk = v;
    }

    public final void setConnectType(int v) {
        this.connectType = v;
    }

    public final void setConnectLocs(String v) {
        this.connectLocs = v;
    }

    public final void setExtrusionOk(int v) {
        this.extrusionOk = v;
    }
}
