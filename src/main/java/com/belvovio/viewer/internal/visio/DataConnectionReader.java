/*
 * Fills a DataRecordSet from its XML element. readAttributes copies scalar settings such as ID,
 * command, options and the refresh flags onto the record set. readElements walks the child
 * elements and dispatches each one by name to a loader. Some loaders change sub-objects the record
 * set already holds, such as the auto-link comparison and the column sort settings. Others append
 * new entries to its lists of data columns, primary keys, refresh conflicts and row maps. The
 * element node comes from the record set passed to the constructor.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.collections.lookup.NameIndex;

class DataConnectionReader extends SourceRange
{
	private VisioDocument connectionData;
	private DataRecordSet connection;
	/**
	 * Position in this list is the switch index in readElements, so inserting or reordering names
	 * changes which loader runs for each element; the DataColumns entry at index 2 is handled by
	 * loadSortInfo.
	 */
	private static final NameIndex elementNames = new NameIndex("Rel", "AutoLinkComparison", "DataColumns", "DataColumn", "PrimaryKey", "RefreshConflict", "RowMap");

	public DataConnectionReader(VisioDocument connectionData, DataRecordSet connection, ReadContext context)
	{
		super(connection.getNode(), context);
		this.connectionData = connectionData;
		this.connection = connection;
	}

	@Override
	protected void readElements() throws Exception {
		// The holder starts as an empty string, and nextElement fills it with each child element
		// name until the loop condition turns false.
		ValueHolder4 holder = new ValueHolder4();
		holder.setValue("");

		while (attributes.nextElement(holder, getSource().getElementName())) {
			// Each child is handled once, in document order, so every repeated DataColumn,
			// PrimaryKey, RefreshConflict or RowMap element adds one more list entry.
			switch (elementNames.indexOf(holder.getValue())) {
				case 0:
					loadRelId();
					break;
				case 1:
					loadAutoLinkComparison();
					break;
				case 2:
					loadSortInfo();
					break;
				case 3:
					loadColumnDetails();
					break;
				case 4:
					loadPrimaryKey();
					break;
				case 5:
					loadRefreshConflict();
					break;
				case 6:
					loadRowMap();
					break;
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {
		// Registers a handler for each of the seven element names that readElements also
		// dispatches on, naming the loader by a string.
		getHandlers().register("Rel", new ElementHandler[]{new ElementHandler(this, "LoadRelId")});
		getHandlers().register("AutoLinkComparison", new ElementHandler[]{new ElementHandler(this, "LoadAutoLinkComparison")});
		getHandlers().register("DataColumns", new ElementHandler[]{new ElementHandler(this, "LoadDataColumns")});
		getHandlers().register("DataColumn", new ElementHandler[]{new ElementHandler(this, "LoadDataColumn")});
		getHandlers().register("PrimaryKey", new ElementHandler[]{new ElementHandler(this, "LoadPrimaryKey")});
		getHandlers().register("RefreshConflict", new ElementHandler[]{new ElementHandler(this, "LoadRefreshConflict")});
		getHandlers().register("RowMap", new ElementHandler[]{new ElementHandler(this, "LoadRowMap")});
	}

	@Override
	protected void readAttributes() throws Exception {
		// Each setting is read with the record set's current value as the default argument, and
		// the typed read must match the setter: Options and ReplaceLinks use readInt, while ID,
		// NextRowID, RefreshInterval and Checksum use readLong.
		connection.setID(getAttributes().readLong("ID", connection.getID()));
		connection.setConnectionID(getAttributes().readLong("ConnectionID", connection.getConnectionID()));
		connection.setCommand(getAttributes().read("Command", connection.getCommand()));
		connection.setOptions(getAttributes().readInt("Options", connection.getOptions()));
		connection.setTimeRefreshed(getAttributes().readBoolean("TimeRefreshed", connection.getTimeRefreshed()));
		connection.setNextRowID(getAttributes().readLong("NextRowID", connection.getNextRowID()));
		connection.setName(getAttributes().read("Name", connection.getName()));
		connection.setRowOrder(getAttributes().readBoolean("RowOrder", connection.getRowOrder()));
		connection.setRefreshOverwriteAll(getAttributes().readBoolean("RefreshOverwriteAll", connection.getRefreshOverwriteAll()));
		connection.setRefreshNoReconciliationUI(getAttributes().readBoolean("RefreshNoReconciliationUI", connection.getRefreshNoReconciliationUI()));
		connection.setRefreshInterval(getAttributes().readLong("RefreshInterval", connection.getRefreshInterval()));
		connection.setReplaceLinks(getAttributes().readInt("ReplaceLinks", connection.getReplaceLinks()));
		connection.setChecksum(getAttributes().readLong("Checksum", connection.getChecksum()));
	}

	public void loadRelId() {
		// Unlike the other loaders, the default passed here is the empty string rather than the
		// current RelId.
		connection.setRelId(getAttributes().read("r:id", ""));
	}

	public void loadAutoLinkComparison() {
		// Changes the comparison object the record set already holds instead of creating a new
		// one, so a second AutoLinkComparison element is applied to the same object.
		Countable countable = connection.getAutoLinkComparison();
		countable.setColumnName(getAttributes().read("ColumnName", countable.getColumnName()));
		countable.setContextType(getAttributes().readInt("ContextType", countable.getContextType()));
		countable.setContextTypeLabel(getAttributes().read("ContextTypeLabel", countable.getContextTypeLabel()));
	}

	public void loadSortInfo() {
		// Runs for the DataColumns element and stores only the sort column and sort direction on
		// the shared column container; the columns themselves come from separate DataColumn
		// elements.
		DataColumns dataColumns = connection.getDataColumns();
		dataColumns.setSortColumn(getAttributes().read("SortColumn", dataColumns.getSortColumn()));
		dataColumns.setSortAsc(getAttributes().readBoolean("SortAsc", dataColumns.getSortAsc()));
	}

	public void loadColumnDetails() {
		// Each DataColumn element creates a fresh column under the DataColumns node, so the
		// defaults for missing attributes come from the new object and not from an earlier column.
		DataColumn dataColumn = new DataColumn(connection.getDataColumns().getNode());

		dataColumn.setColumnNameID(getAttributes().read("ColumnNameID", dataColumn.getColumnNameID()));
		dataColumn.setName(getAttributes().read("Name", dataColumn.getName()));
		dataColumn.setLabel(getAttributes().read("Label", dataColumn.getLabel()));
		dataColumn.setOrigLabel(getAttributes().read("OrigLabel", dataColumn.getOrigLabel()));
		// LangID is read as text with an empty default and converted by StringUtils.parseCode; the
		// column's current LangID is not used as the fallback.
		dataColumn.setLangID(StringUtils.parseCode(getAttributes().read("LangID", "")));
		dataColumn.setCalendar(getAttributes().read("Calendar", dataColumn.getCalendar()));
		dataColumn.setDataType(getAttributes().read("DataType", dataColumn.getDataType()));
		dataColumn.setUnitType(getAttributes().read("UnitType", dataColumn.getUnitType()));
		dataColumn.setCurrency(getAttributes().read("Currency", dataColumn.getCurrency()));
		dataColumn.setDegree(getAttributes().read("Degree", dataColumn.getDegree()));
		dataColumn.setDisplayWidth(getAttributes().read("DisplayWidth", dataColumn.getDisplayWidth()));
		dataColumn.setDisplayOrder(getAttributes().read("DisplayOrder", dataColumn.getDisplayOrder()));
		dataColumn.setMapped(getAttributes().readBoolean("Mapped", dataColumn.getMapped()));
		dataColumn.setHyperlink(getAttributes().readBoolean("Hyperlink", dataColumn.getHyperlink()));
		// The column is appended only after all of its attributes are applied.
		connection.getDataColumns().add(dataColumn);
	}

	public void loadPrimaryKey() {
		String columnNameId = getAttributes().read("ColumnNameID", "");
		// The ID is added only when Element6.isNullOrEmpty returns false for it; a missing
		// attribute falls back to the empty string.
		if (!Element6.isNullOrEmpty(columnNameId)) {
			connection.getPrimaryKeys().add(columnNameId);
		}
	}

	public void loadRefreshConflict() {
		connection.getRefreshConflicts().add(createRowMapEntry());
	}

	public void loadRowMap() {
		connection.getRowMaps().add(createRowMapEntry());
	}

	/**
	 * Shared by loadRefreshConflict and loadRowMap, so both lists hold RefreshConflict objects.
	 * Each one is built from RowID, ShapeID and PageID, placed under the record set's node, and
	 * takes its defaults from a freshly created object.
	 */
	public RefreshConflict createRowMapEntry() {
		RefreshConflict refreshConflict = new RefreshConflict(connection.getNode());
		refreshConflict.setRowID(getAttributes().read("RowID", refreshConflict.getRowID()));
		refreshConflict.setShapeID(getAttributes().read("ShapeID", refreshConflict.getShapeID()));
		refreshConflict.setPageID(getAttributes().read("PageID", refreshConflict.getPageID()));
		return refreshConflict;
	}
}
