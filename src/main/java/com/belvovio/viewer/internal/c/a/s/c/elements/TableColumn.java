/*
 * Models one table column. The reader constructor takes numeric ids, names, a totals-row function
 * and cell styles from attributes, then builds up to four optional child elements, and writeTo
 * emits them all back. Defaults come from initDefaults, which runs before parsing so that absent
 * attributes keep them, and writeTo omits each value that still equals its default. Positions in
 * ATTRIBUTE_NAMES drive both parser switches and decide the field each name fills. setId and
 * setName let a column be built without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableColumn extends XmlElementBase {
    /**
     * id and name are the two attributes writeTo always emits. Without a reader they stay at 0 and
     * null until setId and setName are called.
     */
    private long id;
    private String uniqueName;
    private String name;
    private int totalsRowFunction;
    private String totalsRowLabel;
    private long queryTableFieldId;
    private long headerRowDxfId;
    private long dataDxfId;
    private long totalsRowDxfId;
    private String headerRowCellStyle;
    private String dataCellStyle;
    private String totalsRowCellStyle;
    private ArrayFormula calculatedColumnFormula;
    private ArrayFormula totalsRowFormula;
    private XmlColumnProperties xmlColumnPr;
    private ExtensionList2 extLst;
    /**
     * This is the code parseFunction returns for none. It is both the initial totalsRowFunction
     * and the value writeTo omits.
     */
    public static final int DEFAULT_TOTALS_FUNCTION = SubtotalFunctions.parseFunction("none");

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        xw.setAttribute("id", ValueConverter.formatLong(id));
        if (uniqueName != null) {
            xw.setAttribute("uniqueName", uniqueName);
        }
        xw.setAttribute("name", this.name);
        // A column whose totals function was never set, or was set to none, writes no
        // totalsRowFunction attribute.
        if (totalsRowFunction != DEFAULT_TOTALS_FUNCTION) {
            xw.setAttribute("totalsRowFunction", SubtotalFunctions.nameOf(totalsRowFunction));
        }
        if (totalsRowLabel != null) {
            xw.setAttribute("totalsRowLabel", totalsRowLabel);
        }
        // Only the low 32 bits are compared with the unset marker. For example, queryTableFieldId
        // 5 masks to 5 and is written, while the initial 0xFFFFFFFF is skipped; the three dxf ids
        // below follow the same rule.
        if ((queryTableFieldId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("queryTableFieldId", ValueConverter.formatLong(queryTableFieldId));
        }
        if ((headerRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("headerRowDxfId", ValueConverter.formatLong(headerRowDxfId));
        }
        if ((dataDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("dataDxfId", ValueConverter.formatLong(dataDxfId));
        }
        if ((totalsRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("totalsRowDxfId", ValueConverter.formatLong(totalsRowDxfId));
        }
        if (headerRowCellStyle != null) {
            xw.setAttribute("headerRowCellStyle", headerRowCellStyle);
        }
        if (dataCellStyle != null) {
            xw.setAttribute("dataCellStyle", dataCellStyle);
        }
        if (totalsRowCellStyle != null) {
            xw.setAttribute("totalsRowCellStyle", totalsRowCellStyle);
        }
        // Children are written in this fixed order, whatever order they were read in.
        if (calculatedColumnFormula != null) {
            calculatedColumnFormula.writeTo("ssml", xw, "calculatedColumnFormula");
        }
        if (totalsRowFormula != null) {
            totalsRowFormula.writeTo("ssml", xw, "totalsRowFormula");
        }
        if (this.xmlColumnPr != null) {
            this.xmlColumnPr.writeTo("ssml", xw, "xmlColumnPr");
        }
        if (extLst != null) {
            extLst.writeTo("ssml", xw, "extLst");
        }
        xw.endElement();
    }

    public final void setId(long value) {
        this.id = value;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Indexes 0 to 11 name attributes and 12 to 15 name children. The cases in both switches
     * depend on these positions.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("id", "uniqueName", "name", "totalsRowFunction", "totalsRowLabel", "queryTableFieldId",
            "headerRowDxfId", "dataDxfId", "totalsRowDxfId", "headerRowCellStyle", "dataCellStyle", "totalsRowCellStyle", "calculatedColumnFormula",
            "totalsRowFormula", "xmlColumnPr", "extLst");

    public TableColumn(XmlReader xr) {
        // This must come before parseAttributes, since calling it afterwards would reset parsed
        // ids and the totals function to their defaults.
        initDefaults();
        parseAttributes(xr, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        uniqueName = value;
                        return true;
                    case 2:
                        name = value;
                        return true;
                    case 3:
                        // Stores the code from SubtotalFunctions, which writeTo maps back with
                        // nameOf.
                        totalsRowFunction = SubtotalFunctions.parseFunction(value);
                        return true;
                    case 4:
                        totalsRowLabel = value;
                        return true;
                    case 5:
                        queryTableFieldId = parseUnsignedLong(value);
                        return true;
                    case 6:
                        headerRowDxfId = parseUnsignedLong(value);
                        return true;
                    case 7:
                        dataDxfId = parseUnsignedLong(value);
                        return true;
                    case 8:
                        totalsRowDxfId = parseUnsignedLong(value);
                        return true;
                    case 9:
                        headerRowCellStyle = value;
                        return true;
                    case 10:
                        dataCellStyle = value;
                        return true;
                    case 11:
                        totalsRowCellStyle = value;
                        return true;
                }
                // Child names at index 12 and above, and unknown names, are reported as not
                // handled here.
                return false;
            }
        });

        parseChildren(xr, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Child local names map to indexes 12 to 15; e.g. extLst gives 15 and builds an
                // ExtensionList2. A repeated child replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(xr.getLocalName())) {
                    case 12:
                        calculatedColumnFormula = new ArrayFormula(xr);
                        break;
                    case 13:
                        totalsRowFormula = new ArrayFormula(xr);
                        break;
                    case 14:
                        xmlColumnPr = new XmlColumnProperties(xr);
                        break;
                    case 15:
                        extLst = new ExtensionList2(xr);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableColumn() {
        // Gives a column with no children and every optional id unset, ready for setId and
        // setName.
        initDefaults();
    }

    private void initDefaults() {
        totalsRowFunction = DEFAULT_TOTALS_FUNCTION;
        // 0xFFFFFFFF marks an id that is not set and is not written out
        queryTableFieldId = 0xFFFFFFFFL;
        headerRowDxfId = 0xFFFFFFFFL;
        dataDxfId = 0xFFFFFFFFL;
        totalsRowDxfId = 0xFFFFFFFFL;
    }
}
