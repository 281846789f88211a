/*
 * Holds one layout's paragraphs and shapes with optional settings objects, and derives drawing
 * bounds from the renderer's rotation settings. Shapes sit both in a list and in an index-keyed
 * cache, and addShape, removeShape and clearShapes update both. Sorted rows and visible paragraphs
 * are cached on first request, and cloneLayout clears both caches in the copy so it rebuilds them.
 * cloneLayout starts from a shallow clone, then replaces the settings, paragraph and shape
 * collections with copies, relinking each copied shape to the copied paragraph at the same
 * position.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class PageContent extends PropertyHolder implements Cloneable
{
	/**
	 * Lookup by each shape's own index, kept in step with the shapes list.
	 */
	private PrCache<ChartElement> shapesByIndex;
	private ArrayList<MathNode2> paragraphs;
	private ArrayList<ChartElement> shapes;
	/**
	 * Rows of all paragraphs in ascending count order; null until getSortedLines builds it.
	 */
	private ArrayList<Series> sortedLines;
	/**
	 * Non-empty paragraphs; null until getVisibleParagraphs builds it.
	 */
	private ArrayList<MathNode2> visibleParagraphs;
	private ChartContext renderer;
	private FontStyleFlags pageSettings;
	private ScaledValueSet columns;
	private ShapeAttributes annotations;
	private LayoutState4 lineSettings;
	private Shading3<ContentNode> listeners;

	PageContent(ChartContext renderer)
	{
		shapesByIndex = new PrCache<ChartElement>();
		paragraphs = new ArrayList<MathNode2>();
		shapes = new ArrayList<ChartElement>();
		this.renderer = renderer;
	}

	final void insertText(int mode, String data)
	{
		renderer.insertText(mode, data);
	}

	final void addShape(ChartElement shape)
	{
		shape.setLayout(this);
		ListUtil.add(shapes, shape);
		shapesByIndex.set(shape.getIndex(), shape);
	}

	/**
	 * Does nothing when no shape has that index.
	 */
	final void removeShape(int idx)
	{
		ChartElement shape;
		if ((shape = shapesByIndex.get(idx)) == null)
			return;
		shapesByIndex.remove(idx);
		shapes.remove(shape);
	}

	final void clearShapes()
	{
		shapes.clear();
		shapesByIndex.clear();
	}

	final void addParagraph(MathNode2 paragraph)
	{
		paragraph.setContext(this);
		ListUtil.add(paragraphs, paragraph);
	}

	final ChartElement getShape(int idx)
	{
		return shapesByIndex.get(idx);
	}

	/**
	 * If the shape at idx exists but has another series, returns the first listed shape with
	 * series equal to order, falling back to the shape at idx. If no shape has idx, null is
	 * returned without scanning.
	 */
	final ChartElement findShape(int order, int idx)
	{
		ChartElement shape;
		if ((shape = getShape(idx)) != null && shape.getSeries() != order)
		{
			for (var i : shapes)
			{
				if (i.getSeries() == order)
				{
					return i;
				}
			}
		}
		return shape;
	}

	final PageContent cloneLayout()
	{
		// The shallow clone still shares the renderer and every field not replaced below.
		var r = (PageContent) memberwiseClone();
		if (pageSettings != null)
			r.pageSettings = pageSettings.copy();
		if (columns != null)
			r.columns = columns.copy();
		if (annotations != null)
			r.annotations = annotations.deepCopy();
		if (paragraphs != null)
		{
			var newLines = new ArrayList<MathNode2>();
			for (MathNode2 d : paragraphs)
			{
				var lr = d.copyNode();
				lr.setContext(r);
				ListUtil.add(newLines, lr);
			}
			r.paragraphs = newLines;
		}
		if (lineSettings != null)
			r.lineSettings = lineSettings.copy();
		r.listeners = copyMap(listeners);
		// New collections keep r.addShape from changing this layout's shapes.
		r.shapes = new ArrayList<ChartElement>(shapes.size());
		r.shapesByIndex = new PrCache<ChartElement>();
		for (var o : shapes)
		{
			var s = o.copy();
			r.addShape(s);
			// A chart that is not among this layout's paragraphs leaves the copy unlinked (null).
			int i = paragraphs.indexOf(o.getChart());
			s.setChart(i < 0 ? null : r.paragraphs.get(i));
		}
		r.setMapCopy(getMapCopy());
		// Rebuilt lazily from the copied rows and paragraphs.
		r.sortedLines = null;
		r.visibleParagraphs = null;
		return r;
	}

	final BoundsRect computeBounds(MathNode2 layoutNode, BoundsRect clientRect,
			TableContext context, boolean widthOriented)
	{
		float s2;
		float xs;
		// Fraction nodes get a square two thirds of the shorter side. For example, a 300 by 120
		// area gives 80 by 80 at the same origin.
		if (layoutNode.isFractionNode())
		{
			float s = Math.min(clientRect.getWidth(), clientRect.getHeight());
			s2 = s * 2/3;
			return new BoundsRect(clientRect.getX(), clientRect.getY(), s2, s2);
		}
		if (layoutNode.isGroupNode())
		{
			float w = widthOriented ? clientRect.getWidth() : clientRect.getHeight();
			w /= layoutNode.getMaxCells();
			xs = w;
			xs += 2 * context.getCursor().spacing;
			// The per-cell extent plus spacing is scaled by depth and projected by the sines of
			// the horizontal and vertical angles.
			var offset = (xs = LayoutUtils.scaleDepth(layoutNode, xs , renderer.getRotationSettings().getDepth())) * (float)Math.sin
					(DoubleComparer.toRadians(renderer.getRotationSettings().getHorizontalAngle()));
			var postOffset = xs * (float)Math.sin(DoubleComparer.toRadians(renderer.getRotationSettings().getVerticalAngle()));
			int tt = layoutNode.getProperties().getKind();
			// Offsets grow with the row count, one fewer for radical or operator nodes, except
			// when a layout mode is set or for type-11 nodes of kind 0.
			if (!layoutNode.hasLayoutMode() && (!(layoutNode.nodeType() == 11)|| tt != 0))
			{
				int nr = layoutNode.getRows().size();
				if (layoutNode.isRadicalNode() || layoutNode.isOperatorNode()) nr--;
				offset *= nr;
				postOffset *= nr;
			}
			float scaleS = clientRect.getHeight() / (clientRect.getHeight()
					+ Math.abs(postOffset));
			s2 = clientRect.getHeight() * scaleS;
			s2 *= computeScale(layoutNode, scaleS);
			// Width shrinks so that width plus offset fits the area. For example, width 400 and
			// offset 100 give 0.8, so 320.
			float scalePre = clientRect.getWidth() / (clientRect.getWidth() + Math.abs(offset));
			xs = clientRect.getWidth() * scalePre;
			return new BoundsRect(clientRect.getX(), clientRect.getY(), xs, s2);
		}
		// Nodes that are neither fractions nor groups keep the given area.
		return clientRect;
	}

	final void addLine(Series line)
	{
		// The new line gets one past the highest count and group over all rows, so the first line
		// gets 0 and 0. Because its count is the largest, appending keeps the cached order sorted.
		line.setCount(maxRowIndex() + 1);
		line.setGroup(maxColumnIndex() + 1);
		if (sortedLines != null)
		{
			ListUtil.add(sortedLines, line);
		}
		line.getContext().getRows().add(line);
	}

	final void resetLines()
	{
		// The cache is emptied but stays non-null, so later lines are still appended to it.
		if (sortedLines != null)
			sortedLines.clear();
		for (var ln : paragraphs)
		{
			ln.getRows().clear();
		}
	}

	private float computeScale(MathNode2 layoutNode, float ratio)
	{
		int maxPts = 0;
		float scale = 1;
		if (!layoutNode.isEmptyNode())
		{
			for (var row : layoutNode.getRows())
			{
				if (maxPts < row.getPointCount()) maxPts = row.getPointCount();
			}
		}
		// A widest row of exactly one point gives 1/(2*ratio); for example, ratio 0.5 gives 1. An
		// empty node leaves maxPts at 0.
		if (maxPts == 1)
			return 1 / (ratio * 2);
		if (((ContextProvider) layoutNode).getContext3() == null || layoutNode.isOperatorNode())
			return 1;
		if (layoutNode.nodeType() == 1)
		{
			scale = defaultScale(layoutNode, ratio);
		}
		else
		{
			scale = adjustScale(layoutNode, ratio, scale);
		}
		return scale;
	}

	private float adjustScale(MathNode2 layoutNode, float ratio, float scale)
	{
		// With no vertical angle, the incoming scale is returned unchanged. For example, a single
		// row at ratio 0.9 gives 0.49 otherwise.
		if (renderer.getRotationSettings().getVerticalAngle() != 0)
		{
			if (layoutNode.getRows().size() == 1)
			{
				scale = ratio < .85 ? .67F : .49F;
			}
			else
			{
				scale = ratio < .84 ? .86F : .55F;
			}
		}
		return scale;
	}

	private static float defaultScale(MathNode2 layoutNode, float ratio)
	{
		// Independent of angles. For example, a single row at ratio 0.8 gives 0.67, and several
		// rows at 0.9 give 0.55.
		return layoutNode.getRows().size() == 1 ? (ratio < .85 ? .67F : .45F) : 
			(ratio < .83 ? .85F : .55F);
	}

	final boolean hasSingleParagraph()
	{
		return this.paragraphs.size() == 1 ? getFirstParagraph().isSingleRowContent() : false;
	}

	final ArrayList<MathNode2> getParagraphs()
	{
		return paragraphs;
	}

	/**
	 * Orders rows ascending by count.
	 */
	static final class OrderComparator implements Comparator
	{
		private OrderComparator()
		{
		}

		private static int compareRows(Series row1, Series row2)
		{
			return row1.getCount() - row2.getCount();
		}

		@Override
		public final int compare(Object x, Object y)
		{
			return OrderComparator.compareRows((Series) x, (Series) y);
		}
	}

	/**
	 * Built once from the rows present on the first call; addLine and resetLines keep it current
	 * afterwards.
	 */
	final ArrayList<Series> getSortedLines()
	{
		if (sortedLines == null)
		{
			sortedLines = new ArrayList<Series>();
			for (var paragraph : paragraphs)
			{
				ListUtil.addAll(sortedLines, paragraph.getRows());
			}
			Collections.sort(sortedLines, new PageContent.OrderComparator());
		}
		return sortedLines;
	}

	final ArrayList<MathNode2> getVisibleParagraphs()
	{
		if (visibleParagraphs == null)
		{
			visibleParagraphs = new ArrayList<MathNode2>();
			for (var l : paragraphs)
			{
				if (!l.isEmptyNode())
				{
					ListUtil.add(visibleParagraphs, l);
				}
			}
		}

		return visibleParagraphs;
	}

	final MathNode2 getFirstParagraph()
	{
		return this.paragraphs.size() > 0 ? this.paragraphs.get(0) : null;
	}

	final ChartContext getRenderer()
	{
		return this.renderer;
	}

	final void setRenderer(ChartContext renderer)
	{
		this.renderer = renderer;
	}

	final ArrayList<ChartElement> getShapes()
	{
		return this.shapes;
	}

	final FontStyleFlags getPageSettings()
	{
		return this.pageSettings;
	}

	final void setPageSettings(FontStyleFlags pageSettings)
	{
		this.pageSettings = pageSettings;
	}

	final ScaledValueSet getColumns()
	{
		return this.columns;
	}

	final void setColumns(ScaledValueSet columns)
	{
		this.columns = columns;
	}

	final ShapeAttributes getAnnotations()
	{
		// Created on first request, so this never returns null.
		if (annotations == null)
		{
			annotations = new ShapeAttributes();
		}
		return this.annotations;
	}

	final boolean startsNewPage()
	{
		if (getFirstParagraph() != null
				&& getFirstParagraph().isOperatorNode())
		{
			return true;
		}
		return false;
	}

	/**
	 * True on the first paragraph that is non-empty, a script node and not of type 12.
	 */
	final boolean hasContent()
	{
		for (var l : paragraphs)
		{
			if (!l.isEmptyNode() && l.isScriptNode() && l.nodeType() != 12)
			{
				return true;
			}
		}
		return false;
	}

	final boolean hasShapes()
	{
		return shapes.size() > 0 ? true : false;
	}

	final LayoutState4 getLineSettings()
	{
		return this.lineSettings;
	}

	final void setLineSettings(LayoutState4 lineSettings)
	{
		this.lineSettings = lineSettings;
	}

	final Shading3<ContentNode> getListeners()
	{
		return this.listeners;
	}

	final void setListeners(Shading3<ContentNode> listeners)
	{
		this.listeners = listeners;
	}

	private int maxRowIndex()
	{
		// -1 when there are no rows, so addLine starts numbering at 0.
		var m = -1;
		for (var paragraph : paragraphs)
		{
			for (var row : paragraph.getRows())
			{
				if (m < row.getCount()) m = row.getCount();
			}
		}
		return m;
	}

	private int maxColumnIndex()
	{
		var m = -1;
		for (var paragraph : paragraphs)
		{
			for (var row : paragraph.getRows())
			{
				if (m < row.getGroup()) m = row.getGroup();
			}
		}
		return m;
	}

	final boolean isSingleColumn()
	{
		// False when no columns are set.
		return this.columns != null && this.columns.getFirstBase() == 0;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// A clone failure is rethrown as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
