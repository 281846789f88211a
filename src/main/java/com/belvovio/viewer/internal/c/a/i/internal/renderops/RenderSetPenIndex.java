/*
 * Selects a stored object by passing the record's object index to select on the canvas splitNode.
 * That is the same node whose setObject fills the table. Runs in both passes, because gather is
 * not checked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.SetPenIndexRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderSetPenIndex extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// castOrNull returns null unless the record is a SetPenIndexRecord, and that null raises
		// the exception below.
		SetPenIndexRecord recordObj = TypeHelper.castOrNull(obj, SetPenIndexRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		renderContext2.getCanvas().splitNode().select(recordObj.getObjectIndex());
	}
}
