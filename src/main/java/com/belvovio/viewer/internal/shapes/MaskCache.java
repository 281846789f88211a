/*
 * Keeps per-cell marks on a horizontal and a vertical axis, keyed by long cell keys, and uses them
 * to give a yes-or-no answer for an item during a scan. recordMark stores FULL_MARKER or
 * EMPTY_MARKER for the key at the scan's current position and moves that axis index back.
 * checkVisibility reads those marks, the scan range and snapshot tags, or uses MarkUtils in mode
 * 2. Each check flag gates its map, so a map must exist while its flag is set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.Drawable;

import java.util.HashMap;
import java.util.Set;

class MaskCache implements Drawable {
    boolean checkHorizontal = false;
    boolean checkVertical = false;
    /**
     * setIndexForKey matches against these: firstKey sets horizontalIndex and secondKey
     * verticalIndex, and firstKey wins when both are equal.
     */
    long firstKey;
    long secondKey;
    /**
     * Lowest position seen per axis; a position below it counts as new in recordMark.
     */
    int horizontalIndex;
    int verticalIndex;
    int minIndex = Integer.MAX_VALUE;
    HashMap entries;
    HashMap horizontalMarks;
    HashMap verticalMarks;
    HashMap keys;
    private CacheBuffer buffer;

    @Override
    public void dispose() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        if (horizontalMarks != null) {
            horizontalMarks.clear();
            horizontalMarks = null;
        }
        if (verticalMarks != null) {
            verticalMarks.clear();
            verticalMarks = null;
        }
        // keys is emptied but not set to null, unlike the other maps.
        if (keys != null) {
            keys.clear();
        }
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }
    }

    CacheBuffer getBuffer() {
        if (buffer == null) {
            // Built only on first request; after dispose a later call builds a new one.
            buffer = new CacheBuffer(100);
        }
        return buffer;
    }

    /*为当前位置的键记录标记，位置更靠前时记为 FULL_MARKER*/
    void recordMark(ScanContext ctx) {
        // Marks are never overwritten here. With horizontalIndex 5, position 3 marks the key FULL
        // and lowers the index to 3; a later call at position 4 marks its key EMPTY.
        long key = ctx.cellKeys[ctx.position];
        if (checkHorizontal) {
            if (horizontalIndex > ctx.position) {
                if (!horizontalMarks.containsKey(key)) {
                    horizontalMarks.put(key, PageGraphCache.FULL_MARKER);
                }
                horizontalIndex = ctx.position;
            } else if (!horizontalMarks.containsKey(key)) {
                horizontalMarks.put(key, PageGraphCache.EMPTY_MARKER);
            }
        }
        if (checkVertical) {
            if (verticalIndex > ctx.position) {
                if (!verticalMarks.containsKey(key)) {
                    verticalMarks.put(key, PageGraphCache.FULL_MARKER);
                }
                verticalIndex = ctx.position;
            } else if (!verticalMarks.containsKey(key)) {
                verticalMarks.put(key, PageGraphCache.EMPTY_MARKER);
            }
        }
    }

    boolean checkVisibility(int j, ArrayValue item, boolean update, ScanContext ctx) {
        // Mode 1 reads the marks directly, mode 2 hands each map to MarkUtils, and any other mode
        // returns false.
        if (ctx.scan.mode == 1) {

            long key = ArrayValue.makeKey(j, item.index);
            if (checkHorizontal) {
                Object dn = horizontalMarks.get(key);
                if (dn != null) {
                    // A FULL mark moves the axis index to the current position and does not reject
                    // the item.
                    if (dn == PageGraphCache.FULL_MARKER) {
                        horizontalIndex = ctx.position;
                        if (checkVertical) {
                            Object dnVert = verticalMarks.get(key);
                            if (dnVert != null && dnVert == PageGraphCache.FULL_MARKER)
                                verticalIndex = ctx.position;
                        }
                    } else {
                        // A horizontal EMPTY mark rejects the item unless the vertical axis is
                        // checked and its mark is missing or FULL.
                        if (!checkVertical)
                            return false;

                        Object dnVert = verticalMarks.get(key);
                        if (dnVert == null)
                            ;
                        else if (dnVert == PageGraphCache.FULL_MARKER) {
                            verticalIndex = ctx.position;
                        } else {
                            return false;
                        }
                    }
                } else {
                    if (checkVertical) {
                        Object dnVert = verticalMarks.get(key);
                        if (dnVert != null && dnVert == PageGraphCache.FULL_MARKER)
                            verticalIndex = ctx.position;
                    }
                }
            } else {
                if (checkVertical) {
                    Object dn = verticalMarks.get(key);
                    if (dn == null)
                        ;
                    else if (dn == PageGraphCache.FULL_MARKER) {
                        verticalIndex = ctx.position;
                    } else {
                        return false;
                    }
                }
            }
            // An item inside the scan range is marked EMPTY on every enabled axis, replacing FULL
            // marks, and rejected; an item with no snapshot passes.
            if (item.isContainedIn(ctx.range)) {
                if (checkHorizontal)
                    horizontalMarks.put(key, PageGraphCache.EMPTY_MARKER);
                if (checkVertical)
                    verticalMarks.put(key, PageGraphCache.EMPTY_MARKER);
                return false;
            } else if (ctx.snapshots == null || ctx.snapshots[j] == null || ctx.snapshots[j][item.index] == null)
                return true;
            else {
                // A tag of -1 or less, or one already equal to ctx.tag, gives false; any other tag
                // passes and, with update, is set to ctx.tag, so a repeat call with that tag
                // returns false.
                StateSnapshot state = ctx.snapshots[j][item.index];
                if (state.tag <= -1 || state.tag == ctx.tag) {
                } else {
                    if (update)
                        state.tag = ctx.tag;
                    return true;
                }
            }
        } else if (ctx.scan.mode == 2) {

            long key = ArrayValue.makeKey(j, item.index);
            boolean found = false;
            // Without update a horizontal hit returns at once; with update MarkUtils.check also
            // runs on the vertical map.
            if (checkHorizontal && (found = MarkUtils.check(key, horizontalMarks, ctx.tag, update)) && !update)
                return true;

            if (checkVertical && MarkUtils.check(key, verticalMarks, ctx.tag, update))
                found = true;

            if (found)
                return true;
        }
        return false;
    }

    void setIndexForKey(long key, int index) {
        if (key == firstKey) {
            horizontalIndex = index;
        } else if (key == secondKey) {
            verticalIndex = index;
        }
    }

    /*检查区域内是否有匹配的键*/
    boolean hasMatchingKey(CellArea area, int opt) {
        // Scans every key, so keys must be non-null; a key counts only when its Cell2 index equals
        // opt and its column and row both lie in area.
        for (Long key : (Set<Long>) keys.keySet()) {
            long markerKey = key;
            if (Cell2.getIndex(markerKey) == opt) {
                if (area.containsColumn(Cell2.getColumn(markerKey)) && area.containsRow(Cell2.getRow(markerKey))) {
                    return true;
                }
            }
        }
        return false;
    }
}
