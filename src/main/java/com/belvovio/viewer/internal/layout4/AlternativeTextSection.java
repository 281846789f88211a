/*
 * Builds a section whose items always begin with a text block holding the primary text. A flag
 * fixed at construction then picks what follows: the section's normal children from the base
 * builder, or a second text block holding the alternative text. Both blocks share one inner size
 * and are turned into layout commands by the builder factory before they are appended to the page
 * record.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.ShapeRecord2;

class AlternativeTextSection extends SectionBuilder
{
	private final String primaryText;
	private final String alternativeText;

	/**
	 * When true, addChildren replaces the inherited children with the alternative text block, and
	 * the primary block still comes first.
	 */
	public final boolean useAlternative;

	public AlternativeTextSection(Page2 parent, ElementFactory2 commands,
			String preText, String dummySlideText, boolean showDummySlide)
	{
		super(parent, commands);

		this.primaryText = preText;
		this.alternativeText = dummySlideText;
		this.useAlternative = showDummySlide;
	}

	/**
	 * Adds the primary text, then either the default children or the
	 * alternative text
	 *
	 * @param page target record
	 */
	@Override
	protected void addChildren(ShapeRecord2 page)
	{
		// The width is unbounded and the height is zero, so only the source page decides the inner
		// size. The same size is reused for the alternative block.
		SizeF2 innerSize = this.getSourcePage().calculateInnerSize(new SizeF2(Float.MAX_VALUE, 0));
		OutlineContainer primaryElement = RichTextFactory.createTextBlock(getSourcePage().getDocument(), innerSize,
				primaryText);

		LayoutCommand preCommand = getBuilderFactory().create(primaryElement);
		page.getItems().append(preCommand.build());

		if (!this.useAlternative)
			super.addChildren(page);
		else
		{
			// The primary element and the page frame are passed in as well, so the alternative
			// block is built with reference to the block already appended.
			OutlineContainer dummyElement = RichTextFactory.createTextBlock(getSourcePage().getDocument(), innerSize,
					alternativeText, primaryElement, getSourcePage().getFrame());

			LayoutCommand dummyCommand = getBuilderFactory().create(dummyElement);
			page.getItems().append(dummyCommand.build());
		}
	}
}
