/*
 * Splits a stream of recorded path segments into two output paths. Segments are numbered as they
 * arrive. For each output path, a segment whose number matches the start marker is appended as a
 * copy. One whose number matches the end marker is prepended as a reversed copy. Both output lists
 * are registered in the slot store at construction. Both startMarkers must be set before records
 * arrive, while endMarkers entries may be null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.PathMarker;
import com.belvovio.viewer.internal.layout7.internal.PathRecord;
import com.belvovio.viewer.internal.layout7.internal.PathSegment;

abstract class SplitPathRenderer extends PoolHolder {
    private ListData[] paths;
    private int drawnCount;
    protected PathMarker[] startMarkers;
    protected PathMarker[] endMarkers;

    protected SplitPathRenderer() {
        initPaths();
    }

    @Override
    final void onRecord(int size, PathRecord data) {
        addSegment(data);
    }

    @Override
    final void onRecordRange(int maxPath, ListEvent selection, int totalCount) {
        addSegment(selection);
    }

    /**
     * For one path, the start marker wins over the end marker when both match the same number.
     */
    private void addSegment(PathSegment data) {
        for (int i = 0; i < 2; ++i) {
            if (startMarkers[i].matches(drawnCount)) {
                ListUtil.add(paths[i].getItems(), data.copy());
            } else if (endMarkers[i] != null && endMarkers[i].matches(drawnCount)) {
                final PathSegment reversed;
                (reversed = data.copy()).reverse();
                // Putting reversed copies at the front builds the end part back to front.
                paths[i].getItems().add(0, reversed);
            }
        }

        // The count grows with each segment, whether or not it matched.
        drawnCount++;
    }

    private void initPaths() {
        paths = new ListData[2];

        for (int i = 0; i < paths.length; ++i) {
            paths[i] = new ListData();
            ListUtil.add(getSlot1().getStore().getList(), paths[i]);
        }

        startMarkers = new PathMarker[2];
        endMarkers = new PathMarker[2];
    }
}
