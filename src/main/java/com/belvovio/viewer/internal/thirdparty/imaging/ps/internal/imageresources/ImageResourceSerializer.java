/*
 * Converts image resource blocks to and from one contiguous byte array. Writing passes each block
 * through ImageResourceIO in the fixed order signature, resource id, name, data. Reading calls the
 * matching read methods in the same order, so the two sides must stay in step. Streams, readers
 * and writers are disposed in finally blocks, innermost first.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.io.ByteArrayStream;

import java.util.Iterator;

/**
 * The Image Resource Blocks serializer.
 */
public final class ImageResourceSerializer 
{
	
	private ImageResourceSerializer()
	{
	}
	
	/**
	 * Serializes the blocks.
	 * 
	 * <param name="blocks">The image resource blocks.</param>
	 * <returns>Binary data.</returns>
	 */
	public static byte[] serializeBlocks(IGenericArray<ImageResourceBlock> blocks)
	{
		if (blocks == null)
		{
			throw new ArgumentNullException("blocks");
		}
		
		ByteArrayStream stream = new ByteArrayStream();
		byte[] result;
		
		try
		{
			DataWriter writer = new DataWriter(stream);
			try
			{
				Iterator iterator = blocks.iterator();
				try
				{
					// Blocks are written back to back in iteration order, with no count or
					// separator; parsing finds the end only from the stream length.
					while (iterator.hasNext())
					{
						writeBlock(writer, (ImageResourceBlock) iterator.next());
					}
				}
				finally
				{
					if (TypeHelper.isInstance(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}
				
				// The bytes are taken here, before the finally blocks below dispose the writer and
				// the stream. An empty collection yields an array that holds no blocks.
				result = stream.toArray();
			}
			finally
			{
				writer.dispose();
			}
		}
		finally
		{
			stream.dispose();
		}
		
		return result;
	}
	
	/**
	 * Serializes the block.
	 * 
	 * <param name="block">The image resource block.</param>
	 * <returns>Binary data.</returns>
	 */
	public static byte[] serializeBlock(ImageResourceBlock block)
	{
		if (block == null)
		{
			throw new ArgumentNullException("block");
		}
		
		// A single block goes through the same path as a collection, so its bytes match one entry
		// of the serializeBlocks output.
		return serializeBlocks(Array2.of(new ImageResourceBlock[]{block}));
	}
	
	/**
	 * Parses the blocks from array of bytes.
	 * 
	 * <param name="bytes">The array of bytes</param>
	 * <returns>Image resource blocks.</returns>
	 */
	public static GenericList<ImageResourceBlock> parseBlocks(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		
		ByteArrayStream stream = new ByteArrayStream(bytes);
		GenericList<ImageResourceBlock> result;
		
		try
		{
			DataReader reader = new DataReader(stream);
			try
			{
				result = readBlocks(reader);
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			stream.dispose();
		}
		
		return result;
	}
	
	private static void writeBlock(DataWriter writer, ImageResourceBlock block)
	{
		ImageResourceIO.writeSignature(writer);
		ImageResourceIO.writeResourceId(writer, block.getResourceId());
		ImageResourceIO.writeName(writer, block.getName());
		ImageResourceIO.writeData(writer, block.getData());
	}
	
	private static GenericList<ImageResourceBlock> readBlocks(DataReader reader)
	{
		GenericList<ImageResourceBlock> result = new GenericList<ImageResourceBlock>();
		
		// Every remaining byte is treated as the start of another block, since no count field can
		// stop the loop earlier.
		while (reader.getStream().getPosition() < reader.getStream().getLength())
		{
			result.addItem(readBlock(reader));
		}
		
		return result;
	}
	
	private static ImageResourceBlock readBlock(DataReader reader)
	{
		// A wrong signature throws here, and the constructor below throws ArgumentException for an
		// id outside 1000 to 10000. Either way one bad block aborts the whole parse and no partial
		// list is returned.
		ImageResourceIO.readSignature(reader);
		short resourceId = ImageResourceIO.readResourceId(reader);
		String name = ImageResourceIO.readName(reader);
		byte[] data = ImageResourceIO.readData(reader);
		
		return new ImageResourceBlock(resourceId, name, data);
	}
	
}
