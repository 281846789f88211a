/*
 * Builds the layout node hierarchy from a CSV table. buildRows turns each accepted row into a
 * LayoutNode2 with a label, an id and up to seven numbered Regions, and records each node's id
 * under its parent's id. linkGroups then resolves those ids to nodes, sets each child's parent and
 * publishes all nodes to the context as an ElementCollection2. load resets the shared results list
 * and parent map before building, so both only hold the current table's data.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

import java.util.Iterator;

class GroupBuilder extends TableProcessor {
    /**
     * Holds the nodes in table order, one per accepted row, including rows whose parent is never
     * found.
     */
    private VersionedList<LayoutNode2> results;
    /**
     * There are ten keywords. Positions 0 to 2 feed label, id and parent key, and positions 3 to 9
     * create Regions of kind 1 to 7.
     */
    private static final KeywordTable columnKeys = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    /**
     * Maps a parent id to the ids of its children, in row order. buildRows fills this map and
     * linkRows consumes it.
     */
    private Dictionary2<Integer, VersionedList<Integer>> groups;

    GroupBuilder(Context context, CsvTable table) {
        super(context, table);
    }

    private void linkGroups() {
        // Parents are set on the nodes before they are handed to the context, so the published
        // collection already carries the hierarchy.
        this.linkRows();
        this.getContext().setElements(new ElementCollection2(this.results,this.getContext()));
    }

    @Override
    void load() {
        // Fresh collections on every call keep a second load from appending to nodes or parent
        // links left by an earlier one.
        this.results = new VersionedList();
        this.groups = new Dictionary2();
        this.buildRows();
        this.linkGroups();
    }

    private void buildRows() {
        Iterator rows = this.getTable().getRows().getEnumerator();


        try {
            while(rows.hasNext()) {
                VersionedList<String> row = (VersionedList)rows.next();
              // The flag column is looked up by name for each row. If the table lacks it, the
              // index is -1, no row is accepted, and the context receives an empty collection.
              int flagColumn = this.getTable().indexOfColumn(StringDecoder.decode(new byte[] {}));
                 if (row.size() > 0 && flagColumn > -1) {
                LayoutNode2 node = new LayoutNode2();
                // An empty parentKey marks a root node. It stays empty unless a parent column is
                // present and its cell differs from the marker keyword.
                String parentKey = StringHelper.EMPTY;
                // Region case n reads flag field n minus 3. For example, the column at keyword
                // position 5 builds a kind-3 Region whose enabled state comes from flagFields[2].
                VersionedList flagFields = CueParser.splitFields((String)row.getAt(flagColumn));

                for(int column = 0; column < this.getTable().getHeaders().size(); ++column) {
                    Region region;
                    switch(columnKeys.indexOf((String)this.getTable().getHeaders().getAt(column))) {
                        case 0:
                            node.setLabel((String)row.getAt(column));
                            break;
                        case 1:
                            node.setId(CueParser.parseIntSafe((String)row.getAt(column)));
                            break;
                        case 2:
                            // A cell equal to this marker counts as no parent.
                            parentKey = StringDecoder.decode(new byte[] {}).equals(row.getAt(column))
                           ? StringHelper.EMPTY : (String)row.getAt(column);
                            break;
                        case 3:
                            // Cells equal to the marker create no Region, so a node's items hold
                            // only the filled region columns, in header order.
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(1, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                // The Region is enabled when its matching flag field is empty
                                // according to isEmptyField.
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(0)));
                                node.getItems().add(region);
                            }
                            break;
                        case 4:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(2, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(1)));
                                node.getItems().add(region);
                            }
                            break;
                        case 5:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(3, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(2)));
                                node.getItems().add(region);
                            }
                            break;
                        case 6:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(4, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(3)));
                                node.getItems().add(region);
                            }
                            break;
                        case 7:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(5, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(4)));
                                node.getItems().add(region);
                            }
                            break;
                        case 8:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(6, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(5)));
                                node.getItems().add(region);
                            }
                            break;
                        case 9:
                            if (!StringDecoder.decode(new byte[] {}).equals(row.getAt(column))) {
                                region = new Region(7, new PenDocumentRef(CueParser.parseRangeList((String)row.getAt(column))));
                                region.setEnabled(CueParser.isEmptyField((String)flagFields.getAt(6)));
                                node.getItems().add(region);
                            }
                    }
                }

                // The child id is read from the node only after every column has been processed,
                // so the id column's position among the headers does not matter. For example, rows
                // with ids 5 and 6 that both name parent 2 give groups {2: [5, 6]}.
                if (!StringHelper.isNullOrEmpty(parentKey)) {
                    int parentId = ValueConverter.toInt32(parentKey);
                    if (this.groups.containsKey(parentId)) {
                        this.groups.get_Item(parentId).addItem(node.getId());
                    } else {
                        VersionedList children = new VersionedList();
                        children.addItem(node.getId());
                        this.groups.addItem(parentId, children);
                    }
                }

                // Every accepted row is kept, whether or not it named a parent.
                this.results.addItem(node);
            }
          }
        } finally {
            if (TypeHelper.canCast(rows, CloseableIterator.class)) {
                ((CloseableIterator)rows).dispose();
            }

        }

    }

    private void linkRows() {
        // For each recorded parent id, the parent node is found in results. If no node has that
        // id, its children stay without a parent, and child ids that match no node are skipped.
        Iterator entries = this.groups.entryIterator();

        try {
            while(entries.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2)entries.next();
                LayoutNode2 parent = CueParser.findByIndex(((Integer)entry.getKey()).intValue(), this.results);
                if (parent != null && entry.getValue() != null) {
                    Iterator childIds = ((VersionedList)entry.getValue()).getEnumerator();

                    try {
                        while(childIds.hasNext()) {
                            // requireNonNull unboxes the stored child id before the lookup.
                            LayoutNode2 child = CueParser.findByIndex(TypeHelper.requireNonNull(childIds.next(), int.class).intValue(), this.results);
                            if (child != null) {
                                child.setParent(parent);
                            }
                        }
                    } finally {
                        if (TypeHelper.canCast(childIds, CloseableIterator.class)) {
                            ((CloseableIterator)childIds).dispose();
                        }

                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(entries, CloseableIterator.class)) {
                ((CloseableIterator)entries).dispose();
            }

        }

    }
}
