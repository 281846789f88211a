/*
 * Resolves a paint-rectangle record's region index to a RegionData through RegionBuilder and the
 * render context. That region is then filled on the canvas with the record's width, height and
 * fill. The gather flag is ignored, so the fill runs in both passes and no bounds are added.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.PaintRectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RegionBuilder;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderPaintRect extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// Any record type other than PaintRectRecord makes castOrNull return null, and the
		// ArgumentException below is raised.
		PaintRectRecord recordObj = TypeHelper.castOrNull(obj, PaintRectRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// The region comes from the index together with renderContext2. The result therefore
		// depends on what earlier records left in that context.
		RegionData region = RegionBuilder.buildRegion(recordObj.getRegionIndex(), renderContext2);
		renderContext2.getCanvas().fillRegion(recordObj.getWidth(), recordObj.getHeight(), region, recordObj.getFill());
	}
}
