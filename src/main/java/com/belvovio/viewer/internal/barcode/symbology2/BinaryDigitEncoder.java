/*
 * Encodes a number from 3 to 131070 as a symbol string. normalize keeps only the digits and uses
 * "123456" when the input does not parse into that range. translate turns the value into '1' and
 * '2' symbols separated by '3', building them from the lowest step up and reversing at the end.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.library.barcode.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;

public class BinaryDigitEncoder extends BarcodeSymbology
{
	public BinaryDigitEncoder( BaseOptions parameters )
	{
		super( parameters );
	}

	@Override
	protected String normalize( String code )
	{
		String newCode = BarcodeUtil.filterChars( code, BarcodeUtil.digits );
		int majority = 0;
		int[] buf = { 0 };
		// The raw code is parsed here, not the filtered digits; any RuntimeException from parsing
		// counts as not a number.
		boolean isNan = !tryParse( code, buf );
		int value = buf[0];
		if( isNan || value < 3 || value > 131070 )
		{
			newCode = "123456";
		}

		// It throws only when the result differs from the input and getUseCache() is true;
		// otherwise the substitute is returned without notice.
		if( !StringUtils.isEqual( newCode, code ) )
			if( getParameters().getUseCache() )
				throw new BarcodeException( getInvalidCodeMessage() );

		return newCode;
	}

	@Override
	public String translate( String code )
	{
		String checkString = normalize( code );
		int value = Int32Utils.parseInt32( checkString );

		setDisplayText( checkString );

		String barString = "";
		// Each step emits '2' for an even value and '1' for an odd one, then subtracts that amount
		// and halves. For example, 5 gives "13" and leaves 2, then gives "1323" and leaves 0.
		while( value > 0 )
		{
			boolean foo = value % 2 == 0;
			barString = StringUtils.append( barString, CharFactory.fromChar( foo ? '2' : '1' ) );
			barString = StringUtils.append( barString, CharFactory.fromChar( '3' ) );
			value = ( value - ( foo ? 2 : 1 ) ) / 2;
		}

		// The separator after the last step is dropped, and the reversal puts the highest step
		// first, so 5 ends as "231".
		if( barString.charAt( barString.length() - 1 ) == '3' )
		{
			barString = StringUtils.remove( barString, barString.length() - 1, 1 );
		}

		char[] array = null;
		array = StringUtils.toCharArray( barString );
		SystemArray.reverse( SystemArray.wrapVector( array ) );

		return StringUtils.fromChars( array );
	}
	
	private static boolean tryParse(String s, int[] val) {
		try {
			val[0] = Int32Utils.parseInt32(s);        
			return true;
		} catch (RuntimeException ex) {
			val[0] = Integer.MIN_VALUE;
			return false;
		}
	}

}
