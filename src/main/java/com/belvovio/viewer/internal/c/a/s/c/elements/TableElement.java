/*
 * Models a data pilot table element: scalar attributes, one data source chosen from five element
 * kinds, and an ordered list of data-pilot-field children. Both constructors start from the
 * initFields defaults, and the reader constructor overwrites them from attributes (ATTRIBUTE_NAMES
 * indexes 0 to 8) and children (9 to 14). writeTo emits each optional attribute only when it
 * differs from its default, so a table that is parsed and written back drops attributes that
 * restate a default. The data source is kept in an ElementHolder whose stored name selects the
 * cast when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableElement extends XmlElementBase
{
    private String tableName;
    private String applicationData;
    /**
     * Holds a GridModeConverter code; the default is GRAND_TOTAL_BOTH, which writeTo does not
     * write out.
     */
    private int grandTotal;
    private boolean ignoreEmptyRows;
    private boolean identifyCategories;
    private String targetRangeAddress;
    private String buttons;
    private boolean showFilterButton;
    private boolean drillDownOnDoubleClick;
    /**
     * At most one source is kept; a later source child replaces an earlier one of any kind.
     */
    private ElementHolder dataSource;
    /**
     * Keeps data-pilot-field children in document order; unlike dataSource, each one is appended.
     */
    private ItemList<PivotField3> dataPilotFields;
    /**
     * Computed once from the token "both" in the static block, so its numeric value comes from
     * GridModeConverter rather than from a literal here.
     */
    public static final int GRAND_TOTAL_BOTH;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public TableElement(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (TableElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TableElement.this.tableName = value;
                        return true;
                    }
                    case 1: {
                        TableElement.this.applicationData = value;
                        return true;
                    }
                    case 2: {
                        // GridModeConverter.parse turns the text into the int code that writeTo
                        // compares with GRAND_TOTAL_BOTH.
                        TableElement.this.grandTotal = GridModeConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        TableElement.this.ignoreEmptyRows = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        TableElement.this.identifyCategories = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 5: {
                        TableElement.this.targetRangeAddress = value;
                        return true;
                    }
                    case 6: {
                        TableElement.this.buttons = value;
                        return true;
                    }
                    case 7: {
                        TableElement.this.showFilterButton = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        TableElement.this.drillDownOnDoubleClick = ValueConverter.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // the outer reader is positioned on the current child element
                switch (TableElement.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 9: {
                        // The holder name matches ATTRIBUTE_NAMES entry 9, so writeTo maps it back
                        // to case 9 and casts to TableSource3.
                        TableElement.this.dataSource = new ElementHolder("database-source-sql", new TableSource3(reader));
                        break;
                    }
                    case 10: {
                        TableElement.this.dataSource = new ElementHolder("database-source-query", new QueryDataSource(reader));
                        break;
                    }
                    case 11: {
                        TableElement.this.dataSource = new ElementHolder("database-source-table", new DatabaseRangeElement2(reader));
                        break;
                    }
                    case 12: {
                        TableElement.this.dataSource = new ElementHolder("source-service", new DatabaseRangeSettings(reader));
                        break;
                    }
                    case 13: {
                        TableElement.this.dataSource = new ElementHolder("source-cell-range", new CellRangeSource(reader));
                        break;
                    }
                    case 14: {
                        // Fields are appended in the order they are read, and writeTo emits them
                        // in that same order after the data source.
                        final PivotField3 pivotField = new PivotField3(reader);
                        TableElement.this.dataPilotFields.addItem(pivotField);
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
    
    public TableElement() {
        this.initFields();
    }
    
    /**
     * Sets the defaults writeTo compares against: grand total both, the two row options off,
     * filter button and drill-down on. Both constructors call this first, so attributes absent
     * from the XML keep these values.
     */
    private void initFields() {
        this.grandTotal = TableElement.GRAND_TOTAL_BOTH;
        this.ignoreEmptyRows = false;
        this.identifyCategories = false;
        this.showFilterButton = true;
        this.drillDownOnDoubleClick = true;
        // The list is created here so parsing can append fields and writeTo can iterate without a
        // null check.
        this.dataPilotFields = new ItemList<PivotField3>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // table:name and table:target-range-address are written on every call, unlike the optional
        // attributes.
        writer.setAttribute("table:name", this.tableName);
        if (this.applicationData != null) {
            writer.setAttribute("table:application-data", this.applicationData);
        }
        // Example: reading table:grand-total="both" gives GRAND_TOTAL_BOTH, so the attribute is
        // left out on write and a later read falls back to the same default.
        if (this.grandTotal != TableElement.GRAND_TOTAL_BOTH) {
            writer.setAttribute("table:grand-total", GridModeConverter.format(this.grandTotal));
        }
        // Written only when true, so the ternary always yields "true" here; false is the default
        // and is left out.
        if (this.ignoreEmptyRows) {
            writer.setAttribute("table:ignore-empty-rows", (this.ignoreEmptyRows ? "true" : "false"));
        }
        if (this.identifyCategories) {
            writer.setAttribute("table:identify-categories", (this.identifyCategories ? "true" : "false"));
        }
        writer.setAttribute("table:target-range-address", this.targetRangeAddress);
        if (this.buttons != null) {
            writer.setAttribute("table:buttons", this.buttons);
        }
        // The check is reversed for options that default to true: they are written only when
        // false, so the value is always "false".
        if (!this.showFilterButton) {
            writer.setAttribute("table:show-filter-button", (this.showFilterButton ? "true" : "false"));
        }
        if (!this.drillDownOnDoubleClick) {
            writer.setAttribute("table:drill-down-on-double-click", (this.drillDownOnDoubleClick ? "true" : "false"));
        }
        if (this.dataSource != null) {
            // The name stored with the source picks which class to cast to; a holder name outside
            // entries 9 to 13 writes no source.
            switch (TableElement.ATTRIBUTE_NAMES.indexOf(this.dataSource.getName())) {
                case 9: {
                    ((TableSource3)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 10: {
                    ((QueryDataSource)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 11: {
                    ((DatabaseRangeElement2)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 12: {
                    ((DatabaseRangeSettings)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
                case 13: {
                    ((CellRangeSource)this.dataSource.getTarget()).writeTo("table", writer, this.dataSource.getName());
                    break;
                }
            }
        }
        final Iterator<PivotField3> enumerator = this.dataPilotFields.getIterator();
        try {
            while (enumerator.hasNext()) {
                enumerator.next().writeTo("table", writer, "data-pilot-field");
            }
        }
        finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        GRAND_TOTAL_BOTH = GridModeConverter.parse("both");
        // Entry order fixes the case numbers in every switch here: 0 to 8 are attributes, 9 to 13
        // are source kinds and 14 is data-pilot-field, so inserting a name shifts all of them.
        ATTRIBUTE_NAMES = new StringIndexMap("table:name", "table:application-data", "table:grand-total", "table:ignore-empty-rows", "table:identify-categories", "table:target-range-address", "table:buttons", "table:show-filter-button", "table:drill-down-on-double-click", "database-source-sql", "database-source-query", "database-source-table", "source-service", "source-cell-range", "data-pilot-field");
    }
}
