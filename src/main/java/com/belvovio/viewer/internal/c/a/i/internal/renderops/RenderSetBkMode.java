/*
 * Passes a clip-rectangle record's bounds to the canvas clipRegion call. The gather flag is not
 * checked, so clipping is applied in both passes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.ClipRectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderSetBkMode extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// castOrNull returns null unless the record is a ClipRectRecord, and that null raises the
		// exception below.
		ClipRectRecord recordObj = TypeHelper.castOrNull(obj, ClipRectRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		renderContext2.getCanvas().clipRegion(recordObj.getBounds());
	}
}
