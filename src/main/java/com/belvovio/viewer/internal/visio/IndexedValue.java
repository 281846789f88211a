/*
 * Pairs an integer index with a Formula; equality compares both the index and the formula.
 */
package com.belvovio.viewer.internal.visio;

public class IndexedValue {

    private int index;
    private Formula style;

    public IndexedValue(int index) {
        this.index = index;
        // The formula starts from Integer.MIN_VALUE and two empty strings.
        style = new Formula(Integer.MIN_VALUE, "", "");
    }

    /**
     * True only when the index is Integer.MIN_VALUE and the formula reports itself default; an
     * index from the constructor counts only if setValue later restores Integer.MIN_VALUE.
     */
    boolean isDefault() {
        return index == Integer.MIN_VALUE && style.isDefault();
    }

    public int getValue() {
        return index;
    }

    public void setValue(int index) {
        this.index = index;
    }

    public Formula getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof IndexedValue) {
            IndexedValue formula = (IndexedValue) obj;
            result = index == formula.getValue() && style.equals(formula.getStyle());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
