package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.mime.common.exceptions.BaseException;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.fileio.AbstractTextWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * The class provides functionality for writing RTF data.
 */
class RtfWriter implements Disposable
{
	private Encoding2 encoder = Encoding2.getDefaultEncoding();
	private AbstractTextWriter writer = null;

	private int groupDepth = 0;

	public RtfWriter(AbstractTextWriter writer)
	{
		this.writer = writer;
	}

	public final void setEncoder(Encoding2 value)
	{
		this.encoder = value;
	}

	/**
	 * Closes this instance.
	 */
	public final void close()
	{
		if (groupDepth > 0)
			throw new BaseException(XorStrings.decode(new byte[] {  }));

		if (this.writer != null)
		{
			this.writer.close();
			this.writer = null;
		}
	}

	/**
	 * Writes the start of a group "{" and increments the group nesting depth.
	 */
	public final void openGroup()
	{
		writer.write("{");
		groupDepth++;
	}

	/**
	 * Writes the end of a group "}" and decrements the group nesting depth.
	 */
	public final void closeGroup()
	{
		groupDepth--;

		if (groupDepth < 0)
			throw new BaseException(XorStrings.decode(new byte[] {  }));

		writeRaw("}");
	}

	/**
	 * Writes a control word, prefaced with "\".
	 *
	 */
	public final void writeControlWord(String keyword)
	{
		writeKeyword(keyword, false);
	}

	/**
	 * Writes text, prefaced with a space " ".
	 *
	 */
	public final void writeText(String content)
	{
		if (content != null && content.length() != 0)
			writeEscapedText(content, true);
	}

	/**
	 * Writes a control keyword, prefaced with "\" or with the alternative
	 * prefix.
	 *
	 */
	public final void writeKeyword(String keyword, boolean useAltPrefix)
	{
		if (keyword != null && keyword.length() != 0)
		{
			if (XorStrings.decode(new byte[] {  }).equals(keyword) || XorStrings.decode(new byte[] {  }).equals(keyword))
				writeRaw(LineSeparators.getNewLine());

			if (useAltPrefix)
				writeRaw(XorStrings.decode(new byte[] {  }));
			else
				writeRaw("\\");

			writeRaw(keyword);
		}
	}

	/**
	 * Writes plain text, encoding characters that are necessary for certain RTF
	 * control codes.
	 *
	 */
	public final void writeEscapedText(String content, boolean preSpace)
	{
		if (content == null || content.length() == 0)
			return;

		char code;

		if (preSpace)
			writeChar(' ');

		for (int i = 0; i < content.length(); i++)
		{
			code = content.charAt(i);

			if (code == '\t')
			{
				writeControlWord(XorStrings.decode(new byte[] {  }));
				writeChar(' ');
			}

			if (code < 127)
			{
				if (code == '\\' || code == '{' || code == '}')
					writeChar('\\');

				writeChar(code);
			}
			else
			{
				byte[] buffer = encoder.getBytes(CharCategory.toStringChar(code));
				for (int j = 0; j < buffer.length; j++)
				{
					writeRaw(XorStrings.decode(new byte[] {  }));
					writeHexByte(buffer[j]);
				}
			}
		}
	}

	private void writeHexByte(byte value)
	{
		int code = value & 0xFF;

		int code1 = (code & 0xF0) >> 4;
		int code2 = code & 0x0F;

		writer.write(hexDigits.charAt(code1));
		writer.write(hexDigits.charAt(code2));
	}

	/**
	 *
	 * Writes a single character
	 */

	private void writeChar(char c)
	{
		writer.write(c);
	}

	private void writeRaw(String data)
	{
		writer.write(data);
	}

	/**
	 *
	 * Explicitly performs cleanup of the class
	 */

	@Override
	public final void dispose()
	{
		this.close();
	}

	private static final String hexDigits = XorStrings.decode(new byte[] {  });
}
