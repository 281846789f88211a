package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

public class WebpOptions extends ExportOptions
{
    /**
     * Only getters are shown, so these fields keep the Java defaults: false, 0 and a null data
     * array.
     */
    private boolean lossless;
	
	private float quality;
	
	private int frameCount;
	
	private long duration;
	private int dataLength;
	
	private byte[] data;

	/**
	 Initializes a new instance of the <see cref="WebpOptions"/> class.

	*/
	public WebpOptions (){

	}

	/**
	 Gets the file format.

	*/
	@Override
    public FileFormat getFileFormat(){
		return FileFormat.Webp;
	}

	/**
	 Gets a value indicating whether [lossless].

	*/
	public final boolean isLossless (){
		return lossless;
	}

	/**
	 Gets the quality.

	*/
	public final float getQuality (){
		return quality;
	}

	/**
	 Gets the frame count.

	*/
	public final int getFrameCount (){
		return frameCount;
	}

	/**
	 Gets the duration.

	*/
	public final long getDuration (){
		return duration;
	}

	/**
	 Length of data.

	*/
	public int getDataLength (){
		return dataLength;
	}
		
	/**
	 Gets data.

	*/
	public byte[] getData (){
		return data;
	}

	@Override
	public boolean isPageable(){
		return true;
	}
}
