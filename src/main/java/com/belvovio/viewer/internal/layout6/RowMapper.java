/*
 * Turns each non-empty row of a CsvTable into a Cell and hands the collected cells to the Context
 * as one IndexedItemCollection. The constructor reads the culture string from the context once.
 * load then runs mapRows, which walks the rows; for each header position it looks the header up in
 * columnKeys, and the resulting index chooses the cell key and the conversion for that field.
 * publishRows then wraps the finished list. The Context and table come from TableProcessor, whose
 * constructor stores them before this class reads them.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

/**
 * Maps the rows of a {@link CsvTable} to cells and publishes them to the context.
 */
class RowMapper extends TableProcessor {
    // The position of a header in this table selects the target property and its parser.
    private final static KeywordTable columnKeys = new KeywordTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    /**
     * Holds one Cell per mapped row, in table order. Rows with no fields add nothing, so this list
     * can be shorter than the table's row list. Each call to load appends to it again.
     */
    private final VersionedList<Cell> rows = new VersionedList<>();
    /**
     * Read once at construction and passed to parseWithCulture for columns 4 and 5, so a later
     * change to the context's culture value does not reach this mapper.
     */
    private final String culture;

    /**
     * Both arguments go to TableProcessor. The table arrives fully parsed, because CsvTable does
     * all of its parsing in its own constructor.
     */
    RowMapper(final Context context, final CsvTable table) {
        super(context, table);

        // Relies on super having stored the context first; getContext returns the field that
        // TableProcessor set in its constructor.
        culture = this.getContext().getStringValue(KeyTags.cultureKey.getKey());
    }

    private void publishRows() {
        // Wraps the cell list together with the context and adds it to the context's collections;
        // each call adds another collection.
        this.getContext().addCollection(new IndexedItemCollection(this.rows, this.getContext()));
    }

    /**
     * The entry point required by TableProcessor. All work happens here rather than in the
     * constructor, so constructing a mapper does not change the context's collections.
     */
    @Override
    void load() {
        // Mapping must finish before publishing so the collection is created only after every cell
        // is in the list. Calling load a second time would append a second set of cells and
        // publish a further collection.
        mapRows();
        publishRows();
    }

    /**
     * Rows are handled one at a time. The only state they share is the context, the culture and
     * the cell list being appended to.
     */
    private void mapRows() {
        // Rows come from the table as parsed at its construction. The iterator is disposed in the
        // finally block, even if a conversion throws part way through.
        Iterator iterator = this.getTable().getRows().createIterator();
        try {
            // Visits rows in the table's order, which is record order after the header record, so
            // the cells keep that order.
            while (iterator.hasNext()) {
                // The raw iterator yields Object, so each element is cast back to the field list
                // that CsvTable builds for a row.
                final VersionedList<String> row = (VersionedList<String>) iterator.next();
                // A row with no fields produces no Cell at all rather than an empty one.
                if (row.size() <= 0) {
                    continue;
                }

                // A fresh Cell, created with the context, collects every converted field of this
                // row before it is appended below.
                final Cell cell = new Cell(this.getContext());
                // Fields match headers by position: field i of the row is read for header i, so
                // the loop runs over the header count rather than the row's size. For headers [h0,
                // h1] and row [x, y], x is converted for h0 and y for h1.
                for (int index = 0; index < this.getTable().getHeaders().size(); index++) {

                    // The header's position in columnKeys, not its place in the file, picks the
                    // case. If the header at file position 2 sits at position 7 in columnKeys,
                    // field 2 of every row is stored as a span. The same header list serves every
                    // row, so a column takes the same case in each row. A result outside cases 0
                    // to 70 matches no branch, because there is no default, and that field is left
                    // out of the cell.
                    switch (columnKeys.indexOf(getTable().getHeaders().getAt(index))) {
                        // Text cases such as this one store the field string unchanged under the
                        // column's key.
                        case 0:
                            cell.setValue(CellTypes.textColumn0.getKey(),
                                    row.getAt(index));
                            break;
                        case 1:
                            // Stores the result of CueParser.toInt for the field instead of the
                            // string.
                            cell.setValue(CellTypes.intColumn1.getKey(),
                                    CueParser.toInt(
                                            row.getAt(index)));
                            break;
                        case 2:
                            cell.setValue(CellTypes.textColumn2.getKey(),
                                    row.getAt(index));
                            break;
                        case 3:
                            cell.setValue(CellTypes.textColumn3.getKey(),
                                    row.getAt(index));
                            break;
                        case 4:
                            // Converts the field with the culture read in the constructor and
                            // stores the value held by the returned result.
                            cell.setValue(CellTypes.localizedColumn4.getKey(),
                                    CueParser.parseWithCulture(
                                            culture,
                                            row.getAt(index)).getValue());
                            break;
                        // The second culture-aware column, converted exactly like case 4 but under
                        // its own key.
                        case 5:
                            cell.setValue(CellTypes.localizedColumn5.getKey(),
                                    CueParser.parseWithCulture(
                                            culture,
                                            row.getAt(index)).getValue());
                            break;
                        case 6:
                            cell.setValue(CellTypes.textColumn6.getKey(),
                                    row.getAt(index));
                            break;
                        case 7:
                            // Span cases call setSpan instead of setValue and store the span taken
                            // from CueParser.parseSpan's result; cases 8, 9, 10 and 12 follow the
                            // same pattern.
                            cell.setSpan(CellTypes.spanColumn7.getKey(),
                                    CueParser.parseSpan(
                                            row.getAt(index)).getSpan());
                            break;
                        case 8:
                            cell.setSpan(CellTypes.spanColumn8.getKey(),
                                    CueParser.parseSpan(
                                            row.getAt(index)).getSpan());
                            break;
                        case 9:
                            cell.setSpan(CellTypes.spanColumn9.getKey(),
                                    CueParser.parseSpan(
                                            row.getAt(index)).getSpan());
                            break;
                        case 10:
                            cell.setSpan(CellTypes.spanColumn10.getKey(),
                                    CueParser.parseSpan(
                                            row.getAt(index)).getSpan());
                            break;
                        case 11:
                            // Parses the field with CueParser.parseInt and stores what the
                            // context's lookup returns for that id, so the cell holds the
                            // looked-up item rather than the number.
                            cell.setValue(CellTypes.lookupColumn11.getKey(),
                                    this.getContext().getLookup().getById(
                                            CueParser.parseInt(
                                                    row.getAt(index))));
                            break;
                        // Another span column, handled like cases 7 to 10 although it sits after
                        // the lookup column.
                        case 12:
                            cell.setSpan(CellTypes.spanColumn12.getKey(),
                                    CueParser.parseSpan(
                                            row.getAt(index)).getSpan());
                            break;
                        case 13:
                            // Uses CueParser.parseInteger, while cases 14 to 16 use
                            // CueParser.parseInt and cases 66 to 69 use still other readers. Keep
                            // each column on its own parser when editing.
                            cell.setValue(CellTypes.intColumn13.getKey(),
                                    CueParser.parseInteger(
                                            row.getAt(index)));
                            break;
                        case 14:
                            cell.setValue(CellTypes.intColumn14.getKey(),
                                    CueParser.parseInt(
                                            row.getAt(index)));
                            break;
                        case 15:
                            cell.setValue(CellTypes.intColumn15.getKey(),
                                    CueParser.parseInt(
                                            row.getAt(index)));
                            break;
                        case 16:
                            cell.setValue(CellTypes.intColumn16.getKey(),
                                    CueParser.parseInt(
                                            row.getAt(index)));
                            break;
                        case 17:
                            // Cases 17 to 28 and 70 store the field text as it stands, each under
                            // its own key.
                            cell.setValue(CellTypes.textColumn17.getKey(),
                                    row.getAt(index));
                            break;
                        case 18:
                            cell.setValue(CellTypes.textColumn18.getKey(),
                                    row.getAt(index));
                            break;
                        case 19:
                            cell.setValue(CellTypes.textColumn19.getKey(),
                                    row.getAt(index));
                            break;
                        case 20:
                            cell.setValue(CellTypes.textColumn20.getKey(),
                                    row.getAt(index));
                            break;
                        case 21:
                            cell.setValue(CellTypes.textColumn21.getKey(),
                                    row.getAt(index));
                            break;
                        case 22:
                            cell.setValue(CellTypes.textColumn22.getKey(),
                                    row.getAt(index));
                            break;
                        case 23:
                            cell.setValue(CellTypes.textColumn23.getKey(),
                                    row.getAt(index));
                            break;
                        case 24:
                            cell.setValue(CellTypes.textColumn24.getKey(),
                                    row.getAt(index));
                            break;
                        case 25:
                            cell.setValue(CellTypes.textColumn25.getKey(),
                                    row.getAt(index));
                            break;
                        case 26:
                            cell.setValue(CellTypes.textColumn26.getKey(),
                                    row.getAt(index));
                            break;
                        case 27:
                            cell.setValue(CellTypes.textColumn27.getKey(),
                                    row.getAt(index));
                            break;
                        case 28:
                            cell.setValue(CellTypes.textColumn28.getKey(),
                                    row.getAt(index));
                            break;
                        case 29:
                            // Passes the field through TextEscaper.unescape before storing it. It
                            // is the only case here that changes text without converting it to
                            // another type.
                            cell.setValue(CellTypes.escapedColumn29.getKey(),
                                    TextEscaper.unescape(row.getAt(index)));
                            break;
                        case 30:
                            // Cases 30 to 34 and 38 store the result of CueParser.parseNumber;
                            // cases 35 to 37, in between, use parseDoubleSafe instead.
                            cell.setValue(CellTypes.numberColumn30.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 31:
                            cell.setValue(CellTypes.numberColumn31.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 32:
                            cell.setValue(CellTypes.numberColumn32.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 33:
                            cell.setValue(CellTypes.numberColumn33.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 34:
                            cell.setValue(CellTypes.numberColumn34.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 35:
                            // Converted with CueParser.parseDoubleSafe, as are cases 36 and 37.
                            cell.setValue(CellTypes.doubleColumn35.getKey(),
                                    CueParser.parseDoubleSafe(
                                            row.getAt(index)));
                            break;
                        case 36:
                            cell.setValue(CellTypes.doubleColumn36.getKey(),
                                    CueParser.parseDoubleSafe(
                                            row.getAt(index)));
                            break;
                        case 37:
                            cell.setValue(CellTypes.doubleColumn37.getKey(),
                                    CueParser.parseDoubleSafe(
                                            row.getAt(index)));
                            break;
                        case 38:
                            cell.setValue(CellTypes.numberColumn38.getKey(),
                                    CueParser.parseNumber(
                                            row.getAt(index)));
                            break;
                        case 39:
                            // Cases 39 to 46 each store the value carried by the result of
                            // CueParser.parseEnumValue.
                            cell.setValue(CellTypes.enumColumn39.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 40:
                            cell.setValue(CellTypes.enumColumn40.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 41:
                            cell.setValue(CellTypes.enumColumn41.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 42:
                            cell.setValue(CellTypes.enumColumn42.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 43:
                            cell.setValue(CellTypes.enumColumn43.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 44:
                            cell.setValue(CellTypes.enumColumn44.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 45:
                            cell.setValue(CellTypes.enumColumn45.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 46:
                            cell.setValue(CellTypes.enumColumn46.getKey(),
                                    CueParser.parseEnumValue(
                                            row.getAt(index)).getValue());
                            break;
                        case 47:
                            // Cases 47 to 56 pass the context along with the field to
                            // CueParser.makeDuration and store the duration from the result.
                            cell.setValue(CellTypes.durationColumn47.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 48:
                            cell.setValue(CellTypes.durationColumn48.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 49:
                            cell.setValue(CellTypes.durationColumn49.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 50:
                            cell.setValue(CellTypes.durationColumn50.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 51:
                            cell.setValue(CellTypes.durationColumn51.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 52:
                            cell.setValue(CellTypes.durationColumn52.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 53:
                            cell.setValue(CellTypes.durationColumn53.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 54:
                            cell.setValue(CellTypes.durationColumn54.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 55:
                            cell.setValue(CellTypes.durationColumn55.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 56:
                            cell.setValue(CellTypes.durationColumn56.getKey(),
                                    CueParser.makeDuration(
                                            getContext(),
                                            row.getAt(index)).getDuration());
                            break;
                        case 57:
                            // Cases 57 to 64 store the state of CueParser.parseBool's result. The
                            // cast to Object makes the call bind to a setValue overload whose
                            // value parameter accepts Object.
                            cell.setValue(CellTypes.boolColumn57.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 58:
                            cell.setValue(CellTypes.boolColumn58.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 59:
                            cell.setValue(CellTypes.boolColumn59.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 60:
                            cell.setValue(CellTypes.boolColumn60.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 61:
                            cell.setValue(CellTypes.boolColumn61.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 62:
                            cell.setValue(CellTypes.boolColumn62.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 63:
                            cell.setValue(CellTypes.boolColumn63.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 64:
                            cell.setValue(CellTypes.boolColumn64.getKey(),
                                    (Object) CueParser.parseBool(
                                            row.getAt(index)).getState());
                            break;
                        case 65:
                            // Stores what CueParser.isEmptyValue returns for the field rather than
                            // the field itself.
                            cell.setValue(CellTypes.flagColumn65.getKey(),
                                    CueParser.isEmptyValue(
                                            row.getAt(index)));
                            break;
                        case 66:
                            // Cases 66 to 69 use three different integer readers: readInt here,
                            // readInteger for 67, and parseIntValue for both 68 and 69.
                            cell.setValue(CellTypes.intColumn66.getKey(),
                                    CueParser.readInt(
                                            row.getAt(index)));
                            break;
                        case 67:
                            cell.setValue(CellTypes.intColumn67.getKey(),
                                    CueParser.readInteger(
                                            row.getAt(index)));
                            break;
                        case 68:
                            cell.setValue(CellTypes.intColumn68.getKey(),
                                    CueParser.parseIntValue(
                                            row.getAt(index)));
                            break;
                        case 69:
                            cell.setValue(CellTypes.intColumn69.getKey(),
                                    CueParser.parseIntValue(
                                            row.getAt(index)));
                            break;
                        case 70:
                            // Stores the field text unchanged, like case 0. A new column needs an
                            // entry in columnKeys and a case here at the same position.
                            cell.setValue(CellTypes.textColumn70.getKey(),
                                    row.getAt(index));
                            break;
                    }
                }
                // Appended after every header has been visited, so a cell is added even when none
                // of the row's headers matched a case.
                rows.addItem(cell);
            }
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

}
