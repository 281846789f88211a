/*
 * Base for builders that emit one section. buildSection lets the subclass fill a list through
 * populate, then wraps it in a single PropertyList. The context picks that list's section id from
 * the list's size, and build returns the same BodyBlock.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.c.a.n.internal.records3.SectionHeader;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public abstract class Stage<TRevisionContext extends IRevisionContext> extends RecordBuilderBase
{
	protected final TRevisionContext context;

	protected Stage(IRevisionContext context)
	{
		super(context);
		// Keeps the context typed as the subclass's chosen context type.
		this.context = (TRevisionContext) context;
	}

	public BodyBlock buildSection()
	{
		BodyBlock section = new BodyBlock(new List(1));
		List list = new List();

		populate(list);
		section.getItems().addItem(new PropertyList(new SectionHeader(context.getSectionId(list.size()), 0L), list, ChunkReferenceByOffset.minusOneValue()));

		return section;
	}

	protected abstract void populate(List<Element2> list);

	@Override
	public Object build()
	{
		return buildSection();
	}

}
