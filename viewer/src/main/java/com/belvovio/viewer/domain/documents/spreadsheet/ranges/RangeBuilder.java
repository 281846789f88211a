/*
 * Shared range-creation helpers for the range providers. Each builds a CellRange2 from a sheet's
 * cells, stores it in slot 0 of the caller's array and returns true. On any exception it logs a
 * warning naming the sheet and the inputs, sets slot 0 to null and returns false. Callers pass a
 * one-element array and read slot 0 only after a true result, so a bad address or bound skips one
 * range instead of failing the caller.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ILogger;

public class RangeBuilder {
    private final ILogger logger;

    protected RangeBuilder(ILogger logger) {
        this.logger = logger;
    }

    protected boolean createRangeByAddress(Worksheet2 worksheet, String address, CellRange2[] range) {
        try {
            range[0] = worksheet.getCells().createRange(address);
            return true;
        } catch (Exception ex) {
            logger.warning(StringExtensions.format("Failed to create range for worksheet '{0}'; Address '{1}'; Error: '{2}';", worksheet.getName(), address, ex.getMessage()));
            range[0] = null;
            return false;
        }
    }

    protected boolean createRangeByBounds(Worksheet2 worksheet, int firstRow, int firstColumn, int totalRows,
                                          int totalColumns, CellRange2[] range) {
        try {
            range[0] = worksheet.getCells().createRange(firstRow, firstColumn, totalRows, totalColumns);
            return true;
        } catch (Exception ex) {
            logger.warning(StringExtensions.format("Failed to create range for worksheet '{0}'; First Row '{1}'; First Column '{2}'; Total Rows '{3}'; Total Columns '{4}'; Error: '{5}';",
                    worksheet.getName(), firstRow, firstColumn, totalRows, totalColumns, ex.getMessage()));
            range[0] = null;
            return false;
        }
    }
}
