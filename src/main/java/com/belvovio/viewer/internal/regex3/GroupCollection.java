/*
 * Gives a match's groups by number, built lazily from the match's matcher on the first group read.
 * The count is the matcher's group count plus one, so group 0 is the whole match. A group is the
 * shared empty group when the match failed or the group took no part.
 */
package com.belvovio.viewer.internal.regex3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class GroupCollection {
	private final RegexMatch match;
	private final Matcher matcher;
	private final List<String> groupNames;
	private List<RegexGroup> groups;

	GroupCollection(RegexMatch match, List<String> groupNames) {
		this.match = match;
		this.groupNames = groupNames;
		this.matcher = RegexMatch.getMatcher(match);
	}

	public RegexGroup getGroup(int groupName) {
		// A number outside 0 to count minus one gives the empty group instead of throwing.
		return groupName < getCount() && groupName >= 0 ? loadGroups().get(groupName) : RegexGroup.EMPTY;
	}

	private void createGroupsList() {
		final int count = getCount();
		groups = new ArrayList<RegexGroup>(count);

		for (int i = 0; i < count; i++) {
			String groupValue = null;

			if (match.getSuccess()) {
				groupValue = matcher.group(i);
			}

			if (groupValue == null) {
				groups.add(RegexGroup.EMPTY);
			} else if (i >= groupNames.size()) {
				groups.add(new RegexGroup(groupValue, "", true));
			} else {
				// Named groups also carry the whole match, their source text and their index.
				final String fullMatch = matcher.group(0);
				final String groupName = groupNames.get(i);
				groups.add(new RegexGroup(groupValue, fullMatch, groupName, true, i));
			}
		}
	}

	private List<RegexGroup> loadGroups() {
		if (groups == null)
			createGroupsList();

		return groups;
	}

	/**
	 * Returns the number of captured groups.
	 */
	public int getCount() {
		return (matcher.groupCount() + 1);
	}
}
