/*
 * Accumulates entries for a provider, numbering them 0, 1, 2 in the order added, whether each is a
 * range or a whole sheet. getList returns the live list, so entries added later also appear in a
 * list already handed out.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.Worksheet2;

import java.util.ArrayList;
import java.util.List;

public class RangeCollector {
    private final List<WorksheetImage> ranges;
    private int nextIndex = 0;

    public RangeCollector() {
        this.ranges = new ArrayList<>();
    }

    public List<WorksheetImage> getList() {
        return ranges;
    }

    public void addRange(Worksheet2 sheet, CellRange2 range) {
        ranges.add(new WorksheetImage(nextIndex++, sheet, range));
    }

    public void addWholeSheet(Worksheet2 sheet) {
        ranges.add(new WorksheetImage(nextIndex++, sheet));
    }
}
