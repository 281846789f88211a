/*
 * Snapshots a cell style as either font info or format state, depending on whether the style is
 * secondary, and compares two snapshots. Two references are equal when both are null, or when
 * their primary parts and their secondary parts both match; read sets only one of the two.
 */
package com.belvovio.viewer.internal.shapes;

class ChartReference {
    FormatState4 primaryRef;
    FontInfo secondaryRef;
    int id;

    ChartReference() {
    }

    static ChartReference read(CellStyle xfs) {
        ChartReference reference = new ChartReference();
        if (xfs.isSecondary()) {
            reference.secondaryRef = FontInfo.read(xfs);
        } else {
            reference.primaryRef = FormatState4.capture(xfs);
        }
        return reference;
    }

    static boolean areEqual(ChartReference first, ChartReference second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (!FormatState4.isSame(first.primaryRef, second.primaryRef)) {
            return false;
        }
        if (!FontInfo.isSame(first.secondaryRef, second.secondaryRef)) {
            return false;
        }
        return true;
    }
}
