package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.RuntimeSettings;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

import java.awt.geom.Dimension2D;

/**
 * Page node whose children are CompositeNode items. The optional frame is held outside the child
 * list, but it is still visited, measured and listed with the children.
 */
public final class Page2 extends CompositeNode2<CompositeNode>
{
	static final float MIN_WIDTH = DisplayUnitsConverter.halfInchToPoint(2);
	static final float DEFAULT_WIDTH = DisplayUnitsConverter.halfInchToPoint(44);
	static final float MIN_HEIGHT = DisplayUnitsConverter.halfInchToPoint(1 / 2f);
	static final float DEFAULT_HEIGHT = DisplayUnitsConverter.halfInchToPoint(44);

	private TitleNode pageFrame;
	private int sizeIndex;
	private float innerWidth;
	private float innerHeight;
	private SizeF2 innerSize3;
	private TextSettings layoutSettings;
	private DateTime modifiedTime;
	private DateTime creationTime;
	private byte orientation;
	private Margins margins2;
	private String author;
	private ArgbColor sizeBounds;
	private boolean landscape;
	private IGenericList<Page2> versions;

	/**
	 * Initializes a new instance of the Page2 class.
	 */
	public Page2()
	{
		super(2);
		this.innerSize3 = new SizeF2();
		this.modifiedTime = new DateTime();
		this.creationTime = new DateTime();
		this.margins2 = new Margins();
		this.sizeBounds = new ArgbColor();
		// The layout settings below read the modified time and author back through the getters, so
		// these setters must run first.
		setCreationTimeInternal(DateTime.now());
		setModifiedTime(DateTime.now());
		setOrientation((byte) 1);
		setAuthor(RuntimeSettings.getUserProvider().getUserName());
		setLayoutSettings(new TextSettings());
		getLayoutSettings().setSettings(getModifiedTime());
		getLayoutSettings().setText(getAuthor());
		// Size index 0 means getSizeInternal computes the size from the content, so the stored
		// width and height are only a starting value.
		this.sizeIndex = 0;
		this.innerWidth = Page2.DEFAULT_WIDTH;
		this.innerHeight = Page2.DEFAULT_HEIGHT;
	}

	/**
	 * Gets the layout settings.
	 * 
	 * @return The layout settings.
	 */
	public TextSettings getLayoutSettings()
	{
		return this.layoutSettings;
	}

	/**
	 * Sets the layout settings.
	 * 
	 * @param value
	 *          The layout settings.
	 */
	public void setLayoutSettings(TextSettings value)
	{
		this.layoutSettings = value;
	}

	public TitleNode getFrame()
	{
		return this.pageFrame;
	}

	/**
	 * The value must not be null, because setParent is called on it right away.
	 */
	public void setFrame(TitleNode value)
	{
		this.pageFrame = value;
		this.pageFrame.setParent(this);
	}

	// Gets page modified time
	DateTime getModifiedTime()
	{
		return this.modifiedTime.duplicate();
	}

	// Sets page modified time
	void setModifiedTime(DateTime value)
	{
		this.modifiedTime = value.duplicate();
	}

	/**
	 * Gets the creation time of this page.
	 * 
	 * @return The creation time of this page.
	 */
	DateTime getCreationTimeInternal()
	{
		return this.creationTime.duplicate();
	}

	/**
	 * Sets the creation time of this page.
	 * 
	 * @param value
	 *          The creation time of this page.
	 */
	void setCreationTimeInternal(DateTime value)
	{
		this.creationTime = value.duplicate();
	}

	/**
	 * Gets the orientation of this page.
	 * 
	 * @return The orientation of this page.
	 */
	public byte getOrientation()
	{
		return this.orientation;
	}

	public void setOrientation(byte value)
	{
		this.orientation = value;
	}

	public Margins getMargins2()
	{
		return this.margins2.duplicate();
	}

	public void setMargins(Margins value)
	{
		this.margins2 = value.duplicate();
	}

	public String getAuthor()
	{
		return this.author;
	}

	public void setAuthor(String value)
	{
		this.author = value;
	}

	ArgbColor getSizeBounds()
	{
		return this.sizeBounds.copy();
	}

	void setSizeBounds(ArgbColor value)
	{
		this.sizeBounds = value.copy();
	}

	/**
	 * Gets the size index.
	 * 
	 * @return The size index.
	 */
	public final int getSizeIndex()
	{
		return this.sizeIndex;
	}

	/**
	 * Sets the size index.
	 * 
	 * @param value
	 *          The size index.
	 */
	public final void setSizeIndex(int value)
	{
		// The index is stored even when it is outside 1..14. Width, height and the stored size are
		// reloaded from the PageSizes table only for 1..14; for 0 or 15 and above the previous
		// dimensions stay.
		this.sizeIndex = value;

		if (hasCustomSize())
		{
			SizeF2 pageSize = PageSizes.getSizesById().get_Item(value).duplicate();
			this.innerWidth = pageSize.getWidth();
			this.innerHeight = pageSize.getHeight();
			this.innerSize3 = pageSize;
		}
	}

	/**
	 * Gets the size of this page.
	 */
	public final Dimension2D getSize()
	{
		return SizeF2.toDimension(getSizeInternal());
	}

	/**
	 * Gets the size of this page.
	 * 
	 * @return The function returns the size of this page.
	 */
	SizeF2 getSizeInternal()
	{
		// Index 0 ignores innerSize3 and measures the page against unbounded limits instead.
		if (this.getSizeIndex() == 0)
		{
			return this.getDefaultSize();
		}

		return this.innerSize3;
	}

	/**
	 * Changes the page size.
	 * 
	 * @param value
	 *          The new page size.
	 */
	void applySize(SizeF2 value)
	{
		// The new size is always stored. The index is re-matched against the size table only while
		// it is in 1..14, so an index of 0 or 15 stays as it is after a resize.
		value.copyTo(this.innerSize3);
		this.innerWidth = value.getWidth();
		this.innerHeight = value.getHeight();

		if (this.hasCustomSize())
		{
			this.matchSizeIndex();
		}
	}

	/**
	 * Gets a value that indicates whether the page orientation is landscape.
	 * 
	 * @return A value that indicates whether the page orientation is landscape.
	 */
	public final boolean isLandscape()
	{
		return this.landscape;
	}

	/**
	 * Sets a value that indicates whether the page orientation is landscape.
	 * 
	 * @param value
	 *          A value that indicates whether the page orientation is landscape.
	 */
	public final void setLandscape(boolean value)
	{
		this.landscape = value;
	}

	/**
	 * Gets the versions.
	 * 
	 * @return The versions.
	 */
	IGenericList<Page2> getVersions()
	{
		return this.versions;
	}

	/**
	 * Sets the versions.
	 * 
	 * @param value
	 *          The versions.
	 */
	void setVersions(IGenericList<Page2> value)
	{
		this.versions = value;
	}

	/**
	 * Accepts the <i>visitor</i>.
	 * 
	 * @param visitor
	 *          The visitor.
	 */
	@Override
	public void accept(DocumentVisitor visitor)
	{
		// The visitor sees page start, then the frame, then the children, then page end; visitors
		// may rely on this order.
		visitor.visitPageStart(this);

		if (this.pageFrame != null)
		{
			this.pageFrame.accept(visitor);
		}

		super.accept(visitor);

		visitor.visitPageEnd(this);
	}

	/**
	 * Retrieves an optimized inner collection of children.
	 * 
	 * @param typeParameterClass
	 *          The type to filter child objects to.
	 * @return The child collection.
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	<T1 extends Node> List<T1> getChildNodesInternal(Class<T1> typeParameterClass)
	{
		// The order is the frame's prefix, text and suffix nodes, then the frame itself, then the
		// ordinary children. Any entry that the cast turns into null is skipped.
		List<T1> result = new List<T1>();

		if (this.pageFrame != null)
		{
			T1 prefixNode = TypeCast.cast(this.pageFrame.getPrefixNode(), typeParameterClass);
			if (prefixNode != null)
			{
				result.addItem(prefixNode);
			}

			T1 textNode = TypeCast.cast(this.pageFrame.getTextNode(), typeParameterClass);
			if (textNode != null)
			{
				result.addItem(textNode);
			}

			T1 suffixNode = TypeCast.cast(this.pageFrame.getSuffixNode(), typeParameterClass);
			if (suffixNode != null)
			{
				result.addItem(suffixNode);
			}

			if (TypeCast.isInstance(this.pageFrame, typeParameterClass))
			{
				result.addItem(TypeCast.cast(this.pageFrame, typeParameterClass));
			}
		}

		result.addRange(super.getChildNodesInternal(typeParameterClass));
		return result;
	}

	/**
	 * Gets a default size for this page.
	 * 
	 * @return The function returns a default size for this page.
	 */
	SizeF2 getDefaultSize()
	{
		// With Float.MAX_VALUE in both directions the page size is set only by what the content
		// needs.
		return this.actualizeSize(new SizeF2(Float.MAX_VALUE, Float.MAX_VALUE));
	}

	/**
	 * Calculates the inner size.
	 * 
	 * @param value
	 *          The value.
	 * 
	 * @return The function returns the calculated inner size of the child.
	 */
	@Override
	SizeF2 calculateInnerSize(SizeF2 value)
	{
		// Each child is expected to be a LayoutNode. Children are measured against maxInnerSize,
		// while the frame is measured against the full value.
		SizeF2 size = getInitialInnerSize(value.duplicate());
		SizeF2 maxInnerSize = maxInnerSize(value.duplicate());

		for (CompositeNode node : this)
		{
			LayoutNode layoutNode = TypeCast.cast(node, LayoutNode.class);

			SizeF2 nodeSize = layoutNode.actualizeSize(maxInnerSize.duplicate());

			// A child with a non-zero alignment forces the page to the full available width,
			// whatever its own width.
			if (layoutNode.getAlignment() != 0)
			{
				size.setWidth(value.getWidth());
			}
			else
			{
				size.setWidth(Math.max(size.getWidth(), nodeSize.getWidth() + layoutNode.getRelativePosition().getWidth()));
			}

			// Height is the largest bottom margin plus measured height over all children. For
			// example, a child 40 high with bottom margin 10 needs at least 50.
			size.setHeight(Math.max(size.getHeight(), node.getMarginBottom() + nodeSize.getHeight()));
		}

		if (this.getFrame() != null)
		{
			SizeF2 frameSize = this.getFrame().actualizeSize(value.duplicate());
			size.setWidth(Math.max(size.getWidth(), frameSize.getWidth() + this.getFrame().getRelativePosition().getWidth()));
			size.setHeight(Math.max(size.getHeight(), this.getFrame().getMarginBottom() + frameSize.getHeight()));
		}

		return size;
	}

	/**
	 * Calculates the page margins.
	 * 
	 * @return The calculated page margins.
	 */
	@Override
	Margins calculateMargins()
	{
		// The page's own margins are added side by side onto the base margins. For example, a base
		// left of 5 plus a page left of 10 gives 15.
		Margins margins = super.calculateMargins().duplicate();
		Margins m = getMargins2();
		margins.setLeft(margins.getLeft() + m.getLeft());
		margins.setRight(margins.getRight() + m.getRight());
		margins.setTop(margins.getTop() + m.getTop());
		margins.setBottom(margins.getBottom() + m.getBottom());
		return margins;
	}

	private boolean hasCustomSize()
	{
		// True only for 1 through 14; 0 is the content-sized default and 15 marks a size with no
		// table match.
		return 0 < this.getSizeIndex() && this.getSizeIndex() < 15;
	}

	private void matchSizeIndex()
	{
		// The first table entry that approximately matches both width and height wins.
		for (KeyValuePair<Integer, SizeF2> size : PageSizes.getSizesById())
		{
			if (PageSizes.approximatelyEqual(size.getValue().getWidth(), this.innerWidth) &&
					PageSizes.approximatelyEqual(size.getValue().getHeight(), this.innerHeight))
			{
				this.sizeIndex = size.getKey();
				return;
			}
		}

		// When nothing matches, the index becomes 15, which also stops later resizes from
		// re-matching.
		if (this.sizeIndex != 0)
		{
			this.sizeIndex = 15;
		}
	}
}
