package com.belvovio.viewer.internal.converters.imaging.core.fileformats.tiff.filemanagement;

import com.belvovio.viewer.internal.converters.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffSRational;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.converters.imaging.core.system.types.AdaptiveResampler;
import com.belvovio.viewer.internal.converters.imaging.core.system.binary.ByteWriter;
import com.belvovio.viewer.internal.converters.imaging.core.system.binary.ByteConverter;

import java.util.Arrays;

/**
 * Writes TIFF values at the stream's current position. It takes no locks itself, so callers that
 * pair setPosition with writes should hold getSyncRoot().
 */
public class TiffStreamWriter implements ISynchronized {

	private final StreamContainer stream;

	public TiffStreamWriter(StreamContainer stream) {
		this.stream = stream;
	}

	@Override
	public Object getSyncRoot() {
		// Returns the stream's own lock, so this writer and a TiffStreamReader on the same
		// StreamContainer exclude each other.
		return stream.getSyncRoot();
	}

	public long getPosition() {
		return stream.getPosition();
	}

	public void setPosition(long value) {
		stream.setPosition(value);
	}

	public void write(byte[] array, int arrayOffset, int count) {
		stream.write(array, arrayOffset, count);
	}

	public void write(byte[] array) {
		stream.write(array);
	}

	public void writeDouble(double value) {
		double[] array = new double[1];
		array[0] = value;
		writeDoubleArray(array);
	}

	public void writeDoubleArray(double[] data) {
		// element size in bytes, looked up from the type size table
		byte[] array = new byte[data.length * AdaptiveResampler.getTypeSizes()[12]];
		processWriteDataDouble(data, array);
		stream.write(array);
	}

	public void writeFloat(float value) {
		float[] array = new float[1];
		array[0] = value;
		writeFloatArray(array);
	}

	public void writeFloatArray(float[] data) {
		// 4 bytes per float.
		byte[] array = new byte[data.length * 4];
		processWriteDataFloat(data, array);
		stream.write(array);
	}

	/**
	 * Writes the rational value to the stream.
	 * 
	 * @param value The TIFF rational value.
	 */
	public void writeRational(TiffRational value) {
		TiffRational[] array = new TiffRational[1];
		array[0] = value;
		writeRationalArray(array);
	}

	/**
	 * Writes the signed rational value to the stream.
	 * 
	 * @param value The TIFF signed rational value.
	 */
	public void writeSRational(TiffSRational value) {
		TiffSRational[] array = new TiffSRational[1];
		array[0] = value;
		writeSRationalArray(array);
	}

	/**
	 * Writes the array of rational values to the stream.
	 * 
	 * @param array The array of TIFF rational values.
	 */
	public void writeRationalArray(TiffRational[] array) {
		// The two buffers are reused for every element, and each element always writes exactly 8
		// bytes: numerator first, then denominator.
		byte[] nominator = new byte[4];
		byte[] denominator = new byte[4];
		long[] data = new long[1];
		for (int i = 0; i < array.length; i++) {
			TiffRational element = array[i];
			if (element != null) {
				data[0] = element.getNominator();
				processWriteDataULong(data, nominator);
				data[0] = element.getDenominator();
				processWriteDataULong(data, denominator);
			} else {
				// A null element writes 8 zero bytes, so later elements keep their offsets;
				// reading it back gives 0 over 0.
				Arrays.fill(nominator, (byte) 0);
				Arrays.fill(denominator, (byte) 0);
			}

			stream.write(nominator);
			stream.write(denominator);
		}
	}

	/**
	 * Writes the array of signed rational values to the stream.
	 * 
	 * @param array The array of TIFF signed rational values.
	 */
	public void writeSRationalArray(TiffSRational[] array) {
		// Signed counterpart of writeRationalArray: both halves are written as signed 32-bit
		// values.
		byte[] nominator = new byte[4];
		byte[] denominator = new byte[4];
		int[] data = new int[1];
		for (int i = 0; i < array.length; i++) {
			TiffSRational element = array[i];
			if (element != null) {
				data[0] = element.getNominator();
				processWriteDataLong(data, nominator);
				data[0] = element.getDenominator();
				processWriteDataLong(data, denominator);
			} else {
				Arrays.fill(nominator, (byte) 0);
				Arrays.fill(denominator, (byte) 0);
			}

			stream.write(nominator);
			stream.write(denominator);
		}
	}

	public void writeSByte(byte value) {
		byte[] array = new byte[1];
		array[0] = value;
		stream.write(array);
	}

	public void writeSByteArray(byte[] data) {
		stream.write(data);
	}

	public void writeSLongArray(int[] data) {
		byte[] array = new byte[data.length * AdaptiveResampler.getTypeSizes()[9]];
		processWriteDataLong(data, array);
		stream.write(array);
	}

	public void writeSShort(short value) {
		short[] array = new short[1];
		array[0] = value;
		writeSShortArray(array);
	}

	public void writeSShortArray(short[] data) {
		byte[] array = new byte[data.length * AdaptiveResampler.getTypeSizes()[8]];
		processWriteDataShort(data, array);
		stream.write(array);
	}

	public void writeSlong(int value) {
		int[] array = new int[1];
		array[0] = value;
		writeSLongArray(array);
	}

	public void writeUByte(byte value) {
		byte[] array = new byte[1];
		array[0] = value;
		stream.write(array);
	}

	public void writeULong(long value) {
		long[] array = new long[1];
		array[0] = value;
		writeULongArray(array);
	}

	public void writeULongArray(long[] data) {
		byte[] array = new byte[data.length * AdaptiveResampler.getTypeSizes()[4]];
		processWriteDataULong(data, array);
		stream.write(array);
	}

	public void writeUShort(int value) {
		int[] array = new int[1];
		array[0] = value;
		writeUShortArray(array);
	}

	public void writeUShortArray(int[] data) {
		byte[] array = new byte[data.length * AdaptiveResampler.getTypeSizes()[3]];
		processWriteDataUShort(data, array);
		stream.write(array);
	}

	/**
	 * Writes the array of signed integer values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataLong(int[] data, byte[] dataBuffer) {
		ByteConverter.ByteArrays.writeInt32Array(data, dataBuffer);
	}

	/**
	 * Writes the array of rational values to the memory buffer.
	 * 
	 * @param data The array of TIFF rational values.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataRational(TiffRational[] data, byte[] dataBuffer) {
		// Fills 8 bytes per element, numerator first, so dataBuffer must hold data.length * 8
		// bytes. Unlike writeRationalArray, elements must not be null.
		int offset = 0;
		for (int i = 0; i < data.length; i++) {
			ByteWriter.FloatPixelWriter.writeUInt32(data[i].getNominator(), dataBuffer, offset);
			offset += 4;
			ByteWriter.FloatPixelWriter.writeUInt32(data[i].getDenominator(), dataBuffer, offset);
			offset += 4;
		}
	}

	/**
	 * Writes the array of unsigned integer values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataULong(long[] data, byte[] dataBuffer) {
		// The rational writers call this with one-element arrays and 4-byte buffers.
		ByteConverter.ByteArrays.writeUInt32Array(data, dataBuffer);
	}

	/**
	 * Writes the array of signed short values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataShort(short[] data, byte[] dataBuffer) {
		ByteConverter.ByteArrays.writeInt16Array(data, dataBuffer);
	}

	/**
	 * Writes the array of unsigned short values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataUShort(int[] data, byte[] dataBuffer) {
		ByteConverter.ByteArrays.writeUInt16Array(data, dataBuffer);
	}

	/**
	 * Writes the array of float values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataFloat(float[] data, byte[] dataBuffer) {
		ByteConverter.ByteArrays.writeFloatArray(data, dataBuffer);
	}

	/**
	 * Writes the array of double values to the memory buffer.
	 * 
	 * @param data The array of values to write.
	 * @param dataBuffer The array of bytes to place data into.
	 */
	protected void processWriteDataDouble(double[] data, byte[] dataBuffer) {
		ByteConverter.ByteArrays.writeDoubleArray(data, dataBuffer);
	}
}
