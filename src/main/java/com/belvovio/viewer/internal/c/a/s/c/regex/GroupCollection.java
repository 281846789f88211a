/*
 * Presents the groups of one RegexMatch as Match2 objects indexed by group number, with group 0
 * being the whole match. The matcher is taken from the match once, at construction. The group list
 * is built on the first call that needs it and then reused. Group names come from the caller, and
 * RegexMatch passes the pattern fragments it parses.
 */
package com.belvovio.viewer.internal.c.a.s.c.regex;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.ported.imaging.runtime.collections.ArcTo;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;

import java.util.Iterator;
import java.util.regex.Matcher;

public class GroupCollection implements ArcTo {
	private ItemList<String> groupNames;
	private RegexMatch match;
	private ItemList<Match2> groupList;
	private Matcher matcher;

	GroupCollection(RegexMatch match, ItemList<String> groupNames) {
		this.match = match;
		this.groupNames = groupNames;
		this.matcher = RegexMatch.getMatcher(this.match);
	}

	/**
	 * A negative index, or one at or past getCount, gives the shared Match2.EMPTY instead of
	 * throwing.
	 */
	public Match2 get22(int groupIndex) {
		if (groupIndex >= getCount() || groupIndex < 0) {
            return Match2.EMPTY;
        }

		return getGroupList().get(groupIndex);
	}

	private void buildGroups() {
		int groupCount = getCount();
		groupList = new ItemList<>(groupCount);

		for (int i = 0; i < groupCount; i++) {
			String value = null;

			// Without a successful match every group becomes EMPTY, since Matcher.group would
			// throw.
			if (match.isSuccess()) {
                value = matcher.group(i);
            }

			// A group that took no part in the match reads as null and also becomes EMPTY.
			if (value == null) {
				groupList.add(Match2.EMPTY);
			} else if (i >= groupNames.size()) {
				groupList.add(new Match2(value, "", true));
			} else {
				// For "a(b)" matching "ab", group 1 gets value "b", input "ab", pattern "b" and
				// startAt 1, so startAt is the group index, not a text position.
				String input = matcher.group(0);
				String pattern = groupNames.get(i);
				int startAt = i;
				groupList.add(new Match2(value, input, pattern, true, startAt));
			}

		}
	}

	private ItemList<Match2> getGroupList() {
		if (groupList == null) {
			buildGroups();
		}

		return groupList;
	}

	public int getCount() {
		// +1 here because matcher.groupCount() returns the number of groups in this
		// matcher's pattern and group zero, the entire match, is not included in this
		// count.
		return matcher.groupCount() + 1;
	}

	@Override
	public int size() {
		return getCount();
	}

	@Override
	public Object getSyncRoot() {
		return getGroupList();
	}

	@Override
	public void copyTo(SystemArray array, int index) {
		getGroupList().copyTo(array, index);
	}

	@Override
	public ItemCollection getEnumerator() {
		return getGroupList().getIterator();
	}

	@Override
	@SuppressWarnings("NullableProblems")
	public Iterator iterator() {
		return this.getEnumerator();
	}
}
