/*
 * Enumerable list of CellValue items with indexed read, append and count, tagged with a sheet name
 * and an address.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

public interface CellDataList extends Enumerable<CellValue> {
    String getSheetName();

    String getAddress();

    CellValue itemAt(int index);

    void add(CellValue cell);

    int getCount();
}
