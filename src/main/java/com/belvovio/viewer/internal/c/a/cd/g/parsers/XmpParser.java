/*
 * Reads an iTXt body as XMP. If the body starts with the fixed XMP keyword, it consumes the
 * separator, compression flag, compression method and two terminator bytes, then decodes the rest
 * as the XMP string. Any other keyword gives null, which ChunkParser returns to its caller.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.XmpChunk;
import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class XmpParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "iTXt"
		return 1767135348;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{					
		byte[] xmpBytes = new byte[segmentLength];
		dataStream.read(xmpBytes, 0, xmpBytes.length);
		
		ByteStreamCodec reader = new ByteStreamCodec(Charsets.getEncoding());
		ByteStream stream = new ByteStream(xmpBytes);
		try 
		{  
			// check keyword
			String keyword = reader.readString(stream, "XML:com.adobe.xmp".length());
			if (!"XML:com.adobe.xmp".equals(keyword))
			{
				return null;
			}
			 
			XmpChunk chunk = new XmpChunk();
			reader.readBytes(stream, 1); // null separator 
			chunk.setCompressionFlag(reader.readBytes(stream, 1)[0]);
			chunk.setCompressionMethod(reader.readBytes(stream, 1)[0]);
			reader.readBytes(stream, 2); // skip language tag and translated keyword strings
			// The remaining length is the body minus the 17-character keyword and the five single
			// bytes. For example, a 100-byte body leaves 100 - 17 - 5 = 78 bytes of text.
			chunk.setXmp(reader.readString(stream, (xmpBytes.length - "XML:com.adobe.xmp".length() - 5)));
			return chunk;
		}
		finally
		{
			// The stream is disposed on every path, including the early null return.
			stream.dispose();
		}
	}	
}
