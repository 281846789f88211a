/*
 * Collects decoded pixel regions into the JpegEncoder's per-plane coefficient arrays. Each
 * decodeRegion call adds its pixels to a running count. The call that brings the count up to the
 * area of the image bounds pads the arrays out to whole 8x8 blocks. That same call then writes the
 * quantization tables, the image header and the image data to the output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.codecs.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.jpeg.encoder2.JpegEncoder;
import com.belvovio.viewer.internal.imaging.core.codecs.internal.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;

public class CoefficientDecoder implements PixelSink
{
	private int blocksDecoded;
	private final JpegOutput output;
	private EncoderOptions huffmanTable;
	private final PixelFormat2 planes;
	private JpegEncoder imageFrame;
	/**
	 * Copy of the image bounds taken at construction; its area is the pixel count that triggers
	 * output.
	 */
	private Rectangle2 scanRegion;

	public CoefficientDecoder(JpegOutput output, EncoderOptions huffmanTable, RasterImage3 image, PixelFormat2 planes, JpegEncoder imgFrame)
	{
		this.scanRegion = new Rectangle2();
		this.output = output;
		this.huffmanTable = huffmanTable;
		this.planes = planes;
		this.blocksDecoded = 0;
		image.getBounds().copyTo(this.scanRegion);
		// A null options argument is replaced with a default instance.
		if (this.huffmanTable == null)
		{
			this.huffmanTable = new EncoderOptions();
		}

		this.imageFrame = imgFrame;
	}

	public void decodeCoefficients(Rectangle2 rectangle, int[] zz, Point2 src, Point2 dst)
	{
		throw new NotImplementedException();
	}

	@Override
	public void decodeRegion(Rectangle2 rectangle, byte[] pixels, Point2 src, Point2 dst)
	{
		// Store the decoded pixel data into the image frame.
		int bottom = rectangle.getBottom();
		int left = rectangle.getLeft();
		int right = rectangle.getRight();

		int numPlanes = planes.getChannelCount();
		short[][] dstCoeffs = imageFrame.getCoefficients();
		for (int y = rectangle.getTop(); y < bottom; y++)
		{
			for (int x = left; x < right; x++)
			{
				for (int p = 0; p < numPlanes; p++)
				{
					// Source pixels are interleaved by plane, with the rectangle's width as the
					// stride. With width 16 and 3 planes, pixel (left+2, top+1) for plane p is at
					// (16*1+2)*3+p = 54+p. Destination rows are blocksPerRow*8 samples wide.
					dstCoeffs[p][(y * imageFrame.getFrame().getBlocksPerRow() * 8) + x] =
							(short) (pixels[(rectangle.getWidth() * (y - rectangle.getTop()) + (x - left)) * numPlanes + p] & 0xFF);
				}
				// Counted once per pixel, and regions are not tracked, so a region sent twice
				// counts twice.
				this.blocksDecoded++;
			}
		}

		// If we have decoded the entire scan,
		// write the image out to the output.
		if (this.blocksDecoded == this.scanRegion.getWidth() * this.scanRegion.getHeight())
		{
			// Pad out any blocks to the right we didn't process.
			for (int y = 0; y < this.scanRegion.getHeight(); y++)
			{
				// Columns from the region's right edge to the padded width copy the last real
				// column of the same row.
				for (int x = this.scanRegion.getRight(); x < imageFrame.getFrame().getBlocksPerRow() * 8; x++)
				{
					for (int p = 0; p < numPlanes; p++)
					{
						dstCoeffs[p][(y * imageFrame.getFrame().getBlocksPerRow() * 8) + x] = dstCoeffs[p][(y * imageFrame.getFrame()
								.getBlocksPerRow() * 8) + (this.scanRegion.getRight() - 1)];
					}
				}
			}

			// Pad out any blocks at the bottom we didn't process.
			for (int y = this.scanRegion.getBottom(); y < imageFrame.getFrame().getBlockRows() * 8; y++)
			{
				for (int p = 0; p < numPlanes; p++)
				{
					// Each padded row below the image is a copy of the last real row, one full
					// padded row per plane.
					System.arraycopy(dstCoeffs[p], (this.scanRegion.getBottom() - 1) * 8 * imageFrame.getFrame().getBlocksPerRow(), dstCoeffs[p],
							y * 8 * imageFrame.getFrame().getBlocksPerRow(), 8 * imageFrame.getFrame().getBlocksPerRow());
				}
			}
			expandBlocks();
		}
	}

	@Override
	public void decodeRegionExtended(Rectangle2 rectangle, byte[] pixels, Point2 src, Point2 dst, ProgressInfo progressInfo)
	{
		throw new NotImplementedException();
	}

	private void expandBlocks()
	{
		// Write the quantization tables.
		for (QuantizationTable quantTable : imageFrame.getFrame().getQuantTables().getValues())
		{
			// Tables go out one per call, ahead of the header and the image data.
			QuantizationTable.writeQuantizationTables(this.output, new QuantizationTable[] { quantTable });
		}
		// Write the image header.
		ImageHeader.write(this.output, imageFrame.getFrame().getImageHeader());
		// Emit the actual image data.
		imageFrame.writeImage(this.output);
	}
}
