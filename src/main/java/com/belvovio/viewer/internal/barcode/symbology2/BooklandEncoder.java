/*
 * Prefixes digit input with 978 unless it already starts with 978 or 979, then hands it to the
 * inherited EAN-13 translate.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;

public class BooklandEncoder extends Ean13
{
	public BooklandEncoder( BaseOptions parameters )
	{
		super( parameters );
	}

	@Override
	public String translate( String code )
	{
		return super.translate( withBooklandPrefix( code ) );
	}

	public static String withBooklandPrefix( String code )
	{
		// The 12-digit padded form is used only to test for an existing prefix. Without one, the
		// original code is padded to 9 digits instead, so that the prefix and the digits together
		// fill the 12-digit form.
		String padded = BarcodeUtil.padChars( code, BarcodeUtil.digits, 12 );

		if( padded.startsWith( "978" ) || padded.startsWith( "979" ) )
			return padded;

		// no 978/979 prefix yet: add 978
		return "978" + BarcodeUtil.padChars( code, BarcodeUtil.digits, 9 );
	}
}
