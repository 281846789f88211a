package com.belvovio.viewer.internal.c.a.i.internal.records7;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

/** 
 * Fixed size header made of twelve 2-byte fields.
 
*/
public final class Header
{
	int firstValue;
	
	int secondValue;
	
	int thirdValue;
	
	int fourthValue;
	
	int fifthValue;
	
	int sixthValue;
	
	int seventhValue;
	
	short eighthShort;
	
	short ninthShort;
	
	short tenthShort;
	
	short eleventhShort;

	/** 
	 Reads the header from the buffer at specified offset.
	 
	 @param buffer 
	 @param offset 
	 @return Stored header length, at least the fixed header size.
	*/
	public int read(byte[] buffer, int offset)
	{
			int size=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			firstValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			secondValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			thirdValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			fourthValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			fifthValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			sixthValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			seventhValue=ByteConverter.readUInt16(buffer,offset);
			offset+=2;
			eighthShort=ByteConverter.readInt16(buffer,offset);
			offset+=2;
			ninthShort=ByteConverter.readInt16(buffer,offset);
			offset+=2;
			tenthShort=ByteConverter.readInt16(buffer,offset);
			offset+=2;
			eleventhShort=ByteConverter.readInt16(buffer,offset);
			offset+=2;
			if(size<getSize())
			{
				return getSize();
			}
			return size;
	}

	/** 
	 Gets the header size.
	 
	 @return
	*/
	public int getSize()
	{
		return 24; // twelve 2-byte fields
	}

	/** 
	 Writes the header to the specified buffer at specified offset.
	 
	 @param buffer 
	 @param offset 
	 @return
	*/
	public int write(byte[] buffer, int offset)
	{
			ByteConverter.writeInt16(buffer,offset,(short)getSize());
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)firstValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)secondValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)thirdValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)fourthValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)fifthValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)sixthValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)seventhValue);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,eighthShort);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,ninthShort);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)tenthShort);
			offset+=2;
			ByteConverter.writeInt16(buffer,offset,(short)eleventhShort);
			offset+=2;
			return offset;
	}
}
