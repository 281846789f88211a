/*
 * Verifies or adds a HIBC check digit on a '+'-prefixed code before the inherited translate
 * encodes it. The display text is then set to the final code wrapped in asterisks.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.library.barcode.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class ChecksumCodec extends ChecksumCodecBase
{
	public ChecksumCodec( ReadOptions parameters )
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

		// Input that already starts with '+' is treated as complete. The check digit is computed
		// over all but the last character and compared with that last character.
		if( code.charAt( 0 ) == '+' )
		{
			String checkDigit = new HibcCheckDigit( StringUtils.substring( code, 0, code.length() - 1 ) ).calculate();

			if( checkDigit == null || checkDigit.charAt( 0 ) != code.charAt( code.length() - 1 ) )
			{
				// A missing or mismatched digit throws only when getUseCache() is true; otherwise
				// the code is encoded as given.
				if( getParameters().getUseCache() )
					throw new BarcodeException( "Incorrect checksum." );
			}
		}
		else
		{
			// The '+' is prepended first because the check digit is computed over the prefixed
			// text. For example, "A12" becomes "+A12" followed by its digit.
			code = StringUtils.concat( new Object[] { CharFactory.fromChar( '+' ), code } );

			String checkDigit = new HibcCheckDigit( code ).calculate();

			if( checkDigit == null )
			{
				if( getParameters().getUseCache() )
					throw new BarcodeException( "Incorrect checksum." );
			}
			code = StringUtils.append( code, checkDigit );
		}

		String value = super.translate( code );

		setDisplayText( StringUtils.concat( new String[] { "*", code, "*" } ) );

		return value;
	}
}
