/*
 * Turns one of six named patch types into a seven-element width pattern, then into a symbol
 * string. Positions alternate bar and space, starting with a bar.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.library.barcode.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class PatchCode extends BarcodeSymbology
{
	public PatchCode( BaseOptions parameters )
	{
		super( parameters );
	}

	@Override
	public String translate( String code )
	{
		int[] pattern = getPatchPattern( code );

		String value = "";

		// For "Patch I", the widths {5,2,5,2,2,2,2} become "2020101".
		for( int i = 0; i < pattern.length; i++ )
		{
			// Even indexes are bars. Width 2 gives the narrow symbol, '1' for a bar or '0' for a
			// space, and any other width gives '2' or '*'.
			if( i % 2 == 0 )
			{
				if( pattern[i] == 2 )
					value = StringUtils.append( value, CharFactory.fromChar( '1' ) );
				else
					value = StringUtils.append( value, CharFactory.fromChar( '2' ) );
			}
			else
			{
				if( pattern[i] == 2 )
					value = StringUtils.append( value, CharFactory.fromChar( '0' ) );
				else
					value = StringUtils.append( value, CharFactory.fromChar( '*' ) );
			}
		}

		return value;
	}

	protected int[] getPatchPattern( String code )
	{
		// Null, empty or any other text throws regardless of options, so one branch of the chain
		// below always assigns result.
		if( StringUtils.isNullOrEmpty( code ) || !StringUtils.isEqual( code, "Patch I" ) && !StringUtils.isEqual( code, "Patch II" ) && !StringUtils.isEqual( code, "Patch III" ) && !StringUtils.isEqual( code, "Patch IV" ) && !StringUtils.isEqual( code, "Patch T" ) && !StringUtils.isEqual( code, "Patch VI" ) )
		{
			throw new BarcodeException( "Patch code format exception.\nTry use Patch I, II, II, III, IV, T, VI in the inputed code text." );
		}

		int[] result = null;

		// Every array lists seven widths, each either 2 or 5, in bar, space, bar order.
		if( StringUtils.isEqual( code, "Patch I" ) )
			result = new int[] { 5, 2, 5, 2, 2, 2, 2 };
		else if( StringUtils.isEqual( code, "Patch II" ) )
			result = new int[] { 5, 2, 2, 2, 2, 2, 5 };
		else if( StringUtils.isEqual( code, "Patch III" ) )
			result = new int[] { 5, 2, 2, 2, 5, 2, 2 };
		else if( StringUtils.isEqual( code, "Patch IV" ) )
			result = new int[] { 2, 2, 5, 2, 5, 2, 2 };
		else if( StringUtils.isEqual( code, "Patch T" ) )
			result = new int[] { 2, 2, 5, 2, 2, 2, 5 };
		else if( StringUtils.isEqual( code, "Patch VI" ) )
			result = new int[] { 2, 2, 2, 2, 5, 2, 5 };

		return result;
	}
}
