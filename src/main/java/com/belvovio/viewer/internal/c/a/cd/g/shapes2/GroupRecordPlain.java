/*
 * Group record type 96, whose children are read, sized and written with the flag cleared.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

public final class GroupRecordPlain extends GroupRecord {
    @Override
    protected boolean isFlagged() {
        return false;
    }

    @Override
    public int getType() {
        return 96;
    }
}
