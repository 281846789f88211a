/*
 * Lists one whole-sheet entry per sheet in workbook order, leaving out sheets that are not visible
 * unless includeHidden is true. Indexes count only listed sheets: with A visible, B hidden, C
 * visible and includeHidden false, A gets 0 and C gets 1.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.domain.documents.spreadsheet.EntryProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;

import java.util.ArrayList;
import java.util.List;

public class WorksheetRangeProvider implements EntryProvider {
    private final Workbook2 worksheets;
    private final boolean includeHidden;

    public WorksheetRangeProvider(
            Workbook2 worksheets,
            boolean includeHidden) {
        this.worksheets = worksheets;
        this.includeHidden = includeHidden;
    }

    @Override
    public List<WorksheetImage> getEntries() {
        List<WorksheetImage> ranges = new ArrayList<WorksheetImage>();
        int index = 0;
        for (Worksheet2 worksheet : worksheets.getSheets()) {
            boolean hideWorksheet = !worksheet.isVisible() && !includeHidden;
            if (hideWorksheet)
                continue;
            ranges.add(new WorksheetImage(index++, worksheet));
        }

        return ranges;
    }
}
