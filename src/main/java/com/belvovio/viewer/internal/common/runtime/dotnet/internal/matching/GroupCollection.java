package com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching;

import com.belvovio.viewer.internal.common.runtime.dotnet.system.collections.Generic.List;

import java.util.regex.MatchResult;

/**
 * Represents a sequence of capturing groups obtained from a single match.
 */
public class GroupCollection {
    private List<String> groupNames;
    private Match2 match;

    private MatchResult matchResult;

    /*Initialized when the collection is built*/
    private List<Group> groups;

    GroupCollection(Match2 match, List<String> groupNames) {
        this.match = match;
        this.groupNames = groupNames;
        this.matchResult = Match2.getMatchResult(this.match);
        populateGroups();
    }

    /**
     * Gets a group in this group collection with specified group number.
     *
     * @param groupnum Group number.
     * @return Group having number specified.
     */
    public Group getGroup(int groupnum) {
        // An out-of-range group number yields Group.empty instead of throwing.
        if (groupnum >= this.getCount() || groupnum < 0) {
            return Group.empty;
        }

        return getGroups().get(groupnum);
    }

    /**
     * Builds the list of groups from the match result.
     */
    private void populateGroups() {
        // The count includes group 0, the whole match.
        int len = getCount();

        groups = new List<Group>(len);

        for (int i = 0; i < len; i++) {
            String value = null;

            // Let's ensure we don't get an exception
            if (match.isSuccess()) {
                try {
                    value = matchResult.group(i);
                } catch (Exception e) {
                    //Matcher.group() can throw exception
                    value = null;
                }
            }

            // A null value means the group did not take part in the match.
            if (value != null) {
                // Names are paired with group numbers by position. Groups past the end of the name
                // list get no name and keep index 0.
                if (i < groupNames.size()) {
                    String fullMatch = matchResult.group(0);
                    String name = groupNames.get(i);

                    groups.add(new Group(value, fullMatch, name, true, i));
                } else {
                    groups.add(new Group(value, "", true));
                }
            } else {
                groups.add(Group.empty);
            }
        }
    }

    /**
     * Groups are built with the collection, so a later match on the shared state does not change
     * them.
     */
    private List<Group> getGroups() {
        if (groups == null) {
            populateGroups();
        }

        return groups;
    }

    /**
     * Returns count of groups for the current match instance.
     *
     * @return Numbers of groups.
     */
    public int getCount() {
        // Derived from the pattern's group count, so the value is the same whether or not the
        // match succeeded.
        return matchResult.groupCount() + 1;
    }
}
