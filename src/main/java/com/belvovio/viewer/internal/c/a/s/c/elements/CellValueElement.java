/*
 * Reads and writes a cell value element. Its attributes are parsed into typed fields, the text
 * between the start and end tag is gathered into textContent, and writeTo emits them all back.
 * Fields that were never set hold markers from resetDefaults: NaN for the number, -1 for the
 * boolean, 0 for type and display, and copies of the undefined date and time. writeTo skips each
 * attribute whose field still holds its marker, so reading then writing keeps only the attributes
 * that were present. Both constructors call resetDefaults first, because parsing only overwrites
 * fields whose attributes appear.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellValueElement extends XmlElementBase {

    private String name;
    private String formula;
    private int valueType;
    private double numericValue;
    private String currency;
    /**
     * Each instance owns its own date and time objects; parsed values are copied into them with
     * copyTo rather than replacing the reference.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    private byte booleanValue;
    private String stringValue;
    private int displayMode;
    private String dataStyleName;
    private String textContent;
    /**
     * Copies of the undefined date and time, used both as reset values and as the "not set"
     * markers that writeTo compares against with notEquals.
     */
    public static final DateTimeValue NULL_DATE = DateTimeValue.undefined.copy();
    public static final TimeSpan2 NULL_TIME = TimeSpan2.undefined.copy();

    /**
     * Attribute names at positions 0 to 10; the case numbers in the constructor's switch are these
     * positions, so inserting or reordering a name shifts the meaning of every later case.
     */
    private static final StringIndexMap CELL_ATTRIBUTES = new StringIndexMap("text:name", "text:formula", "office:value-type", "office:value", "office:currency", "office:date-value",
            "office:time-value", "office:boolean-value", "office:string-value", "text:display", "style:data-style-name");

    public CellValueElement(XmlReader reader) {
        // Markers must be in place before parsing, because absent attributes leave their fields
        // untouched.
        this.resetDefaults();

        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String localName, String value) {
                switch(CellValueElement.CELL_ATTRIBUTES.indexOf(localName)) {
                    case 0:
                        CellValueElement.this.name = value;
                        return true;
                    case 1:
                        CellValueElement.this.formula = value;
                        return true;
                    case 2:
                        CellValueElement.this.valueType = DataType3.parse(value);
                        return true;
                    case 3:
                        CellValueElement.this.numericValue = XmlElementBase.parseDouble(value);
                        return true;
                    case 4:
                        CellValueElement.this.currency = value;
                        return true;
                    case 5:
                        // Date text is parsed with the invariant culture and the flag 16, then
                        // copied into this instance's date object.
                        DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(CellValueElement.this.dateValue);
                        return true;
                    case 6:
                        XmlElementBase.parseDuration(value).copyTo(CellValueElement.this.timeValue);
                        return true;
                    case 7:
                        CellValueElement.this.booleanValue = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 8:
                        CellValueElement.this.stringValue = value;
                        return true;
                    case 9:
                        CellValueElement.this.displayMode = ValueNoneMode.parse(value);
                        return true;
                    case 10:
                        CellValueElement.this.dataStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content to read, so the loop is skipped and textContent stays
        // null.
        if (!reader.isEmpty()) {
            // Collect text content up to the matching end tag; nested elements are skipped.
            String startTagName = reader.getLocalName();
            boolean skipContent = false;
            // After reader.skip() the condition keeps the current node without calling moveNext,
            // so the node that skip landed on is examined rather than passed over. The loop stops
            // at a node of type 15 whose local name matches the start tag, or when moveNext fails.
            while ((skipContent && !reader.isEnd() || reader.moveNext())
                    && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), startTagName))) {
                skipContent = false;
                if (reader.getNodeType() == 1) {
                    // The switch has only a default branch, so every node of type 1 is skipped
                    // whole, and none of its text reaches textContent.
                    switch(CellValueElement.CELL_ATTRIBUTES.indexOf(reader.getLocalName())) {
                        default:
                            reader.skip();
                            skipContent = true;
                            continue;
                    }
                }
                // Text from nodes of types 3, 13 and 14 is appended in document order, so text
                // split into "12" and "34" yields "1234".
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    String text = reader.getText();
                    this.textContent = StringUtil.concat(this.textContent, text);
                }
            }
        }
    }

    /**
     * Initializes a new instance of the {@link CellValueElement} class.
     */
    public CellValueElement() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.valueType = 0;
        // NaN marks "no numeric value"; writeTo tests it with isNaN because NaN never equals
        // itself.
        this.numericValue = Double.NaN;
        CellValueElement.NULL_DATE.copyTo(this.dateValue);
        CellValueElement.NULL_TIME.copyTo(this.timeValue);
        // -1 marks "no boolean"; writeTo compares against it before writing.
        this.booleanValue = -1;
        this.displayMode = 0;
    }

    /**
     * Writes xml data.
     *
     * @param prefix  Prefix.
     * @param writer  Writer.
     * @param xmlName Xml name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String xmlName) {
        writer.addRelationship(prefix, xmlName, null);
        // Unlike the other attributes, the name goes to the writer without a null check.
        writer.setAttribute("text:name", this.name);
        if (this.formula != null) {
            writer.setAttribute("text:formula", this.formula);
        }

        if (this.valueType != 0) {
            writer.setAttribute("office:value-type", DataType3.format(this.valueType));
        }

        if (!DoubleHelper.isNaN(this.numericValue)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(this.numericValue));
        }

        if (this.currency != null) {
            writer.setAttribute("office:currency", this.currency);
        }

        if (DateTimeValue.notEquals(this.dateValue, CellValueElement.NULL_DATE)) {
            // The pattern writes seven fractional-second digits and the zone designator K;
            // formatting a copy leaves the stored value as it was.
            String dateString = ValueConverter.formatDateTime(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK");
            writer.setAttribute("office:date-value", dateString);
        }

        if (TimeSpan2.notEquals(this.timeValue, CellValueElement.NULL_TIME)) {
            String durationString = formatDuration(this.timeValue.copy());
            writer.setAttribute("office:time-value", durationString);
        }

        if (this.booleanValue != -1) {
            // Any stored byte other than -1 and 1 is written as "false".
            writer.setAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
        }

        if (this.stringValue != null) {
            writer.setAttribute("office:string-value", this.stringValue);
        }

        if (this.displayMode != 0) {
            writer.setAttribute("text:display", ValueNoneMode.nameOf(this.displayMode));
        }

        if (this.dataStyleName != null) {
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        }

        if (this.textContent != null) {
            // The gathered text content is handed to setFormula before the element is closed.
            writer.setFormula(this.textContent);
        }

        writer.endElement();
    }
}
