package com.belvovio.viewer.internal.c.a.a.c.jpeg;

/// <summary>
/// The header for a frame.
/// </summary>
public class FrameHeader 
{

	/// <summary>
	/// Initializes a new instance of the <see cref="FrameHeader"/> class.
	/// </summary>
	/// <param name="markerType">Type of the marker.</param>
	/// <param name="components">The components.</param>
	public FrameHeader(byte markerType, FrameComponent[] components)
	{
		this.markerType = markerType;
		this.components = components;

	}

	private byte precision = 8;

	/**
	 * The number of bits of information per sample.
	 */
	public final byte getPrecision()
	{
		return precision;
	}

	/**
	 * Sets the number of bits of information per sample.
	 */
	public final void setPrecision(byte value)
	{
		precision = value;
	}

	private FrameComponent[] components;

	/**
	 * The components of the image.
	 */
	public final FrameComponent[] getComponents()
	{
		return components;
	}

	/**
	 * Sets the components of the image.
	 */
	final void setComponents(FrameComponent[] value)
	{
		components = value;
	}

	private byte markerType;

	/**
	 * The type of marker this represents.
	 */
	public final byte getMarkerType()
	{
		return markerType;
	}

	private int sampleCountA;

	/**
	 * Gets the number of columns of samples in the image.
	 */
	public final int getSampleCountA()
	{
		return sampleCountA;
	}

	/**
	 * Sets the number of columns of samples in the image.
	 */
	public final void setSampleCountA(int value)
	{
		sampleCountA = value;
	}

	/// <summary>
	/// Gets a value indicating whether this frame is progressive.
	/// </summary>
	public final boolean isProgressive()
	{
		return (markerType == ((byte)0xC2))
					  || (markerType == ((byte)0xC6))
					  || (markerType == ((byte)0xCA))
					  || (markerType == ((byte)0xCE));
	}

	private int sampleCountB;

	/**
	 * Gets the number of rows of samples in the image.
	 */
	public final int getSampleCountB()
	{
		return sampleCountB;
	}

	/**
	 * Sets the number of rows of samples in the image.
	 */
	public final void setSampleCountB(int value)
	{
		sampleCountB = value;
	}

	private int sampleCountC;

	/**
	 * Gets the number of lines of samples in the image.
	 */
	public final int getSampleCountC()
	{
		return sampleCountC;
	}

	/**
	 * Sets the number of lines of samples in the image.
	 */
	public final void setSampleCountC(int value)
	{
		sampleCountC = value;
	}

	private int width;

	/**
	 * Gets the width of the image.
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Sets the width of the image.
	 */
	public final void setWidth(int value)
	{
		width = value;
	}

	private int height;

	/**
	 * Gets the height of the image.
	 */
	public final int getHeight()
	{
		return height;
	}

	/**
	 * Sets the height of the image.
	 */
	public final void setHeight(int value)
	{
		height = value;
	}

	/// <summary>
	/// Reads the header for a frame from the input stream.
	/// </summary>
	/// <param name="input">The stream to read.</param>
	/// <param name="markerType">Type of the marker.</param>
	/// <returns>The header for the frame.</returns>
	public static FrameHeader readFrameHeader(
		CaretAnnotation input,
		byte markerType)
	{
		// Segment length bytes.
		input.skip(2);
		int[] prTemp = new int[]{0};
		input.readUInt8(prTemp);
		int temp_0 = prTemp[0];
		int precision = temp_0;
		int[] prTemp1 = new int[]{0};
		input.readUInt16(prTemp1);
		int temp_2 = prTemp1[0];
		int sampleCountC = temp_2;
		int[] prTemp2 = new int[]{0};
		input.readUInt16(prTemp2);
		int sampleCountA = prTemp2[0];
		int[] prTemp3 = new int[]{0};
		input.readUInt8(prTemp3);
		int numFrameComponents = prTemp3[0];

		FrameComponent[] components = new FrameComponent[numFrameComponents];
		for (int i = 0; i < numFrameComponents; i++)
		{
			FrameComponent component = new FrameComponent();

			int[] prId = new int[]{0};
			input.readUInt8(prId);
			int id = prId[0];
			byte precision1 = (byte)id;
			int[] prSampling = new int[]{0};
			input.readUInt8(prSampling);
			int sampling = prSampling[0];
			int[] prQuantId = new int[]{0};
			input.readUInt8(prQuantId);
			int quantId = prQuantId[0];

			component.setPrecision(precision1);
			component.samplingFactors = (byte)sampling;
			component.setQuantTableId((byte)quantId);

			components[i] = component;
		}

		FrameHeader header = new FrameHeader(markerType, components);

		header.setPrecision((byte)precision);
		header.setWidth(((short)sampleCountA) & 0xFFFF);
		header.setHeight(((short)sampleCountC) & 0xFFFF);
		header.setComponents(components);

		return header;
	}

	/// <summary>
	/// Writes out the frame header to the stream.
	/// </summary>
	/// <param name="output">The stream to write to.</param>
	/// <param name="frame">The frame header to write.</param>
	static void writeFrameHeader(
		JpegFrameHeader output,
		FrameHeader frame)
	{
		output.writeByte((byte)0xff);
		output.writeByte(frame.markerType);

		output.writeUInt16(((frame.getComponents().length * 3 + 8) & 0xFFFF));
		output.writeByte(frame.precision);
		output.writeUInt16(frame.getHeight());
		output.writeUInt16(frame.getWidth());
		output.writeByte((byte)frame.getComponents().length);
		for (FrameComponent component : frame.getComponents())
		{
			output.writeByte(component.getPrecision());
			output.writeByte(component.samplingFactors);
			output.writeByte(component.getQuantTableId());
		}
	}
}
