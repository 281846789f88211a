/*
 * Models a table change entry with seven table:* attributes read into fields and four child
 * elements (change-info, dependencies, deletions, cut-offs) read into objects. One name table
 * serves both parsers. writeTo always emits type, position and id, and writes the other attributes
 * only when they differ from their defaults. It then writes change-info under the office prefix
 * and the other children under the table prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TrackedTableChange2 extends XmlElementBase {
    private int tableType;
    private int tablePosition;
    private int tableIndex;
    private int multiDeletionSpanned;
    private String tableId;
    private int acceptanceState;
    private String rejectingChangeId;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private TrackedChanges deletions;
    private TableCutOffs cutOffs;
    /**
     * Index of "pending"; initDefaults assigns it, and writeTo omits acceptance-state while the
     * field still equals it.
     */
    public static final int defaultAcceptanceState = ApprovalState.parse("pending");
    /**
     * Index order is the contract with both switch statements: 0 to 6 are attribute names matched
     * by the attribute handler, and 7 to 10 are child element names matched by the child handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"table:type", "table:position", "table:table", "table:multi-deletion-spanned", "table:id", "table:acceptance-state", "table:rejecting-change-id", "change-info", "dependencies", "deletions", "cut-offs"});

    public TrackedTableChange2(final XmlReader reader) {
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TrackedTableChange2.attributeNames.indexOf(name)) {
                    case 0:
                        TrackedTableChange2.this.tableType = AxisType.parseAxis(value);
                        return true;
                    case 1:
                        TrackedTableChange2.this.tablePosition = ValueConverter.parseInt(value);
                        return true;
                    case 2:
                        TrackedTableChange2.this.tableIndex = ValueConverter.parseInt(value);
                        return true;
                    case 3:
                        TrackedTableChange2.this.multiDeletionSpanned = ValueConverter.parseInt(value);
                        return true;
                    case 4:
                        // Stored as the raw string; when table:id is absent the field stays null.
                        TrackedTableChange2.this.tableId = value;
                        return true;
                    case 5:
                        TrackedTableChange2.this.acceptanceState = ApprovalState.parse(value);
                        return true;
                    case 6:
                        TrackedTableChange2.this.rejectingChangeId = value;
                        return true;
                }
                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (TrackedTableChange2.attributeNames.indexOf(reader.getLocalName())) {
                    case 7:
                        TrackedTableChange2.this.changeInfo = new CoreProperties(reader);
                        break;
                    case 8:
                        TrackedTableChange2.this.dependencies = new DependencyListElement(reader);
                        break;
                    case 9:
                        TrackedTableChange2.this.deletions = new TrackedChanges(reader);
                        break;
                    case 10:
                        TrackedTableChange2.this.cutOffs = new TableCutOffs(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TrackedTableChange2() {
        initDefaults();
        // writeTo calls changeInfo.writeTo without a null check, so this constructor supplies an
        // empty CoreProperties; the reader constructor sets it only when a change-info child is
        // present.
        changeInfo = new CoreProperties();
    }

    private void initDefaults() {
        // Fields not set here, such as tablePosition, keep Java's defaults: 0 for ints and null
        // for strings and child elements.
        tableType = 0;
        tableIndex = 0;
        multiDeletionSpanned = 0;
        acceptanceState = defaultAcceptanceState;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("table:type", AxisType.axisName(tableType));
        writer.setAttribute("table:position", ValueConverter.formatInt(tablePosition));
        // table:table and multi-deletion-spanned are written only when nonzero, matching their 0
        // defaults, so a parsed value of 0 does not appear in the output.
        if (tableIndex != 0)
            writer.setAttribute("table:table", ValueConverter.formatInt(tableIndex));
        if (multiDeletionSpanned != 0)
            writer.setAttribute("table:multi-deletion-spanned", ValueConverter.formatInt(multiDeletionSpanned));
        writer.setAttribute("table:id", tableId);
        if (acceptanceState != defaultAcceptanceState)
            writer.setAttribute("table:acceptance-state", ApprovalState.format(acceptanceState));
        // A null rejecting id means the attribute was absent, so nothing is written for it.
        if (rejectingChangeId != null)
            writer.setAttribute("table:rejecting-change-id", rejectingChangeId);
        // change-info comes before the optional children, which follow in the order dependencies,
        // deletions, cut-offs.
        changeInfo.writeTo("office", writer, "change-info");
        if (dependencies != null)
            dependencies.writeTo("table", writer, "dependencies");
        if (deletions != null)
            deletions.writeTo("table", writer, "deletions");
        if (cutOffs != null)
            cutOffs.writeTo("table", writer, "cut-offs");
        writer.writeEndElement();
    }
}
