/*
 * Models a numbered region as a list of time ranges plus an enabled flag and start and end dates.
 * Regions come from the constructors or from create, which appends two default ranges through
 * addDefaults. setEnabled(false) empties the range list, so code that sets both the flag and the
 * ranges must set the flag first. copy, equals and hashCode all walk the ranges by position, and
 * getTotalLength and getCombinedRange both sum end minus start over each range, one as a double
 * and one as an EnumValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.List;

public class Region {
    private int index;
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue start = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue end = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private boolean enabled;
    private PenDocumentRef ranges;

    /**
     * Starts from an empty range list and leaves enabled false, so a region made this way has no
     * ranges until some are added.
     */
    public Region(int index) {
        this(new VersionedList<TimeRange>());
        setIndex(index);
    }

    /**
     * The given list goes through VersionedList.wrap instead of addRange, and enabled is assigned
     * directly rather than through setEnabled, so an empty list simply gives a disabled region.
     */
    public Region(int index, List<TimeRange> ranges) {
        this(index);
        this.ranges = new PenDocumentRef(VersionedList.wrap(ranges));
        enabled = ranges.size() > 0;
    }

    public Region() {
        this.ranges = new PenDocumentRef();
    }

    private Region(Iterable<TimeRange> ranges) {
        this.ranges = new PenDocumentRef(ranges);
    }

    /**
     * Returns the next index; for example, 3 gives 4.
     */
    public static int increment(int index) {
        return index + 1;
    }

    /**
     * The region comes back enabled and holding the two ranges from addDefaults.
     */
    public static Region create(int index) {
        Region region = new Region(index);
        addDefaults(region);
        return region;
    }

    public final Region copy() {
        Region copy = new Region(new VersionedList<TimeRange>());
        copy.setIndex(this.getIndex());
        // The flag is set before any range is added, because setEnabled(false) clears the range
        // list and would otherwise wipe the copied ranges.
        copy.setEnabled(this.isEnabled());
        copy.setStart(this.getStart().cloneDate());
        copy.setEnd(this.getEnd().cloneDate());
        Iterator enumerator = this.getRanges().iterator();
        try {
            while (enumerator.hasNext()) {
                TimeRange range = (TimeRange) enumerator.next();
                TimeRange rangeCopy = new TimeRange(range.getStart().cloneDate(), range.getEnd().cloneDate());
                copy.getRanges().addRange(rangeCopy);
            }
        } finally {
            // A CloseableIterator is disposed even when building a range copy throws.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        Region other = TypeHelper.coerce(o, Region.class);
        // A null result from the coercion means o cannot be treated as a Region, so the answer is
        // false.
        if (other == null) {
            return false;
        }
        if (!EnumFormatter.equalsValue(ConnectionState.class, other.getIndex(), ConnectionState.class, this.getIndex())) {
            return false;
        }
        if (!BooleanHelper.areEqual(other.isEnabled(), this.isEnabled())) {
            return false;
        }
        if (!other.getStart().equals(this.getStart().cloneDate())) {
            return false;
        }
        if (!other.getEnd().equals(this.getEnd().cloneDate())) {
            return false;
        }
        if (other.getRanges().size() != this.getRanges().size()) {
            return false;
        }
        // Ranges are compared pairwise by position, so the same ranges in a different order make
        // two regions unequal.
        for (int i = 0; i < this.getRanges().size(); i++) {
            if (!other.getRanges().getRangeAt(i).equals(this.getRanges().getRangeAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    public final int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
        // Disabling drops every range, and enabling again later does not bring them back.
        if (!enabled) {
            ranges.clear();
        }
    }

    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getStart() {
        return start.cloneDate();
    }

    void setStart(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        start = value.cloneDate();
    }

    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getEnd() {
        return end.cloneDate();
    }

    void setEnd(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        end = value.cloneDate();
    }

    final double getTotalLength() {
        double length = 0.0;
        Iterator enumerator = getRanges().iterator();
        try {
            while (enumerator.hasNext()) {
                TimeRange range = (TimeRange) enumerator.next();
                // Each range adds the total of end minus start; with the default ranges, 8 to 12
                // and 13 to 17, that is two four-hour differences.
                length = length + com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.subtract(range.getEnd(), range.getStart()).getTotal();
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return length;
    }

    /// <summary>
    /// Sums the lengths of all ranges of this region.
    /// </summary>
    com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue getCombinedRange() {
        com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue result = com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue.ZERO.cloneValue();

        Iterator enumerator = getRanges().iterator();
        try {
            while (enumerator.hasNext()) {
                TimeRange range = (TimeRange) enumerator.next();
                com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue diff = com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.subtract(range.getEnd(), range.getStart());
                // The sum returned by add is written back into result with copyTo, so result keeps
                // the running total.
                result.add(diff.cloneValue()).copyTo(result);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }

        // For example, a region whose only range starts and ends at the same time gets
        // defaultRowHeight, while a region with no ranges returns zero.
        if (result.getTicks() == 0 && getRanges().size() > 0)
        // ranges exist but add up to nothing: fall back to the default
        {
            DateFunctions.defaultRowHeight.copyTo(result);
        }

        return result;
    }

    /// <summary>
    /// Gets time ranges defined for this region.
    /// </summary>
    public final PenDocumentRef getRanges() {
        return ranges;
    }

    @Override
    public int hashCode() {
        // Combines index, start, end and each range in order with the usual 17 and 31 multipliers;
        // enabled is left out, which still gives equal regions equal hashes.
        int hash = 17;
        hash = hash * 31 + EnumFormatter.hashOf(this.getIndex());
        hash = hash * 31 + getStart().hashCode();
        hash = hash * 31 + getEnd().hashCode();
        for (int i = 0; i < this.getRanges().size(); i++) {
            hash = hash * 31 + this.getRanges().getRangeAt(i).hashCode();
        }
        return hash;
    }

    /**
     * Appends rather than replaces, so any ranges already present stay ahead of the two new ones,
     * which run from hour 8 to 12 and from 13 to 17.
     */
    public static void addDefaults(Region region) {
        TimeRange morning = new TimeRange(new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue(1, 1, 1, 8, 0, 0, 0), new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue(1, 1, 1, 12, 0, 0, 0));
        TimeRange afternoon = new TimeRange(new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue(1, 1, 1, 13, 0, 0, 0), new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue(1, 1, 1, 17, 0, 0, 0));
        region.getRanges().addRange(morning);
        region.getRanges().addRange(afternoon);
        // Enabling does not clear the list, so the ranges just added survive.
        region.setEnabled(true);
    }
}
