package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.bits.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * Implementation of ByteConverter class.
 */
public final class ByteConverter2 {
	
	/**
	 * These argument names and messages are shared by the read methods' checks.
	 */
	private static final String BYTES_ARG = "bytes";
	private static final String INDEX_OUT_OF_RANGE_MESSAGE = "The index falls outside the bytes array.";
	private static final String INDEX_ARG = "index";
	
	/**
	 * Initializes a new instance of the {@link ByteConverter2} class.
	 */
	private ByteConverter2() {
	}

	/**
	 * Converts single float value to array of bytes.
	 * 
	 * @param value Float to convert.
	 * @return Array of bytes. 
	 */
	public static byte[] floatToBytes(float value) {
		// Byte order here is whatever BitConverter.writeFloat uses, not the explicit big-endian
		// shifts below.
		byte[] bytes = new byte[4];
		BitConverter.writeFloat(value, bytes, 0);
		return bytes;
	}

	/**
	 * Converts double number to bytes.
	 * @param value Value we wish to convert.
	 * @return Returns array of bytes.
	 */
	public static byte[] doubleToBytes(double value) {
		byte[] bytes = new byte[8];
		BitConverter.writeDouble(value, bytes, 0);
		return bytes;
	}

	/**
	 * Converts long to bytes.
	 * @param value Value to convert.
	 * @return Array of bytes. Writing array big-endian.
	 */
	public static byte[] longToBytes(long value) {
		// Most significant byte first. For example, 0x0102030405060708L gives 01 02 03 04 05 06 07
		// 08. The output is the same as longToBytesBigEndian.
		byte result[] = new byte[8];    
		result[0] = (byte) ((value >> 56) & 0xFF);    
		result[1] = (byte) ((value >> 48) & 0xFF);     
		result[2] = (byte) ((value >> 40) & 0xFF);     
		result[3] = (byte) ((value >> 32) & 0xFF);     
		result[4] = (byte) ((value >> 24) & 0xFF);     
		result[5] = (byte) ((value >> 16) & 0xFF);     
		result[6] = (byte) ((value >> 8) & 0xFF);     
		result[7] = (byte) (value & 0xFF);            
		return result; 	
	}

	/**
	 * Converts long to bytes.
	 * @param value Value to convert.
	 * @return Array of bytes. Writing array big-endian.
	 */
	public static byte[] longToBytesBigEndian(long value) {
		byte result[] = new byte[8];    
		result[0] = (byte) ((value >> 56) & 0xFF);    
		result[1] = (byte) ((value >> 48) & 0xFF);     
		result[2] = (byte) ((value >> 40) & 0xFF);     
		result[3] = (byte) ((value >> 32) & 0xFF);     
		result[4] = (byte) ((value >> 24) & 0xFF);     
		result[5] = (byte) ((value >> 16) & 0xFF);     
		result[6] = (byte) ((value >> 8) & 0xFF);     
		result[7] = (byte) (value & 0xFF);            
		return result; 	
	}

	/**
	 * Converts integer number (4 bytes) to array of bytes. Writing bytes as the came, from left to right.
	 * @param value Integer to convert.
	 * @return Returns array of bytes.
	 */
	public static byte[] intToBytes(int value) {
		// Big-endian. For example, 0x12345678 gives 12 34 56 78, and -1 gives FF FF FF FF.
		byte result[] = new byte[4];    
		result[0] = (byte) ((value >> 24) & 0xFF);    
		result[1] = (byte) ((value >> 16) & 0xFF);     
		result[2] = (byte) ((value >> 8) & 0xFF);     
		result[3] = (byte) (value & 0xFF);                
		return result; 
	}

	/**
	 * Converts unsigned integer to bytes.
	 * @param value Value to convert.
	 * @return Array of bytes. Writing as it is.
	 */
	public static byte[] unsignedIntToBytes(long value) {
		// Only the low 32 bits are kept. For example, 0xFFFFFFFFL gives FF FF FF FF, and
		// 0x100000001L gives 00 00 00 01.
		byte result[] = new byte[4]; 
		result[0] = (byte) ((value >> 24) & 0xFFL);    
		result[1] = (byte) ((value >> 16) & 0xFFL);     
		result[2] = (byte) ((value >> 8) & 0xFFL);     
		result[3] = (byte) (value & 0xFFL);                
		return result; 	
	}

	/**
	 * Converts short to bytes.
	 * @param value Value to convert.
	 * @return Array of bytes. Writing big-endian.
	 */
	public static byte[] shortToBytes(short value) {
		byte result[] = new byte[2]; 
		// The cast to byte keeps the low 8 bits, so the sign-extending shift needs no mask. For
		// example, (short) 0x8001 gives 80 01.
		result[0] = (byte)(value >> 8);    
		result[1] = (byte)(value);      
		return result; 		 
	}

	/**
	 * Converts integer to short in bytes.
	 * @param value Value to convert. Cast to short.
	 * @return Array of bytes. Writing all bytes.
	 */
	public static byte[] intToShortBytes(int value) {
		// Only the low 16 bits are written. For example, 0x12345 gives 23 45.
		byte result[] = new byte[2]; 
		result[0] = (byte)((value >> 8) & 0xFF); 
		result[1] = (byte)(value);      
		return result;   
	}

	/**
	 * Converts long value to byte array.
	 * @param value Value to convert.
	 * @param result Byte array (big-endian).
	 * @param startIndex Start position in the array we are writing.
	 */
	public static void writeLong(long value, byte[] result, int startIndex) {
		// Eight bytes are written at startIndex through startIndex + 7 without a bounds check. If
		// the array is too short, the bytes before the failing index are already written.
		result[startIndex] = (byte)((value >> 56) & 0xFF);    
		result[startIndex + 1]= (byte)((value >> 48) & 0xFF);     
		result[startIndex + 2] = (byte)((value >> 40) & 0xFF);     
		result[startIndex + 3] = (byte)((value >> 32) & 0xFF);     
		result[startIndex + 4] = (byte)((value >> 24) & 0xFF);     
		result[startIndex + 5] = (byte)((value >> 16) & 0xFF);     
		result[startIndex + 6] = (byte)((value >> 8) & 0xFF);     
		result[startIndex + 7] = (byte)(value & 0xFF);    
	}

	/**
	 * Converts long value to byte array.
	 * @param value Value to convert.
	 * @param result Byte array.
	 * @param startIndex Start position in the array we are writing.
	 */
	public static void writeLongBigEndian(long value, byte[] result, int startIndex) {
		// The output is the same as writeLong.
		result[startIndex] = (byte)((value >> 56) & 0xFF);    
		result[startIndex + 1]= (byte)((value >> 48) & 0xFF);     
		result[startIndex + 2] = (byte)((value >> 40) & 0xFF);     
		result[startIndex + 3] = (byte)((value >> 32) & 0xFF);     
		result[startIndex + 4] = (byte)((value >> 24) & 0xFF);     
		result[startIndex + 5] = (byte)((value >> 16) & 0xFF);     
		result[startIndex + 6] = (byte)((value >> 8) & 0xFF);     
		result[startIndex + 7] = (byte)(value & 0xFF);    
	}

	/**
	 * Writes integer to bytes right way (big endian).
	 * @param value Value to write.
	 * @param result Array to convert to.
	 * @param startIndex Start index board to convert at.
	 */
	public static void writeInt(int value, byte[] result, int startIndex) {
		// Four bytes, big-endian, with no bounds check; a short array fails after the earlier
		// bytes are written.
		result[startIndex] = (byte)((value >> 24) & 0xFF);    
		result[startIndex + 1]= (byte)((value >> 16) & 0xFF);     
		result[startIndex + 2] = (byte)((value >> 8) & 0xFF);     
		result[startIndex + 3] = (byte)(value & 0xFF);              
	}

	/**
	 * Writes integer to bytes right way (big endian).
	 * @param value Value to write.
	 * @param result Array to convert to.
	 * @param startIndex Start index board to convert at.
	 */
	public static void writeIntBigEndian(int value, byte[] result, int startIndex) {
		result[startIndex] = (byte)((value >> 24) & 0xFF);    
		result[startIndex + 1]= (byte)((value >> 16) & 0xFF);     
		result[startIndex + 2] = (byte)((value >> 8) & 0xFF);     
		result[startIndex + 3] = (byte)(value & 0xFF);              
	}

	/**
	 * Writes long value to bytes in little-endian way.
	 * @param value Value to write.
	 * @param result Array to write to.
	 * @param startIndex Start position to write at.
	 */
	public static void writeLongLittleEndian(long value, byte[] result, int startIndex) {
		// Least significant byte goes at startIndex. For example, 0x0102030405060708L gives 08 07
		// 06 05 04 03 02 01.
		result[startIndex + 7]= (byte)((value >> 56) & 0xFF);    
		result[startIndex + 6] = (byte)((value >> 48) & 0xFF);     
		result[startIndex + 5] = (byte)((value >> 40) & 0xFF);     
		result[startIndex + 4] = (byte)((value >> 32) & 0xFF);     
		result[startIndex + 3] = (byte)((value >> 24) & 0xFF);     
		result[startIndex + 2] = (byte)((value >> 16) & 0xFF);     
		result[startIndex + 1] = (byte)((value >> 8) & 0xFF);     
		result[startIndex] = (byte)(value & 0xFF);                         
	}

	/**
	 * Writes unsigned int 4 bytes value.
	 * @param value Value to write.
	 * @param array Array you want to write to.
	 * @param startIndex Start position to write at.
	 */
	public static void writeUnsignedInt(long value, byte[] array, int startIndex) {
		// Only the low 32 bits of value are written, most significant first.
		array[startIndex] = (byte)((value >> 24) & 0xFF);    
		array[startIndex + 1]= (byte)((value >> 16) & 0xFF);     
		array[startIndex + 2] = (byte)((value >> 8) & 0xFF);     
		array[startIndex + 3] = (byte)(value & 0xFF);  	
	}

	/**
	 * Writes float in bytes.
	 * @param value Float value to write.
	 * @param result Array to write to.
	 * @param startIndex Start position in array.
	 */
	public static void writeFloat(float value, byte[] result, int startIndex) {
		// Byte order follows BitConverter, as in floatToBytes.
		BitConverter.writeFloat(value, result, startIndex);
	}

	/**
	 * Writes short value to bytes. Big-endian.
	 * @param value Short value to write.
	 * @param result Array to write to.
	 * @param startIndex Index in array to write at.
	 */
	public static void writeShort(short value, byte[] result, int startIndex) {
		// The cast keeps the low 8 bits. For example, (short) -2 gives FF FE.
		result[startIndex] = (byte)(value >> 8);
		result[startIndex + 1] = (byte)(value);      	
	}

	/**
	 * Writes short value to bytes. Big-endian.
	 * @param value Short value to write.
	 * @param result Array to write to.
	 * @param startIndex Index in array to write at.
	 */
	public static void writeShortBigEndian(int value, byte[] result, int startIndex) {
		// value is an int; only its low 16 bits are written.
		result[startIndex] = (byte)(value >> 8);
		result[startIndex + 1] = (byte)(value);      	   
	}

	/**
	 * Reads long from bytes. Array written as is, e.g. big-endian or whatever. Converter takes it as it is.
	 * @param values Array to read from.
	 * @param startOffset Index to start at.
	 * @return Big endian long value.
	 */
	public static long readLong(byte[] values, int startOffset) {			
		if (values == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		// The range is checked before any byte is read; eight bytes must remain from startOffset.
		if (startOffset < 0 || startOffset + 8 > values.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// The 0xff mask stops sign extension. Without it, a byte such as 0x80 would fill the upper
		// bits with ones.
		return (((long) values[startOffset] & 0xffL) << 56) |
				(((long) values[startOffset + 1] & 0xffL) << 48) |
				(((long) values[startOffset + 2] & 0xffL) << 40) |
				(((long) values[startOffset + 3] & 0xffL) << 32) |
				(((long) values[startOffset + 4] & 0xffL) << 24) |
				(((long) values[startOffset + 5] & 0xffL) << 16) |
				(((long) values[startOffset + 6] & 0xffL) << 8) |
				((long) values[startOffset + 7] & 0xffL);
	}

	/**
	 * Reads long from bytes.  Array written as is, e.g. big-endian or whatever. Converter takes it as it is.
	 * @param values Array to read from.
	 * @param startOffset Index to start at.
	 * @return Big endian long value.
	 */
	public static long readLongBigEndian(byte[] values, int startOffset) {			
		if (values == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startOffset < 0 || startOffset + 8 > values.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// This reads the same as readLong: big-endian.
		return (((long) values[startOffset] & 0xffL) << 56) |
				(((long) values[startOffset + 1] & 0xffL) << 48) |
				(((long) values[startOffset + 2] & 0xffL) << 40) |
				(((long) values[startOffset + 3] & 0xffL) << 32) |
				(((long) values[startOffset + 4] & 0xffL) << 24) |
				(((long) values[startOffset + 5] & 0xffL) << 16) |
				(((long) values[startOffset + 6] & 0xffL) << 8) |
				((long) values[startOffset + 7] & 0xffL);	
	}

	/**
	 * Reads int from bytes.
	 * @param value Array to read from.
	 * @param startIndex Start index.
	 * @return Integer value.
	 */
	public static int readInt(byte[] value, int startIndex) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startIndex < 0 || startIndex + 4 > value.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// The result is signed. For example, 80 00 00 00 gives Integer.MIN_VALUE.
		return ((value[startIndex]) & 0xff) << 24 |
				((value[startIndex + 1]) & 0xff) << 16 |
				((value[startIndex + 2]) & 0xff) << 8 |
				((value[startIndex + 3]) & 0xff);
	}

	/**
	 * Reads int from bytes.
	 * @param value Array to read from.
	 * @param startIndex Start index.
	 * @return Integer value.
	 */
	public static int readInt(ByteBuffer2 value, int startIndex) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		// The bound is taken from getLongLength(), since the buffer is not a Java array.
		if (startIndex < 0 || startIndex + 4 > value.getLongLength())
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		return ((value.getByte(startIndex)) & 0xff) << 24 |
				((value.getByte(startIndex + 1)) & 0xff) << 16 |
				((value.getByte(startIndex + 2)) & 0xff) << 8 |
				((value.getByte(startIndex + 3)) & 0xff);
	}

	/**
	 * Reads float from bytes.
	 * @param value Array to read from.
	 * @param startOffset Start index to read.
	 * @return float value.
	 */
	public static float readFloat(byte[] value, int startOffset) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startOffset < 0 || startOffset + 4 > value.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// Byte order is BitConverter's, matching writeFloat.
		return BitConverter.readFloat(value, startOffset);
	}

	/**
	 * Reads double from bytes.
	 * @param value Array to read from.
	 * @param startOffset Start index to read at.
	 * @return Double value.
	 */
	public static double readDouble(byte[] value, int startOffset) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startOffset < 0 || startOffset + 8 > value.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		return BitConverter.readDouble(value, startOffset);
	}

	/**
	 * Reads unsigned 4-bytes integer.
	 * @param value Array to read from. Big-endian.
	 * @param startIndex Start position to read at.
	 * @return Unsigned int.
	 */
	public static long readUnsignedInt(byte[] value, int startIndex) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startIndex < 0 || startIndex + 4 > value.length)
		{
			// The message reports the end index startIndex + 4, not startIndex.
			throw new ArgumentOutOfRangeException(INDEX_ARG,
					String.format("The index %d falls outside the bytes array (length : %d).", startIndex + 4, value.length));
		}

		// The first byte is widened to long before the 24-bit shift, so values of 0x80 and above
		// stay positive. For example, FF FF FF FF gives 4294967295.
		long result = ((value[startIndex] & 0xFFL) << 24) |
				(((value[startIndex + 1]) & 0xff) << 16) |
				(((value[startIndex + 2]) & 0xff) << 8) |
				((value[startIndex + 3]) & 0xff);

		return result & 0xffffffffL;
	}

	/**
	 * Reads short value. Big-endian.
	 * @param value Array to read from.
	 * @param startIndex Start position to read at.
	 * @return Short value.
	 */
	public static short readShort(byte[] value, int startIndex) {		
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startIndex < 0 || startIndex + 2 > value.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// The cast to short makes the result signed. For example, FF FE gives -2.
		return (short)(((value[startIndex]) & 0xff) << 8 |
				(value[startIndex + 1]) & 0xff);
	}

	/**
	 * Reads unsigned 2-bytes integer. Big-endian.
	 * @param value Array to read from. Big-endian.
	 * @param startIndex Start position to read at.
	 * @return Unsigned short. Has value of int.
	 */
	public static int readUnsignedShort(byte[] value, int startIndex) {
		if (value == null)
		{
			throw new ArgumentNullException(BYTES_ARG);
		}
		
		if (startIndex < 0 || startIndex + 2 > value.length)
		{
			throw new ArgumentOutOfRangeException(INDEX_ARG, INDEX_OUT_OF_RANGE_MESSAGE);
		}

		// No cast to short, so the result stays in 0..65535. For example, FF FE gives 65534.
		return (((value[startIndex]) & 0xff) << 8) |
				((value[startIndex + 1]) & 0xff);
	}
}
