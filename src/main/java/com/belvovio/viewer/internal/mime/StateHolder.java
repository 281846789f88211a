/*
 * Holds named string values in a StringMap together with four DateTime snapshots and can return
 * all of them to their starting state. The loadSnapshot methods write into DateTime objects the
 * holder already owns through copyTo rather than keeping the caller's object, and reset clears the
 * map and writes DateTime.getDefault() back into each snapshot.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.collections.specialized.StringMap;

class StateHolder {
    private StringMap values = new StringMap();
    /**
     * Each snapshot starts from DateTime.getDefault().copy(), the same value reset writes back
     * later, so after reset the snapshots match those of a new instance.
     */
    private com.belvovio.viewer.internal.mime.array.DateTime snapshotA = com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copy();
    private com.belvovio.viewer.internal.mime.array.DateTime snapshotB = com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copy();
    private com.belvovio.viewer.internal.mime.array.DateTime snapshotC = com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copy();
    private com.belvovio.viewer.internal.mime.array.DateTime snapshotD = com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copy();

    public final void setValue(String name, String value) {
        // Goes straight to StringMap.set_Item; no null or empty check is made on name or value
        // here.
        this.values.set_Item(name, value);
    }

    // Copies the given value into snapshot A.
    public final void loadSnapshotA(com.belvovio.viewer.internal.mime.array.DateTime value) {
        value.copyTo(this.snapshotA);
    }

    /**
     * As with loadSnapshotA, a null value fails with a NullPointerException because copyTo is
     * called on it, and the held snapshot object itself is never replaced.
     */
    public final void loadSnapshotB(com.belvovio.viewer.internal.mime.array.DateTime value) {
        value.copyTo(this.snapshotB);
    }

    public final void loadSnapshotC(com.belvovio.viewer.internal.mime.array.DateTime value) {
        value.copyTo(this.snapshotC);
    }

    public final void loadSnapshotD(com.belvovio.viewer.internal.mime.array.DateTime value) {
        value.copyTo(this.snapshotD);
    }

    public final void reset() {
        this.values.clear();

        com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copyTo(this.snapshotA);
        com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copyTo(this.snapshotB);
        com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copyTo(this.snapshotC);
        com.belvovio.viewer.internal.mime.array.DateTime.getDefault().copyTo(this.snapshotD);
    }
}
