/*
 * Loads the record's data block into a new ImageBrushRecord and stores it in the canvas object
 * table under the record's index. The gather flag is never checked, so the entry is stored in both
 * the bounds pass and the drawing pass.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.CreateFontRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.brushes.ImageBrushRecord;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderCreateFont extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// castOrNull gives null for any other record type. That case becomes an ArgumentException
		// naming this handler's class and the class it received.
		CreateFontRecord recordObj = TypeHelper.castOrNull(obj, CreateFontRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// A new brush record is built for each call, so each index gets its own loaded instance.
		ImageBrushRecord record = new ImageBrushRecord();
		record.load(recordObj.getData());
		renderContext2.getCanvas().splitNode().setObject(recordObj.getIndex(), record);
	}
}
