package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ListTransformer implements TextFormatter
{
	/// <summary>
	/// Remove markers and separate list by the list delimiter.
	/// </summary>
	@Override
	public final ArrayList<Object> transformList(ArrayList<Object> memberData, ElementLookup data)
	{
		// Order matters: filterMarkers needs the Keyword markers that removeMarkers strips, and
		// separators go into the marker-free list.
		return ListTransformer.insertSeparators(
				ListTransformer.removeMarkers(
						ListTransformer.filterMarkers(memberData)));
	}

	/// <summary>
	/// Nothing to do.
	/// </summary>
	@Override
	public final NamedItem resolveName(NamedItem name, ElementLookup data, String context)
	{
		return name;
	}

	/**
	 * Returns true for a decimal or group separator when result already holds a decimal separator,
	 * or when a group separator is not followed by a full group of digits.
	 */
	@Override
	public final boolean appendChar(char value, String remainingString, int length, StringBuilder result)
	{
		char decimalSeparator = IntFormatter.getDecimalSeparator();
		char groupSeparator = IntFormatter.getGroupSeparator();
		if (value == groupSeparator || value == decimalSeparator)
		{
			if (containsChar(result, decimalSeparator) || isFollowedByDigits(value, remainingString, length, groupSeparator))
			return true;
		}

		return false;
	}

	private static boolean containsChar(StringBuilder result, char c)
	{
		return result.toString().contains(Character.toString(c));
	}

	private static boolean isFollowedByDigits(char value, final String remainingString, int length, char groupSeparator)
	{
		if (value != groupSeparator)
		return false;

		int groupSize = IntFormatter.getGroupSize();
		if (groupSize == 0)
		return false; // No group separators expected.

		// Check for group size digits following group separator.
		if (length + groupSize >= remainingString.length())
		return true;

		for (int j = 0; j < groupSize; j++)
		{
			char digit;
			if (!Character.isDigit(digit = remainingString.charAt(length + j + 1)))
			return true;
		}

		return false;
	}

	/// <summary>
	/// Filters out markers in given data.
	/// </summary>
	/// <param name="memberData">Data which may contain begin and end markers for the sequence.</param>
	/// <returns>List without the flagged items that lie between two markers.</returns>
	private static ArrayList<Object> filterMarkers(ArrayList<Object> memberData)
	{
		// Empty input is returned as the same list instance, not a copy.
		if (memberData.size() == 0)
		return memberData;

		ArrayList<Object> members = new ArrayList<Object>(memberData.size());

		for (int i = 0; i < memberData.size(); i++)
		{
			Object memberDatum;
			FeatureFlags keyword;
			// Determine if current item is a marker of a node.
			if ((keyword = ArchiveUtil.asType((memberDatum = memberData.get(i)), FeatureFlags.class)) != null && !keyword
					.isEncrypted() && ListTransformer.isBetweenMarkers(memberData, i))
			{
				// Skip marker,
				continue;
			}

			// Add result at current position.
			ListUtil.add(members, memberDatum);
		}
		return members;
	}

	private static boolean isBetweenMarkers(ArrayList<Object> memberData, int index)
	{
		if (ListTransformer.hasPreviousMarker(memberData, index) && ListTransformer.hasNextMarker(memberData, index))
		return true;
		return false;
	}

	private static boolean hasPreviousMarker(ArrayList<Object> memberData, int index)
	{
		// Check if previous node is a marker.
		if (index != 0 && memberData.get(index - 1) instanceof Keyword)
		return true;
		return false;
	}

	private static boolean hasNextMarker(ArrayList<Object> memberData, int index)
	{
		// Check if next node is a marker.
		if (index != memberData.size() - 1 && memberData.get(index + 1) instanceof Keyword)
		return true;
		return false;
	}

	/// <summary>
	/// Removes markers and returns the remaining elements as is.
	/// </summary>
	/// <param name="source">Data to remove markers from.</param>
	/// <returns>List that had its marker element removed.</returns>
	private static ArrayList<Object> removeMarkers(ArrayList<Object> source)
	{
		if (source.size() == 0)
		return source;

		ArrayList<Object> data = new ArrayList<Object>(source.size());

		for (Object datum : source)
		{
			Object tempDatum;
			// Check if current data is a marker.
			if ((tempDatum = datum) instanceof Keyword)
			continue;

			ListUtil.add(data, tempDatum);
		}
		return data;
	}

	/// <summary>
	/// Separates multi items in list by list delimiter.
	/// Will not separate if items in list are not primitive.
	/// </summary>
	/// <param name="memberData">List to separate items within.</param>
	/// <returns>Separated list.</returns>
	private static ArrayList<Object> insertSeparators(ArrayList<Object> memberData)
	{
		// Empty and single-item lists are returned as the same instance.
		if (memberData.size() <= 1)
		return memberData;

		// Check if all elements in memberData are primitive
		// and do no work on list if they are not.
		for (Object member : memberData)
		{
			// If any item is not a NumericValue3, Operand or CellComparator, the list is returned
			// unchanged.
			if (!(member instanceof NumericValue3)
					&& !(member instanceof Operand)
					&& !(member instanceof CellComparator))
			return memberData;
		}

		// Create new list with delimiters inserted.
		ArrayList<Object> separateData =
				new ArrayList<Object>((memberData.size() << 1) - 1);

		// Always add first item, won't be a delimiter.
		ListUtil.add(separateData, memberData.get(0));

		// Loop through member data creating new list.
		for (int i = 1; i < memberData.size(); i++)
		{
			Object btnd = separateData.get(separateData.size() - 1);
			Object current = memberData.get(i);

			// A separator is inserted before a NumericValue3 only when the previously appended
			// item is a NumericValue3 or ShapeAlignmentSpec.
			if (current instanceof NumericValue3
					&& (btnd instanceof NumericValue3
					|| btnd instanceof ShapeAlignmentSpec))
			{
				// Insert delimiter.
				ListUtil.add(separateData, new ExtentMerger());
			}

			// Append current item.
			ListUtil.add(separateData, current);
		}
		return separateData;
	}
}
