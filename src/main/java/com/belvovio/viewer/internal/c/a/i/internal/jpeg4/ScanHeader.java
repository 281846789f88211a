/*
 * Holds the parameters of a JPEG start-of-scan segment and converts them to and from the byte
 * stream. readScanHeader parses the segment body through a MarkerReader, checks each component id
 * against the frame's components, and passes the byte after each id to the matching component.
 * writeScanHeader emits the marker, the length and the fields in the same order. The approximation
 * byte packs two 4-bit values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.imaging.core.codecs.internal.errors.DecodingException;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.imaging.core.codecs.internal.resources2.ForeignData;

public class ScanHeader
{
	public int[] componentIds;
	public byte spectralStart;
	/**
	 * 0x3F, that is 63, is the value kept when the no-argument constructor is used.
	 */
	public byte spectralEnd = 0x3F;
	public byte approximation;

	public ScanHeader(byte startPos, byte endPos, int sh, int sl, int number)
	{
		// Component ids start as zeros, one per requested component.
		this(startPos, endPos, sh, sl, new int[number]);
	}

	public ScanHeader(byte startPos, byte endPos, int sh, int sl, int[] cids)
	{
		// approximation starts at zero, so the high nibble is set first and setSuccessiveLow keeps
		// it; sh 1 and sl 0 give 0x10.
		setSuccessiveHigh(sh);
		setSuccessiveLow(sl);
		this.spectralStart = startPos;
		this.spectralEnd = endPos;
		this.componentIds = cids;
	}

	public ScanHeader()
	{
	}

	public int getSuccessiveHigh()
	{
		return ((approximation & 0xFF) >> 4) & 0xFF;
	}

	public void setSuccessiveHigh(int value)
	{
		// Expects 0..15; the shifted value is ORed over the existing bits.
		approximation = (byte) ((approximation & 0xFF) | (value << 4));
	}

	public int getSuccessiveLow()
	{
		return approximation & 0xF;
	}

	public void setSuccessiveLow(int value)
	{
		approximation = (byte) ((approximation & 0xF0) | value);
	}

	private int[] huffmanSelectors = new int[10];

	public int[] getHuffmanSelectors()
	{
		return huffmanSelectors;
	}

	public void setHuffmanSelectors(int[] value)
	{
		huffmanSelectors = value;
	}

	private int blockWidth;

	public int getBlockWidth()
	{
		return blockWidth;
	}

	public void setBlockWidth(int value)
	{
		blockWidth = value;
	}

	private int blockHeight;

	public int getBlockHeight()
	{
		return blockHeight;
	}

	public void setBlockHeight(int value)
	{
		blockHeight = value;
	}

	private int blockStride;

	public int getBlockStride()
	{
		return blockStride;
	}

	public void setBlockStride(int value)
	{
		blockStride = value;
	}

	public static ScanHeader readScanHeader(MarkerReader reader, ImageHeader frame)
	{
		ScanHeader hdr = new ScanHeader();

		// The length is skipped rather than used, so the field layout alone fixes how many bytes
		// are read.
		reader.skipBytes(2); // skip scan length
		int v;
		int[] b = new int[] { 0 };
		// readByte leaves 0 at end of data, so a short stream reads missing fields as zero.
		reader.readByte(b);
		v = b[0];
		int ns = v;
		hdr.componentIds = new int[ns];
		for (int i = 0; i < ns; i++)
		{
			b = new int[] { 0 };
			reader.readByte(b);
			v = b[0];
			int tmp = v;
			boolean found = false;
			int index = 0;

			FrameComponent[] framePart = frame.getSegments();
			for (int j = 0; j < framePart.length; j++)
			{
				if ((framePart[j].getComponentId() & 0xFF) == tmp)
				{
					index = j;
					found = true;
					break;
				}
			}

			// An id absent from the frame components aborts the load.
			if (!found)
			{
				throw new ImagingException(ForeignData.DEFAULT_MESSAGE, new DecodingException(
						"Corrupted Jpeg scan component id definition. Cannot load image."));
			}
			hdr.componentIds[i] = tmp;
			b = new int[] { 0 };
			reader.readByte(b);
			v = b[0];
			framePart[index].setSamplingByte((byte) v & 0xFF);
		}
		b = new int[] { 0 };
		reader.readByte(b);
		v = b[0];
		int spectralStart = v;
		b = new int[] { 0 };
		reader.readByte(b);
		v = b[0];
		int spectralEnd = v;

		b = new int[] { 0 };
		reader.readByte(b);
		v = b[0];
		int approximation = v;
		hdr.spectralStart = (byte) spectralStart;
		hdr.spectralEnd = (byte) spectralEnd;
		hdr.approximation = (byte) approximation;

		return hdr;
	}

	public static void writeScanHeader(JpegOutput output, ImageHeader frame, ScanHeader sHeader)
	{
		// SOS marker
		output.writeByte((byte) 0xFF);
		output.writeByte((byte) 0xDA);

		// The length counts itself, Ns, the three trailing bytes and two bytes per component; 3
		// components give 6 + 6 = 12.
		output.writeWord((6 + 2 * sHeader.componentIds.length) & 0xFFFF);
		output.writeByte((byte) sHeader.componentIds.length);
		FrameComponent[] framePart = frame.getSegments();
		for (int i = 0; i < sHeader.componentIds.length; i++)
		{
			// Here componentIds entries index the frame components. The written byte puts vertical
			// sampling in the high nibble and horizontal sampling in the low nibble.
			output.writeByte(framePart[sHeader.componentIds[i]].getComponentId());
			output.writeByte((byte) (((framePart[sHeader.componentIds[i]].getVerticalSampling() & 0xFF) << 4) + (framePart[sHeader.componentIds[i]]
					.getHorizontalSampling() & 0xFF)));
		}
		output.writeByte(sHeader.spectralStart);
		output.writeByte(sHeader.spectralEnd);
		output.writeByte(sHeader.approximation);
	}
}
