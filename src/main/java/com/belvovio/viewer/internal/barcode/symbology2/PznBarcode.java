/*
 * Encodes a six-digit number as a start/stop-framed character string, each character drawn from a
 * pattern table as alternating bar and space symbols. normalize pads and checks the digits.
 * translate then optionally obtains a check digit from a calculator factory and sets the display
 * text. Finally it expands every character's pattern into ten symbols.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.library.barcode.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class PznBarcode extends BarcodeSymbology
{
	/**
	 * Ten-bit patterns indexed by charToIndex. translate reads the top five bits as bar widths and
	 * the low five as the spaces that follow them.
	 */
	private static final int[] CODE_PATTERNS =
	{ BitStrings.parseBits( "0011001000", 2 ), BitStrings.parseBits( "1000101000", 2 ), BitStrings.parseBits( "0100101000", 2 ), BitStrings.parseBits( "1100001000", 2 ), BitStrings.parseBits( "0010101000", 2 ), BitStrings.parseBits( "1010001000", 2 ), BitStrings.parseBits( "0110001000", 2 ), BitStrings.parseBits( "0001101000", 2 ), BitStrings.parseBits( "1001001000", 2 ), BitStrings.parseBits( "0101001000", 2 ), BitStrings.parseBits( "1000100100", 2 ), BitStrings.parseBits( "0100100100", 2 ), BitStrings.parseBits( "1100000100", 2 ), BitStrings.parseBits( "0010100100", 2 ), BitStrings.parseBits( "1010000100", 2 ), BitStrings.parseBits( "0110000100", 2 ), BitStrings.parseBits( "0001100100", 2 ), BitStrings.parseBits( "1001000100", 2 ), BitStrings.parseBits( "0101000100", 2 ), BitStrings.parseBits( "0011000100", 2 ), BitStrings.parseBits( "1000100010", 2 ), BitStrings.parseBits( "0100100010", 2 ), BitStrings.parseBits( "1100000010", 2 ), BitStrings.parseBits( "0010100010", 2 ), BitStrings.parseBits( "1010000010", 2 ), BitStrings.parseBits( "0110000010", 2 ), BitStrings.parseBits( "0001100010", 2 ), BitStrings.parseBits( "1001000010", 2 ), BitStrings.parseBits( "0101000010", 2 ), BitStrings.parseBits( "0011000010", 2 ), BitStrings.parseBits( "1000110000", 2 ), BitStrings.parseBits( "0100110000", 2 ), BitStrings.parseBits( "1100010000", 2 ), BitStrings.parseBits( "0010110000", 2 ), BitStrings.parseBits( "1010010000", 2 ), BitStrings.parseBits( "0110010000", 2 ), BitStrings.parseBits( "0001110000", 2 ), BitStrings.parseBits( "0000001110", 2 ), BitStrings.parseBits( "0000011100", 2 ), BitStrings.parseBits( "0011010000", 2 ), BitStrings.parseBits( "1001010000", 2 ), BitStrings.parseBits( "0000010110", 2 ), BitStrings.parseBits( "0101010000", 2 ), BitStrings.parseBits( "0000011010", 2 ) };

	/**
	 * Each entry equals 1 << (9 - index), so index i masks the i-th bit counted from the top of a
	 * ten-bit pattern.
	 */
	private final int[] BIT_WEIGHTS =
	{ (int) 0x0200, (int) 0x0100, (int) 0x0080, (int) 0x0040, (int) 0x0020, (int) 0x0010, (int) 0x0008, (int) 0x0004, (int) 0x0002, (int) 0x0001 };

	public PznBarcode( BaseOptions parameters )
	{
		super( parameters );
	}

	/**
	 * Maps digits to 0–9, letters of either case to 10–35, and eight punctuation marks to 36–43.
	 * Any other character gives -1, which is not a valid index into CODE_PATTERNS.
	 */
	private static int charToIndex( char ch )
	{
		int pos = -1;

		if( CharHelper.isDigit( ch ) )
		{
			// Subtracting 48, the code of '0', gives the digit value, so '7' becomes 7.
			pos = (short) ch - 48;
		}
		else if( CharHelper.isLetter( ch ) )
		{
			int i = (short) ch;

			if( CharHelper.isLowerCase( ch ) )
			{
				// Lower-case letters are shifted down 32 to their upper-case codes, so 'b' and 'B'
				// both give 66 - 65 + 10 = 11.
				i = i - 32;
			}

			pos = i - 65 + 10;
		}
		else
		{
			switch( ch )
			{
				case ' ':
				pos = 42;
				break;

				case '+':
				pos = 41;
				break;

				case '-':
				pos = 36;
				break;

				case '.':
				pos = 40;
				break;

				case '*':
				pos = 39;
				break;

				case '$':
				pos = 38;
				break;

				case '%':
				pos = 37;
				break;

				case '/':
				pos = 43;
				break;

				default:
				return -1;
			}
		}

		return pos;
	}


	@Override
	protected String normalize( String code )
	{
		// The code is padded to six digits. If that changes it, an exception is thrown only when
		// getUseCache() is true.
		String checkString = BarcodeUtil.padChars( code, BarcodeUtil.digits, 6 );

		if( !StringUtils.isEqual( checkString, code ) )
			if( getParameters().getUseCache() )
				throw new BarcodeException( getInvalidCodeMessage() );

		return checkString;
	}

	@Override
	public String translate( String code )
	{
		String checkString = normalize( code );

		// The check digit is set before the display text and the loop below, because both read
		// getCheckDigit(). A null calculator or null digit leaves the stored check digit
		// unchanged.
		if( getEnableChecksum() == TriStateOption.DEFAULT || getEnableChecksum() == TriStateOption.YES )
		{
			CheckDigitCalculator checksum = new ChecksumCalculatorFactory().createChecksum( getParameters().getContext(), checkString );
			if( checksum != null )
			{
				String checkDigit = checksum.calculate();
				if( checkDigit != null )
					setCheckDigit( checkDigit );
			}
		}

		setDisplayText( StringUtils.concat( new String[] { "PZN-", checkString, getCheckDigit() } ) );

		String value = StringUtils.concat( new String[] { "-", checkString } );
		String barString = "";

		// The text encoded is "*", "-", the six digits, the check digit and a closing "*". Every
		// one of these characters must map through charToIndex.
		for( char ch : StringUtils.toCharArray( StringUtils.append( StringUtils.append( StringUtils.concat( new String[] { "*", value } ), getCheckDigit() ), "*" ) ) )
		{
			int pattern = CODE_PATTERNS[charToIndex( ch )];

			for( int i = 0; i < 5; i++ )
			{
				// The shift by 9 - i reduces the masked bit to 0 or 1. A set bit yields a wide bar
				// '2' and a clear bit a narrow bar '1'.
				switch( ( pattern & BIT_WEIGHTS[i] ) >> 9 - i )
				{
					case 0:
					case 2:
					barString = StringUtils.append( barString, CharFactory.fromChar( '1' ) );
					break;

					case 1:
					case 3:
					barString = StringUtils.append( barString, CharFactory.fromChar( '2' ) );
					break;
				}

				// BIT_WEIGHTS[i + 5] is 1 << (4 - i), so the matching low bit gives the space
				// after that bar: '*' when set, '0' when clear.
				switch( ( pattern & BIT_WEIGHTS[i + 5] ) >> 4 - i )
				{
					case 0:
					case 2:
					barString = StringUtils.append( barString, CharFactory.fromChar( '0' ) );
					break;

					case 1:
					case 3:
					barString = StringUtils.append( barString, CharFactory.fromChar( '*' ) );
					break;
				}
			}
		}

		return barString;
	}
}
