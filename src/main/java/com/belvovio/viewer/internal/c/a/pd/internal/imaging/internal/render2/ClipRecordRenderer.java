/*
 * Takes the record's value, resolves it to a clip path with ClipRegionHelper against the current
 * canvas, and hands that path to the renderer's drawPathRecords. The clipMod flag is not read, so
 * the same call runs whether the pass only collects bounds or draws, and no bounds are added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.ClipRegionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class ClipRecordRenderer extends ObjectRenderer
{
    
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		OpacityRecord rop2Record = TypeHelper.asType(node, OpacityRecord.class);

		// Rejects any node that is not an OpacityRecord, naming both this renderer's type and the
		// node's type in the message.
		if (rop2Record == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		ClipPathInfo clp = ClipRegionHelper.getClipRegion(rop2Record.getValue(), canvas);
        canvas.getRenderer().drawPathRecords(clp);
	}
}
