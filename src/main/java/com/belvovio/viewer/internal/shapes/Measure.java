/*
 * Fills worksheet cells and list objects from an XML map. The constructor wraps the map in a
 * FieldBinder over the workbook's field collection, and bind then reuses or creates the matching
 * field. loadMaps caches the binder's groups (key to a list of StyleState2 elements) and levels
 * (key to an Integer), which every layout method reads, so it must run before them. A new field
 * gets a fresh list object laid out by writeColumns. An existing field is linked to an XML map,
 * and then every list object and linked cell tied to its id, on every sheet, is refilled, with
 * values converted according to each column's cache type.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.base.system.StringUtils;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.collections.EntryIterator;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.collections.ListUtils;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.collections.MapEntries;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.globalization.DefaultUnits;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Binds list columns and linked cells in worksheets with fields from an xml
 * data source.
 */
class Measure {
	
	private Argument book;
	private ChartContext4 sheet;
	private int startCol;
	private int startRow;
	
	private MorphFill fields; 
	private FieldBinder binding;
	
	/**
	 * Both maps stay null until loadMaps runs; the methods that read them would fail before that.
	 */
	private HashMap groupsByKey = null;
	private HashMap levelsByKey = null;
	
	/**
	 * This is the element name used for cache paths that have no "/@" attribute part.
	 */
	private static final String defaultPath = FieldBinder.defaultPath;

	/**
	 * Initializes a new instance of the Measure class.
	 */
	Measure(OutputStream2 xmlMap, Argument book, ChartContext4 worksheet, int column, int row) {
		this.book = book;
		this.sheet = worksheet;

		this.startCol = column;
		this.startRow = row;

		fields = book.getSheets().getFields();
		binding = new FieldBinder(xmlMap, fields.getContext());
	}

	/**
	 * Builds data from collection to the rectangular area of cells.
	 */
	public void bind(String collection) throws Exception {
		// Nothing is changed when the binder reports no binding.
		if (!binding.isBound()) {
			return;
		}

		String fname = binding.getFieldName();

		// Collects every field whose name equals the binder's field name; their number decides
		// which branch runs below.
		ArrayList suitableFields = new ArrayList();
		for (Iterator i = fields.iterator(); i.hasNext();) {
			PackagePart field = (PackagePart) i.next();
			if (field.getName().equals(fname)) {
				ListUtils.add(suitableFields, field);
			}
		}

		// Loaded here, before any branch, because all three paths read groupsByKey and
		// levelsByKey.
		loadMaps();

		// No candidate creates a new field and one candidate is reused directly. With several
		// candidates, the one tied to the start cell is chosen, and if none is tied to it the call
		// does nothing.
		if (suitableFields.size() == 0) {
			bindNewField(collection);
		} else if (suitableFields.size() == 1) {
			bindField((PackagePart) suitableFields.get(0), collection);
		} else {
			PackagePart curField = findMatching(suitableFields, sheet, startCol, startRow);
			if (curField != null) {
				bindField(curField, collection);
			}
		}
	}

	/**
	 * Loads the groups and levels of the binding.
	 */
	private void loadMaps() throws Exception {
		groupsByKey = binding.getGroups();
		levelsByKey = binding.getLevels();
	}

	/**
	 * Binds the collection to an existing field.
	 */
	private void bindField(PackagePart field, String collection) throws Exception {
		// A field that already has a link updates the XML map at that link's index. Otherwise a
		// new map is added, and its id is stored in a new link marked as bound.
		if (field.getLink() != null) {
			int cellDirection = field.getLink().getIndex();
			book.getXmlMaps().update(cellDirection, collection);
		} else {
			int xmlmap = book.getXmlMaps().add(collection);
			int cellDirection = book.getXmlMaps().get(xmlmap).id;
	
			field.setLink(new PackageLink(book.getSheets(), field));
			field.getLink().setIndex(cellDirection);
			field.getLink().setBound(true);
		}
		
		bindAll(field, book.getSheets());
	}

	/**
	 * Binds the collection to a newly created field and list object.
	 */
	private void bindNewField(String collection) throws Exception {
		// The new list object takes its XML map index from the new field's link and is then laid
		// out from the start cell.
		int listIndex = fields.add(collection, binding); 
		PackagePart part = fields.get(listIndex);
		int idxMeasure = sheet.getListObjects().add();
		StyleOptions measure = sheet.getListObjects().get(idxMeasure);

		measure.setXmlMapIndex(part.getLink().getIndex());

		writeColumns(part, measure);		
	}

	/**
	 * Writes the columns of the field into the list object.
	 */
	void writeColumns(PackagePart field, StyleOptions measure) throws Exception {
		// A null filter means every group counts toward the width.
		int countCols = countColumns(null);
		// Orders group keys by ascending level: the distinct levels are sorted, and for each level
		// every key at that level is appended. Keys that share a level follow map iteration order;
		// for example, levels {a:1, b:0, c:1} give b first, then a and c.
		ArrayList uniqLevels = new ArrayList(new HashSet(levelsByKey.values()));
		ArrayList groups = new ArrayList();

		Collections.sort(uniqLevels);
		
		for (Iterator it = uniqLevels.iterator(); it.hasNext();) {
			int level = ((Integer)it.next()).intValue();
			
			EntryIterator d = MapEntries.iterate(levelsByKey);
			while (d.moveNext()) {
				if (level == ((Integer)d.getValue()).intValue()) {
					ListUtils.add(groups, d.getKey());
				}
			}
		}

		// Each list column gets its own row, starting at startRow. Its name is later written in
		// startCol and its values start one cell to the right.
		int defColIndex = 0;
		
		int col = startCol + 1;
		int row = startRow;
		int addStep = 0;
		int addStepNext = 0;

		for (int i = 0; i < groups.size(); i++) {
			String key = (String) groups.get(i);
			ArrayList colGroup = (ArrayList) groupsByKey.get(key);

			// A group with no elements still creates one column named from its key and uses up a
			// row.
			if (colGroup.size() == 0) {
				createColumn(field, measure, key, defColIndex, null);
				defColIndex++;
				row++;
			}

			int levelColCount = 0;
			for (int j = 0; j < colGroup.size(); j++) {
				StyleState2 elem = (StyleState2) colGroup.get(j);
				createColumn(field, measure, key, defColIndex, elem);

				// Tracks the largest value count among the group's non-inherited elements; this
				// decides how far the offsets advance after the group.
				levelColCount = (levelColCount < elem.values.size() && !elem.inherited) ? elem.values.size()
						: levelColCount;

				ArrayList values = elem.values;
				// Several values go into consecutive cells starting at col plus an offset, where
				// inherited elements use the previous group's offset. A single value is repeated
				// across all countCols cells. An element with no values leaves its row empty but
				// still uses it.
				if (values.size() > 1) {
					int step = elem.inherited ? addStepNext : addStep;
					for (int k = 0; k < values.size(); k++) {
						sheet.getCells().getCell(col + step + k, row).setValue(values.get(k));
					}
				} else if (values.size() == 1) {
					for (int k = 0; k < countCols; k++) {
						sheet.getCells().getCell(col + k, row).setValue(values.get(0));
					}
				}
				defColIndex++;
				row++;
			}

			// Example: with addStep at 0 and three values per element, addStepNext becomes 0 and
			// addStep becomes 3. The next group's own values then start at col+3, while its
			// inherited ones stay at col+0.
			if (levelColCount > 1) {
				addStepNext = addStep;
				addStep += levelColCount;
			}
		}

		// Writes each list column's name into startCol, one row per column, which matches the rows
		// used above.
		for (int u = 0; u < measure.getColumns().getCount(); u++) {
			sheet.getCells().getCell(startCol, u + startRow).setText(measure.getColumns().get(u).getName());

		}

		measure.setStartColumn(startCol);
		measure.setStartRow(startRow);
		// The end row covers exactly one row per column created.
		measure.setEndColumn(startCol + countCols);
		measure.setEndRow(startRow + measure.getColumns().getCount() - 1);
		String refers = buildRangeSpec(measure);
		measure.getRefersTo().setFormula(refers, false);
		measure.setTableStyle(23);
		measure.mode = 2;
		sheet.clearRange(measure.getStartColumn(), measure.getStartRow(), measure.getEndColumn(), measure.getEndRow());
	}

	/**
	 * Counts the number of columns to write.
	 */
	private int countColumns(HashMap colsByKey) {
		// For each sorted key that passes the filter, min ends as the largest value count among
		// considered non-inherited elements, and max tracks the largest count seen. Groups with
		// min above 1 sit side by side, so their counts are summed. Example: groups with counts 3
		// and 2 give a sum of 5 and a max of 3, so the result is 5.
		int sum = 0;
		int max = 0;
		
		ArrayList names = new ArrayList(groupsByKey.keySet());
		Collections.sort(names);
		
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			// With a filter, only elements whose name appears among that key's NamedEntry names
			// are considered.
			if (colsByKey == null || colsByKey.containsKey(name)) {
				ArrayList rows = (ArrayList) groupsByKey.get(name);
				int min = 0;
				for (int j = 0; j < rows.size(); j++) {
					StyleState2 c1 = (StyleState2) rows.get(j);
					if (min < c1.values.size()) {
						if (colsByKey != null) {
							ArrayList v = (ArrayList) colsByKey.get(name);
							boolean exists = false;
							for (Iterator k = v.iterator(); k.hasNext();) {
								NamedEntry c2 = (NamedEntry) k.next();
								if (c1.name.equals(c2.name)) {
									exists = true;
									break;
								}
							}
	
							if (exists == false) {
								continue;
							}
						}
	
						min = (!c1.inherited) ? c1.values.size() : min;
						max = (max < c1.values.size()) ? c1.values.size() : max;
					}
				}
	
				// Single-valued groups add nothing, because their one value is repeated across the
				// width.
				sum += (min > 1) ? min : 0;
			}
		}
		
		return Math.max(sum, max);
	}

	/**
	 * Creates a list column for a single element, appended after the existing columns.
	 */
	static DefinedName2 createColumn(PackagePart field, StyleOptions measure, String key, int index, StyleState2 elem) {
		// Appends the column after the existing ones by using the current count as the position.
		return createColumn(field, measure, key, index, elem, measure.getColumns().getCount());
	}

	/**
	 * Creates a list column for a single element at the given position.
	 */
	static DefinedName2 createColumn(PackagePart field, StyleOptions measure, String key, 
			int index, StyleState2 elem, int colsCount) {
		String formula;
		String name;
		String xpath;

		// An element that is null, unnamed or inherited takes its name from the key's last path
		// segment, so "/root/item" gives the name "item" and the path "/root/item". A named
		// element maps to an attribute path, for example "/root/item/@id".
		if (elem == null || elem.name.length() <= 0 || elem.inherited) {
			int lastPathSeparator = key.lastIndexOf("/");
			name = key.substring(lastPathSeparator + 1);
			formula = name;
			xpath = key;
		} else {
			name = elem.name;
			formula = elem.name;
			xpath = key + "/@" + elem.name;
		}

		// Append a number until the column name is unique
		int j = 0;
		// The first clash gets suffix 2 because j+1 is appended: "id" becomes "id2", then "id3".
		String baseName = formula;
		while (true) {
			if (measure.getColumns().findByName(formula) == null) {
				break;
			}
			j++;
			formula = baseName + (j + 1);
		}

		// The column is registered under the unique name, while its raw formula keeps the
		// unsuffixed name.
		DefinedName2 column = new DefinedName2(measure.getColumns(), formula, index);
		column.setRawFormula(name);
		column.setCache(new CellCache());
		column.getCache().setFieldId(field.getId());

		// Type 8 marks "xsd:integer" elements and every other element gets type 1; convertValue
		// parses type 8 as an int.
		if (elem != null && elem.dataType != null && "xsd:integer".equals(elem.dataType)) {
			column.getCache().setType(8);
		} else {
			column.getCache().setType(1);
		}
		column.getCache().setPath(xpath);

		measure.getColumns().insert(colsCount, column);
		
		return column;
	}

	/**
	 * Builds the range reference of the list object.
	 */
	static String buildRangeSpec(StyleOptions measure) {
		// A list whose end column equals its start column is widened by one column in the returned
		// reference only, not in the list itself; for example, start 2 and end 2 give a reference
		// ending at column 3.
		CellRange range = new CellRange();

		range.startColumn = measure.getStartColumn();
		range.startRow = measure.getStartRow();
		range.endColumn = measure.getEndColumn();
		if ((measure.getEndColumn() - measure.getStartColumn()) == 0) {
			range.endColumn++;
		}
		range.endRow = measure.getEndRow();

		return range.toRangeString();
	}
	
	/**
	 * Updates the list objects and the linked cells bound to the field.
	 */
	private void bindAll(PackagePart currentField, IndexTitleElement book) throws Exception {
		// List objects are refilled first, then linked cells, across every sheet of the given
		// collection.
		formatRows(currentField, book);
		linkColumns(currentField, book);
	}

	/**
	 * Writes values into the single cells linked to the field.
	 */
	private void linkColumns(PackagePart currentField, IndexTitleElement book) throws Exception {
		for (Iterator j = book.iterator(); j.hasNext();) {
			ChartContext4 sheet = (ChartContext4) j.next();
			for (Iterator it = sheet.getLinkedCells().iterator(); it.hasNext();) {
				CellData cell = (CellData) it.next();
				// Only linked cells whose cache carries the current field's id are updated.
				if (cell.getAttributes() == null || cell.getAttributes().getCache() == null) {
					continue;
				}
				
				CellCache meta = cell.getAttributes().getCache();
				if (meta.getFieldId() != currentField.getId()) {
					continue;
				}

				String collection, ename;
				// Splits the path at its last "/@": "/a/b/@c" gives collection "/a/b" and element
				// "c". A path without it keeps the whole path and uses defaultPath.
				int sepIndex = meta.getPath().lastIndexOf("/@");
				if (sepIndex >= 0) {
					collection = meta.getPath().substring(0, 0 + sepIndex);
					ename = meta.getPath().substring(sepIndex + 2);
				} else {
					collection = meta.getPath();
					ename = defaultPath;
				}

				LayoutContext cr = sheet.getCells().getCellByName(cell.getCellName());
				// The text is cleared and the level set before matching, so the cell stays empty
				// when no element matches.
				cr.setText((String)null);
				cell.setLevel(currentField.getLink().getIndex());

				ArrayList cols = (ArrayList) groupsByKey.get(collection);
				
				if (cols != null && cols.size() > 0) {
					for (Iterator e = cols.iterator(); e.hasNext();) {
						StyleState2 curCol = (StyleState2) e.next();
						// Each matching element that has values writes its first value, so a later
						// match overwrites an earlier one.
						if (StringUtils.areEqual(curCol.name, ename) && curCol.values.size() > 0) {								
							cr.setValue(convertValue((String) curCol.values.get(0), meta.getType()));
							applyNumberFormat(cr, meta.getType()); 
	
							// For a locked field, clearRangeWithOptions is called on just this
							// cell with printOnly and landscape set.
							if (currentField.isLocked()) {
								PrintSettings settings = new PrintSettings();
								settings.printOnly = true;
	
								settings.setLandscape(true);
								
								sheet.clearRangeWithOptions(cr.getRow(), cr.getColumn(), cr.getRow(),
										cr.getColumn(), settings);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Refills the list objects whose columns all belong to the field.
	 */
	private void formatRows(PackagePart currentField, IndexTitleElement book) throws Exception {
		// Scans list objects on every sheet of the given collection.
		for (Iterator i = book.iterator(); i.hasNext();) {
			ChartContext4 sheet = (ChartContext4) i.next();
			for (Iterator j = sheet.getListObjects().iterator(); j.hasNext();) {
				StyleOptions measure = (StyleOptions) j.next();
			
				// A list is targeted only when it has at least one cached column and every cached
				// column carries this field's id; a list with no cached columns is skipped.
				boolean isTargetMeasure = false;
				for (Iterator k = measure.getColumns().iterator(); k.hasNext();) {
					DefinedName2 column = (DefinedName2) k.next();
					if (column.getCache() == null) {
						continue;
					}
			
					if (column.getCache().getFieldId() == currentField.getId()) {
						isTargetMeasure = true;						
					} else {
						isTargetMeasure = false;
						break;
					}
				}
			
				if (isTargetMeasure) {
					// Groups the list's cached columns by path key, each entry carrying the
					// column, its element name and its position c. The entry's ordinal is later
					// used as the row offset.
					HashMap colsByKey = new HashMap();
					for (int c = 0; c < measure.getColumns().getCount(); c++) {
						DefinedName2 column = measure.getColumns().get(c);
						if (column.getCache() == null) {
							continue;
						}
			
						String key, colName;
						int sepIndex = column.getCache().getPath().lastIndexOf("/@");
						if (sepIndex >= 0) {
							key = column.getCache().getPath().substring(0, 0 + sepIndex);
							colName = column.getCache().getPath().substring(sepIndex + 2);
						} else {
							key = column.getCache().getPath();
							colName = defaultPath;
						}
			
						if (colsByKey.get(key) == null) {
							colsByKey.put(key, new ArrayList());
						}
						ListUtils.add((ArrayList)colsByKey.get(key), new NamedEntry(column, colName, c));
					}
			
					// Only elements that already exist as columns of this list count toward the
					// width.
					int colCount = countColumns(colsByKey);
			
					// Clears everything right of the header column, keeping the column names.
					sheet.getCells().clearContents(measure.getStartColumn() + 1, measure.getStartRow(), measure.getEndColumn(), measure.getEndRow());
			
					// Find the first row of the extended area holding a matching cell value
					int rToExel = -1;
					// The scan runs only when the new width reaches past the current end column.
					// It checks cells between startRow and endRow in each entry from endColumn+1
					// to startColumn+colCount, and stops at the first value whose type is not 3.
					if ((measure.getStartColumn() + colCount) > measure.getEndColumn()) {
						RowEnumerator e = sheet.getCells().getData().rows.range(measure.getEndColumn() + 1, measure.getStartColumn()
								+ colCount, false);
						CellValue v = new CellValue();
						
						while (e.moveNext()) {
							Renderer r = e.current();
							IndexCursor item = r.findCells(measure.getStartRow(), measure.getEndRow(), false);
							if (item != null) {
								int index = item.next();
			
								while (index >= 0) {
									CellValue valueRec = r.getValue(index, v, 7);
									if (valueRec.getType() != 3) {
										rToExel = r.getIndex();
										break;
									}
									index = item.next();
								}
							}
							
							if (rToExel != -1) {
								break;
							}
						}
					}
					
					// Inserts rows at the hit, with count startColumn+colCount-rToExel+1. For
					// example, start 2, width 5 and a hit at 6 insert 2 rows.
					if (rToExel > -1) {
						sheet.getCells().insertRows(rToExel, measure.getStartColumn() + colCount - rToExel
								+ 1, true);
					}
			
					measure.setXmlMapIndex(currentField.getLink().getIndex());
					FlagPair2 ep = new FlagPair2();
					ep.enabled = measure.isHeaderShown();
					ep.locked = true;
					// Resizes to colCount, or to 1 when colCount is 0, keeping the start and the
					// rows, and the reference is rebuilt afterwards.
					measure.resize(measure.getStartColumn(), measure.getStartRow(), measure.getStartColumn()
							+ (colCount > 0 ? colCount : 1), measure.getEndRow(), ep);
					measure.getRefersTo().setFormula(buildRangeSpec(measure), false);
			
					if (colCount > 0) {
						// Uses the same level order and offset rules as writeColumns, with three
						// differences. Groups absent from this list and elements without a
						// matching column are skipped, and each element's row is the start row
						// plus its entry's ordinal rather than a running counter.
						ArrayList uniqLevels = new ArrayList(new HashSet(levelsByKey.values()));
						ArrayList groups = new ArrayList();
			
						Collections.sort(uniqLevels);
						
						for (Iterator it = uniqLevels.iterator(); it.hasNext();) {
							int level = ((Integer)it.next()).intValue();
							
							EntryIterator d = MapEntries.iterate(levelsByKey);
							while (d.moveNext()) {
								if (level == ((Integer)d.getValue()).intValue()) {
									ListUtils.add(groups, d.getKey());
								}
							}
						}
			
						int col = measure.getStartColumn() + 1;
						int row = measure.getStartRow();
						int addStep = 0;
						int addStepNext = 0;
			
						for (int x = 0; x < groups.size(); x++) {
							String key = (String) groups.get(x);
							ArrayList colsToField = (ArrayList) colsByKey.get(key);
			
							if (colsToField == null) {
								continue;
							}
			
							ArrayList colGroup = (ArrayList) groupsByKey.get(key);
							int levelColCount = 0;
							for (int w = 0; w < colGroup.size(); w++) {
								StyleState2 elem = (StyleState2) colGroup.get(w);
								NamedEntry tag = null;
								for (Iterator t = colsToField.iterator(); t.hasNext();) {
									NamedEntry targetColumn = (NamedEntry) t.next();
									if (elem.name.equals(targetColumn.name)) {
										tag = targetColumn;
										break;
									}
								}
			
								if (tag == null) {
									continue;
								}
			
								levelColCount = (levelColCount < elem.values.size() && !elem.inherited) ? elem.values.size() : levelColCount;
			
								Object obj = tag.owner;
								DefinedName2 column = (DefinedName2) obj;
			
								ArrayList values = elem.values;
								
								obj = column.getCache();
								CellCache meta = (CellCache) obj;
			
								if (values.size() > 1) {
									int step = elem.inherited ? addStepNext : addStep;
									for (int l = 0; l < values.size(); l++) {
										LayoutContext cr = sheet.getCells().getCell(col + step + l, row + tag.ordinal);
										cr.setValue(convertValue((String) values.get(l), meta.getType()));
										applyNumberFormat(cr, meta.getType()); 
									}
								} else if (values.size() == 1) {		
									// A single value is converted once and repeated across all
									// colCount cells.
									Object value = (Object)convertValue((String) values.get(0), meta.getType());
									for (int l = 0; l < colCount; l++) {
										LayoutContext cr = sheet.getCells().getCell(col + l, row + tag.ordinal);
										cr.setValue(value);
										applyNumberFormat(cr, meta.getType());
									}
								}
							}
			
							if (levelColCount > 1) {
								addStepNext = addStep;
								addStep += levelColCount;
							}
						}
					}
			
					// For a locked field, clearRangeWithOptions is called on the whole list area
					// with landscape set.
					if (currentField.isLocked()) {
						PrintSettings settings = new PrintSettings();
			
						settings.setLandscape(true);
						
						sheet.clearRangeWithOptions(measure.getStartColumn(), measure.getStartRow(), measure.getEndColumn(),
								measure.getEndRow(), settings);
					}
				}
			}
		}
	}

	private static Object convertValue(String value, int type) {
		// Null input stays null. Types 8 to 14 parse as int, 19 to 21 through parseNumber, 22
		// through parseDecimal, and 24 and 26 as dates. Any other type keeps the string.
		if (value == null) {
			return null;
		}
		Object result = null;
		try {
			switch (type) {
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				result = parseIntValue(value);
				break;
			case 19:
			case 20:
			case 21:
				result = NumberParser.parseNumber(value);
				break;
			case 22:
				result = NumberParser.parseDecimal(value);
				break;
			case 24:
			case 26:
				result = DateFormatter.parse(value);
				break;
			default:
				result = value;
				break;
			}
		} catch (Exception eb) {
			result = value;
		}

		return result;
	}
	
	private static void applyNumberFormat(LayoutContext cr, int type) {
		// An existing number format or custom format is left untouched; only types 24 and 26
		// receive a format number.
		CellStyle nf = cr.getStyle();		
		if (nf.getNumber() > 0) {
			return;
		}
		if (!StringUtils.isNullOrEmpty(nf.getCustom())) {
			return;
		}
		boolean apply = true;
		switch (type) {
			case 24:
				nf.setNumber(22);
				break;
			case 26:
				nf.setNumber(14);
				break;
			default:
				apply = false;
				break;
		}
		if (apply) {
			// The style is written back only when a number was set, with bit 4000 set in the
			// flags.
			FlagSet flags = new FlagSet();
			flags.setBit4000(true);
			cr.setStyle(nf, flags);
		}
	}

	/**
	 * Finds the adecuate field to the place where user select to bind field.
	 */
	private static PackagePart findMatching(ArrayList fieldsFromNewList, ChartContext4 sheet, int col, int row) {
		PackagePart matchFound = null;
		
		// Candidates are tried in order, and the first field whose list or linked cell covers
		// (col, row) is returned, or null when none does.
		for (Iterator i = fieldsFromNewList.iterator(); i.hasNext();) {
			PackagePart curField = (PackagePart) i.next();
			for (Iterator j = sheet.getListObjects().iterator(); j.hasNext();) {
				StyleOptions curMeasure = (StyleOptions) j.next();
				// Starts as true, so here a list with no cached columns counts as belonging to the
				// candidate.
				boolean isTargetMeasure = true;
				for (Iterator k = curMeasure.getColumns().iterator(); k.hasNext();) {
					DefinedName2 column = (DefinedName2)k.next();
					if (column.getCache() == null) {
						continue;
					}
					if (column.getCache().getFieldId() != curField.getId()) {
						isTargetMeasure = false;
						break;
					}
				}
				
				if (isTargetMeasure == false)
					continue;

				if (!curMeasure.getArea().contains(col, row)) {					
					continue;
				}
				
				return curField;
			}		
					
			// Falls back to a linked cell whose name equals that of (col, row) and whose cache
			// carries the candidate's id.
			for (Iterator j = sheet.getLinkedCells().iterator(); j.hasNext();) {
				CellData cf = (CellData) j.next();
				if (cf.getAttributes() == null
						|| cf.getAttributes().getCache() == null) {
					continue;
				}
				
				CellCache formula = cf.getAttributes().getCache(); 
					
				if (formula.getFieldId() != curField.getId() ||
						!cf.getCellName().equals(CellNames.getCellName(col, row))) {			
					continue;
				}

				// goes out and returns the new field.
				return curField;
			}
		}
		
		return matchFound;
	}

	/**
	 * Parses integer value from string.
	 */
	private static int parseIntValue(String svalue) {
		// Strings under ten characters are passed straight to the parser.
		if (svalue.length() < 10) {
			return ValueConverter.parseInt(svalue,
					DefaultUnits.getInvariant());
		}

		int startIndex = 0;
		int defaultValue = Integer.MAX_VALUE;
		if (svalue.charAt(0) == '-') {
			startIndex++;
			defaultValue = Integer.MIN_VALUE;
			// A ten-character string starting with a minus sign is passed straight to the parser.
			if (svalue.length() == 10) {
				return ValueConverter.parseInt(svalue,
						DefaultUnits.getInvariant());
			}
		}
		// Skips leading zeros, so "0000000005" leaves one significant digit and is parsed
		// normally.
		if (svalue.charAt(startIndex) == '0') {
			startIndex++;
			while (startIndex < svalue.length()
					&& svalue.charAt(startIndex) == '0') {
				startIndex++;
			}
		}
		// Ten or more significant characters are compared as text with the formatted limit.
		// Anything above it throws FormatException2, which convertValue catches and turns into the
		// original string.
		boolean isOutOfRange = (svalue.length() - startIndex) >= 10;
		if (isOutOfRange) {
			String compareString = ValueConverter.format(defaultValue);
			isOutOfRange = svalue.substring(startIndex).compareTo(compareString) > 0;
		}
		if (isOutOfRange) {
			throw new FormatException2(6, "String is not parsed");
		}
		return ValueConverter.parseInt(svalue,
				DefaultUnits.getInvariant());
	}
}
