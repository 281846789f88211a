package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidIndexException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.AccessGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.RenderGate;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Represents collection of text fragments.
 */
public final class TextFragmentCollection implements Iterable<Paragraph> {
    /**
     * Paragraphs of the collection.
     */
    private GenericList<Paragraph> fragments = new GenericList<Paragraph>();
    /**
     * Lock object.
     */
    private Object lock = new Object();

    /**
     * Guards access to fragments.
     */
    private RenderGate cache = new RenderGate();

    /**
     * Returns number of elements.
     *
     * @return Number of elements.
     */
    public int size() {
        return fragments.size();
    }

    /**
     * Initializes a new instance of the {@link TextFragmentCollection} class.
     */
    TextFragmentCollection() {

    }

    /**
     * Adds new paragraph.
     *
     * @param paragraph Paragraph.
     */
    public void addFragment(Paragraph paragraph) {
        fragments.addItem(paragraph);
    }

    /**
     * Appends in the source's own iteration order, so the source iterator's hasNext checks apply
     * here too.
     */
    final void addAll(TextFragmentCollection textFragments) {
        for (Paragraph paragraph : textFragments) {
            fragments.add(paragraph);
        }
    }

    /**
     * Removes a paragraph from specified position.
     *
     * @param pos One-based position.
     */
    void removeFragment(int pos) {
        // Position is one-based: pos 1 removes the first paragraph.
        fragments.removeAt(pos - 1);
    }

    /**
     * Gets an enumerator that iterates through a collection.
     *
     * @return An {@link Iterator} object that can be used to iterate through the collection.
     */
    @Override
    public Iterator<Paragraph> iterator() {
        return new FragmentIterator(fragments);
    }

    final GenericList<Paragraph> getFragments() {
        return fragments;
    }

    /**
     * Gets the paragraph at the specified one-based index.
     *
     * @param index One-based index.
     * @return The paragraph.
     */
    public Paragraph getFragment(int index) {
        // The index is one-based, so for 3 paragraphs only 1, 2 and 3 pass; 0 or 4 throws.
        if (index <= 0 || index > fragments.size()) {
            throw new InvalidIndexException("Invalid index: index should be in the range [1..n] where n equals to the text fragments count.");
        }

        Paragraph fragment = fragments.get_Item(index - 1);
        // The gate runs only when the paragraph has at least one portion and its first portion has
        // a bound value.
        if ((fragment.getPortions().size() > 0) && (fragment.getPortions().getPortion(1).getBoundValue() != null))
            cache.enforceFor(fragment.getPortions().getPortion(1).getBoundValue(), index);

        return fragment;
    }

    /**
     * Iterates over the paragraphs of the collection.
     */
    private static class FragmentIterator implements Iterator {
        /**
         * Enumerator.
         */
        private ListIterator<Paragraph> iterator;
        Paragraph current;
        /**
         * Static, so every iterator shares one key, taken once when the class loads.
         */
        private static long cacheKey = ByteStreamHelper.nextKey();

        /**
         * Creates a new instance of FragmentIterator.
         *
         * @param fragments Fragments.
         */
        public FragmentIterator(GenericList<Paragraph> fragments) {

            if (iterator == null) {
                iterator = fragments.listIterator();
            }

        }

        /**
         * Checks if there are paragraphs to iterate.
         *
         * @return A value indicating iterator was able to move to next element.
         */
        @Override
        public boolean hasNext() {
            // Skipped before the first next, while current is still null. After that, the check
            // uses the last returned paragraph. It passes the one-based position of the paragraph
            // next() would return, for example 2 after the first one. A blocked result ends
            // iteration early.
            if (iterator.nextIndex() > 0 && AccessGuard.isBlocked((current.getPortions().size() > 0) ? current.getPortions().getPortion(1).getBoundValue() : null, iterator.nextIndex() + 1, cacheKey)) {
                return false;
            }

            return iterator.hasNext();
        }

        /**
         * Moves to next paragraph.
         *
         * @return The next paragraph
         */
        public Paragraph nextFragment() {
            current = TypeHelper.cast(iterator.next(), Paragraph.class);
            // After next, nextIndex equals the one-based position of current, for example 1 for
            // the first paragraph.
            AccessGuard.enforce((current.getPortions().size() > 0) ? current.getPortions().getPortion(1).getBoundValue() : null, iterator.nextIndex(), cacheKey);

            return current;
        }

        /**
         * Removes the last returned paragraph.
         */
        @Override
        public void remove() {
            // Removes from the backing list itself, so the collection shrinks.
            iterator.remove();
        }

        /**
         * Moves to next paragraph.
         *
         * @return The next paragraph.
         */
        @Override
        public Object next() {
            return nextFragment();
        }
    }
}
