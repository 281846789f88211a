/*
 * Adds a list of child values to a type-4 shape value: equals passes only when the base comparison
 * passes and ArchiveUtil.listsEqual accepts both child lists, and hashCode XORs each child's hash
 * into the base hash.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;

final class ShapeGroup extends CloneableValue2
{
	private ArrayList<CloneableValue2> children = new ArrayList<>();

	@Override
	final int getType()
	{
		return 4;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		ShapeGroup group = (ShapeGroup) obj;
		return ArchiveUtil.listsEqual(group.children, children);
	}

	@Override
	public final int hashCode()
	{
		int value = super.hashCode();
		for (CloneableValue2 entry : children)
		{
			// XOR makes the hash independent of child order, and two equal children cancel each
			// other out.
			value ^= entry.hashCode();
		}
		return value;
	}

	final ArrayList<CloneableValue2> getChildren()
	{
		return children;
	}
}
