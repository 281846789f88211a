/*
 * Column count, row count and default width, which copyFrom overwrites field by field from another
 * SizeInfo.
 */
package com.belvovio.viewer.internal.shapes;

class SizeInfo {

    int columnCount;

    int rowCount;

    int defaultWidth;

    void copyFrom(SizeInfo other) {
        columnCount = other.columnCount;
        rowCount = other.rowCount;
        defaultWidth = other.defaultWidth;
    }
}
