/*
 * Picks the GIF block reader for the data at a stream's position by asking readers, registered
 * once at class load, whether they can load it. findDecoder probes them through a SubStream,
 * rewinding before each probe, and returns the first match or null.
 */
package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;

public class DecoderRegistry
{
	/// <summary>
	/// The list of block decoders
	/// </summary>
	private final static VersionedList<GifBlockReader> decoders;
	
	static
	{
		// Order matters: findDecoder walks the list backwards, so the plain text reader is asked
		// first and the image descriptor reader last.
		decoders = new VersionedList<GifBlockReader>();
		decoders.addItem(new  com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders.GifImageDescriptor());
		decoders.addItem(new  com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders.GifApplicationExtension());
		decoders.addItem(new  com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders.GifCommentExtension());
		decoders.addItem(new  com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders.GifGraphicsControlExtension());
		decoders.addItem(new  com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders.GifPlainTextExtension());
	}
	
	/**
	 * Finds the decoder for the specified stream.
	 *
	 * @param stream The stream to find decoder to.
	 * @return The block decoder for the specified stream.
	 */
	public static GifBlockReader findDecoder(Stream2 stream)
	{
		GifBlockReader decoder = null;
		SubStream substream = new SubStream(stream);
		
		try
		{
			for (int index = decoders.size() - 1; index >= 0; index--) 
			{
				GifBlockReader blockReader = DecoderRegistry.decoders.getAt(index);
				// A canLoad call may read ahead, so rewinding gives each reader the same starting
				// bytes.
				substream.rewind();
				if (blockReader.canLoad(substream))
				{
					decoder = blockReader;
					break;
				}
			}

			// Undoes the last probe's reads before the substream is disposed.
			substream.rewind();
			return decoder;
		}
		finally
		{
			if (substream != null)
				substream.dispose();
		}
	}
}
