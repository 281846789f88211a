package com.belvovio.viewer.internal.layout7;

/**
 * Creates items of one kind over a copy of the given elements.
 */
final class ElementArrayFactory extends IntCounter {
    private PageRange2[] items;
    private int kind = 0;

    /**
     * The given items are copied.
     */
    ElementArrayFactory(int kind, PageRange2... items) {
        this.kind = kind;
        // The array is copied, so later changes to the caller's array are not seen. The elements
        // themselves are shared.
        this.items = copyItems(items);
    }

    private static PageRange2[] copyItems(PageRange2[] source) {
        var result = new PageRange2[source.length];
        for (var i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    @Override
    public final PageIndexBase itemsAt(int index) {
        // Every call returns a new iterator starting at index.
        return new SpanParityIterator(kind, items, index);
    }
}
