/*
 * Holds one tracked change to a table, read from XML and written back with table- and
 * office-prefixed names. The reader constructor first applies defaults, then takes seven
 * attributes and up to three child elements, looking both up in one shared name index where
 * attributes use slots 0 to 6 and children 7 to 9. writeTo emits the attributes in a fixed order,
 * leaving out several that still hold their defaults, then writes the change-info, dependencies
 * and deletions children and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a table change-tracking element.
 */
public class TableChange extends XmlElementBase {
    private int type;
    private int position;
    /**
     * Held as a long so a value from parseUnsignedLong fits; it defaults to 1, and writeTo leaves
     * it out in that case.
     */
    private long count;
    private int table;
    private String tableId;
    private int acceptanceState;
    private String rejectingChangeId;
    /**
     * writeTo calls into this field without a null check, so it must be set, either by a
     * change-info child or by the no-arg constructor.
     */
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private TrackedChanges deletions;

    /**
     * Pending state.
     */
    public static final int pendingState = ApprovalState.parse("pending");

    /**
     * Indices 0 to 6 are matched against prefixed attribute names and 7 to 9 against child local
     * names, so this order must stay in step with both switches below.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
        "table:type",
        "table:position", 
        "table:count", 
        "table:table", 
        "table:id", 
        "table:acceptance-state", 
        "table:rejecting-change-id", 
        "change-info", 
        "dependencies", 
        "deletions");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader The XML reader on the element to read.
     */
    public TableChange(XmlReader reader) {
        // Defaults go in first so that any attribute missing from the XML keeps them, while an
        // attribute that is present overwrites its field.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        type = AxisType.parseAxis(value);
                        return true;
                    }
                    case 1: {
                        position = ValueConverter.parseInt(value);
                        return true;
                    }
                    case 2: {
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {
                        table = ValueConverter.parseInt(value);
                        return true;
                    }
                    case 4: {
                        tableId = value;
                        return true;
                    }
                    case 5: {
                        acceptanceState = ApprovalState.parse(value);
                        return true;
                    }
                    case 6: {
                        rejectingChangeId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }            
        });
        // Runs after the attributes have been consumed; returning false reports a child as not
        // handled here.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The name lookup and each child's construction use the outer reader, not
                // childReader.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 7: {
                        changeInfo = new CoreProperties(reader);
                        break;
                    }
                    case 8: {
                        dependencies = new DependencyListElement(reader);
                        break;
                    }
                    case 9: {
                        deletions = new TrackedChanges(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }            
        });
    }

    /**
     * Initializes a new instance.
     */
    public TableChange() {
        initFields();
        // Unlike the reader constructor, this one always supplies a change-info, so writeTo has an
        // object to call.
        this.changeInfo = new CoreProperties();
    }

    private void initFields() {
        this.type = 0;
        this.count = 1;
        this.table = 0;
        this.acceptanceState = TableChange.pendingState;
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        writer.setAttribute("table:type", AxisType.axisName(this.type));
        writer.setAttribute("table:position", ValueConverter.formatInt(this.position));
        // Only the low 32 bits are compared, so the default count of 1 is omitted; a count of 3
        // gives 3 != 1 and is written as "3".
        if ((this.count & 0xffffffffL) != 1) {
            writer.setAttribute("table:count", ValueConverter.formatLong(this.count));
        }
        // Zero is the initFields default, so it is omitted here and comes back as 0 when the
        // element is read again.
        if (this.table != 0) {
            writer.setAttribute("table:table", ValueConverter.formatInt(this.table));
        }
        writer.setAttribute("table:id", this.tableId);
        // The pending state is the default, so only other states are written out.
        if (this.acceptanceState != TableChange.pendingState) {
            writer.setAttribute("table:acceptance-state", ApprovalState.format(this.acceptanceState));
        }
        if (this.rejectingChangeId != null) {
            writer.setAttribute("table:rejecting-change-id", this.rejectingChangeId);
        }
        // Written with the office prefix, while the two children after it use the table prefix.
        this.changeInfo.writeTo("office", writer, "change-info");
        if (this.dependencies != null) {
            this.dependencies.writeTo("table", writer, "dependencies");
        }
        if (this.deletions != null) {
            this.deletions.writeTo("table", writer, "deletions");
        }
        writer.writeEndElement();
    }
}
