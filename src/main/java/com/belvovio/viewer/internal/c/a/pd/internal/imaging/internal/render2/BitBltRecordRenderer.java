/*
 * Renders one path record by turning its start value into a clip path through ClipRegionHelper and
 * asking the canvas's renderer to fill that region with the record's end value. The clipMod flag
 * is never read, so the fill is issued in both bounds-only and drawing passes, and no bounds are
 * added to the canvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.ClipRegionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SimpleRange;

public class BitBltRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		SimpleRange bitBltRecord = TypeHelper.asType(node, SimpleRange.class);

		// A null result means the node is not a SimpleRange; the exception names this renderer's
		// type and the node's type.
		if (bitBltRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		ClipPathInfo clp = ClipRegionHelper.getClipRegion(bitBltRecord.getStartValue(), canvas);
		canvas.getRenderer().fillRegion(
				clp
				,bitBltRecord.getEndValue());
	}
}
