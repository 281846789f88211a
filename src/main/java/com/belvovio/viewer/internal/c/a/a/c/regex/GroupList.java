/*
 * Exposes the capture groups of one Match2 as a collection indexed from 0, where index 0 is the
 * whole match. The Group objects are built lazily from the match's Matcher the first time
 * getGroups runs, and every accessor except groupCount and size reads that cached list. The names
 * list supplied by Match2 pairs each index with an entry taken from the pattern.
 */
package com.belvovio.viewer.internal.c.a.a.c.regex;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.Collection2;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * Contains groups captured during a single evaluation of a regular expression
 */
public class GroupList implements Collection2 {

    /**
     * Null until getGroups first runs buildGroups; after that it holds exactly groupCount()
     * entries.
     */
    private ArrayList2<Group> groups;
    private ArrayList2<String> names;

    private Match2 match;
    private Matcher matcher;

    GroupList(Match2 match, ArrayList2<String> names) {
        this.match = match;
        this.names = names;
        this.matcher = Match2.matcherOf(this.match);
    }

    /**
     * Returns the group at a particular index
     *
     * @param nIndex Index of the group to retrieve
     */
    public Group group(int nIndex) {
        // An out-of-range index returns the shared Group.EMPTY instead of throwing: with two
        // capturing groups, groupCount() is 3, so index 3 or -1 gives EMPTY.
        if (nIndex >= groupCount() || nIndex < 0) {
            return Group.EMPTY;
        } else {
            return this.getGroups().get(nIndex);
        }
    }

    private void buildGroups() {
        int count = this.groupCount();
        this.groups = new ArrayList2(count);

        for (int i = 0; i < count; i++) {
            String matchText = null;
            // A failed match leaves matchText null, so every slot becomes Group.EMPTY; a group
            // that did not take part in the match also yields null.
            if (this.match.isSuccess())
                matchText = this.matcher.group(i);

            if (matchText == null) {
                this.groups.add(Group.EMPTY);
            } else if (i >= this.names.size()) {
                this.groups.add(new Group(matchText, "", true));
            } else {
                // An index covered by names gets the whole match as its match text, the names
                // entry at i as its pattern, and its own index.
                String linePrefix = this.matcher.group(0);
                String lineSuffix = this.names.get(i);
                this.groups.add(new Group(matchText, linePrefix, lineSuffix, true, i));
            }
        }
    }

    private ArrayList2<Group> getGroups() {
        if (this.groups == null) {
            this.buildGroups();
        }
        return this.groups;
    }

    /**
     * {@code groupCount} Returns the number of capture groups in the regular expression
     */
    public int groupCount() {
        return this.matcher.groupCount() + 1;
    }

    @Override
    public int size() {
        return groupCount();
    }

    @Override
    public Object getSyncRoot() {
        return getGroups();
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        getGroups().copyTo(array, index);
    }

    public BaseIterator groupIterator() {
        return getGroups().enumerator();
    }

    public Iterator iterator() {
        return groupIterator();
    }
}
