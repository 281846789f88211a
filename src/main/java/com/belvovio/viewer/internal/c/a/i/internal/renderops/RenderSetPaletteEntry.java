/*
 * Stores a palette-entries record's entry in the canvas object table at the record's index. It
 * uses the same splitNode().setObject path that the create-font handler uses. The gather flag is
 * ignored, so the entry is stored in both passes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.PaletteEntriesRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderSetPaletteEntry extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// Any record type other than PaletteEntriesRecord makes castOrNull return null, and the
		// ArgumentException below is raised.
		PaletteEntriesRecord recordObj = TypeHelper.castOrNull(obj, PaletteEntriesRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		renderContext2.getCanvas().splitNode().setObject(recordObj.getIndex(), recordObj.getEntry());
	}
}
