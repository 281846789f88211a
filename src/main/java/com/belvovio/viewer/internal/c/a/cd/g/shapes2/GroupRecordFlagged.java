/*
 * Group record type 97, whose children are read, sized and written with the flag set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

public final class GroupRecordFlagged extends GroupRecord {
    @Override
    protected boolean isFlagged() {
        return true;
    }

    @Override
    public int getType() {
        return 97;
    }
}
