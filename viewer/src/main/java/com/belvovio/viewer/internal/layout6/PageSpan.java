/*
 * Holds a page span's index, count and title as mutable fields that PageSpanReader fills and
 * PageBinding keeps a reference to.
 */
package com.belvovio.viewer.internal.layout6;

final class PageSpan {
    private int index;
    private int count;
    private String title;

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    final void setCount(int value) {
        count = value;
    }

    final String getTitle() {
        return title;
    }

    final void setTitle(String value) {
        title = value;
    }
}
