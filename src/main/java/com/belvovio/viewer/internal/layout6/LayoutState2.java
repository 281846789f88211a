/*
 * Holds three PageInfo values and an index; after construction, only the index can change, through
 * setIndex.
 */
package com.belvovio.viewer.internal.layout6;

final class LayoutState2 {
    private PageInfo first;
    private int index;
    private PageInfo second;
    private PageInfo third;

    /**
     * Parameters arrive in reverse order (third, second, first, then index), so callers must pass
     * them in that order.
     */
    LayoutState2(PageInfo thirdValue, PageInfo secondValue, PageInfo firstValue, int indexValue) {
        this.setThird(thirdValue);
        this.setSecond(secondValue);
        this.setFirst(firstValue);
        this.setIndexValue(indexValue);
    }

    final void setIndex(int value) {
        this.setIndexValue(value);
    }

    final PageInfo getFirst() {
        return first;
    }

    private void setFirst(PageInfo value) {
        first = value;
    }

    final int getIndex() {
        return index;
    }

    private void setIndexValue(int value) {
        index = value;
    }

    final PageInfo getSecond() {
        return second;
    }

    private void setSecond(PageInfo value) {
        second = value;
    }

    final PageInfo getThird() {
        return third;
    }

    private void setThird(PageInfo value) {
        third = value;
    }
}
