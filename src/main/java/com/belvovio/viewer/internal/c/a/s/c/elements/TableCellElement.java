/*
 * Models a spreadsheet cell with typed value attributes and paragraph children. The reading
 * constructor first installs defaults, then fills fields from attributes by their index in
 * attributeNames and appends a TextContainer2 for each p child. The defaults act as not-set
 * markers: writeTo emits each attribute only when its field differs from the default. As a result,
 * a cell that is read and written back keeps exactly the attributes that held non-default values.
 * The attribute and child handlers share one name table, with p at index 12 after the twelve
 * attribute names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableCellElement extends XmlElementBase {

    private String cellAddress;
    private boolean matrixCovered;
    private String formula;
    /**
     * Held in a long so the full unsigned 32-bit range fits. 4294967295, with all 32 low bits set,
     * is the not-set marker.
     */
    private long columnsSpanned;
    private long rowsSpanned;
    private int valueTypeIndex;
    /**
     * NaN means no office:value was read or set.
     */
    private double value;
    private String currency;
    /**
     * Created once per instance and afterwards only overwritten in place through copyTo; the field
     * itself is never reassigned.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * Tri-state: -1 means not set and 1 means true. writeTo prints any other value as false.
     */
    private byte booleanValue;
    private String stringValue;
    private ItemList<TextContainer2> paragraphs;

    public TableCellElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        cellAddress = attrValue;
                        return true;
                    case 1:
                        matrixCovered = ValueConverter.parseBoolean(attrValue);
                        return true;
                    case 2:
                        formula = attrValue;
                        return true;
                    case 3:
                        columnsSpanned = TableCellElement.parseUnsignedLong(attrValue);
                        return true;
                    case 4:
                        rowsSpanned = TableCellElement.parseUnsignedLong(attrValue);
                        return true;
                    case 5:
                        valueTypeIndex = DataType3.parse(attrValue);
                        return true;
                    case 6:
                        value = TableCellElement.parseDouble(attrValue);
                        return true;
                    case 7:
                        currency = attrValue;
                        return true;
                    case 8:
                        // The parsed result is copied into the existing dateValue object rather
                        // than assigned to the field.
                        DateTimeValue.parse(attrValue, CultureInfo2.getCulture(), 16).copyTo(dateValue);
                        return true;
                    case 9:
                        TableCellElement.parseDuration(attrValue).copyTo(timeValue);
                        return true;
                    case 10:
                        booleanValue = TableCellElement.parseBooleanByte(attrValue);
                        return true;
                    case 11:
                        stringValue = attrValue;
                        return true;
                    default:
                        return false;
                }
            }

        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Child tags are looked up in the same table as attributes, but only index 12, p,
                // is accepted. A child named like an attribute still returns false.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 12:
                        TextContainer2 paragraph = new TextContainer2(reader);
                        paragraphs.addItem(paragraph);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableCellElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.matrixCovered = false;
        // writeTo compares only the low 32 bits against this marker. Example: a parsed span of 3
        // gives 3 & 0xFFFFFFFF = 3, which differs from the marker and is written, while the
        // default is left out.
        this.columnsSpanned = 4294967295L;
        this.rowsSpanned = 4294967295L;
        this.valueTypeIndex = 0;
        this.value = Double.NaN;

        // Copies the shared static default into this instance's own object, so later in-place
        // parses write into that object and never into the static.
        defaultDateValue.copyTo(this.dateValue);

        defaultTimeValue.copyTo(this.timeValue);

        this.booleanValue = -1;
        // Each cell gets a fresh list. The reading constructor calls initDefaults before
        // parseChildren so the child handler has a list to append to.
        this.paragraphs = new ItemList<TextContainer2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);

        if (cellAddress != null) {
            writer.setAttribute("table:cell-address", cellAddress);
        }

        // The attribute is written only when true, so the inner test always yields "true".
        if (matrixCovered) {
            writer.setAttribute("table:matrix-covered", matrixCovered ? "true" : "false");
        }

        if (formula != null) {
            writer.setAttribute("table:formula", formula);
        }

        if ((columnsSpanned & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("table:number-matrix-columns-spanned", ValueConverter.formatUnsignedLong(columnsSpanned));
        }

        if ((rowsSpanned & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("table:number-matrix-rows-spanned", ValueConverter.formatUnsignedLong(rowsSpanned));
        }

        if (valueTypeIndex != 0) {
            writer.setAttribute("office:value-type", DataType3.format(valueTypeIndex));
        }

        if (!DoubleHelper.isNaN(value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(value));
        }

        if (currency != null) {
            writer.setAttribute("office:currency", currency);
        }

        // A date equal to defaultDateValue counts as unset and is not written, even if it came
        // from the document.
        if (DateTimeValue.differs(dateValue, TableCellElement.defaultDateValue)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDate(dateValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        // Likewise, a duration equal to defaultTimeValue, the zero span, is omitted.
        if (TimeSpan2.differs(timeValue, TableCellElement.defaultTimeValue)) {
            writer.setAttribute("office:time-value", formatDuration(timeValue.toTimeSpan()));
        }

        if (booleanValue != -1) {
            writer.setAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
        }

        if (stringValue != null) {
            writer.setAttribute("office:string-value", stringValue);
        }

        // The loop body is empty: each paragraph is written, with prefix text and tag p, in the
        // update clause, in list order. The finally block disposes the iterator when it is
        // Disposable, even if writing a paragraph throws.
        Iterator iterator = paragraphs.iterator();
        try {
            for (; iterator.hasNext(); ((TextContainer2) iterator.next()).writeTo("text", writer, "p")) {
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Shared not-set markers for the date and time fields; this class only copies from them and
     * compares against them.
     */
    public static final DateTimeValue defaultDateValue = DateTimeValue.minValue.toDateTime();
    public static final TimeSpan2 defaultTimeValue = TimeSpan2.zero.toTimeSpan();
    /**
     * Indexes 0 to 11 are the attributes, in the order of the constructor's cases. Index 12, p, is
     * the only child tag.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("table:cell-address", "table:matrix-covered", "table:formula", "table:number-matrix-columns-spanned", "table:number-matrix-rows-spanned", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "p");
}
