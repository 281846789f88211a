/*
 * Template for commands that turn a Document into a DocumentLayout: buildLayout creates the root
 * store entry, runs the context's range command for metrics and its css command for styles, then
 * hands the layout to the subclass's layoutNodes.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.layout4.internal.records2.DocumentLayout;
import com.belvovio.viewer.internal.layout4.internal.records2.LayoutMetrics;
import com.belvovio.viewer.internal.layout4.internal.records2.StyleDefinitions;

abstract class LayoutCommandBase implements LayoutCommand
{
	private final Document document;
	private final ElementFactory2 context;
	private final PageRange range;

	public LayoutCommandBase(final Document document, final ElementFactory2 context, final PageRange range)
	{
		this.document = document;
		this.context = context;
		this.range = range;
	}

	protected abstract void layoutNodes(DocumentLayout target);

	protected final Document getDocument()
	{
		return document;
	}

	protected final ElementFactory2 getContext()
	{
		return context;
	}

	public PageRange getRange()
	{
		return range;
	}

	public final DocumentLayout buildLayout()
	{
		final StoreEntry entry = new StoreEntry(StoreConstants.THIRD_KEY.getGuid(), StoreConstants.FIFTH_KEY.getGuid(), getDocument().getGuidInternal(), Guid3.EMPTY.getGuid());
		entry.setTimestamp(42L);
		DocumentLayout target = new DocumentLayout();
		target.setRoot(entry);
		final LayoutCommand renderRecord = getContext().rangeCommand(getDocument(), getRange());
		final LayoutCommand metaRecord = getContext().css(getDocument());
		// Metrics and styles are set before layoutNodes runs, so subclasses receive a layout that
		// already has both. The casts require the range command to return LayoutMetrics and the
		// css command to return StyleDefinitions.
		LayoutMetrics layout = (LayoutMetrics) renderRecord.execute();
		target.setMetrics(layout);
		target.setStyles((StyleDefinitions) metaRecord.execute());
		layoutNodes(target);
		return target;
	}

	/**
	 * Lets the command run through the generic LayoutCommand interface; callers cast the Object
	 * back.
	 */
	@Override
	public Object execute()
	{
		return buildLayout();
	}
}
