/*
 * Models a table range element with ten attributes and optional data source, filter, sort and
 * subtotal-rules children. One ATTRIBUTES map serves both parsing passes: indices 0–9 name
 * attributes and 10–15 name child elements, and each handler reacts only to its own range. The
 * reader constructor sets defaults, then parses attributes, then parses children. writeTo emits
 * attributes in a fixed order, skipping booleans that still equal their defaults, and then writes
 * whichever children are non-null. The three data source kinds are alternatives, stored in one
 * ElementHolder together with their element name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableElement2 extends XmlElementBase {
    private String name;
    private boolean isSelection;
    private boolean onUpdateKeepStyles;
    private boolean onUpdateKeepSize;
    private boolean hasPersistentData;
    private int orientation;
    private boolean containsHeader;
    private boolean displayFilterButtons;
    private String targetRangeAddress;
    private boolean refreshDelay;
    private ElementHolder dataSource;
    private TableFilterRange filter;
    private TableDatabaseRange sort;
    private TableSettings subtotalRules;
    /**
     * Order matters here: each name's position is the case label used when parsing and, for the
     * data source names, when writing.
     */
    private static final StringIndexMap ATTRIBUTES
= new StringIndexMap("table:name", "table:is-selection", "table:on-update-keep-styles", "table:on-update-keep-size", "table:has-persistent-data", "table:orientation", "table:contains-header", "table:display-filter-buttons", "table:target-range-address", "table:refresh-delay", "database-source-sql", "database-source-query", "database-source-table", "filter", "sort", "subtotal-rules");

    public TableElement2(XmlReader reader) {
        // Defaults are set before parsing so that absent attributes keep them; writeTo relies on
        // the same values to decide which attributes to leave out.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableElement2.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        TableElement2.this.name = value;
                        return true;
                    }
                    case 1: {
                        TableElement2.this.isSelection = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 2: {
                        TableElement2.this.onUpdateKeepStyles = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        TableElement2.this.onUpdateKeepSize = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        TableElement2.this.hasPersistentData = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 5: {
                        TableElement2.this.orientation = Direction3.parse(value);
                        return true;
                    }
                    case 6: {
                        TableElement2.this.containsHeader = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 7: {
                        TableElement2.this.displayFilterButtons = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        TableElement2.this.targetRangeAddress = value;
                        return true;
                    }
                    case 9: {
                        TableElement2.this.refreshDelay = ValueConverter.toBoolean(value);
                        return true;
                    }
                    default:
                        // Names 10–15 arriving as attributes, and unknown names, are reported as
                        // unhandled here.
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader handledReader) {
                switch (TableElement2.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 10: {
                        // The holder records the element name along with the parsed object, so
                        // writeTo can pick the matching cast and reuse that name. A later data
                        // source child replaces an earlier one.
                        TableElement2.this.dataSource = new ElementHolder("database-source-sql", new TableSource3(reader));
                        break;
                    }
                    case 11: {
                        TableElement2.this.dataSource = new ElementHolder("database-source-query", new QueryDataSource(reader));
                        break;
                    }
                    case 12: {
                        TableElement2.this.dataSource = new ElementHolder("database-source-table", new DatabaseRangeElement2(reader));
                        break;
                    }
                    case 13: {
                        TableElement2.this.filter = new TableFilterRange(reader);
                        break;
                    }
                    case 14: {
                        TableElement2.this.sort = new TableDatabaseRange(reader);
                        break;
                    }
                    case 15: {
                        TableElement2.this.subtotalRules = new TableSettings(reader);
                        break;
                    }
                    default:
                        // In the same way, names 0–9 arriving as child elements are not handled.
                        return false;
                }
                return true;
            }
        });
    }

    public TableElement2() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.isSelection = false;
        this.onUpdateKeepStyles = false;
        // Three flags default to true and are written only when false; the other four booleans
        // here default to false and are written only when true. refreshDelay is not set here and
        // keeps the Java default false.
        this.onUpdateKeepSize = true;
        this.hasPersistentData = true;
        this.orientation = 0;
        this.containsHeader = true;
        this.displayFilterButtons = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("table:name", this.name);
        if (this.isSelection) {
            // Inside this branch the flag is true, so the ternary always yields "true". In the
            // same way, the negated checks below always write "false".
            writer.setAttribute("table:is-selection", this.isSelection ? "true" : "false");
        }
        if (this.onUpdateKeepStyles) {
            writer.setAttribute("table:on-update-keep-styles", this.onUpdateKeepStyles ? "true" : "false");
        }
        if (!this.onUpdateKeepSize) {
            writer.setAttribute("table:on-update-keep-size", this.onUpdateKeepSize ? "true" : "false");
        }
        if (!this.hasPersistentData) {
            writer.setAttribute("table:has-persistent-data", this.hasPersistentData ? "true" : "false");
        }
        // orientation, name, target range address and refresh delay are written on every call,
        // whatever the defaults. For example, a default element writes table:orientation as
        // Direction3.format(0) and table:refresh-delay as "false".
        writer.setAttribute("table:orientation", Direction3.format(this.orientation));
        if (!this.containsHeader) {
            writer.setAttribute("table:contains-header", this.containsHeader ? "true" : "false");
        }
        if (this.displayFilterButtons) {
            writer.setAttribute("table:display-filter-buttons", this.displayFilterButtons ? "true" : "false");
        }
        writer.setAttribute("table:target-range-address", this.targetRangeAddress);
        writer.setAttribute("table:refresh-delay", this.refreshDelay ? "true" : "false");
        // Children follow the attributes in the order data source, filter, sort, subtotal rules,
        // all with the "table" prefix.
        if (this.dataSource != null) {
            // The parser sets the holder's name to the name at index 10, 11 or 12, so exactly one
            // case matches. A holder with any other name writes nothing, because there is no
            // default branch.
            switch (TableElement2.ATTRIBUTES.indexOf(this.dataSource.getName())) {
                case 10: {
                    ((TableSource3)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 11: {
                    ((QueryDataSource)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 12: {
                    ((DatabaseRangeElement2)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
            }
        }
        if (this.filter != null) {
            this.filter.writeTo("table", writer, "filter");
        }
        if (this.sort != null) {
            this.sort.writeTo("table", writer, "sort");
        }
        if (this.subtotalRules != null) {
            this.subtotalRules.writeTo("table", writer, "subtotal-rules");
        }
        writer.writeEndElement();
    }
}
