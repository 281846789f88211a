/*
 * Walks page trees before layout and gathers two maps. Block runs, keyed by a page counter, map
 * each relevant ConnectionState to its bounds under the current box matrix. Page runs, keyed by
 * ConnectionState id, list references of type 7 states. A matrix stack follows transformed
 * containers, nothing is gathered under auto fit, and page runs are skipped when the options
 * supply them.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.bundled.engine.document.internal.layout2.MaskSpec;
import com.belvovio.viewer.internal.bundled.engine.document.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TransformableNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class RenderVisitor extends NodeVisitor
{
	/**
	 * Raised in visitBegin, so with one call per page the first page's block runs go under key 1.
	 */
	private int runCount = 0;
	private final Map<Integer, LinkedList<Rectangle2>> pageRuns = new HashMap<>();
	private final Map<Integer, Map<ConnectionState, Rectangle2>> blockRuns = new HashMap<>();

	private Matrix2 currentBox = new Matrix2();
	private final Stack<Matrix2> boxStack = new Stack<>();

	public Map<Integer, LinkedList<Rectangle2>> getPageRuns()
	{
		return pageRuns;
	}
	public Map<Integer, Map<ConnectionState, Rectangle2>> getBlockRuns()
	{
		return blockRuns;
	}

	@Override
	public void visitBegin(ShapeElement page)
	{
		runCount++;
	}

	/**
	 * Only transformed nodes save a copy and fold their transform into currentBox; popBox tests
	 * the same condition, which keeps pushes and pops paired.
	 */
	private void pushBox(TransformableNode n)
	{
		if (MaskSpec.isTransformed(n))
		{
			boxStack.push(currentBox.copy());
			currentBox.apply(n.getTransform(), 0);
		}
	}

	private void popBox(TransformableNode n)
	{
		if (MaskSpec.isTransformed(n))
		{
			currentBox = boxStack.pop();
		}
	}

	// Kind 0 needs non-empty text; kind 1 counts only for type 7
	private static boolean isRelevant(ConnectionState state)
	{
		return state != null && ((state.getKind() == 0
				&& !StringUtils.isEmpty(state.getText())) ||
				(state.getKind() == 1
						&& state.getType() == 7));
	}

	/**
	 * Keeps the first rectangle seen for each ConnectionState on the current page, mapped through
	 * currentBox; a later equal state on that page is ignored.
	 */
	private void recordBlockRun(ConnectionState data, Rectangle2 rect)
	{
		{
			Map<ConnectionState, Rectangle2> blockRun;
	        boolean containsKey = (blockRun = blockRuns.get(runCount)) != null;
	        if (!containsKey)
	        	blockRuns.put(runCount, blockRun = new LinkedHashMap<>());

	        if (containsKey == false || blockRun.containsKey(data) == false)
	        	blockRun.put(data, currentBox.transform(rect).toRectangle());
        }
	}

	/**
	 * Each id collects its references in first-seen order, and a reference already in the list is
	 * not added again.
	 */
	private void recordPageRun(ConnectionState data)
	{
		if (data.getType() != 7) return;

		{
			LinkedList<Rectangle2> pageRun = pageRuns.get(data.getId());
			boolean containsKey = pageRun != null;
			if (!containsKey)
				pageRuns.put(data.getId(), pageRun = new LinkedList<>());

			if (containsKey == false || pageRun.contains(data.getRef()) == false)
				pageRun.add(data.getRef());
		}
	}

	@Override
	public void visitContainer(GroupNode box)
	{
		try
		{
			if (RenderContext2.getInstance().getOptions().isAutoFit()) return;

			ConnectionState data = box.getDecoration();
			if (!isRelevant(data)) return;

			recordBlockRun(data, new BoundsVisitor().visitEnd(box));

			if (RenderContext2.getInstance().getOptions().getPageRuns() != null) return;
			recordPageRun(data);
		}
		finally
		{
			// Pushing in finally also covers every early return, so the pop in visitContainerEnd
			// always has a matching push. The container's own bounds are recorded before its
			// transform applies.
			pushBox(box);
		}
	}

	@Override
	public void visitContainerEnd(GroupNode box)
	{
		popBox(box);
	}

	@Override
	public void visitMarker(Page2 box)
	{
		if (RenderContext2.getInstance().getOptions().isAutoFit()) return;

		ConnectionState data = box.getConnection();
		if (!isRelevant(data)) return;

		recordBlockRun(data, box.getBounds().toRectangle());

		if (RenderContext2.getInstance().getOptions().getPageRuns() != null) return;
		recordPageRun(data);
	}

	@Override
	public void visitGraphic(GraphicNode graphic)
	{
		if (RenderContext2.getInstance().getOptions().isAutoFit()) return;

		ConnectionState data = graphic.getClip();
		if (!isRelevant(data)) return;

        recordBlockRun(data, new BoundsVisitor().visitEnd(graphic));

		if (RenderContext2.getInstance().getOptions().getPageRuns() != null) return;
		recordPageRun(data);
	}

	/**
	 * Text adds page runs only, taken from its effects without the isRelevant check; no block run
	 * is recorded for text.
	 */
	@Override
	public void visitText(TextElement2 text)
	{
		if (RenderContext2.getInstance().getOptions().isAutoFit() || RenderContext2.getInstance().getOptions().getPageRuns() != null) return;

		if (text.getEffects() == null) return;
		recordPageRun(text.getEffects());
	}
}
