/*
 * Represents a plain string operand in four forms: empty, a held Java string, a slice of a shared
 * char buffer, and pre-encoded bytes. parseWith only advances the buffer's headerSize by the size
 * the value will need, while parseWithOptions writes the type byte 0x17, the length, in compressed
 * mode a flag byte, and the characters at headerSize. The string and range forms hand the work to
 * a temporary ByteText, encoding with StringRecordCodec when the context is compressed and as
 * Unicode otherwise. buildRecord builds the same length-and-characters layout as a standalone
 * array.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.util.ByteWriter;

/// <summary>
/// Represents a simple string value.
/// </summary>
abstract class TextValue2 implements RangeCursor
{
	public static TextValue2 ofString(String value)
	{		
		// An empty string gets the EmptyText form; a null value fails at length() with a
		// NullPointerException.
		if (value.length() == 0)
			return new EmptyText();
		 else 
			return new StringText(value);
	}
    /// <summary>
    /// Creates a string value for the specified range of a character buffer.
    /// </summary>
    /// <param name="pos">start position in buffer of one string</param>
    /// <param name="str">length of a string.</param>
    /// <returns>the string value</returns>
    public static TextValue2 ofRange(int pos, int str)
    {
        // A zero length gives EmptyText, so a RangeText made here has a nonzero count.
        if (str == 0)
            return new EmptyText();
        return new RangeText(pos, str);
    }

	public abstract int charCount();

	/// <summary>
    /// Gets the string value.
    /// </summary>
    /// <param name="c"></param>
    /// <returns></returns>
    public abstract String toText(char[] c, ParseContext2 bb);

    @Override
    public byte getTypeCode()
    {
        return 0x17;
    }
    
    @Override
    public boolean isValid()
    {
        return false;
    }

    @Override
    public boolean isDirty()
    {
        return true;
    }
    
    @Override
    public int getLimit()
    {
        return 0x40;
    }

    @Override
    public boolean isLocked()
    {
        return false;
    }

	@Override
	public boolean isCompatibleWith(RangeCursor p, ParseContext2 options)
	{
		// A simple string takes no child operand, so any pairing is reported to the context as an
		// error and refused.
		options.reportError("Simple string should not have child.");
        return false;
	}
	@Override
	public void bind(FeTransform v)
	{

	}
	/// <summary>
    /// Wraps the string value in an expression.
    /// </summary>
    /// <returns></returns>
	@Override
	public Expression resolve(char[] stringBuilder, ParseContext2 options)
	{
		// Wraps the full decoded text in a CellKey; EmptyText returns the shared CellKey.EMPTY
		// instead.
		return new CellKey(toText(stringBuilder, options));
	}
	@Override
	public RangeCursor parseAt(char[] v, ParseContext2 bb)
	{
		return this;
	}
	
	private static class ByteText extends TextValue2
	{
		private int length;
		private byte[] data;

		ByteText(int length, byte[] data)
		{
			this.length = length;
			this.data = data;
		}
		
		public int charCount()
		{
			return this.length;
		}
		
		@Override
		public String toText(char[] c, ParseContext2 bb)
		{
			// A byte count that differs from the character count means the bytes are decoded as
			// Unicode; equal counts are decoded as ASCII.
			return data.length != this.length ? (Encoding2.forUnicode().decode3(data)) : (Encoding2.forAscii().decode3(data));
		}

		@Override
		public RangeCursor parseWith(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			// Reserves 3 header bytes plus the encoded characters, matching what the compressed
			// branch of parseWithOptions writes: type, length and flag bytes.
			dv.headerSize += 3 + data.length;
			return this;
		}

		@Override
		public RangeCursor parseWithOptions(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			dv.buffer[dv.headerSize++] = (byte)0x17;
			if (parseWithContext.isCompressed)
			{
				// The character count is cast to one byte, keeping only its low 8 bits; the flag
				// byte becomes 1 for Unicode data and is otherwise left as the buffer holds it.
				dv.buffer[dv.headerSize++] = (byte)this.length;
				if (data.length != this.length)
					dv.buffer[dv.headerSize] = 1;
				dv.headerSize++;
			}
			else
			{
				// Uncompressed, the length is a short and no flag byte is written; headerSize
				// advances by what writeShort reports.
				dv.headerSize += ByteWriter.writeShort(dv.buffer, dv.headerSize, (short)length);
			}
			System.arraycopy(data, 0, dv.buffer, dv.headerSize, data.length);
			dv.headerSize += data.length;
			return this;
		}

		@Override
		public void appendFormatted(char[] queueRef, ParseContext2 bb, StringBuilder sb)
		{
			// Appends the decoded text without quotes.
			sb.append(this);			
		}

		public void appendTo(StringBuilder sb)
		{
			sb.append(this);
		}

		public String toString()
		{			
			return data.length != this.length ? Encoding2.forUnicode().decode3(data) : Encoding2.forAscii().decode3(data);			
		}
	}
	private static class StringText extends TextValue2
	{
		private final String text;
		StringText(String text)
		{
			this.text = text;
		}
		
		public int charCount()
		{
			return this.text.length();
		}

		public String toText(char[] c, ParseContext2 bb)
		{
			return text;
		}
		@Override
		public RangeCursor parseWith(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			// Encodes the string to a ByteText first, so sizing and writing follow the byte rules;
			// the character count stays the string length.
			ByteText newText = new ByteText(text.length(), parseWithContext.isCompressed ? StringRecordCodec.toCompressedBytes(text) : Encoding2.forUnicode().encode4(text));
			return newText.parseWith(c, parseWithContext, dv);
		}
				
		@Override
		public RangeCursor parseWithOptions(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			ByteText newText = new ByteText(text.length(), parseWithContext.isCompressed ? StringRecordCodec.toCompressedBytes(text) : Encoding2.forUnicode().encode4(text));
			return newText.parseWithOptions(c, parseWithContext, dv);
		}
		
		@Override
		public void appendFormatted(char[] queueRef, ParseContext2 bb, StringBuilder sb)
		{
			sb.append(this.text);			
		}

		public void appendTo(StringBuilder sb)
		{
			sb.append(this.text);
		}

		public String toString()
		{			
			return this.text;			
		}		
	}
	private static class EmptyText extends TextValue2
    {
		EmptyText()
        {
        }

		public int charCount()
		{
			return 0;
		}

		@Override
		public String toText(char[] c, ParseContext2 bb)
		{
			return "";
		}
		
		@Override
		public Expression resolve(char[] stringBuilder, ParseContext2 options)
		{
			return CellKey.EMPTY;
		}

		@Override
		public RangeCursor parseWith(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			// Same 3-byte header as a string with no characters; parseWithOptions writes only the
			// type byte and skips the length and flag bytes.
			dv.headerSize += 3;
			return this;
		}

		@Override
		public RangeCursor parseWithOptions(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			dv.buffer[dv.headerSize] = (byte)0x17;
			dv.headerSize += 3;
			return this;
		}

		@Override
		public void appendFormatted(char[] queueRef, ParseContext2 bb, StringBuilder sb)
		{
			sb.append("\"\"");
		}

		public void appendTo(StringBuilder sb)
		{
			sb.append("\"\"");
		}

		public String toString()
		{			
			return "\"\"";			
		}
    }
	
	private static class RangeText extends TextValue2
	{
		private final int start;
		private final int count;
		
		RangeText(int startIndex, int count)
		{
			this.start = startIndex;
			this.count = count;
		}
		public int charCount()
		{
			return this.count;
		}

		@Override
		public String toText(char[] c, ParseContext2 bb)
		{
			// Reads from the char buffer passed in, so it must be the buffer the start and count
			// were taken from.
			return new String(c, start, count);
		}

		@Override
		public RangeCursor parseWith(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			if (this.count == 0)
			{
				dv.headerSize += 3;
				return this;
			}
			else
			{
				ByteText newText = parseWithContext.isCompressed ?
					new ByteText(this.count, StringRecordCodec.compressChars(c, start, count)):
					new ByteText(this.count, Encoding2.forUnicode().encode2(c, start, count));
				return newText.parseWith(c, parseWithContext, dv);
			}
		}
		
		@Override
		public RangeCursor parseWithOptions(char[] c, ParseContext2 parseWithContext, RecordBuffer dv)
		{
			if(this.count == 0)
			{
				dv.buffer[dv.headerSize] = (byte)0x17;
				dv.headerSize += 3;
				return this;
			}
			else
			{
				ByteText newText =  parseWithContext.isCompressed ?
					new ByteText(count, StringRecordCodec.compressChars(c, start, count)):
					new ByteText(count, Encoding2.forUnicode().encode2(c, start, count));
				
					return newText.parseWithOptions(c, parseWithContext, dv);
			}
		}	
		
		@Override
		public void appendFormatted(char[] queueRef, ParseContext2 bb, StringBuilder sb)
		{
			sb.append('"');
			sb.append(queueRef, start, count);
			sb.append('"');
		}		
		
		public void appendTo(StringBuilder out_str)
		{
			// Shows the range rather than the text, so start 5 and count 3 give "...[5-8]..." with
			// surrounding quotes.
			out_str.append("\"...[");
			out_str.append(start);
			out_str.append('-');
			out_str.append(start+count);
			out_str.append("]...\"");
		}

		public String toString()
		{
			StringBuilder strBld = new StringBuilder();
			appendTo(strBld);
			return StringBuilderUtils.toStringValue(strBld);
		}
	}    	
    
    /**
     * Lays out beginShift free bytes, the character count as a short, in compressed mode a flag
     * byte set to 1 when the encoded length differs, then the characters and endShift trailing
     * bytes. Example: "ab" compressed to 2 bytes with beginShift 4 and endShift 1 gives 10 bytes,
     * with the characters at 7 and 8.
     */
    static byte[] buildRecord(String value, boolean isCompressed, int beginShift, int endShift)
    {
        byte[] bt;
        if (isCompressed)
        {
            byte[] charData = StringRecordCodec.toCompressedBytes(value);
            bt = new byte[beginShift + charData.length + 3 + endShift];
            if (charData.length != value.length())
                bt[beginShift + 2] = (byte)1;
            System.arraycopy(charData, 0, bt, beginShift + 3, charData.length);
        }
        else
        {
            byte[] charData = Encoding2.forUnicode().encode4(value);
            bt = new byte[beginShift + charData.length + 2 + endShift];
            System.arraycopy(charData, 0, bt, beginShift + 2, charData.length);
        }
        ByteWriter.writeShort(bt, beginShift, (short)value.length());
        return bt;
    }
   
}
