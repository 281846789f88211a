// Stand-in support class of the bundled engine: a table of the document model (rows of cell texts).
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * A table read from the source document. Its width is the width the source gives, or 0.
 */
final class WordsTable extends WordsShape
{
    final List<List<String>> rows;

    WordsTable(final List<List<String>> rows, final double width)
    {
        super(5, width);
        this.rows = rows;
    }

    int getColumnCount()
    {
        int count = 0;
        for (List<String> row : this.rows)
        {
            count = Math.max(count, row.size());
        }
        return count;
    }

    @Override
    WordsNode copyNode()
    {
        final List<List<String>> copy = new ArrayList<>();
        for (List<String> row : this.rows)
        {
            copy.add(new ArrayList<>(row));
        }
        return new WordsTable(copy, this.width);
    }
}
