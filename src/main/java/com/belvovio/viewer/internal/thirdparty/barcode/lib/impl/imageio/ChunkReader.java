/*
 * Parses a GIF stream into a GifImage2: the screen descriptor, an optional global color table,
 * then blocks in stream order until the stream ends. Known blocks come from the factory that
 * GifBlockReader returns and are built with the global color table, and the first GifFrame among
 * them is also handed to the image. An unknown block is read as a two-byte header plus its data
 * and stored as a RawExtension. The final byte of the stream decides whether a trailer was found.
 */
package com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.imageio;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlockFactory;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlockReader;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifImage2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.ScreenDescriptor;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.RawExtension;
import com.belvovio.viewer.internal.buffers.ImageBase;
import com.belvovio.viewer.internal.buffers.PixelFormatHelper;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.palette.ColorPalette2;

/// <summary>
/// A primary GIF file block reader.
/// </summary>
public class ChunkReader
{
    /// <summary>
    /// Reads the chunks.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="pixelFormat">The pixel format.</param>
    /// <returns>Initialized <see cref="GifImage2"/></returns>
	public ImageBase readChunks(PixelStream stream, PixelFormatHelper pixelFormat)
	{
		ScreenDescriptor screenDescriptor = ScreenDescriptor.read(stream, false);
		ColorPalette2 globalColorTable = null;
		if (screenDescriptor.hasGlobalColorTable())
		{
			// The table follows the descriptor directly and is read only when the descriptor flags
			// one, with the size the descriptor gives.
			globalColorTable = GifColorTableWriter.readColorTable(stream, screenDescriptor.getGlobalColorTableSize());
		}
		ArrayList2<GifBlock2> blocks = new ArrayList2<GifBlock2>();
		boolean foundTrailer = false;
		GifFrame frame = null;
		while (stream.getPosition() < stream.getLength())
		{
			// Reading this byte moves the position to the end, which ends the loop; any other
			// value leaves foundTrailer false.
			if (stream.getPosition() == stream.getLength() - 1)
			{
				// The last byte is expected to be the trailer.
				foundTrailer = stream.readByte() == 0x3B;
			}
			else
			{
				GifBlockFactory factory = GifBlockReader.readBlock(stream.getStream());
				if (factory != null)
				{
					GifBlock2 block = factory.createBlock(stream, globalColorTable);
					// Only the first frame is kept; later frames are still added to blocks.
					if (CharFactory.isInstanceOf(block, GifFrame.class) && frame == null)
					{
						frame = CharFactory.castTo(block, GifFrame.class);
					}

					blocks.addItem(block);
				}
                else {
                    // Unknown block: an extension introducer followed by its label.
                    byte[] buffer = new byte[2];
                    // A short read or a first byte other than the introducer stops parsing; the
                    // blocks read so far are still returned, with foundTrailer false.
                    if (stream.read(buffer) != 2 || CharFactory.convert(Byte.valueOf(buffer[0]), 6)
                            != CharFactory.convert(Byte.valueOf((byte) 0x21), 6))
                    {
                        break;
                    }

                    // The label byte is stored with the extension's data, so the block is kept
                    // without being interpreted.
                    byte[] extensionData = GifColorTableWriter.readData(stream);
                    blocks.addItem(new RawExtension(buffer[1], extensionData));
                }

            }
		}

		// frame is null when no GifFrame was read.
		return new GifImage2(screenDescriptor, (GifBlock2[]) blocks.toArray(new GifBlock2[0]), globalColorTable, foundTrailer, frame);
	}
}
