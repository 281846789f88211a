/*
 * Accepts flood-fill records, then only writes a debug message. The canvas and the gathered bounds
 * are left unchanged in both passes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.FloodFillRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class RenderFloodFill extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// A record of any other type still throws here, even though a matching record leads to no
		// drawing.
		FloodFillRecord recordObj = TypeHelper.castOrNull(obj, FloodFillRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// There is no gather check, so the message is written in every pass that reaches this
		// handler.
		Debug2.writeMessage("render WmfFloodFill not implemented");
	}
}
