/*
 * Static helpers that treat a ByteArrayRef as a pointer into a Java array held by an
 * ArrayMemoryBlock, and move primitive values into and out of it. The typed copy, read and write
 * methods check the reference and take the block's own offset as the byte start, adding any caller
 * offset. They then call copyArrayToMemory or copyMemoryToArray, which validate the ranges and run
 * one Buffer.blockCopy on byte positions. Element counts become bytes through a fixed width per
 * type: 1, 2, 4 or 8. Pointers are stored as 8-byte longs, and every method that takes a plain
 * Object target throws NotSupportedException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.interop;

import com.belvovio.viewer.internal.c.a.pd.internal.memory.ArrayMemoryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AccessViolationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Buffer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Platform;

public class Marshal
{
	/**
	 * Returns the block address for a ByteArrayRef or a bare MemoryBlock. Any other argument,
	 * including null (instanceof is false for null), throws NotSupportedException4.
	 */
	public static long toLong(Object value)
	{
		if (value instanceof ByteArrayRef)
		{
			return ((ByteArrayRef) value).getBlock().getAddress();
		}
		else if (value instanceof MemoryBlock)
		{
			return ((MemoryBlock) value).getAddress();
		}

		throw new NotSupportedException4("");
	}

	public static int pointerSize()
	{
		return Platform.getPointerSize();
	}

	/**
	 * The destination position is the block's offset in bytes, while startFrom and length count
	 * source elements. copyArrayToMemory scales them by the element width passed here, which is 1
	 * for bytes.
	 */
	public static void copyBytesToMemory(byte[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 1, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	public static void copyShortsToMemory(short[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 2, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	public static void copyIntsToMemory(int[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 4, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	public static void copyLongsToMemory(long[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 8, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	/**
	 * Floats are copied at 4 bytes each, the same width sizeOf gives for float.
	 */
	public static void copyFloatsToMemory(float[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 4, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	/**
	 * Chars are copied at 2 bytes each, matching sizeOf for char.
	 */
	public static void copyCharsToMemory(char[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 2, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	/**
	 * Reads from the byte at the block's offset. startFrom and length count destination chars, so
	 * length 3 copies 6 bytes into destination[startFrom] through destination[startFrom + 2].
	 */
	public static void copyCharsFromMemory(ByteArrayRef source, char[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 2, startFrom, length);
	}

	/**
	 * Doubles take 8 bytes per element, so length 2 writes 16 bytes.
	 */
	public static void copyDoublesToMemory(double[] source, int startFrom, ByteArrayRef destination, int length)
	{
		if (destination == null || destination.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(source, 8, startFrom, destination, destination.getBlock().getOffset(), length);
	}

	public static void copyDoublesFromMemory(ByteArrayRef source, double[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 8, startFrom, length);
	}

	public static void copyFloatsFromMemory(ByteArrayRef source, float[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 4, startFrom, length);
	}

	/**
	 * With an element width of 1, the number of bytes copied equals length.
	 */
	public static void copyBytesFromMemory(ByteArrayRef source, byte[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 1, startFrom, length);
	}

	public static void copyShortsFromMemory(ByteArrayRef source, short[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 2, startFrom, length);
	}

	public static void copyIntsFromMemory(ByteArrayRef source, int[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 4, startFrom, length);
	}

	public static void copyLongsFromMemory(ByteArrayRef source, long[] destination, int startFrom, int length)
	{
		if (source == null || source.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyMemoryToArray(source, source.getBlock().getOffset(), destination, 8, startFrom, length);
	}

	/**
	 * Zero is rejected along with negative values, so every buffer returned has at least one byte.
	 * The new array starts zero-filled, as all Java arrays do.
	 */
	public static ByteArrayRef allocate(int length)
	{
		if (length <= 0)
		{
			throw new ArgumentOutOfRangeException("cb", "Non-negative number required.");
		}

		return new ByteArrayRef(MemoryBlock.wrap(new byte[length]));
	}

	/**
	 * Sizes the new byte buffer from the element count and width of the backing array, so an
	 * int[10] yields allocate(40).
	 */
	public static ByteArrayRef allocateLike(ByteArrayRef array)
	{
		// The backing array must exist, because it alone decides the byte size.
		if (array == null || array.getBlock() == null || array.getBlock().getArray() == null)
		{
			throw new ArgumentNullException("cb cannot be null");
		}

		if (array.getBlock().getArray() instanceof byte[])
		{
			byte[] bytes = (byte[]) array.getBlock().getArray();
			return allocate(bytes.length);
		}
		else if (array.getBlock().getArray() instanceof short[])
		{
			short[] shorts = (short[]) array.getBlock().getArray();
			return allocate(shorts.length * 2);
		}
		else if (array.getBlock().getArray() instanceof int[])
		{
			int[] ints = (int[]) array.getBlock().getArray();
			return allocate(ints.length * 4);
		}
		else if (array.getBlock().getArray() instanceof long[])
		{
			long[] longs = (long[]) array.getBlock().getArray();
			return allocate(longs.length * 8);
		}

		// Backing arrays of any other element type, such as char[] or double[], end here.
		throw new NotSupportedException3();
	}

	/**
	 * Delegates to MemoryBlock.free on the referenced block. Unlike the read and write methods, it
	 * checks neither value nor its block for null.
	 */
	public static void release(ByteArrayRef value)
	{
		value.getBlock().free();
	}

	/**
	 * Copies one byte from the block's offset into a one-element array and returns it. The 16-,
	 * 32- and 64-bit readers use the same buffer pattern.
	 */
	public static byte readByte(ByteArrayRef value)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		byte[] buf = new byte[1];
		copyMemoryToArray(value, value.getBlock().getOffset(), buf, 1, 0, 1);
		return buf[0];
	}

	/**
	 * offset is in bytes and is added to the block's own offset, so offset 3 on a block at offset
	 * 8 reads byte 11 of the backing storage.
	 */
	public static byte readByteAt(ByteArrayRef value, int offset)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		byte[] buf = new byte[1];
		copyMemoryToArray(value, value.getBlock().getOffset() + offset, buf, 1, 0, 1);
		return buf[0];
	}

	public static void writeByte(ByteArrayRef value, byte octet)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		byte[] buf = new byte[] { octet };
		// sizeOf(byte.class) is 1, so exactly one byte is written at the block offset.
		copyArrayToMemory(buf, sizeOf(byte.class), 0, value, value.getBlock().getOffset(), 1);
	}

	public static void writeByteAt(ByteArrayRef value, int offset, byte octet)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		byte[] buf = new byte[] { octet };
		copyArrayToMemory(buf, sizeOf(byte.class), 0, value, value.getBlock().getOffset() + offset, 1);
	}

	/**
	 * Always throws; the only targets this class handles are ByteArrayRef ones.
	 */
	public static byte readByteFromObject(Object value, int offset)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	public static void writeByteToObject(Object value, int offset, byte octet)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Fills a one-element short array from the 2 bytes that start at the block offset.
	 */
	public static short readInt16(ByteArrayRef value)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		short[] buf = new short[1];
		copyMemoryToArray(value, value.getBlock().getOffset(), buf, 2, 0, 1);
		return buf[0];
	}

	public static short readInt16At(ByteArrayRef value, int offset)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		short[] buf = new short[1];
		copyMemoryToArray(value, value.getBlock().getOffset() + offset, buf, 2, 0, 1);
		return buf[0];
	}

	public static short readInt16FromObject(Object value, int offset)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Wraps the value in a one-element array so the shared copy path writes it as 2 bytes at the
	 * block offset.
	 */
	public static void writeInt16(ByteArrayRef value, short number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new short[] { number }, 2, 0, value, value.getBlock().getOffset(), 1);
	}

	/**
	 * The byte offset is added to the block offset before the 2-byte write, as in the other *At
	 * methods.
	 */
	public static void writeInt16At(ByteArrayRef value, int offset, short number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new short[] { number }, 2, 0, value, value.getBlock().getOffset() + offset, 1);
	}

	public static void writeByteToObjectAt(Object value, int offset, byte octet)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Fills a one-element int array from the 4 bytes at the block offset.
	 */
	public static int readInt32(ByteArrayRef value)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		int[] buf = new int[1];
		copyMemoryToArray(value, value.getBlock().getOffset(), buf, 4, 0, 1);
		return buf[0];
	}

	public static int readInt32At(ByteArrayRef value, int offset)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		int[] buf = new int[1];
		copyMemoryToArray(value, value.getBlock().getOffset() + offset, buf, 4, 0, 1);
		return buf[0];
	}

	public static int readInt32FromObject(Object value, int offset)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Writes the value as 4 bytes through the shared copy path.
	 */
	public static void writeInt32(ByteArrayRef value, int number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new int[] { number }, 4, 0, value, value.getBlock().getOffset(), 1);
	}

	public static void writeInt32At(ByteArrayRef value, int offset, int number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new int[] { number }, 4, 0, value, value.getBlock().getOffset() + offset, 1);
	}

	public static void writeInt32ToObject(Object value, int offset, int number)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Fills a one-element long array from 8 bytes. readPointer also relies on this method.
	 */
	public static long readInt64(ByteArrayRef value)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		long[] buf = new long[1];
		copyMemoryToArray(value, value.getBlock().getOffset(), buf, 8, 0, 1);
		return buf[0];
	}

	public static long readInt64At(ByteArrayRef value, int offset)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		long[] buf = new long[1];
		copyMemoryToArray(value, value.getBlock().getOffset() + offset, buf, 8, 0, 1);
		return buf[0];
	}

	public static int readInt64FromObject(Object value, int offset)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Writes the value as 8 bytes. writePointer stores pointers through this method.
	 */
	public static void writeInt64(ByteArrayRef value, long number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new long[]{number}, 8, 0, value, value.getBlock().getOffset(), 1);
	}

	public static void writeInt64At(ByteArrayRef value, int offset, long number)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		copyArrayToMemory(new long[]{number}, 8, 0, value, value.getBlock().getOffset() + offset, 1);
	}

	public static void writeInt64ToObject(Object value, int offset, long number)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Reads 8 bytes as a long and wraps that value in a new ByteArrayRef, whatever pointerSize()
	 * reports.
	 */
	public static ByteArrayRef readPointer(ByteArrayRef value)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		return new ByteArrayRef(readInt64(value));
	}

	/**
	 * The pointer is read from the block offset plus the given byte offset.
	 */
	public static ByteArrayRef readPointerAt(ByteArrayRef value, int offset)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		return new ByteArrayRef(readInt64At(value, offset));
	}

	public static int readPointerFromObject(Object value, int offset)
	{
		throw new NotSupportedException3("Only IntPtr supported");
	}

	/**
	 * Stores anotherValue.toInt64() as 8 bytes at the block offset, the layout that readPointer
	 * reads back.
	 */
	public static void writePointer(ByteArrayRef value, ByteArrayRef anotherValue)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		writeInt64(value, anotherValue.toInt64());
	}

	public static void writePointerAt(ByteArrayRef value, int offset, ByteArrayRef anotherValue)
	{
		if (value == null || value.getBlock() == null)
		{
			throw new ArgumentNullException();
		}

		writeInt64At(value, offset, anotherValue.toInt64());
	}

	/**
	 * Byte widths for primitives and their wrappers, where boolean counts as 1 and char as 2.
	 * ByteArrayRef counts as 8 to match the 8-byte pointer read and write. Any other class throws
	 * NotSupportedException3 with the type in the message.
	 */
	public static int sizeOf(Class type)
	{
		if (type == ByteArrayRef.class || type == Long.TYPE || type == Long.class)
			return 8;
		else if (type == Integer.TYPE || type == Integer.class)
			return 4;
		else if (type == Short.TYPE || type == Short.class)
			return 2;
		else if (type == Byte.TYPE || type == Byte.class)
			return 1;
		else if (type == Character.TYPE || type == Character.class)
			return 2;
		else if (type == Boolean.TYPE || type == Boolean.class)
			return 1;
		else if (type == Float.TYPE || type == Float.class)
			return 4;
		else if (type == Double.TYPE || type == Double.class)
			return 8;

		throw new NotSupportedException3(type + " type is not supported");
	}

	/**
	 * Shared write path. sourceIndex and length count elements of source, and destinationIndex is
	 * a byte position in the backing array of the destination block.
	 */
	private static void copyArrayToMemory(Object source, int elementSize, int sourceIndex, ByteArrayRef destination, int destinationIndex, int length)
	{
		// A zero reference is rejected first, then a null source. Both checks run before
		// SystemArray.fromObject sees either argument.
		if (destination == null || destination.isZero())
		{
			throw new ArgumentNullException("Destination cannot be null");
		}

		if (source == null)
		{
			throw new ArgumentNullException("Source cannot be null");
		}

		MemoryBlock destinationBuffer = destination.getBlock();
		// Only an ArrayMemoryBlock exposes the element size that the bounds checks below need, so
		// other block kinds are rejected before the cast.
		if (!(destinationBuffer instanceof ArrayMemoryBlock))
		{
			throw new ArgumentException("invalid type of destination", "destination");
		}
		
		ArrayMemoryBlock destinationLvb = (ArrayMemoryBlock)destinationBuffer;
		SystemArray sourceArray = SystemArray.fromObject(source);
		SystemArray destinationArray = SystemArray.fromObject(destinationBuffer.getArray());

		// The three argument checks come after the wrapping, so they can compare against the
		// source length.
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
		}

		if (sourceIndex < 0)
		{
			throw new ArgumentOutOfRangeException("sourceStartIndex", "Non-negative number required.");
		}

		// Written as a subtraction, this keeps sourceIndex + length within the source. With 10
		// elements and length 4, sourceIndex 6 passes and 7 throws.
		if (sourceIndex > sourceArray.getLength() - length)
		{
			throw new ArgumentOutOfRangeException("Source array was not long enough");
		}

		// Compares in bytes: the backing length times the block's element size, minus the bytes to
		// write. With 16 backing elements of size 1 and one int (4 bytes), destinationIndex 12
		// passes and 13 throws AccessViolationException.
		if (destinationIndex > destinationArray.getLength() * destinationLvb.getElementSize() - length * elementSize)
		{
			throw new AccessViolationException("Source array was not long enough");
		}

		// Also bounds the block's own offset: it must not exceed (backing length − length) × block
		// element size, with length taken as given. For 16 elements of size 1 and length 4,
		// offsets up to 12 pass.
		if (destinationBuffer.getOffset() > (destinationArray.getLength() - length)  * destinationLvb.getElementSize()) 
		{
			throw new ArgumentOutOfRangeException("Destination array was not long enough");
        }

		try
		{
			// The source index and length are scaled from elements to bytes
			Buffer.blockCopy(sourceArray, sourceIndex * elementSize, destinationArray, destinationIndex, length * elementSize);
		}
		catch (ArgumentException e)
		{
			// Any ArgumentException from blockCopy is reported as an access violation, so callers
			// see a single exception type for an unreachable address.
			throw new AccessViolationException("Cannot write. Address inaccessible");
		}
	}

	/**
	 * Shared read path, mirroring copyArrayToMemory. sourceIndex is a byte position in the backing
	 * array of the source block, while destinationIndex and length count elements of destination.
	 */
	private static void copyMemoryToArray(ByteArrayRef source, int sourceIndex, Object destination, int elementSize, int destinationIndex, int length)
	{
		if (source == null || source.isZero())
		{
			throw new ArgumentNullException("Destination cannot be null");
		}

		if (destination == null)
		{
			throw new ArgumentNullException("Source cannot be null");
		}

		MemoryBlock sourceBuffer = source.getBlock();
		// As in the write path, the element size that the offset check needs exists only on
		// ArrayMemoryBlock.
		if (!(sourceBuffer instanceof ArrayMemoryBlock))
		{
			throw new ArgumentException("invalid type of source", "source");
		}
		
		ArrayMemoryBlock sourceLvb = (ArrayMemoryBlock)sourceBuffer;
		SystemArray sourceArray = SystemArray.fromObject(sourceBuffer.getArray());
		SystemArray destinationArray = SystemArray.fromObject(destination);

		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
		}

		if (destinationIndex < 0)
		{
			throw new ArgumentOutOfRangeException("destinationStartIndex", "Non-negative number required.");
		}

		// Keeps destinationIndex + length within destination. An int[5] read with length 2 accepts
		// index 3 and rejects index 4.
		if (destinationIndex > destinationArray.getLength() - length)
		{
			throw new ArgumentOutOfRangeException("Destination array was not long enough");
		}

		// Bounds the block's own offset by (backing length − length) × element size. Eight backing
		// elements of size 1 read with length 2 allow offsets up to 6.
		if (sourceBuffer.getOffset() > (sourceArray.getLength() - length)  * sourceLvb.getElementSize()) 
		{
			throw new ArgumentOutOfRangeException("Source array was not long enough");
        }

		try
		{
			// The destination index and length are scaled from elements to bytes
			Buffer.blockCopy(sourceArray, sourceIndex, destinationArray, destinationIndex * elementSize, length * elementSize);
		}
		catch (ArgumentException e)
		{
			// Failures inside blockCopy reach the caller as AccessViolationException, matching the
			// write path.
			throw new AccessViolationException("Cannot read. Address inaccessible");
		}
	}
}
