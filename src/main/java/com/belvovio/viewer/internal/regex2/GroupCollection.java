/*
 * Exposes the groups of one Match2 as a collection, reading each group's text from that match's
 * Matcher. The Group list is built lazily on first access through getGroupList and reused
 * afterwards, pairing each group number with a pattern string parsed by Match2. The count always
 * comes from the matcher, so it is fixed by the compiled pattern and not by the length of the
 * names list.
 */
package com.belvovio.viewer.internal.regex2;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ported.lib.net.runtime.collections.ICollection;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.regex.Matcher;

public class GroupCollection implements ICollection
{
    private Match2 match;
    private Matcher matcher;
    private ItemList<String> names;
    private ItemList<Group> groups;

    GroupCollection(Match2 match, ItemList<String> groupNames)
    {
        this.match = match;
        this.names = groupNames;

        matcher = Match2.getMatcher(this.match);
    }

    public Group getGroup(int i)
    {
        // Out-of-range indexes give the shared EMPTY group instead of throwing.
        if (i >= getCount() || i < 0) return Group.EMPTY;

        return getGroupList().get(i);
    }

    private void buildGroups()
    {
        int count = getCount();
        groups = new ItemList<Group>(count);

        for (int i = 0; i < count; i++)
        {
            String text = null;
            // A failed match leaves text null, so every entry becomes EMPTY; Matcher.group also
            // returns null for a group that took no part in the match.
            if (this.match.isSuccess()) text = matcher.group(i);

            if (text == null)
                groups.add(Group.EMPTY);
            else if (i >= names.size())
                groups.add(new Group(text, "", true));
            else
            {
                // The whole-match text goes in as the group's name and the parsed text of group i
                // as its pattern; for pattern "(a)(b)" group 2 gets pattern "b".
                String input = matcher.group(0);
                String pattern = names.get(i);
                groups.add(new Group(text, input, pattern, true, i));
            }
        }
    }

    private ItemList<Group> getGroupList()
    {
        if (groups == null) buildGroups();

        return groups;
    }

    public int getCount()
    {
        // Group 0 is the whole match, so a pattern with two capturing groups gives a count of 3.
        return matcher.groupCount() + 1;
    }

    public int size()
    {
        return getCount();
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object getSyncRoot()
    {
        return getGroupList();
    }

    public void copyTo(SystemArray array, int index)
    {
        getGroupList().copyTo(array, index);
    }

    public IEnumerator2 iterator()
    {
        return getGroupList().iterator();
    }
}
