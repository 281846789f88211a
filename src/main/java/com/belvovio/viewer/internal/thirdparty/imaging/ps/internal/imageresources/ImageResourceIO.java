package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imagetags.ImageTagCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.io.ImageSource;
import java.util.Arrays;

/**
 * The class used to read and write image resurce  block metadata.
 */
public final class ImageResourceIO 
{
	
	/**
	 * Each block starts with these 4 characters, encoded with the default encoding on both read
	 * and write.
	 */
	private final static String signature = "8BIM";
	
	private final static String writerLabel = "writer";
	private final static String readerLabel = "reader";
	
	private ImageResourceIO()
	{
	}
	
	/**
	 * Reads the signature.
	 * 
	 * <param name="reader">The reader.</param>
	 */
	public static void readSignature(DataReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(readerLabel);
		}
		
		// The header is compared as text, so a short or mismatching read fails with the actual
		// header shown in the message.
		byte[] header = reader.readBytes(signature.length());
		final String actualHeader = EncodingBase.getDefault().getString(header, 0, header.length);
		
		if (!signature.equals(actualHeader))
		{
			throw new com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.Exception(StringFormatter.format("Invalid Image Resource header. Expected: \'{0}\'. Actual: \'{1}\'", new Object[]{signature, actualHeader}));
		}
	}
	
	/**
	 * Reads the resource identifier.
	 * 
	 * <param name="reader">The reader.</param>
	 */
	public static short readResourceId(DataReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(readerLabel);
		}
		
		short id = readShortValue(reader);
		
		return id;
	}
	
	/**
	 * Reads the name.
	 * 
	 * <param name="reader">The reader.</param>
	 */
	public static String readName(DataReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(readerLabel);
		}
		
		byte nameLength = reader.readByte();
		// The length byte is treated as unsigned, giving 0 to 255 name bytes.
		byte[] name = reader.readBytes(nameLength & 0xFF);
		
		String result = (nameLength & 0xFF) > 0
						? EncodingBase.getDefault().getString(name, 0, name.length)
						: StringFormatter.EMPTY;
		
		// Padding follows the absolute stream position, so alignment assumes each block starts at
		// an even offset.
		skipPadding(reader);
		
		return result;
	}
	
	/**
	 * Reads the data.
	 * 
	 * <param name="reader">The reader.</param>
	 */
	public static byte[] readData(DataReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(readerLabel);
		}
		
		int dataLength = readIntValue(reader);
		ImageSource stream = reader.getStream();
		
		// Checked before allocating, so a negative or oversized length fails without reading past
		// the stream.
		if (dataLength < 0 || dataLength > stream.getLength() - stream.getPosition())
		{
			throw new com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.Exception(StringFormatter.format("Invalid Image Resource data length: {0}", new Object[]{dataLength}));
		}
		
		byte[] result = reader.readBytes(dataLength);
		
		// Data is padded to even length. For example, 5 data bytes are followed by one pad byte
		// when the block started at an even offset.
		skipPadding(reader);
		
		return result;
	}
	
	/**
	 * Writes the signature.
	 * 
	 * <param name="writer">The writer.</param>
	 */
	public static void writeSignature(DataWriter writer)
	{
		if (writer == null)
		{
			throw new ArgumentNullException(writerLabel);
		}
		
		writer.write(EncodingBase.getDefault().getBytes(signature));
	}
	
	/**
	 * Writes the resource identifier.
	 * 
	 * <param name="writer">The writer.</param>
	 * <param name="resourceId">The resource identifier.</param>
	 */
	public static void writeResourceId(DataWriter writer, short resourceId)
	{
		if (writer == null)
		{
			throw new ArgumentNullException(writerLabel);
		}
		
		writer.write(ImageTagCodec.encodeShort(resourceId));
	}
	
	/**
	 * Writes the name.
	 * 
	 * <param name="writer">The writer.</param>
	 * <param name="name">The name.</param>
	 */
	public static void writeName(DataWriter writer, String name)
	{
		if (writer == null)
		{
			throw new ArgumentNullException(writerLabel);
		}
		
		if (name == null)
		{
			throw new ArgumentNullException("name");
		}
		
		// The prefix must equal the encoded byte count for readName to read back the same name.
		// Encoded names longer than 255 bytes are cut to the 255 bytes the prefix can hold.
		byte[] nameBytes = EncodingBase.getDefault().getBytes(name);
		int nameLength = Math.min(nameBytes.length, 255);
		writer.write((byte) nameLength);
		writer.write(Arrays.copyOf(nameBytes, nameLength));
		writePadding(writer);
	}
	
	/**
	 * Writes the data.
	 * 
	 * <param name="writer">The writer.</param>
	 * <param name="data">The data.</param>
	 */
	public static void writeData(DataWriter writer, byte[] data)
	{
		if (writer == null)
		{
			throw new ArgumentNullException(writerLabel);
		}
		
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		
		// The length written excludes the padding byte that follows.
		writer.write(ImageTagCodec.encodeInt(data.length));
		writer.write(data);
		writePadding(writer);
	}
	
	private static short readShortValue(DataReader reader)
	{
		// The byte width comes from TypeHelper.sizeOf and has to match what encodeShort writes.
		return ImageTagCodec.decodeShort(reader.readBytes(TypeHelper.sizeOf(7)), 0);
	}
	
	private static int readIntValue(DataReader reader)
	{
		// The byte width has to match what encodeInt writes.
		return ImageTagCodec.decodeInt(reader.readBytes(TypeHelper.sizeOf(9)), 0);
	}
	
	private static void skipPadding(DataReader reader)
	{
		ImageSource stream = reader.getStream();
		
		if (needsPadding(stream))
		{
			reader.readByte();
		}
	}
	
	private static void writePadding(DataWriter writer)
	{
		ImageSource stream = writer.getStream();
		
		if (needsPadding(stream))
		{
			// Pad bytes are written as the default byte value.
			writer.write(((Byte) TypeHelper.defaultValue(byte.class)).byteValue());
		}
	}
	
	// Blocks are aligned to an even stream position
	private static boolean needsPadding(ImageSource stream)
	{
		// For example, starting at 0: signature and id end at 6, a length byte takes the position
		// to 7, and an empty name then needs one pad byte to reach 8.
		return stream.getPosition() % 2 > 0;
	}
}
