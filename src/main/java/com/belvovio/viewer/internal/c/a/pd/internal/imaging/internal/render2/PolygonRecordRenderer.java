/*
 * Takes a PolygonRecord's value and applies it through the renderer's excludeClip rather than
 * drawing anything itself. The clipMod flag is ignored, so the clip change also happens in a
 * bounds-only pass and no bounds are added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolygonRecord;

public class PolygonRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		PolygonRecord polygonRecord = TypeHelper.asType(node, PolygonRecord.class);
		// Nodes that are not PolygonRecord are rejected with ArgumentException before the clip is
		// touched.
		if (polygonRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		canvas.getRenderer().excludeClip(
		polygonRecord.getValue());
	}
}
