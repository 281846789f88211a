/*
 * Resolves a paint-region record's region index through RegionBuilder and hands the region and the
 * record's fill to the canvas drawPolygon call. Unlike the rectangle handler, no width or height
 * is passed. The gather flag is ignored, so drawing happens in both passes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.PaintRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RegionBuilder;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderPaintRegion extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// castOrNull returns null for anything but a PaintRegionRecord, which triggers the
		// exception below.
		PaintRegionRecord recordObj = TypeHelper.castOrNull(obj, PaintRegionRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// The lookup goes through the render context, so it sees the region state built up by
		// earlier records.
		RegionData region = RegionBuilder.buildRegion(recordObj.getRegionIndex(), renderContext2);
		renderContext2.getCanvas().drawPolygon(region, recordObj.getFill());
	}
}
