/*
 * Copies palette-index rows into the image buffer unchanged, without expanding them to colors.
 * decode() turns unpacking off on the reader before the loop and then fetches each row with
 * getRawRow. decodeRowToImage copies bytesPerRow bytes of each row to offset rowIndex ×
 * bytesPerRow. The image buffer must therefore use the same per-row byte layout as the rows.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

// indexed decoder copying raw row bytes into the image buffer
public class IndexedDecoder extends RowDecoder
{
	
	private boolean hasColorKey;
	private int[] colorKeyPalette;
	
	public IndexedDecoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			this.colorKeyPalette = reader.getChunks().getTransparency().getPaletteAlpha();
		}
	}
	
	@Deprecated @Override protected void decodeRow(ScanRow row, int[] argb)
	{
	}
	
	@Override public void decode()
	{
		int rowCount = this.reader.imageInfo.rows;
		
		this.reader.setUnpack(false);

		for(int i = 0; i < rowCount; i++)
		{
			this.decodeRowToImage(this.reader.getRawRow(i), this.image);
		}
	}
	
	@Override protected void decodeRowToImage(ScanRow row, BufferedImage image)
	{
		byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
		int rowIndex = row.getRowIndex();
		int rowBytes = this.reader.imageInfo.bytesPerRow;
		// With 10 bytes per row, row 3 is placed at offset 30.
		System.arraycopy(row.getRawBytes(), 0, data, rowIndex*rowBytes, rowBytes);
	}
}
