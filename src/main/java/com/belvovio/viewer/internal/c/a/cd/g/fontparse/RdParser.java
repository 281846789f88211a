/*
 * Matches a binary block opened by "RD" or "-|" and closed by "ND", "|-" or "noaccess def". Each
 * byte is run through a Type1Cipher made fresh on reset and stored in a ByteSink sized by the
 * limit set through the LimitCounter methods. When the match ends, the first ParseState
 * header-length bytes are dropped and the rest become the array that getData returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.Type1Cipher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteSink;
import com.belvovio.viewer.internal.c.a.cd.support.matching.LimitCounter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class RdParser extends BaseParser implements LimitCounter
{
	private byte[] decrypted;

	public final byte[] getData()
	{
		return this.decrypted;
	}

	private ByteSink buffer;
	private Type1Cipher decoder;

	private int count;

	@Override
	public final int getCount()
	{
		return this.count;
	}

	@Override
	public final void setCount(int value)
	{
		this.count = value;
	}

	private int length;

	@Override
	public final int getLimit()
	{
		return this.length;
	}

	@Override
	public final void setLimit(int value)
	{
		this.length = value;
	}

	public RdParser(ParseState context, BaseParser parent)
	{
		super(context, parent);

		super.setConsuming(true);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("RD "), Charsets.getDefault().getBytes("-| "), Charsets.getDefault().getBytes("RD"), Charsets.getDefault().getBytes("-|")};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes(" ND\r"), Charsets.getDefault().getBytes(" ND\n"), Charsets.getDefault().getBytes(" |-\r"), Charsets.getDefault().getBytes(" |-\n"), Charsets.getDefault().getBytes("ND\r"), Charsets.getDefault().getBytes("ND\n"), Charsets.getDefault().getBytes("|-\r"), Charsets.getDefault().getBytes("|-\n"), Charsets.getDefault().getBytes(" noaccess def"), Charsets.getDefault().getBytes("noaccess def")};
	}

	@Override
	public void reset()
	{
		// getData returns null from a reset until the next match ends.
		this.decrypted = null;
		this.buffer = null;
		this.decoder = new Type1Cipher(1);
		super.reset();
	}

	@Override
	protected void advance(int position)
	{
		byte value = this.decoder.encrypt(this.data[position]);
		this.buffer.write(value);
		super.advance(position);
	}

	@Override
	protected void beginMatch()
	{
		super.beginMatch();
		// The buffer exists only from here on, so advance relies on beginMatch having run first.
		this.buffer = new ByteSink(this.getLimit());
	}

	@Override
	protected void endMatch()
	{
		// the first header-length bytes of the decrypted data are skipped
		int available = this.buffer.getPosition();
		// With header length 4 and 20 bytes written, 16 are kept. A negative length skips none,
		// and a length over 20 skips all of them, leaving an empty array.
		int skip = Math.min(Math.max(this.getContext().getHeaderLength(), 0), available);
		this.decrypted = new byte[available - skip];
		ArrayUtils2.copy(this.buffer.getBuffer(), skip, this.decrypted, 0, (available - skip));
		super.endMatch();
	}

}
