/*
 * Builds a text renderer whose style takes its inset, spacing and default options from the
 * resolver's ODF version and which picks its secondary color from the palette's accent for each
 * page.
 */
package com.belvovio.viewer.internal.layout7;

final class ItemFactory2 extends StyledTextRenderer
{

	ItemFactory2(TableContext odfStyleResolver, boolean keepLeadingSpacesIfRender)
	{
		super(odfStyleResolver);
		// The spacing options keep leading spaces only when keepLeadingSpacesIfRender is true.
		setStyle(new RenderStyle(RenderStyleFactory.createInsetOptions(odfStyleResolver.getOdfVersion(), isInsetEnabled()), RenderStyleFactory.createSpacingOptions(odfStyleResolver.getOdfVersion(), keepLeadingSpacesIfRender), RenderStyleFactory.createDefaultOptions(odfStyleResolver.getOdfVersion())));
	}

	@Override
	final ContentFilter getSecondaryColor(int pageNum)
	{
		return pickGradientColor(pageNum, getStyle().getPalette().getAccent());
	}

}
