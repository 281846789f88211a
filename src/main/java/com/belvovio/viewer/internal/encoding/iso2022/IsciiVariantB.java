/*
 * ISCII encoding registered as code page 57003; its decoder and encoder are both built with the
 * same byte argument 0x43.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class IsciiVariantB extends IsciiEncodingBase
{
	public IsciiVariantB()
	{
		super(57003);
	}

	@Override
	public Decoder createDecoder()
	{
		return new IsciiDecoder((byte) 0x43);
	}

	@Override
	public Encoder2 createEncoder()
	{
		return new IsciiEncoder((byte) 0x43);
	}
}
