/*
 * Walks a drawing tree to gather hyperlink areas, each a target string with bounds. collect runs
 * the visitor over the shape, and each visit records links into lists keyed by the shared depth
 * counter that visit and leave raise and lower. When a drawing shape is reached outside a skip
 * region, its bounds are passed to subtract on every link already recorded at that depth or
 * shallower. A shape carrying an object starts a skip region that lasts until leave returns to its
 * depth. collectResult then flattens the lists in reverse.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.core.render.layout.internal.LinkNode;
import com.belvovio.viewer.internal.core.render.layout.internal.LinkTarget;
import com.belvovio.viewer.internal.core.render.layout.internal.ListMap;
import com.belvovio.viewer.internal.core.render.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.render.layout.internal.TransformNode;

import java.util.ArrayList;

final class HyperlinkCollector extends ItemVisitor
{
	private ListMap<Integer, ArrayList<NamedNodeList>> linksByDepth;
	private int depth;
	private DrawingShape root;
	private int skipDepth;

	private HyperlinkCollector(DrawingShape shape)
	{
		root = shape;
		linksByDepth = new ListMap<Integer, ArrayList<NamedNodeList>>();
		// Both start at -1: the root's visit raises depth to 0, and a skipDepth of -1 means no
		// skip region is active.
		depth = -1;
		skipDepth = -1;
	}

	static ArrayList<NamedNodeList> collect(DrawingShape shape) throws Exception
	{
		HyperlinkCollector collector = new HyperlinkCollector(shape);
		shape.accept(collector);
		return collector.collectResult();
	}

	@Override
	public final void visit(DrawingShape shape) throws Exception
	{
		depth++;
		super.visit(shape);

		BoundsRect bounds = computeBounds(shape, root);
		if (!isSkipping())
		{
			// Inside a skip region, that is below a shape that itself had an object, no bounds are
			// subtracted.
			subtract(bounds);
		}

		// A shape without an object adds no link and starts no skip region, and leave still lowers
		// depth.
		if (shape.getObject() == null)
		{
			return;
		}

		addLink(shape, bounds);

		// Only the outermost such shape sets skipDepth; nested ones leave it alone, and leave
		// clears it once traversal returns to that depth.
		startSkip();
	}

	@Override
	public final void leave(DrawingShape shape) throws Exception
	{
		if (depth == skipDepth)
		{
			skipDepth = -1;
		}

		depth--;
		super.leave(shape);
	}

	@Override
	public final void visit(LinkNode link) throws Exception
	{
		// Hidden links return before super.visit runs and before depth changes, so the counter
		// stays balanced.
		if (link.isHidden())
		{
			return;
		}

		depth++;
		super.visit(link);

		if (link.getLink() != null)
		{
			addLink(link, computeBounds(link, root));
		}

		depth--;
	}

	private void startSkip()
	{
		if (!isSkipping())
		{
			skipDepth = depth;
		}
	}

	private boolean isSkipping()
	{
		if (skipDepth >= 0)
		{
			return true;
		}
		return false;
	}

	private ArrayList<NamedNodeList> collectResult()
	{
		ArrayList<NamedNodeList> list = new ArrayList<NamedNodeList>();

		// Walks depth lists from the last map index to the first and each list from its end, so
		// within a list, links added later come out before earlier ones.
		for (int itemIndex = linksByDepth.getCount() - 1; itemIndex >= 0; itemIndex--)
		{
			ArrayList<NamedNodeList> items = (ArrayList<NamedNodeList>)linksByDepth
				.getValues().get(itemIndex);

			for (int j = items.size() - 1; j >= 0; j--)
			{
				ListUtil.add(list, items.get(j));
			}
		}

		return list;
	}

	private ArrayList<NamedNodeList> linksAt(int i)
	{

		ArrayList<NamedNodeList> list;

		boolean needsCreate;

		// Creates and stores an empty list on first use of a depth. addLink always passes depth,
		// so the lookup and the store use the same key.
		if (linksByDepth.containsKey(depth))
		{
			needsCreate = false;
		}
		else
		{
			needsCreate = true;
		}

		if (!needsCreate)
		{
			list = linksByDepth.get(depth);
		}
		else
		{
			list = new ArrayList<NamedNodeList>();
			linksByDepth.put(i, list);
		}

		return list;
	}

	private void addLink(RenderContext2 node, BoundsRect bounds)
	{
		// The list is fetched, and created if needed, before the target check, so a depth can end
		// up holding an empty list.
		ArrayList<NamedNodeList> list = linksAt(depth);

		LinkTarget link;
		if ((link = findLinkSource(node)) == null)
		{
			return;
		}

		String target = link.getTarget();

		// An internal target gets a leading '#': an internal target "Top" becomes "#Top".
		if (link.isInternal())
		{
			target = "#" + target;
		}

		list.add(new NamedNodeList(target, bounds));
	}

	private void subtract(BoundsRect bounds)
	{
		for (int i = 0; i < linksByDepth.getCount(); i++)
		{
			int itemDepth;
			// Only lists at the current depth or shallower are cut; deeper lists are left
			// untouched.
			if ((itemDepth = (Integer)(linksByDepth.getKeys().get(i))) <= depth)
			{
				ArrayList<NamedNodeList> list = linksByDepth.get(itemDepth);
				for (NamedNodeList item : list)
				{
					NamedNodeList g = item;
					g.subtract(bounds);
				}
			}
		}
	}

	/**
	 * Takes the node's computed bounds and adds the translation of every TransformNode ancestor
	 * that has a transform, stopping before stop. Only the translate parts of those matrices are
	 * applied. For example, bounds at (10, 20) under parents translating by (5, 0) and (0, 3) end
	 * at (15, 23). The size values come from the computed bounds.
	 */
	private static BoundsRect computeBounds(RenderContext2 node, RenderContext2 stop) throws Exception
	{

		BoundsCalculator calc = new BoundsCalculator();
		BoundsRect bounds = calc.calculate(node);

		// x is kept in the low 32 bits of the packed point
		long point = GeometryMath.pack(bounds.getX(), bounds.getY());

		for (RenderContext2 parent = node.getParentNode(); !(parent == null) && parent != stop; parent = parent
			.getParentNode())
		{

			if (!(parent instanceof TransformNode) || ((TransformNode)parent).getTransform() == null)
			{
				continue;
			}

			Matrix3 m = ((TransformNode)parent).getTransform();

			point = GeometryMath.pack(
				Float.intBitsToFloat((int)point) + m.getTranslateX(),
				GeometryMath.unpackY(point) + m.getTranslateY());
		}

		return new BoundsRect(Float.intBitsToFloat((int)point),
			GeometryMath.unpackY(point), bounds.getHeight(), bounds.getWidth());
	}

	/**
	 * Other node types give null, and addLink then records nothing.
	 */
	private static LinkTarget findLinkSource(RenderContext2 node)
	{
		if (node instanceof LinkNode)
		{
			return ((LinkNode)node).getLink();
		}

		if (node instanceof DrawingShape)
		{
			return ArchiveUtil.findOfType(((DrawingShape)node).getObject(), LinkTarget.class);
		}

		return null;
	}
}
