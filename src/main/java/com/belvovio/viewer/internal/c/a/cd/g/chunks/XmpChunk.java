/*
 * Builds an iTXt body that carries an XMP packet. In order it writes the type code, the fixed XMP
 * keyword, a zero separator, the compression flag and method set by the caller, and two zero bytes
 * that end an empty language tag and translated keyword, then the XMP text. All strings use the
 * encoding from Charsets.getEncoding(). The bytes are collected in an in-memory stream, which the
 * finally block closes on every exit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class XmpChunk extends PngChunk2
{
	private String xmp;
	private byte compressionFlag;
	private byte compressionMethod;
	
	public String getXmp()
	{
		return xmp;
	}
	public void setXmp(String xmp)
	{
		this.xmp = xmp;
	}
	
	public void setCompressionFlag(byte compressionFlag)
	{
		this.compressionFlag = compressionFlag;
	}
	public void setCompressionMethod(byte compressionMethod)
	{
		this.compressionMethod = compressionMethod;
	}
		
	@Override
	protected byte[] encodeBody()
	{
		byte[] textData = Charsets.getEncoding().getBytes(xmp);
		
		int length = "iTXt".length();
		int keywordLength;
		keywordLength = "XML:com.adobe.xmp".length();
		length += keywordLength + 3;
		length += 2 + textData.length;
		// 3 - null separator and 2 compression flags
		// 2 - terminators of the empty language tag and translated keyword
		
		ByteStream stream = new ByteStream();
		try
		{	
			ByteStreamCodec writer = new ByteStreamCodec(Charsets.getEncoding());
			
			// The write order must match what XmpParser reads back after the type code: keyword,
			// separator, flag, method, two terminators, then the text.
			writer.writeString(stream, "iTXt");
			writer.writeString(stream, "XML:com.adobe.xmp");
			stream.writeByte((byte) 0);
			stream.writeByte(compressionFlag);
			stream.writeByte(compressionMethod);
			stream.writeByte((byte) 0);
			stream.writeByte((byte) 0);
			writer.writeString(stream, xmp);
			return stream.toArray();
		}
		finally
		{
			stream.close();
		}		
	}
}
