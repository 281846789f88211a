/*
 * Converts a Page2 back into a ShapeRecord2 section, turning point lengths into section units with
 * pointToHalfInch, which reverses what AbstractPageBuilder.buildPage reads. The section's Width
 * and Height are set from the page's left and top margins. addChildren then adds those two values
 * to each converted child's position, undoing the subtraction in AbstractPageBuilder.appendNode.
 * The title comes from the page frame through the factory, and the section text falls back to
 * GlyphCharMap.getPageTitle when the frame carries no name. Children that are an ImageElement, an
 * OutlineContainer or an AttachedFileNode are converted; all others are dropped.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.records2.ShapeProperties;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord;
import com.belvovio.viewer.internal.records2.TextStyle;

class SectionBuilder implements LayoutCommand
{
	/**
	 * The page being converted; it is read through getSourcePage.
	 */
	private final Page2 sourcePage;
	private final ElementFactory2 builderFactory;

	/**
	   Initializes a new instance of the {@code SectionBuilder} class.
	   
	   @param sourcePage      The source page.
	   @param builderFactory  The builder factory.
	*/
	public SectionBuilder(Page2 sourcePage, ElementFactory2 builderFactory)
	{
		this.sourcePage = sourcePage;
		this.builderFactory = builderFactory;
	}

	protected final Page2 getSourcePage()
	{
		return this.sourcePage;
	}

	protected final ElementFactory2 getBuilderFactory()
	{
		return this.builderFactory;
	}

	/**
	   Builds the section node.
	   
	   @return The section node.
	*/
	public ShapeRecord2 buildSection()
	{
		// The section reuses the page's node id, so the id survives a round trip through
		// buildPage.
		ShapeRecord2 section = new ShapeRecord2(getSourcePage().getNodeId());
		section.setUnderline(true);
		section.setVisible(true);

		section.setMarginLeft(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getLeft()));
		section.setMarginRight(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getRight()));
		section.setMarginTop(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getTop()));
		section.setMarginBottom(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getBottom()));

		// Width and Height take the left and top margins, the same source values as MarginLeft and
		// MarginTop; addChildren uses them as the position shift for every child.
		section.setWidth(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getLeft()));
		section.setHeight(DisplayUnitsConverter.pointToHalfInch(getSourcePage().getMargins2().getTop()));
		section.setType(getSourcePage().getSizeIndex());
		section.setLabel(getSourcePage().getAuthor());
		section.setPosition(getSourcePage().getModifiedTime());
		section.setFont(getSourcePage().getSizeBounds());
		section.setItalic(getSourcePage().isLandscape());

		SizeF2 size = getSourcePage().getSizeInternal();
		// The page size goes into Left and Top, which buildPage reads back into applySize.
		section.setLeft(DisplayUnitsConverter.pointToHalfInch(size.getWidth()));
		section.setTop(DisplayUnitsConverter.pointToHalfInch(size.getHeight()));

		// Title
		if (getSourcePage().getFrame() != null)
		{
			// The cast fails with ClassCastException if the factory returns anything other than a
			// FrameFormat2.
			section.setTitle((FrameFormat2)getBuilderFactory().forTitle(getSourcePage().getFrame()).build());
		}

		// Fall back to the page title when the frame has no name
		if (getSourcePage().getFrame() == null || getSourcePage().getFrame().getPrefixNode() == null || StringUtils.isNullOrEmpty(getSourcePage().getFrame().getPrefixNode().getName()))
		{
			section.setText(GlyphCharMap.getPageTitle(getSourcePage()));
		}

		// Children are added last, after Width and Height hold the shift they need.
		addChildren(section);
		return section;
	}

	// Protected Methods
	protected void addChildren(ShapeRecord2 section)
	{
		// The first matching type wins because each branch ends with continue; a child that
		// matches no branch is not added.
		for (PathOperation child : (Iterable<PathOperation>)getSourcePage())
		{
			ImageElement inlineImage = TypeCast.as(child, ImageElement.class);
			if (inlineImage != null)
			{
				TextStyle span = (TextStyle)getBuilderFactory().forImage(inlineImage).build();
				// For example, a span at left 10 in a section of width 5 ends up at left 15.
				span.setLeft(span.getLeft() + section.getWidth());
				span.setTop(span.getTop() + section.getHeight());
				section.getItems().add(span);
				continue;
			}

			OutlineContainer borderedShape = TypeCast.as(child, OutlineContainer.class);
			// A container that has isKeepTogether or isAutoResize set is skipped here.
			if (borderedShape != null && !borderedShape.isKeepTogether() && !borderedShape.isAutoResize())
			{
				StyleRecord styleChild = (StyleRecord)getBuilderFactory().forOutlineContainer(borderedShape).build();
				// RightMargin takes the width shift and TopMargin the height shift, the same
				// fields that ShapeBuilder fills from the container's MarginRight and
				// MarginBottom.
				styleChild.setRightMargin(styleChild.getRightMargin() + section.getWidth());
				styleChild.setTopMargin(styleChild.getTopMargin() + section.getHeight());

				section.getItems().add(styleChild);
				continue;
			}

			AttachedFileNode filledShape = TypeCast.as(child, AttachedFileNode.class);
			if (filledShape != null)
			{
				ShapeProperties shapeProps = (ShapeProperties)getBuilderFactory().forAttachedFile(filledShape).build();
				// Opacity takes the width shift and Scale the height shift, the same offsets given
				// to the other child types.
				shapeProps.setOpacity(shapeProps.getOpacity() + section.getWidth());
				shapeProps.setScale(shapeProps.getScale() + section.getHeight());
				section.getItems().add(shapeProps);
			}
		}
	}

	// Interface Methods
	@Override
	public Object build()
	{
		// Each call builds a new ShapeRecord2 from the page's current state.
		return buildSection();
	}
}
