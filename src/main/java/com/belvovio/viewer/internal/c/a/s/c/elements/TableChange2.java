/*
 * Represents one tracked cell change in a table, with its id, acceptance state and rejecting
 * change id as attributes, plus five child elements. Attributes and children share one names
 * table: positions 0 to 2 are qualified attribute names and 3 to 7 are child local names. writeTo
 * always writes cell-address, change-info and previous, so those three must be non-null before it
 * is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableChange2 extends XmlElementBase {

    private String id;
    private int acceptanceState;
    private String rejectingChangeId;
    private TableDimensions cellAddress;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private TrackedChanges deletions;
    private TrackedTableCellElement previous;
    /**
     * The code for "pending"; it is the initial state and is omitted on write when unchanged.
     */
    public static final int defaultAcceptanceState;
    private static final StringIndexMap names;

    static {
        defaultAcceptanceState = ApprovalState.parse("pending");
        names = new StringIndexMap("table:id", "table:acceptance-state", "table:rejecting-change-id", "cell-address", "change-info", "dependencies", "deletions", "previous");
    }

    public TableChange2(XmlReader reader) {
        this.init();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only positions 0 to 2 have cases; an attribute named like a child falls to
                // default.
                switch (TableChange2.names.indexOf(name)) {
                    case 0:
                        TableChange2.this.id = value;
                        break;
                    case 1:
                        TableChange2.this.acceptanceState = ApprovalState.parse(value);
                        break;
                    case 2:
                        TableChange2.this.rejectingChangeId = value;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
        this
                .parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // A child that appears twice replaces the earlier one; a missing cell-address,
                // change-info or previous child leaves that field null.
                switch (TableChange2.names.indexOf(reader.getLocalName())) {
                    case 3:
                        TableChange2.this.cellAddress = new TableDimensions(reader);
                        break;
                    case 4:
                        TableChange2.this.changeInfo = new CoreProperties(reader);
                        break;
                    case 5:
                        TableChange2.this.dependencies = new DependencyListElement(reader);
                        break;
                    case 6:
                        TableChange2.this.deletions = new TrackedChanges(reader);
                        break;
                    case 7:
                        TableChange2.this.previous = new TrackedTableCellElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates the three children that writeTo needs unconditionally; dependencies and deletions
     * stay null and are then skipped on write.
     */
    public TableChange2() {
        this.init();
        this.cellAddress = new TableDimensions();
        this.changeInfo = new CoreProperties();
        this.previous = new TrackedTableCellElement();
    }

    /**
     * Only acceptanceState has a default; the reader constructor calls this before parsing, so an
     * absent attribute leaves it pending.
     */
    private void init() {
        this.acceptanceState = defaultAcceptanceState;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // table:id is set on every call, without a null check.
        writer.setAttribute("table:id", this.id);
        if (this.acceptanceState != defaultAcceptanceState) {
            writer.setAttribute("table:acceptance-state", ApprovalState.format(this.acceptanceState));
        }

        if (this.rejectingChangeId != null) {
            writer.setAttribute("table:rejecting-change-id", this.rejectingChangeId);
        }

        // Children are written in a fixed order: cell-address and change-info, then the optional
        // dependencies and deletions, then previous; all use "table" except change-info, which
        // uses "office".
        this.cellAddress.writeTo("table", writer, "cell-address");
        this.changeInfo.writeTo("office", writer, "change-info");
        if (this.dependencies != null) {
            this.dependencies.writeTo("table", writer, "dependencies");
        }

        if (this.deletions != null) {
            this.deletions.writeTo("table", writer, "deletions");
        }

        this.previous.writeTo("table", writer, "previous");
        writer.endElement();
    }
}
