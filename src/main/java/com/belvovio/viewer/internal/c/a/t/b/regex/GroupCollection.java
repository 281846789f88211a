/*
 * Builds, on first use, the list of capture groups for one RegexMatch and serves it through the
 * collection interface. The constructor takes the match's Matcher through RegexMatch.getMatcher.
 * Every accessor except getGroupCount goes through getGroups, which fills the list once and then
 * caches it. Group names come from the pattern text that RegexMatch.getGroupNames extracted, where
 * index 0 is the whole pattern.
 */
package com.belvovio.viewer.internal.c.a.t.b.regex;

import com.belvovio.viewer.internal.ported.common.framework.system.arrays.BlendSpec;
import com.belvovio.viewer.internal.ported.common.framework.system.collections.Cursor;
import com.belvovio.viewer.internal.ported.common.framework.system.collections.DateTime;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;
import java.util.regex.Matcher;

public class GroupCollection implements DateTime {
	private VersionedList<String> groupNames;

	private RegexMatch regex;
	private VersionedList<MatchGroup> groups;
	private Matcher matcher;

	GroupCollection(RegexMatch regex, VersionedList<String> groupNames) {
		this.regex = regex;
		this.groupNames = groupNames;
		this.matcher = RegexMatch.getMatcher(this.regex);
	}

	/**
	 * An out-of-range number returns the shared MatchGroup.EMPTY instead of throwing. For example,
	 * "(a)(b)" has a count of 3, so getGroup(3) and getGroup(-1) both yield EMPTY.
	 */
	public MatchGroup getGroup(int number) {
		if (number < getGroupCount() && number >= 0) {
			return getGroups().get(number);
		}
		return MatchGroup.EMPTY;
	}


	/**
	 * On a failed match no group is read, so every slot becomes EMPTY. A group that did not take
	 * part in a successful match also becomes EMPTY.
	 */
	private void fillGroups() {
		int groupsCount = getGroupCount();
		groups = new VersionedList<MatchGroup>(groupsCount);
		for (int i = 0; i < groupsCount; i++) {
			String group = null;
			if (regex.isSuccess())
				group = matcher.group(i);
			if (group != null) {
				// When fewer names were parsed than the matcher counts, the group gets an empty
				// name and keeps the default index 0.
				if (i >= groupNames.size()) {
					groups.add(new MatchGroup(group, "", true));
				} else {
					// Each named group carries the whole matched text (group 0) as its extra text.
					String extraText = matcher
							.group(0);
					String groupName = groupNames.get(i);
					
					groups.add(new MatchGroup(group, extraText, groupName, true, i));
				}
			} else {
				groups.add(MatchGroup.EMPTY);
			}
		}
	}


	private VersionedList<MatchGroup> getGroups() {
		if (groups == null)
			fillGroups();
		return groups;
	}

	/**
	 * Matcher.groupCount excludes group 0, so one is added for the whole match: "(a)(b)" gives 3.
	 */
	public int getGroupCount() {
		return matcher.groupCount() + 1;
	}

	@Override
	public int size() {
		return getGroupCount();
	}

	@Override
	public Object getCollection() {
		return getGroups();
	}

	@Override
	public void copyTo(BlendSpec array, int index) {
		getGroups().copyToArray(array, index);
	}

	@Override
	public Cursor getEnumerator() {
		return getGroups().getEnumerator();
	}


	@Override
	public Iterator iterator() {
		return getEnumerator();
	}

}
