/*
 * JPEG options carrying an array of ScanComponent tables and a table count on top of JpegOptions2.
 * The tables start null and are not taken from the copied options; tableCount is private and only
 * set to 0, so getTableCount always returns 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

import com.belvovio.viewer.internal.jpeg10.ScanComponent;

public class QuantTableOptions extends JpegOptions2 {
    private ScanComponent[] tables;
    private int tableCount;

    public QuantTableOptions() {
        this.tableCount = 0;
    }

    public QuantTableOptions(JpegOptions2 options) {
        super(options);
        this.tableCount = 0;
    }

    public final ScanComponent[] getTables() {
        return this.tables;
    }

    public final void setTables(ScanComponent[] value) {
        this.tables = value;
    }

    public final int getTableCount() {
        return this.tableCount;
    }
}
