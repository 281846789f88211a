/*
 * Lists print-area ranges as entries. For each visible sheet, or for every sheet when
 * includeHidden is true, the print area is split on commas and each part becomes one range through
 * createRangeByAddress. Parts that fail are logged by the base class and skipped. The entry
 * counter advances only on success, so indexes run 0, 1, 2 across all sheets without gaps.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.domain.documents.spreadsheet.EntryProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ILogger;

import java.util.ArrayList;
import java.util.List;

public class AddressRangeProvider extends RangeBuilder implements EntryProvider {
    private final Workbook2 worksheets;
    private final boolean includeHidden;

    public AddressRangeProvider(ILogger logger, Workbook2 worksheets, boolean includeHidden) {
        super(logger);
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
            // A print area of "A1:B2,D4:E5" gives two addresses and, if both parse, two entries;
            // the parts are not trimmed before use.
            String[] addresses = splitAddresses(worksheet);
            for (String address : addresses) {
                CellRange2[] range = new CellRange2[1];
                if (createRangeByAddress(worksheet, address, range)) {
                    ranges.add(new WorksheetImage(index++, worksheet, range[0]));
                }
            }
        }

        return ranges;
    }

    private String[] splitAddresses(Worksheet2 worksheet) {
        String[] emptyArray = {};
        // A null or empty print area yields no addresses, so such a sheet contributes no entries.
        if (StringExtensions.isNullOrEmpty(worksheet.getCellStorage().getPrintArea()))
            return emptyArray;

        final String ADDRESS_SEPARATOR = ",";
        return worksheet.getCellStorage().getPrintArea().split(ADDRESS_SEPARATOR);
    }
}
