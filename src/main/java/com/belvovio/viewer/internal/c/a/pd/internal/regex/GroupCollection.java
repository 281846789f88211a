package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.util.regex.MatchResult;

/**
 * A GroupCollection is a dynamic list of Group objects returned after matching operation by analyzing the regexp
 */
public class GroupCollection {

    private GenericList<String> names;
    private Match2            match;
    private MatchResult    matchResult;
    private GenericList<Group> groups;

    GroupCollection(Match2 match, GenericList<String> groupNames) {
        this.match = match;
        this.names = groupNames;
        // names comes from Match2.splitGroups: the whole pattern first, then each capturing
        // group in group-number order.
        matchResult = Match2.getMatchResult(this.match);
        computeGroups();
    }

    /**
     * Returns an indexed group from this collection, or an empty Group if the index is out of range.
     */
    public Group get(int i) {
        // Out-of-range indexes return the shared Group.EMPTY instead of throwing.
        if (i >= getCount() || i < 0) return Group.EMPTY;

        return getGroups().get(i);
    }

    private void computeGroups() {
        final int count = getCount();
        groups = new GenericList<>(count);
        for (int i = 0; i < count; i++) {

            String val = null;
            if (match.isSuccess()) {
                try {
                    // A group that did not take part in the match gives null. A failure to read it
                    // is also treated as absent, and either case maps to Group.EMPTY.
                    val = matchResult.group(i); // this may be null
                } catch (Exception s) {
                    // Do nothing
                }
            }
            if (val == null) {
                groups.add(Group.EMPTY);
            } else {
                // Groups beyond the list of names get an empty pattern. Named ones keep the whole
                // match text for parseGroups to search.
                if (i < names.size()) {
                    final String total = matchResult.group(0);
                    final String patt = names.get(i);
                    groups.add(new Group(val, total, patt, true, i));
                } else {
                    groups.add(new Group(val, "", true));
                }
            }
        }
    }

    private GenericList<Group> getGroups() {
        // Values are read from the matcher when the collection is built, so a later nextMatch on
        // the shared matcher does not change them.
        if (groups == null)
            computeGroups();

        return groups;
    }

    /**
     * Returns the number of groups in this collection.
     */
    public int getCount() {
        // Includes group 0, the whole match. A pattern with two groups gives 3.
        return matchResult.groupCount() + 1;
    }

    public Group getByName(String name) {
        // Lookup by name is never supported and always throws.
        throw new NotSupportedException4();
    }

}
