/*
 * Swaps one resolved color for another during drawing, with both colors taken from the OptionPair
 * and resolved against the inherited resource table and the given filter. apply either sets a
 * color key and fill color or installs a one-entry remap table, and mapColor applies the same swap
 * to a single color.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.document.layout.internal.ColorTolerance;
import com.belvovio.viewer.internal.render.document.layout.internal.ImageCanvas;
import com.belvovio.viewer.internal.render.document.layout.internal.ColorMapping;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class CellBorderStyler extends ImageRenderer
{
	private OptionPair styles;

	public CellBorderStyler(OptionPair styles, ResourceTable map)
	{
		super(map);
		this.styles = styles;
	}

	@Override
	public final int getRendererType()
	{
		return 2;
	}

	@Override
	public final void apply(ImageCanvas surface, int id, ContentFilter style)
	{
		DrColor2 begin = resolveStart(style);
		DrColor2 end = resolveEnd(style);

		// Id 5 uses a color key with tolerance 10 instead of an exact remap, so colors close to
		// the start color are filled as well.
		if (id == 5)
			applyBorder(surface, begin, end);
		else
			surface.getAttributes().setRemapTable(new ColorMapping[] { new ColorMapping(begin, end) });
	}

	@Override
	public final DrColor2 mapColor(DrColor2 current, ContentFilter style)
	{
		DrColor2 begin = resolveStart(style);
		// Colors are compared by ARGB value, so an equal color held in a different object still
		// matches.
		DrColor2 result = DrColor2.sameArgb(current, begin) ? resolveEnd(style) : current;
		return result;
	}

	private static void applyBorder(ImageCanvas surface, DrColor2 keyColor, DrColor2 fillColor)
	{
		surface.getAttributes().setColorKey(new ColorTolerance(keyColor, 10));
		surface.setFillColor(fillColor);
	}

	private DrColor2 resolveStart(ContentFilter style)
	{
		DrColor2 color = styles.getFirst().resolve(resources, style);
		if (!styles.isEnabled())
			color = new DrColor2(255, color);
		return color;
	}

	private DrColor2 resolveEnd(ContentFilter style)
	{
		DrColor2 color = styles.getSecond().resolve(resources, style);
		return color;
	}
}
