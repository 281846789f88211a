package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.library.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class PrefixedChecksumBaseCodec extends Code39Encoder
{
	public PrefixedChecksumBaseCodec( BaseOptions parameters )
	{ 
		super( parameters );
	}

	@Override
	public String translate(String code)
	{
		if( StringUtils.isNullOrEmpty( code ) )
		{
			return null;
		}

		int start = 0;
		int lenght = code.length();
		if( StringUtils.startsWith( code, "[)>\u001e06\u001d" ) && StringUtils.endsWith( code, "\u001e\u0004" ) )
		{
			start += 7;
			lenght -= 9;
		}

		if( "+/".equals( StringUtils.substring( code, start, 2 ) ) )
		{
			String checkDigit = new HibcCheckDigit( StringUtils.substring( code, start, lenght - 1 ) ).calculate();

			if( checkDigit == null || checkDigit.charAt( 0 ) != code.charAt( start + lenght - 1 ) )
			{
				if( getParameters().getUseCache() )
					throw new BarcodeException( "Incorrect checksum." );
			}
		}
		else
		{
			code = StringUtils.insert( code, start, "+/" );

			lenght += 2;
			String checkDigit = new HibcCheckDigit( StringUtils.substring( code, start, lenght ) ).calculate();

			if( checkDigit == null )
			{
				if( getParameters().getUseCache() )
					throw new BarcodeException( "Incorrect checksum." );
			}
			code = StringUtils.insert( code, start + lenght, checkDigit );
		}

		String result = super.translate( code );
		setDisplayText( StringUtils.concat( new String[] { "*", code, "*" } ) );
		return result;
	}
}
