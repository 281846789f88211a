/*
 * Models an archive's folder tree: an entry holding a stream is treated as a file, and one without
 * a stream as a folder of child entries. resolve walks a slash- or backslash-separated path from
 * this entry and creates any missing entries on the way. collectFiles gathers the file entries
 * beneath this one, depth-first and in child order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ArchiveEntry extends TreeNode
{
	/**
	 * Position 0 ("..") and position 1 (".") are the case labels that resolve switches on.
	 */
	private static final NameIndex dotSegments = new NameIndex("..", ".");

	public ArchiveEntry(String name, ArchiveEntry parent)
	{
		this.setName(name);
		this.setParent(parent);
	}

	private Stream stream = null;

	public Stream getStream()
	{
		return this.stream;
	}

	public void setStream(Stream value)
	{
		this.stream = value;
	}

	/**
	 * An entry with a stream is added and not searched further, so any files nested under it are
	 * skipped. Children for which the cast gives null are passed over.
	 */
	public void collectFiles(GenericList<ArchiveEntry> files)
	{
		Iterator<TreeNode> childIterator = (this.getChildren()).iterator();
		try
		{
			TreeNode node;
			while (childIterator.hasNext())
			{
				node = childIterator.next();
				ArchiveEntry entry = (ArchiveEntry)TypeHelper.cast(node, ArchiveEntry.class);
				if (entry == null)
				{
					continue;
				}

				if (entry.stream != null)
				{
					files.addItem(entry);
					continue;
				}

				if (entry.getChildren().size() > 0)
				{
					entry.collectFiles(files);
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

	}

	public ArchiveEntry resolve(String path)
	{
		// Characters 92 and 47 are backslash and slash, so both separators split the path.
		String[] segments = StringHelper.split(path, new char[]
		{
			(char)92,
			(char)47
		}, (short)1);
		if (segments.length == 0)
		{
			return null;
		}

		// ".." moves to the parent, "." stays, other segments are created on demand
		TreeNode node = this;
		for (int i = 0; i < segments.length && node != null; i++)
		{
			switch (dotSegments.indexOf(segments[i]))
			{
				case 0:
					// Going above the root makes node null, which ends the loop, so resolve
					// returns null; for example, "../x" resolved from a root entry.
					node = node.getParent();
					break;
				case 1:
					break;
				default:
					TreeNode child = node.findChild(segments[i]);
					if (child == null)
					{
						// The constructor sets the parent link and the next line adds the entry to
						// the children list; getPath and findChild need both.
						child = new ArchiveEntry(segments[i], (ArchiveEntry)node);
						node.getChildren().addItem(child);
					}

					node = child;
					break;
			}
		}

		return (ArchiveEntry)node;
	}
}
