package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ConverterFactory;

/// <summary>
/// The header for a scan in between segments.
/// </summary>
public class ScanHeader
{

	/// The component selectors.
	public int[] componentIds;
	/// The index of the last coefficient to include.
	public byte spectralEnd = 63;
	/// The index of the first coefficient to include.
	public byte spectralStart;
	/// The bits used to control successive approximation.
	public byte approxBits;

	/**
	 * The component selectors and the table index for each component.
	 */
	private int[] tableSelectors = new int[10];

	/**
	 * The x position of the image that should be covered by the scan.
	 */
	private int blockX;

	/**
	 * The y position of the image that should be covered by the scan.
	 */
	private int blockY;

	/**
	 * The number of blocks per component in the scan in the interleaved case.
	 */
	private int blockCount;

	/// <summary>
	/// Initializes a new instance of the <see cref="ScanHeader" /> class.
	/// </summary>
	/// <param name="spectralStart">The spectral start.</param>
	/// <param name="spectralEnd">The spectral end.</param>
	/// <param name="horizontalSampling">The horizontal sampling.</param>
	/// <param name="verticalSampling">The vertical sampling.</param>
	/// <param name="componentsCount">The components count.</param>
	public ScanHeader(byte spectralStart, byte spectralEnd, int horizontalSampling, int verticalSampling,
					  int componentsCount)
	{
		this(spectralStart, spectralEnd, horizontalSampling, verticalSampling, new int[componentsCount]);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ScanHeader" /> class.
	/// </summary>
	/// <param name="spectralStart">The spectral start.</param>
	/// <param name="spectralEnd">The spectral end.</param>
	/// <param name="horizontalSampling">The horizontal sampling.</param>
	/// <param name="verticalSampling">The vertical sampling.</param>
	/// <param name="componentIds">The component ids.</param>
	public ScanHeader(byte spectralStart, byte spectralEnd, int horizontalSampling, int verticalSampling,
					  int[] componentIds)
	{
		this.setHorizontalSampling(horizontalSampling);
		this.setVerticalSampling(verticalSampling);
		this.spectralStart = spectralStart;
		this.spectralEnd = spectralEnd;
		this.componentIds = componentIds;
	}

	/**
	 * Gets the upper four bits of the approximation bits.
	 */
	public final int getHorizontalSampling()
	{
		return ((byte)((this.approxBits & 0xFF) >> 4)) & 0xFF;
	}

	/**
	 * Merges the value into the upper four bits of the approximation bits.
	 *
	 * @param value integer.
	 */
	public final void setHorizontalSampling(int value)
	{
		this.approxBits = (byte)((this.approxBits & 0xFF) | (value << 4));
	}

	/**
	 * Gets the lower four bits of the approximation bits.
	 */
	public final int getVerticalSampling()
	{
		return (byte)((this.approxBits & 0xFF) & 0x0F) & 0xFF;
	}

	/**
	 * Sets the lower four bits of the approximation bits.
	 *
	 * @param value integer.
	 */
	public final void setVerticalSampling(int value)
	{
		this.approxBits = (byte)(((this.approxBits & 0xFF) & 0xF0) | value);
	}

	public ScanHeader()
	{
	}

	/**
	 * Gets the component selectors and the table index for each component.
	 */
	public final int[] getTableSelectors()
	{
		return tableSelectors;
	}

	/**
	 * Sets the component selectors and the table index for each component.
	 */
	public final void setTableSelectors(int[] value)
	{
		tableSelectors = value;
	}

	/**
	 * Gets the x position of the image that should be covered by the scan.
	 */
	public final int getBlockX()
	{
		return blockX;
	}

	/**
	 * Sets the x position of the image that should be covered by the scan.
	 */
	public final void setBlockX(int value)
	{
		blockX = value;
	}

	/**
	 * Gets the y position of the image that should be covered by the scan.
	 */
	public final int getBlockY()
	{
		return blockY;
	}

	/**
	 * Sets the y position of the image that should be covered by the scan.
	 */
	public final void setBlockY(int value)
	{
		blockY = value;
	}

	/**
	 * Gets the number of blocks per component in the scan in the interleaved case.
	 */
	public final int getBlockCount()
	{
		return blockCount;
	}

	/**
	 * Sets the number of blocks per component in the scan in the interleaved case.
	 */
	public final void setBlockCount(int value)
	{
		blockCount = value;
	}

	/// <summary>
	/// Reads the header for scan in the image.
	/// </summary>
	/// <param name="input">The input stream.</param>
	/// <param name="frame">The header for the current frame.</param>
	/// <returns>The header for scan in the image.</returns>
	public static ScanHeader readScanHeader(
		CaretAnnotation input,
		FrameHeader frame)
	{
		ScanHeader scan = new ScanHeader();

		// Segment length bytes.
		input.skip(2);

		int temp_1;
		int[] prNumBytes = new int[]{0};
		input.readUInt8(prNumBytes);
		int numComponents = prNumBytes[0];
		scan.componentIds = new int[numComponents];

		for (int i = 0; i < numComponents; i++)
		{
			int[] prComponentId = new int[]{0};
			input.readUInt8(prComponentId);
			int id = prComponentId[0];

			boolean found = false;
			int index = 0;
			for (int index1 = 0; index1 < frame.getComponents().length; index1++)
			{
				int frameId = frame.getComponents()[index1].getPrecision() & 0xFF;
				if (frameId == id)
				{
					index = index1;
					found = true;
					break;
				}
			}

			if (!found)
			{
				throw new XmpBaseException(ConverterFactory.EMPTY, new XmpFieldException("Corrupted Jpeg scan component id definition. Cannot load image."));
			}
			scan.componentIds[i] = id;

			int[] prTemp = new int[]{0};
			input.readUInt8(prTemp);
			int temp = prTemp[0];
			int huffmanTableIdentifier = (byte)temp & 0xFF;

			frame.getComponents()[index].setHuffmanSelectors((byte)huffmanTableIdentifier & 0xFF);
		}

		int temp_0 = 0;
		int temp_2 = 0;
		int[] prTemp1 = new int[]{0};
		input.readUInt8(prTemp1);
		temp_0 = prTemp1[0];
		int[] prTemp2 = new int[]{0};
		input.readUInt8(prTemp2);
		temp_1 = prTemp2[0];
		int[] prTemp3 = new int[]{0};
		input.readUInt8(prTemp3);
		temp_2 = prTemp3[0];

		scan.spectralStart = (byte)temp_0;
		scan.spectralEnd = (byte)temp_1;
		scan.approxBits = (byte)temp_2;

		return scan;
	}

	/// <summary>
	/// Writes out the scan header to the stream.
	/// </summary>
	/// <param name="output">The output where the stream will be written.</param>
	/// <param name="frame">The frame to write out the header for.</param>
	/// <param name="scan">The scan.</param>
	public static void writeScanHeader(
		JpegFrameHeader output,
		FrameHeader frame,
		ScanHeader scan)
	{
		// Section ID
		output.writeByte((byte)0xff);
		output.writeByte((byte)0xda);

		output.writeUInt16((6 + 2 * scan.componentIds.length) & 0xffff);
		output.writeByte((byte)scan.componentIds.length);
		for (int idx = 0; idx < scan.componentIds.length; idx++)
		{
			FrameComponent component = frame.getComponents()[scan.componentIds[idx]];
			byte componentSelectors = (byte)(((component.getAcTable() & 0xFF) << 4) | (component.getDcTable() & 0xFF));
			output.writeByte(component.getPrecision());
			output.writeByte(componentSelectors);
		}

		output.writeByte(scan.spectralStart);
		output.writeByte(scan.spectralEnd);
		output.writeByte(scan.approxBits);
	}
}
