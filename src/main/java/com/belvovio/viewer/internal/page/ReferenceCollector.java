/*
 * Walks every page before rendering and records which clip styles and resource rectangles each
 * page uses. Page markers advance a one-based page counter, and group enter and exit keep a matrix
 * stack, so style bounds are stored in the coordinates of the enclosing group transforms. Counted
 * clips go into stylesByPage under the current page, with the first use winning, while type-7
 * clips add distinct rectangles to resourcesByPage under the clip's own page. The compact option
 * turns all collection off, and a configured resource map turns off resource collection; both are
 * read from the thread's RenderContext2.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.core.rendering.document.engine.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NodeTypes;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Styled;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class ReferenceCollector extends NodeVisitor
{
	private int pageIndex;
	/**
	 * Keyed by the page the clip reports, which need not be the page being visited.
	 */
	private final Map<Integer, LinkedList<FloatRectangle>> resourcesByPage;
	/**
	 * Inner maps are LinkedHashMap, so each page's styles keep first-seen order.
	 */
	private final Map<Integer, Map<Clip, FloatRectangle>> stylesByPage;
	private Fill matrix;
	/**
	 * Holds copies of matrix saved by enterGroup; pushes and pops must pair for each transformed
	 * group.
	 */
	private final Stack<Fill> matrixStack;

	public Map<Integer, LinkedList<FloatRectangle>> getResourcesByPage() {
		return this.resourcesByPage;
	}

	public Map<Integer, Map<Clip, FloatRectangle>> getStylesByPage() {
		return this.stylesByPage;
	}

	public ReferenceCollector() {
		this.pageIndex = 0;
		this.resourcesByPage = new HashMap<Integer, LinkedList<FloatRectangle>>();
		this.stylesByPage = new HashMap<Integer, Map<Clip, FloatRectangle>>();
		this.matrix = new Fill();
		this.matrixStack = new Stack<Fill>();
	}

	@Override
	public void visitMarkerEnter(final PointNode page) {
		++this.pageIndex;
	}

	private void enterGroup(final Styled group) {
		if(NodeTypes.hasTransform(group)) {
			this.matrixStack.push(this.matrix.copy());
			this.matrix.multiply(group.getTransform(), 0);
		}
	}

	private void exitGroup(final Styled group) {
		if(NodeTypes.hasTransform(group)) {
			this.matrix = this.matrixStack.pop();
		}
	}

	/**
	 * Counts a clip of kind 0 with a non-empty name, or of kind 1 with type 7; null is never
	 * counted.
	 */
	private static boolean isCounted(final Clip style) {
		return style != null && ((style.getKind() == 0 && !StringHelper.isNullOrEmpty(style.getName())) || (style.getKind() == 1 && style.getType() == 7));
	}

	/**
	 * Only the first bounds seen for a clip on a page are kept; later uses of the same clip on
	 * that page are ignored.
	 */
	private void recordStyle(final Clip style, final FloatRectangle bounds) {
		Map<Clip, FloatRectangle> usedStyles = this.stylesByPage.get(this.pageIndex);
		final boolean pageStyles = usedStyles != null;
		if(!pageStyles) {
			usedStyles = new LinkedHashMap<Clip, FloatRectangle>();
			this.stylesByPage.put(this.pageIndex, usedStyles);
		}
		if(!pageStyles || !usedStyles.containsKey(style)) {
			usedStyles.put(style, this.matrix.transform(bounds).copy());
		}
	}

	private void recordResource(final Clip style) {
		if(style.getType() != 7) {
			return;
		}
		LinkedList<FloatRectangle> usedBounds = this.resourcesByPage.get(style.getPage());
		final boolean pageResources = usedBounds != null;
		if(!pageResources) {
			usedBounds = new LinkedList<FloatRectangle>();
			this.resourcesByPage.put(style.getPage(), usedBounds);
		}
		// Duplicates are found through List.contains, so by equals on FloatRectangle.
		if(!pageResources || !usedBounds.contains(style.getRectangle())) {
			usedBounds.add(style.getRectangle());
		}
	}

	@Override
	public void visitGroupEnter(final StyledGroup group) {
		try {
			if(RenderContext2.getInstance().getOptions().isCompact()) {
				return;
			}
			final Clip style = group.getClip();
			if(!isCounted(style)) {
				return;
			}
			this.recordStyle(style, new BoundsVisitor().computeBounds(group));
			if(RenderContext2.getInstance().getOptions().getResourceMap() != null) {
				return;
			}
			this.recordResource(style);
		}
		finally {
			this.enterGroup((Styled)group);
		}
	}

	@Override
	public void visitGroupExit(final StyledGroup group) {
		this.exitGroup(group);
	}

	@Override
	public void visitRegion(final Figure figure) {
		if(RenderContext2.getInstance().getOptions().isCompact()) {
			return;
		}
		final Clip style = figure.getClip();
		if(!isCounted(style)) {
			return;
		}
		this.recordStyle(style, figure.getBounds().copy());
		if(RenderContext2.getInstance().getOptions().getResourceMap() != null) {
			return;
		}
		this.recordResource(style);
	}

	@Override
	public void visitStroke(final TextNode string) {
		if(RenderContext2.getInstance().getOptions().isCompact()) {
			return;
		}
		final Clip style = string.getMask();
		if(!isCounted(style)) {
			return;
		}
		this.recordStyle(style, new BoundsVisitor().computeBounds(string));
		if(RenderContext2.getInstance().getOptions().getResourceMap() != null) {
			return;
		}
		this.recordResource(style);
	}

	@Override
	public void visitRectangle(final TextRun text) {
		if(!RenderContext2.getInstance().getOptions().isCompact() && RenderContext2.getInstance().getOptions().getResourceMap() == null) {
			final Clip style = text.getBorder();
			if(style == null) {
				return;
			}
			this.recordResource(text.getBorder());
		}
	}
}
