/*
 * Loads TextElement2 records from property data and repositions them on a layout. processRecord
 * fills one element per record, returning null when its text cannot be set and no resolver is
 * available. buildSegments makes two passes: fillStatuses totals the spacing-2 elements and folds
 * their start dates into an end date, then spacing-1 elements are checked against that date in
 * order, and once one crosses it, that one and later ones are moved. A SegmentState carries
 * totals, dates and the ended flag between passes and is returned to the caller.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

final class SegmentBuilder2 extends TypedCollectionLoader<TextElement2> {
    /**
     * Translates a code read in processRecord into the element's top value; codes missing from the
     * map give -1.
     */
    private static final Dictionary3<String, Integer> codeToValue = new Dictionary2<>();

    static {
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 0);
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 2);
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 4);
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 6);
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 8);
        codeToValue.addItem(StringDecoder.decode(new byte[]{}), 25);
    }

    public SegmentBuilder2(Context context, PathExpression expression) {
        super(TextElement2.class, context, expression);
    }

    /**
     * Only spacing-2 elements count: their values are summed into startTime and their starts
     * folded with DateFunctions.pickEarlier into endDate; with no spacing-2 element, endDate is
     * set from an unmodified clone of DateValue.EMPTY, which buildSegments checks for with
     * DateValue.isSame.
     */
    private static void fillStatuses(SegmentState state, IndexedList<TextElement2> elements) {
        DateValue minDate = DateValue.EMPTY.cloneDate();
        Iterator iterator = elements.getIterator();
        try {
            while (iterator.hasNext()) {
                TextElement2 element = (TextElement2) iterator.next();

                if (element.getSpacing() != 2) {
                    continue;
                }

                DateFunctions.pickEarlier(minDate.cloneDate(), element.getStart().cloneDate()).copyTo(minDate);
                state.setStartTime(EnumValue.add(state.getStartTime(), element.toValue()).cloneValue());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        state.setEndDate(minDate.cloneDate());
    }

    /**
     * Lists with fewer than two elements return a fresh default state without any element being
     * changed; only spacing-1 elements are repositioned, in the order filterWith yields them, and
     * only the last of them is passed isLast = true.
     */
    public final SegmentState buildSegments(VersionedList<TextElement2> elements, LayoutNode2 layout) {
        SegmentState state = new SegmentState();

        if (elements.size() < 2) {
            return state;
        }

        fillStatuses(state, elements);

        if (DateValue.isSame(state.getEndDate(), DateValue.EMPTY)) {
            return state;
        }

        VersionedList records = CommonUtils.filterWith(elements, new Predicate() {
            public boolean isSpacingOne(TextElement2 element) {
                return element.getSpacing() == 1;
            }

            @Override
            public boolean accept(Object o) {
                return isSpacingOne((TextElement2) o);
            }
        });

        for (int i = 0; i < records.size(); i++) {
            TextElement2 element = (TextElement2) records.getAt(i);
            applyRecord(layout, state, element, i == records.size() - 1);
        }

        // Sorting with ItemComparator happens only after some record was moved.
        if (state.getHasEnded()) {
            elements.sort(new ObservableItemCollection.ItemComparator());
        }

        return state;
    }

    /**
     * The first record whose end falls after endDate sets hasEnded, stores in endTime the duration
     * from that end to endDate, and moves the record so its end sits at
     * layout.snapToNext(endDate), rebuilding its start from its old duration. Each later record,
     * while endTime differs from ZERO, has its end moved by endTime and its start rebuilt the same
     * way.
     */
    private static void applyRecord(LayoutNode2 layout, SegmentState segmentState, TextElement2 record, boolean isLast) {
        if (!segmentState.getHasEnded() && DateValue.isAfter(record.getEnd(), segmentState.getEndDate())) {
            segmentState.setHasEnded(true);
            segmentState.setEndTime(layout.buildSegment(record.getEnd().cloneDate(), segmentState.getEndDate().cloneDate()).getDuration().cloneValue());
            // The old duration must be taken before setEnd, since afterwards buildSegment would
            // measure from the new end.
            EnumValue oldDuration = layout.buildSegment(record.getEnd().cloneDate(), record.getStart().cloneDate()).getDuration().cloneValue();
            segmentState.setStartDate(layout.snapToNext(segmentState.getEndDate().cloneDate()).cloneDate());
            record.setEnd(segmentState.getStartDate().cloneDate());
            record.setStart(layout.transformWithScale(record.getEnd().cloneDate(), oldDuration.cloneValue(), isLast, false).cloneDate());
        } else if (EnumValue.notEqual(segmentState.getEndTime(), EnumValue.ZERO)) {
            EnumValue oldDuration = layout.buildSegment(record.getEnd().cloneDate(), record.getStart().cloneDate()).getDuration().cloneValue();
            record.setEnd(layout.transformWithScale(record.getEnd().cloneDate(), segmentState.getEndTime().cloneValue(), false, false).cloneDate());
            record.setStart(layout.transformWithScale(record.getEnd().cloneDate(), oldDuration.cloneValue(), isLast, false).cloneDate());
        }

        // Records passed in by buildSegments all have spacing 1, so they add to currentTime;
        // spacing 2 adds to startTime and other values add nothing.
        switch (record.getSpacing()) {
            case 1:
                segmentState.setCurrentTime(EnumValue.add(segmentState.getCurrentTime(), record.toValue()).cloneValue());
                break;
            case 2:
                segmentState.setStartTime(EnumValue.add(segmentState.getStartTime(), record.toValue()).cloneValue());
                break;
        }
    }

    @Override
    public TextElement2 processRecord(PropertyContext properties, TextElement2 input) {
        TextElement2 element = input;

        owner.assignValue(element);
        NameToken token = owner.createNameToken();

        token.setText(StringDecoder.decode(new byte[]{}));
        element.setSpacing(readInt(properties, StringDecoder.decode(new byte[]{})));

        token.setText(StringDecoder.decode(new byte[]{}));
        element.setLeft(readInt(properties, StringDecoder.decode(new byte[]{})));

        token.setText(StringDecoder.decode(new byte[]{}));
        element.setEnd(readStyle(properties, StringDecoder.decode(new byte[]{})).cloneDate());

        token.setText(StringDecoder.decode(new byte[]{}));
        element.setStart(readStyle(properties, StringDecoder.decode(new byte[]{})).cloneDate());

        token.setText(StringDecoder.decode(new byte[]{}));
        element.setTop(MapLookup.getValueOrDefault(codeToValue, readRawValue(properties, StringDecoder.decode(new byte[]{})), -1));

        token.setText(StringDecoder.decode(new byte[]{}));
        final String fieldName = StringDecoder.decode(new byte[]{});
        final String text = ValueHelpers.<String>getTextValue(properties, fieldName);

        try {
            element.setText(text);
        } catch (RuntimeException exception) {
            if (getResolver() == null) {
                owner.clearTokens();
                return null;
            }

            element.setText((String) getResolver().resolve(element, new ErrorContext(exception, fieldName, TypeHelper.getTypeInfo(String.class), text)));
        }

        owner.clearTokens();

        return element;
    }

    /**
     * Running totals and boundary dates shared by fillStatuses, applyRecord and buildSegments.
     * Every getter and setter goes through cloneValue or cloneDate, so a null passed to a setter
     * throws NullPointerException before assignment, and the constructor gives each field a fresh
     * object, so getters never meet null.
     */
    final static class SegmentState {
        private EnumValue startTime;

        public final EnumValue getStartTime() {
            return this.startTime.cloneValue();
        }

        public final void setStartTime(EnumValue value) {
            this.startTime = value.cloneValue();
        }

        private boolean hasEnded;

        public final boolean getHasEnded() {
            return this.hasEnded;
        }

        public final void setHasEnded(boolean value) {
            this.hasEnded = value;
        }

        private EnumValue endTime;

        public final EnumValue getEndTime() {
            return this.endTime.cloneValue();
        }

        public final void setEndTime(EnumValue value) {
            this.endTime = value.cloneValue();
        }

        private EnumValue currentTime;

        public final EnumValue getCurrentTime() {
            return this.currentTime.cloneValue();
        }

        public final void setCurrentTime(EnumValue value) {
            this.currentTime = value.cloneValue();
        }

        private DateValue startDate;

        public final DateValue getStartDate() {
            return this.startDate.cloneDate();
        }

        public final void setStartDate(DateValue value) {
            this.startDate = value.cloneDate();
        }

        private DateValue endDate;

        public final DateValue getEndDate() {
            return this.endDate.cloneDate();
        }

        public final void setEndDate(DateValue value) {
            this.endDate = value.cloneDate();
        }

        SegmentState() {
            this.startTime = new EnumValue();
            this.hasEnded = false;
            this.endTime = new EnumValue();
            this.currentTime = new EnumValue();
            this.startDate = new DateValue();
            this.endDate = new DateValue();
        }
    }
}
