/*
 * Lays out a vertical column of name lines for each page and keeps one name provider as the
 * current page. ensurePage must run first, because it sets the current page that layoutPage,
 * layoutLines, getTotalHeight and addLine all read; it reuses a name provider that is already the
 * last format item, or creates one through the subclass. layoutPage runs the base layout, then
 * gives each shape of the page a canvas group and calls layoutLines, which appends one text group
 * per name to that canvas. resolveStyle derives a per-source style for name providers and caches
 * it in styleCache.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.engine.model.layout.errors.LayoutException;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.TextNode;

import java.util.Iterator;

abstract class AbstractPageLayout<TItem, TPage extends ElementBase> extends PaginatedLayout
{
	/**
	 * Derived once in the constructor; it is the source style for every text line and is passed to
	 * the builder.
	 */
	private final PageInfo rootStyle;
	/**
	 * Null until ensurePage runs; every method that calls getCurrentPage() dereferences it.
	 */
	private NameProviderBase currentPage;
	/**
	 * Height of one name line and step between lines: font size plus left and right uniform
	 * padding, e.g. size 10 with paddings 2 and 2 gives 14 before the int conversion.
	 */
	private final int lineSpacing;
	private final StyleEntry alignment;
	private final ListLevelApplier builder;
	/**
	 * Filled lazily by resolveStyle and never cleared here, so each source style gets its derived
	 * style built once per layout instance.
	 */
	private final Dictionary2<PageInfo, PageInfo> styleCache = new Dictionary2<PageInfo, PageInfo>();
	
	protected AbstractPageLayout(Context context, BaseLayoutOptions options, CachedPage cachedPage)
	{
		super(context, options, cachedPage);
		this.builder = new ListLevelApplier(getRenderer().getSettings(), getRenderer2().getStyleFactory());
		this.rootStyle = deriveStyle(6, createBaseStyle());
		this.lineSpacing = TypeHelper.toInt(Float.valueOf(rootStyle.getFont().getSize() + PaddingDefaults.getUniformPadding2().getPaddingLeft() + PaddingDefaults.getUniformPadding2().getPaddingRight()), 13);
		StyleEntry styleEntry = StyleEntry.findByType(getDocument().getItemList(), 5);
		// Falls back to a default entry so alignment is never null when alignLine passes it to the
		// renderer.
		if (styleEntry == null)
		{
			styleEntry = StyleEntry.createDefault();
		}

		this.alignment = styleEntry;
	}
	
	protected final void ensurePage()
	{
		AbstractStyleNode pageOptions = getPageOptions();
		int size = getDocument().getFormat().getItems().size();
		// An empty item list skips reuse and always creates a fresh provider.
		if (size > 0)
		{
			// Reuse a name provider that is already the last item
			NameProviderBase existing = TypeHelper.coerce(getDocument().getFormat().getItems().getItem(size - 1), NameProviderBase.class);
			if (existing != null)
			{
				setCurrentPage(existing);
				// When options are hidden, the reused provider is removed from the item list but
				// still kept as the current page, so layout can use it without it appearing in the
				// format.
				if (!pageOptions.isVisible())
				{
					getDocument().getFormat().getItems().removeAt(size - 1);
				}

				return;
			}
		}

		// The new provider is configured in all cases but only added to the items when visible; it
		// becomes current either way.
		NameProviderBase nameProvider = createPage();
		nameProvider.applyOptions(pageOptions);
		nameProvider.setLineSpacing(lineSpacing);
		if (pageOptions.isVisible())
		{
			getDocument().getFormat().getItems().addItem(nameProvider);
		}

		setCurrentPage(nameProvider);
	}

	protected final void layoutLines(ElementBase element, TreeNode node)
	{
		if (isLayoutSuppressed())
		{
			return;
		}

		com.belvovio.viewer.internal.engine.model.layout.system.collections.generic.NameList names = getCurrentPage().getNames();
		int index = 0;
		// Lines are attached to the node's last child, so a node without children cannot be laid
		// out.
		if (node.getChildren().size() == 0)
		{
			throw new LayoutException(StringDecoder.decode(new byte[] {}));
		}

		// layoutPage appends the page canvas to the node just before calling here, so this is that
		// canvas.
		CloneableGroup parent = (CloneableGroup)node.getChildren().getItem(node.getChildren().size() - 1);
		Iterator iterator = names.getNameIterator();
		try {
			while(iterator.hasNext()) {
				String name = (String)iterator.next();
				addLine(element, node, parent, name, index);
				index++;
			}
		}finally {
			// Disposes a closeable iterator even when addLine throws.
			if (TypeHelper.coerce(iterator, CloseableIterator.class))
				((CloseableIterator)iterator).dispose();
		}
	}
	
	private void addLine(ElementBase element, TreeNode node, CloneableGroup parent, String name, int index)
	{
		// Line top is the first child's Y plus index times lineSpacing, e.g. Y 100, spacing 14,
		// index 2 gives 128.
		float yOffset = node.firstChildOrEmpty().getY() + index * lineSpacing;
		FloatPoint point = new FloatPoint(getCursorX(), yOffset);
		IntSize size = new IntSize(getCurrentPage().getSpacing(), lineSpacing);
		// Text box is page spacing wide and lineSpacing tall; its bottom edge, point Y plus
		// lineSpacing, is passed as an int.
		CloneableGroup group = getRenderer().createText(point.copy(), IntSize.toFloatSize( size).copy(), name, getCachedStyle(getCurrentPage()), TypeHelper.toInt(Float.valueOf(point.getY() + lineSpacing), 13), getCurrentPage().getLevel());
		group.applyStyle(TextNode.fromBoundsWithFont(new FloatRectangle(point.copy(), IntSize.toFloatSize( size).copy()), element.getViewerContext()));
		parent.addChild(group);
		if (index <= getCurrentPage().getNames().size() - 1)
		{
			alignLine(element, parent, point.copy());
		}
	}
	
	private void alignLine(ElementBase element, CloneableGroup group, FloatPoint point)
	{
		// X comes from the element's pen offset while Y stays at the line's top.
		FloatPoint displacement = new FloatPoint(element.getPen().getPenOffset(), point.getY());
		getRenderer().addText(group, point.copy(), displacement, alignment);
	}
	
	@Override
	protected Nullable<Float> createDefaultValue()
	{
		return new Nullable<Float>(40f);
	}
	
	protected final PageInfo getCachedStyle(ValueConverter3 value)
	{
		return resolveStyle(this.rootStyle, value);
	}
	
	// Name providers get a derived style, cached per source style
	protected final PageInfo resolveStyle(PageInfo pageInfo, ValueConverter3 value)
	{
		// Styles for anything other than a name provider pass through unchanged.
		if (!TypeHelper.isInstanceOf(value, NameProviderBase.class))
		{
			return pageInfo;
		}

		PageInfo[] style = { null };
		// tryGetValue writes the found value into style[0] and returns whether the key was
		// present.
		boolean missing = !this.styleCache.tryGetValue(pageInfo, style);
		PageInfo cached = style[0];
		if (missing)
		{
			// The derived style keeps font, foreground, angle and alignment from the source but
			// uses a fixed known color as background.
			cached = new PageInfo(pageInfo.getFont());
			cached.setBackground(ArgbColor.knownColor35().duplicate());
			cached.setForeground(pageInfo.getForeground().duplicate());
			cached.setAngle(pageInfo.getAngle());
			cached.setAlignment(pageInfo.getAlignment());
			this.styleCache.addItem(pageInfo, cached);
		}

		return cached;
	}
	
	
	private PageInfo createBaseStyle()
	{
		return getRenderer2().getStyleFactory().createStyle(2);
	}
	
	protected final NameProviderBase getCurrentPage()
	{
		return currentPage;
	}
	
	private void setCurrentPage(NameProviderBase nameProvider)
	{
		currentPage = nameProvider;
	}
	
	protected abstract NameProviderBase createPage();

	protected final int getTotalHeight()
	{
		// Height of the whole name column, e.g. 5 names at spacing 14 give 70.
		return getCurrentPage().getNames().size() * lineSpacing;
	}
	
	protected final LayoutResult buildLayout(Cell5 cell)
	{
		return this.builder.apply(cell, this.rootStyle, getDocument().getFormat().getItems(), getTotalHeight(), getDocument().isEnabled());
	}
	
	protected final ListLevelApplier getBuilder()
	{
		return this.builder;
	}
	
	protected abstract AbstractStyleNode getPageOptions();
	
	protected final boolean layoutPage(TPage page)
	{
		// No layout happens while the offset is below the height; false reports that to the
		// caller.
		if (getLayoutOffset() < getHeight())
		{
			return false;
		}

		// Base layout always runs; with hidden options its result is returned without drawing the
		// name column.
		boolean result = super.layout(page);
		if (!getPageOptions().isVisible())
		{
			return result;
		}

		PageInfo textStyle = getTextStyle(0);
		// Cursor Y restarts at the page's start index, then is raised to at least the item cell's
		// width plus margin height.
		setCursorY(page.getStartIndex());
		Cell2 cell = createItemCell(page, getCurrentPage(), textStyle);
		setCursorY(MathHelper.max(getCursorY(), TypeHelper.toInt(Float.valueOf(cell.getBounds().getWidth() + cell.getMargin().getHeight()), 13)));
		Iterator iterator = page.getShapes().getEnumerator();
		try {
			while(iterator.hasNext()) {
				TreeNode node = (TreeNode)iterator.next();
				FloatPoint point = new FloatPoint(getCursorX(), getCursorY());
				int spacing = getCurrentPage().getSpacing();
				// Each shape gets a canvas as wide as the page spacing and as tall as its order;
				// the cursor then moves down by that order, stacking the canvases.
				FloatSize size = new FloatSize(spacing, node.getOrder());
				CloneableGroup canvas = new CloneableGroup(new FloatRectangle(point.copy(), size.copy()), null);
				canvas.applyStyle(TextNode.fromBoundsWithFont(new FloatRectangle(point.copy(), size.copy()), page.getViewerContext()));
				page.addChild(canvas.getChild());
				// The canvas must become the node's last child before layoutLines, which looks it
				// up there.
				node.getChildren().addItem(canvas);
				page.addChild(canvas);
				layoutLines(page, node);
				setCursorY(getCursorY() + node.getOrder());
			}
		}finally {
			if (TypeHelper.coerce(iterator, CloseableIterator.class))
				((CloseableIterator)iterator).dispose();
		}

		// After all shapes the cursor X shifts right by one spacing so the next column starts
		// beside this one.
		setCursorX(getCursorX() + getCurrentPage().getSpacing());
		return true;
	}
	
	protected final void removeLastPage()
	{
		int size = getDocument().getFormat().getItems().size();
		// Removes the last item only when it is a name provider; an empty list or any other last
		// item is left alone.
		if (size > 0 && (NameProviderBase)TypeHelper.coerce(getDocument().getFormat().getItems().getItem(size - 1), NameProviderBase.class) != null)
		{
			getDocument().getFormat().getItems().removeAt(size - 1);
		}
	}
	
	@Override
	protected boolean layout(LayoutPage2 page)
	{
		// Routes the base class's layout call to layoutPage by casting the page to the page type.
		return layoutPage((TPage)(ElementBase)page);
	}
}
