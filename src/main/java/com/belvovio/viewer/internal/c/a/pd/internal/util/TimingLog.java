/*
 * Collects named timing checkpoints in a static list and prints the ticks between them, using
 * FontPaths.getSystemValue as the clock. Each record call closes the previous entry by setting its
 * end to the tick read at the end of the previous record call, then adds a new entry. print walks
 * the entries in order and reports each entry's start minus the previous entry's end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ConsoleOutput;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TimingLog {
    public static void record(String name) {
        int now = FontPaths.getSystemValue();

        if (entries.size() > 0) {
            // lastTicks was read after the previous entry was added, so that append is not counted
            // in the gap print reports.
            entries.get_Item(entries.size() - 1).endTicks = TimingLog.lastTicks;
        }

        TimingLog.addEntry(new Entry(now, name));
        TimingLog.lastTicks = FontPaths.getSystemValue();
    }

    public static void reset() {
        entries = new GenericList<Entry>();
    }

    public static void print() {
        TextBuilder result = new TextBuilder();
        Entry prev = null;
        for (Entry e : entries) {
            // The first entry is measured against its own start, so it reports 0.
            final long begin = prev != null ? prev.endTicks : e.startTicks;
            result.append(StringHelper.concat(new Object[]{e.name, ", ",
                    Long.valueOf(e.startTicks - begin), Double.valueOf(1000.0), " seconds.", Environment2.NEW_LINE}));
            prev = e;
        }
        ConsoleOutput.writeLine(result.toString());
    }

    private static void addEntry(Entry entry) {
        entries.addItem(entry);
    }

    public static void recordIf(boolean value, String name) {
    }

    private static GenericList<TimingLog.Entry> entries;
    private static long lastTicks;

    static {
        // The list is created when the class loads, so record works before any explicit reset
        // call.
        reset();
    }

    private static class Entry {
        public final long startTicks;
        public long endTicks;
        public final String name;

        public Entry(int startTicks, String name) {
            this.startTicks = startTicks;
            this.name = name;
        }
    }
}
