package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

import java.awt.image.BufferedImage;

// Base abstract class of decoders, that decode rowdata filtered values into sample values, 
// and converting them into 8bit/sample ARGB BufferedImage
public abstract class RowDecoder
{
	protected PngReader2 reader;
	protected BufferedImage image;
	
	protected RowDecoder(PngReader2 reader, BufferedImage image)
	{
		this.reader = reader;
		this.image = image;
	}

	/**
	 * Decode every rows and set image pixels 
	 */
	public void decode()
	{
		int rowWidth = this.reader.imageInfo.columns;
		int rowCount = this.reader.imageInfo.rows;
		// One buffer of columns entries is reused for every row.
		int[] argb = new int[this.reader.imageInfo.columns];
		for(int i = 0; i < rowCount; i++)
		{
			this.decodeRow(this.reader.getRow(i), argb);
			// With a height of 1, scansize is never used to step between rows.
			this.image.setRGB(0, i, rowWidth, 1, argb, 0, 1);
		}
	}
	
	/**
	 * Decode scan row into argb integer array
	 * @param row
	 * @param argb receives the argb packed integer values
	 */
	protected abstract void decodeRow(ScanRow row, int[] argb);
	
	/**
	 * Decode scan row into preallocated BufferedImage
	 * @param row
	 * @param image
	 */
	protected void decodeRowToImage(ScanRow row, BufferedImage image)
	{
		// Subclasses whose decode calls this method must override it.
		throw new NotImplementedException2();
	}
}
