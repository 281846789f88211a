/*
 * Turns a CSV table into layout nodes. Each non-empty row becomes a LayoutNode, and its fields are
 * filled by matching every header against the fixed keyword table and parsing the cell with a
 * CueParser helper. While rows are built, two maps collect work that has to wait until all rows
 * exist: label text keyed by a row's label index, and lists of row indexes keyed by the index
 * value a row names. load then turns the label text into Link objects on the context, attaches
 * children to the rows they name, and sorts the rows so the first one becomes the context's layout
 * node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Does all of its work in load. The row list and both maps are instance state shared by the steps
 * load runs, so one instance is meant to read one table.
 */
class RecordTableBuilder extends TableProcessor
{

	// Header names; the position of a header in this table selects the field it fills
	private static final KeywordTable columnKeys = new KeywordTable(
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
	/**
	 * Maps each integer parsed from a position-8 column to the index values of the rows that
	 * carried it. addIndex fills it during buildRows, and linkChildren reads it.
	 */
	private final Dictionary2<Integer, VersionedList<Integer>> indexesByHash = new Dictionary2();
	/**
	 * The node being filled for the current table row. It is replaced for each non-empty row and
	 * still points at the last row built once buildRows returns.
	 */
	private LayoutNode currentRow;
	/**
	 * Maps a row's label index to the raw text of its position-5 column. buildRows fills it, and
	 * applyLabels parses each entry into links.
	 */
	private final Dictionary2<Integer, String> labelsByHash = new Dictionary2();
	/**
	 * Stays null until buildRows creates it. The later steps of load all search or sort this list.
	 */
	private VersionedList<LayoutNode> rows;

	/**
	 * Stores the context and table through the superclass only. No row is read until load is
	 * called.
	 */
	RecordTableBuilder(Context context, CsvTable table)
	{
		super(context, table);
	}

	/**
	 * Runs the four steps in a fixed order. applyLabels and linkChildren look nodes up in the list
	 * that buildRows fills and read the maps it fills. sortRows comes last, so the first node
	 * after sorting is the one handed to the context.
	 */
	@Override
	void load()
	{
		// Must come first. If the two required columns are missing it adds no rows, and every
		// later step then finds nothing to link.
		buildRows();
		// Uses labelsByHash and rows, so it needs all rows built, not just the ones read so far.
		applyLabels();
		// Parents and children can sit anywhere in the table, so this waits until every node
		// exists.
		linkChildren();
		// Sorting changes list order only. The links and children made above hold node references,
		// so they are unaffected.
		sortRows();
	}

	/**
	 * Records that the row whose own index is rootIndex named the integer in value. For example,
	 * if rows with index 5 and index 7 both carry "3" here, the map ends up holding 3 → [5, 7],
	 * and linkChildren later adds nodes 5 and 7 as children of node 3.
	 */
	private void addIndex(String value, int rootIndex)
	{
		// The parsed cell text becomes the map key, so cells that parse to the same number share
		// one list.
		int index = CueParser.parseIntSafe(value);
		// The first row to name a key creates that key's list, already holding its own index.
		if (!indexesByHash.containsKey(index))
		{
			VersionedList<Integer> indexes = new VersionedList();
			indexes.addItem(rootIndex);
			indexesByHash.addItem(index, indexes);
		}
		else
		{
			// Later rows append to the existing list. A repeated rootIndex is appended again
			// rather than skipped.
			indexesByHash.get_Item(index).addItem(rootIndex);
		}
	}

	/**
	 * Reads every table row into a new LayoutNode and fills the two maps. The rows are published
	 * to the context's layoutRows only when both required columns are present.
	 */
	private void buildRows()
	{
		// A new list is created on every call, so a list from an earlier load is never reused
		// here.
		rows = new VersionedList();
		// indexOfColumn gives a negative result for a missing header, which the check below relies
		// on.
		int indexColumnIndex = getTable().indexOfColumn(StringDecoder.decode(new byte[] {}));
		int indexLabelIndex = getTable().indexOfColumn(StringDecoder.decode(new byte[] {}));
		// Both columns are required. Without either one, no row is read, rows stays empty and
		// layoutRows is not updated, so sortRows later sets the context's layout node to null.
		if (indexColumnIndex >= 0 && indexLabelIndex >= 0)
		{
			int maxIndex = 0;
			// The table's row iterator is closed in the finally block below, even if a cell fails
			// to parse.
			Iterator iterator = getTable().getRows().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					VersionedList<String> row = (VersionedList) iterator.next();
					// Empty rows produce no node, so they are never placed in rows.
					if (row.size() > 0)
					{
						// A new node for each row. Its fields are set one column at a time in the
						// loop below.
						currentRow = new LayoutNode(getContext());
						// Parsed before the column loop because position 8 needs this value, and
						// that column may come earlier in the header order than the index column.
						int index = CueParser.parseIntSafe((String) ((VersionedList) row).getAt(indexColumnIndex));
						// Also parsed up front, so position 5 can key its text by it whatever the
						// column order.
						int labelIndex = CueParser.parseIntSafe((String) ((VersionedList) row).getAt(indexLabelIndex));
						maxIndex = MathHelper.max(maxIndex, labelIndex);
						// The loop walks the headers, not the row's cells, and reads each row at
						// every header position. A non-empty row is therefore expected to hold a
						// cell for each header.
						for (int fieldIndex = 0; fieldIndex < getTable().getHeaders().size(); ++fieldIndex)
						{
							// A header's position in columnKeys picks the case. A position with no
							// case leaves that column unused.
							switch (columnKeys.indexOf((String) getTable().getHeaders().getAt(fieldIndex)))
							{
								// Every position except 5 and 8 calls setField with one
								// FieldTypeCodes code. The helper used depends on the expected
								// cell type: parseIntSafe for integers, the raw text for strings,
								// parseRangeValue ticks for dates, makeDuration with the context
								// for durations, and parseBool for nullable flags.
								case 0:
									currentRow.setField(FieldTypeCodes.TYPE_1_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 1:
									currentRow.setField(FieldTypeCodes.TYPE_2_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 2:
									// makeDuration takes the context as well as the cell text, and
									// only the wrapper's getValue result is stored.
									currentRow.setField(FieldTypeCodes.TYPE_14_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 3:
									// Only the ticks of the parsed range value are kept on the
									// node, not the parsed object.
									currentRow.setField(FieldTypeCodes.TYPE_12_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 4:
									currentRow.setField(FieldTypeCodes.TYPE_13_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 5:
									// Sets no field. The text waits in labelsByHash until
									// applyLabels, because the rows it refers to may not exist
									// yet.
									labelsByHash.addItem(labelIndex, (String) row.getAt(fieldIndex));
									break;
								case 6:
									currentRow.setField(FieldTypeCodes.TYPE_54_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 7:
									currentRow.setField(FieldTypeCodes.TYPE_17_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 8:
									// Sets no field either. The cell names another index, and this
									// row's own index is filed under it for linkChildren.
									addIndex((String) row.getAt(fieldIndex), index);
									break;
								case 9:
									currentRow.setField(FieldTypeCodes.TYPE_40_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 10:
									currentRow.setField(FieldTypeCodes.TYPE_41_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 11:
									// Uses its own parser, parseTransformIndex, instead of
									// parseIntSafe, and stores the result as an Integer.
									currentRow.setField(FieldTypeCodes.TYPE_3_INT.code(),
											Integer.valueOf(CueParser.parseTransformIndex((String) row.getAt(fieldIndex))));
									break;
								case 12:
									currentRow.setField(FieldTypeCodes.TYPE_16_INT.code(),
											Integer.valueOf(CueParser.parseDayIndex((String) row.getAt(fieldIndex))));
									break;
								case 13:
									currentRow.setField(FieldTypeCodes.TYPE_0_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 14:
									// The parsed integer is a position in the context's resource
									// list, and the resource found there is stored, not the
									// number.
									currentRow.setField(FieldTypeCodes.TYPE_74_OBJ.code(), getContext().getResources()
											.getItemAt(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 15:
									// The reference is resolved against the context as soon as the
									// cell is read, and the resulting LayoutNode is stored.
									currentRow.setField(FieldTypeCodes.TYPE_128_OBJ.code(),
											CueParser.parseNodeReference((String) row.getAt(fieldIndex), getContext()).getLayoutNode());
									break;
								case 16:
									currentRow.setField(FieldTypeCodes.TYPE_5_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 17:
									currentRow.setField(FieldTypeCodes.TYPE_6_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 18:
									currentRow.setField(FieldTypeCodes.TYPE_7_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 19:
									currentRow.setField(FieldTypeCodes.TYPE_8_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 20:
									currentRow.setField(FieldTypeCodes.TYPE_9_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 21:
									currentRow.setField(FieldTypeCodes.TYPE_10_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 22:
									currentRow.setField(FieldTypeCodes.TYPE_11_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 23:
									currentRow.setField(FieldTypeCodes.TYPE_15_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 24:
									currentRow.setField(FieldTypeCodes.TYPE_51_INT.code(),
											Integer.valueOf(CueParser.parseCaseIndex((String) row.getAt(fieldIndex))));
									break;
								case 25:
									currentRow.setField(FieldTypeCodes.TYPE_18_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 26:
									currentRow.setField(FieldTypeCodes.TYPE_19_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 27:
									// parseBool returns a wrapper, and its getObject result is
									// stored, so the field holds an object instead of a primitive
									// boolean.
									currentRow.setField(FieldTypeCodes.TYPE_20_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 28:
									currentRow.setField(FieldTypeCodes.TYPE_21_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 29:
									currentRow.setField(FieldTypeCodes.TYPE_22_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 30:
									// Stores whether the cell counts as empty according to
									// isEmptyValue, not the cell's own content.
									currentRow.setField(FieldTypeCodes.TYPE_34_BOOL.code(),
											Boolean.valueOf(CueParser.isEmptyValue((String) row.getAt(fieldIndex))));
									break;
								case 31:
									currentRow.setField(FieldTypeCodes.TYPE_23_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 32:
									currentRow.setField(FieldTypeCodes.TYPE_25_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 33:
									currentRow.setField(FieldTypeCodes.TYPE_26_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 34:
									currentRow.setField(FieldTypeCodes.TYPE_27_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 35:
									currentRow.setField(FieldTypeCodes.TYPE_28_BOOL.code(),
											Boolean.valueOf(CueParser.isEmptyValue((String) row.getAt(fieldIndex))));
									break;
								case 36:
									currentRow.setField(FieldTypeCodes.TYPE_29_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 37:
									currentRow.setField(FieldTypeCodes.TYPE_30_BOOL.code(),
											Boolean.valueOf(CueParser.isEmptyValue((String) row.getAt(fieldIndex))));
									break;
								case 38:
									currentRow.setField(FieldTypeCodes.TYPE_31_BOOL.code(),
											Boolean.valueOf(CueParser.isEmptyValue((String) row.getAt(fieldIndex))));
									break;
								case 39:
									currentRow.setField(FieldTypeCodes.TYPE_33_BOOL.code(),
											Boolean.valueOf(CueParser.isEmptyValue((String) row.getAt(fieldIndex))));
									break;
								case 40:
									currentRow.setField(FieldTypeCodes.TYPE_35_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 41:
									currentRow.setField(FieldTypeCodes.TYPE_36_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 42:
									currentRow.setField(FieldTypeCodes.TYPE_38_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 43:
									currentRow.setField(FieldTypeCodes.TYPE_39_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 44:
									currentRow.setField(FieldTypeCodes.TYPE_42_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 45:
									currentRow.setField(FieldTypeCodes.TYPE_43_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 46:
									currentRow.setField(FieldTypeCodes.TYPE_44_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 47:
									currentRow.setField(FieldTypeCodes.TYPE_45_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 48:
									currentRow.setField(FieldTypeCodes.TYPE_129_OBJ.code(),
											CueParser.parseNodeReference((String) row.getAt(fieldIndex), getContext()).getLayoutNode());
									break;
								case 49:
									currentRow.setField(FieldTypeCodes.TYPE_130_OBJ.code(),
											CueParser.parseNodeReference((String) row.getAt(fieldIndex), getContext()).getLayoutNode());
									break;
								case 50:
									currentRow.setField(FieldTypeCodes.TYPE_127_OBJ.code(),
											CueParser.parseNodeReference((String) row.getAt(fieldIndex), getContext()).getLayoutNode());
									break;
								case 51:
									currentRow.setField(FieldTypeCodes.TYPE_4_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 52:
									currentRow.setField(FieldTypeCodes.TYPE_50_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 53:
									currentRow.setField(FieldTypeCodes.TYPE_52_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 54:
									currentRow.setField(FieldTypeCodes.TYPE_53_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 55:
									currentRow.setField(FieldTypeCodes.TYPE_55_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 56:
									currentRow.setField(FieldTypeCodes.TYPE_56_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 57:
									currentRow.setField(FieldTypeCodes.TYPE_57_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 58:
									currentRow.setField(FieldTypeCodes.TYPE_58_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 59:
									currentRow.setField(FieldTypeCodes.TYPE_59_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 60:
									currentRow.setField(FieldTypeCodes.TYPE_60_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 61:
									currentRow.setField(FieldTypeCodes.TYPE_61_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 62:
									currentRow.setField(FieldTypeCodes.TYPE_62_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 63:
									// Positions 63 and 64 fill TYPE_64 and TYPE_63 in that order,
									// so positions and field codes do not always rise together.
									currentRow.setField(FieldTypeCodes.TYPE_64_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 64:
									currentRow.setField(FieldTypeCodes.TYPE_63_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 65:
									currentRow.setField(FieldTypeCodes.TYPE_65_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 66:
									currentRow.setField(FieldTypeCodes.TYPE_66_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 67:
									currentRow.setField(FieldTypeCodes.TYPE_67_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 68:
									currentRow.setField(FieldTypeCodes.TYPE_68_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 69:
									currentRow.setField(FieldTypeCodes.TYPE_70_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 70:
									currentRow.setField(FieldTypeCodes.TYPE_71_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 71:
									currentRow.setField(FieldTypeCodes.TYPE_73_INT.code(),
											Integer.valueOf(CueParser.parseWeightIndex((String) row.getAt(fieldIndex))));
									break;
								case 72:
									currentRow.setField(FieldTypeCodes.TYPE_75_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 73:
									currentRow.setField(FieldTypeCodes.TYPE_76_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 74:
									currentRow.setField(FieldTypeCodes.TYPE_77_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 75:
									currentRow.setField(FieldTypeCodes.TYPE_78_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 76:
									currentRow.setField(FieldTypeCodes.TYPE_79_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 77:
									currentRow.setField(FieldTypeCodes.TYPE_80_INT.code(),
											Integer.valueOf(CueParser.parseDayIndex((String) row.getAt(fieldIndex))));
									break;
								case 78:
									currentRow.setField(FieldTypeCodes.TYPE_82_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 79:
									currentRow.setField(FieldTypeCodes.TYPE_83_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 80:
									currentRow.setField(FieldTypeCodes.TYPE_84_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 81:
									currentRow.setField(FieldTypeCodes.TYPE_86_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 82:
									currentRow.setField(FieldTypeCodes.TYPE_87_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 83:
									currentRow.setField(FieldTypeCodes.TYPE_88_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 84:
									currentRow.setField(FieldTypeCodes.TYPE_89_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 85:
									currentRow.setField(FieldTypeCodes.TYPE_90_DOUBLE.code(),
											Double.valueOf(CueParser.parseNumber((String) row.getAt(fieldIndex))));
									break;
								case 86:
									currentRow.setField(FieldTypeCodes.TYPE_91_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 87:
									// parsePrefixNumber reads this cell, instead of the plain
									// parseIntSafe used for the other integer columns.
									currentRow.setField(FieldTypeCodes.TYPE_92_INT.code(),
											Integer.valueOf(CueParser.parsePrefixNumber((String) row.getAt(fieldIndex))));
									break;
								case 88:
									currentRow.setField(FieldTypeCodes.TYPE_93_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 89:
									currentRow.setField(FieldTypeCodes.TYPE_94_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 90:
									currentRow.setField(FieldTypeCodes.TYPE_95_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 91:
									currentRow.setField(FieldTypeCodes.TYPE_97_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 92:
									currentRow.setField(FieldTypeCodes.TYPE_98_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 93:
									currentRow.setField(FieldTypeCodes.TYPE_99_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 94:
									currentRow.setField(FieldTypeCodes.TYPE_100_INT.code(),
											Integer.valueOf(CueParser.parseIntSafe((String) row.getAt(fieldIndex))));
									break;
								case 95:
									currentRow.setField(FieldTypeCodes.TYPE_101_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 96:
									currentRow.setField(FieldTypeCodes.TYPE_102_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 97:
									currentRow.setField(FieldTypeCodes.TYPE_103_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 98:
									currentRow.setField(FieldTypeCodes.TYPE_106_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 99:
									currentRow.setField(FieldTypeCodes.TYPE_107_DATE.code(),
											CueParser.parseRangeValue((String) row.getAt(fieldIndex)).getTicks());
									break;
								case 100:
									currentRow.setField(FieldTypeCodes.TYPE_108_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 101:
									currentRow.setField(FieldTypeCodes.TYPE_109_OBJ.code(),
											CueParser.makeDuration(getContext(), (String) row.getAt(fieldIndex)).getValue());
									break;
								case 102:
									currentRow.setField(FieldTypeCodes.TYPE_110_DECIMAL.code(),
											CueParser.parseEnumValue((String) row.getAt(fieldIndex)).toDecimal());
									break;
								case 103:
									currentRow.setField(FieldTypeCodes.TYPE_111_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 104:
									currentRow.setField(FieldTypeCodes.TYPE_113_OBJ.code(),
											(Object) CueParser.parseBool((String) row.getAt(fieldIndex)).getObject());
									break;
								case 105:
									currentRow.setField(FieldTypeCodes.TYPE_114_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 106:
									currentRow.setField(FieldTypeCodes.TYPE_115_STRING.code(), (String) row.getAt(fieldIndex));
									break;
								case 107:
									// The last case needs no break because the switch ends here.
									currentRow.setField(FieldTypeCodes.TYPE_104_STRING.code(), (String) row.getAt(fieldIndex));
							}
						}

						// Nodes are appended in table order. Only sortRows changes that order.
						rows.addItem(currentRow);
					}
				}
			}
			finally
			{
				// Only an iterator that isSpecialIterator reports as a CloseableIterator is
				// closed. Other iterators need no cleanup.
				if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				{
					((CloseableIterator) iterator).close();
				}
			}

			// Hands the filled list to the context's layoutRows before any links or children are
			// attached.
			getContext().layoutRows.setRows(rows);
		}
	}

	/**
	 * Builds one Link for each index parsed from indexList. Each link joins that linked row to the
	 * row whose index is rowIndex and is added to the context's links.
	 */
	private void linkRows(int rowIndex, String indexList)
	{
		// The target is found with findItemByType, while linkChildren uses findFirstOfType to look
		// rows up.
		LayoutNode targetRow = CueParser.findItemByType(rowIndex, rows);
		// The integer list and the string list below are parsed from the same text.
		VersionedList<Integer> linkedRows = CueParser.parseIntegerList(indexList);
		// The loop reads this list with the same position as the integer list, so it must have at
		// least as many entries.
		VersionedList<String> linkParams = CueParser.parseStringList(indexList);

		// For example, if the integer list comes back as [4, 9], the rows for 4 and 9 each get
		// their own Link to the target row.
		for (int linkIndex = 0; linkIndex < linkedRows.size(); ++linkIndex)
		{
			LayoutNode linkedRow = CueParser.findItemByType(((Integer) linkedRows.getAt(linkIndex)).intValue(), rows);
			Link row;
			// A non-empty parameter string sets the link's code and possibly its type and weight.
			// An empty one falls through to the default link below.
			if (!StringHelper.isNullOrEmpty((String) linkParams.getAt(linkIndex)))
			{

				// The code passed to the Link constructor comes from parseTwoCharCode.
				row = new Link(linkedRow, targetRow, CueParser.parseTwoCharCode((String) linkParams.getAt(linkIndex)));
				// Only a parameter string that passes hasMinLength also carries a type and a
				// weight.
				if (CueParser.hasMinLength((String) linkParams.getAt(linkIndex)))
				{
					// The type must be set first, because the weight is computed from
					// row.getType() on the next line.
					row.setType(CueParser.parseLineType((String) linkParams.getAt(linkIndex)));
					row.setWeight(CueParser.computeOffset((String) linkParams.getAt(linkIndex), getContext(), row.getType()));
				}
			}
			else
			{
				// No parameters given for this link
				row = new Link(linkedRow, targetRow, 0, true);
			}

			// Links made with and without parameters both end up here, and nothing in this method
			// filters out duplicates.
			getContext().getLinks().add(row);
		}
	}

	/**
	 * Orders rows with IndexComparator and makes the first node the context's layout node.
	 */
	private void sortRows()
	{
		rows.sort(new IndexComparator());

		// An empty row list, such as when the required columns were missing, leaves the context
		// with a null layout node.
		getContext().setLayoutNode(rows.size() > 0 ? rows.getAt(0) : null);
	}

	/**
	 * For each key in indexesByHash, finds the parent node and adds every listed row that exists
	 * to that parent's children.
	 */
	private void linkChildren()
	{
		// The entries iterator is closed in the outer finally block, and each list's iterator in
		// the inner one.
		Iterator iterator = indexesByHash.entries();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2<Integer, VersionedList<Integer>> pair = (KeyValuePair2) iterator.next();
				// The key is the integer that child rows named in their position-8 column.
				LayoutNode parentRow = CueParser.findFirstOfType(pair.getKey().intValue(), rows);
				// With no matching parent, the whole list for that key is skipped without any
				// report.
				if (parentRow != null && pair.getValue() != null)
				{
					Iterator childIterator = pair.getValue().getEnumerator();

					try
					{
						while (childIterator.hasNext())
						{
							// List entries come back as objects and are unboxed to int before the
							// lookup.
							int childHash = TypeHelper.unboxTo(childIterator.next(), int.class).intValue();
							LayoutNode childRow = CueParser.findFirstOfType(childHash, rows);
							// An index that matches no row is skipped, and the other children in
							// the list are still added.
							if (childRow != null)
							{
								// Children are added in the order their rows were read, since
								// sortRows has not run yet.
								parentRow.getChildren6().add(childRow);
							}
						}
					}
					finally
					{
						// Closing the inner iterator here also happens when a child lookup throws.
						if (TypeHelper.isSpecialIterator(childIterator, CloseableIterator.class))
						{
							((CloseableIterator) childIterator).close();
						}
					}
				}
			}
		}
		finally
		{
			// Closes the iterator over all entries once the last parent is handled.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}

	}

	/**
	 * Passes each stored label text, with the label index it was keyed by, to linkRows.
	 */
	private void applyLabels()
	{
		// Walks the entries as labelsByHash holds them, one per key, so the links are made in that
		// order.
		Iterator iterator = labelsByHash.entries();

		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2<Integer, String> pair = (KeyValuePair2) iterator.next();
				// The key, which is the row's label index rather than its own index, selects the
				// target row in linkRows.
				linkRows(pair.getKey().intValue(), pair.getValue());
			}
		}
		finally
		{
			// Same closing rule as the other loops: only a CloseableIterator is closed.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
	}
}
