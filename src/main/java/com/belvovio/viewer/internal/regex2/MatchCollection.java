/*
 * Keeps Match2 results in the order they are added; only code in the same package can add, while
 * other callers read by index, by count or by iteration.
 */
package com.belvovio.viewer.internal.regex2;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchCollection implements Iterable<Match2>
{
    private ArrayList<Match2> matches = new ArrayList<Match2>();

    void add(Match2 match)
    {
        matches.add(match);
    }

    public int getCount()
    {
        return matches.size();
    }

    public Match2 getMatch(int i)
    {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1, unlike
        // GroupCollection.getGroup, which returns a placeholder.
        return matches.get(i);
    }

    // BEGIN Iterable<Match2> implementation

    public Iterator<Match2> iterator()
    {
        return matches.iterator();
    }

    // END Iterable<Match2> implementation
}
