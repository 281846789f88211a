/*
 * Turns a 22- or 26-character codetext into a four-state bar string. translate picks the format
 * from the length and stores it in formatType. parseCodetext and toNumber read that field, so they
 * only give correct results after translate has set it. The text is cut into fixed fields and
 * folded into one BigInteger. That number is split into 16 or 19 mixed-radix digits, extended with
 * 6 or 7 check values from CodeTables, then mapped and permuted into 22 or 26 values. Each value
 * is expanded into three symbols from A, D, T and F.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.components.imaging.barcode.BarcodeException;
import com.belvovio.viewer.internal.imaging.core.impl.lib.encoding.CodeTables;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.math.BigInteger;

public class CodetextConverter extends BarcodeSymbology {
	
	/**
	 * 0 for the 22-character layout and 1 for the 26-character one. It selects the field widths,
	 * the multiplier in toNumber, the digit split, the check generator and the permutation, and it
	 * keeps its value from the last translate call.
	 */
	private int formatType;

	public CodetextConverter(BaseOptions options) {
		super(options);
	}

	@Override
	public String translate(String code) {
		
		// Set format type
		
		if (code.length() == 22) {
			formatType = 0;
		}
		else if (code.length() == 26) {
			formatType = 1;
		} else {
			// Any other length throws here, before any field is parsed, so the later steps only
			// ever see formatType 0 or 1.
			throw new BarcodeException("Incorrect codetext!");
		}
		
		// Parse the codetext fields
		
		CodeTables.ParameterSet startupParameters = parseCodetext(code);
		
		// Split BigInt value to small parts
		
		BigInteger val = toNumber(startupParameters);
		// Format 1 yields 19 digits and format 0 yields 16. The check encoder chosen next must
		// match, seven values for format 1 and six for format 0, because the interleave tables
		// read exactly 26 or 22 combined entries.
		int[] numParts = formatType == 1 ? splitWideValue(val) : splitNarrowValue(val);
		
		// Generate check data
		
		int[] check = formatType == 1 ? CodeTables.encodeCheckSeven(numParts) : CodeTables.encodeCheckSix(numParts);
		
		// Interleaving values
		
		int[] valueArray = formatType == 1 ? interleaveLong(numParts, check) : interleaveShort(numParts, check);
		
		// Generate bar string
		
		String result = toBarString(valueArray);
		
		// Map each bar symbol to its output character, each followed by '0'
		
		TextBuffer sb = new TextBuffer();
		// Each symbol becomes two characters. So 26 values give 78 symbols and 156 characters, and
		// 22 values give 66 symbols and 132 characters; for example, the symbols ADF become
		// A0D010.
		for (int i = 0; i < result.length(); i++)
		{
		    char c = result.charAt(i);
		    if (c == 'A') sb.append('A');
		    else if (c == 'D') sb.append('D');
		    else if (c == 'T') sb.append('T');
		    else if (c == 'F') sb.append('1');
		    sb.append('0');
		}
		
		// setCodetext runs only after every step that can throw has passed, so a rejected input
		// never reaches it.
		setCodetext(code);
		
		// Return result
		
		return sb.toString();
	}
	
	/**
	 * Fields are read by offset and length. There is one digit each at offsets 0, 1 and 2, then a
	 * 2- or 6-digit field at offset 3, an 8-digit field right after it, and the last 9 characters
	 * as the postcode part; 13+9 and 17+9 end exactly at lengths 22 and 26.
	 */
	private CodeTables.ParameterSet parseCodetext(String code) {
		CodeTables.ParameterSet startupParameters = new CodeTables.ParameterSet();
		startupParameters.setFirst(Int32Utils.parseInt32(StringUtils.substring(code, 0, 1)));
		// Stored one lower than the digit, so a digit 1 contributes 0 to the lowest place of the
		// number built in toNumber.
		startupParameters.setSecond(Int32Utils.parseInt32(StringUtils.substring(code, 1, 1)) - 1);
		startupParameters.setThird(Int32Utils.parseInt32(StringUtils.substring(code, 2, 1), 515));
		// Fourth, fifth and value start at zero and are filled only by the branch that matches
		// formatType.
		startupParameters.setFourth(0);
		startupParameters.setFifth(0);
		startupParameters.setValue(BigInteger.ZERO);
		if (formatType == 0)
		{
		    startupParameters.setFourth(Int32Utils.parseInt32(StringUtils.substring(code, 3, 2)));
		    startupParameters.setFifth(Int32Utils.parseInt32(StringUtils.substring(code, 5, 8)));
		    startupParameters.setValue(encodePostcode(StringUtils.substring(code, 13, 9)));
		}
		if (formatType == 1)
		{
		    startupParameters.setFourth(Int32Utils.parseInt32(StringUtils.substring(code, 3, 6)));
		    startupParameters.setFifth(Int32Utils.parseInt32(StringUtils.substring(code, 9, 8)));
		    startupParameters.setValue(encodePostcode(StringUtils.substring(code, 17, 9)));
		}
		
		return startupParameters;
	}

	/**
	 * Builds a mixed-radix number with value in the top place. Below it come fifth (radix
	 * 100000000), fourth (radix 100 or 1000000 by format), third (radix 15), first (radix 5) and
	 * second (radix 4) in the lowest place. With first 1, second 0, third 2 and the rest 0, the
	 * result is ((2*5)+1)*4+0 = 44.
	 */
	private BigInteger toNumber(CodeTables.ParameterSet startupParameters) {
		BigInteger val = BigInteger.ZERO
		    .add(startupParameters.getValue()).multiply(BigInteger.valueOf(100000000))
		    .add(BigInteger.valueOf(startupParameters.getFifth())).multiply(BigInteger.valueOf(formatType == 0 ? 100 : 1000000))
		    .add(BigInteger.valueOf(startupParameters.getFourth())).multiply(BigInteger.valueOf(15))
		    .add(BigInteger.valueOf(startupParameters.getThird())).multiply(BigInteger.valueOf(5))
		    .add(BigInteger.valueOf(startupParameters.getFirst())).multiply(BigInteger.valueOf(4))
		    .add(BigInteger.valueOf(startupParameters.getSecond()));
		
		// Anything outside zero to this fixed upper bound throws, so the digit split receives a
		// non-negative number no larger than that constant.
		if (!(val.compareTo(BigInteger.ZERO)>= 0 && val.compareTo(new BigInteger("6233760000029999999999999999"))<=0))
		{
		    throw new BarcodeException("Incorrect codetext!");
		}
		
		return val;
	}
	
	/**
	 * Classifies each character to build a class string, which must be one of CodeTables.patterns
	 * and then picks the block of values used below.
	 */
	private BigInteger encodePostcode(String inputString) {
		// This exact text short-circuits to zero; every pattern below starts at 1 or higher, so
		// zero stays reserved for it.
		if ("XY11     ".equals(inputString))
		{
		    return BigInteger.ZERO;
		}
		String codt = "";
		for (int i = 0; i < inputString.length(); i++)
		{
		    char val = inputString.charAt(i);
		    String isAlphanumericChar = "F";
		    // Later checks override earlier ones. A character in the N alphabet becomes N even if
		    // it also qualifies as L, L is only possible from index 4 on, and a space is always S.
		    if (StringUtils.indexOf(CodeTables.alphabets.get(Character.valueOf('L')), val) != -1 && i > 3) isAlphanumericChar = "L";
		    if (StringUtils.indexOf(CodeTables.alphabets.get(Character.valueOf('N')), val) != -1) isAlphanumericChar = "N";
		    if (val == ' ') isAlphanumericChar = "S";
		
		    codt = StringUtils.concat(codt, isAlphanumericChar);
		}
		
		if (!CodeTables.patterns.contains(codt))
		{
		    throw new BarcodeException("Wrong format of 'Destination Post Code plus DPS'.");
		}
		
		// The six patterns get consecutive blocks of values: the first starts at 1, and each later
		// one starts further on by the scale constants added before its test. A pattern's own
		// value from computePostcodeValue is then added inside its block.
		BigInteger result = BigInteger.ONE;
		if ("FNFNLLNLS".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		result = result.add(CodeTables.scaleSmall);
		if ("FFNNLLNLS".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		result = result.add(CodeTables.scaleSmall);
		if ("FFNNNLLNL".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		result = result.add(CodeTables.scaleMedium);
		if ("FFNFNLLNL".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		result = result.add(CodeTables.scaleLarge);
		if ("FNNLLNLSS".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		result = result.add(CodeTables.scaleTiny);
		if ("FNNNLLNLS".equals(codt)) return result.add(computePostcodeValue(inputString, codt));
		
		// A class string that is in CodeTables.patterns but is none of the six tested above still
		// ends here.
		throw new BarcodeException("Wrong format of 'Destination Post Code plus DPS'.");
	}

	/**
	 * Reads the characters as one mixed-radix number in which each position uses the alphabet of
	 * its class as its digit set. It stops at the first S, so trailing spaces add nothing. For
	 * classes F then N with alphabet sizes a and b, the result is indexF*b+indexN.
	 */
	private BigInteger computePostcodeValue(String inputString, String codt) {
		BigInteger postcode = BigInteger.ZERO;
		for (int i = 0; i < inputString.length(); i++)
		{
		    if (codt.charAt(i) == 'S') break;
		    postcode = postcode
		        .multiply(BigInteger.valueOf(CodeTables.alphabets.get(Character.valueOf(codt.charAt(i))).length()))
		        .add(BigInteger.valueOf(StringUtils.indexOf(CodeTables.alphabets.get(Character.valueOf(codt.charAt(i))), inputString.charAt(i))));
		}
		return postcode;
	}
	
	/**
	 * Peels off digits from the low end: eight base-32 digits into indices 18 down to 11, ten
	 * base-30 digits into 10 down to 1, and the remaining quotient into index 0 through
	 * CharFactory.toInt. interleaveLong maps indices 0 to 10 through secondSet and 11 to 18
	 * through firstSet, matching this split.
	 */
	private int[] splitWideValue(BigInteger val) {
		int[] numParts = new int[19];
		{		
		    numParts[18] = val.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test1 = val.divide(BigInteger.valueOf(32));
		    
		    numParts[17] = test1.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test2 = test1.divide(BigInteger.valueOf(32));
		    
		    numParts[16] = test2.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test3 = test2.divide(BigInteger.valueOf(32));
		    
		    numParts[15] = test3.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test4 = test3.divide(BigInteger.valueOf(32));
		    
		    numParts[14] = test4.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test5 = test4.divide(BigInteger.valueOf(32));
		    
		    numParts[13] = test5.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test6 = test5.divide(BigInteger.valueOf(32));
		    
		    numParts[12] = test6.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test7 = test6.divide(BigInteger.valueOf(32));
		    
		    numParts[11] = test7.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test8 = test7.divide(BigInteger.valueOf(32));
		
		    numParts[10] = test8.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test9 = test8.divide(BigInteger.valueOf(30));
		    
		    numParts[9] = test9.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test10 = test9.divide(BigInteger.valueOf(30));
		    
		    numParts[8] = test10.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test11 = test10.divide(BigInteger.valueOf(30));
		    
		    numParts[7] = test11.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test12 = test11.divide(BigInteger.valueOf(30));
		    
		    numParts[6] = test12.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test13 = test12.divide(BigInteger.valueOf(30));
		    
		    numParts[5] = test13.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test14 = test13.divide(BigInteger.valueOf(30));
		    
		    numParts[4] = test14.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test15 = test14.divide(BigInteger.valueOf(30));
		    
		    numParts[3] = test15.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test16 = test15.divide(BigInteger.valueOf(30));
		    
		    numParts[2] = test16.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test17 = test16.divide(BigInteger.valueOf(30));
		    
		    numParts[1] = test17.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test18 = test17.divide(BigInteger.valueOf(30));
		    
		    numParts[0] = CharFactory.toInt(test18.longValue(), 10);
		}
		return numParts;
	}
	
	/**
	 * Same scheme for format 0: seven base-32 digits into indices 15 to 9, eight base-30 digits
	 * into 8 to 1, and the rest into index 0. interleaveShort splits its table lookups at index 9
	 * to match.
	 */
	private int[] splitNarrowValue(BigInteger val) {
		int[] numParts = new int[16];
		{		
		    numParts[15] = val.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test1 = val.divide(BigInteger.valueOf(32));
		    
		    numParts[14] = test1.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test2 = test1.divide(BigInteger.valueOf(32));
		    
		    numParts[13] = test2.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test3 = test2.divide(BigInteger.valueOf(32));
		    
		    numParts[12] = test3.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test4 = test3.divide(BigInteger.valueOf(32));
		    
		    numParts[11] = test4.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test5 = test4.divide(BigInteger.valueOf(32));
		    
		    numParts[10] = test5.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test6 = test5.divide(BigInteger.valueOf(32));
		    
		    numParts[9] = test6.mod(BigInteger.valueOf(32)).intValue();
		    BigInteger test7 = test6.divide(BigInteger.valueOf(32));
		    
		    numParts[8] = test7.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test8 = test7.divide(BigInteger.valueOf(30));
		
		    numParts[7] = test8.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test9 = test8.divide(BigInteger.valueOf(30));
		    
		    numParts[6] = test9.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test10 = test9.divide(BigInteger.valueOf(30));
		    
		    numParts[5] = test10.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test11 = test10.divide(BigInteger.valueOf(30));
		    
		    numParts[4] = test11.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test12 = test11.divide(BigInteger.valueOf(30));
		    
		    numParts[3] = test12.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test13 = test12.divide(BigInteger.valueOf(30));
		    
		    numParts[2] = test13.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test14 = test13.divide(BigInteger.valueOf(30));
		    
		    numParts[1] = test14.mod(BigInteger.valueOf(30)).intValue();
		    BigInteger test15 = test14.divide(BigInteger.valueOf(30));
		    
		    numParts[0] = CharFactory.toInt(test15.longValue(), 10);
		}
		return numParts;
	}

	/**
	 * Maps data and check values through the code tables into one 26-entry array, with the 19 data
	 * values first and the 7 check values at 19 to 25. It then reorders that array with a fixed
	 * table.
	 */
	private int[] interleaveLong(int[] data, int[] check) {
		int[] combined = new int[data.length + check.length];
		for (int i = 0; i < 11; i++)
		{
		    combined[i] = CodeTables.secondSet.lookup(data[i]).intValue();
		}
		for (int i = 11; i<data.length; i++)
		{
		    combined[i] = CodeTables.firstSet.lookup(data[i]).intValue();
		}
		for (int i = 0; i < check.length; i++)
		{
		    combined[data.length + i] = CodeTables.firstSet.lookup((check[i])).intValue();
		}
		
		// Uses each of the 26 indices exactly once. Positions 0 and 1 take firstSet values 11 and
		// 12, position 2 takes secondSet value 0, and the last two positions take check entries 24
		// and 25.
		int[] valueArray = new int[]
		{
		    combined[11], combined[12], combined[0], combined[13], combined[14], combined[1], combined[15], combined[2], combined[3], combined[16],
		    combined[17], combined[18], combined[19], combined[4], combined[5], combined[6], combined[7], combined[20], combined[21], combined[22],
		    combined[23], combined[8], combined[9], combined[10], combined[24], combined[25]
		};
		return valueArray;
	}
	
	/**
	 * Same as interleaveLong for 16 data values and 6 check values, giving 22 entries with the
	 * check values at 16 to 21.
	 */
	private int[] interleaveShort(int[] data, int[] check) {
		int[] combined = new int[data.length + check.length];
		for (int i = 0; i < 9; i++)
		{
		    combined[i] = CodeTables.secondSet.lookup(data[i]).intValue();
		}
		for (int i = 9; i<data.length; i++)
		{
		    combined[i] = CodeTables.firstSet.lookup(data[i]).intValue();
		}
		for (int i = 0; i < check.length; i++)
		{
		    combined[data.length + i] = CodeTables.firstSet.lookup((check[i])).intValue();
		}
		
		// Also a permutation of all 22 indices. The first three outputs are firstSet entries 9 to
		// 11, and the last two are check entries 20 and 21.
		int[] valueArray = new int[]
		{
		    combined[9], combined[10], combined[11], combined[0], combined[12], combined[1], combined[13], combined[2], combined[14], combined[15],
		    combined[16], combined[3], combined[17], combined[4], combined[5], combined[18], combined[6], combined[7], combined[19], combined[8],
		    combined[20], combined[21]
		};
		return valueArray;
	}
	
	/**
	 * Each value yields three symbols. The value shifted right by three (val) and its low three
	 * bits (val1) are compared bit by bit from bit 2 down to bit 0: F when both are set, A when
	 * only y is set, D when only B is set, and T when neither is. For example, 43 (101 011) at an
	 * even index gives ADF.
	 */
	private String toBarString(int[] valueArray) {
		TextBuffer result = new TextBuffer();
		for (int i = 0; i < valueArray.length; i++)
		{
		    byte val = (byte)(valueArray[i] >> 3);
		    byte val1 = (byte)(valueArray[i] & 0x07);
		    for (int j = 2; j >= 0; j--)
		    {
		        boolean y = false;
		        boolean B = false;
		        // Odd positions swap which half feeds y, so 43 at an odd index gives DAF instead.
		        if (i % 2 != 0)
		        {
		            y = getBit(val1, j);
		            B = getBit(val, j);
		        }
		        else
		        {
		            y = getBit(val, j);
		            B = getBit(val1, j);
		        }
		        if (y && B)
		        {
		            result.append("F");
		        }
		        else if (!y && B)
		        {
		            result.append("D");
		        }
		        else if (y && !B)
		        {
		            result.append("A");
		        }
		        else if (!y && !B)
		        {
		            result.append("T");
		        }
		    }
		}
		
		return result.toString();
	}
	
	/**
	 * Tests bit k of the int that CharFactory.toInt returns for the byte; k is only 0 to 2 here.
	 */
	private boolean getBit(byte value, int k) {
		int bitVal = CharFactory.toInt(Byte.valueOf(value), 6);
		return (bitVal & (1 << k)) != 0;
	}
}
