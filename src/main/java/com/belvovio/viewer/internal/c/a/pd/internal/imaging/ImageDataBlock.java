/*
 * Carries image data for a command either as a declared length or as a cloned colour object, with
 * cloned recording which constructor built it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ImageDataBlock extends Command
{
	private Color2 imageData;

	public Color2 getImageData(){
		return imageData;
	}

	private int dataLength;

	public int getDataLength(){
		return dataLength;
	}

	boolean cloned;

	public boolean isCloned(){
		return cloned;
	}

	/**
	 ImageDataBlock command class
	*/
	public ImageDataBlock(int klass, int id, int dataLength)
	{
		super(klass, id);
		this.dataLength = dataLength;
		cloned = false;
	}

	/**
	 ImageDataBlock command class constructor
	*/
	public ImageDataBlock(int klass, int id, Color2 imageData)
	{
		super(klass, id);
		if (imageData != null){
			this.imageData = (Color2)imageData.clone();
		}
		// Set even when imageData is null, so it shows which constructor was used, not that data
		// exists; dataLength stays 0 on this path.
		cloned = true;
	}
}
