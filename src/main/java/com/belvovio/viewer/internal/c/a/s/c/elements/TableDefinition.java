/*
 * Models a table definition: a table id, names, the cell range, row counts and flags, seven
 * numeric style and connection ids, and five child elements covering the filter, sort state,
 * columns, style info and extensions. The reader constructor sets defaults first, then fills
 * fields from attributes and children through switches keyed by positions in ATTRIBUTE_NAMES.
 * writeTo emits the element under the SpreadsheetML main namespace. It always writes id,
 * displayName, ref and the columns, and leaves out every other value that still equals its
 * default. Getters and setters expose most fields, so a definition can also be built or edited in
 * code and then written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableDefinition extends XmlElementBase {
    private long tableId;
    private String name;
    private String displayName;
    private String comment;
    private String ref;
    private int tableType;
    private long headerRowCount;
    private boolean insertRow;
    private boolean insertRowShift;
    private long totalsRowCount;
    private boolean totalsRowShown;
    private boolean published;
    private long headerRowDxfId;
    private long dataDxfId;
    private long totalsRowDxfId;
    private long headerRowBorderDxfId;
    private long tableBorderDxfId;
    private long totalsRowBorderDxfId;
    private String headerRowCellStyle;
    private String dataCellStyle;
    private String totalsRowCellStyle;
    private long connectionId;
    private AutoFilter autoFilter;
    private SortStateElement sortState;
    private TableColumns tableColumns;
    private TableStyleInfo tableStyleInfo;
    private ExtensionList2 extLst;
    /**
     * This is the code for worksheet from ExternalDataType2. It is the initial tableType and the
     * one writeTo omits.
     */
    public static final int DEFAULT_TABLE_TYPE = ExternalDataType2.indexOf("worksheet");

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        // The ns argument is not used here. The element is always opened with the ssml prefix and
        // the SpreadsheetML main namespace URI, where the other elements in this package pass
        // null.
        xw.addRelationship("ssml", name, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        xw.setAttribute("id", ValueConverter.formatLong(tableId));
        if (this.name != null) {
            xw.setAttribute("name", this.name);
        }
        // displayName and ref are written without a null check, unlike name and comment.
        xw.setAttribute("displayName", displayName);
        if (comment != null) {
            xw.setAttribute("comment", comment);
        }
        xw.setAttribute("ref", ref);
        if (tableType != DEFAULT_TABLE_TYPE) {
            xw.setAttribute("tableType", ExternalDataType2.nameOf(tableType));
        }
        // headerRowCount defaults to 1, so only other values are written; e.g. 0 gives
        // headerRowCount="0" and 2 gives "2". The mask compares only the low 32 bits.
        if ((headerRowCount & 0xFFFFFFFFL) != 1) {
            xw.setAttribute("headerRowCount", ValueConverter.formatLong(headerRowCount));
        }
        // insertRow, insertRowShift and published default to false and are written only when true,
        // so inside each branch the value written is "1".
        if (insertRow) {
            xw.setAttribute("insertRow", insertRow ? "1" : "0");
        }
        if (insertRowShift) {
            xw.setAttribute("insertRowShift", insertRowShift ? "1" : "0");
        }
        // totalsRowCount defaults to 0 and is written only when its low 32 bits are nonzero.
        if ((totalsRowCount & 0xFFFFFFFFL) != 0) {
            xw.setAttribute("totalsRowCount", ValueConverter.formatLong(totalsRowCount));
        }
        // totalsRowShown defaults to true, so it appears only as "0".
        if (!totalsRowShown) {
            xw.setAttribute("totalsRowShown", totalsRowShown ? "1" : "0");
        }
        if (published) {
            xw.setAttribute("published", published ? "1" : "0");
        }
        // Each of these six dxf ids is written only when its low 32 bits differ from the
        // 0xFFFFFFFF unset marker; e.g. dataDxfId 3 is written as 3.
        if ((headerRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("headerRowDxfId", ValueConverter.formatLong(headerRowDxfId));
        }
        if ((dataDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("dataDxfId", ValueConverter.formatLong(dataDxfId));
        }
        if ((totalsRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("totalsRowDxfId", ValueConverter.formatLong(totalsRowDxfId));
        }
        if ((headerRowBorderDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("headerRowBorderDxfId", ValueConverter.formatLong(headerRowBorderDxfId));
        }
        if ((tableBorderDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("tableBorderDxfId", ValueConverter.formatLong(tableBorderDxfId));
        }
        if ((totalsRowBorderDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("totalsRowBorderDxfId", ValueConverter.formatLong(totalsRowBorderDxfId));
        }
        if (headerRowCellStyle != null) {
            xw.setAttribute("headerRowCellStyle", headerRowCellStyle);
        }
        if (dataCellStyle != null) {
            xw.setAttribute("dataCellStyle", dataCellStyle);
        }
        if (totalsRowCellStyle != null) {
            xw.setAttribute("totalsRowCellStyle", totalsRowCellStyle);
        }
        // connectionId uses the same unset marker, so a table without a connection writes no
        // connectionId.
        if ((connectionId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xw.setAttribute("connectionId", ValueConverter.formatLong(connectionId));
        }
        // Children are written in this fixed order, regardless of the order they were read in.
        if (autoFilter != null) {
            autoFilter.writeTo("ssml", xw, "autoFilter");
        }
        if (sortState != null) {
            sortState.writeTo("ssml", xw, "sortState");
        }
        // Written without a null check. The no-arg constructor creates an empty TableColumns,
        // while the reader constructor sets it only when a tableColumns child is present.
        tableColumns.writeTo("ssml", xw, "tableColumns");
        if (tableStyleInfo != null) {
            tableStyleInfo.writeTo("ssml", xw, "tableStyleInfo");
        }
        if (extLst != null) {
            extLst.writeTo("ssml", xw, "extLst");
        }
        xw.endElement();
    }

    /**
     * Passing null to this setter or the three below drops that child from the output, since
     * writeTo skips null children.
     */
    public final void setAutoFilter(AutoFilter value) {
        autoFilter = value;
    }

    public final void setSortState(SortStateElement value) {
        sortState = value;
    }

    public final void setTableStyleInfo(TableStyleInfo value) {
        tableStyleInfo = value;
    }

    public final void setExtLst(ExtensionList2 value) {
        extLst = value;
    }

    public final long getTableId() {
        return tableId;
    }

    /**
     * Always written as the id attribute, including when it is 0.
     */
    public final void setTableId(long value) {
        tableId = value;
    }

    public final String getName() {
        return name;
    }

    /**
     * A null name leaves the name attribute out of the output.
     */
    public final void setName(String value) {
        name = value;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String value) {
        displayName = value;
    }

    public final String getComment() {
        return comment;
    }

    /**
     * A null comment leaves the comment attribute out.
     */
    public final void setComment(String value) {
        comment = value;
    }

    public final String getRef() {
        return ref;
    }

    /**
     * The range string is kept exactly as read, and writeTo writes it back unchanged.
     */
    public final void setRef(String value) {
        ref = value;
    }

    public final int getTableType() {
        return tableType;
    }

    /**
     * Takes a code from ExternalDataType2; setting DEFAULT_TABLE_TYPE makes writeTo omit
     * tableType.
     */
    public final void setTableType(int value) {
        tableType = value;
    }

    public final long getHeaderRowCount() {
        return headerRowCount;
    }

    /**
     * Setting 1 makes writeTo omit the attribute.
     */
    public final void setHeaderRowCount(long value) {
        headerRowCount = value;
    }

    public final boolean isInsertRow() {
        return insertRow;
    }

    /**
     * Only true is written, as "1".
     */
    public final void setInsertRow(boolean value) {
        insertRow = value;
    }

    public final boolean isInsertRowShift() {
        return insertRowShift;
    }

    /**
     * Only true is written, as "1".
     */
    public final void setInsertRowShift(boolean value) {
        insertRowShift = value;
    }

    public final long getTotalsRowCount() {
        return totalsRowCount;
    }

    /**
     * Setting 0 makes writeTo omit the attribute.
     */
    public final void setTotalsRowCount(long value) {
        totalsRowCount = value;
    }

    public final boolean isTotalsRowShown() {
        return totalsRowShown;
    }

    /**
     * Only false is written, as "0".
     */
    public final void setTotalsRowShown(boolean value) {
        totalsRowShown = value;
    }

    public final boolean isPublished() {
        return published;
    }

    /**
     * Only true is written, as "1".
     */
    public final void setPublished(boolean value) {
        published = value;
    }

    public final long getHeaderRowDxfId() {
        return headerRowDxfId;
    }

    /**
     * Setting 0xFFFFFFFF for this or any other dxf id below makes writeTo leave that id out.
     */
    public final void setHeaderRowDxfId(long value) {
        headerRowDxfId = value;
    }

    public final long getDataDxfId() {
        return dataDxfId;
    }

    public final void setDataDxfId(long value) {
        dataDxfId = value;
    }

    public final long getTotalsRowDxfId() {
        return totalsRowDxfId;
    }

    public final void setTotalsRowDxfId(long value) {
        totalsRowDxfId = value;
    }

    public final long getHeaderRowBorderDxfId() {
        return headerRowBorderDxfId;
    }

    public final void setHeaderRowBorderDxfId(long value) {
        headerRowBorderDxfId = value;
    }

    public final long getTableBorderDxfId() {
        return tableBorderDxfId;
    }

    public final void setTableBorderDxfId(long value) {
        tableBorderDxfId = value;
    }

    public final long getTotalsRowBorderDxfId() {
        return totalsRowBorderDxfId;
    }

    public final void setTotalsRowBorderDxfId(long value) {
        totalsRowBorderDxfId = value;
    }

    public final String getHeaderRowCellStyle() {
        return headerRowCellStyle;
    }

    public final void setHeaderRowCellStyle(String value) {
        headerRowCellStyle = value;
    }

    public final String getDataCellStyle() {
        return dataCellStyle;
    }

    public final void setDataCellStyle(String value) {
        dataCellStyle = value;
    }

    public final String getTotalsRowCellStyle() {
        return totalsRowCellStyle;
    }

    public final void setTotalsRowCellStyle(String value) {
        totalsRowCellStyle = value;
    }

    public final long getConnectionId() {
        return connectionId;
    }

    /**
     * Setting 0xFFFFFFFF makes writeTo leave connectionId out.
     */
    public final void setConnectionId(long value) {
        connectionId = value;
    }

    public final AutoFilter getAutoFilter() {
        return autoFilter;
    }

    public final SortStateElement getSortState() {
        return sortState;
    }

    /**
     * There is no setter for the columns, so the object returned here is the one writeTo writes.
     * It is non-null after the no-arg constructor.
     */
    public final TableColumns getTableColumns() {
        return tableColumns;
    }

    public final TableStyleInfo getTableStyleInfo() {
        return tableStyleInfo;
    }

    public final ExtensionList2 getExtLst() {
        return extLst;
    }

    /**
     * Indexes 0 to 21 name attributes and 22 to 26 name children. Both switches in the reader
     * constructor depend on these positions; e.g. tableColumns is at 24.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("id", "name", "displayName", "comment", "ref", "tableType", "headerRowCount", "insertRow",
            "insertRowShift", "totalsRowCount", "totalsRowShown", "published", "headerRowDxfId", "dataDxfId", "totalsRowDxfId", "headerRowBorderDxfId",
            "tableBorderDxfId", "totalsRowBorderDxfId", "headerRowCellStyle", "dataCellStyle", "totalsRowCellStyle", "connectionId", "autoFilter",
            "sortState", "tableColumns", "tableStyleInfo", "extLst");

    public TableDefinition(XmlReader xr) {
        // Runs before parsing so that absent attributes keep their defaults; calling it later
        // would overwrite parsed values.
        initDefaults();
        parseAttributes(xr, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // The table id, both row counts and all seven numeric ids are read with
                        // parseUnsignedLong into long fields.
                        tableId = parseUnsignedLong(value);
                        return true;
                    case 1:
                        name = value;
                        return true;
                    case 2:
                        displayName = value;
                        return true;
                    case 3:
                        comment = value;
                        return true;
                    case 4:
                        ref = value;
                        return true;
                    case 5:
                        // Stores the code that ExternalDataType2 returns for the name; e.g.
                        // worksheet gives the code equal to DEFAULT_TABLE_TYPE.
                        tableType = ExternalDataType2.indexOf(value);
                        return true;
                    case 6:
                        headerRowCount = parseUnsignedLong(value);
                        return true;
                    case 7:
                        // Booleans go through ValueConverter.parseBoolean, here and in cases 8, 10
                        // and 11.
                        insertRow = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        insertRowShift = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        totalsRowCount = parseUnsignedLong(value);
                        return true;
                    case 10:
                        totalsRowShown = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        published = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        headerRowDxfId = parseUnsignedLong(value);
                        return true;
                    case 13:
                        dataDxfId = parseUnsignedLong(value);
                        return true;
                    case 14:
                        totalsRowDxfId = parseUnsignedLong(value);
                        return true;
                    case 15:
                        headerRowBorderDxfId = parseUnsignedLong(value);
                        return true;
                    case 16:
                        tableBorderDxfId = parseUnsignedLong(value);
                        return true;
                    case 17:
                        totalsRowBorderDxfId = parseUnsignedLong(value);
                        return true;
                    case 18:
                        headerRowCellStyle = value;
                        return true;
                    case 19:
                        dataCellStyle = value;
                        return true;
                    case 20:
                        totalsRowCellStyle = value;
                        return true;
                    case 21:
                        connectionId = parseUnsignedLong(value);
                        return true;
                }
                // Child names and unknown names fall through to here and are reported as not
                // handled.
                return false;
            }
        });

        parseChildren(xr, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Child local names map to indexes 22 to 26, and a repeated child replaces the
                // earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(xr.getLocalName())) {
                    case 22:
                        autoFilter = new AutoFilter(xr);
                        break;
                    case 23:
                        sortState = new SortStateElement(xr);
                        break;
                    case 24:
                        tableColumns = new TableColumns(xr);
                        break;
                    case 25:
                        tableStyleInfo = new TableStyleInfo(xr);
                        break;
                    case 26:
                        extLst = new ExtensionList2(xr);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableDefinition() {
        initDefaults();
        // Unlike the reader constructor, this one supplies a TableColumns, since writeTo writes it
        // without a null check.
        tableColumns = new TableColumns();
    }

    private void initDefaults() {
        // These defaults match the values writeTo omits, so a fresh definition writes none of
        // these attributes.
        tableType = DEFAULT_TABLE_TYPE;
        headerRowCount = 1;
        insertRow = false;
        insertRowShift = false;
        totalsRowCount = 0;
        totalsRowShown = true;
        published = false;
        // 0xFFFFFFFF marks an id that is not set and is not written out
        headerRowDxfId = 0xFFFFFFFFL;
        dataDxfId = 0xFFFFFFFFL;
        totalsRowDxfId = 0xFFFFFFFFL;
        headerRowBorderDxfId = 0xFFFFFFFFL;
        tableBorderDxfId = 0xFFFFFFFFL;
        totalsRowBorderDxfId = 0xFFFFFFFFL;
        connectionId = 0xFFFFFFFFL;
    }
}
