package com.belvovio.viewer.internal.c.a.ps.internal.imageoptions;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

public class GifOptions extends ImageOptions
{
	public GifOptions()
	{
	}

	/**  
	Initializes a new instance of the class by another GIF options object.

	@param pngOptions Source GIF options.
	*/
	public GifOptions(GifOptions pngOptions)
	{
		// writeTrailer and sorted are not copied; a copy starts with writeTrailer true and sorted
		// false.
		super(pngOptions);
		useGlobalPalette = pngOptions.useGlobalPalette;
		backgroundIndex = pngOptions.backgroundIndex;
		pixelAspectRatio = pngOptions.pixelAspectRatio;
		interlaced = pngOptions.interlaced;
		colorResolution = pngOptions.colorResolution;
	}

    private boolean writeTrailer = true;

    /**  
	 Specifies whether the GIF trailer is written. 
	 Default value is true.
    */
    public boolean getWriteTrailer() { return writeTrailer; }

    /**  
	 Specifies whether the GIF trailer is written. 
	 Default value is true.
    */
    public void setWriteTrailer(boolean value) { this.writeTrailer = value; }

	private byte colorResolution;

    /**  Gets the color resolution; at most 7.*/
	public byte getColorResolution()
	{
		return this.colorResolution;
	}

	public void setColorResolution(byte value)
	{
		// The bound applies to the value returned by TypeHelper.convert. The byte stored is the
		// one passed in, unchanged.
		if (TypeHelper.convert(Byte.valueOf(value), 6) > 7)
		{
			throw new ArgumentOutOfRangeException("value", "The maximal value for color resolution is 7.");
		}

		this.colorResolution = value;
	}

	private boolean interlaced;

    /**  Pixels ordered by progressive scan.*/
	public boolean getInterlaced()
	{
		return this.interlaced;
	}

	public void setInterlaced(boolean value)
	{
		this.interlaced = value;
	}

	private byte pixelAspectRatio;

    /**  The pixel aspect ratio.*/
	public byte getPixelAspectRatio()
	{
		return this.pixelAspectRatio;
	}

	public void setPixelAspectRatio(byte value)
	{
		this.pixelAspectRatio = value;
	}

	private byte backgroundIndex;

   /**  Background color index.*/
	public byte getBackgroundIndex()
	{
		return this.backgroundIndex;
	}

	public void setBackgroundIndex(byte value)
	{
		this.backgroundIndex = value;
	}

	/**
	 * Defaults to true, so a new instance uses the global table unless turned off.
	 */
	private boolean useGlobalPalette = true;

    /**  Use global color table, if exists.*/
	public boolean getUseGlobalPalette()
	{
		return this.useGlobalPalette;
	}

	public void setUseGlobalPalette(boolean value)
	{
		this.useGlobalPalette = value;
	}

	private boolean sorted;

    /**  Needs sort in Logical Screen Descriptor.*/
	public boolean getSorted()
	{
		return this.sorted;
	}

	public void setSorted(boolean value)
	{
		this.sorted = value;
	}
}
