package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ImageDataBuffer extends ImageDataBlock
{
	/**
	 ImageDataBuffer command class constructor
	*/
	public ImageDataBuffer(int dataLength)
	{
		super(5, 14, dataLength);
	}

	/**
	 ImageDataBuffer command class constructor
	*/
	public ImageDataBuffer(Color2 imageData)
	{
		super(5, 14, imageData);
	}

	/**
	 Reads ImageDataBuffer data
	 @param cdr CgmDataReader instance
	 @return ImageDataBuffer instance
	*/
	public static ImageDataBuffer read(CgmDataReader cdr){
		if (0 == cdr.getContext().getColourSelectionMode())
			return new ImageDataBuffer(cdr.createCommandReader().getValue());
		else
			return new ImageDataBuffer(cdr.createAttributeReader().getColour().copy());
	}
}
