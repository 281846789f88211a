/*
 * Uses a select-object record's bounds in two ways. In the gather pass they are added to the
 * render context. In the drawing pass ArgbPacker packs them into a value that is passed to the
 * canvas restoreState call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.SelectObjectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderSelectStockObject extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// Any record type other than SelectObjectRecord makes castOrNull return null, and that
		// raises the exception below.
		SelectObjectRecord recordObj = TypeHelper.castOrNull(obj, SelectObjectRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// Returning here skips restoreState during the bounds pass.
		if (gather)
		{
			renderContext2.include(recordObj.getBounds());
			return;
		}
		renderContext2.getCanvas().restoreState(ArgbPacker.pack(recordObj.getBounds()));
	}
}
