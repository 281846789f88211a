/*
 * Walks a window of Segment records, each holding a left and a right Span, and keeps a current
 * index plus left and right cursor states that mirror the spans of the current segment.
 * SegmentCursor moves that index with rewind, next, seek and findSegment, and each move that lands
 * on a segment reloads both cursors from it. RightSide, LeftSide, Header and Footer then run
 * inherited SegmentFragment routines (scan, copyChars, extractText, skipWhitespace and others) on
 * the current right or left span, or on the header or footer span. Each accessor holds only a
 * reference to the reader, so all of them and all their copies share one position. resetState
 * returns every counter, bit field, span and cursor to empty before reuse.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.runtime.Helpers.ObjectHelper;
import com.belvovio.viewer.internal.runtime.TypeRegistry.Creator;
import com.belvovio.viewer.internal.runtime.TypeRegistry.TypeHelper;

class BinaryReader extends SegmentFragment
{
    /**
     * Backing array; SegmentCursor walks only the slots from start (inclusive) to end (exclusive),
     * and index points into it.
     */
    BinaryReader.Segment[] segments;
    int start;
    int end;
    /**
     * Current segment: start - 1 before the first next(), equal to end once iteration has
     * finished.
     */
    int index;
    /**
     * Working states reloaded from segments[index].left and .right each time the index moves;
     * readChars hands rightCursor to copyChars as its position state.
     */
    SegmentFragment.State leftCursor = new SegmentFragment.State();
    SegmentFragment.State rightCursor = new SegmentFragment.State();
    /**
     * isLocked reads bit 0x10 and isHidden reads bit 0x20; setFlags replaces the whole value.
     */
    short flags;
    short mode2;
    short options;
    /**
     * Header span and its cursor, written through Header; hasHeader is true as soon as this span
     * is non-empty.
     */
    SegmentFragment.Span headerState = new SegmentFragment.Span();
    SegmentFragment.State headerCursor = new SegmentFragment.State();
    byte kind;
    byte level;
    short rowCount;
    SegmentFragment.Span footerState = new SegmentFragment.Span();
    SegmentFragment.State footerCursor = new SegmentFragment.State();

    /**
     * Clears all state so the reader can be filled again; segments is left as it is, only the
     * window is emptied.
     */
    final void resetState()
    {
        this.level = this.kind = (byte) (0);

        rowCount = 0;

        flags = 0;
        mode2 = 0;

        options = 0;
        this.headerState.clear();
        this.footerState.clear();

        this.headerCursor.reset();
        this.footerCursor.reset();

        end = 0;
        start = 0;

        // -1 is what rewind gives for start = 0, so the first next() after a reset moves to index
        // 0.
        index = -1;

        leftCursor.reset();
        rightCursor.reset();
    }

    /**
     * The cursor has no position of its own; it reads and moves this reader's index and cursor
     * states.
     */
    final BinaryReader.SegmentCursor newCursor()
    {
        return new BinaryReader.SegmentCursor(this);
    }

    final short getFlags()
    {
        return flags;
    }

    final void setFlags(short value)
    {
        flags = value;
    }

    final boolean hasHeader()
    {
        return !this.headerState.isEmpty();
    }

    final boolean isHidden()
    {
        return (flags & 0x20) == 0x20;
    }

    final boolean isLocked()
    {
        return (flags & 0x10) == 0x10;
    }

    /**
     * Each bit test needs every bit of its mask set: hasLowBits needs both 1 and 2, so mode2 = 3
     * or 7 passes and mode2 = 1 fails.
     */
    final boolean hasLowBits()
    {
        return (mode2 & 3) == 3;
    }

    final boolean hasHighBits()
    {
        return (mode2 & 6) == 6;
    }

    /**
     * Options 6 or 7 pass; 4 fails because bit 2 is missing.
     */
    final boolean hasOptionBits()
    {
        return (options & 6) == 6;
    }

    final short getOptions()
    {
        return options;
    }

    final BinaryReader.Header newHeader()
    {
        return new BinaryReader.Header(this);
    }

    final short getRowCount()
    {
        return rowCount;
    }

    final byte getKind()
    {
        return kind;
    }

    final byte getDepth()
    {
        return super.getMode();
    }

    final BinaryReader.Footer newFooter()
    {
        return new BinaryReader.Footer(this);
    }

    /**
     * Navigation handle over the reader's segment window; cloning it shares the reader, so moving
     * one copy moves them all.
     */
    static class SegmentCursor extends CloneableBase
    {
        private BinaryReader reader;

        public SegmentCursor()
        {
        }

        SegmentCursor(BinaryReader reader)
        {
            this.reader = reader;
        }

        /**
         * Width of the window, not affected by index: start 2 and end 5 give 3.
         */
        final int count()
        {
            return this.reader.end - this.reader.start;
        }

        final ListFormat newReader()
        {
            return new ListFormat(this.reader);
        }

        /**
         * Sets index directly and loads both cursors; the value is not checked against start or
         * end, so it must lie inside the segments array.
         */
        final ListFormat seek(int index)
        {
            this.reader.index = index;
            this.reader.leftCursor.setFromSpan(this.reader.segments[index].left.copy());
            this.reader.rightCursor.setFromSpan(this.reader.segments[index].right.copy());
            return new ListFormat(this.reader);
        }

        /**
         * With start 2 and end 5: rewind gives 1, then next() returns true at 2, 3 and 4, and
         * false once index becomes 5; further calls leave index at 5 and keep returning false.
         */
        final boolean next()
        {
            if (this.reader.index != this.reader.end)
            {
                this.reader.index += 1;

                // When index has just reached end there is no segment to load, so the cursors keep
                // the last segment's state.
                if (this.reader.index != this.reader.end)
                {
                    this.reader.leftCursor.setFromSpan(this.reader.segments[this.reader.index].left.copy());
                    this.reader.rightCursor.setFromSpan(this.reader.segments[this.reader.index].right.copy());
                }
            }
            return this.reader.index != this.reader.end;
        }

        /**
         * Does not touch the cursors; they keep their old state until next() loads the first
         * segment.
         */
        final void rewind()
        {
            this.reader.index = this.reader.start - 1;
        }

        final BinaryReader.SegmentCursor asCursor()
        {
            return this;
        }

        /**
         * Linear search of the window for the first segment whose start equals startValue, so with
         * duplicates the lowest index wins; on a miss index and cursors stay unchanged.
         */
        final boolean findSegment(short startValue)
        {
            for (int i = this.reader.start; i < this.reader.end; i++)
            {
                if (this.reader.segments[i].start == startValue)
                {
                    this.reader.index = i;
                    this.reader.leftCursor.setFromSpan(this.reader.segments[i].left.copy());
                    this.reader.rightCursor.setFromSpan(this.reader.segments[i].right.copy());
                    return true;
                }
            }

            return false;
        }

        /**
         * Copies only the reader reference, so source and copy share one position.
         */
        public void copyTo(BinaryReader.SegmentCursor __dst)
        {
            __dst.reader = this.reader;
        }

        public BinaryReader.SegmentCursor copy()
        {
            BinaryReader.SegmentCursor __result = new BinaryReader.SegmentCursor();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean sameValue(BinaryReader.SegmentCursor a)
        {
            return
                ObjectHelper.areEqual(a.reader, this.reader);
        }


        /**
         * Hashes only the reader, matching equals, which compares only the reader.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.reader == null) ? 0 : this.reader.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            // The assert acts only when assertions are enabled; otherwise a null falls through to
            // the next check and yields false.
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.SegmentCursor))
            {
                return false;
            }

            return sameValue((BinaryReader.SegmentCursor) obj);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object __dst)
        {
            this.copyTo((BinaryReader.SegmentCursor) __dst);
        }
    }

    /**
     * Operations on the right span of the current segment; index must point at a loaded segment,
     * since at -1 the array access throws ArrayIndexOutOfBoundsException.
     */
    static class RightSide extends CloneableBase
    {
        private BinaryReader reader;

        public RightSide()
        {
        }

        RightSide(BinaryReader reader)
        {
            this.reader = reader;
        }

        /**
         * getValue, hasValue and isSet wrap the span in an array but never copy spans[0] back, so
         * any span the callee stores there is not kept.
         */
        final int getValue()
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            return this.reader.measureLength(spans);
        }

        final boolean hasValue()
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            return this.reader.atRangeEnd(spans);
        }

        final boolean isSet()
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            return this.reader.isSingleRun(spans);
        }

        /**
         * The slice starts at the span's charOffset and its length is that of the run at index
         * right.start, so it covers that single run only.
         */
        final CharSlice newReader()
        {
            return new CharSlice(this.reader.chars, this.reader.segments[this.reader.index].right.charOffset,
                this.reader.runs[this.reader.segments[this.reader.index].right.start].getLength());
        }

        /**
         * Returns whatever copyChars reports; call syncRight to make a later read start again from
         * the span's beginning.
         */
        final int readChars(char[] buffer, int offset, int count)
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            SegmentFragment.State[] cursors = {this.reader.rightCursor};
            return this.reader.copyChars(spans, cursors, buffer, offset, count);
        }

        final void syncRight()
        {
            this.reader.rightCursor.setFromSpan(this.reader.segments[this.reader.index].right.copy());
        }

        /**
         * scan may replace spans[0]; copyTo writes it back into the segment's existing Span
         * object. rightCursor is not resynced, so call syncRight if it must follow the new span.
         */
        final void write(ShapePoint value)
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            this.reader.scan(spans, value);
            spans[0].copyTo(this.reader.segments[this.reader.index].right);
        }

        final String readString(int length)
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            return this.reader.extractText(spans, length);
        }

        final boolean matches(String text)
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            return this.reader.matchesTrimmed(spans, text);
        }

        /**
         * Order matters: the trimmed span has to be copied back before syncRight, or the cursor
         * would be loaded from the untrimmed span.
         */
        final void resetAndSync()
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].right};
            this.reader.skipWhitespace(spans);
            spans[0].copyTo(this.reader.segments[this.reader.index].right);
            syncRight();
        }

        public void copyTo(BinaryReader.RightSide __dst)
        {
            __dst.reader = this.reader;
        }

        public BinaryReader.RightSide copy()
        {
            BinaryReader.RightSide __result = new BinaryReader.RightSide();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean sameValue(BinaryReader.RightSide a)
        {
            return
                ObjectHelper.areEqual(a.reader, this.reader);
        }


        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.reader == null) ? 0 : this.reader.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.RightSide))
            {
                return false;
            }

            return sameValue((BinaryReader.RightSide) obj);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((BinaryReader.RightSide) o);
        }
    }

    /**
     * Same pattern as RightSide for the left span of the current segment, with the same need for a
     * valid index.
     */
    static class LeftSide extends CloneableBase
    {
        private BinaryReader reader;

        public LeftSide()
        {
        }

        LeftSide(BinaryReader reader)
        {
            this.reader = reader;
        }

        final void syncLeft()
        {
            this.reader.leftCursor.setFromSpan(this.reader.segments[this.reader.index].left.copy());
        }

        final void write(ShapePoint value)
        {
            SegmentFragment.Span[] spans = {this.reader.segments[this.reader.index].left};
            this.reader.scan(spans, value);
            spans[0].copyTo(this.reader.segments[this.reader.index].left);
        }

        /**
         * Empties the stored left span and then reloads leftCursor so it does not keep the old
         * contents.
         */
        final void reset()
        {
            this.reader.segments[this.reader.index].left.clear();
            syncLeft();
        }

        public void copyTo(BinaryReader.LeftSide __dst)
        {
            __dst.reader = this.reader;
        }

        public BinaryReader.LeftSide copy()
        {
            BinaryReader.LeftSide __result = new BinaryReader.LeftSide();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean sameValue(BinaryReader.LeftSide a)
        {
            return
                ObjectHelper.areEqual(a.reader, this.reader);
        }


        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.reader == null) ? 0 : this.reader.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.LeftSide))
            {
                return false;
            }

            return sameValue((BinaryReader.LeftSide) obj);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((BinaryReader.LeftSide) o);
        }
    }

    /**
     * Writes and resets the reader's single header span and keeps headerCursor in step on demand.
     */
    static class Header extends CloneableBase
    {
        private BinaryReader reader;

        public Header()
        {
        }

        Header(BinaryReader reader)
        {
            this.reader = reader;
        }

        /**
         * Loads headerCursor from a copy of the header span; call it after write so the cursor
         * sees new content.
         */
        final void syncCursor()
        {
            this.reader.headerCursor.setFromSpan(this.reader.headerState.copy());
        }

        final void write(ShapePoint value)
        {
            SegmentFragment.Span[] spans = {this.reader.headerState};
            this.reader.scan(spans, value);
            spans[0].copyTo(this.reader.headerState);
        }

        /**
         * Clears the span first so the resynced cursor starts out empty as well.
         */
        final void resetAndSync()
        {
            this.reader.headerState.clear();
            syncCursor();
        }

        public void copyTo(BinaryReader.Header __dst)
        {
            __dst.reader = this.reader;
        }

        public BinaryReader.Header copy()
        {
            BinaryReader.Header __result = new BinaryReader.Header();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean sameValue(BinaryReader.Header a)
        {
            return
                ObjectHelper.areEqual(a.reader, this.reader);
        }


        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.reader == null) ? 0 : this.reader.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.Header))
            {
                return false;
            }

            return sameValue((BinaryReader.Header) obj);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((BinaryReader.Header) o);
        }
    }

    /**
     * Writes only the footer span; nothing here moves footerCursor, which only resetState resets.
     */
    static class Footer extends CloneableBase
    {
        private BinaryReader reader;

        public Footer()
        {
        }

        Footer(BinaryReader reader)
        {
            this.reader = reader;
        }

        final void write(ShapePoint value)
        {
            // The single-element array serves as a by-reference argument.
            SegmentFragment.Span[] spans = {this.reader.footerState};
            this.reader.scan(spans, value);
            spans[0].copyTo(this.reader.footerState);
        }

        public void copyTo(BinaryReader.Footer __dst)
        {
            __dst.reader = this.reader;
        }

        public BinaryReader.Footer copy()
        {
            BinaryReader.Footer __result = new BinaryReader.Footer();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean sameValue(BinaryReader.Footer a)
        {
            return
                ObjectHelper.areEqual(a.reader, this.reader);
        }


        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.reader == null) ? 0 : this.reader.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.Footer))
            {
                return false;
            }

            return sameValue((BinaryReader.Footer) obj);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((BinaryReader.Footer) o);
        }
    }

    /**
     * One record in the reader's array: a search key, type, two bit fields and a left and a right
     * span.
     */
    static class Segment extends CloneableBase
    {
        /**
         * Runs when the class is initialized and registers a creator, so TypeHelper can build
         * empty Segment instances from the class alone.
         */
        static
        {
            TypeHelper.register(BinaryReader.Segment.class, new Creator()
            {
                public BinaryReader.Segment createSegment()
                {
                    return new BinaryReader.Segment();
                }

                @Override
                public Object create()
                {
                    return createSegment();
                }
            });
        }

        /**
         * Key that findSegment compares against.
         */
        short start;
        byte type;
        short flags;
        short attributes;
        SegmentFragment.Span left = new SegmentFragment.Span();
        SegmentFragment.Span right = new SegmentFragment.Span();

        public Segment()
        {
        }

        /**
         * Group A needs bits 0x08 and 0x10, group B needs 0x10 and 0x20; they share 0x10, so flags
         * = 0x18 gives A true and B false, while 0x38 gives both true.
         */
        final boolean hasFlagGroupA()
        {
            return (this.flags & 0x18) == 0x18;
        }

        final boolean hasFlagGroupB()
        {
            return (this.flags & 0x30) == 0x30;
        }

        final boolean hasMaskBits()
        {
            return (this.attributes & 6) == 6;
        }

        /**
         * Keeps bits 0x08, 0x10 and 0x20 only: flags 0x7A give 0x38.
         */
        final short getMaskedFlags()
        {
            return (short) (flags & 0x38);
        }

        final short getAttributes()
        {
            return this.attributes;
        }

        final void setAttributes(short value)
        {
            this.attributes = value;
        }

        final boolean isBold()
        {
            return ((short) (this.flags & 0x40) == 0x40);
        }

        final void setBold(boolean value)
        {
            // Setting ORs in 0x40. Clearing ANDs with 0xBF after int promotion, which keeps only
            // low-byte bits other than 0x40: 0x0148 becomes 0x0008.
            this.flags = (value ? (short) (this.flags | 0x40) : (short) (this.flags & 0xBF));
        }

        final void setUnderline(boolean value)
        {
            // Setting ORs in 0x80; clearing ANDs with 0x7F and keeps only bits below 0x80: 0xC3
            // becomes 0x43, so the bold bit survives.
            this.flags = (value ? (short) (this.flags | 0x80) : (short) (this.flags & 0x7F));
        }

        /**
         * Spans are copied into the destination's existing Span objects instead of sharing
         * references, so later edits to one segment's spans do not reach the other.
         */
        public void copyTo(BinaryReader.Segment __dst)
        {
            __dst.start = this.start;
            __dst.type = this.type;

            __dst.flags = this.flags;

            __dst.attributes = this.attributes;
            this.left.copyTo(__dst.left);
            this.right.copyTo(__dst.right);
        }

        public BinaryReader.Segment copy()
        {
            BinaryReader.Segment __result = new BinaryReader.Segment();
            this.copyTo(__result);
            return __result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }


        /**
         * Two segments are equal only when all six fields match, with the spans compared through
         * ObjectHelper.areEqual.
         */
        private boolean sameValue(BinaryReader.Segment a)
        {
            return
                (a.start == this.start)
                    && (a.type == this.type)
                    && (a.flags == this.flags)
                    && (a.attributes == this.attributes)
                    && ObjectHelper.areEqual(a.left, this.left)
                    && ObjectHelper.areEqual(a.right, this.right);
        }


        /**
         * Uses the same six fields as equals, in a different order, so equal segments always get
         * equal hashes.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;


            result = prime * result + ((this.left == null) ? 0 : this.left.hashCode());

            result = prime * result + this.start;


            result = prime * result + this.flags;


            result = prime * result + this.attributes;

            result = prime * result + this.type;

            result = prime * result + ((this.right == null) ? 0 : this.right.hashCode());

            return result;
        }


        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof BinaryReader.Segment))
            {
                return false;
            }

            return sameValue((BinaryReader.Segment) obj);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((BinaryReader.Segment) o);
        }
    }
}
