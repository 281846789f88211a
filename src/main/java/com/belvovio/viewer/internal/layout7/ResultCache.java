/*
 * Caches, for each StyleKey, the boolean result of isEligible for a hyperlink. evaluate computes
 * the value and stores it boxed, while contains and isCachedValid only read what evaluate stored.
 * isEligible places a shape built from the link target into a helper document and lays it out. It
 * then compares the laid-out width and the widest line with the two halves of a measured size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;

final class ResultCache
{
	private DocumentContext4 context;
	private IndexMap<StyleKey> cache;

	public ResultCache(DocumentContext4 context)
	{
		cache = new IndexMap<StyleKey>();
		this.context = context;
	}

	public final boolean contains(StyleKey text)
	{
		return cache.containsKey(text);
	}

	public final boolean isCachedValid(StyleKey text)
	{
		return ArchiveUtil.unbox(cache.get(text));
	}

	public final boolean evaluate(StyleKey text, HyperlinkRef link) throws Exception
	{
		boolean eligible = isEligible(link);
		cache.put(text, ArchiveUtil.box(eligible));
		return eligible;
	}

	private boolean isEligible(HyperlinkRef link) throws Exception
	{
		// No link or no target counts as eligible, as does a shape without text or without a
		// layout element further down.
		if (link == null || link.getTarget() == null)
		{
			return true;
		}
		BoundsRect bounds = link.getTarget().getGeometry().getBounds();
		Document2 document = context.getPageSetup().getDocument().getHelperStream(true);
		ShapeNode5 text = (ShapeNode5) NodeHelper.createShape(link.getTarget(), bounds, document);
		text.setRowIndex(0);

		// The shape is appended to the helper document's body root so that the document's layout
		// can find it.
		document.getBody().getRoot().getChildren().add(text);

		if (!text.hasTextContent())
		{
			return true;
		}
		PageLayout layout = document.getLayout(true);
		TextElement5 container = layout.findElement(text);
		if (container == null)
		{
			return true;
		}
		ShapeMetrics metrics3 = new ShapeMetrics(text);
		PageLoadContext context3 = new PageLoadContext(metrics3, new AffineState(), document.getDocumentProperties());
		SmartArtLayout shapeLayout = new SmartArtLayout(container);
		long size = context3.getPipeline().measure(true);
		// The measured size packs two floats into one long.
		shapeLayout.setHeight(Float.intBitsToFloat((int) size));
		shapeLayout.setWidth(
				FloatBits.toFloat(
						size));
		shapeLayout.setClipped(false);
		shapeLayout.layoutShape(text);
		// Returns false when the laid-out width exceeds the width half of the size, or when the
		// widest line exceeds the half read by intBitsToFloat. Otherwise it returns true.
		return shapeLayout.getWidth() >
		FloatBits.toFloat(
				size) ||
		getMaxWidth(container) >
		Float.intBitsToFloat((int) size) ? false : true;
	}

	/**
	 * Takes the largest required width over the linked layouts and divides it by 20, so 2400
	 * becomes 120. Returns 0 when there is no list state or no line layout.
	 */
	private static float getMaxWidth(TextElement5 container) throws Exception
	{
		ShapeRowWriter head = container.getListState(false);
		if (head == null)
		{
			return 0f;
		}
		LayoutElementBuilder lineLayout = ArchiveUtil.cast(head.getHead(), LayoutElementBuilder.class);
		if (lineLayout == null)
		{
			return 0f;
		}
		int maxWidth = 0;
		LayoutBox2 current = lineLayout.getHead();
		while (current != null)
		{
			LayoutContext layout = ArchiveUtil.cast(current, LayoutContext.class);
			maxWidth = Math.max(layout.getRequiredWidth(), maxWidth);
			current = current.getLinkedLayout();
		}
		return (float) (maxWidth / 20.0);
	}
}
