/*
 * Models a table scenario element whose data lies entirely in attributes. Both constructors set
 * defaults through initDefaults before any parsing. writeTo compares fields against those
 * defaults, so most attributes that match their default are left out. Flags parsed from text
 * become booleans, except table:protected, which is stored in a byte so that an absent value can
 * be told apart from true and false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlTransformerBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableScenario extends XmlElementBase {
    
    private String scenarioRanges;
    /**
     * Has no default, so it is false unless parsed, and writeTo always writes it.
     */
    private boolean isActive;
    /**
     * These four flags default to true, and writeTo outputs each one only when it is false.
     */
    private boolean displayBorder;
    private String borderColor;
    private boolean copyBack;
    private boolean copyStyles;
    private boolean copyFormulas;
    private String comment;
    /**
     * Three-state flag: -1 means not given, 1 means true, and any other value is written as false.
     */
    private byte protectedFlag;
    private static final StringIndexMap attributeNames = new StringIndexMap("table:scenario-ranges",
            "table:is-active", "table:display-border", "table:border-color", "table:copy-back", "table:copy-styles",
            "table:copy-formulas", "table:comment", "table:protected");

    
    public TableScenario(XmlReader parent) {
        this.initDefaults();
        parseAttributes(parent, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Case numbers follow the order of attributeNames; unknown names fall through to
                // return false.
                switch (TableScenario.attributeNames.indexOf(localName)) {
                    case 0:
                        TableScenario.this.scenarioRanges = value;
                        return true;

                    case 1:
                        TableScenario.this.isActive = ValueConverter.parseBoolean(value);
                        return true;

                    case 2:
                        TableScenario.this.displayBorder = ValueConverter.parseBoolean(value);
                        return true;

                    case 3:
                        TableScenario.this.borderColor = value;
                        return true;

                    case 4:
                        TableScenario.this.copyBack = ValueConverter.parseBoolean(value);
                        return true;

                    case 5:
                        TableScenario.this.copyStyles = ValueConverter.parseBoolean(value);
                        return true;

                    case 6:
                        TableScenario.this.copyFormulas = ValueConverter.parseBoolean(value);
                        return true;

                    case 7:
                        TableScenario.this.comment = value;
                        return true;

                    case 8:
                        TableScenario.this.protectedFlag = XmlElementBase.parseBooleanByte(value);
                        return true;
                }
                return false;
            }

        });
        parseEmpty(parent);
    }
    
    public TableScenario() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        // Runs before parsing in the reading constructor, so parsed attributes override these
        // values.
        this.displayBorder = true;
        this.copyBack = true;
        this.copyStyles = true;
        this.copyFormulas = true;
        this.protectedFlag = -1;
    }
    
    @Override
    public void writeTo(String elementName, XmlTransformerBase writer, String grammarGroup) {
        writer.addRelationship(elementName, grammarGroup, null);
        // scenarioRanges and isActive are the only attributes written without a condition.
        writer.setAttribute("table:scenario-ranges", this.scenarioRanges);
        writer.setAttribute("table:is-active", this.isActive ? "true" : "false");
        // Inside this branch displayBorder is false, so the value written is "false"; the same
        // holds for the three copy flags below.
        if (!this.displayBorder) {
            writer.setAttribute("table:display-border", this.displayBorder ? "true" : "false");
        }
        if (this.borderColor != null) {
            writer.setAttribute("table:border-color", this.borderColor);
        }
        if (!this.copyBack) {
            writer.setAttribute("table:copy-back", this.copyBack ? "true" : "false");
        }
        if (!this.copyStyles) {
            writer.setAttribute("table:copy-styles", this.copyStyles ? "true" : "false");
        }
        if (!this.copyFormulas) {
            writer.setAttribute("table:copy-formulas", this.copyFormulas ? "true" : "false");
        }
        if (this.comment != null) {
            writer.setAttribute("table:comment", this.comment);
        }
        // Omitted when unset; for example, protectedFlag 1 writes "true", 0 writes "false" and -1
        // writes nothing.
        if (this.protectedFlag != -1) {
            writer.setAttribute("table:protected", this.protectedFlag == 1 ? "true" : "false");
        }
        writer.endElement();
    }

}
