/*
 * The base node of a formula tree. It holds a type code and a count, and gives neutral defaults
 * for subclasses to override: format returns empty text, evaluate returns a new Series(2), applyTo
 * does nothing, and isComposite is false.
 */
package com.belvovio.viewer.internal.visio;

abstract class Formula {
    private int type = 0;
    /**
     * With the no-argument constructor, count stays 1 and type stays 0.
     */
    private int count = 1;

    public Formula(int type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * The single argument sets the count, not the type. For example, Formula(5) gives type 0 and
     * count 5.
     */
    public Formula(int count) {
        this(0, count);
    }

    public Formula() {
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public boolean isComposite() {
        return false;
    }

    public String format(String... args) throws Exception {
        return "";
    }

    public Series evaluate(Series... series) {
        return new Series(2);
    }

    public void applyTo(Node2 node2, FieldStack stack) {
    }

}
