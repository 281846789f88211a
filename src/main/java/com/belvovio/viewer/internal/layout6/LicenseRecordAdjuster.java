/*
 * Scans schedule records and compares each record's start and end against a running earliest start
 * and latest end. It then writes those two running values into the context's StartDate and EndDate
 * properties. A record whose start or end is empty takes no part in the comparisons.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.project.runtime.lang.TypeOperators;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.formats.project.runtime.system.IDisposable;

import java.util.Iterator;

final class LicenseRecordAdjuster {
    public final void adjustRecords(final ExpressionField context, final Iterable<ScheduleItem> records) {
        // The running bounds begin at the extremes, with minStart at the maximum date and maxEnd
        // at the empty date.
        DateValue minStart = DateValue.MAX.getValue();
        DateValue maxEnd = DateValue.EMPTY.getValue();
        boolean changed = false;

        Iterator<ScheduleItem> iterator = records.iterator();
        try {
            while (iterator.hasNext()) {
                ScheduleItem record = iterator.next();
                // changed is set before the empty-date checks. A non-empty sequence whose records
                // all lack dates therefore still writes minStart and maxEnd, untouched from their
                // starting extremes, to the context.
                changed = true;

                DateValue start = record.getCell(CellType.START).getValue();

                if (DateValue.isEqualTo(start, DateValue.EMPTY)) {
                    continue;
                }

                DateValue end = record.getCell(CellType.END).getValue();

                if (DateValue.isEqualTo(end, DateValue.EMPTY)) {
                    continue;
                }

                if (DateValue.isLessThan(start, minStart)) {
                    start.setTo(minStart);
                }

                if (DateValue.isGreaterThan(end, maxEnd)) {
                    end.setTo(maxEnd);
                }
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // An empty sequence leaves the context untouched.
        if (changed == false) {
            return;
        }

        context.setValue(ProjectProperties.StartDate.copy(), minStart.getValue());
        context.setValue(ProjectProperties.EndDate.copy(), maxEnd.getValue());
    }
}
