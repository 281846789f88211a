/*
 * Reads a CSV table and sets up a tree navigator on the context from each row. For every non-empty
 * row it installs a fresh TreeNavigator, then matches each header against a six-entry keyword
 * table and applies that column's cell. Two headers set flags, one sets the base path, and the
 * other three each add a link to the navigator's root. Because each row replaces the navigator,
 * the context ends up with the one built from the last non-empty row. The row enumerator is closed
 * when done.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.Strings;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class CellStyleTask extends TableProcessor {

    /**
     * Header names in the order the switch in load expects: positions 0 and 1 are flags, 2 is the
     * base path, and 3 to 5 are link columns. A header that matches no case is ignored.
     */
    private static final KeywordTable keyIndex = new KeywordTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    CellStyleTask(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    void load() {
        Iterator rows = this.getTable().getRows().getEnumerator();
        try {
            while(rows.hasNext()) {
                VersionedList row = (VersionedList) rows.next();
                // Empty rows are skipped before a new navigator is installed, so they leave the
                // previous row's navigator in place.
                if (row.size() <= 0) {
                    continue;
                }
                this.getContext().setNavigator(new TreeNavigator());
                for(int column = 0; column < this.getTable().getHeaders().size(); ++column) {
                    switch(keyIndex.indexOf((String)this.getTable().getHeaders().get(column))) {
                        case 0:
                            this.getContext().getNavigator().setExpanded(CueParser.isEmptyValue((String)row.getAt(column)));
                            break;
                        case 1:
                            this.getContext().getNavigator().setCaseSensitive(CueParser.isEmptyValue((String)row.getAt(column)));
                            break;
                        case 2:
                            this.getContext().getNavigator().setBasePath((String)row.getAt(column));
                            break;
                        case 3:
                        // Three headers fall through to this one branch, so one row can add up to
                        // three links, in header order.
                        case 4:
                        case 5:
                            PageNumberFormat link = this.createLink((String)row.getAt(column));
                            if (link != null) {
                                this.getContext().getNavigator().getRoot().add(link);
                            }
                            break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(rows, CloseableIterator.class)) {
                ((CloseableIterator)rows).close();
            }
        }
    }

    /**
     * Returns null for a null or empty value, or for one equal to a fixed decoded string, so load
     * adds no link for such cells. Otherwise CueParser.applyFields fills a new PageNumberFormat
     * from the text.
     */
    private PageNumberFormat createLink(String value) {
        if (!StringDecoder.decode(new byte[]{}).equals(value) && !Strings.isNullOrEmpty(value)) {
            PageNumberFormat link = new PageNumberFormat();
            CueParser.applyFields(value, link);
            return link;
        } else {
            return null;
        }
    }

}
