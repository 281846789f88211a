/*
 * Decodes up to four binary slices into span series and a day index, and stores them on a Cell5
 * through setData. readAllSections drives the work. It first installs the index table from the
 * fourth slice as the engine's overrides. It then parses the first and third slices as 20-byte
 * record tables, and the second through one of two readers chosen by its record count, merging
 * equal-weight neighbours in each result. The second-table readers also call appendToChain and
 * insertIntoChain, which derive a segment list from the engine's first non-empty chain and store
 * it as an override keyed by a date. readLeadingSection and readSegmentTable are standalone
 * parsers that do not touch a Cell5.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/**
 * Reads segment tables from binary records and registers the node chains.
 */
class RecordChainBuilder {
    /**
     * Builds an override list for date r by scanning the chain list backwards for the first item
     * whose start is not after r's span. Does nothing when r already has an entry, has a zero
     * span, or already has cached segments.
     */
    private static void insertIntoChain(Cell5 d, DateValue r) {
        //Skip if an entry already exists for this date
        if (d.getEngine().findEntry(r.copy()) != null)
            return;

        //Skip dates with a zero span
        if (EnumValue.equalsValue(r.asSpan(), EnumValue.ZERO))
            return;

        //Skip if segments are already cached for this date
        if (d.getEngine().getCachedSegments(r.copy()).size() != 0)
            return;

        // findChainList advances the date it is given, so passing a copy keeps r unchanged for use
        // as the override key.
        ItemCollection2 q = findChainList(d, r.copy());
        int i = q.size() - 1;
        // Walks back from the last index and stops at index 0 at the latest; e.g. with item starts
        // 0, 10, 20 and a span of 15, i goes 2 → 1 and stops because 15 is not before 10.
        while (i > 0 && EnumValue.isBefore(r.asSpan(), q.getItem(i).getStart().asSpan()))
            i--;

        // Landing on index 0 replaces the whole list with one range from zero to r's span.
        if (i == 0) {
            //Prepend to the list
            TimeRange s = new TimeRange(EnumValue.ZERO.copy(), r.asSpan().copy());
            PenDocumentRef q2 = new PenDocumentRef();
            q2.add(s);
            d.getEngine().putOverride(r.copy(), q2);
            return;
        }

        // Reached with i > 0 when r's span is at or past item i's end: items 0..i-1 are kept and
        // item i becomes a range from its own start to MIN_VALUE offset by the span.
        if (EnumValue.isAtOrAfter(r.asSpan(), q.getItem(i).getEnd().asSpan())) {
            //Insert span between nodes
            TimeRange s = new TimeRange(q.getItem(i).getStart().copy(), DateValue.offsetBy(DateValue.MIN_VALUE, r.asSpan()).copy());
            PenDocumentRef q2 = new PenDocumentRef();
            for (int i2 = 0; i2 < i; i2++)
                q2.add(q.getItem(i2));
            q2.add(s);
            d.getEngine().putOverride(r.copy(), q2);
            return;
        }

        //Otherwise store a copy of the existing list
        d.getEngine().putOverride(r.copy(), new PenDocumentRef(q));
    }

    /**
     * Works forwards, mirroring insertIntoChain: it finds the first item whose end lies after r's
     * span and stores the resulting list as r's override. Unlike insertIntoChain it does not skip
     * zero spans.
     */
    private static void appendToChain(Cell5 d, DateValue r) {
        //Skip if an entry already exists for this date
        if (d.getEngine().findEntry(r.copy()) != null)
            return;

        //Skip if segments are already cached for this date
        if (d.getEngine().getCachedSegments(r.copy()).size() != 0)
            return;

        ItemCollection2 q = findChainList(d, r.copy());
        int i = 0;
        // The scan never passes index size-1, so for a non-empty list i stays a valid index; e.g.
        // ends 10, 20, 30 and span 25 stop at i=2.
        while (i < q.size() - 1 && EnumValue.isAtOrAfter(r.asSpan(), q.getItem(i).getEnd().asSpan()))
            i++;

        // Because the scan stops at size-1, this branch is reached only when the chain list is
        // empty, giving one range that starts at r's span with the default row height.
        if (i >= q.size()) {
            //Append to the list
            TimeRange s = new TimeRange(r.asSpan().copy(), LayoutConstants.defaultRowHeight.copy());
            PenDocumentRef q2 = new PenDocumentRef();
            q2.add(s);
            d.getEngine().putOverride(r.copy(), q2);
            return;
        }

        // When r's span falls before item i's start, item i becomes a range from MIN_VALUE offset
        // by the span to that item's end, followed by every later item; items before i are
        // dropped.
        if (EnumValue.isBefore(r.asSpan(), q.getItem(i).getStart().asSpan())) {
            TimeRange s = new TimeRange(DateValue.offsetBy(DateValue.MIN_VALUE, r.asSpan()).copy(), q.getItem(i).getEnd().copy());
            PenDocumentRef q2 = new PenDocumentRef();
            q2.add(s);
            for (int i2 = i + 1; i2 < q.size(); i2++)
                q2.add(q.getItem(i2));
            d.getEngine().putOverride(r.copy(), q2);
            return;
        }

        //Otherwise store a copy of the existing list
        d.getEngine().putOverride(r.copy(), new PenDocumentRef(q));
    }

    /**
     * Returns the engine's list at index 3 when it is non-empty, otherwise the first non-empty
     * list among the PathTables directions in their order, otherwise an empty list.
     */
    private static ItemCollection2 findChainList(Cell5 d, DateValue r) {
        // Steps the date forward one unit at a time until its unit is 2; this mutates the
        // argument, which is why callers pass a copy.
        while (r.getUnit() != 2)
            r.addUnits(1.0).copyInto(r);

        LayoutNode2 engine = d.getEngine();
        PenDocumentRef q = engine.getSegmentsAt(3);
        if (q != null && q.size() > 0)
            return q;

        for (int i = 0; i < PathTables.getDirections().length; i++) {
            q = engine.getSegmentsAt(PathTables.getDirections()[i]);
            if (q != null && q.size() > 0)
                return q;
        }

        return PenDocumentRef.empty();
    }

    /**
     * Collapses runs of consecutive PathSegments with nearly equal weight into one segment. It
     * keeps the first segment's start time and weight and the last segment's duration and end
     * point. Null or single-item series are left alone.
     */
    private static void mergeAdjacentSegments(DefaultSpanSeries p) {
        if (p == null || p.getCount() <= 1)
            return;

        for (int i = 1; i < p.getCount(); i++) {
            PathSegment s1 = (PathSegment) p.getItems().getItem(i - 1);
            PathSegment s2 = (PathSegment) p.getItems().getItem(i);

            //Merge consecutive segments with equal weight
            if (CommonUtils.nearlyEqual(s2.getWeight(), s1.getWeight())) {
                p.getItems().setItem(i - 1, new PathSegment(
                        s2.getDuration().copy(),
                        s1.getStartTime().copy(),
                        s2.getEndPoint().copy(),
                        s1.getWeight()));

                p.getItems().removeAt(i);
                // Stepping back compares the merged segment with the next one, so weights 1, 1, 1,
                // 2 end as two segments, not three.
                i--;
            }
        }
    }

    /**
     * Reads the second table when its count is non-zero, as 28-byte records starting at offset 44.
     * s42 and s10 are one-element out-parameters holding the previous record's duration and end
     * value. They start at zero and end holding the last record's values, which the caller copies
     * onto the series' last item.
     */
    private static DefaultSpanSeries readSegmentsWithCount(Cell5 d, ByteSlice2 bs, DateValue r, int segmentCount, EnumValue[] s42, EnumValue[] s10) {
        EnumValue.ZERO.assignTo(s42[0]);
        EnumValue.ZERO.assignTo(s10[0]);
        PathSegment firstStarted = new PathSegment();
        firstStarted.setStartTime(r.copy());

        //Build path in memory
        DefaultSpanSeries p = new DefaultSpanSeries(firstStarted);
        DateValue r2 = r.copy();

        int offset = 44;
        // Chain overrides are written only when there are records to read.
        if (segmentCount > 0) {
            //Append the given date to the chain
            appendToChain(d, r.copy());

            //Insert the finishing date into the chain
            insertIntoChain(d, d.cellByKey(CellKey.FINISH.toKey()).copy());
        }

        // The bound requires the four-byte int at offset+24 to fit, i.e. offset+28 <= length; a
        // 100-byte slice reads records at 44 and 72 and stops before 100, even if segmentCount is
        // larger.
        for (int i = 0; i < segmentCount && (offset + 24 <= bs.getLength() - 4); i++, offset += 28) {
            // Duration is the int at +24 divided by 8 with integer division, so any remainder is
            // dropped.
            EnumValue s18 = BinaryDates.fromBytes(BinaryDates.readInt(bs.copy(), offset + 24) / 8).copy();
            EnumValue s19 = BinaryDates.readEnum(bs.copy(), offset).copy();
            double d3 = d.numberOf(CellKey.DEFAULT_RATE.toKey()).doubleValue();
            EnumValue s20 = EnumValue.times(s18, s42[0]).copy();
            EnumValue s21 = EnumValue.times(s19, s10[0]).copy();
            // Weight is the end value scaled by the previous end value, over the duration scaled
            // by the previous duration; on the first record s42[0] is zero, so the product is zero
            // and the DEFAULT_RATE cell is used.
            if (s20.toLongValue() > 0)
                d3 = s21.toLongValue() / (double) s20.toLongValue();

            PathSegment s22 = new PathSegment(s18.copy(), r2.copy(), s19.copy(), d3);
            p.getItems().addItem(s22);
            // The engine advances r2 by this duration scaled by the previous one, giving the next
            // segment's start.
            d.getEngine().transformWithScale(r2.copy(), EnumValue.times(s18, s42[0]).copy(), false, false).copyInto(r2);
            // Saved only after use, so the next record sees this record's values as the previous
            // ones.
            s18.assignTo(s42[0]);
            s19.assignTo(s10[0]);
        }

        return p;
    }

    /**
     * Used when the second table's count is zero: a single duration (int at 24 divided by 8) and
     * end value (at 16) are read into the out-parameters, and the series is built from them
     * instead of from records.
     */
    private static DefaultSpanSeries readSegmentsToEnd(Cell5 d, ByteSlice2 bs, DateValue r, EnumValue[] s42, EnumValue[] s10) {
        LayoutNode2 engine = d.getEngine();
        BinaryDates.fromBytes(BinaryDates.readInt(bs.copy(), 24) / 8).assignTo(s42[0]);
        BinaryDates.readEnum(bs.copy(), 16).assignTo(s10[0]);
        double d3 = d.numberOf(CellKey.DEFAULT_RATE.toKey()).doubleValue();
        // Ratio of end value to duration, e.g. 300 over 100 gives weight 3.0; a duration of zero
        // or less keeps DEFAULT_RATE.
        if (s42[0].toLongValue() > 0)
            d3 = s10[0].toLongValue() / (double) s42[0].toLongValue();

        //Append the given date to the chain
        appendToChain(d, r.copy());

        //Insert the finishing date into the chain
        insertIntoChain(d, d.cellOf(CellKey.FINISH).copy());

        //Build path in memory
        PathSegment firstStarted = new PathSegment();
        firstStarted.setStartTime(r.copy());
        firstStarted.setWeight(d3);
        firstStarted.setEndPoint(s10[0].copy());
        firstStarted.setDuration(s42[0].copy());
        DefaultSpanSeries p = new DefaultSpanSeries(firstStarted);
        SpanValue s16_height = d.numberOf(CellKey.OFFSET.toKey()).toSpanValue();
        // For a non-negative OFFSET span, the last item is moved to a date derived from r and that
        // span and is zero-weighted. A zero-weight segment of the offset length is then added at
        // that date, ahead of the final segment.
        if (EnumValue.isAtOrAfter(s16_height.getValue(), EnumValue.ZERO)) {
            DateValue midTimeDate = engine.transformRelativeTo(r.copy(), s16_height.getValue().copy(), null).copy();
            p.getLast().setStartTime(midTimeDate.copy());
            p.getLast().setWeight(0.0);
            p.getLast().setDuration(EnumValue.divide(p.getLast().getDuration(), s16_height.getValue()).copy());
            p.getItems().addItem(new PathSegment(s16_height.getValue().copy(), midTimeDate.copy(), EnumValue.ZERO.copy(), 0.0));
        }
        // The final segment starts at r and carries the computed weight, with the read duration
        // divided by the offset span.
        p.getItems().addItem(new PathSegment(EnumValue.divide(s42[0], s16_height.getValue()).copy(), r.copy(), s10[0].copy(), d3));
        return p;
    }

    /**
     * Parses 20-byte node records whose count (unsigned short at 0) must exceed 2 and whose first
     * record sits at the offset stored at 4; otherwise an empty series is returned.
     */
    static WeightedSpanSeries readLeadingSection(ByteSlice2 bs) {
        WeightedSpanSeries p5d = new WeightedSpanSeries();

        if (bs.getLength() < 2)
            return p5d;

        //Node link count[2]
        int nodeLinkCount = BinaryDates.readShort(bs.copy(), 0) & 0xFFFF; //0x00
        if (nodeLinkCount <= 2)
            return p5d;

        //Data offset[2]
        int offset = BinaryDates.readShort(bs.copy(), 4) & 0xFFFF; //0x04
        int n = bs.getLength();

        DateValue r1 = new DateValue();
        DateValue r2 = new DateValue();
        DateValue r3 = new DateValue();
        double w = 0;

        // Stops at the stored count or when a full 20-byte record no longer fits.
        for (int i = 0; i < nodeLinkCount && (offset + 20 <= n); i++) {
            DateValue r4 = BinaryDates.readDate(bs.copy(), offset + 16).copy(); //0x10

            // The first node only sets the overall start and the previous-date cursor; it adds no
            // span.
            if (i == 0) {
                r4.copyInto(r1); //first node taken
                offset += 20;
                r4.copyInto(r2);
                continue;
            }

            //Weight[8]
            w = MathHelper.max(0.0, MathHelper.abs(BinaryDates.readDouble(bs.copy(), offset + 8), 4)); //0x08

            (DateValue.isMaxDate(r4, LayoutConstants.maxDate) ? r3 : r4).copyInto(r3); //last node taken

            // The weight read from this record goes on a span that begins at the previous node's
            // date. r3 keeps the latest date that is not the max-date marker, so a trailing marker
            // does not stretch the overall duration.
            WeightedSpan item = new WeightedSpan(r2.copy(), w);
            p5d.getItems().addItem(item);

            offset += 20;
            r4.copyInto(r2); //next node
        }

        // The summary takes the last weight read and spans from the first node's date to r3; e.g.
        // nodes at days 0, 5, 9 give a duration of 9.
        p5d.getValue().setValue(w);
        p5d.getValue().setStartTime(r1.copy());
        p5d.getValue().setDuration(DateValue.differenceOf(r3, r1).copy());
        return p5d;
    }

    /**
     * Returns null for a slice under 2 bytes, a zero count, or a length of 48 or less; records
     * start at 44 with a 20-byte stride.
     */
    static DefaultSpanSeries readSegmentTable(ByteSlice2 bs) {
        if (bs.getLength() < 2)
            return null;

        //Node link count[2]
        int nodeLinkCount = BinaryDates.readShort(bs.copy(), 0) & 0xFFFF; //0x00
        if (nodeLinkCount == 0)
            return null;

        //First record offset
        int offset = 44; //0x2C
        int n = bs.getLength();

        if (n - offset <= 4)
            return null;
        // The header values at 8 and 20 are applied to the series' last item only after all
        // records are added.
        EnumValue s14 = BinaryDates.readEnum(bs.copy(), 8).copy(); //0x08
        EnumValue s16 = BinaryDates.readSpan(bs.copy(), 20).copy(); //0x14

        //Create target path
        DefaultSpanSeries p = new DefaultSpanSeries();
        p.getLast().setStartTime(BinaryDates.readDate(bs.copy(), offset).copy()); //0x2C

        //Read per-node records
        for (int i = 2; i < nodeLinkCount && (offset + 4 <= n); i++) {
            // The loop counts from 2, so at most count-2 records are read; a max-date marker ends
            // the table early.
            DateValue r3 = BinaryDates.readDate(bs.copy(), offset).copy(); //0x2C
            if (DateValue.isMaxDate(r3, LayoutConstants.maxDate))
                break;
            EnumValue s20 = EnumValue.ZERO.copy();
            if (offset + 12 <= n)
                BinaryDates.readEnum(bs.copy(), offset + 4).assignTo(s20); //0x30
            // A segment is added, and the offset advanced, only when the span at +12 fits; the end
            // value at +4 stays zero when it does not fit.
            if (offset + 16 <= n) {
                EnumValue s21 = BinaryDates.readSpan(bs.copy(), offset + 12).copy(); //0x38
                PathSegment s22 = new PathSegment();
                s22.setStartTime(r3.copy());
                s22.setDuration(s21.copy());
                s22.setEndPoint(s20.copy());
                p.getItems().addItem(s22);
                offset += 20;
            }
        }

        p.getLast().setDuration(s16.copy());
        p.getLast().setEndPoint(s14.copy());

        return p;
    }

    /**
     * Clears the cell's contents and sets its context before any table is read. The index table
     * (null when bs4 is under 2 bytes) is installed as the engine's overrides ahead of the three
     * segment tables.
     */
    static void readAllSections(Context v, Cell5 d, ByteSlice2 bs1, ByteSlice2 bs2, ByteSlice2 bs3, ByteSlice2 bs4) {
        d.setCells((CellCollection) null);
        d.setContext(v);

        DayCache series = readIndexTable(bs4.copy());
        LayoutNode2 engine = d.getEngine();
        engine.setOverrides(series);

        DefaultSpanSeries q42 = null;
        DefaultSpanSeries q10 = null;
        DefaultSpanSeries q12 = null;
        // r is reused as the base date: START for the first table, RESTART for the second (or
        // START when RESTART equals MIN_VALUE), and START again for the third.
        DateValue r = d.cellOf(CellKey.START).copy();

        //Read the first segment table
        if (bs1.getLength() > 36) {
            q42 = new DefaultSpanSeries();
            q42.getLast().setStartTime(r.copy());

            EnumValue s42 = EnumValue.ZERO.copy();
            EnumValue s10 = EnumValue.ZERO.copy();

            int segmentCount = BinaryDates.readShort(bs1.copy(), 0) & 0xFFFF; //0x0000
            int offset = 36;

            DateValue r2 = r.copy(); //Base time from first node
            // Records are 20 bytes from offset 36, each giving an end value at +0, a rate at +8
            // and a duration at +16 divided by 8.
            for (int i = 0; i < segmentCount; i++, offset += 20) {
                EnumValue s18 = BinaryDates.readEnum(bs1.copy(), offset).copy(); //0x0024 + n * 0x14
                // The rate is divided by 100 here and again when the segment is built, so a stored
                // 5000 becomes weight 0.5; the count-zero fallback divides by 10000 in one step.
                double d3 = BinaryDates.readDouble(bs1.copy(), offset + 8) / 100.0; //0x002C + n * 0x14
                EnumValue s20 = BinaryDates.fromBytes(BinaryDates.readInt(bs1.copy(), offset + 16) / 8).copy(); //0x0034 + n * 0x14

                PathSegment firstStarted = new PathSegment(s20.copy(), r2.copy(), s18.copy(), d3 / 100.0);
                q42.getItems().addItem(firstStarted);

                // Advances r2 by the duration scaled by the previous one. The third flag marks the
                // last record; the fourth is set when the previous end value times this one is
                // zero and the rate is nearly zero.
                engine.transformWithScale(r2.copy(), EnumValue.times(s20, s42).copy(), i == segmentCount - 1, EnumValue.equalsValue(EnumValue.times(s10, s18), EnumValue.ZERO) && CommonUtils.nearlyEqual(d3, 0.0)).copyInto(r2);
                s20.assignTo(s42);
                s18.assignTo(s10);
            }

            q42.getLast().setDuration(s42.copy());
            q42.getLast().setEndPoint(s10.copy());

            // With no records, the header alone describes the series: duration at 24, end value at
            // 16 and rate at 8.
            if (segmentCount == 0) {
                q42.getLast().setDuration(BinaryDates.readSize(bs1.copy(), 24).copy()); //0x0018
                q42.getLast().setEndPoint(BinaryDates.readEnum(bs1.copy(), 16).copy()); //0x0010
                q42.getLast().setWeight(BinaryDates.readDouble(bs1.copy(), 8) / 10000.0); //0x0008
            }
        }

        //Read the second segment table
        EnumValue[] s42_link = new EnumValue[1];
        // One-element arrays let the chosen reader hand back the last duration and end value.
        EnumValue[] s10_link = new EnumValue[1];

        if (bs2.getLength() >= 28) {
            int segmentCount = BinaryDates.readShort(bs2.copy(), 0) & 0xFFFF; //0x0000

            d.cellOf(CellKey.RESTART).copyInto(r);
            if (DateValue.sameAs(r, DateValue.MIN_VALUE))
                d.cellOf(CellKey.START).copyInto(r);

            s42_link[0] = new EnumValue();
            s10_link[0] = new EnumValue();

            // A zero count selects the header-only reader.
            q10 = segmentCount == 0 ? readSegmentsToEnd(d, bs2.copy(), r.copy(), s42_link, s10_link) : readSegmentsWithCount(d, bs2.copy(), r.copy(), segmentCount, s42_link, s10_link);
            EnumValue s42 = s42_link[0];
            EnumValue s10 = s10_link[0];

            q10.getLast().setDuration(s42.copy());
            q10.getLast().setEndPoint(s10.copy());
        }

        //Read the third segment table
        d.cellOf(CellKey.START).copyInto(r);
        // Unlike the first table, any non-empty slice is read here, and the fourth transform flag
        // is false for every record.
        if (bs3.getLength() > 0) {
            q12 = new DefaultSpanSeries();
            EnumValue s42 = EnumValue.ZERO.copy();
            EnumValue s10 = EnumValue.ZERO.copy();
            q12.getLast().setStartTime(r.copy());

            DateValue r2 = r.copy(); //Base time from first node
            int segmentCount = BinaryDates.readShort(bs3.copy(), 0) & 0xFFFF; //0x0000
            int offset = 36;
            for (int i = 0; i < segmentCount; i++, offset += 20) {
                EnumValue s20 = BinaryDates.fromBytes(BinaryDates.readInt(bs3.copy(), offset + 16) / 8).copy(); //0x0034 + n * 0x14
                EnumValue s18 = BinaryDates.readEnum(bs3.copy(), offset).copy(); //0x0024 + n * 0x14
                double d3 = BinaryDates.readDouble(bs3.copy(), offset + 8) / 100.0; //0x002C + n * 0x14

                PathSegment firstStarted = new PathSegment(s20.copy(), r2.copy(), s18.copy(), d3 / 100.0);
                q12.getItems().addItem(firstStarted);

                engine.transformWithScale(r2.copy(), EnumValue.times(s20, s42).copy(), i == segmentCount - 1, false).copyInto(r2);
                s20.assignTo(s42);
                s18.assignTo(s10);
            }

            q12.getLast().setDuration(s42.copy());
            q12.getLast().setEndPoint(s10.copy());
        }

        // A table that was absent stays null, and merging returns at once for null.
        mergeAdjacentSegments(q42);
        mergeAdjacentSegments(q10);
        mergeAdjacentSegments(q12);

        // The raw bytes of all four slices are stored with the decoded series and the index.
        d.setData(bs1.toByteArray(), bs2.toByteArray(), bs3.toByteArray(), bs4.toByteArray(), q42, q10, q12, series);
    }

    /**
     * Returns null for fewer than 2 bytes, and an empty cache when the count is zero or odd. An
     * even count n marks n/2 days from date references at 16-byte steps starting at 16; e.g. count
     * 6 reads offsets 16, 32 and 48.
     */
    private static DayCache readIndexTable(ByteSlice2 bs) {
        if (bs.getLength() < 2)
            return null;

        DayCache p = new DayCache();

        //Node link count[2]
        int nodeLinkCount = BinaryDates.readShort(bs.copy(), 0) & 0xFFFF; //0x00
        if (nodeLinkCount > 0 && nodeLinkCount % 2 == 0) {
            nodeLinkCount /= 2;

            for (int i = 1; i <= nodeLinkCount; i++)
                p.markDay(BinaryDates.readDateRef(bs.copy(), i * 16).copy().copy()); //0x0010
        }

        return p;
    }
}
