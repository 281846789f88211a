/*
 * Attaches text shapes to existing layout nodes. For each non-empty row it reads a node id from
 * the id column and looks that node up in the context's nodes. It then fills a new TextShape by
 * matching each header against a thirteen-entry keyword table and appends the shape to the node's
 * segments. The context must already hold the nodes, because rows whose id matches no node are
 * dropped.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class RowPopulator extends TableProcessor {
    /**
     * The position of each keyword in this table is the case number in load, so reordering the
     * entries changes which shape property a column sets.
     */
    private static final KeywordTable columnKeys = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

    RowPopulator(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    void load() {
        // The id column is found once per load. If it is missing, the index is -1 and no row adds
        // a shape.
        int idColumn = this.getTable().indexOfColumn(StringDecoder.decode(new byte[] {}));
        Iterator rows = this.getTable().getRows().getEnumerator();

        try {
            while(rows.hasNext()) {
                VersionedList row = (VersionedList)rows.next();
                if (row.size() > 0 && idColumn > -1) {
                    // The id cell is parsed with parseIntSafe and matched against node ids through
                    // findById.
                    int nodeId = CueParser.parseIntSafe((String)row.getAt(idColumn));
                    LayoutNode2 node = this.getContext().getNodes().findById(nodeId);
                    // The shape is created before the node check and is discarded when no node is
                    // found.
                    TextShape shape = new TextShape();
                    if (node != null) {
                        // Each header index is reused as the cell index. Unknown headers fall to
                        // the default case and are ignored, and if a header repeats, the later
                        // column's value stays.
                        for(int column = 0; column < this.getTable().getHeaders().size(); ++column) {
                            switch(columnKeys.indexOf((String)this.getTable().getHeaders().getAt(column))) {
                                case 0:
                                    shape.setName((String)row.getAt(column));
                                    break;
                                case 1:
                                    // Start and end points take the value of the parsed range,
                                    // while text format keeps the whole parsed range list in a
                                    // PenDocumentRef.
                                    shape.setStartPoint(CueParser.parseRangeValue((String)row.getAt(column)).getValue());
                                    break;
                                case 2:
                                    shape.setEndPoint(CueParser.parseRangeValue((String)row.getAt(column)).getValue());
                                    break;
                                case 3:
                                    shape.setTextFormat(new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                    break;
                                case 4:
                                    shape.setValues(CueParser.parseList((String)row.getAt(column)));
                                    break;
                                case 5:
                                    shape.setEnabled(CueParser.isEmptyValue((String)row.getAt(column)));
                                    break;
                                case 6:
                                    shape.setBorderWidth(CueParser.parseIntSafe((String)row.getAt(column)));
                                    break;
                                case 7:
                                    shape.setZOrder(CueParser.parseStyleIndex((String)row.getAt(column)));
                                    break;
                                case 8:
                                    shape.setRotation(CueParser.parseIntSafe((String)row.getAt(column)));
                                    break;
                                case 9:
                                    shape.setTopMargin(CueParser.parseAlignIndex((String)row.getAt(column)));
                                    break;
                                case 10:
                                    shape.setRightMargin(CueParser.parseIntSafe((String)row.getAt(column)));
                                    break;
                                case 11:
                                    shape.setBottomMargin(CueParser.parseSizeIndex((String)row.getAt(column)));
                                    break;
                                case 12:
                                    shape.setLeftMargin(CueParser.parseTokenIndex((String)row.getAt(column)));
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Rows sharing an id append separate shapes to the same node in table
                        // order. For example, ids 4, 4 and 9 give node 4 two segments and node 9
                        // one.
                        node.getSegments().add(shape);
                    }
                }
            }
        } finally {
            // The row iterator is disposed even when a row throws, whenever it is a
            // CloseableIterator.
            if (TypeHelper.canCast(rows, CloseableIterator.class)) {
                ((CloseableIterator)rows).dispose();
            }

        }

    }
}
