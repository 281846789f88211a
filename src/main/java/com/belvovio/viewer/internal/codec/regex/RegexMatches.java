/*
 * Growable list of RegexMatch results kept in insertion order, read by index and count or through
 * a raw iterator for for-each loops.
 */
package com.belvovio.viewer.internal.codec.regex;

import java.util.ArrayList;
import java.util.Iterator;

public class RegexMatches implements Iterable{
    private ArrayList<RegexMatch> matches = null;
    public RegexMatches()
    {
       matches = new ArrayList<RegexMatch>();
    }
    @Override
    public Iterator iterator() {
        return this.matches.iterator();
    }
    public int getCount()
    {
       return matches.size();
    }
    public RegexMatch getMatch(int itemIndex)
    {
        return matches.get(itemIndex);
    }
    public void addMatch(RegexMatch match)
    {
        matches.add(match);
    }
}
