/*
 * Holds a non-negative index and a non-null name set once at construction; a negative index throws
 * IllegalArgumentException and a null title throws NullPointerException.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedIndex {
    private int index;
    private String name;

    NamedIndex(int index, String title) {
        this.setIndex(index);
        this.setTitle(title);
    }

    final int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        } else {
            this.index = value;
        }
    }

    final String getName() {
        return this.name;
    }

    /**
     * The constructor's title ends up in name and is returned by getName.
     */
    private void setTitle(String value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        } else {
            this.name = value;
        }
    }


}
