/*
 * Decodes hex data blocks held between %%BeginData: and %%EndData markers. decodeDataSection
 * splits the block into lines, parses the second line with parseDataHeader into a DataSectionInfo
 * (declared length, data type, length type), and checks the type and the declared length against
 * the text. It then converts the remaining lines, two hex digits at a time, into one byte array.
 * The private constant classes register their names with EnumBase, and parseDataHeader looks those
 * names up when reading header tokens.
 */
package com.belvovio.viewer.internal.drawing7.internal.aiparsing;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.internal.types.CloneableBase;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.system.EnumBase;

/**
 * Provides access to binary data in AI5 files.
 */
public class Ai5DataSection extends StreamTextReader
{
	/**
	 * Reads raw data from data section.
	 * 
	 * @param stream
	 *            AI5 stream
	 * @return Data section text or {@code null} if there are no data section.
	 */
	public static String readDataSection(StreamContainer2 stream)
	{
		return Ai5DataSection.readBetween(stream, "%%BeginData:", "%%EndData");
	}

	/**
	 * Decodes data in data section blocks
	 * 
	 * @param section
	 *            Data section text
	 * @return Byte data array
	 */
	public static byte[] decodeDataSection(String section)
	{
		// At least three lines are required: lines[1] holds the header, and hex digits start at
		// lines[3]; fewer lines throw FormatException.
		String[] lines = StringFormatter.split(section, new char[] { }, Integer.MAX_VALUE, 1);
		int lineCount = lines.length;
		if (lineCount < 3)
		{
			throw new FormatException("Wrong format of AI5 data section: no header");
		}
		// Header fields whose tokens were absent stay 0, so a header holding only a length is
		// treated as HEX data with a BYTES length type, and only HEX (0) passes the check below.
		DataSectionInfo header = parseDataHeader(lines[1]).copy();

		if (header.dataType != 0)
		{
			throw new NotSupportedException("Only Hex format of data type in AI5 data section is supported at present");
		}

		if (!"".equals(lines[2]))
		{
			throw new FormatException("Wrong format of AI5 data section: Missing XI tag after length");
		}

		int actualLength;
		// For BYTES (0) the actual length is the section length minus the first two lines and 5
		// more characters, e.g. 100 - 10 - 12 - 5 = 73; for LINES it is the number of lines from
		// index 3, e.g. 7 lines give 4.
		if (header.lengthType == 0)
		{
			actualLength = section.length() - lines[0].length() - lines[1].length() - 2 - 2 - 1;
		}
		else
		{
			actualLength = lineCount - 3;
		}

		// Any mismatch with the declared length throws, and the message reports both numbers.
		if (actualLength != header.dataLength)
		{
			throw new FormatException(StringFormatter.format(
					"Data length {0} in AI5 data section is different from actual length {1}",
					new Object[] { header.dataLength, actualLength }));
		}

		// Each line contributes length / 2 bytes, so an odd trailing digit is dropped; lines of 6
		// and 5 characters give 3 + 2 = 5 bytes.
		int resultLength = 0;
		for (int i = 3; i < lineCount; i++)
		{
			resultLength += lines[i].length() / 2;
		}
		byte[] res = new byte[resultLength];
		int j = 0;
		for (int i = 3; i < lineCount; i++)
		{
			String line = lines[i];
			int len = line.length() / 2;
			for (int k = 0; k < len; k++)
			{
				String hex = StringFormatter.substring(line, k * 2, 2);
				// Each pair is parsed in base 16; a FormatException is rethrown with the offending
				// pair in the message and the original as cause.
				try
				{
					res[j++] = DoubleBytes.parseByte(hex, 16);
				}
				catch (FormatException e)
				{
					throw new FormatException(StringFormatter.concat(new String[] { "Wrong hex format in AI5 data section: ", hex }), e);
				}
			}
		}
		return res;
	}

	/**
	 * Splits text into parts at separator characters.
	 * 
	 * @param s
	 *            Text
	 * @return Array of parts.
	 */
	public static String[] splitLines(String s)
	{
		// Used by AiLoader to split layer settings and raster headers.
		return StringFormatter.split(s, new char[] { }, (short) 1);
	}

	/**
	 * Parses the first line of data section block. We expect it is in format ^<int length> ( Hex_Binary_ASCII?
	 * (Bytes_Lines)?)?$
	 * 
	 * @param header
	 *            Header line of the data section
	 * @return Extracted data section settings.
	 */
	private static DataSectionInfo parseDataHeader(String header)
	{
		// tokens[0] must parse as an int; a bad value, or an empty token array whose index access
		// fails inside the try, becomes FormatException. Type and length-type tokens are optional,
		// tokens after the third are ignored, and a parsed value not defined in its class throws
		// FormatException.
		DataSectionInfo info = new DataSectionInfo();
		String[] tokens = StringFormatter.split(header, new char[] { }, (short) 1);
		int tokenCount = tokens.length;
		try
		{
			info.dataLength = DoubleBytes.parseInt(tokens[0]);
		}
		catch (RuntimeException e)
		{
			throw new FormatException("Missing or wrong format of data length in AI5 data section", e);
		}

		if (tokenCount >= 2)
		{
			String typeString = tokens[1];
			info.dataType = (int) EnumBase.parse(TypeHelper.getType(DataType.class), typeString, Boolean.valueOf(true));
			if (!EnumBase.isDefined(TypeHelper.getType(DataType.class), info.dataType))
			{
				throw new FormatException(
						StringFormatter.format(
								"Wrong format of data type in AI5 data section: '{0}'. Should be: Hex | Binary | ASCII",
								new Object[] { typeString }));
			}
		}

		if (tokenCount >= 3)
		{
			String lengthTypeString = tokens[2];
			info.lengthType = (int) EnumBase.parse(TypeHelper.getType(DataLengthType.class), lengthTypeString,
					Boolean.valueOf(true));
			if (!EnumBase.isDefined(TypeHelper.getType(DataLengthType.class), info.lengthType))
			{
				throw new FormatException(
						StringFormatter.format(
								"Wrong format of data length type in AI5 data section: '{0}'. Should be: Bytes | Lines",
								new Object[] { lengthTypeString }));
			}
		}
		return info;
	}

	/**
	 * Stores settings from data section header
	 */
	private static class DataSectionInfo extends CloneableBase implements Cloneable
	{
		/**
		 * Declared length taken from the first header token.
		 */
		int dataLength;
		/**
		 * DataLengthType constant, 0 (BYTES) when the token is absent.
		 */
		int lengthType;
		/**
		 * DataType constant, 0 (HEX) when the token is absent.
		 */
		int dataType;

		public void copyTo(DataSectionInfo target)
		{
			target.dataLength = this.dataLength;
			target.lengthType = this.lengthType;
			target.dataType = this.dataType;
		}

		public DataSectionInfo copy()
		{
			DataSectionInfo clone = new DataSectionInfo();
			copyTo(clone);
			return clone;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean isSameAs(DataSectionInfo info)
		{
			return info.dataLength == this.dataLength
					&& info.lengthType == this.lengthType
					&& info.dataType == this.dataType;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (!(obj instanceof DataSectionInfo))
			{
				return false;
			}

			return isSameAs((DataSectionInfo) obj);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		/**
		 * Throws NullPointerException when value1 is null; a null value2 gives false, since
		 * instanceof fails.
		 */
		public static boolean areEqual(DataSectionInfo value1, DataSectionInfo value2)
		{
			return value1.equals(value2);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object destination)
		{
			// destination must be a DataSectionInfo, otherwise the cast throws ClassCastException.
			copyTo((DataSectionInfo) destination);
		}
	}

	/**
	 * Length types registered with EnumBase under the names Bytes and Lines in the static block.
	 */
	private static final class DataLengthType extends EnumBase
	{
		public static final int BYTES = 0;
		public static final int LINES = 1;

		static
		{
			EnumBase.register(new EnumBase.ConstantEntry(DataLengthType.class, Integer.class)
			{
				{
					addConstant("Bytes", BYTES);
					addConstant("Lines", LINES);
				}
			});
		}
	}

	/**
	 * Data types registered with EnumBase under the names Hex, Binary and ASCII in the static
	 * block.
	 */
	private static final class DataType extends EnumBase
	{
		public static final int HEX = 0;
		public static final int BINARY = 1;
		public static final int ASCII = 2;

		static
		{
			EnumBase.register(new EnumBase.ConstantEntry(DataType.class, Integer.class)
			{
				{
					addConstant("Hex", HEX);
					addConstant("Binary", BINARY);
					addConstant("ASCII", ASCII);
				}
			});
		}
	}
}
