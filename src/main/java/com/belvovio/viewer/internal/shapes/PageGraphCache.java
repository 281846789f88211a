/*
 * Memoizes a depth-first walk over cell nodes: for each node key it records whether expansion
 * succeeded and which keys were reached, and it detects cycles. stackLevels is an explicit stack
 * with one list per open node, where slot 0 holds state bits (1 for in progress, 2 for inside a
 * cycle, 4 for resolved true), slot 1 holds the node key, and later slots hold keys gathered below
 * it. entries, shared with the base class, maps keys to EMPTY_MARKER, FULL_MARKER or a long[]
 * whose first slot carries the same bits. Keys caught in a cycle wait in pendingKeys and settle
 * together, either when a flagged level succeeds or when the first pending key closes.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class PageGraphCache extends AbstractPageCache {
    /**
     * Both markers are empty arrays told apart only by reference, so they must stay separate
     * instances.
     */
    static final long[] EMPTY_MARKER = new long[0];
    static final long[] FULL_MARKER = new long[0];
    static final long[] EMPTY_LONGS = new long[0];

    private LongArrayList[] stackLevels;

    private int depth;

    private LongArrayList pendingKeys;

    /**
     * Keys that receive the finished entry of the next node to close; the list is cleared after
     * that single use.
     */
    private long[] pinnedKeys;

    PageGraphCache(int kind, int flags, int limit, FormulaEvaluator evaluator, HashMap map) {
        super(kind, flags, limit, evaluator, map);
        stackLevels = new LongArrayList[8];
        depth = 0;
        pendingKeys = new LongArrayList(8);
        stackLevels[0] = new LongArrayList(8);
    }

    /**
     * Clears only the root level and depth; entries and pendingKeys are left as they are.
     */
    void reset() {
        LongArrayList level = stackLevels[0];
        level.removeRange(0, level.getSize());
        depth = 0;
    }

    /**
     * Returns the deduplicated keys gathered at the root level, or null when there are none,
     * without clearing the level.
     */
    long[] takeLevelKeys() {
        LongArrayList level = stackLevels[0];
        if (level.getSize() > 0) {
            level.removeDuplicates(0, false);
            return level.toArray();
        }
        return null;
    }

    @Override
    boolean visitNode(int index, ArrayValue node) {
        long key = ArrayValue.toKey(index, node.id);
        Object o = entries.get(key);
        if (o == null) {
            if (isCached(index, node.column, node.row)) {
                return false;
            } else {
                depth++;
                // The stack doubles when depth reaches its length; for example, depth 8 grows it
                // to 16 slots with levels 0 to 7 copied.
                if (depth == stackLevels.length) {
                    LongArrayList[] levels = new LongArrayList[depth << 1];
                    System.arraycopy(stackLevels, 0, levels, 0, depth);
                    stackLevels = levels;
                }
                // first slot holds the state flags, second slot the node key
                LongArrayList top = new LongArrayList(8);
                top.add(1);
                top.add(key);
                stackLevels[depth] = top;
                entries.put(key, new long[]{1, depth});
                if (expand(index, node)) {
                    // the entry under the empty key counts successful expansions
                    int count = (int) entries.get("");
                    entries.put("", ++count);

                    if ((top.get(0) & 2) != 0) {
                        int pendingCount = pendingKeys.getSize();
                        long[] array = pendingKeys.getArray();
                        for (int j = 0; j < pendingCount; j++) {
                            long value = array[j];
                            long[] state = (long[]) entries.get(value);
                            // Clears bit 2 and sets bit 4; for example, state 3 becomes (3 & 0xFD)
                            // | 4 = 5.
                            state[0] = state[0] & 0xFD | 4;
                            int level = (int) state[1];
                            // A pending key whose level is still open below the current one also
                            // has that level's head updated, so the level sees the result when it
                            // closes; every other pending key becomes FULL_MARKER.
                            if (level < depth && stackLevels[level].get(1) == value) {
                                long levelHead = stackLevels[level].get(0);
                                stackLevels[level].set(0, levelHead & 0xFD | 4);
                            } else {
                                entries.put(value, FULL_MARKER);
                            }
                        }
                        pendingKeys.removeRange(0, pendingCount);
                    } else {
                        // Keys gathered beyond the two header slots are deduplicated and stored
                        // under this key with state 4; a node that gathered nothing becomes
                        // FULL_MARKER.
                        if (top.getSize() > 2) {
                            top.removeDuplicates(2, false);
                            long[] levelEntries = top.copyRange(1, top.getSize() - 1);
                            levelEntries[0] = 4;
                            entries.put(key, levelEntries);
                        } else {
                            entries.put(key, FULL_MARKER);
                        }
                    }
                    depth--;
                    // The parent level records this key as reached, so it becomes part of what the
                    // parent stores.
                    stackLevels[depth].add(key);

                    if (pinnedKeys != null) {
                        releasePending(key);
                    }
                    return true;
                } else {
                    long head = top.get(0);
                    if ((head & 2) != 0) {
                        // Only the close of the first pending key settles the whole group, as
                        // EMPTY_MARKER unless bit 4 has been set on this level.
                        if (key == pendingKeys.get(0)) {
                            long[] ls = (head & 4) == 0 ? EMPTY_MARKER : FULL_MARKER;

                            int count = pendingKeys.getSize();
                            long[] array = pendingKeys.getArray();
                            for (int j = 0; j < count; j++) {
                                entries.put(array[j], ls);
                            }
                            pendingKeys.removeRange(0, count);
                        } else {
                            long[] state = (long[]) entries.get(key);
                            // Any other flagged member only drops its in-progress bit and keeps
                            // waiting.
                            state[0] = state[0] & 0xFE;
                        }
                    } else {
                        entries.put(key, (head & 4) == 0 ? EMPTY_MARKER : FULL_MARKER);
                    }
                    depth--;

                    if (pinnedKeys != null) {
                        releasePending(key);
                    }
                    return false;
                }
            }
        } else {
            if (o == EMPTY_MARKER) {
                return false;
            } else if (o == FULL_MARKER) {
                stackLevels[depth].add(key);
                return true;
            } else {
                long[] entry = (long[]) o;
                long state = entry[0];
                if ((state & 4) != 0) {
                    stackLevels[depth].add(key);
                    return true;
                }
                if ((state & 1) != 0) {
                    // Meeting the key of the current top level returns false without flagging a
                    // cycle.
                    if (stackLevels[depth].get(1) == key) {
                        return false;
                    } else {
                        // cycle found: flag every level from the node's level up to the current one
                        entry = (long[]) entries.get(key);
                        int level = (int) entry[1];
                        LongArrayList levelKeys = stackLevels[level];
                        long head = levelKeys.get(0);
                        if ((head & 2) == 0) {
                            head = head | 2;
                            levelKeys.set(0, head);
                            entry[0] = head;

                            // The new key is appended when the current first pending key is in
                            // progress at this level or a shallower one; otherwise it goes first,
                            // so the head stays the shallowest open node.
                            if (pendingKeys.getSize() > 0) {
                                long[] other = (long[]) entries.get(pendingKeys.get(0));
                                if ((other[0] & 1) != 0 && other[1] <= level) {
                                    pendingKeys.add(key);
                                } else {
                                    pendingKeys.insert(key, 0);
                                }
                            } else {
                                pendingKeys.add(key);
                            }
                        }
                        // Each level above the revisited node's level, up to the top, is flagged
                        // and queued once, because levels already flagged are skipped.
                        while (++level <= depth) {
                            LongArrayList lower = stackLevels[level];
                            head = lower.get(0);
                            if ((head & 2) == 0) {
                                head = head | 2;
                                lower.set(0, head);
                                entry = (long[]) entries.get(lower.get(1));
                                entry[0] = head;

                                pendingKeys.add(lower.get(1));
                            }
                        }
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    protected void markPending(long[] keys) {
        for (long key : keys) {
            Object o = entries.get(key);
            if (o == null) {
                entries.put(key, new long[]{1, depth});
            } else {
                long[] entry = (long[]) o;
                entry[0] |= 1;
            }
        }
    }

    @Override
    protected void pinKeys(long[] keys, boolean keep) {
        pinnedKeys = keys;
    }

    /**
     * Copies the value now stored for the closed key to each pinned key.
     */
    private void releasePending(long key) {
        Object o = entries.get(key);
        for (long k : pinnedKeys) {
            entries.put(k, o);
        }
        pinnedKeys = null;
    }

    @Override
    protected Object currentState() {
        // The snapshot is the top level's size. stateSince returns the keys added after it, or
        // null, and restoreState appends such keys back; for example, a snapshot of 5 against a
        // current size of 8 returns the entries at indices 5 to 7.
        return stackLevels[depth].getSize();
    }

    @Override
    protected Object stateSince(Object state) {
        int intValue = (int) state;
        LongArrayList top = stackLevels[depth];
        if (top.getSize() > intValue) {
            long[] ls = new long[top.getSize() - intValue];
            System.arraycopy(top.getArray(), intValue, ls, 0, ls.length);
            return ls;
        } else {
            return null;
        }
    }

    @Override
    protected void restoreState(Object state) {
        long[] ls = (long[]) state;
        stackLevels[depth].addAll(ls, 0, ls.length);
    }

    @Override
    protected void filterKeys(Object keys, CellArea area) {
        long[] ls = (long[]) keys;
        RenderContext2 sheets = context.exp.sheets;
        LongArrayList top = stackLevels[depth];
        for (long l : ls) {
            ArrayValue node = sheets.getSheet(ArrayValue.sheetOf(l)).getCells().store.get(ArrayValue.indexOf(l));
            if (area.containsColumn(node.column) && area.containsRow(node.row)) {
                top.add(l);
            }
        }
    }
}
