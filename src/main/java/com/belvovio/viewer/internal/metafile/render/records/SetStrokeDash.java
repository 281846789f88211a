/*
 * Reads a region and a width and height from a RegionCounter record. In the clip pass it clips the
 * target to that region. Otherwise it sets the canvas stroke dash from the region as a RectangleF2
 * and the width and height as a floating-point size.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionCounter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.codepages.RectangleF2;

public class SetStrokeDash extends RenderCommand
{

	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		RegionCounter regionCounter = TypeHelper.cast(record, RegionCounter.class);
		if (regionCounter == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}

		if (clip)
		{
			// Clipping uses only the region; the width and height matter only when drawing.
			target.clipTo(regionCounter.getRegion());
			return;
		}

		// The width and height are first wrapped in an integer Size2 and then converted with
		// toSizeF. The region goes through RectangleF2.fromRectangle, so setStrokeDash receives
		// floating-point values for both.
		target.getCanvas().setStrokeDash(RectangleF2.fromRectangle(regionCounter.getRegion()), Size2.toSizeF(new Size2(regionCounter.getWidth(), regionCounter.getHeight())));
	}
}
