package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Size2;

/**
 * Represents 8 bit delta-compressed image data.
 */
public class Delta8ImageData extends ImageDataBuffer
{
	private final ImageDataBuffer wrapped;

	private boolean predictorEnabled;

	/**
	 * Initializes a new instance of the {@link Delta8ImageData} class.
	 *
	 * @param compressedData The compressed data.
	 * @param size The size.
	 * @param predictorEnabled True if predictor is enabled.
	 */
	public Delta8ImageData(byte[] compressedData, Size2 size, boolean predictorEnabled)
	{
		// One byte per sample; rows step by width bytes, which assumes that equals rowBytes.
		super(size, 8);
		ZlibImageData stream = new ZlibImageData(compressedData, size, 8);
		this.wrapped = new ByteOrderRaster(stream);
		this.setPredictorEnabled(predictorEnabled);
	}

	/**
	 * Initializes a new instance of the {@link Delta8ImageData} class.
	 *
	 * @param compressedData The compressed data.
	 * @param size The size.
	 */
	public Delta8ImageData(byte[] compressedData, Size2 size)
	{
		this(compressedData, size, true);
	}

	/**
	 * Gets a value indicating whether wrapped data copies input.
	 *
	 * @return True if wrapped data copies input.
	 */
	@Override
	protected boolean copiesInput()
	{
		// deltaRows overwrites the array it receives, so setPixels hands over a clone.
		return true;
	}

	/**
	 * Gets a value indicating if predictor is enabled.
	 *
	 * @return True if predictor is enabled.
	 */
	public final boolean getPredictorEnabled()
	{
		return this.predictorEnabled;
	}

	/**
	 * Sets a value indicating if predictor is enabled.
	 *
	 * @param value True if predictor is enabled.
	 */
	private void setPredictorEnabled(boolean value)
	{
		this.predictorEnabled = value;
	}

	/**
	 * Finishes this instance.
	 *
	 * @return Finished object.
	 */
	@Override
	public byte[] finish()
	{
		return this.wrapped.finish();
	}

	/**
	 * Decodes image data into specified buffer.
	 *
	 * @param buffer The buffer.
	 */
	@Override
	public void decodeInto(byte[] buffer)
	{
		// An empty buffer returns at once, before the wrapped stream is read.
		if (buffer.length == 0)
		{
			return;
		}

		this.wrapped.decodeInto(buffer);

		if (this.getPredictorEnabled())
		{
			this.undeltaRows(buffer);
		}
	}

	/**
	 * Encodes the specified data.
	 *
	 * @param data The data.
	 */
	@Override
	void encodeFrom(byte[] data)
	{
		if (data.length == 0)
		{
			return;
		}

		if (this.getPredictorEnabled())
		{
			this.deltaRows(data);
		}

		this.wrapped.encodeFrom(data);
	}

	/**
	 * Keeps the first byte of each row and replaces the others with differences modulo 256. 200,
	 * 10, 15 becomes 200, 66, 5.
	 */
	private void deltaRows(byte[] data)
	{
		int offset = 0;

		for (int y = 0; y < this.getSize().getHeight(); y++)
		{
			int end = offset + this.getSize().getWidth();
			byte[] deltas = new byte[this.getSize().getWidth()];  // used to store deltas for processed data
			for (int x = 0; x < this.getSize().getWidth(); x++)
			{
				// copy original buffer to new buffer
				deltas[x] = data[offset + x];
			}

			for (int x = this.getSize().getWidth() - 1; x > 0; x--)
			{
				// Right to left so each difference uses the original left neighbour.
				deltas[x] = (byte)((deltas[x] & 0xFF) - (deltas[x - 1] & 0xFF));
				data[offset + x] = deltas[x];
			}

			offset = end;
		}
	}

	/**
	 * Inverse of deltaRows: 200, 66, 5 becomes 200, 10, 15, because 66 + 200 = 266 and 266 mod 256
	 * = 10.
	 */
	private void undeltaRows(byte[] data)
	{
		int offset = 0;

		for (int y = 0; y < this.getSize().getHeight(); y++)
		{
			int end = offset + this.getSize().getWidth();
			byte[] row = new byte[this.getSize().getWidth()];  // used to save current row
			// copy the first pixel
			row[0] = data[offset];

			for (int x = 1; x < this.getSize().getWidth(); x++)
			{
				row[x] = data[offset + x];
				// Adds the already reconstructed left byte, so the loop must run left to right.
				row[x] = (byte)((row[x]  & 0xFF) + ((row[x - 1]) & 0xFF));
				data[offset + x] = row[x];
			}

			offset = end;
		}
	}
}
