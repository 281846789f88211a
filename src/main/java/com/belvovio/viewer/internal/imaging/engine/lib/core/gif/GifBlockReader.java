/*
 * Picks which registered block reader recognizes the next GIF block in a stream by probing each
 * reader's canRead in turn. The stream is wrapped in a PixelStream that is reset before each probe
 * and disposed at the end. The chosen factory, not a block, is returned, so the caller calls
 * createBlock itself.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.gif.block.ApplicationBlockReader;
import com.belvovio.viewer.internal.gif.block.CommentBlockReader;
import com.belvovio.viewer.internal.gif.block.GraphicControlReader;
import com.belvovio.viewer.internal.gif.block.ImageDescriptorReader;
import com.belvovio.viewer.internal.gif.block.PlainTextBlockReader;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.buffers.PixelStream;

public class GifBlockReader
{
	private static final ArrayList2<GifBlockFactory> factories = new ArrayList2<GifBlockFactory>();
	
	static
	{
		factories.addItem(new ImageDescriptorReader());
		factories.addItem(new ApplicationBlockReader());
		factories.addItem(new CommentBlockReader());
		factories.addItem(new GraphicControlReader());
		factories.addItem(new PlainTextBlockReader());
	}
	
	public static GifBlockFactory readBlock(Stream2 stream)
	{
		GifBlockFactory result = null;
		PixelStream pixelStream = new PixelStream(stream);
		try
		{
			// Probes run from last registered to first, so the plain-text reader is tried first
			// and the image-descriptor reader last; null is returned when none matches.
			for (int i = factories.size() - 1; i >= 0; i--)
			{
				GifBlockFactory block = factories.getItem(i);
				
				pixelStream.reset();
				
				if (block.canRead(pixelStream))
				{
					result = block;
					break;
				}
			}
			
			pixelStream.reset();
			
		}
		finally
		{
			if (pixelStream != null)
				pixelStream.dispose();
		}
		
		return result;
	}
}
