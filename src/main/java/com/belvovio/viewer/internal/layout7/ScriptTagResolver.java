/*
 * Keeps one document's layout entries, pages by index and elements by a key built from their
 * descriptor, together with the resize rules linking them, and drives their layout and commit.
 * buildPageLists walks every cycle of rules from each entry and marks the entries on cycles whose
 * ratios multiply to less than one. layoutAll resets all entries, renders inline objects in a
 * fixed order, clamps out-of-tolerance items and then applies the rules until they settle.
 * commitChanges and removeMatching pass element items or containers to the context's inline
 * helper.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;

final class ScriptTagResolver
{
	private DocumentContext4 context;
	private LayoutNode6 document;
	private PrCache<CellFormat> pages;
	/**
	 * Keyed by the string from getElementKey, so descriptors with equal major, minor, tag and
	 * extra share one slot.
	 */
	private Shading3<CollectionNode> elements;
	private ArrayList<LimitedValue> items;
	private ArrayList<ResizeRule> links;
	private ArrayList<LayoutFrame> frames;

	public ScriptTagResolver(LayoutNode6 documentContext, DocumentContext4 viewerOptions)
	{
		this.document = documentContext;
		this.context = viewerOptions;
		this.pages = new PrCache<CellFormat>();
		this.elements = new Shading3<CollectionNode>();
		this.items = new ArrayList<LimitedValue>();
		this.links = new ArrayList<ResizeRule>();
		this.frames = new ArrayList<LayoutFrame>();
	}

	public final CellFormat getPage(int pageIndex)
	{
		return this.pages.get(pageIndex);
	}

	public final CellFormat createPage(int pageIndex)
	{
		// Overwrites any page already stored at this index.
		this.pages.set(pageIndex, new CellFormat(pageIndex, this.document));
		return this.pages.get(pageIndex);
	}

	public final CollectionNode getElement(DescriptorKey descriptor)
	{
		return this.elements.get(getElementKey(descriptor));
	}

	public final void setElement(CollectionNode element)
	{
		this.elements.set(ScriptTagResolver.getElementKey(element.getSource()), element);
	}

	public final LayoutEntry getEntry(DescriptorKey descriptor)
	{
		// Minor value 2 marks a page descriptor whose major value is the page index. Any other
		// minor is looked up among the elements.
		if (descriptor.getMinor() == 2)
		{
			return this.getPage(descriptor.getMajor());
		}
		else
		{
			return this.getElement(descriptor);
		}
	}

	private static String getElementKey(DescriptorKey descriptor)
	{
		// For example, major 3, minor 1, tag 7 and extra 0 give the key 3-1-7-0.
		return StringUtil.format("{0}-{1}-{2}-{3}", descriptor.getMajor(),
				descriptor.getMinor(), descriptor.getTag(),
				descriptor.getExtra());
	}

	public final void buildPageLists()
	{
		for (CellFormat page : this.pages.values())
		{
			// Each walk starts with a path holding only its start entry and a combined ratio of 1.
			ArrayList<LayoutEntry> list = new ArrayList<LayoutEntry>();
			list.add(page);
			this.walkPaths(list, 1.0F);
		}

		for (CollectionNode node2 : this.elements.values())
		{
			ArrayList<LayoutEntry> list2 = new ArrayList<LayoutEntry>();
			list2.add(node2);
			this.walkPaths(list2, 1.0F);
		}

	}

	private void walkPaths(ArrayList<LayoutEntry> visited, float weight)
	{
		LayoutEntry source = visited.get(0);
		LayoutEntry current = visited.get(visited.size() - 1);
		if (visited.size() == 1 || current != source)
		{
			// Stop when the current entry already appears earlier on the path.
			for (int index = 1; index < visited.size() - 2; index++)
			{
				if (visited.get(index) == current)
				{
					return;
				}
			}
		}
		else
		{
			// The path returned to its start; mark it when the combined ratio shrinks.
			if (weight < 1.0F)
			{
				// For example, a cycle through ratios 0.5 and 1.5 has weight 0.75 and is marked.
				ScriptTagResolver.finalizeChain(visited);
			}

			return;
		}

		// Rules are followed from their target to their reference.
		ArrayList<ResizeRule> outgoing = this.linksFrom(current);

		for (ResizeRule link : outgoing)
		{
			// The reference is appended before recursing and removed afterwards, so one list
			// serves as the path stack for every branch.
			ListUtil.add(visited, link.getReference());
			this.walkPaths(visited, weight * link.getRatio());
			visited.remove(visited.size() - 1);
		}

	}

	private static void finalizeChain(ArrayList<LayoutEntry> visited)
	{
		for (LayoutEntry entry : visited)
		{
			entry.markConstrained();
		}

	}

	private ArrayList<ResizeRule> linksFrom(LayoutEntry target)
	{
		ArrayList<ResizeRule> result = new ArrayList<ResizeRule>();

		for (ResizeRule link : this.links)
		{
			if (link.getTarget() == target)
			{
				ListUtil.add(result, link);
			}
		}

		return result;
	}

	public final void layoutAll()
	{
		// Entries are reset first. Objects owned by the document that are not LengthAdjusters
		// render before the start-marker and then end-marker LengthAdjusters. Rules run only after
		// items are clamped.
		this.resetAll();
		this.applyContainerStyles();
		this.applyEdgeStyles();
		this.flushItems();
		this.resolveLinks();
	}

	private void applyEdgeStyles()
	{
		for (Stroke3 layoutObject : this.context.getInlineHelper().getObjects())
		{
			if (layoutObject.getPaint() != this.document.getStartMarker())
			{
				continue;
			}
			if (layoutObject instanceof LengthAdjuster)
			{
				layoutObject.render();
			}
		}

		for (Stroke3 layoutObject : this.context.getInlineHelper().getObjects())
		{
			if (layoutObject.getPaint() != this.document.getEndMarker())
			{
				continue;
			}
			if (layoutObject instanceof LengthAdjuster)
			{
				layoutObject.render();
			}
		}

	}

	private void applyContainerStyles()
	{
		for (Stroke3 layoutObject : this.context.getInlineHelper().getObjects())
		{
			// Skips objects whose paint has another owner, and LengthAdjusters, which
			// applyEdgeStyles renders.
			if (layoutObject.getPaint().getOwner() != this.document ||
					layoutObject instanceof LengthAdjuster)
			{
				continue;
			}
			layoutObject.render();
		}

	}

	private void resolveLinks()
	{
		// Repeat until no rule changes anything, with at most one pass more than there are rules.
		for (int iteration = 0; iteration <= this.links.size(); iteration++)
		{
			boolean settled = true;

			for (ResizeRule link : this.links)
			{
				if (link.applyResize())
				{
					settled = false;
				}
			}

			if (settled)
			{
				return;
			}
		}

	}

	private void flushItems()
	{
		for (LimitedValue item : this.items)
		{
			if (!item.isWithinTolerance())
			{
				// Only items outside their tolerance get their bound's limit set to the tolerance
				// value.
				item.getBound().setLimit(item.getTolerance());
			}
		}

	}

	private void resetAll()
	{
		for (LayoutEntry page : this.pages.values())
		{
			page.reset();
		}

		for (CollectionNode element : this.elements.values())
		{
			element.reset();
		}

	}

	public final void commitChanges()
	{
		// Items are added between beginUpdate and endUpdate on the renderer: those of disabled
		// elements first, then those of enabled ones.
		this.document.getRenderer().beginUpdate(this.document);

		for (CollectionNode element : this.elements.values())
		{
			if (!element.isEnabled())
			{
				this.context.getInlineHelper().addAll(element.getItems());
			}
		}

		for (CollectionNode element : this.elements.values())
		{
			if (!element.isEnabled())
			{
				continue;
			}
			this.context.getInlineHelper().addAll(element.getItems());
		}

		this.document.getRenderer().endUpdate();
	}

	public final void removeMatching(boolean forward)
	{
		ArrayList<Stroke3> layoutObjects = this.collectMatching(forward);
		// The matching containers are handed to the inline helper's addAll.
		this.context.getInlineHelper().addAll(layoutObjects);
	}

	public final boolean hasMatching(boolean forward)
	{
		ArrayList<Stroke3> layoutObjects = this.collectMatching(forward);
		return layoutObjects.size() > 0;
	}

	private ArrayList<Stroke3> collectMatching(boolean forward)
	{
		ArrayList<Stroke3> result = new ArrayList<Stroke3>();

		for (CollectionNode element : this.elements.values())
		{
			// Keeps only elements whose type's NodeHelper.isForwardType result equals the
			// requested direction.
			if (forward != NodeHelper.isForwardType(element.getType()))
			{
				continue;
			}

			FloatRange2 bound = null;
			bound = element.getContainer();
			// Elements without a container, or whose container the inline helper already contains,
			// are left out. So hasMatching is true only when removeMatching would pass something
			// on.
			if (bound == null || this.context.getInlineHelper().contains(bound))
			{
				continue;
			}

			ListUtil.add(result, bound);
		}

		return result;
	}

	public final PrCache<CellFormat> getPages()
	{
		// Returns the live cache, not a copy.
		return this.pages;
	}

	public final ArrayList<LimitedValue> getItems()
	{
		return this.items;
	}

	public final ArrayList<ResizeRule> getLinks()
	{
		// Returns the live rule list that buildPageLists and resolveLinks iterate, so rules
		// callers add here take part in later runs.
		return this.links;
	}

	public final ArrayList<LayoutFrame> getFrames()
	{
		return this.frames;
	}
}
