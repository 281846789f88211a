/*
 * Keeps ShapeEntry objects in ascending startPos order: addSorted and insertSorted place new
 * entries by binary search, and removeMatched moves an entry whose start advances during matching.
 * hasMatch and hasMatchAt scan from the front and rely on that order to stop once entries start
 * past the position of interest.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class EntryList2 extends ArrayList {
    /**
     * The scan stops at the first entry starting after state.endLimit, unless endLimit is -1.
     * Without a covering entry the result is true only when count is one below state.limit and
     * endLimit equals limit, e.g. limit 8, endLimit 8, count 7.
     */
    boolean hasMatch(DrawState state, int count) {
        int i = 0;

        for(int max = this.size(); i < max; ++i) {
            ShapeEntry entry = (ShapeEntry)this.get(i);
            if (state.endLimit != -1 && entry.startPos > state.endLimit) {
                break;
            }

            if (entry.covers(state, count)) {
                return true;
            }
        }

        return count + 1 == state.limit && state.endLimit == state.limit;
    }

    boolean hasMatchAt(int index, int limit, DrawContext2 info) {
        int i = 0;

        for(int max = this.size(); i < max; ++i) {
            ShapeEntry entry = (ShapeEntry)this.get(i);
            if (entry.startPos > index) {
                break;
            }

            if (entry.matchesAt(index, limit, info)) {
                return true;
            }

            // A closed entry ending after info.start ends the scan, so the entries after it are
            // never tested.
            if (entry.closed && entry.endPos > info.start) {
                break;
            }
        }

        // No entry matched: with info.start -1 the answer is false, otherwise true only when
        // info.start equals info.end and is one past limit, e.g. limit 4 with start and end 5.
        if (info.start == -1) {
            return false;
        } else {
            return limit + 1 == info.start && info.start == info.end;
        }
    }

    void removeMatched(DrawState state, DrawContext2 context) {
        for(int i = 0; i < this.size(); ++i) {
            ShapeEntry entry = (ShapeEntry)this.get(i);
            if (entry.startPos > state.limit) {
                break;
            }

            int initialStart = entry.startPos;
            if (entry.matches(state, context)) {
                this.remove(i--);
            } else if (entry.closed) {
                if (entry.endPos > context.start) {
                    break;
                }
            } else if (initialStart < entry.startPos && i != this.size() - 1) {
                // The entry's start moved forward: shift it to keep the list ordered.
                int j;
                for(j = i + 1; j < this.size(); ++j) {
                    ShapeEntry e = (ShapeEntry)this.get(j);
                    if (entry.startPos <= e.startPos) {
                        break;
                    }
                }

                if (j != i + 1) {
                    this.add(j, entry);
                    // The entry was first inserted at j, beyond i, so its old slot is still i and
                    // is removed here; i-- makes the loop revisit that slot.
                    this.remove(i--);
                }
            }
        }

    }

    /**
     * Orders by startPos and, among equal starts, by endPos; searchStart must equal note's start
     * for the list to stay sorted.
     */
    void insertSorted(int searchStart, int searchEnd, ShapeEntry note) {
        int start = 0;
        int finish = this.size() - 1;
        int index = 0;
        ShapeEntry e = null;

        while(start <= finish) {
            index = (start + finish) / 2;
            e = (ShapeEntry)this.get(index);
            if (e.startPos == searchStart) {
                // If the probe ends before searchEnd, walk right past equal-start entries ending
                // before it; if it ends after, walk left past those ending after it; an equal end
                // inserts right after the probe.
                if (e.endPos != searchEnd) {
                    if (e.endPos < searchEnd) {
                        ++index;

                        while(index < this.size()) {
                            e = (ShapeEntry)this.get(index);
                            if (e.startPos != searchStart || e.endPos >= searchEnd) {
                                break;
                            }

                            ++index;
                        }

                        this.add(index, note);
                        return;
                    }

                    --index;

                    while(index >= 0) {
                        e = (ShapeEntry)this.get(index);
                        if (e.startPos != searchStart || e.endPos <= searchEnd) {
                            break;
                        }

                        --index;
                    }

                    this.add(index + 1, note);
                    return;
                }

                this.add(index + 1, note);
                return;
            }

            if (searchStart > e.startPos) {
                start = index + 1;
            } else {
                finish = index - 1;
            }
        }

        // No equal start was found, so index is the last probe; insert after it if it starts
        // earlier. For starts 2, 5, 9 and searchStart 7 the probes are 5 then 9, so 7 goes to
        // index 2; an empty list inserts at 0.
        if (e != null && e.startPos < searchStart) {
            ++index;
        }

        this.add(index, note);
    }

    void addSorted(ShapeEntry note) {
        int index = 0;
        int start = 0;
        int finish = this.size() - 1;
        int position = note.startPos;
        ShapeEntry entry = null;

        while(start <= finish) {
            index = (start + finish) / 2;
            entry = (ShapeEntry)this.get(index);
            // An equal start puts note right after the probed entry, not necessarily after every
            // entry with that start.
            if (entry.startPos == position) {
                this.add(index + 1, note);
                return;
            }

            if (position > entry.startPos) {
                start = index + 1;
            } else {
                finish = index - 1;
            }
        }

        if (entry != null && entry.startPos < position) {
            ++index;
        }

        this.add(index, note);
    }
}
