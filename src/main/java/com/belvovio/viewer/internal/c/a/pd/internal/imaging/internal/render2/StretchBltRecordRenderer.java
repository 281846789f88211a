/*
 * Resolves the record's start value to a clip path with ClipRegionHelper and passes it to the
 * renderer's frameRegion together with both flag values and the end value. The clipMod flag is not
 * read, so the framing call runs in both bounds-only and drawing passes and adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.ClipRegionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairedRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class StretchBltRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		PairedRange stretchBltRecord = TypeHelper.asType(node, PairedRange.class);

		if (stretchBltRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		ClipPathInfo clp = ClipRegionHelper.getClipRegion(stretchBltRecord.getStartValue(), canvas);
		// frameRegion receives the end flags first and the start flags second, then the clip path
		// and the end value; keep this order when changing either side.
		canvas.getRenderer().
		frameRegion(stretchBltRecord.getEndFlags(), 
           stretchBltRecord.getStartFlags(),
           clp,
           stretchBltRecord.getEndValue());
	}
}
