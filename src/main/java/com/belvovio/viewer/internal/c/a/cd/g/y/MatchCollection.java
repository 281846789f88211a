package com.belvovio.viewer.internal.c.a.cd.g.y;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a sequential collection of matches.
 *
 */
public class MatchCollection implements Iterable<Match2> {
    /** List of matches */
    private ArrayList<Match2> matches;

    /**
     * Initialize new match collection
     */
    public MatchCollection() {
        // Stays empty until addMatch, which only this package can call.
        matches = new ArrayList<Match2>();
    }

    /**
     * Add match to collection
     * 
     * @param match
     */
    void addMatch(Match2 match) {
        matches.add(match);
    }

    /**
     * Gets the number of matches.
     */
    public int getCount() {
        return matches.size();
    }

    /**
     * Returns the Match object at the specified index.
     * 
     * @param i
     */
    public Match2 getMatch(int i) {
        // Throws IndexOutOfBoundsException when i is negative or not below getCount.
        return matches.get(i);
    }

    /**
     * Provides a non-thread-safe enumerator that iterates through the matches.
     */
    public Iterator<Match2> iterator() {
        // Removing through this iterator changes the collection itself.
        return matches.iterator();
    }
}
