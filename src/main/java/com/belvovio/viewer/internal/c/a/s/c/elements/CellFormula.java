/*
 * Reads and writes a spreadsheet cell-formula element: twelve attributes covering the type, flags,
 * references and a shared-formula index, plus the formula text. Both constructors start from the
 * resetState defaults. The reading constructor then overwrites whichever attributes appear and
 * takes the text that follows them. writeTo emits an attribute only when it differs from its
 * default, so an element holding only default values writes back as the bare element with its
 * text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellFormula extends XmlElementBase {
    private int formulaType;
    private boolean alwaysCalculateArray;
    private String reference;
    private boolean dataTable2D;
    private boolean dataTableRow;
    private boolean deleted1;
    private boolean deleted2;
    private String inputCell1;
    private String inputCell2;
    private boolean calculateCell;
    private long sharedIndex;
    private boolean borderFlag;
    private String formulaText;
    /**
     * Set in the static block from the name "normal". writeTo omits the t attribute whenever the
     * type equals this value.
     */
    public static final int DEFAULT_FORMULA_TYPE;

    public CellFormula(XmlReader xmlReader) {
        // Defaults must be in place before parseAttributes runs, because only attributes present
        // in the input are assigned.
        resetState();
        parseAttributes(xmlReader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Cases follow the order of formulaAttributes, so for example "ref" is index 2 and
                // "si" is index 10. Unknown names return false.
                switch (formulaAttributes.indexOf(localName)) {
                    case 0:
                        formulaType = FormulaTypes.parseType(value);
                        return true;
                    case 1:
                        alwaysCalculateArray = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        reference = value;
                        return true;
                    case 3:
                        dataTable2D = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        dataTableRow = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        deleted1 = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        deleted2 = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        inputCell1 = value;
                        return true;
                    case 8:
                        inputCell2 = value;
                        return true;
                    case 9:
                        calculateCell = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        // Stored as a long. writeTo compares only its low 32 bits against the
                        // unset marker.
                        sharedIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 11:
                        borderFlag = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element such as <f t="shared" si="0"/> has no text, so formulaText stays null.
        if (xmlReader.isEmptyElement()) {
            return;
        }
        // Advances onto the element's content and takes its value as the formula text.
        xmlReader.read();
        formulaText = xmlReader.getValue();
    }

    public CellFormula() {
        resetState();
    }

    private void resetState() {
        this.formulaType = DEFAULT_FORMULA_TYPE;
        this.alwaysCalculateArray = false;
        this.dataTable2D = false;
        this.dataTableRow = false;
        this.deleted1 = false;
        this.deleted2 = false;
        this.calculateCell = false;
        // 0xFFFFFFFF marks an unset shared formula index
        this.sharedIndex = 4294967295L;
        this.borderFlag = false;
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        // Each attribute is emitted only for a non-default value. Because of the guard, the
        // boolean ones are always written as "1"; the false case never reaches setAttribute.
        if (formulaType != DEFAULT_FORMULA_TYPE) {
            xmlWriter.setAttribute(((String) "t"), FormulaTypes.getTypeName(formulaType));
        }
        if (alwaysCalculateArray) {
            xmlWriter.setAttribute(((String) "aca"), alwaysCalculateArray ? "1" : "0");
        }
        if (reference != null) {
            xmlWriter.setAttribute(((String) "ref"), reference);
        }
        if (dataTable2D) {
            xmlWriter.setAttribute(((String) "dt2D"), dataTable2D ? "1" : "0");
        }
        if (dataTableRow) {
            xmlWriter.setAttribute(((String) "dtr"), dataTableRow ? "1" : "0");
        }
        if (deleted1) {
            xmlWriter.setAttribute(((String) "del1"), deleted1 ? "1" : "0");
        }
        if (deleted2) {
            xmlWriter.setAttribute(((String) "del2"), deleted2 ? "1" : "0");
        }
        if (inputCell1 != null) {
            xmlWriter.setAttribute(((String) "r1"), inputCell1);
        }
        if (inputCell2 != null) {
            xmlWriter.setAttribute(((String) "r2"), inputCell2);
        }
        if (calculateCell) {
            xmlWriter.setAttribute(((String) "ca"), calculateCell ? "1" : "0");
        }
        // Masking with 0xFFFFFFFFL compares only the low 32 bits. A value of -1 set through
        // setSharedIndex has all those bits set, so it also counts as unset and si is omitted. A
        // value of 5 writes si="5".
        if ((sharedIndex & 0xFFFFFFFFL) != 4294967295L) {
            xmlWriter.setAttribute(((String) "si"), ValueConverter.formatLong(sharedIndex));
        }
        if (borderFlag) {
            xmlWriter.setAttribute(((String) "bx"), borderFlag ? "1" : "0");
        }
        // Written before the end tag so it becomes the element's content. formulaText is passed
        // even when it is null, as after reading an empty element.
        xmlWriter.writeString(formulaText);
        xmlWriter.writeEndElement();
    }

    public final int getFormulaType() {
        return formulaType;
    }

    public final void setFormulaType(int value) {
        formulaType = value;
    }

    public final String getReference() {
        return reference;
    }

    public final void setReference(String value) {
        reference = value;
    }

    public final boolean getCalculateCell() {
        return calculateCell;
    }

    public final void setCalculateCell(boolean value) {
        calculateCell = value;
    }

    public final long getSharedIndex() {
        return sharedIndex;
    }

    /**
     * No range check is made here; writeTo uses only the low 32 bits of the value.
     */
    public final void setSharedIndex(long value) {
        sharedIndex = value;
    }

    public final String getFormulaText() {
        return formulaText;
    }

    public final void setFormulaText(String value) {
        formulaText = value;
    }

    private static final StringIndexMap formulaAttributes;

    static {
        DEFAULT_FORMULA_TYPE = FormulaTypes.parseType("normal");
        // This order fixes the case numbers in the attribute switch, so inserting a name shifts
        // every later case.
        formulaAttributes = new StringIndexMap("t", "aca", "ref", "dt2D", "dtr", "del1", "del2", "r1", "r2", "ca", "si",
                "bx");
    }
}
