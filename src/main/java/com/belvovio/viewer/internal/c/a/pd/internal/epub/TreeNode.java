/*
 * A named tree with parent links: the children list is handed out for direct changes, findChild
 * looks up a child by name, and getPath builds a slash-joined path from the root. Adding to
 * getChildren and calling setParent are separate steps. Callers must do both to keep getPath and
 * lookups consistent, as ArchiveEntry.resolve does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class TreeNode
{
	private String name;

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	private GenericList<TreeNode> children = new GenericList<TreeNode>();

	public GenericList<TreeNode> getChildren()
	{
		return this.children;
	}

	private TreeNode parent;

	public TreeNode getParent()
	{
		return this.parent;
	}

	public void setParent(TreeNode value)
	{
		this.parent = value;
	}

	/**
	 * Returns the first child whose name matches under comparison mode 3, or null when none does.
	 */
	public TreeNode findChild(String name)
	{
		Iterator<TreeNode> childIterator = (this.children).iterator();
		try
		{
			TreeNode child;
			while (childIterator.hasNext())
			{
				child = childIterator.next();
				if (StringHelper.equalsWithMode(child.getName(), name, (short)3))
				{
					return child;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(childIterator, IDisposable.class))
			{
				((IDisposable)childIterator).dispose();
			}
		}

		return null;
	}

	/**
	 * Prepends each ancestor's name and a slash, the root's name included; for nodes named r,
	 * OEBPS and content.opf this gives r/OEBPS/content.opf.
	 */
	public String getPath()
	{
		TextBuilder builder = new TextBuilder(this.getName());
		for (TreeNode parent = this.parent; parent != null; parent = parent.getParent())
		{
			builder.insert(0, "/").insert(0, parent.getName());
		}

		return builder.toString();
	}
}
