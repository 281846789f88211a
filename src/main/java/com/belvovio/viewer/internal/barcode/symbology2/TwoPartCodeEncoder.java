/*
 * Builds a three-line symbol from the DataBar encoding. The joined bit string is split at its
 * midpoint and each half gets a "10" joint. A middle line is derived from the two parts by a bit
 * difference, and the three lines are returned separated by newlines.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.barcode.databar.DataBarExpandedEncoder;
import com.belvovio.viewer.internal.lib.net.runtime.core.text.StringHelper;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode2.BarcodeDiff;

public class TwoPartCodeEncoder extends DataBarOmnidirectional
{
	public TwoPartCodeEncoder( PrintOptions parameters )
	{
		super( parameters );
	}

	@Override
	public String translate( String code )
	{
		IntegerCollection result = encodeSymbols( code );
		String barOut = joinBits( result );
		// With a 10-bit string, the first part is the first 5 bits plus "10".
		String firstPart = StringUtils.concat( new String[] { StringUtils.substring( barOut, 0, barOut.length() / 2 ), "10" } );
		// The second part starts with "10", followed by the text taken from the midpoint index,
		// here 5.
		String secondPart = StringUtils.concat( new String[] { "10", StringUtils.substring( barOut, barOut.length() / 2, barOut.length() / 2 ) } );

		int[] widths = new int[] { measureWidth( result, 1, 3 ) };
		String combined = combine( firstPart, secondPart, widths, new int[] { widths[0] } );

		// appendLines works on a one-element array, so each part is read back from lines[0] after
		// the call.
		String[] lines = { firstPart };
		StringHelper.appendLines( lines, lines[0], 0 );
		firstPart = lines[0];
		lines = new String[] { secondPart };
		StringHelper.appendLines( lines, lines[0], 0 );

		secondPart = lines[0];

		// The order is first part, middle line, second part.
		return StringUtils.concat( new String[] { firstPart, "\n", combined, "\n", secondPart } );
	}

	protected String combine( String parity, String graph, int[] parityWidths, int[] graphWidths )
	{
		// The middle line is the BarcodeDiff.diffBits result of the first part against the second.
		return BarcodeDiff.diffBits( parity, graph );
	}
	

	/**
	 * Copies the leading values of result, up to the smallest of pos, leftChar and its size, and
	 * returns 0 as soon as leftChar values are copied. Otherwise it returns the checksum symbol
	 * length minus 2. With pos 1 and leftChar 3, as translate passes, at most one value is copied.
	 */
	protected static int measureWidth( IntegerCollection result, int pos, int leftChar )
	{
		IntegerCollection data = new IntegerCollection();

		for( int i = 0; i < pos; i++ )
		{
			if( i < leftChar && i < result.size() )
			{
				data.add( result.get( i ) );
			}

			if( leftChar == data.size() )
				return 0;
		}

		return DataBarExpandedEncoder.computeChecksumSymbol( data ).length() - 2;
	}
}
