package com.belvovio.viewer.internal.c.a.i.internal.blocks;

import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;

import java.io.IOException;

/** 
 Represents the unknown or unparsed block data.
*/
public  class RawBlock extends Record
{
	/** 
	 Raw block data.
	*/
	private byte[] data;

	private int blockType;

	public RawBlock(int blockType)
	{
		this.blockType=blockType;
		data=null;
	}

	@Override
	public void read(byte[] buffer, int offset,int length) throws FormatException2, IOException
	{
		data=new byte[length];
		for(int i = 0; i < length; i++)
		{
			data[i]=buffer[offset + i];
		}
	}

	/** 
	 Gets unparsed record type.
	 
	 @return Record type.
	*/
	@Override
	public int getType()
	{
		return blockType;
	}

	/** 
	 Gets the size of the unparsed record data portion.
	 
	 @return Record data size.
	*/
	@Override
	public int getBodySize()
	{
		return data.length;
	}

	/** 
	 Writes unparsed record data to the specified buffer at specified offset.
	 
	 @param offset 
	 @return
	*/
	@Override
	public int write(byte[] buff, int offset)
	{
		for(int i = 0; i < data.length;i++)
		{
			buff[offset + i]=data[i];
		}
		offset+=data.length;
		return offset;
	}
}
