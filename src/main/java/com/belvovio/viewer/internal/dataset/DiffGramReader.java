/*
 * Applies an XML diffgram to a DataSet's tables through a StAX reader, and offers static helpers
 * that insert, merge, delete and cascade rows using the tables' hash indexes. readDiffGram turns
 * case sensitivity off, then sends each section under the root to readRows for current rows,
 * readBefore for original values or readErrors for row errors. readRow records modified rows by
 * diffgram id in rowsById and rows flagged with errors in rowsWithErrors. readBefore and
 * readErrors look rows up in those maps, so they only find rows whose current section came earlier
 * in the stream.
 */
package com.belvovio.viewer.internal.dataset;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.UnderscoreEscapeDecoder;
import com.belvovio.viewer.internal.core.api.words.internal.ValueConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DiffGramReader
{
	/**
	 * Constraints are checked first when the table enforces them, so a failing row throws before
	 * it is added. The row's error index is set to the list size before the add, which is its new
	 * position, for example 3 in a list of three. The hash indexes store this value as the row id,
	 * and all of them are rebuilt so lookups include the row.
	 */
	public static void insertRow(final DataTable targetTable, final ArrayList<DataRow> rows, final DataRow row) throws ConstraintViolationException, DataAccessException {
		if (targetTable.isEnforceConstraints()) {
			targetTable.getConstraints().checkConstraints(row);
		}

		row.setErrorIndex(rows.size());
		rows.add(row);
		targetTable.getIndexManager().rebuildAll();
		targetTable.notifyRowAdded(row);
	}
	
	public static void deleteRow(final DataTable targetTable, final ArrayList<DataRow> rows, final int rowIndex) {
		// Out-of-range positions return without error.
		if (rowIndex < 0 || rowIndex >= rows.size()) {
			return;
		}
		final DataRow row = targetTable.getRows().getAt(rowIndex);
		final String tableName = targetTable.getName();
		// Cascade the delete to child tables of relations and foreign keys.
		if (targetTable.getDataSet() != null) {
			for (final DataRelation relation : targetTable.getDataSet().getRelations()) {
				final String childName = relation.getChildTable().getName();
				// The condition holds only when this table is the relation's parent and not also
				// its child, and such child rows are removed with CASCADE.
				if ((tableName.equals(relation.getParentTable().getName()) || tableName.equals(childName)) && !tableName.equals(childName)) {
					applyCascade(relation.getParentColumns(), relation.getChildTable(), relation.getChildColumns(), row, ConstraintRule.CASCADE);
				}
			}
		}
		// A foreign key owned by another table applies its own delete rule, and one whose table is
		// this table is skipped.
		for (final ForeignKeyConstraint fk : targetTable.getConstraints().getForeignKeys()) {
			if (!tableName.equals(fk.getTable().getName())) {
				applyCascade(fk.getParentColumns(), fk.getTable(), fk.getChildColumns(), row, fk.getDeleteRule());
			}
		}
		// Listeners are told before the row leaves the list, and indexes are rebuilt afterwards so
		// they no longer hold it.
		targetTable.notifyRowDeleted(row);
		rows.remove(rowIndex);
		targetTable.getIndexManager().rebuildAll();
	}
	
	/**
	 * Merges a row by primary key. With no key, or when no existing row has the same key values,
	 * the row is added, and otherwise its values are copied into the matching row.
	 */
	public static void updateRow(final DataTable targetTable, final DataRow row) throws ConstraintViolationException, DataAccessException {
		final DataColumn[] pkColumns = targetTable.getPrimaryKey();
		if (pkColumns == null || pkColumns.length == 0) {
			targetTable.getRows().add(row);
			return;
		}
		final BaseIndex index = targetTable.getIndexManager().getIndex(pkColumns);
		// The match is by key hash, then by the key values of each row in the bucket.
		final Map<Integer, Object> key = valuesOf(targetTable, row, pkColumns);
		int existingId = -1;
		// A hash bucket can hold rows with other keys that share the hash, so each candidate is
		// compared by value and the first exact match wins.
		for (final int rid : index.rowIdsFor(HashIndex.hashRow(pkColumns, row))) {
			if (matches(targetTable.getRows().getAt(rid), key)) {
				existingId = rid;
				break;
			}
		}
		if (existingId == -1) {
			targetTable.getRows().add(row);
			return;
		}
		// Copy the writable values into the existing row with the same primary key.
		final DataRow existing = targetTable.getRows().getAt(existingId);
		int columnIndex = 0;
		// Values are paired with columns by position, and read-only and auto-increment columns
		// keep the existing value. With an auto-increment Id at position 0 and Name at 1, only
		// Name is copied, and indexes are rebuilt after each copied value.
		for (final Object val : row.getValues()) {
			final DataColumn column = targetTable.getColumns().getColumnAt(columnIndex);
			if (!column.isReadOnly() && !column.isAutoIncrement()) {
				existing.set(columnIndex, val);
				targetTable.getIndexManager().rebuildAll();
			}
			columnIndex++;
		}
		targetTable.notifyRowChanged(existing);
	}

	/**
	 * Removes the row matching r. With a primary key it takes the first id in r's key-hash bucket,
	 * and without one it scans every row comparing all column values.
	 */
	public static void deleteMatching(final DataTable t, final DataRow r) {
		final DataColumn[] pk = t.getPrimaryKey();
		if (pk != null && pk.length > 0) {
			final BaseIndex ix = t.getIndexManager().getIndex(pk);
			// This path takes the first id in the bucket without comparing values, and -1 from an
			// empty bucket removes nothing.
			final int id = ix.firstRowId(HashIndex.hashRow(pk, r));
			if (id != -1) t.getRows().removeAt(id);
		} else {
			final Map<Integer, Object> compare = valuesOf(t, r, t.getColumns().getColumnArray());
			final int id = findRowIndex(t, compare);
			t.getRows().removeAt(id);
		}
	}

	public static void removeRow(final DataTable t, final DataRow r) {
		deleteMatching(t, r);
	}

	/**
	 * Reports whether the index on colsA has a bucket for the hash of r's colsB values. Only
	 * hashes are compared, so equal values in both column lists give true.
	 */
	public static boolean referencesKey(final DataTable t, final DataColumn[] colsA, final DataColumn[] colsB, final DataRow r) {
		final BaseIndex ix = t.getIndexManager().getIndex(colsA);
		return ix.hasKey(HashIndex.hashRow(colsB, r));
	}

	// Returns the row count when no row matches.
	private static int findRowIndex(final DataTable t, final Map<Integer, Object> values) {
		int i = 0;
		for (final DataRow r : t.getRows()) {
			if (matches(r, values)) return i;
			i++;
		}
		return i;
	}

	/**
	 * Keys are positions found by column name in t, so columns from another table map to t's
	 * columns of the same name.
	 */
	private static Map<Integer, Object> valuesOf(final DataTable t, final DataRow r, final DataColumn[] cols) {
		final Map<Integer, Object> values = new HashMap<Integer, Object>();
		for (final DataColumn col : cols) {
			final int index = t.getColumns().indexOf(col.getColumnName());
			final Object val = r.get(index);
			values.put(index, val);
		}
		return values;
	}

	/**
	 * Two nulls count as equal, and a null or empty map matches any row.
	 */
	private static boolean matches(final DataRow r, final Map<Integer, Object> values) {
		if (values == null || values.isEmpty()) return true;
		for (final Map.Entry<Integer, Object> e : values.entrySet()) {
			final Object v = r.get(e.getKey());
			if ((v == null && e.getValue() == null) || (e.getValue() != null && e.getValue().equals(v))) continue;
			return false;
		}
		return true;
	}

	/**
	 * Child rows are found through the index on the child columns, using the hash of the parent's
	 * values; a parent Id of 5 hashes like a child key of 5 and so finds its bucket. NONE changes
	 * nothing, and a rule not named in the switch leaves the rows as they are.
	 */
	private static void applyCascade(final DataColumn[] parentCols, final DataTable childTable, final DataColumn[] childCols, final DataRow parentRow, final ConstraintRule rule) {
		if (rule == ConstraintRule.NONE) return;
		final BaseIndex childIx = childTable.getIndexManager().getIndex(childCols);
		final List<Integer> rows = childIx.rowIdsFor(HashIndex.hashRow(parentCols, parentRow));
		switch (rule) {
		case CASCADE:
			// Removed from the highest position down so earlier removals do not shift later ones.
			final List<Integer> ids = new ArrayList<Integer>(rows);
			Collections.sort(ids, Collections.reverseOrder());
			for (final int rid : ids) {
				childTable.getRows().removeAt(rid);
			}
			break;
		case SET_NULL:
			// SET_NULL and SET_DEFAULT rewrite each child-key column by name and leave the child
			// rows in place.
			for (final int rid : rows) {
				for (final DataColumn c : childCols) {
					childTable.getRows().getAt(rid).set(c.getColumnName(), null);
				}
			}
			break;
		case SET_DEFAULT:
			for (final int rid : rows) {
				for (final DataColumn c : childCols) {
					childTable.getRows().getAt(rid).set(c.getColumnName(), c.getDefaultValue());
				}
			}
			break;
		}
	}
	
	private DataSet dataSet;
	/**
	 * Consulted by findTable only when no DataSet is set.
	 */
	private DataTable rootTable;
	/**
	 * Rows whose hasChanges is modified, keyed by diffgram id, so readRowChange can tell a
	 * modified row from a deleted one.
	 */
	private Map rowsById = new HashMap();
	/**
	 * Rows whose hasErrors is true, keyed by diffgram id, for readErrors.
	 */
	private Map rowsWithErrors = new HashMap();
	
	public DiffGramReader(final DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * Case sensitivity stays off for the whole read and is set back to its earlier value once the
	 * stream ends.
	 */
	public void readDiffGram(final XMLStreamReader reader) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		boolean prevCaseSensitive = false;
		if (this.dataSet != null) {
			prevCaseSensitive = this.dataSet.isCaseSensitive();
			this.dataSet.setCaseSensitive(false);
		}

		while (reader.hasNext()) {
			switch (reader.getEventType()) {
			// Event 1 is a StAX start element. The diffgram root is passed over, and each section
			// below it goes to a reader that returns at that section's end tag.
			case 1:
				if (!"diffgram".equals(reader.getLocalName())) {
					if ("before".equals(reader.getLocalName())) {
						this.readBefore(reader);
					} else if ("errors".equals(reader.getLocalName())) {
						this.readErrors(reader);
					} else {
						this.readRows(reader);
					}
				}
				break;
			}
			reader.next();
		}
		if (this.dataSet != null) {
			this.dataSet.setCaseSensitive(prevCaseSensitive);
		}
	}
	
	/**
	 * The section element's name is the end tag to wait for. A start element named after a table
	 * is read as a row, and other elements are skipped.
	 */
	private void readRows(final XMLStreamReader reader) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		final String endTagName = reader.getLocalName();

		while (reader.hasNext()) {
			switch (reader.getEventType()) {
			case 1:
				final DataTable table;
				if ((table = this.findTable(reader.getLocalName())) != null) {
					final List<DataRow> childRows = new ArrayList<DataRow>();
					final DataRow row = this.readRow(table, reader, childRows);
					// The parent row is applied before its nested rows. Each nested row goes to its
					// own table.
					updateRow(table, row);
					// Nested rows were gathered depth-first, with a grandchild added before its
					// own parent row, so they are merged in that order.
					if (!childRows.isEmpty()) {
						for (final DataRow childRow : childRows) {
							updateRow(childRow.getTable(), childRow);
						}
					}
				}
				break;
			case 2:
				if (endTagName.equals(reader.getLocalName())) {
					return;
				}
				break;
			}

			reader.next();
		}
	}

	/**
	 * For each element whose diffgram id belongs to a row flagged with errors, the diffgram error
	 * attribute is stored on that row under the element's name. Other ids are ignored.
	 */
	private void readErrors(final XMLStreamReader reader) throws XMLStreamException {
		final String endTagName = reader.getLocalName();

		while (reader.hasNext()) {
			switch (reader.getEventType()) {
			case 1:
				DataRow row = null;
				final String rowId;
				if ((rowId = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id")) != null) {
					row = (DataRow)this.rowsWithErrors.get(rowId);
				}
				
				if (row != null) {
					final String error = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "error");
					row.setStringProperty(reader.getLocalName(), error);
				}
				break;
			case 2:
				if (endTagName.equals(reader.getLocalName())) {
					return;
				}
				break;
			}

			reader.next();
		}
	}
	
	/**
	 * Each table-named element here describes one row's original values and goes to readRowChange.
	 */
	private void readBefore(final XMLStreamReader reader) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		final String endTagName = reader.getLocalName();

		while (reader.hasNext()) {
			switch (reader.getEventType()) {
			case 1:
				final DataTable table;
				if ((table = this.findTable(reader.getLocalName())) != null) {
					this.readRowChange(table, reader);
				}
				break;
			case 2:
				if (endTagName.equals(reader.getLocalName())) {
					return;
				}
				break;
			}

			reader.next();
		}
	}
	
	/**
	 * An id with no entry in rowsById gets its values read into a fresh row, used only as the
	 * pattern to remove the table's matching row and its nested rows. A known id has its original
	 * values stored as extended properties on the modified row.
	 */
	private void readRowChange(final DataTable table, final XMLStreamReader reader) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		final String id = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
		reader.getAttributeValue("urn:schemas-microsoft-com:xml-msdata", "rowOrder");
		final DataRow changedRow;
		if ((changedRow = (DataRow)rowsById.get(id)) == null) {
			// No modified row with this id: the row was deleted.
			final DataRow row = table.newRow();
			final List<DataRow> childRows = new ArrayList<DataRow>();
			readRowFields(table, row, reader, 512, childRows);
			removeRow(table, row);
			if (!childRows.isEmpty()) {
				for (final DataRow childRow : childRows) {
					deleteMatching(childRow.getTable(), childRow);
				}
			}
		} else {
			final List<DataRow> childRows = new ArrayList<DataRow>();
			// In mode 256, nested elements go back through readRowChange, so childRows stays
			// empty.
			readRowFields(table, changedRow, reader, 256, childRows);
		}
	}
	
	/**
	 * Builds a new row from the current element, attributes first and then child elements, setting
	 * values directly in mode 512.
	 */
	private DataRow readRow(final DataTable table, final XMLStreamReader reader, final List<DataRow> childRows) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		final DataRow row = table.newRow();
		final String id = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
		// Read in the diffgram namespace, like id and hasChanges.
		final String hasErrors = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasErrors");
		final String hasChanges = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasChanges");
		// A value of modified registers the row for its before entry, and inserted is accepted
		// without a record. Any other value throws, and a missing attribute is handled like
		// inserted.
		if (hasChanges != null) {
			if (StringUtil.compare(hasChanges, "modified", true) == 0) {
				this.rowsById.put(id, row);
			} else if (StringUtil.compare(hasChanges, "inserted", true) != 0) {
				throw new UnsupportedOperationException("Invalid row change state");
			}
		}
		if (hasErrors != null && StringUtil.compare(hasErrors, "true", true) == 0) {
			this.rowsWithErrors.put(id, row);
		}
		this.readRowFields(table, row, reader, 512, childRows);
		return row;
	}
	
	// loadMode 512 sets the values with set(), 256 with setExtendedProperty().
	private void readRowFields(final DataTable table, final DataRow row, final XMLStreamReader reader, final int loadMode, final List<DataRow> childRows) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		// Attributes must be read first, since readElements moves the stream past the start
		// element.
		readAttributes(table, row, reader, loadMode);
		readElements(table, row, reader, loadMode, childRows);
	}
	
	/**
	 * It advances first, so the row element's own end tag ends the loop. A child named after a
	 * column becomes a value converted to that column's data type, and a child named after a table
	 * is a nested row. Mode 256 reads such a row as a change, and mode 512 reads it as a new row
	 * added to childRows.
	 */
	private void readElements(final DataTable table, final DataRow row, final XMLStreamReader reader, final int loadMode, final List<DataRow> childRows) throws XMLStreamException, ConstraintViolationException, DataAccessException {
		final String endTagName = reader.getLocalName();

		while (reader.hasNext()) {
			final int eventType = reader.next();
			switch (eventType) {
			case 2:
				if (endTagName.equals(reader.getLocalName())) {
					return;
				}
				break;
			case 1:
				final String fieldName = UnderscoreEscapeDecoder.decodeCached(reader.getLocalName());
				if (table.getColumns().contains(fieldName)) {
					final String textValue = readText(reader);
					final Object value = ValueConverter.convert(table.getColumns().getColumn(fieldName).getDataType(), textValue);
					if (loadMode == 512) {
						row.set(fieldName, value);
					} else {
						row.setExtendedProperty(fieldName, value);
					}
				} else {
					final DataTable childTable;
					if ((childTable = this.findTable(fieldName)) != null) {
						if (loadMode == 256) {
							this.readRowChange(childTable, reader);
						} else if (loadMode == 512) {
							final DataRow nestedRow = this.readRow(childTable, reader, childRows);
							childRows.add(nestedRow);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Collects the text up to the element's end tag and returns it; returns null if the element
	 * has no text.
	 */
	private static String readText(final XMLStreamReader reader) throws XMLStreamException {
		String value = null;
		while (reader.hasNext()) {
			final int eventType = reader.next();
			switch (eventType) {
			// Event 4 is character data, and text split into several pieces is joined in order.
			case 4:
				value = value == null ? reader.getText() : value + reader.getText();
				break;
			case 2:
				return value;
			}
		}
		return value;
	}
	
	/**
	 * Attributes in the XML, namespace-declaration, XML Schema or diffgram-related namespaces are
	 * skipped. A column must match the decoded local name, have mapping type 2 and share the
	 * attribute's namespace, with null treated as empty.
	 */
	private static void readAttributes(final DataTable table, final DataRow row, final XMLStreamReader reader, final int loadMode) {
		if (reader.getAttributeCount() == 0) {
			return;
		}
		for (int i = 0; i < reader.getAttributeCount(); ++i) {
			final String namespace = reader.getAttributeNamespace(i);
			if ("http://www.w3.org/2000/xmlns/".equals(namespace) || "http://www.w3.org/XML/1998/namespace".equals(namespace) || "urn:schemas-microsoft-com:xml-diffgram-v1".equals(namespace) || "urn:schemas-microsoft-com:xml-msdata".equals(namespace) || "urn:schemas-microsoft-com:xml-msprop".equals(namespace) || "http://www.w3.org/2001/XMLSchema".equals(namespace)) {
				continue;
			}
			final String localName = reader.getAttributeLocalName(i);
			final String textValue = reader.getAttributeValue(i);
			final DataColumn column;
			if ((column = table.getColumns().getColumn(UnderscoreEscapeDecoder.decodeCached(localName))) != null && column.getMappingType() == 2 && (column.getNamespace() == null ? "" : column.getNamespace()).equals(namespace == null ? "" : namespace)) {
				final Object value = ValueConverter.convert(column.getDataType(), textValue);

				if (loadMode == 512) {
					row.set(column.getColumnName(), value);
				} else {
					row.setExtendedProperty(column.getColumnName(), value);
				}
			}
		}
	}
	
	/**
	 * Decodes the escaped name and looks it up among the DataSet's tables. Without a DataSet only
	 * the root table's exact name matches, and null means no table.
	 */
	DataTable findTable(final String tableName) {
		final String dataTableName = UnderscoreEscapeDecoder.decodeEscapes(tableName);
		if (this.dataSet != null) {
			return this.dataSet.getTables().getTable(dataTableName);
		}
		if (dataTableName.equals(this.rootTable.getName())) {
			return this.rootTable;
		}
		return null;
	}

}
