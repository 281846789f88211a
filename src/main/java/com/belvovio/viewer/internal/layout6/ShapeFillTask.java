/*
 * Builds a Dimension3 for each CSV row that names an existing layout node, and adds it to that
 * node's layout state. The id column is found by name, and each non-empty row's id is parsed to
 * look up the node. Every header is matched against a seven-entry keyword table, which decides how
 * its cell is parsed and which setter gets it. applyColumns then handles the row before the
 * dimension is added.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class ShapeFillTask extends ColumnMappingBase {

    /**
     * Header names in switch order: 0 finish, 1 start, 2 bounds, 3 count, 4 primary flag, 5 ratio,
     * 6 secondary flag. A header that matches no case leaves the dimension unchanged for that
     * column.
     */
    private static final KeywordTable keyIndex = new KeywordTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    ShapeFillTask(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    void load() {
        int idColumn = this.getTable().indexOfColumn(StringDecoder.decode(new byte[]{}));
        // A table without the id column adds nothing.
        if (idColumn == -1) {
            return;
        }
        Iterator rows = this.getTable().getRows().getEnumerator();

        try {
            while(rows.hasNext()) {
                VersionedList row = (VersionedList)rows.next();
                if (row.size() <= 0) {
                    continue;
                }
                LayoutNode node = this.getContext().getLayout().getChildren6().findNode(CueParser.parseIntSafe((String)row.getAt(idColumn)));
                if (node == null) {
                    // Rows whose id matches no node are dropped before any dimension is created.
                    continue;
                }
                // The dimension is created from the node and filled afterwards, so any field with
                // no matching column keeps Dimension3's initial value.
                Dimension3 dimension = new Dimension3(node);
                for(int column = 0; column < this.getTable().getHeaders().size(); ++column) {
                    switch(keyIndex.indexOf((String)this.getTable().getHeaders().getAt(column))) {
                        case 0:
                            dimension.setFinish(CueParser.parseRangeValue((String)row.getAt(column)).getValue());
                            break;
                        case 1:
                            dimension.setStart(CueParser.parseRangeValue((String)row.getAt(column)).getValue());
                            break;
                        case 2:
                            // Bounds parsing needs the context as well as the cell text, unlike
                            // the other columns.
                            dimension.setBounds(CueParser.makeDuration(this.getContext(), (String)row.getAt(column)).getValue());
                            break;
                        case 3:
                            dimension.setCount(CueParser.parseDayIndex((String)row.getAt(column)));
                            break;
                        case 4:
                            dimension.setPrimaryFlag(CueParser.isEmptyValue((String)row.getAt(column)));
                            break;
                        case 5:
                            dimension.setRatio(CueParser.parseNumber((String)row.getAt(column)));
                            break;
                        case 6:
                            dimension.setSecondaryFlag(CueParser.isEmptyValue((String)row.getAt(column)));
                    }
                }
                // applyColumns sees the dimension after the keyword columns are set. The dimension
                // is added only after that, so each matched row adds exactly one dimension to its
                // node.
                this.applyColumns(dimension, row);
                node.getLayoutState().add(dimension);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(rows, CloseableIterator.class)) {
                ((CloseableIterator)rows).close();
            }
        }
    }

}
