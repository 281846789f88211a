package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

/**
 * Iterates page numbers over several ranges, keeping all (0), odd (1) or even (2) numbers.
 */
final class SpanParityIterator extends PageIndexBase implements Iterator {
    private int parityType;
    private PageRange2[] ranges;
    private int rangeIndex = -1;
    private int offset = -1;

    /**
     Initializes new instance of SpanParityIterator class.
    @param parityType Parity type.
     @param source Source enumerable to iterate.
     @param documentLength Document length.
     */
    SpanParityIterator(int parityType, PageRange2[] source, int documentLength) {
        this.parityType = parityType;
        this.ranges = new PageRange2[source.length];
        for (int i = 0; i < source.length; i++) {
            PageRange2 pageRange = source[i];
            // Each range is clamped to the document length once, here, rather than on every step.
            this.ranges[i] = pageRange.clampToDocument(documentLength);
        }
    }

    /**
     Advances to the next number of the requested parity.
     @return True if there is more number reminding, false otherwise.
     */
    @Override
    public final boolean hasNext() {
        // hasNext moves the position, so each call skips past the current value. Call it exactly
        // once before each next().
        boolean hasNextNumber = advance();
        switch (parityType) {
            case 0:
                break;
            case 1:
                while (hasNextNumber && !isCurrentOdd())
                    hasNextNumber = advance();
                break;
            case 2:
                while (hasNextNumber && isCurrentOdd())
                    hasNextNumber = advance();
                break;
            default:
                // An unknown parity type fails on the first hasNext, not in the constructor.
                throw new IllegalStateException("Unknown parity type encountered.");
        }
        return hasNextNumber;
    }

    private boolean isCurrentOdd() {
        // Java's % keeps the sign, so -3 % 2 is -1 and negatives still count as odd.
        return current() % 2 != 0;
    }

    private boolean advance() {
        if (rangeIndex < 0) {
            if (ranges.length == 0)
                return false;
            rangeIndex = 0;
            offset = 0;
            return true;
        }
        // toPage is inclusive: from 3 to 5 yields 3, 4, 5. A range whose toPage is below fromPage
        // still yields fromPage once.
        if (ranges[rangeIndex].getFromPage() + offset < ranges[rangeIndex].getToPage()) {
            offset++;
            return true;
        }
        if (rangeIndex < ranges.length - 1) {
            rangeIndex++;
            offset = 0;
            return true;
        }
        return false;
    }

    /**
     Returns current enumerable value.
     @return Current enumerable value.
     */
    @Override
    public final Integer current() {
        // Valid only after hasNext returned true; before that rangeIndex is -1.
        return ranges[rangeIndex].getFromPage() + offset;
    }

    /**
     Removal is not supported.
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     Returns current enumerable value.
     @return Current enumerable value.
     */
    @Override
    public final Object next() { return current(); }
}
