/*
 * Wraps another raw-data loader and converts each delivered block to the ColorConverter's
 * destination format before forwarding it. The new buffer holds area height rows of width times
 * whole bytes per pixel; for example, 20 pixels at 24 bits gives 60 bytes per row. Area, stride
 * and point are passed on unchanged.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

class PngRawDataConverter implements IPartialRawDataLoader 
{
	private final ColorConverter colorConverter;
	private final IPartialRawDataLoader finalLoader;

	public PngRawDataConverter(ColorConverter colorConverter, IPartialRawDataLoader finalLoader)
	{
		this.colorConverter = colorConverter;
		this.finalLoader = finalLoader;
	}

	public void process(Rectangle area, byte[] pixelsBuffer, Point stride, Point point)
	{
		int scanLineSize = this.colorConverter.DestinationFormat.getBitsPerPixel() / 8 * area.getWidth();
		byte[] scanLine = new byte[scanLineSize * area.getHeight()];
		// The whole area is converted from offset 0 of pixelsBuffer into offset 0 of the new
		// buffer.
		this.colorConverter.convert(area.Clone(), pixelsBuffer, 0, scanLine, 0);
		this.finalLoader.process(area.Clone(), scanLine, stride.Clone(), point.Clone());
	}

	public void process(Rectangle area, byte[] pixelsBuffer, Point stride, Point point, LoadOptions loadOptions)
	{
		throw new NotImplementedException();
	}
}
