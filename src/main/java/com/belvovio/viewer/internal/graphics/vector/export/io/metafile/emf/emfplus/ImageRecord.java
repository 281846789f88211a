/*
 * Encodes a BufferedImage to PNG bytes with ImageIO at construction. It writes them as an object
 * payload of kind 2: a DWord of 256, the flags, the marker, the PNG data's kind, then the
 * PngImageData bytes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;
import com.belvovio.viewer.internal.util.DebugLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageRecord extends ObjectRecord
{
	private PngImageData pngData;
	private int flags;

	public ImageRecord(BufferedImage bmp)
	{
		this(bmp, 0);
	}

	public ImageRecord(BufferedImage image, int otherFlags)
	{
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Any exception is logged and swallowed, which leaves pngData null. getSize and write
			// both read pngData.
			ImageIO.write(image, "PNG", stream);
			pngData = new PngImageData(stream.toByteArray());
		}
		catch (Exception exc)
		{
			DebugLog.log(exc);
		}
		this.flags = otherFlags;
	}

	@Override
	public int getKind()
	{
		return 2;
	}

	@Override
	public int getSize()
	{
		// The 16 counts the four DWords written before the PNG data.
		return 16 + pngData.getSize();
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeDWord(256);
		out.writeDWord(flags);
		out.writeDWord(0xDBC01002);
		out.writeDWord(this.pngData.getKind());
		this.pngData.write(out);
		// The value returned is getSize rather than a running count, so it includes the PNG data's
		// own padded size.
		return getSize();
	}
}
