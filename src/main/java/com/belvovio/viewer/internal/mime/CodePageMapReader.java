/*
 * Answers whether a char has no mapping in a chosen code page by searching that code page's sorted
 * table of char ranges. setCodePage must be called first: it picks the range table and caches the
 * middle range. isUndefinedChar then moves that cached position up or down from the last range
 * that matched, so lookups of nearby chars stay short.
 */
package com.belvovio.viewer.internal.mime;

class CodePageMapReader extends CodePageMapData {

    private int codePage;
    /**
     * Copy of ranges[rangeIndex], so lookups read its bounds without indexing the array.
     */
    private CodePageMapData.CodePageRange currentRange = new CodePageMapData.CodePageRange();
    private int rangeIndex;
    private CodePageMapData.CodePageRange[] ranges;

    public final boolean setCodePage(int codePage) {
        // The field starts at 0, so setCodePage(0) returns true at once and leaves no table
        // selected.
        if (codePage == this.codePage)
            return true;

        this.codePage = codePage;
        ranges = null;

        if (codePage == 1200)
            return true; // UTF-16 has no range table

        // Only the low 16 bits of cpid are compared. The cached range starts in the middle of the
        // table, and ranges are taken to be sorted ascending and not to overlap.
        for (int i = getCodePageEntries().length - 1; i >= 0; i--) {
            if ((getCodePageEntries()[i].cpid & 0xffff) == codePage) {
                ranges = getCodePageEntries()[i].ranges;
                rangeIndex = ranges.length / 2;
                ranges[rangeIndex].CloneTo(currentRange);
                return true;
            }
        }

        return false;
    }

    public final boolean isUndefinedChar(char ch) {
        if (ranges == null)
            return false;

        // A char inside the cached range is looked up directly. An offset of 0xffff marks every
        // char in the range as defined. Otherwise the char is undefined when its map byte ANDed
        // with mask is 0: with first 0x41, offset 10 and mask 0x04, char 0x43 reads byte 12 and is
        // undefined if bit 0x04 is clear.
        if (ch <= (currentRange.last & 0xffff)) {
            if (ch >= (currentRange.first & 0xffff))
                return ((currentRange.offset & 0xffff) != 0xffff) &&
                        ((getMapBytes()[(currentRange.offset & 0xffff) +
                                (ch - (currentRange.first & 0xffff))] & 0xff & (currentRange.mask & 0xff)) == 0);

            // Scans downward for the nearest range starting at or below ch; a char in the gap
            // above that range's last, or below every range, counts as undefined.
            for (int i = rangeIndex - 1; i >= 0; i--) {
                if (ch >= (ranges[i].first & 0xffff)) {
                    if (ch > (ranges[i].last & 0xffff))
                        return true;

                    // A char equal to a range's first char is reported as defined without
                    // consulting the map or moving the cache.
                    if (ch == (ranges[i].first & 0xffff))
                        return false;

                    rangeIndex = i;
                    ranges[i].CloneTo(currentRange);
                    return ((currentRange.offset & 0xffff) != 0xffff) &&
                            ((getMapBytes()[(currentRange.offset & 0xffff) +
                                    (ch - (currentRange.first & 0xffff))] & 0xff & (currentRange.mask & 0xff)) == 0);
                }
            }
            return true;
        } else {
            // Mirror of the downward scan: finds the nearest range ending at or above ch, and a
            // char in the gap before that range's first counts as undefined.
            for (int i = rangeIndex + 1; i < ranges.length; i++) {
                if (ch <= (ranges[i].last & 0xffff)) {
                    if (ch < (ranges[i].first & 0xffff))
                        return true;

                    if (ch == (ranges[i].first & 0xffff))
                        return false;

                    rangeIndex = i;
                    ranges[i].CloneTo(currentRange);
                    return ((currentRange.offset & 0xffff) != 0xffff) &&
                            ((getMapBytes()[(currentRange.offset & 0xffff) +
                                    (ch - (currentRange.first & 0xffff))] & 0xff & (currentRange.mask & 0xff)) == 0);
                }
            }
            return true;
        }
    }
}
