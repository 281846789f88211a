/*
 * Holds the character runs and value ranges of one piece of text in a worksheet. Each run is a
 * NameSelector covering start up to start plus length; the lookup methods scan the list from the
 * front and return the first run containing a position, falling back to 15 or null when none does.
 * splitRun cuts runs so a requested span begins at a run boundary, and applyDominantColor pushes
 * the font used over the most characters into the workbook's default style. nextRange walks ranges
 * with a cursor that only moves forward.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class RunList2 {
    RunList2(WorkbookContext document, Worksheet2 host) {
        this.host = host;
        this.document = document;
        this.ranges = new ArrayList();
        this.rangeIndex = 0;
        this.runs = new ArrayList();
        this.extras = new ArrayList();
        this.state = new RecordList3();
        this.marks = new ArrayList();
        this.anchors = new ArrayList();
    }

    /**
     * Sums run lengths per font index, using fontIndex, else priority, else 15 when both are -1.
     * For example, runs of length 4 and 6 on index 2 and one of length 8 on index 5 give 10
     * against 8, so 2 is set on the default style. A tie keeps whichever key the HashMap yields
     * first, and an empty run list leaves the default style untouched.
     */
    void applyDominantColor(int index) {
        HashMap countMap = new HashMap();
        for (int i = 0; i < this.runs.size(); i++) {
            NameSelector run = (NameSelector)this.runs.get(i);
            run.selectFont(this.document, index);
            int ftIdx = run.fontIndex == -1 ? run.priority : run.fontIndex;
            if (ftIdx == -1) {
                ftIdx = 15;
            }
            Object countObj = countMap.get(ftIdx);
            if (countObj == null) {
                countMap.put(ftIdx, run.length);
            }
            else {
                countMap.put(ftIdx, run.length + ((Integer)countObj).intValue());
            }
        }
        Object maxIdx = null;
        int maxCount = 0;
        Object k = null;
        Iterator items = countMap.keySet().iterator();
        while (items.hasNext()) {
            k = items.next();
            int count = ((Integer)countMap.get(k)).intValue();
            if (count > maxCount) {
                maxIdx = k;
                maxCount = count;
            }
        }
        if (maxIdx != null) {
            this.host.getWorkbook().getStyles().getDefaultStyle().setFontIndex(((Integer)maxIdx).intValue());
        }
    }

    /**
     * Returns the fontIndex of the first run containing the position, or 15 when no run covers it.
     */
    int fontIndexAt(int bitmask) {
        for (int i = 0; i < this.runs.size(); i++) {
            NameSelector run = (NameSelector)this.runs.get(i);
            if (bitmask >= run.start && bitmask < run.start + run.length) {
                return ((NameSelector)this.runs.get(i)).fontIndex;
            }
        }
        return 15;
    }

    /**
     * Same scan as fontIndexAt but returns the run's priority value.
     */
    int colorIndexAt(int charIdx) {
        for (int i = 0; i < this.runs.size(); i++) {
            NameSelector run = (NameSelector)this.runs.get(i);
            if (charIdx >= run.start && charIdx < run.start + run.length) {
                return ((NameSelector)this.runs.get(i)).priority;
            }
        }
        return 15;
    }

    NameSelector runAt(int charIdx) {
        for (int i = 0; i < this.runs.size(); i++) {
            NameSelector item = (NameSelector)this.runs.get(i);
            if (charIdx >= item.start && charIdx < item.start + item.length) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns a run that begins exactly at from, splitting the covering run as needed and
     * inserting the pieces right after it so list order follows position. For example, one run
     * 0..10 with splitRun(3, 4) becomes 0..3, 3..7 and 7..10, and the middle piece is returned.
     * When no run covers from, a fresh run with default settings is appended at the end of the
     * list.
     */
    NameSelector splitRun(int from, int length) {
        for (int i = 0; i < this.runs.size(); i++) {
            NameSelector run = (NameSelector)this.runs.get(i);
            if (from < run.start || from >= run.start + run.length) {
                continue;
            }
            // A run already starting at from is only shortened when it is longer than length; a
            // shorter run is returned as is and then covers less than requested.
            if (run.start == from) {
                if (run.length > length) {
                    int nextAddr = run.start + run.length;
                    run.length = length;
                    NameSelector right = new NameSelector();
                    right.copyFrom(run);
                    right.start = from + length;
                    right.length = nextAddr - right.start;
                    this.runs.add(i + 1, right);
                }
                return run;
            }
            int nextAddr = run.start + run.length;
            int after = from + length;
            run.length = from - run.start;
            NameSelector right = new NameSelector();
            right.copyFrom(run);
            right.start = from;
            this.runs.add(i + 1, right);
            if (nextAddr == after) {
                right.length = after - right.start;
                return right;
            }
            // rOffset and nextAddr are swapped so the tail always starts at the smaller of the old
            // run end and the span end.
            int rOffset = after;
            if (nextAddr > after) {
                rOffset = nextAddr;
                nextAddr = after;
            }
            right.length = nextAddr - right.start;
            NameSelector tail = new NameSelector();
            tail.copyFrom(run);
            tail.start = nextAddr;
            tail.length = rOffset - nextAddr;
            this.runs.add(i + 2, tail);
            return right;
        }
        NameSelector run = new NameSelector();
        run.start = from;
        run.length = length;
        ListUtils.add(this.runs, run);
        return run;
    }

    /**
     * Returns the range containing addr, or null when addr falls before the range at the cursor or
     * after every range. Ranges ending at or before addr are skipped for good by advancing
     * rangeIndex, so callers must ask with non-decreasing addresses and the ranges must be in
     * start order.
     */
    ValueEntry nextRange(int addr) {
        if (this.rangeIndex >= this.ranges.size()) {
            return null;
        }
        while (this.rangeIndex < this.ranges.size()) {
            ValueEntry range = (ValueEntry)this.ranges.get(this.rangeIndex);
            if (addr < range.start) {
                return null;
            }
            if (addr < range.start + range.length) {
                return range;
            }
            this.rangeIndex++;
        }
        return null;
    }

    WorkbookContext document;
    Worksheet2 host;
    ArrayList runs;
    ArrayList ranges;
    int rangeIndex;
    double total;
    ArrayList extras;
    RecordList3 state;
    ArrayList marks;
    ArrayList anchors;
}
