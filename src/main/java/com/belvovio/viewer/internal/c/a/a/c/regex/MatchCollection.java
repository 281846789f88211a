package com.belvovio.viewer.internal.c.a.a.c.regex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sequence of successful matches of a regular expression in a string.
 */
public class MatchCollection implements Iterable<Match2> {
    private ArrayList<Match2> matches = new ArrayList<>();

    /**
     * Matches keep insertion order, and get() and the iterator follow that order.
     */
    void add(Match2 match) {
        matches.add(match);
    }

    /**
     * {@code size} Returns the number of matches found.
     */
    public int size() {
        return matches.size();
    }

    /**
     * Returns match at the specified index.
     *
     * @param index The index of the match to be returned.
     */
    public Match2 get(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException from ArrayList.
        return matches.get(index);
    }

    @Override
    public Iterator<Match2> iterator() {
        return matches.iterator();
    }
}
