/*
 * Matches the data after "currentfile eexec" and a line break, up to a run of nineteen '0'
 * characters. When the ParseState reports isBinary, the input is read as pairs of hex digits;
 * otherwise it is read as segments, each opened by a six-byte header that gives its length. Every
 * byte produced is run through a Type1Cipher into a ByteSink, which endMatch trims into the array
 * getDecoded returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.core.base.document.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.Type1Cipher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class EexecParser extends BaseParser
{

	/**
	 * Bytes left in the current segment. Zero or below means the next byte belongs to a header,
	 * and Integer.MAX_VALUE marks data read without a header.
	 */
	private int pending;
	private ByteSink buffer;
	private byte[] decoded;
	private Type1Cipher decoder;
	private ObjectStack header;
	private byte[] hexPair = new byte[2];
	private int hexPos;

	public final byte[] getDecoded()
	{
		return this.decoded;
	}

	public EexecParser(ParseState context, BaseParser parent)
	{
		super(context, parent);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("currentfile eexec\n"), Charsets.getDefault().getBytes("currentfile eexec\r\n"), Charsets.getDefault().getBytes("currentfile eexec\r")};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("0000000000000000000")};

		this.header = new ObjectStack(6);
	}

	@Override
	public void reset()
	{
		this.decoder = new Type1Cipher(0);
		this.pending = 0;
		this.header.clear();
		this.hexPos = 0;
		this.buffer = null;
		super.reset();
	}

	@Override
	protected void endMatch()
	{
		this.decoded = new byte[this.buffer.getPosition()];
		// Copies only the bytes actually written, then drops the buffer so the next match
		// allocates its own.
		ArrayUtils2.copy(this.buffer.getBuffer(), 0, this.decoded, 0, this.buffer.getPosition());
		this.buffer = null;
		super.endMatch();
	}

	@Override
	protected void advance(int position)
	{
		byte value = this.data[position];
		boolean process = false;

		if (this.buffer == null)
		{
			if (this.getContext().isBinary())
			{
				this.buffer = new ByteSink(this.data.length - position / 2);
			}
			else
			{
				this.buffer = new ByteSink(data.length - position);
			}
		}

		if (this.getContext().isBinary())
		{
			// two hex digits make one byte
			byte[] digit = new byte[]{0};
			// Bytes that are not hex digits are skipped and leave a half-built pair in place, so
			// whitespace between the two digits of a byte does not break it.
			boolean isHex = parseHexDigit(this.data[position], digit);
			byte digitValue = digit[0];

			if (isHex)
			{
				this.hexPair[hexPos++] = digitValue;
				if (hexPos >= 2)
				{
					// For example '4' then 'f' give 4 * 16 + 15 = 79.
					value = (byte) ((hexPair[0] & 0x0FF) * 16 + ((hexPair[1] & 0x0FF)));
					process = true;
					hexPos = 0;
				}
			}
		}
		else
		{
			if (this.pending <= 0)
			{
				// segment header: 128, type 1 or 2, then a little-endian 32-bit length
				if ((header.size() == 0 && (this.data[position] & 0x0FF) != 128) || (header.size() == 1 && ((this.data[position] & 0x0FF) != 2 && (this.data[position] & 0x0FF) != 1)))
				{
					// A first byte other than 128, or a second other than 1 or 2, means there is
					// no segment header. That byte is kept as data, and pending is set so high
					// that every later byte is kept too.
					pending = Integer.MAX_VALUE;
					process = true;
				}
				this.header.addItem(this.data[position]);
				if (this.header.size() == 6)
				{
					// For header bytes 128, 1, 0x10, 0x02, 0, 0 the length is 0x00000210, that is
					// 528 bytes.
					this.pending = (TypeHelper.unbox(this.header.get_Item(5), byte.class).byteValue() & 0x0FF) << 24;
					this.pending += (TypeHelper.unbox(this.header.get_Item(4), byte.class).byteValue() & 0x0FF) << 16;
					this.pending += (TypeHelper.unbox(this.header.get_Item(3), byte.class).byteValue() & 0x0FF) << 8;
					this.pending += ((Byte) this.header.get_Item(2)).byteValue() & 0x0FF;

					this.header.clear();
				}
			}
			else
			{
				process = true;
			}
		}

		if (process)
		{
			this.buffer.write(this.decoder.encrypt(value));

			if (!this.getContext().isBinary())
			{
				// Counts down only in segment mode; at zero, the next byte is read as the start of
				// a new header.
				this.pending--;
			}
		}
		super.advance(position);
	}

	/**
	 * Turns an ASCII hex digit into its value 0 to 15 in result[0], for example 'c' into 12. For
	 * any other byte it returns false and leaves result[0] equal to the input.
	 */
	private static boolean parseHexDigit(byte input, byte[] result)
	{
		int a = 'a';
		int A = 'A';
		int F = 'F';
		int f = 'f';
		result[0] = input;
		if ((result[0] & 0x0FF) >= '0' && (result[0] & 0x0FF) <= '9')
		{
			result[0] -= (byte) '0';
			return true;
		}
		if (((result[0] & 0x0FF) >= A) && (result[0] & 0x0FF) <= F)
		{
			result[0] -= (byte) (A - 10);
			return true;
		}
		if (((result[0] & 0x0FF) >= a) && ((result[0] & 0x0FF) <= f))
		{
			result[0] -= (byte) (a - 10);
			return true;
		}
		return false;
	}

}
