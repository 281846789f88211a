/*
 * Turns a ShapeRecord2 section, its StyleRecord2 hierarchy and a PropertyContainer style into a
 * Page2 that subclasses then fill with content. The constructor stores the inputs and computes two
 * offsets from the section's width and height once. buildPage copies section fields onto the page,
 * converting lengths with halfInchToPoint, adds the optional title and the text settings, and
 * fills in a missing modified time or author from those settings. Only then does it call the
 * abstract addContent hook. appendNode is the shared entry for nodes: a TitleNode becomes the page
 * frame, and any other node becomes a child shifted by the offsets.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord2;

abstract class AbstractPageBuilder extends DocumentNodeBuilder
{
	/**
	 * Factory that creates the title builder here and the item builders in subclasses; it is set
	 * once by the constructor and read through getLayoutFactory.
	 */
	private CommandFactory layoutFactory;
	private ShapeRecord2 sourceSection;
	private PropertyContainer sourceStyle;
	/**
	 * Horizontal shift, computed once in the constructor from the section width and subtracted
	 * from each non-title node in appendNode.
	 */
	private float leftOffset;
	private float topOffset;

	/**
	   Initializes a new instance of the {@code AbstractPageBuilder} class.
	   
	   @param layoutFactory   The layout factory.
	   @param document        The document.
	   @param hierarchy       The hierarchy.
	   @param sourceSection   The source section.
	   @param sourceStyle     The source style.
	*/
	public AbstractPageBuilder(CommandFactory layoutFactory, Document document, StyleRecord2 hierarchy, ShapeRecord2 sourceSection, PropertyContainer sourceStyle)
	{
		super(document, hierarchy);
		setLayoutFactory(layoutFactory);
		setSourceSection(sourceSection);
		setSourceStyle(sourceStyle);

		// This must run after setSourceSection, because it reads the section back through
		// getSourceSection.
		setLeftOffset(DisplayUnitsConverter.halfInchToPoint(getSourceSection().getWidth()));
		setTopOffset(DisplayUnitsConverter.halfInchToPoint(getSourceSection().getHeight()));
	}

	/**
	   Builds the {@link Page2} instance.
	   
	   @return The page.
	*/
	public Page2 buildPage()
	{
		Page2 page = new Page2();
		page.setNodeId(getSourceSection().getId());
		page.setCreationTimeInternal(((StyleRecord2)getHierarchy()).getBounds());
		// The cast narrows the value to a byte, so a value outside the byte range is not stored
		// unchanged.
		page.setOrientation((byte)((StyleRecord2)getHierarchy()).getCharSpacing());
		// The modified time and the author set here are replaced further down when they come out
		// as DateTime.MIN_VALUE or as null or empty.
		page.setModifiedTime(getSourceSection().getPosition());
		page.setAuthor(getSourceSection().getLabel());
		// The page size is taken from the section's Left and Top values, not from its Width and
		// Height, which serve as the offsets instead.
		page.applySize(new SizeF2(
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getLeft()),
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getTop())));
		page.setMargins(new Margins(
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getMarginLeft()),
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getMarginRight()),
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getMarginTop()),
			DisplayUnitsConverter.halfInchToPoint(getSourceSection().getMarginBottom())));
		page.setSizeIndex(getSourceSection().getAlignment());
		page.setLandscape(getSourceSection().isItalic());
		page.setSizeBounds(getSourceSection().getFont());

		// Add the title
		if (getSourceSection().getTitle() != null)
		{
			// appendNode sends a TitleNode to setFrame, so the title is not added as a child and
			// is not shifted by the offsets; the cast fails with ClassCastException if the factory
			// builds another type.
			appendNode(page, (TitleNode)getLayoutFactory().forTitle(
				getDocument(),
				getSourceSection().getTitle()).build());
		}

		// The settings must exist before the two fallback checks below read them.
		page.setLayoutSettings(new TextSettings());
		page.getLayoutSettings().setSettings(getSourceStyle().getTimestamp());
		// The text is null when the source style has no string value, and in that case the author
		// fallback below can still leave the author null.
		page.getLayoutSettings().setText(getSourceStyle().getStringValue() != null ? getSourceStyle().getStringValue().getValue() : null);

		// Fall back to the layout settings when the modified time is not set
		if (DateTime.areEqual(page.getModifiedTime(), DateTime.MIN_VALUE))
		{
			page.setModifiedTime(page.getLayoutSettings().getSettings());
		}

		// Fall back to the layout settings when the author is not set
		if (StringUtils.isNullOrEmpty(page.getAuthor()))
		{
			page.setAuthor(page.getLayoutSettings().getText());
		}

		// addContent runs last, so subclasses see a page whose header fields, frame and fallbacks
		// are already in place.
		addContent(page);
		return page;
	}

	// Protected Methods
	protected final void appendNode(Page2 page, PathOperation node)
	{
		// A TitleNode goes to the page frame and keeps its margins as they are.
		if (TypeCast.is(node, TitleNode.class))
		{
			page.setFrame(TypeCast.as(node, TitleNode.class));
		}
		else
		{
			page.appendChildLast(node);

			// The section offsets are subtracted from the node's margins; for example, a node
			// margin left of 100 with a left offset of 36 becomes 64.
			node.setMarginLeft(node.getMarginLeft() - getLeftOffset());
			node.setMarginTop(node.getMarginTop() - getTopOffset());
		}
	}

	protected final CommandFactory getLayoutFactory()
	{
		return this.layoutFactory;
	}
	private void setLayoutFactory(CommandFactory value)
	{
		this.layoutFactory = value;
	}

	protected final ShapeRecord2 getSourceSection()
	{
		return this.sourceSection;
	}
	private void setSourceSection(ShapeRecord2 value)
	{
		this.sourceSection = value;
	}

	protected final PropertyContainer getSourceStyle()
	{
		return this.sourceStyle;
	}
	private void setSourceStyle(PropertyContainer value)
	{
		this.sourceStyle = value;
	}

	/**
	   Gets the horizontal offset subtracted from appended nodes.
	*/
	protected final float getLeftOffset()
	{
		return this.leftOffset;
	}
	private void setLeftOffset(float value)
	{
		this.leftOffset = value;
	}

	/**
	   Gets the vertical offset subtracted from appended nodes.
	*/
	protected final float getTopOffset()
	{
		return this.topOffset;
	}
	private void setTopOffset(float value)
	{
		this.topOffset = value;
	}

	/**
	 * Hook that buildPage calls once, after the page header is complete; implementations should
	 * add nodes through appendNode so that the offsets are applied.
	 */
	protected abstract void addContent(Page2 page);

	/**
	 * Each call runs buildPage again and returns a new Page2.
	 */
	@Override
	public Object build()
	{
		return buildPage();
	}
}
