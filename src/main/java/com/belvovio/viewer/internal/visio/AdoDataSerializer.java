/*
 * Reads and writes the XML element for a DataRecordSet, with the adoData field as the state shared
 * by both directions. readAttributes copies the element's attributes into the record set's scalar
 * fields, passing each field's current value alongside the attribute name. afterRead walks the
 * child elements and dispatches on each child's position in tokenNames to a read method that
 * updates or appends to one of the record set's collections. On output, finish opens the element,
 * runs writeAttributes, then afterWrite, which emits the children in a fixed order through the
 * write methods, and closes the element.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.system.collections.specialized.NameIndex;

import java.util.Iterator;

class AdoDataSerializer extends ElementSectionBase {

    /**
     * The record set that the read methods fill and the write methods read back; its root node is
     * also handed to the base class by the constructor.
     */
    private DataRecordSet adoData;
    /**
     * The case numbers in afterRead are positions in this list, so inserting or reordering a name
     * changes which read method each child element reaches.
     */
    private static final NameIndex tokenNames = new NameIndex(
            "ADOData",
            "AutoLinkComparison",
            "DataColumns",
            "DataColumn",
            "PrimaryKey",
            "RefreshConflict",
            "RowMap"
    );

    // Initializes serializer with ADO data and write context
    public AdoDataSerializer(DataRecordSet adoData, WriteContext writeContext) throws Exception {
        // getRootNode is called on adoData before the field is assigned, so a null record set
        // fails here rather than later.
        super(adoData.getRootNode(), writeContext);
        this.adoData = adoData;
    }

    // Reads the child elements
    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 valueHolder = new ValueHolder4();
        // Loops until readNextElement reports no further child; valueHolder receives the value
        // that is looked up in tokenNames.
        while (getElement().readNextElement(valueHolder)) {
            // DataColumns goes to readSort, DataColumn to readColumnProperties, PrimaryKey to
            // readDataColumnName, RefreshConflict to readAutoLinkComparison and AutoLinkComparison
            // to readColumn, so the method names do not line up with the element names.
            switch (tokenNames.indexOf(valueHolder.getValue())) {
                case 0:
                    readAdoData();
                    break;
                case 1:
                    readColumn();
                    break;
                case 2:
                    readSort();
                    break;
                case 3:
                    readColumnProperties();
                    break;
                case 4:
                    readDataColumnName();
                    break;
                case 5:
                    readAutoLinkComparison();
                    break;
                case 6:
                    readRowMap();
                    break;
                // Child names not found in tokenNames land here and are skipped without being
                // read.
                default:
                    break;
            }
        }
    }

    // Reads attributes from XML element
    @Override
    protected void readAttributes() throws Exception {
        adoData.setID(getElement().readUnsignedAttribute("ID", adoData.getID()));
        adoData.setConnectionID(getElement().readUnsignedAttribute("ConnectionID", adoData.getConnectionID()));
        adoData.setCommand(getElement().readAttribute("Command", adoData.getCommand()));
        adoData.setOptions(getElement().readFlagsAttribute("Options", adoData.getOptions()));
        adoData.setTimeRefreshed(getElement().readValueAttribute("TimeRefreshed", adoData.getTimeRefreshed()));
        adoData.setNextRowID(getElement().readUnsignedAttribute("NextRowID", adoData.getNextRowID()));
        adoData.setName(getElement().readAttribute("Name", adoData.getName()));
        // RowOrder and the two Refresh attributes are read with readValueAttribute but written
        // with writeBooleanAttribute, so the two methods must be changed together.
        adoData.setRowOrder(getElement().readValueAttribute("RowOrder", adoData.getRowOrder()));
        adoData.setRefreshOverwriteAll(getElement().readValueAttribute("RefreshOverwriteAll", adoData.getRefreshOverwriteAll()));
        adoData.setRefreshNoReconciliationUI(getElement().readValueAttribute("RefreshNoReconciliationUI", adoData.getRefreshNoReconciliationUI()));
        adoData.setRefreshInterval(getElement().readUnsignedAttribute("RefreshInterval", adoData.getRefreshInterval()));
        adoData.setReplaceLinks(getElement().readFlagsAttribute("ReplaceLinks", adoData.getReplaceLinks()));
        adoData.setChecksum(getElement().readUnsignedAttribute("Checksum", adoData.getChecksum()));
    }

    // Writes attributes to XML element
    @Override
    protected void writeAttributes() throws Exception {
        // The attributes follow the same list as readAttributes; keep both lists in step so that
        // every field survives a read followed by a write.
        getWriter().writeUnsignedAttribute("ID", adoData.getID());
        getWriter().writeUnsignedAttribute("ConnectionID", adoData.getConnectionID());
        getWriter().writeAttribute("Command", adoData.getCommand());
        getWriter().writeFlagsAttribute("Options", adoData.getOptions());
        getWriter().writeValueAttribute("TimeRefreshed", adoData.getTimeRefreshed());
        getWriter().writeUnsignedAttribute("NextRowID", adoData.getNextRowID());
        getWriter().writeAttribute("Name", adoData.getName());
        getWriter().writeBooleanAttribute("RowOrder", adoData.getRowOrder());
        getWriter().writeBooleanAttribute("RefreshOverwriteAll", adoData.getRefreshOverwriteAll());
        getWriter().writeBooleanAttribute("RefreshNoReconciliationUI", adoData.getRefreshNoReconciliationUI());
        getWriter().writeUnsignedAttribute("RefreshInterval", adoData.getRefreshInterval());
        getWriter().writeFlagsAttribute("ReplaceLinks", adoData.getReplaceLinks());
        getWriter().writeUnsignedAttribute("Checksum", adoData.getChecksum());
    }

    // Writes child elements after attributes
    @Override
    protected void afterWrite() throws Exception {
        // Child elements are always written in this order: ADOData, AutoLinkComparison,
        // DataColumns, PrimaryKey, RefreshConflict, RowMap.
        writeAdoData("ADOData");
        writeAutoLinkComparison("AutoLinkComparison");
        writeDataColumns("DataColumns");
        writePrimaryKeys("PrimaryKey");
        writeRefreshConflicts("RefreshConflict");
        writeRowMap("RowMap");
    }

    // Writes the element unless the node reports itself as read-only
    @Override
    public void finish() throws Exception {
        // In read-only mode nothing is written at all, not even an empty element.
        if (!getContext().isReadOnly()) {
            // Attributes have to be written between startElement and the first child, which is why
            // writeAttributes runs before afterWrite.
            getWriter().startElement(getContext().getName(), 1);
            writeAttributes();
            afterWrite();
            getWriter().endElement();
        }
    }

    // Reads ADO data from XML
    public void readAdoData() throws Exception {
        // The whole ADOData content is kept as one inner-XML string, and writeAdoData writes it
        // back as it was stored.
        adoData.setAdoData(getElement().readInnerXml("ADOData"));
    }

    // Reads auto-link comparison settings from XML
    public void readColumn() {
        // Fills the record set's existing AutoLinkComparison object in place instead of creating a
        // new one, so a second such element overwrites the first.
        Countable countable = adoData.getAutoLinkComparison();
        countable.setColumnName(getElement().readAttribute("ColumnName", countable.getColumnName()));
        countable.setContextType(getElement().readFlagsAttribute("ContextType", countable.getContextType()));
        countable.setContextTypeLabel(getElement().readAttribute("ContextTypeLabel", countable.getContextTypeLabel()));
    }

    // Reads sort configuration from XML
    public void readSort() {
        DataColumns dataColumns = adoData.getDataColumns();
        // The DataColumns element carries the sort settings: SortColumn is stored through setName
        // and SortAsc through setCount, which matches what writeDataColumns emits.
        dataColumns.setName(getElement().readAttribute("SortColumn", dataColumns.getName()));
        dataColumns.setCount(getElement().readValueAttribute("SortAsc", dataColumns.getCount()));
    }

    // Reads column properties from XML
    public void readColumnProperties() {
        // Each DataColumn element creates a new column on the DataColumns root node and appends
        // it, so columns keep document order. Attributes map to differently named properties:
        // OrigLabel to format, LangID to maxValue, Calendar to minValue, UnitType to expression,
        // Currency to length, DisplayWidth to precision, DisplayOrder to scale, Mapped to flags
        // and Hyperlink to order. writeColumns uses the same mapping.
        DataColumn column = new DataColumn(adoData.getDataColumns().getRootNode());
        column.setAlias(getElement().readAttribute("ColumnNameID", column.getAlias()));
        column.setName(getElement().readAttribute("Name", column.getName()));
        column.setLabel(getElement().readAttribute("Label", column.getLabel()));
        column.setFormat(getElement().readAttribute("OrigLabel", column.getFormat()));
        column.setMaxValue(getElement().readAttribute("LangID", column.getMaxValue()));
        column.setMinValue(getElement().readAttribute("Calendar", column.getMinValue()));
        column.setDataType(getElement().readAttribute("DataType", column.getDataType()));
        column.setExpression(getElement().readAttribute("UnitType", column.getExpression()));
        column.setLength(getElement().readAttribute("Currency", column.getLength()));
        column.setDegree(getElement().readAttribute("Degree", column.getDegree()));
        column.setPrecision(getElement().readAttribute("DisplayWidth", column.getPrecision()));
        column.setScale(getElement().readAttribute("DisplayOrder", column.getScale()));
        column.setFlags(getElement().readValueAttribute("Mapped", column.getFlags()));
        column.setOrder(getElement().readValueAttribute("Hyperlink", column.getOrder()));
        adoData.getDataColumns().add(column);
    }

    // Reads a primary key column name from XML
    public void readDataColumnName() throws Exception {
        // Null or empty text is dropped, so an empty PrimaryKey element adds nothing; duplicate
        // keys are appended as they arrive.
        String columnName = getElement().readElementText();
        if (!DrawingUtils.isNullOrEmpty(columnName)) {
            adoData.getPrimaryKeys().add(columnName);
        }
    }

    // Reads a refresh conflict entry
    public void readAutoLinkComparison() {
        // RefreshConflict entries share the row-entry layout with RowMap, so both are parsed by
        // readRowEntry.
        adoData.getRefreshConflicts().add(readRowEntry());
    }

    // Reads row map data from XML
    public void readRowMap() {
        adoData.getRowMap().add(readRowEntry());
    }

    // Reads row entry data from XML
    public RefreshConflict readRowEntry() {
        // RowID is stored in time1, ShapeID in time2 and PageID in time3, and writeRowIds reads
        // the same fields back.
        RefreshConflict rowEntry = new RefreshConflict(adoData.getRootNode());
        rowEntry.setTime1(getElement().readAttribute("RowID", rowEntry.getTime1()));
        rowEntry.setTime2(getElement().readAttribute("ShapeID", rowEntry.getTime2()));
        rowEntry.setTime3(getElement().readAttribute("PageID", rowEntry.getTime3()));
        return rowEntry;
    }

    // Writes ADO data to XML
    public void writeAdoData(String elementName) throws Exception {
        getWriter().writeInnerXml(elementName, adoData.getAdoData(), 1);
    }

    // Writes auto-link comparison settings to XML when a column name is set
    private void writeAutoLinkComparison(String elementName) throws Exception {
        Countable countable = adoData.getAutoLinkComparison();
        // Skipped when the column name is null or empty, so ContextType and ContextTypeLabel are
        // not written unless a column name is set.
        if (!DrawingUtils.isNullOrEmpty(countable.getColumnName())) {
            getWriter().startElement(elementName, 1);
            getWriter().writeAttribute("ColumnName", countable.getColumnName());
            getWriter().writeFlagsAttribute("ContextType", countable.getContextType());
            getWriter().writeAttribute("ContextTypeLabel", countable.getContextTypeLabel());
            getWriter().endElement();
        }
    }

    // Writes data columns to XML
    public void writeDataColumns(String elementName) throws Exception {
        // With no columns the whole DataColumns element is left out, and SortColumn and SortAsc
        // are not written either.
        if (!adoData.getDataColumns().isEmpty()) {
            getWriter().startElement(elementName, 1);
            DataColumns dataColumns = adoData.getDataColumns();
            getWriter().writeAttribute("SortColumn", dataColumns.getName());
            getWriter().writeBooleanAttribute("SortAsc", dataColumns.getCount());
            // Each column becomes a DataColumn element nested inside DataColumns, the shape that
            // afterRead dispatches to readColumnProperties.
            writeColumns("DataColumn");
            getWriter().endElement();
        }
    }

    // Writes column properties to XML
    public void writeColumns(String elementName) throws Exception {
        Iterator<DataColumn> iterator = adoData.getDataColumns().iterator();
        while (iterator.hasNext()) {
            DataColumn column = iterator.next();
            getWriter().startElement(elementName, 1);
            getWriter().writeAttribute("ColumnNameID", column.getAlias());
            getWriter().writeAttribute("Name", column.getName());
            getWriter().writeAttribute("Label", column.getLabel());
            getWriter().writeAttribute("OrigLabel", column.getFormat());
            // LangID, Degree, DisplayWidth and DisplayOrder go through writeIntAttribute,
            // Calendar, DataType and Currency through writeValueAttribute, and Mapped and
            // Hyperlink through writeBooleanAttribute, whereas readColumnProperties reads them
            // with readAttribute or readValueAttribute.
            getWriter().writeIntAttribute("LangID", column.getMaxValue());
            getWriter().writeValueAttribute("Calendar", column.getMinValue());
            getWriter().writeValueAttribute("DataType", column.getDataType());
            getWriter().writeAttribute("UnitType", column.getExpression());
            getWriter().writeValueAttribute("Currency", column.getLength());
            getWriter().writeIntAttribute("Degree", column.getDegree());
            getWriter().writeIntAttribute("DisplayWidth", column.getPrecision());
            getWriter().writeIntAttribute("DisplayOrder", column.getScale());
            getWriter().writeBooleanAttribute("Mapped", column.getFlags());
            getWriter().writeBooleanAttribute("Hyperlink", column.getOrder());
            getWriter().endElement();
        }
    }

    // Writes primary key data to XML
    public void writePrimaryKeys(String elementName) throws Exception {
        Iterator<String> iterator = adoData.getPrimaryKeys().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each key becomes its own PrimaryKey element with the key as its text, which is the
            // form readDataColumnName reads back.
            getWriter().writeElement(elementName, key, 1);
        }
    }

    // Writes refresh conflict data to XML
    public void writeRefreshConflicts(String elementName) throws Exception {
        Iterator<RefreshConflict> iterator = adoData.getRefreshConflicts().iterator();
        while (iterator.hasNext()) {
            RefreshConflict conflict = iterator.next();
            getWriter().startElement(elementName, 1);
            // Refresh conflicts and row map entries share the same three attributes, so both loops
            // delegate to writeRowIds.
            writeRowIds(conflict);
            getWriter().endElement();
        }
    }

    // Writes row map data to XML
    public void writeRowMap(String elementName) throws Exception {
        Iterator<RefreshConflict> iterator = adoData.getRowMap().iterator();
        while (iterator.hasNext()) {
            RefreshConflict conflict = iterator.next();
            getWriter().startElement(elementName, 1);
            writeRowIds(conflict);
            getWriter().endElement();
        }
    }

    // Writes row ID data to XML
    public void writeRowIds(RefreshConflict rowEntry) throws Exception {
        // The output order is RowID, PageID, ShapeID, unlike the read order; readRowEntry looks
        // each attribute up by name, so the order does not matter for a round trip.
        getWriter().writeIntAttribute("RowID", rowEntry.getTime1());
        getWriter().writeIntAttribute("PageID", rowEntry.getTime3());
        getWriter().writeIntAttribute("ShapeID", rowEntry.getTime2());
    }
}
