/*
 * Holds a diagram presentation entry: string, integer and tri-state flag attributes plus optional
 * layout-variable and style children, read from XML and written back in a fixed order. The reading
 * constructor sets the unset markers, then maps each attribute to a field by its index in
 * attributeNames, then builds child objects for the two child names. writeTo emits a field only
 * when it differs from its unset marker: null for strings, 0 for integers and -1 for flag bytes.
 * As a result, an explicit zero integer in the source is not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.common.lib.office.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramPresentation extends XmlElementBase
{
    /**
     * Resets first so a missing flag reads as -1 rather than Java's default byte 0, which writeTo
     * would emit as "0".
     */
    public DiagramPresentation(final XmlReader reader) {
        this.resetValues();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                // Keys are matched by their position in attributeNames, so cases 0 to 27 must
                // follow that array's order. An unknown key returns false, reporting it as not
                // handled.
                switch (DiagramPresentation.attributeNames.indexOf(key)) {
                case 0:
                    DiagramPresentation.this.presAssocId = value;
                    return true;
                case 1:
                    DiagramPresentation.this.presName = value;
                    return true;
                case 2:
                    DiagramPresentation.this.presStyleLbl = value;
                    return true;
                case 3:
                    // Integer attributes are parsed with toInt32. A parsed 0 looks the same as an
                    // absent value, so writeTo drops it.
                    DiagramPresentation.this.presStyleIdx = ValueConverter.toInt32(value);
                    return true;
                case 4:
                    DiagramPresentation.this.presStyleCnt = ValueConverter.toInt32(value);
                    return true;
                case 5:
                    DiagramPresentation.this.loTypeId = value;
                    return true;
                case 6:
                    DiagramPresentation.this.loCatId = value;
                    return true;
                case 7:
                    DiagramPresentation.this.qsTypeId = value;
                    return true;
                case 8:
                    DiagramPresentation.this.qsCatId = value;
                    return true;
                case 9:
                    DiagramPresentation.this.csTypeId = value;
                    return true;
                case 10:
                    DiagramPresentation.this.csCatId = value;
                    return true;
                case 11:
                    // Flag attributes become bytes through parseBooleanByte. writeTo writes "1"
                    // for 1 and "0" for any other value except -1.
                    DiagramPresentation.this.coherent3DOff = XmlElementBase.parseBooleanByte(value);
                    return true;
                case 12:
                    DiagramPresentation.this.phldrT = value;
                    return true;
                case 13:
                    DiagramPresentation.this.phldr = XmlElementBase.parseBooleanByte(value);
                    return true;
                case 14:
                    // Kept as the raw integer with no unit conversion and written back unchanged
                    // through formatInt.
                    DiagramPresentation.this.custAng = ValueConverter.toInt32(value);
                    return true;
                case 15:
                    DiagramPresentation.this.custFlipVert = XmlElementBase.parseBooleanByte(value);
                    return true;
                case 16:
                    DiagramPresentation.this.custFlipHor = XmlElementBase.parseBooleanByte(value);
                    return true;
                case 17:
                    DiagramPresentation.this.custSzX = ValueConverter.toInt32(value);
                    return true;
                case 18:
                    DiagramPresentation.this.custSzY = ValueConverter.toInt32(value);
                    return true;
                case 19:
                    DiagramPresentation.this.custScaleX = ValueConverter.toInt32(value);
                    return true;
                case 20:
                    DiagramPresentation.this.custScaleY = ValueConverter.toInt32(value);
                    return true;
                case 21:
                    DiagramPresentation.this.custT = XmlElementBase.parseBooleanByte(value);
                    return true;
                case 22:
                    DiagramPresentation.this.custLinFactX = ValueConverter.toInt32(value);
                    return true;
                case 23:
                    DiagramPresentation.this.custLinFactY = ValueConverter.toInt32(value);
                    return true;
                case 24:
                    DiagramPresentation.this.custLinFactNeighborX = ValueConverter.toInt32(value);
                    return true;
                case 25:
                    DiagramPresentation.this.custLinFactNeighborY = ValueConverter.toInt32(value);
                    return true;
                case 26:
                    DiagramPresentation.this.custRadScaleRad = ValueConverter.toInt32(value);
                    return true;
                case 27:
                    DiagramPresentation.this.custRadScaleInc = ValueConverter.toInt32(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children use the same table, where index 28 is presLayoutVars and index 29 is
                // style. A repeated child replaces the object built for the earlier one.
                switch (DiagramPresentation.attributeNames.indexOf(reader.getLocalName())) {
                case 28:
                    DiagramPresentation.this.presLayoutVars = new OrgChart(reader);
                    return true;
                case 29:
                    DiagramPresentation.this.style = new ShapeStyle3(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }
    
    /**
     * Builds an empty instance: strings and children stay null, and numbers and flags take their
     * unset markers.
     */
    public DiagramPresentation() {
        this.resetValues();
    }
    
    /**
     * Sets only numeric and flag fields. Strings rely on Java's null default, which holds because
     * this runs only from the two constructors.
     */
    private void resetValues() {
        this.presStyleIdx = 0;
        this.presStyleCnt = 0;
        // -1 marks an absent flag, and writeTo skips it.
        this.coherent3DOff = -1;
        this.phldr = -1;
        this.custAng = 0;
        this.custFlipVert = -1;
        this.custFlipHor = -1;
        this.custSzX = 0;
        this.custSzY = 0;
        this.custScaleX = 0;
        this.custScaleY = 0;
        this.custT = -1;
        this.custLinFactX = 0;
        this.custLinFactY = 0;
        this.custLinFactNeighborX = 0;
        this.custLinFactNeighborY = 0;
        this.custRadScaleRad = 0;
        this.custRadScaleInc = 0;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Every attribute is set before any child is written, and endElement closes the element
        // last.
        writer.addRelationship(prefix, name, null);
        if (this.presAssocId != null) {
            writer.setAttribute("presAssocID", this.presAssocId);
        }
        if (this.presName != null) {
            writer.setAttribute("presName", this.presName);
        }
        if (this.presStyleLbl != null) {
            writer.setAttribute("presStyleLbl", this.presStyleLbl);
        }
        // Example: presStyleIdx 2 writes presStyleIdx="2", while 0 writes nothing.
        if (this.presStyleIdx != 0) {
            writer.setAttribute("presStyleIdx", ValueConverter.formatInt(this.presStyleIdx));
        }
        if (this.presStyleCnt != 0) {
            writer.setAttribute("presStyleCnt", ValueConverter.formatInt(this.presStyleCnt));
        }
        if (this.loTypeId != null) {
            writer.setAttribute("loTypeId", this.loTypeId);
        }
        if (this.loCatId != null) {
            writer.setAttribute("loCatId", this.loCatId);
        }
        if (this.qsTypeId != null) {
            writer.setAttribute("qsTypeId", this.qsTypeId);
        }
        if (this.qsCatId != null) {
            writer.setAttribute("qsCatId", this.qsCatId);
        }
        if (this.csTypeId != null) {
            writer.setAttribute("csTypeId", this.csTypeId);
        }
        if (this.csCatId != null) {
            writer.setAttribute("csCatId", this.csCatId);
        }
        // Tri-state: -1 skips the attribute, 1 writes "1" and every other value writes "0".
        if (this.coherent3DOff != -1) {
            writer.setAttribute("coherent3DOff", (this.coherent3DOff == 1) ? "1" : "0");
        }
        if (this.phldrT != null) {
            writer.setAttribute("phldrT", this.phldrT);
        }
        if (this.phldr != -1) {
            writer.setAttribute("phldr", (this.phldr == 1) ? "1" : "0");
        }
        if (this.custAng != 0) {
            writer.setAttribute("custAng", ValueConverter.formatInt(this.custAng));
        }
        if (this.custFlipVert != -1) {
            writer.setAttribute("custFlipVert", (this.custFlipVert == 1) ? "1" : "0");
        }
        if (this.custFlipHor != -1) {
            writer.setAttribute("custFlipHor", (this.custFlipHor == 1) ? "1" : "0");
        }
        if (this.custSzX != 0) {
            writer.setAttribute("custSzX", ValueConverter.formatInt(this.custSzX));
        }
        if (this.custSzY != 0) {
            writer.setAttribute("custSzY", ValueConverter.formatInt(this.custSzY));
        }
        if (this.custScaleX != 0) {
            writer.setAttribute("custScaleX", ValueConverter.formatInt(this.custScaleX));
        }
        if (this.custScaleY != 0) {
            writer.setAttribute("custScaleY", ValueConverter.formatInt(this.custScaleY));
        }
        if (this.custT != -1) {
            writer.setAttribute("custT", (this.custT == 1) ? "1" : "0");
        }
        if (this.custLinFactX != 0) {
            writer.setAttribute("custLinFactX", ValueConverter.formatInt(this.custLinFactX));
        }
        if (this.custLinFactY != 0) {
            writer.setAttribute("custLinFactY", ValueConverter.formatInt(this.custLinFactY));
        }
        if (this.custLinFactNeighborX != 0) {
            writer.setAttribute("custLinFactNeighborX", ValueConverter.formatInt(this.custLinFactNeighborX));
        }
        if (this.custLinFactNeighborY != 0) {
            writer.setAttribute("custLinFactNeighborY", ValueConverter.formatInt(this.custLinFactNeighborY));
        }
        if (this.custRadScaleRad != 0) {
            writer.setAttribute("custRadScaleRad", ValueConverter.formatInt(this.custRadScaleRad));
        }
        if (this.custRadScaleInc != 0) {
            writer.setAttribute("custRadScaleInc", ValueConverter.formatInt(this.custRadScaleInc));
        }
        // Children are written after all attributes, each under the dgm prefix, and only when
        // present.
        if (this.presLayoutVars != null) {
            this.presLayoutVars.writeTo("dgm", writer, "presLayoutVars");
        }
        if (this.style != null) {
            this.style.writeTo("dgm", writer, "style");
        }
        writer.endElement();
    }
    
    /**
     * Creates the layout-variables child so a document can be built in code. Calling it twice, or
     * after a presLayoutVars child was parsed, throws InvalidStateException.
     */
    public final OrgChart addPresLayoutVars() {
        if (this.presLayoutVars != null) {
            throw new InvalidStateException("Only one <presLayoutVars> element can be added.");
        }
        // Assigns and returns the same new object, so callers fill it in place and writeTo later
        // emits it.
        return this.presLayoutVars = new OrgChart();
    }
    
    public final String getPresAssocId() {
        return this.presAssocId;
    }
    
    public final void setPresAssocId(String value) {
        this.presAssocId = value;
    }
    
    public final String getPresName() {
        return this.presName;
    }
    
    public final void setPresName(String value) {
        this.presName = value;
    }
    
    public final String getPresStyleLbl() {
        return this.presStyleLbl;
    }
    
    public final void setPresStyleLbl(String value) {
        this.presStyleLbl = value;
    }
    
    public final int getPresStyleIdx() {
        return this.presStyleIdx;
    }
    
    /**
     * 0 doubles as the absent value, so setting 0 removes presStyleIdx from the written output.
     */
    public final void setPresStyleIdx(int value) {
        this.presStyleIdx = value;
    }
    
    public final int getPresStyleCnt() {
        return this.presStyleCnt;
    }
    
    public final void setPresStyleCnt(int value) {
        this.presStyleCnt = value;
    }
    
    public final String getLoTypeId() {
        return this.loTypeId;
    }
    
    /**
     * Takes a tri-state byte: -1 removes the attribute on write, 1 writes "1" and other values
     * write "0".
     */
    public final void setPhldr(byte value) {
        this.phldr = value;
    }
    
    public final int getCustAng() {
        return this.custAng;
    }
    
    /**
     * Setting 0 drops custAng from the output, as with the other integer fields.
     */
    public final void setCustAng(int value) {
        this.custAng = value;
    }
    
    /**
     * Returns the raw tri-state byte, which is -1 when the attribute was absent.
     */
    public final byte getCustFlipVert() {
        return this.custFlipVert;
    }
    
    public final void setCustFlipVert(byte value) {
        this.custFlipVert = value;
    }
    
    public final byte getCustFlipHor() {
        return this.custFlipHor;
    }
    
    public final void setCustFlipHor(byte value) {
        this.custFlipHor = value;
    }
    
    public final int getCustScaleX() {
        return this.custScaleX;
    }
    
    public final void setCustScaleX(int value) {
        this.custScaleX = value;
    }
    
    public final int getCustScaleY() {
        return this.custScaleY;
    }
    
    public final void setCustScaleY(int value) {
        this.custScaleY = value;
    }
    
    /**
     * Uses the same tri-state convention as setPhldr.
     */
    public final void setCustT(byte value) {
        this.custT = value;
    }
    
    public final int getCustLinFactX() {
        return this.custLinFactX;
    }
    
    public final void setCustLinFactX(int value) {
        this.custLinFactX = value;
    }
    
    public final int getCustLinFactY() {
        return this.custLinFactY;
    }
    
    public final void setCustLinFactY(int value) {
        this.custLinFactY = value;
    }
    
    public final int getCustLinFactNeighborX() {
        return this.custLinFactNeighborX;
    }
    
    public final void setCustLinFactNeighborX(int value) {
        this.custLinFactNeighborX = value;
    }
    
    public final int getCustLinFactNeighborY() {
        return this.custLinFactNeighborY;
    }
    
    public final void setCustLinFactNeighborY(int value) {
        this.custLinFactNeighborY = value;
    }
    
    public final int getCustRadScaleRad() {
        return this.custRadScaleRad;
    }
    
    public final void setCustRadScaleRad(int value) {
        this.custRadScaleRad = value;
    }
    
    public final int getCustRadScaleInc() {
        return this.custRadScaleInc;
    }
    
    public final void setCustRadScaleInc(int value) {
        this.custRadScaleInc = value;
    }
    
    /**
     * Null unless a child was parsed or addPresLayoutVars created one.
     */
    public final OrgChart getPresLayoutVars() {
        return this.presLayoutVars;
    }
    
    /**
     * Null unless a style child was parsed.
     */
    public final ShapeStyle3 getStyle() {
        return this.style;
    }
    
    /**
     * The string fields stay null until parsed or set, and writeTo skips the null ones.
     */
    private String presAssocId;
    private String presName;
    private String presStyleLbl;
    /**
     * Integer fields use 0 as their absent value.
     */
    private int presStyleIdx;
    private int presStyleCnt;
    private String loTypeId;
    private String loCatId;
    private String qsTypeId;
    private String qsCatId;
    private String csTypeId;
    private String csCatId;
    /**
     * Tri-state byte: -1 when absent, 1 for true, and any other value written as false.
     */
    private byte coherent3DOff;
    private String phldrT;
    private byte phldr;
    private int custAng;
    private byte custFlipVert;
    private byte custFlipHor;
    private int custSzX;
    private int custSzY;
    private int custScaleX;
    private int custScaleY;
    private byte custT;
    private int custLinFactX;
    private int custLinFactY;
    private int custLinFactNeighborX;
    private int custLinFactNeighborY;
    private int custRadScaleRad;
    private int custRadScaleInc;
    /**
     * Optional child, created by the reading constructor or by addPresLayoutVars; skipped when
     * null.
     */
    private OrgChart presLayoutVars;
    /**
     * Optional style child; within this class only the reading constructor assigns it.
     */
    private ShapeStyle3 style;
    /**
     * Indices 0 to 27 name attributes, and 28 and 29 name children; both switches depend on this
     * order.
     */
    private static final StringIndexMap attributeNames;
    
    static {
        attributeNames = new StringIndexMap(new String[] { "presAssocID", "presName", "presStyleLbl", "presStyleIdx", "presStyleCnt", "loTypeId", "loCatId", "qsTypeId", "qsCatId", "csTypeId", "csCatId", "coherent3DOff", "phldrT", "phldr", "custAng", "custFlipVert", "custFlipHor", "custSzX", "custSzY", "custScaleX", "custScaleY", "custT", "custLinFactX", "custLinFactY", "custLinFactNeighborX", "custLinFactNeighborY", "custRadScaleRad", "custRadScaleInc", "presLayoutVars", "style" });
    }
}
