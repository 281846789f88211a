package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/**
 * Converts page-level data back into a StyleRecord2.
 */
class SectionPropertiesBuilder implements LayoutCommand
{
	private final Page2 sourcePage;
	private final ObjectId styles;

	/**
	   Initializes a new instance of the {@code SectionPropertiesBuilder} class.
	   
	   @param sourcePage   The source page.
	   @param styles       The style map.
	*/
	public SectionPropertiesBuilder(Page2 sourcePage, ObjectId styles)
	{
		this.sourcePage = sourcePage;
		this.styles = styles;
	}

	/**
	   Builds the {@link StyleRecord2} section properties node.
	   
	   @return The section properties.
	*/
	public StyleRecord2 buildSectionProperties()
	{
		StyleRecord2 style = new StyleRecord2(this.styles);
		// Bounds and guid are copied so the record does not share them with the page.
		style.setBounds(this.sourcePage.getCreationTimeInternal().copy());
		style.setParent(TypeCast.unbox(Byte.valueOf(this.sourcePage.getOrientation()), 6));
		style.setTransform(this.sourcePage.getNodeId().getGuid().copy());
		style.setType(40);
		style.setLineSpacing(40);

		// Use the frame's name when present, otherwise the page title
		if (this.sourcePage.getFrame() != null && this.sourcePage.getFrame().getPrefixNode() != null && !StringUtils.isNullOrEmpty(this.sourcePage.getFrame().getPrefixNode().getName()))
		{
			style.setFontName(this.sourcePage.getFrame().getPrefixNode().getName());
		}
		else
		{
			style.setFontName(GlyphCharMap.getPageTitle(this.sourcePage));
		}

		return style;
	}

	// Interface Methods
	@Override
	public Object build()
	{
		return buildSectionProperties();
	}
}
