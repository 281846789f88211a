/*
 * Reads and writes a pivot field element with integer, boolean, enum-coded and unsigned
 * attributes, plus optional references and extension-list children. Construction always starts
 * from resetDefaults, and then a reader may overwrite fields from attributes and child elements
 * looked up in one shared name map. writeTo mirrors those defaults: it emits an attribute only
 * when the field differs from its reset value, or, for offset, is non-null. A parsed-then-written
 * element therefore drops attributes that merely restate defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PivotField extends XmlElementBase {

    private int fieldIndex;

    /**
     * Stored as a ShapeTypes index; defaultType is the index of "normal".
     */
    private int type;

    private boolean dataOnly;

    private boolean labelOnly;

    private boolean grandRow;

    private boolean grandCol;

    private boolean cacheIndex;

    private boolean outline;

    private String offset;

    private boolean collapsedLevelsAreSubtotals;

    private int axis;

    /**
     * Unsigned 32-bit value held in a long; 4294967295 marks it as unset.
     */
    private long fieldPosition;

    /**
     * references and extLst stay null unless the matching child appears, and a repeated child
     * replaces the earlier one.
     */
    private CountedEntryList references;

    private ExtensionList2 extLst;

    public PivotField() {
        this.resetDefaults();
    }

    public PivotField(final XmlReader reader) {
        this.resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Cases 0 to 11 cover attributes; the child names at 12 and 13 fall to default
                // here.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        PivotField.this.fieldIndex = ValueConverter.parseInt(value);
                        return true;
                    case 1:
                        PivotField.this.type = ShapeTypes.indexOf(value);
                        return true;
                    case 2:
                        PivotField.this.dataOnly = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        PivotField.this.labelOnly = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        PivotField.this.grandRow = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        PivotField.this.grandCol = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        PivotField.this.cacheIndex = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        PivotField.this.outline = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        PivotField.this.offset = value;
                        return true;
                    case 9:
                        PivotField.this.collapsedLevelsAreSubtotals = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        PivotField.this.axis = PivotAxis.parse(value);
                        return true;
                    case 11:
                        PivotField.this.fieldPosition = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Child lookup matches the local name against the same map, so only indices 12 and
                // 13 are accepted.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 12:
                        PivotField.this.references = new CountedEntryList(reader);
                        break;
                    case 13:
                        PivotField.this.extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private void resetDefaults() {
        this.fieldIndex = 0;
        this.type = defaultType;
        // dataOnly and outline default to true, so writeTo writes them only when they are false.
        this.dataOnly = true;
        this.labelOnly = false;
        this.grandRow = false;
        this.grandCol = false;
        this.cacheIndex = false;
        this.outline = true;
        this.collapsedLevelsAreSubtotals = false;
        this.axis = 0;
        // All low 32 bits set marks fieldPosition as unset; see the mask test in writeTo.
        this.fieldPosition = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.fieldIndex != 0) {
            writer.setAttribute("field", ValueConverter.formatInt(this.fieldIndex));
        }

        if (this.type != defaultType) {
            writer.setAttribute("type", ShapeTypes.nameOf(this.type));
        }

        // Inside each guard the ternary can only yield the non-default value: dataOnly and outline
        // go out as "0", the other booleans as "1".
        if (!this.dataOnly) {
            writer.setAttribute("dataOnly", this.dataOnly ? "1" : "0");
        }

        if (this.labelOnly) {
            writer.setAttribute("labelOnly", this.labelOnly ? "1" : "0");
        }

        if (this.grandRow) {
            writer.setAttribute("grandRow", this.grandRow ? "1" : "0");
        }

        if (this.grandCol) {
            writer.setAttribute("grandCol", this.grandCol ? "1" : "0");
        }

        if (this.cacheIndex) {
            writer.setAttribute("cacheIndex", this.cacheIndex ? "1" : "0");
        }

        if (!this.outline) {
            writer.setAttribute("outline", this.outline ? "1" : "0");
        }

        if (this.offset != null) {
            writer.setAttribute("offset", this.offset);
        }

        if (this.collapsedLevelsAreSubtotals) {
            writer.setAttribute("collapsedLevelsAreSubtotals", this.collapsedLevelsAreSubtotals ? "1" : "0");
        }

        if (this.axis != 0) {
            writer.setAttribute("axis", PivotAxis.format(this.axis));
        }

        // Example: fieldPosition 2 masks to 2, not the sentinel, so "2" is written; the reset
        // value masks to itself and the attribute is omitted.
        if ((this.fieldPosition & 4294967295L) != 4294967295L) {
            writer.setAttribute("fieldPosition", ValueConverter.formatLong(this.fieldPosition));
        }

        if (this.references != null) {
            // Children follow all attributes, references before extLst, both under the ssml
            // prefix.
            this.references.writeTo("ssml", writer, "references");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Although declared last, these static fields are initialized with the class, before any
     * constructor calls resetDefaults.
     */
    public static final int defaultType = ShapeTypes.indexOf("normal");

    /**
     * Case labels in both handlers are positions in this list, so entries must keep their order.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("field", "type", "dataOnly", "labelOnly", "grandRow", "grandCol", "cacheIndex", "outline", "offset", "collapsedLevelsAreSubtotals", "axis", "fieldPosition", "references", "extLst");
}
