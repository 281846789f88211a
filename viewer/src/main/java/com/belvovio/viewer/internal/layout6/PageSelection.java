/*
 * Holds a page range as first and last indexes plus a reverse flag, and can make an independent
 * copy of itself.
 */
package com.belvovio.viewer.internal.layout6;

public class PageSelection {
    public PageSelection() {
        // A new selection starts with first at -1, last at 0 and reverse false.
        setFirst(-1);
        setLast(0);
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return the copy of this object.
     */
    final PageSelection copy() {
        // Starts from the default constructor and then overwrites all three fields, so the copy
        // matches this object whatever those defaults are.
        PageSelection result = new PageSelection();
        result.setFirst(getFirst());
        result.setLast(getLast());
        result.setReverse(isReverse());
        return result;
    }

    private boolean reverse;

    public final boolean isReverse() {
        return reverse;
    }

    public final void setReverse(boolean value) {
        reverse = value;
    }

    private int first;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    private int last;

    public final int getLast() {
        return last;
    }

    public final void setLast(int value) {
        last = value;
    }
}
