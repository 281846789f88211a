package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayBase;
import com.belvovio.viewer.internal.c.a.cd.g.o.Collection2;
import com.belvovio.viewer.internal.c.a.cd.g.o.Enumerator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;

/**
 * Represents a collection of captured groups in a single match.
 */
public class GroupCollection implements Collection2
{
	/** Collection of groups */
	private ItemList<Group> groups;
	/** Collection of group names */
	private ItemList<String> groupNames;
	/** Matching segment */
	private Match2 match;
	/** Segment matcher */
	private Matcher matcher;
	/**
	 * Shared by all instances after the first lookup. It reaches a non-public Matcher method by
	 * reflection, so it depends on that method existing and on access being allowed.
	 */
	private static Method getMatchedGroupIndexMethod = null;

	GroupCollection(Match2 match, ItemList<String> groupNames)
	{
		this.match = match;
		this.groupNames = groupNames;
		// The matcher is shared with the Match2. nextMatch advances it, so groups not yet built
		// reflect whatever match it holds when first read.
		this.matcher = Match2.getMatcher(this.match);
	}

	/**
	 * Gets the group with the specified number.
	 */
	public Group getGroup(int index)
	{
		if (index >= getCount() || index < 0)
		{
			// Out-of-range indices return the placeholder rather than throwing.
			return Group.EMPTY;
		}
		else
		{
			return getGroupList().get(index);
		}
	}

	/**
	 * Builds the group list.
	 */
	private void populateGroups()
	{
		int count = getCount();
		groups = new ItemList<>(count);

		for (int i = 0; i < count; i++)
		{
			// Get group match if match is successful
			String groupResult = null;
			if (match.isSuccess())
			{
				// group(i) returns null for a group that took no part in the match; that becomes
				// Group.EMPTY.
				groupResult = matcher.group(i);
			}

			// Create default group if result is null
			if (groupResult == null)
			{
				groups.add(Group.EMPTY);
			} // Add new groups
			else
			{
				// Indices past the parsed names get a group with no pattern. Named ones get the
				// whole match as input and their own pattern text, so their captures rerun that
				// subpattern over the full match.
				if (i >= groupNames.size())
				{
					groups.add(new Group(groupResult, "", true));
				} // Add new named group
				else
				{
					String fullSegment = matcher.group(0);
					String groupName = groupNames.get(i);
					groups.add(new Group(groupResult, fullSegment, groupName, true, i));
				}
			}
		}

	}

	private ItemList<Group> getGroupList()
	{
		if (groups == null)
		{
			populateGroups();
		}
		return groups;
	}

	/**
	 * Number of groups, including the whole match.
	 */
	public int getCount()
	{
		// Includes the whole match as group 0; a pattern with two capturing groups gives 3.
		return matcher.groupCount() + 1;
	}

	/**
	 * Get group by name
	 * 
	 * @param groupName
	 */
	public Group getGroupByName(String groupName)
	{
		return getGroup(getGroupIndex(groupName));
	}

	private int getGroupIndex(String groupName)
	{
		try
		{
			if (getMatchedGroupIndexMethod == null)
			{
				getMatchedGroupIndexMethod = matcher.getClass().getDeclaredMethod("getMatchedGroupIndex", String.class);
				getMatchedGroupIndexMethod.setAccessible(true);
			}
			// Any exception thrown inside the invoked method, such as for an unknown name, arrives
			// as InvocationTargetException and is rethrown as UnsupportedOperationException.
			return (Integer) getMatchedGroupIndexMethod.invoke(matcher, groupName);
		}
		catch (NoSuchMethodException ex)
		{
			throw new UnsupportedOperationException(ex.getMessage(), ex);
		}
		catch (IllegalAccessException ex)
		{
			throw new UnsupportedOperationException(ex.getMessage(), ex);
		}
		catch (InvocationTargetException ex)
		{
			throw new UnsupportedOperationException(ex.getMessage(), ex);
		}
	}

	@Override
	public int size()
	{
		return getCount();
	}

	@Override
	public Object getSyncRoot()
	{
		return getGroupList();
	}

	@Override
	public void copyTo(ArrayBase array, int index)
	{
		getGroupList().copyTo(array, index);
	}

	@Override
	public Enumerator iterator()
	{
		return getGroupList().iterator();
	}
}
