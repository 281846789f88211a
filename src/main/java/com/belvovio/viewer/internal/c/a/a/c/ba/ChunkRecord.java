/*
 * Pairs a chunk ID with a ShapeRecord header and reports their combined size in bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class ChunkRecord extends BaseRecord {

    private ShapeRecord header;

    public final ShapeRecord getHeader() {
        return this.header;
    }

    public final void setHeader(ShapeRecord value) {
        this.header = value;
    }


    private int id;

    /**
     * 	Get chunk ID.
     */

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    /**
     * Adds 4 bytes for the ID to header.computeSize(). For example, a header with no points and no
     * segments gives 4 + 12 = 16. A null header throws NullPointerException, and the call may
     * rewrite the header's padding array.
     */
    public int size() {
        int res = 4;

        res += this.header.computeSize();

        return res;
    }
}
