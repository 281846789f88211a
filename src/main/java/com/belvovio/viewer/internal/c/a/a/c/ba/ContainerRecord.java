/*
 * Wraps one BaseRecord together with a declared length, and computes its size from the type of the
 * wrapped content.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class ContainerRecord extends BaseRecord {

    private BaseRecord content;

    public final BaseRecord getContent() {
        return content;
    }

    public final void setContent(BaseRecord value) {
        content = value;
    }

    private int length;


    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    /**
     * Starts at 4 bytes, then adds ChunkRecord.size() or ConnectionFilter.size() for those types
     * and a flat 16 for any other content. Null content gives 4. The stored length field is not
     * used here.
     */
    public int size() {
        int res = 4;

        if (content != null) {
            if (content instanceof ChunkRecord) {
                res += ((ChunkRecord) content).size();
            } else if (content instanceof ConnectionFilter) {
                res += ((ConnectionFilter) content).size();
            } else {
                res += 16;
            }
        }

        return res;
    }

}
