/*
 * Exposes the groups of one Match2 as a collection indexed by group number, with index 0 for the
 * whole match. The Group objects are built on first use from the match's matcher and from the
 * per-group pattern texts that Match2.getGroups passes in. After that, get, iteration and copying
 * all reuse them. Names are turned into numbers lazily, through PatternParser.
 */
package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.HashMap;
import java.util.regex.Matcher;

public class GroupCollection implements ValueCollection, IEnumerable2 {
    public Group get(int i) {
        // Any index outside 0..getCount()-1 yields the shared Group.EMPTY instead of throwing,
        // including the -1 that getByName uses for an unknown name.
        if (i < getCount() && i >= 0) {
            return (Group) getGroupList().get(i);
        } else {
            return Group.EMPTY;
        }
    }

    private ObjectList<Group> groups;

    /**
     * Builds one Group per group of the matcher; groups that did not take part in the match are Group.EMPTY.
     */
    private void buildGroups() {

        int count = getCount();

        groups = new ObjectList<Group>(count);
        for (int iGroup = 0; iGroup < count; iGroup++) {
            String value = null;

            // Values are read only when the match succeeded, so a failed match turns every entry
            // into Group.EMPTY.
            if (match.isSuccess()) {
                value = matcher.group(iGroup);
            }

            // A null value means the group took no part in the match.
            if (value == null) {
                groups.add(Group.EMPTY);
            }
            else
            if (iGroup >= groupNames.size()) {
                groups.add(new Group(value, "", true));
            } else {
                // The group's sub-captures are searched for inside the whole match text, using the
                // group's own source text as the pattern. For "(a+)-(b(c))" on "aa-bc", group 2
                // gets value "bc", input "aa-bc" and pattern "b(c)".
                String input = matcher.group(0);
                String pattern = groupNames.get(iGroup);
                groups.add(new Group(value, input, pattern, true, iGroup));
            }
        }
    }

    private ObjectList<Group> getGroupList() {
        if (groups == null) {
            buildGroups();
        }

        return groups;
    }

    /**
     * Gets a count of how many values are in the collection
     */
    public int getCount() {
        // Counts group 0 as well as every capturing group, so a pattern with two groups gives 3.
        return matcher.groupCount() + 1;
    }

    public Group getByName(String name) {
        if (nameToIndex == null) {
            PatternParser parser = new PatternParser();
            nameToIndex = parser.parseGroupNames(matcher.pattern().toString());
        }

        Integer index = nameToIndex.get(name);
        return get(index == null ? -1 : index);
    }

    GroupCollection(Match2 match, ObjectList<String> groupNames) {
        this.match = match;
        this.groupNames = groupNames;
        this.matcher = Match2.getMatcher(this.match);
    }

    private HashMap<String, Integer> nameToIndex;

    private final Match2 match;
    private final ObjectList<String> groupNames;
    private final Matcher matcher;
    @Override
    public int size() {
        return getCount();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Object getItems() {
        return getGroupList();
    }

    @Override
    public void copyTo(Array2 array, int arrayIndex) {
        getGroupList().copyTo(array, arrayIndex);
    }

    @Override
    public IEnumeratorGeneric iterator() {
        return getGroupList().iterator();
    }
}
