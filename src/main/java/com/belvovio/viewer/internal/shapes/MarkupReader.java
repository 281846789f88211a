package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.io.ByteStream;
import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.io.StreamReader2;
import com.belvovio.viewer.internal.util.StreamUtils;

class MarkupReader
{
	private StringBuilder buffer = new StringBuilder();
	OutputStream2 stream;
	private Encoding2 encoding;
	StreamReader2 reader;
	char current;
	private boolean ownsStream = false;

	public char skipWhitespace() throws Exception
	{
		char result = ' ';
		while (!isEnd())
		{
			result = readChar();
			if (!CharHelper.isWhitespace(result))
			{
				break;
			}
		}
		return result;
	}

	private boolean isEnd() throws Exception
	{
		return reader.peek() == -1;
	}

	private char readChar() throws Exception
	{
		this.current = CharHelper.toChar(reader.read());
		return this.current;
	}

	public String readAttributeName(TagInfo tag) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		if (this.current == '/')
		{
			tag.tagType = 2;
			while (!isEnd())
			{
				char ch = readChar();
				if (ch == '>')
				{
					this.current = ch;
					break;
				}
				continue;
			}
			return null;
		}
		else if (this.current >= 65 && this.current <= 90)
		{
			sb.append((char) (this.current | 0x20));
		}
		else if (!CharHelper.isWhitespace(this.current))
		{
			sb.append(this.current);
		}
		boolean spaceSeen = false;
		boolean afterColon = false;
		while (!isEnd())
		{
			char ch = readChar();
			switch (ch)
			{
				case '\u0020':
				case '\u00a0':
				case '\u0009':
				case '\n':
				case '\r':
				case 0x0085:
				case 0x3000: {
					if (afterColon)
					{
						continue;
					}
					spaceSeen = true;
					continue;
				}
				case '=': {
					this.current = ch;
					return StringBuilderUtils.asString(sb);
				}
				case '>': {
					this.current = ch;
					tag.addAttribute(StringBuilderUtils.asString(sb), "");
					return null;
				}
				case '/': {
					afterColon = false;
					tag.tagType = 2;
					continue;
				}
				case ':': {
					sb.append(':');
					afterColon = true;
					if (spaceSeen)
					{
						spaceSeen = false;
					}
					continue;
				}
				default: {
					afterColon = false;
					if (spaceSeen)
					{
						// a name followed by whitespace is an attribute without value
						tag.addAttribute(StringBuilderUtils.asString(sb), "");
						sb.delete(0, sb.length());
						spaceSeen = false;
					}
					if (ch >= 65 && ch <= 90)
					{
						sb.append((char) (ch | 0x20));
						continue;
					}
					sb.append(ch);
					continue;
				}
			}
		}
		return StringBuilderUtils.asString(sb).trim();
	}

	public String readAttributeValue(TagInfo tag) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		if (this.current == 61)
		{
			char ch = readChar();
			if (CharHelper.isWhitespace(ch))
			{
				ch = skipWhitespace();
			}
			if (ch == '\'' || ch == '\"')
			{
				char pair = ch;
				while (!isEnd())
				{
					ch = readChar();
					if (ch == pair)
					{
						break;
					}
					sb.append(ch);
				}
			}
			else
			{
				sb.append(ch);
				while (!isEnd())
				{
					ch = readChar();
					switch (ch)
					{
						case '\u0020':
						case '\u00a0':
						case '\u0009':
						case '\n':
						case '\r':
						case 0x0085:
						case 0x3000: {
							this.current = skipWhitespace();
							return StringBuilderUtils.asString(sb).trim();
						}
						case '/': {
							tag.tagType = 2;
							continue;
						}
						case '>': {
							this.current = ch;
							return StringBuilderUtils.asString(sb).trim();
						}
						case '\"': {
							sb.append('\'');
							continue;
						}
						default: {
							sb.append(ch);
							continue;
						}
					}
				}
			}
			this.current = skipWhitespace();
		}
		return StringBuilderUtils.asString(sb).trim();
	}

	public MarkupReader(OutputStream2 outputStream, Encoding2 encoding) throws Exception
	{
		this.stream = outputStream;
		if (this.stream.isSeekable())
		{
			this.stream.rewind();
		}
		else
		{
			// copy into a seekable memory stream that this reader owns
			ByteStream byteStream = new ByteStream();
			StreamUtils.copy(this.stream, byteStream);
			byteStream.flush();
			byteStream.seek(0L, 0);
			this.ownsStream = true;
			this.stream = byteStream;
		}
		this.encoding = encoding;
	}

	void skipTo(char charStop) throws Exception
	{
		if (this.current == charStop)
		{
			return;
		}
		while (!isEnd())
		{
			readChar();
			if (this.current == charStop)
			{
				break;
			}
		}
	}

	void reset() throws Exception
	{
		this.stream.seek(0L, 0);
		this.reader = new StreamReader2(this.stream, this.encoding);
	}

	void close() throws Exception
	{
		if (this.ownsStream)
		{
			this.stream.close();
		}
	}

	String getEncodingName() throws Exception
	{
		return this.reader.getEncodingName();
	}

	// 0: end of input, 1: comment, 2: CDATA section, 3: text, 4: tag, 5: empty tag
	int readNodeType() throws Exception
	{
		char next = ' ';
		if (this.current != 60)
		{
			this.current = readChar();
		}
		if (!isEnd())
		{
			if (this.current == 60)
			{
				char first = readChar();
				if (first == 62)
				{
					return 5;
				}
				if (first == 33 && (next = readChar()) == 45 && readChar() == 45)
				{
					return 1;
				}
				if (first == 33 && next == 91)
				{
					return 2;
				}
				return 4;
			}
			return 3;
		}
		return 0;
	}

	void readUntilEndTag(StringBuilder sb, char[] endTag, boolean renderTextContent) throws Exception
	{
		while (reader.peek() != -1)
		{
			this.current = readChar();
			sb.append(this.current);
			if (this.current == '<')
			{
				boolean found = true;
				for (int i = 0; i < endTag.length; i++)
				{
					this.current = readChar();
					sb.append(this.current);
					if (Character.isLetter(this.current))
					{
						if ((this.current | 0x20) != endTag[i])
						{
							found = false;
							break;
						}
					}
					else if (this.current != endTag[i])
					{
						found = false;
						break;
					}
				}
				if (found)
				{
					if (renderTextContent)
					{
						sb.delete(sb.length() - endTag.length - 1, sb.length() - endTag.length - 1 + (endTag.length + 1));
					}
					break;
				}
			}
		}
	}

	void skipUntilEndTag(char[] endTag) throws Exception
	{
		while (reader.peek() != -1)
		{
			this.current = readChar();
			if (this.current == '<')
			{
				boolean found = true;
				for (int i = 0; i < endTag.length; i++)
				{
					this.current = readChar();
					if (Character.isLetter(this.current))
					{
						if ((this.current | 0x20) != endTag[i])
						{
							found = false;
							break;
						}
					}
					else if (this.current != endTag[i])
					{
						found = false;
						break;
					}
				}
				if (found)
				{
					break;
				}
			}
		}
	}

	String readText() throws Exception
	{
		if (this.current == '\r' || this.current == '\n' || this.current == '<')
		{
			if (this.buffer.length() > 0)
			{
				this.buffer.delete(0, this.buffer.length());
			}
			return null;
		}
		if (this.buffer.length() > 0)
		{
			this.buffer.delete(0, this.buffer.length());
		}
		this.buffer.append(this.current);
		while (!isEnd())
		{
			char ch = readChar();
			if (ch == '<')
			{
				this.current = ch;
				break;
			}
			this.buffer.append(ch);
		}
		return StringBuilderUtils.asString(this.buffer);
	}

	private void readTagName(TagInfo tag, char ch, StringBuilder sb) throws Exception
	{
		tag.tagType = (ch == '/') ? 1 : 0;
		if (ch >= 65 && ch <= 90)
		{
			sb.append((char) (ch | 0x20));
		}
		else if (!CharHelper.isWhitespace(ch) && ch != '/')
		{
			sb.append(ch);
		}
		while (!isEnd())
		{
			ch = readChar();
			switch (ch)
			{
				case '\u0020':
				case '\u00a0':
				case '\u0009':
				case '\n':
				case '\r':
				case 0x0085:
				case 0x3000: {
					return;
				}
				case '/': {
					tag.tagType = 2;
					continue;
				}
				case '>': {
					this.current = ch;
					return;
				}
				default: {
					if (ch >= 65 && ch <= 90)
					{
						sb.append((char) (ch | 0x20));
						continue;
					}
					sb.append(ch);
					continue;
				}
			}
		}
	}

	TagInfo readTag(TagInfo tag, boolean b) throws Exception
	{
		TagInfo child = tag;
		char ch = this.current;
		if (this.buffer.length() > 0)
		{
			this.buffer.delete(0, this.buffer.length());
		}
		this.readTagName(tag, ch, this.buffer);
		child.setName(StringBuilderUtils.asString(this.buffer));
		if (b && tag.tagType == 0 && (tag.flags & 0x100) != 0)
		{
			child = TagInfo.create(tag.tagType, tag.flags, tag.tagId);
		}
		else
		{
			child.reset();
		}
		if (this.current != '>')
		{
			this.current = skipWhitespace();
		}
		boolean readAttr = false;
		if (child.tagType == 0)
		{
			if (b)
			{
				if ((tag.flags & 0x1000) != 0)
				{
					readAttr = true;
				}
			}
			else if ((tag.flags & 0x10000) != 0)
			{
				readAttr = true;
			}
		}
		if (readAttr)
		{
			while (this.current != '>' && !isEnd())
			{
				String str = readAttributeName(child);
				if (this.current == '>')
				{
					break;
				}
				child.addAttribute(str, readAttributeValue(child));
			}
		}
		else
		{
			this.skipTo('>');
		}
		return child;
	}

	String readComment() throws Exception
	{
		if (this.buffer.length() > 0)
		{
			this.buffer.delete(0, this.buffer.length());
		}
		while (!isEnd())
		{
			char ch = readChar();
			this.buffer.append(ch);
			if (ch == '-')
			{
				int length = 1;
				while (!isEnd())
				{
					ch = readChar();
					this.buffer.append(ch);
					if (ch != '-')
					{
						break;
					}
					length++;
				}
				if (length > 1 && ch == '>')
				{
					this.buffer.delete(this.buffer.length() - 3, this.buffer.length() - 3 + 3);
					break;
				}
			}
		}
		this.current = readChar();
		return StringBuilderUtils.asString(this.buffer);
	}

	void skipComment() throws Exception
	{
		while (!isEnd())
		{
			char ch = readChar();
			if (ch == '-')
			{
				int length = 1;
				while (!isEnd())
				{
					ch = readChar();
					if (ch != '-')
					{
						break;
					}
					length++;
				}
				if (length > 1 && ch == '>')
				{
					break;
				}
			}
		}
		this.current = readChar();
	}

	void skipCData() throws Exception
	{
		while (!isEnd())
		{
			char ch = readChar();
			if (ch != ']')
			{
				continue;
			}
			ch = readChar();
			if (ch == '>' || (ch == ']' && readChar() == '>'))
			{
				break;
			}
		}
		this.current = readChar();
	}
}
