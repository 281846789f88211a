/*
 * Holds one selection's attributes, read from an element together with its pivotArea child, and
 * writes them back. The reading constructor sets defaults through initFields, parses seventeen
 * named attributes into typed fields, then reads the pivotArea child. writeTo emits each attribute
 * only when it differs from its default. Before writing r:id it declares the r namespace if
 * needed, and it writes pivotArea last.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Stores pivot selection attributes for the pivot table.
 */
public class PivotSelection extends XmlElementBase {
    /**
     * A corner code from CornerPosition.parse, starting as defaultPane.
     */
    private int pane;
    /**
     * The flags default to false. writeTo writes each flag as "1" only when it is true, because a
     * false flag is skipped.
     */
    private boolean showHeader;
    private boolean label;
    private boolean data;
    private boolean extendable;
    /**
     * The numeric attributes are read with parseUnsignedLong and held as long. writeTo tests
     * (value & 0xffffffffL) != 0, so a value of 7 is written and 0 is skipped.
     */
    private long count;
    /**
     * An axis code from PivotAxis.parse. The default is 0, which is not written.
     */
    private int axis;
    private long dimension;
    private long start;
    private long min;
    private long max;
    private long activeRow;
    private long activeCol;
    private long previousRow;
    private long previousCol;
    private long click;
    /**
     * The text of the r:id attribute, written only when non-null.
     */
    private String relationId;
    /**
     * The single pivotArea child. A later pivotArea child replaces an earlier one.
     */
    private PivotField pivotArea;
    /** Indicates the default pane */
    public final static int defaultPane = CornerPosition.parse("topLeft");
    /**
     * Indexes 0 to 16 are attribute names and index 17 is the pivotArea child name, so the two
     * handlers use separate ranges of one map.
     */
    private final static StringIndexMap attributeNames = new StringIndexMap("pane", "showHeader", "label", "data", "extendable", "count", "axis", "dimension", "start", "min", "max", "activeRow", "activeCol", "previousRow", "previousCol", "click", "r:id", "pivotArea");

    /**
     * Initializes #PivotSelection instance.
     * @param reader XMLReader to initialize from.
     */
    public PivotSelection(XmlReader reader) {
        // Defaults go in first, so absent attributes keep them and present ones overwrite them.
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Unknown names, and pivotArea at index 17, return false here.
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // CornerPosition.parse maps the text to the int code that writeTo converts
                        // back with CornerPosition.format. A code equal to defaultPane means no
                        // pane attribute is written.
                        pane = CornerPosition.parse(value);
                        break;
                    }
                    case 1: {
                        showHeader = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 2: {
                        label = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 3: {
                        data = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 4: {
                        extendable = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 5: {
                        // count and each number through click use this same parse and are written
                        // back with ValueConverter.format.
                        count = parseUnsignedLong(value);
                        break;
                    }
                    case 6: {
                        axis = PivotAxis.parse(value);
                        break;
                    }
                    case 7: {
                        dimension = parseUnsignedLong(value);
                        break;
                    }
                    case 8: {
                        start = parseUnsignedLong(value);
                        break;
                    }
                    case 9: {
                        min = parseUnsignedLong(value);
                        break;
                    }
                    case 10: {
                        max = parseUnsignedLong(value);
                        break;
                    }
                    case 11: {
                        activeRow = parseUnsignedLong(value);
                        break;
                    }
                    case 12: {
                        activeCol = parseUnsignedLong(value);
                        break;
                    }
                    case 13: {
                        previousRow = parseUnsignedLong(value);
                        break;
                    }
                    case 14: {
                        previousCol = parseUnsignedLong(value);
                        break;
                    }
                    case 15: {
                        click = parseUnsignedLong(value);
                        break;
                    }
                    case 16: {
                        // r:id is matched by its full prefixed name and kept as text, and writeTo
                        // emits it again under the r prefix.
                        relationId = value;
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only index 17 is accepted. It builds a PivotField from the reader and replaces
                // pivotArea.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 17: {
                        pivotArea = new PivotField(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes #PivotSelection instance.
     */
    public PivotSelection() {
        this.initFields();
        // writeTo calls pivotArea.writeTo with no null check, so the blank instance gets an empty
        // PivotField.
        pivotArea = new PivotField();
    }

    private void initFields() {
        // Each value set here matches the skip test in writeTo, so a blank instance writes no
        // attributes: pane equals defaultPane, the flags are false and the numbers are 0.
        this.pane = defaultPane;
        this.showHeader = false;
        this.label = false;
        this.data = false;
        this.extendable = false;
        this.count = 0;
        this.axis = 0;
        this.dimension = 0;
        this.start = 0;
        this.min = 0;
        this.max = 0;
        this.activeRow = 0;
        this.activeCol = 0;
        this.previousRow = 0;
        this.previousCol = 0;
        this.click = 0;
    }


    /**
     * Writes PivotSelection to {@link TransitionalUriWriter}
     * @param writer XML writer
     * @param prefix Namespace prefix
     * @param localName Element local name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // add relationship
        writer.addRelationship(prefix, localName, null);
        // pane
        if (pane != defaultPane)
            writer.setAttribute("pane", CornerPosition.format(pane));
        // showHeader
        if (showHeader)
            writer.setAttribute("showHeader", showHeader ? "1" : "0");
        // label
        if (label)
            writer.setAttribute("label", label ? "1" : "0");
        // data
        if (data)
            writer.setAttribute("data", data ? "1" : "0");
        // extendable
        if (extendable)
            writer.setAttribute("extendable", extendable ? "1" : "0");
        // count
        if ((count & 0xffffffffL) != 0L)
            writer.setAttribute("count", ValueConverter.format(count));
        // axis
        if (axis != 0)
            writer.setAttribute("axis", PivotAxis.format(axis));
        // dimension
        if ((dimension & 0xffffffffL) != 0L)
            writer.setAttribute("dimension", ValueConverter.format(dimension));
        // start
        if ((start & 0xffffffffL) != 0L)
            writer.setAttribute("start", ValueConverter.format(start));
        // min
        if ((min & 0xffffffffL) != 0L)
            writer.setAttribute("min", ValueConverter.format(min));
        // max
        if ((max & 0xffffffffL) != 0L)
            writer.setAttribute("max", ValueConverter.format(max));
        // activeRow
        if ((activeRow & 0xffffffffL) != 0L)
            writer.setAttribute("activeRow", ValueConverter.format(activeRow));
        // activeCol
        if ((activeCol & 0xffffffffL) != 0L)
            writer.setAttribute("activeCol", ValueConverter.format(activeCol));
        // previousRow
        if ((previousRow & 0xffffffffL) != 0L)
            writer.setAttribute("previousRow", ValueConverter.format(previousRow));
        // previousCol
        if ((previousCol & 0xffffffffL) != 0L)
            writer.setAttribute("previousCol", ValueConverter.format(previousCol));
        // click
        if ((click & 0xffffffffL) != 0L)
            writer.setAttribute("click", ValueConverter.format(click));
        // id
        if (relationId != null) {
            // When the writer resolves no prefix for the relationships namespace, this declares it
            // as xmlns:r before r:id is set.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.setAttribute("r:id", relationId);
        }
        // pivotArea
        pivotArea.writeTo("ssml", writer, "pivotArea");
        // close tag
        writer.writeEndElement();
    }
}
