/*
 * Reads and writes a pivot field element: six attributes for the source field, orientation,
 * selected page, data-layout flag, function and used hierarchy, plus up to three optional children
 * for level, field reference and groups. initFields sets defaults before parsing, and writeTo
 * omits each optional attribute while it still holds its default or null, but always writes the
 * source field name and orientation. Children are written under the "table" prefix in a fixed
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class PivotField3 extends XmlElementBase {
    /**
     * Indexes 0 to 5 are attribute names and 6 to 8 child element names; the child names carry no
     * prefix, unlike the attribute names.
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("table:source-field-name", "table:orientation",
            "table:selected-page", "table:is-data-layout-field", "table:function", "table:used-hierarchy",
            "data-pilot-level", "data-pilot-field-reference", "data-pilot-groups");
    private String sourceFieldName;
    /**
     * A PivotAreaType code, 0 by default.
     */
    private int orientation;
    private String selectedPage;
    /**
     * Kept as text rather than a boolean, so any value other than the exact string "false" is
     * written back unchanged.
     */
    private String isDataLayoutField;
    private String function;
    /**
     * -1 marks the attribute as unset; a parsed value replaces it through ValueConverter.parseInt.
     */
    private int usedHierarchy;

    private PivotTable dataPilotLevel;
    private TableFieldElement2 fieldReference;
    private DataPilotField dataPilotGroups;

    public PivotField3(final XmlReader reader) {

        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        PivotField3.this.sourceFieldName = value;
                        return true;
                    }

                    case 1: {
                        PivotField3.this.orientation = PivotAreaType.parse(value);
                        return true;
                    }

                    case 2: {
                        PivotField3.this.selectedPage = value;
                        return true;
                    }

                    case 3: {
                        PivotField3.this.isDataLayoutField = value;
                        return true;
                    }

                    case 4: {
                        PivotField3.this.function = value;
                        return true;
                    }

                    case 5: {
                        PivotField3.this.usedHierarchy = ValueConverter.parseInt(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader unused) {
                // The name comes from the captured reader; a repeated child replaces the earlier
                // one, since each field holds a single instance.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 6:
                        PivotField3.this.dataPilotLevel = new PivotTable(reader);
                        break;

                    case 7:
                        PivotField3.this.fieldReference = new TableFieldElement2(reader);
                        break;

                    case 8:
                        PivotField3.this.dataPilotGroups = new DataPilotField(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PivotField3() {
        initFields();
    }

    private void initFields() {
        // These are the values writeTo compares against to decide which attributes to omit.
        orientation = 0;
        isDataLayoutField = "false";
        usedHierarchy = -1;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        writer.setAttribute("table:source-field-name", sourceFieldName);
        // Written even at its default of 0, turned back into text by PivotAreaType.
        writer.setAttribute("table:orientation", PivotAreaType.format(orientation));

        if (selectedPage != null) {
            writer.setAttribute("table:selected-page", selectedPage);
        }

        // For example, "true" is written back, while "false" or an absent attribute writes
        // nothing.
        if (!"false".equals(isDataLayoutField)) {
            writer.setAttribute("table:is-data-layout-field", isDataLayoutField);
        }

        if (function != null) {
            writer.setAttribute("table:function", function);
        }

        // -1 means no hierarchy was set
        if (usedHierarchy != -1) {
            writer.setAttribute("table:used-hierarchy", ValueConverter.formatInt(usedHierarchy));
        }

        // Each child appears only if it was parsed; nothing in this class sets them otherwise, so
        // an instance from the no-argument constructor writes none of the three.
        if (dataPilotLevel != null) {
            dataPilotLevel.writeTo("table", writer, "data-pilot-level");
        }

        if (fieldReference != null) {
            fieldReference.writeTo("table", writer, "data-pilot-field-reference");
        }

        if (dataPilotGroups != null) {
            dataPilotGroups.writeTo("table", writer, "data-pilot-groups");
        }

        writer.endElement();
    }
}
