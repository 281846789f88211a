/*
 * Models a tracked table change with three attributes (id, acceptance state and rejecting change
 * id) and up to five children: source range, target range, change info, dependencies and
 * deletions. One name map serves both passes. Indices 0 to 2 are matched as attributes and 3 to 7
 * as children, so a name in the wrong role falls to the default branch. writeTo emits the
 * attributes first, then the children in a fixed order under the table and office prefixes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableChangeElement extends XmlElementBase {
    private String tableId;
    private int acceptanceState;
    private String rejectingChangeId;
    private TableRangeElement sourceRange;
    private TableRange targetRange;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private TrackedChanges deletions;
    /**
     * The value ApprovalState.parse gives for pending. It is used as the default state and is the
     * one value left out on write.
     */
    public static final int PENDING_STATE;
    private static final StringIndexMap attrNames;

    static {
        PENDING_STATE = ApprovalState.parse("pending");
        attrNames = new StringIndexMap(new String[]{"table:id", "table:acceptance-state", "table:rejecting-change-id", "source-range-address", "target-range-address", "change-info", "dependencies", "deletions"});
    }

    public TableChangeElement(XmlReader reader) {
        // Sets the pending default before the attributes are read, so an element without
        // table:acceptance-state keeps it.
        initState();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String uri) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        tableId = uri;
                        return true;
                    case 1:
                        acceptanceState = ApprovalState.parse(uri);
                        return true;
                    case 2:
                        rejectingChangeId = uri;
                        return true;
                    default:
                        return false;
                }

            }
        });
        // A repeated child name replaces the earlier one, and absent children leave their field
        // null.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 3:
                        sourceRange = new TableRangeElement(reader);
                        break;
                    case 4:
                        targetRange = new TableRange(reader);
                        break;
                    case 5:
                        changeInfo = new CoreProperties(reader);
                        break;
                    case 6:
                        dependencies = new DependencyListElement(reader);
                        break;
                    case 7:
                        deletions = new TrackedChanges(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates the three children that writeTo writes unconditionally; dependencies and deletions
     * stay null and are skipped.
     */
    public TableChangeElement() {
        initState();
        sourceRange = new TableRangeElement();
        targetRange = new TableRange();
        changeInfo = new CoreProperties();
    }

    private void initState() {
        this.acceptanceState = PENDING_STATE;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        writer.setAttribute("table:id", this.tableId);
        // Example: a read state of pending parses to PENDING_STATE, so no acceptance-state
        // attribute is written and the default is implied.
        if (this.acceptanceState != PENDING_STATE) {
            writer.setAttribute("table:acceptance-state", ApprovalState.format(this.acceptanceState));
        }

        if (this.rejectingChangeId != null) {
            writer.setAttribute("table:rejecting-change-id", this.rejectingChangeId);
        }

        // These three are used without a null check, so an instance read from XML must have had
        // each of these children present before writeTo is called.
        sourceRange.writeTo("table", writer, "source-range-address");
        targetRange.writeTo("table", writer, "target-range-address");
        changeInfo.writeTo("office", writer, "change-info");
        if (dependencies != null) {
            dependencies.writeTo("table", writer, "dependencies");
        }

        if (deletions != null) {
            deletions.writeTo("table", writer, "deletions");
        }

        writer.endElement();
    }

}
