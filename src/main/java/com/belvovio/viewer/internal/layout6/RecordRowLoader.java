/*
 * Turns each non-empty table row into a new Cell5. Each header is matched against a fixed table of
 * keywords, and the cell text in that column is stored under the matching CellType key. Depending
 * on the case, the text is parsed as an int, number, flag, text, range, enum, duration, day or
 * side value, or is used to link a record or cell. load fills the rows list first and only then
 * wraps that list in a DefaultFormat, which becomes the context's default format. Column i of a
 * row is always read with header i. A header that matches no case leaves the cell unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class RecordRowLoader extends TableProcessor {
    /**
     * Cells are appended here and the list is never cleared. Calling load twice therefore appends
     * a second copy of every row and builds a second DefaultFormat over the same list.
     */
    private final VersionedList<Cell5> rows = new VersionedList<>();
    /**
     * A header's position in this table is the case label used in readRows. Twelve lines of five
     * entries plus one give positions 0 to 60, and each of these has a case. Reordering these
     * entries changes which CellType each header fills.
     */
    private static final KeywordTable columnIndexMap = new KeywordTable(
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}));

    RecordRowLoader(Context context, CsvTable table) {
        super(context, table);
    }

    private void attachRows() {
        // The rows field and the context are passed to the new DefaultFormat, and that object is
        // set on the context.
        getContext().setDefaultFormat(new DefaultFormat(this.rows, getContext()));
    }

    @Override
    void load() {
        // The order matters: readRows adds every cell before attachRows hands the list to the
        // context.
        readRows();
        attachRows();
    }

    private void readRows() {
        // The iterator is disposed in the finally block below if it turns out to be closeable.
        Iterator<VersionedList<String>> rowIterator = getTable().getRows().getEnumerator();
        try {
            while (rowIterator.hasNext()) {
                VersionedList<String> row = rowIterator.next();

                // Empty rows create no cell, so the list holds one cell per non-empty table row,
                // in table order.
                if (row.size() <= 0) {
                    continue;
                }
                // A cell is created and stored for every non-empty row, even if none of its
                // headers match a case. Such a cell carries only what the Cell5 constructor gave
                // it.
                Cell5 cell = new Cell5(getContext());
                // The header count is read from the table on each pass. Example: with headers [A,
                // B], where B is at position 0 in the keyword table, the row [x, 42] reaches case
                // 0 when i = 1, and parseIntSafe of "42" is stored under INT_FIELD_0.
                for (int i = 0; i < getTable().getHeaders().size(); ++i) {
                    // Each case number is the header's position in the keyword table.
                    switch (columnIndexMap.indexOf(getTable().getHeaders().getAt(i))) {
                        // The parsed int is boxed as an Integer. Case 7 stores its column the same
                        // way under INT_FIELD_7.
                        case 0: {
                            cell.setValue(CellType.INT_FIELD_0.getKey(), Integer.valueOf(CueParser.parseIntSafe(row.getAt(i))));
                            break;
                        }
                        // Links the cell to a record found by id in the context directory's
                        // records. Whatever findById returns is passed straight to setEntry with
                        // no check.
                        case 1: {
                            cell.setEntry(getContext().getDirectory().getRecords().findById(CueParser.parseIntSafe(row.getAt(i))));
                            break;
                        }
                        // Links the cell to another cell found by id in the context's cell
                        // collection, which is the same collection the other two loaders search.
                        // The result is set without a null check.
                        case 2: {
                            cell.setCell(getContext().getCells().getById(CueParser.parseIntSafe(row.getAt(i))));
                            break;
                        }
                        // Range fields store rangeValue() of the parseRangeValue result, not the
                        // result object itself. Cases 9, 5, 4, 40, 41 and 55 follow the same
                        // pattern with their own keys.
                        case 10: {
                            cell.setValue(CellType.RANGE_FIELD_10.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 9: {
                            cell.setValue(CellType.RANGE_FIELD_9.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        // Enum fields store enumValue() of the parseEnumValue result. Cases 3, 8,
                        // 36, 35, 58 and 31 do the same with their own keys.
                        case 11: {
                            cell.setValue(CellType.ENUM_FIELD_11.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        case 3: {
                            cell.setValue(CellType.ENUM_FIELD_3.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        case 8: {
                            cell.setValue(CellType.ENUM_FIELD_8.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        // Stores the int index returned by parseModeIndex, boxed as an Integer.
                        case 15: {
                            cell.setValue(CellType.MODE_FIELD_15.getKey(), Integer.valueOf(CueParser.parseModeIndex(row.getAt(i))));
                            break;
                        }
                        case 5: {
                            cell.setValue(CellType.RANGE_FIELD_5.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 4: {
                            cell.setValue(CellType.RANGE_FIELD_4.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 40: {
                            cell.setValue(CellType.RANGE_FIELD_40.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 41: {
                            cell.setValue(CellType.RANGE_FIELD_41.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 55: {
                            cell.setValue(CellType.RANGE_FIELD_55.getKey(), CueParser.parseRangeValue(row.getAt(i)).rangeValue());
                            break;
                        }
                        case 7: {
                            cell.setValue(CellType.INT_FIELD_7.getKey(), Integer.valueOf(CueParser.parseIntSafe(row.getAt(i))));
                            break;
                        }
                        // Flag fields hold the Boolean that isEmptyValue reports for the column
                        // text, so the stored value is that test's result rather than a parse of
                        // the text. Cases 24, 25, 43, 29, 46, 30, 39 and 28 work the same way.
                        case 14: {
                            cell.setValue(CellType.FLAG_FIELD_14.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 24: {
                            cell.setValue(CellType.FLAG_FIELD_24.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 25: {
                            cell.setValue(CellType.FLAG_FIELD_25.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        // Cases 44, 47, 16, 17, 13, 49 and 50 read their text with parseNumber,
                        // while cases 33 and 45 use parseDoubleSafe. Both results are boxed as
                        // Double, so moving a field from one parser to the other changes only how
                        // its text is read.
                        case 44: {
                            cell.setValue(CellType.NUMBER_FIELD_44.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 33: {
                            cell.setValue(CellType.DOUBLE_FIELD_33.getKey(), Double.valueOf(CueParser.parseDoubleSafe(row.getAt(i))));
                            break;
                        }
                        case 45: {
                            cell.setValue(CellType.DOUBLE_FIELD_45.getKey(), Double.valueOf(CueParser.parseDoubleSafe(row.getAt(i))));
                            break;
                        }
                        case 47: {
                            cell.setValue(CellType.NUMBER_FIELD_47.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 16: {
                            cell.setValue(CellType.NUMBER_FIELD_16.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 17: {
                            cell.setValue(CellType.NUMBER_FIELD_17.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 13: {
                            cell.setValue(CellType.NUMBER_FIELD_13.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 49: {
                            cell.setValue(CellType.NUMBER_FIELD_49.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 50: {
                            cell.setValue(CellType.NUMBER_FIELD_50.getKey(), Double.valueOf(CueParser.parseNumber(row.getAt(i))));
                            break;
                        }
                        case 43: {
                            cell.setValue(CellType.FLAG_FIELD_43.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 29: {
                            cell.setValue(CellType.FLAG_FIELD_29.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 46: {
                            cell.setValue(CellType.FLAG_FIELD_46.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 30: {
                            cell.setValue(CellType.FLAG_FIELD_30.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        case 39: {
                            cell.setValue(CellType.FLAG_FIELD_39.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        // Text fields store the column string exactly as the row holds it, with no
                        // parsing. Cases 57, 22, 21, 60 and 20 do the same.
                        case 56: {
                            cell.setValue(CellType.TEXT_FIELD_56.getKey(), row.getAt(i));
                            break;
                        }
                        case 57: {
                            cell.setValue(CellType.TEXT_FIELD_57.getKey(), row.getAt(i));
                            break;
                        }
                        case 22: {
                            cell.setValue(CellType.TEXT_FIELD_22.getKey(), row.getAt(i));
                            break;
                        }
                        case 21: {
                            cell.setValue(CellType.TEXT_FIELD_21.getKey(), row.getAt(i));
                            break;
                        }
                        case 60: {
                            cell.setValue(CellType.TEXT_FIELD_60.getKey(), row.getAt(i));
                            break;
                        }
                        case 20: {
                            cell.setValue(CellType.TEXT_FIELD_20.getKey(), row.getAt(i));
                            break;
                        }
                        // Duration fields are the only values here whose parser also receives the
                        // context, and the stored value is durationValue() of the result. Cases
                        // 18, 12, 34, 38, 42, 19, 32, 23, 59, 26, 37, 53, 54 and 52 follow the
                        // same pattern.
                        case 6: {
                            cell.setValue(CellType.DURATION_FIELD_6.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 18: {
                            cell.setValue(CellType.DURATION_FIELD_18.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 12: {
                            cell.setValue(CellType.DURATION_FIELD_12.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 34: {
                            cell.setValue(CellType.DURATION_FIELD_34.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 38: {
                            cell.setValue(CellType.DURATION_FIELD_38.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 36: {
                            cell.setValue(CellType.ENUM_FIELD_36.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        case 35: {
                            cell.setValue(CellType.ENUM_FIELD_35.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        case 42: {
                            cell.setValue(CellType.DURATION_FIELD_42.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 19: {
                            cell.setValue(CellType.DURATION_FIELD_19.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 58: {
                            cell.setValue(CellType.ENUM_FIELD_58.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        case 31: {
                            cell.setValue(CellType.ENUM_FIELD_31.getKey(), CueParser.parseEnumValue(row.getAt(i)).enumValue());
                            break;
                        }
                        // The parseDayIndex result is stored as returned, without the
                        // Integer.valueOf call used for the int fields.
                        case 27: {
                            cell.setValue(CellType.DAY_FIELD_27.getKey(), CueParser.parseDayIndex(row.getAt(i)));
                            break;
                        }
                        case 32: {
                            cell.setValue(CellType.DURATION_FIELD_32.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 23: {
                            cell.setValue(CellType.DURATION_FIELD_23.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 59: {
                            cell.setValue(CellType.DURATION_FIELD_59.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 26: {
                            cell.setValue(CellType.DURATION_FIELD_26.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 37: {
                            cell.setValue(CellType.DURATION_FIELD_37.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        // Keyword positions 53 and 54 both write DURATION_FIELD_53. When a table
                        // has both headers, the column further right is written last.
                        case 53:
                        case 54: {
                            cell.setValue(CellType.DURATION_FIELD_53.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 52: {
                            cell.setValue(CellType.DURATION_FIELD_52.getKey(), CueParser.makeDuration(getContext(), row.getAt(i)).durationValue());
                            break;
                        }
                        case 28: {
                            cell.setValue(CellType.FLAG_FIELD_28.getKey(), Boolean.valueOf(CueParser.isEmptyValue(row.getAt(i))));
                            break;
                        }
                        // Direction is not stored through setValue. It sets the cell status, and a
                        // header at position 48 also sets the cell's suppressed state to false.
                        case 48: {
                            cell.setStatus(CueParser.parseDirectionIndex(row.getAt(i)));
                            cell.setSuppressed(false);
                            break;
                        }
                        case 51: {
                            // Stores the int index returned by parseSideIndex, boxed as an
                            // Integer.
                            cell.setValue(CellType.SIDE_FIELD_51.getKey(), Integer.valueOf(CueParser.parseSideIndex(row.getAt(i))));
                            break;
                        }
                    }
                }
                // The cell is stored only after all headers are processed, so by then a later
                // column has already overwritten an earlier one that shares its key.
                this.rows.addItem(cell);
            }
        } finally {
            // Runs even when a parser throws part-way through. Cells added before the failure stay
            // in the rows list, and attachRows is not reached because load calls it only after
            // readRows returns.
            if (TypeHelper.isSpecialIterator(rowIterator, CloseableIterator.class)) {
                ((CloseableIterator) rowIterator).dispose();
            }
        }
    }

}
