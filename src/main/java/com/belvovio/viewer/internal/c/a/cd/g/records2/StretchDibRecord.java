/*
 * Holds one stretched-bitmap drawing record: a raster operation code, a color-usage value, source
 * and destination rectangles and an embedded bitmap. read fills the fields from bytes, writeTo
 * emits them in the same layout, and play hands the bitmap and both rectangles to the graphics
 * context before running the base class's play. The no-argument constructor leaves the fields
 * unset, so read must run before getLength, writeTo or play, which all use dib.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records2;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchDibRecord extends BaseRecord
{
	int rasterOp;
	short colorUsage;
	Rectangle srcRect;
	Rectangle destRect;
	BmpImage dib;
	
	public StretchDibRecord()
	{
	}
	
	/**
	 * Builds a record for writing; the raster code is fixed to 0xCC0020 and colorUsage stays 0.
	 */
	public StretchDibRecord(final BmpImage dib, final Rectangle srcRect, final Rectangle destRect)
	{
		rasterOp = 0xCC0020;
		this.dib = dib;
		this.srcRect = srcRect;
		this.destRect = destRect;
	}

	@Override
	public void read(final byte[] bytes, int start, final int length) throws GraphicsException, IOException
	{
		rasterOp = ByteUtils.readInt(bytes, start);
		start += 4;
		colorUsage = ByteUtils.readShort(bytes, start);
		start += 2;
		// rectangles are stored in the order height, width, y, x
		srcRect = new Rectangle(ByteUtils.readShort(bytes, start + 6), ByteUtils.readShort(bytes, start + 4), ByteUtils.readShort(bytes, start + 2), ByteUtils.readShort(bytes, start));
		start += 8;
		destRect = new Rectangle(ByteUtils.readShort(bytes, start + 6), ByteUtils.readShort(bytes, start + 4), ByteUtils.readShort(bytes, start + 2), ByteUtils.readShort(bytes, start));
		start += 8;
		dib = new BmpImage();
		dib.read(bytes, start, length - start, false);
	}

	@Override
	public int getType()
	{
		return 3907;
	}

	@Override
	public int getLength()
	{
		// The 22 fixed bytes are the 4-byte raster code, the 2-byte color usage and two 8-byte
		// rectangles, matching what writeTo emits before the bitmap.
		return 22 + dib.getLength();
	}

	@Override
	public int writeTo(final byte[] bytes, int start)
	{
		ByteUtils.writeInt(bytes, start, rasterOp);
		start += 4;
		ByteUtils.writeShort(bytes, start, colorUsage);
		start += 2;
		// Fields go out in the same height, width, y, x order that read expects; each is cast to
		// short, so a coordinate such as 40000 wraps to -25536.
		ByteUtils.writeShort(bytes, start, (short) srcRect.height);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) srcRect.width);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) srcRect.y);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) srcRect.x);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) destRect.height);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) destRect.width);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) destRect.y);
		start += 2;
		ByteUtils.writeShort(bytes, start, (short) destRect.x);
		start += 2;
		return dib.writeTo(bytes, start);
	}
	
	@Override
	public void play(final GraphicsContext graphics, final Metafile2 metafile, final int index) throws GraphicsException
	{
		// Destination is passed before source here, the reverse of the field order.
		graphics.drawRasterOp(rasterOp, dib.getImage(), destRect, srcRect);
		super.play(graphics, metafile, index);
	}
}
