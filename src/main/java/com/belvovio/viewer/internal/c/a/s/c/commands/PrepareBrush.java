/*
 * Creates a texture brush from the record's image object and stores it in the context through
 * addObject. A DibImage is turned into a bitmap using the context palette current at this record.
 * Any other object is cast to BitmapRecord and converted with toImage.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PrepareBrush extends RenderHandler
{
	@Override
	public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context)
	{        
		AllocatorFactory createDIBPatternBrushPt = (AllocatorFactory) actionRecord;
		TextureBrush brush = null;
		// Only the DibImage branch depends on the palette. A palette change after this record does
		// not alter the brush built here.
		if ((TypeUtil.isInstance(createDIBPatternBrushPt.getObject(), DibImage.class)))
		{
			brush = new TextureBrush((TypeUtil.cast(createDIBPatternBrushPt.getObject(), DibImage.class))
					.toBitmap(context.getPalette()));
		}
		else
		{
			brush = new TextureBrush((TypeUtil.cast(createDIBPatternBrushPt.getObject(), BitmapRecord.class)).toImage());
		}
		context.addObject(brush);
	}
}
