/*
 * Records named timing phases with a stopwatch and formats them as a report. start closes the
 * running phase through finish, then names and starts the next phase. finish appends the elapsed
 * time under the current name only when a name is set, and always resets the stopwatch. toString
 * first sums all phases, then prints each phase's share of that total to one decimal, followed by
 * the total.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling2;

import com.belvovio.viewer.internal.core.drawing.ps.collections.generic.list.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.array.TimeSpan;
import com.belvovio.viewer.internal.core.drawing.ps.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.helpers.TypeHelper;

import java.util.Iterator;

public class UsageReport {
    private final Stopwatch meter = new Stopwatch();
    private final EntryIterable<ReportEntry> items = new EntryIterable<ReportEntry>();
    private String name;

    public final void start(String name) {
        finish();
        this.name = name;
        meter.start();
    }

    /**
     * A null or empty name records nothing, so calling finish before any start only resets the
     * stopwatch.
     */
    public final void finish() {
        if (!StringFormatter.isNullOrEmpty(this.name)) {
            ReportEntry reportEntry = new ReportEntry();
            reportEntry.setName(this.name);
            reportEntry.setSize(meter.getElapsed());

            items.addItem(reportEntry);
        }

        meter.reset();
    }

    @Override
    public String toString() {
        TimeSpan totalTimeUsage = TimeSpan.ZERO.clone();
        // Each iterator is disposed in a finally block when it implements Disposable.
        Iterator itr = items.iterator();
        try {
            while (itr.hasNext()) {
                ReportEntry entry = (ReportEntry) itr.next();
                totalTimeUsage = TimeSpan.add(totalTimeUsage, entry.getSize());
            }
        } finally {
            if (TypeHelper.isInstance(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }

        CharBuffer2 report = new CharBuffer2();
        itr = items.iterator();
        try {
            while (itr.hasNext()) {
                ReportEntry entry = (ReportEntry) itr.next();
                // Example: phases of 30 ms and 10 ms give 75.0% and 25.0% of a 40 ms total.
                double percent = (entry.getSize().getTotalMilliseconds() / totalTimeUsage.getTotalMilliseconds()) * 100d;
                report.appendLine(StringFormatter.format("{0}: {1:N1}% ({2})",
                        new Object[]{entry.getName(), percent, entry.getSize()}));
            }
        } finally {
            if (TypeHelper.isInstance(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }
        report.appendLine(StringFormatter.format("Total: {0}", new Object[]{totalTimeUsage}));

        return report.toString();
    }

    private static class ReportEntry {
        private String name;
        private TimeSpan size = new TimeSpan();

        public final String getName() {
            return name;
        }

        public final void setName(String value) {
            name = value;
        }

        public final TimeSpan getSize() {
            return size;
        }

        public final void setSize(TimeSpan value) {
            size = value.clone();
        }
    }
}
