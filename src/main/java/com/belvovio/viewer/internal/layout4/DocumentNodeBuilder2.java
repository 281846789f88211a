/*
 * Fills a supplied Document from a DocumentLayout: each entry of each ListFormat in the layout's
 * metrics is turned into pages by a command from the CommandFactory, then identifiers, file
 * format, color, name, creation time and the completion flag are copied from the layout onto the
 * target. Subclasses supply only the depth handed to every command, and build() exposes the result
 * through the generic ModelBuilder interface.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.internal.records2.DocumentLayout;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ListFormat;

import java.util.Iterator;

abstract class DocumentNodeBuilder2 implements ModelBuilder
{
	private final CommandFactory commandFactory;
	private final DocumentLayout layout;
	private final Document target;

	protected DocumentNodeBuilder2(final CommandFactory commandFactory, final DocumentLayout layout, final Document target)
	{
		this.commandFactory = commandFactory;
		this.layout = layout;
		this.target = target;
	}

	/**
	 * Passed unchanged to each command created in appendChildren.
	 */
	protected abstract int getDepth();

	public final Document buildDocument()
	{
		appendChildren();
		target.setNodeId(layout.getMetrics().getId());
		target.setNotebookManagementEntityGuid(layout.getMetrics().getClipPath().getGuid());
		target.setFileFormat(ImageTypeResolver.resolveImageType(layout.getRoot().getFourthGuid().getGuid()));
		target.setColorInternal(layout.getStyles().getColorSpace().copy());
		target.setDisplayName(layout.getStyles().getName());
		target.setGuid(layout.getRoot().getSecondaryGuid().getGuid());
		target.setCreationTimeInternal(layout.getMetrics().getOffset().getTicks());
		target.setDecryptedContent(layout.isComplete());
		return target;
	}

	private void appendChildren()
	{
		final Iterator formats = layout.getMetrics().getElements().iterator();
		while (formats.hasNext())
		{
			final Iterator children = ((ListFormat) formats.next()).getEntries().iterator();
			while (children.hasNext())
			{
				final ObjectId child = (ObjectId) children.next();
				// Every ObjectId of every ListFormat gets its own command, and its build() result
				// is cast to an enumerable of pages, so a command must return an
				// IGenericEnumerable of Page2 objects.
				final IGenericEnumerable pageCollector = (IGenericEnumerable) commandFactory.createCommand(target, layout, child, getDepth()).build();
				if (Enumerables.count(pageCollector) > 0)
				{
					// the last page is appended, the others go to its history
					final Page2 page = (Page2) Enumerables.last(pageCollector);
					target.appendChildLast(page);
					// Example: a command yielding [p1, p2, p3] appends p3 to the target and adds
					// p1 and p2 to p3's history; the filter compares by reference, so only the p3
					// object itself is left out.
					target.getPageHistory(page).addRange(Enumerables.where(pageCollector, new DelegatePredicate()
					{
						public boolean isOtherPage(Page2 x)
						{
							return x != page;
						}

						@Override
						public boolean test(final Object x)
						{
							return isOtherPage((Page2) x);
						}
					}));
				}
			}
		}
	}

	@Override
	public Object build()
	{
		return buildDocument();
	}
}
