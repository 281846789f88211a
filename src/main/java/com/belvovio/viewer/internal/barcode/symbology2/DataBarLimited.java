/*
 * Encodes a GTIN as element widths, then as the bar/space bit string of a GS1 DataBar Limited
 * symbol. translate normalizes the digits, may append a check digit, rejects a leading digit other
 * than 0 or 1, sets the human-readable text, and splits the numeric value by 2013571 into two
 * parts. buildSymbol finds a RangeTable group for each part, splits the part into a quotient and a
 * remainder, and turns each into seven widths with decodeCombination, interleaved into 14.
 * computeCheckSymbol picks one of 89 patterns from weighted sums of those widths, and toBitString
 * writes first, check and second symbol between the guard patterns. Both lookup tables are
 * singletons, created lazily and shared by every instance.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.ext.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.ext.barcode.core.impl.runtime.Operators;
import com.belvovio.viewer.internal.ext.barcode.core.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int64Helper;
import com.belvovio.viewer.internal.ext.barcode.core.impl.system.LongConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.Iterator;

/// <summary>
/// Implements the one-dimensional GS1 DataBar Limited (RSS Limited) symbology.
/// </summary>
/// <remarks>
/// <para><b>Requirements: </b></para> Text should be a valid Global Trade Item Number (GTIN) starting with 0 or 1.
/// </remarks>
public class DataBarLimited extends BarcodeSymbology {

	
	/**
	 * One row of the value ranges a data symbol can take. A value in [lowerBound, upperBound] is
	 * encoded as leftBase modules over seven left elements, none wider than leftLimit, and
	 * rightBase modules over seven right elements, none wider than rightLimit. In every row
	 * combinationCount times modulus equals the range size; for the first row, 6538 * 28 = 183064.
	 */
	private static class SymbolGroup {

			   private int index;
			   /**
			    * Inclusive bounds checked by RangeTable.findRange; the rows are contiguous and
			    * together cover 0 to 2013570.
			    */
			   public int lowerBound;
			   public int upperBound;
			   /**
			    * Subtracted before splitting; in every row it equals lowerBound, so the split
			    * works on the position inside the range.
			    */
			   private int offset;
			   /**
			    * Total modules for the left and right width sets; leftBase + rightBase is 26 in
			    * every row.
			    */
			   public int leftBase;
			   public int rightBase;
			   /**
			    * Maximum element width, passed to decodeCombination as gp.
			    */
			   public int leftLimit;
			   public int rightLimit;
			   private int combinationCount;
			   /**
			    * Divisor that separates the left value (quotient) from the right value
			    * (remainder).
			    */
			   private int modulus;

			   public SymbolGroup
			   (					
				 int index,				
				 int lowerBound,
				 int upperBound,				
				 int offset,				
				 int leftBase,				
				 int rightBase,				
				 int leftLimit,				
				 int rightLimit,				
				 int combinationCount,				
				 int modulus
			   ) {					
				 this.index = index;					
				 this.lowerBound = lowerBound;					
				 this.upperBound = upperBound;					
				 this.offset = offset;					
				 this.leftBase = leftBase;					
				 this.rightBase = rightBase;					
				 this.leftLimit = leftLimit;					
				 this.rightLimit = rightLimit;					
				 this.combinationCount = combinationCount;					
				 this.modulus = modulus;				
			   }				

			   /**
			    * Left-hand value; for row 1 and value 100 it is (100 - 0) / 28 = 3.
			    */
			   public int quotient(int value) {					
				 return (value - offset) / modulus;				
		   }

			   /**
			    * Right-hand value, in 0..modulus-1 for any value inside the range; for row 1 and
			    * value 100 it is 100 % 28 = 16.
			    */
			   public int remainder(int value) {
				   return (value - offset) % modulus;
			   }

		   }
			
		   /**
		    * Lookup data for the check symbol: position weights for the two data symbols and the
		    * 89 width patterns a checksum can select. The tables are built on the first
		    * getInstance call.
		    */
		   private static class CheckTables {

			   /**
			    * Fourteen element widths for one check value, looked up by index.
			    */
			   private static class ElementPattern {
				   public int index;
				   public int[] widths;

				   public ElementPattern(int index, int[] widths) {
					   this.index = index;
					   this.widths = widths;
				   }

				   /**
				    * Returns a new list holding the widths in order, so changes to the result
				    * leave the stored array unchanged.
				    */
				   public IntegerList toWidths()
				   {
					   IntegerList result = new IntegerList();
					   for (int value : widths)
					   {
						   result.add(value);
					   }
					   return result;
				   }
			   }

			   /**
			    * Weight for one element position (1 to 14) of one data symbol group: 1 for the
			    * first symbol, 2 for the second.
			    */
			   private static class WeightEntry {
				   public int group;
				   public int position;
				   public int weight;

				   public WeightEntry(int group, int position, int weight) {
					   this.group = group;
					   this.position = position;
					   this.weight = weight;
				   }
			   }

			   /**
			    * 28 rows. Each weight is three times the previous one reduced mod 89, running on
			    * from group 1 into group 2. For example, 81 * 3 = 243 and 243 mod 89 = 65, the
			    * sixth group 1 weight; 66 * 3 = 198 and 198 mod 89 = 20, the first group 2 weight.
			    */
			   private final ArrayList2<WeightEntry> weightTable;
			   /**
			    * 89 rows indexed 0 to 88, one for every remainder of the mod 89 checksum.
			    */
			   private final ArrayList2<ElementPattern> patternTable;
			   /**
			    * Created on the first getInstance call and reused afterwards.
			    */
			   private static CheckTables instance;

			   private CheckTables ()
			   {
				   weightTable = new ArrayList2<WeightEntry>();
				   weightTable.add(new WeightEntry(1, 1, 1));
				   weightTable.add(new WeightEntry(1, 2, 3));
				   weightTable.add(new WeightEntry(1, 3, 9));
				   weightTable.add(new WeightEntry(1, 4, 27));
				   weightTable.add(new WeightEntry(1, 5, 81));
				   weightTable.add(new WeightEntry(1, 6, 65));
				   weightTable.add(new WeightEntry(1, 7, 17));
										weightTable.add(new WeightEntry(1, 8, 51));
										weightTable.add(new WeightEntry(1, 9, 64));
										weightTable.add(new WeightEntry(1, 10, 14));
										weightTable.add(new WeightEntry(1, 11, 42));
										weightTable.add(new WeightEntry(1, 12, 37));
										weightTable.add(new WeightEntry(1, 13, 22));
										weightTable.add(new WeightEntry(1, 14, 66));
										// Group 2 continues the power sequence where group 1
										// stopped, so all 28 positions across both symbols carry
										// distinct weights.
										weightTable.add(new WeightEntry(2, 1, 20));
										weightTable.add(new WeightEntry(2, 2, 60));
										weightTable.add(new WeightEntry(2, 3, 2));
										weightTable.add(new WeightEntry(2, 4, 6));
										weightTable.add(new WeightEntry(2, 5, 18));
										weightTable.add(new WeightEntry(2, 6, 54));
										weightTable.add(new WeightEntry(2, 7, 73));
										weightTable.add(new WeightEntry(2, 8, 41));
										weightTable.add(new WeightEntry(2, 9, 34));
										weightTable.add(new WeightEntry(2, 10, 13));
										weightTable.add(new WeightEntry(2, 11, 39));
										weightTable.add(new WeightEntry(2, 12, 28));
										weightTable.add(new WeightEntry(2, 13, 84));
										weightTable.add(new WeightEntry(2, 14, 74));

			    // Rows are added in index order, but getPattern matches on the index field, not on
			    // list position.
			    patternTable = new ArrayList2<ElementPattern>();
				patternTable.add(new ElementPattern(0, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1 }));
										patternTable.add(new ElementPattern(1, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1 }));
										patternTable.add(new ElementPattern(2, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(3, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1 }));
										patternTable.add(new ElementPattern(4, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(5, new int[]{1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(6, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1 }));
										patternTable.add(new ElementPattern(7, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(8, new int[]{1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(9, new int[]{1, 1, 1, 1, 1, 3, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(10, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1 }));
										patternTable.add(new ElementPattern(11, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(12, new int[]{1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(13, new int[]{1, 1, 1, 2, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(14, new int[]{1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(15, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1 }));
										patternTable.add(new ElementPattern(16, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(17, new int[]{1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(18, new int[]{1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(19, new int[]{1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(20, new int[]{1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1 }));
										patternTable.add(new ElementPattern(21, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1 }));
										patternTable.add(new ElementPattern(22, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(23, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(24, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(25, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(26, new int[]{1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(27, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(28, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(29, new int[]{1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(30, new int[]{1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(31, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(32, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(33, new int[]{1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(34, new int[]{1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(35, new int[]{1, 1, 1, 3, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(36, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(37, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(38, new int[]{1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(39, new int[]{1, 2, 1, 1, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(40, new int[]{1, 2, 1, 2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(41, new int[]{1, 3, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(42, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1 }));
										patternTable.add(new ElementPattern(43, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1 }));
										patternTable.add(new ElementPattern(44, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 2, 1, 1 }));
										patternTable.add(new ElementPattern(45, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1 }));
										patternTable.add(new ElementPattern(46, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1 }));
										patternTable.add(new ElementPattern(47, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1 }));
										patternTable.add(new ElementPattern(48, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(49, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(50, new int[]{1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(51, new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(52, new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(53, new int[]{1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(54, new int[]{1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(55, new int[]{1, 1, 1, 3, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(56, new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(57, new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(58, new int[]{1, 2, 1, 2, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(59, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1 }));
										patternTable.add(new ElementPattern(60, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(61, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(62, new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(63, new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(64, new int[]{1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(65, new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(66, new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(67, new int[]{1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(68, new int[]{1, 2, 1, 1, 2, 2, 1, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(69, new int[]{1, 2, 1, 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(70, new int[]{1, 3, 1, 1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(71, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1 }));
										patternTable.add(new ElementPattern(72, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(73, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(74, new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(75, new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(76, new int[]{1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(77, new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(78, new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(79, new int[]{1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(80, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(81, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(82, new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1 }));
										patternTable.add(new ElementPattern(83, new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(84, new int[]{2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(85, new int[]{2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(86, new int[]{2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(87, new int[]{2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1 }));
										patternTable.add(new ElementPattern(88, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1 }));
									}

			   /**
			    * Builds the tables on first use; later calls return the same shared object.
			    */
			   public static CheckTables getInstance() {
				   CheckTables inst = instance;
				   if (inst == null) {
					   inst = instance = new CheckTables();
				   }
				   return inst;
			   }

			   /**
			    * Linear search that returns -1 when the pair is absent, for example for position
			    * 15; weightedSum turns that into an exception.
			    */
			   public int getWeight(int group, int position) {
				   Iterator iterator = weightTable.enumerate();
				   try {
					   while (iterator.hasNext())
					   {
						   WeightEntry item = (WeightEntry) iterator.next();
						   if ((item.group == group) && (item.position == position))
						   {
							   return item.weight;
						   }
					   }
					   return -1;
				   } finally {
					   // Releases the enumerator when it is disposable, whether or not a match was
					   // found.
					   if (Operators.is(iterator, Disposable.class)) {
						   ((Disposable) iterator).dispose();
					   }
				   }
			   }

			   /**
			    * Linear search by index that returns null when no row matches, which happens only
			    * for values outside 0..88.
			    */
			   public IntegerList getPattern(int value)
			   {
				   Iterator iterator = patternTable.enumerate();
				   try {
					   while (iterator.hasNext())
					   {
						   ElementPattern item = (ElementPattern) iterator.next();
						   if (item.index == value)
						   {
							   return item.toWidths();
						   }
					   }
					   return null;
				   } finally {
					   if (Operators.is(iterator, Disposable.class)) {
						   ((Disposable) iterator).dispose();
					   }
				   }
			   }

			   /**
			    * Sums width times weight, using positions from 1 upward, so values may hold at
			    * most 14 widths; a 15th width gets weight -1 and throws. An empty list gives 0.
			    */
			   public static int weightedSum(IntegerList values, int weightGroup) {
				   CheckTables tables = getInstance();
				   int result = 0;
				   for (int i = 0; i < values.size(); i++) {
					   int weight = tables.getWeight(weightGroup, i + 1);
					   if (weight == -1) {
						   throw new BarcodeException(StringUtils.format("Unable to calculate checksum for {0} symbology.", new Object[]{Symbologies.DATABAR_LIMITED}));
					   }
					   result += values.get(i) * weight;
				   }
				   return result;
			   }

		   }

			/**
			 * Maps a raw symbol value to the SymbolGroup whose range contains it.
			 */
			private static class RangeTable {

			   private final ArrayList2<SymbolGroup> ranges;
			   private static RangeTable instance;

			   private RangeTable ()
			   {
				   ranges = new ArrayList2<SymbolGroup>();
				   // Columns: index, lowerBound, upperBound, offset, leftBase, rightBase,
				   // leftLimit, rightLimit, combinationCount, modulus.
				   ranges.add(new SymbolGroup(1, 0, 183063, 0, 17, 9, 6, 3, 6538, 28));
				   ranges.add(new SymbolGroup(2, 183064, 820063, 183064, 13, 13, 5, 4, 875, 728));
										ranges.add(new SymbolGroup(3, 820064, 1000775, 820064, 9, 17, 3, 6, 28, 6454));
										ranges.add(new SymbolGroup(4, 1000776, 1491020, 1000776, 15, 11, 5, 4, 2415, 203));
										ranges.add(new SymbolGroup(5, 1491021, 1979844, 1491021, 11, 15, 4, 5, 203, 2408));
										ranges.add(new SymbolGroup(6, 1979845, 1996938, 1979845, 19, 7, 8, 1, 17094, 1));
										ranges.add(new SymbolGroup(7, 1996939, 2013570, 1996939, 7, 19, 1, 8, 1, 16632));
									}

			   public static RangeTable getInstance()
			   {
				   if (instance == null)
				   {
					   instance = new RangeTable();
				   }
				   return instance;
			   }

			   /**
			    * Returns the first row whose inclusive bounds contain value. It returns null for
			    * negative values or values above 2013570; buildSymbol passes the null on and
			    * translate reports it as an encoding failure.
			    */
			   public SymbolGroup findRange(int value)
			   {
				   Iterator iterator = ranges.enumerate();
				   try {
					   while (iterator.hasNext())
					   {
						   SymbolGroup item = (SymbolGroup) iterator.next();
						   if ((item.lowerBound <= value) && (item.upperBound >= value))
						   {
							   return item;
						   }
					   }

					   return null;
				   } finally {
					   if (Operators.is(iterator, Disposable.class)) {
						   ((Disposable) iterator).dispose();
					   }
				   }
			   }

		   }
   
	/**
	 * Set from the options' verbose flag; when true, translate adds a fixed constant to the value
	 * before splitting it.
	 */
	protected boolean addOffset = false;
	/**
	 * Set from the options' duplex flag; when true, the normalized text must equal the input
	 * exactly.
	 */
	protected boolean strictCheck = false;
		
	/// <summary>
	/// Initializes a new instance of the DatabarLimited class that encodes input with given barcode options.
	/// </summary>
	/// <param name="options">Options for the Databar Limited barcode symbology encoder.</param>
	public DataBarLimited(PrintOptions options) { 
		super(options);
		
		this.addOffset = options.getVerbose();
		this.strictCheck = options.getDuplex();
	} 

	/// <summary>
	/// Translates input text to DataBar Limited format.
	/// </summary>
	/// <param name="input">String to translate.</param>
	/// <returns>Returns string of bits for creating a bitmap.</returns>
	@Override
	public String translate(String input) {

		// The input is first brought to 15 characters of BarcodeUtil.digits with padChars. If that
		// form begins with "01", those two characters are dropped before the 13-character code is
		// formed.
		String text = BarcodeUtil.padChars(input, BarcodeUtil.digits, 15);

		if (StringUtils.startsWith(text, "01")) {
			text = text.substring(2);
		}

		final String code = BarcodeUtil.padChars(text, BarcodeUtil.digits, 13);

				// Both DEFAULT and YES compute a check digit from the 13-character code. It is
				// appended only when a calculator exists and returns a non-null value.
				if ((this.getChecksumOption() == TriStateOption.DEFAULT) || (this.getChecksumOption() == TriStateOption.YES)) {
					CheckDigitCalculator checksumCalc = new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), code);
					if (checksumCalc != null)
					{
						String val = checksumCalc.calculate();
						if (val != null) {
							appendChecksum(val);
						}

					}
				}

		// Parsed before the leading-digit check. Leading zeros are lost here and restored by
		// padLeft below.
		long indicatorSegmentValue = Int64Helper.parseValue(code);

		if ((code.charAt(0) != '0') && (code.charAt(0) != '1')) {
			throw new BarcodeException("GTIN must start with 0 or 1 in DatabarLimited. For example (01)08888888888888 or (01)17777777777779.");
		}

		// Example: code "0888888888888" parses to 888888888888, padLeft restores the 13 digits,
		// and the text becomes "(01)0888888888888" followed by the check digit. The next check
		// compares the input against this text.
		setText("(01)" + StringUtils.padLeft(LongConverter.toDefaultString(indicatorSegmentValue), 13, '0') + getChecksum());

				// With the cache option or strictCheck on, input that needed any normalizing, such
				// as input lacking the "(01)" prefix, is rejected instead of being corrected
				// silently.
				if (!getText().equals(input) && (getOptions().getUseCache() || strictCheck)) {
					throw new BarcodeException(getErrorMessage());
				}

		// The offset is applied after the text is set, so it changes the bars but not the
		// human-readable text.
		if (addOffset) {
			long offset = 2015133531096L;
			indicatorSegmentValue = indicatorSegmentValue + offset;
		}

		// RangeTable ends at 2013570, so the remainder always has a group. The quotient must also
		// fall at or below that value, or buildSymbol returns null. Example: 2013575 splits into 1
		// and 4.
		int v1 = 2013571;
		int firstGroup = (int)(indicatorSegmentValue / v1);
		int lastGroup = (int)(indicatorSegmentValue % v1); 

		// Each part becomes 14 interleaved widths, or null if it lies outside every range.
		IntegerList firstSymbol = buildSymbol(firstGroup);			
		IntegerList secondSymbol = buildSymbol(lastGroup);

				if (firstSymbol == null || secondSymbol == null) {
					throw new BarcodeException("Databar Limited - unable to encode symbol.");
				}

		// The check symbol is computed from the finished widths of both data symbols and placed
		// between them.
		IntegerList checksumSymbol = computeCheckSymbol(firstSymbol, secondSymbol);
		IntegerCollection symbolArray = new IntegerCollection();

		symbolArray.add(firstSymbol);
		symbolArray.add(checksumSymbol);
		symbolArray.add(secondSymbol);
		return toBitString(symbolArray);

	}

	/**
	 * Flattens the widths of all symbols in order, then writes each width as that many copies of
	 * the current character, alternating '0' and '1'. The first element follows the "01" left
	 * guard with '0', so widths [1, 2] give "01" + "0" + "11" = "01011".
	 */
	private static String toBitString(IEnumerable2<IntegerList> symbols) {

		IntegerList values = new IntegerList();
		Iterator iterator = symbols.getEnumerator();
		try {
			while (iterator.hasNext()) {
				IntegerList item = (IntegerList) iterator.next();
				for (int val : item) {
					values.add(val);}}
		} finally {
			// Disposes the enumerator when it supports it, even if flattening throws.
			if (Operators.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		String bits = "01"; // left guard bar pattern
		char barValue = '0';
		String barString;


		for (int value : values) {
			barString = StringUtils.fillChar(bits, bits.length() + value, barValue); // append as many bar chars
			bits = barString;															// as the element width
			// Toggled after every element, so spaces and bars keep alternating across symbol
			// boundaries.
			barValue = (barValue == '0') ? '1' : '0';					
		}

		return StringUtils.concat(new String[]{bits, "0100000"}); // right guard bar pattern

	}

	/**
	 * Returns null when rawSymbol lies outside every range. Otherwise each half is decoded into
	 * seven widths and the two are merged as left, right, left, right, giving 14 widths.
	 */
	private static IntegerList buildSymbol(int rawSymbol) {

		SymbolGroup group = RangeTable.getInstance().findRange(rawSymbol);
		if (group == null) {
			return null;
		}

		int quotient = group.quotient(rawSymbol);
		int remainder = group.remainder(rawSymbol);
		// Left widths use cg 1 and right widths use cg 0, so only the right set excludes
		// combinations that have no width-1 element.
		IntegerList leftChars = decodeCombination(quotient, group.leftBase, 7, group.leftLimit, 1);
		IntegerList rightChars = decodeCombination(remainder, group.rightBase, 7, group.rightLimit, 0);
		IntegerList r = new IntegerList();

		// rightChars is read with the same index, so it must be at least as long as leftChars;
		// both have k = 7 entries when decoding succeeds.
		for (int i = 0; i < leftChars.size(); i++) {
			r.add(leftChars.get(i));
			r.add(rightChars.get(i));
		}
		return r;
	}

	/**
	 * Weights the 14 widths of the first symbol with group 1 and those of the second with group 2;
	 * the sum mod 89 selects a check pattern in 0..88.
	 */
	private static IntegerList computeCheckSymbol(IntegerList leftSide, IntegerList rightSide) {
		int checkSum = (CheckTables.weightedSum(leftSide, 1) +
				CheckTables.weightedSum(rightSide, 2)) % 89;
		return CheckTables.getInstance().getPattern(checkSum);
	}

	/**
	 * Ranks value among the allowed width combinations. For each element except the last, it tries
	 * widths from 1 upward and subtracts the number of completions each smaller width allows,
	 * until value would go negative; it then fixes that width and reduces n. The last element
	 * takes whatever n remains, so the widths add up to the original n.
	 */
	public static IntegerList decodeCombination(int value, int n, int k, int gp, int cg) {
		// Splits the value into k element widths that sum up to n,
		// each element being at most gp wide; cg == 0 excludes
		// combinations without a narrow element.

		int[] vals = new int[100];
		// skip is a bit mask in which bit i stays set while element i has width 1, so skip == 0
		// means no element so far, the current one included, is narrow.
		int i = 0, skip = 0;
		while (i < k - 1) {
			int width = 1;
			skip = skip | (1 << i);
			while (true) {
				// Number of ways to complete the remaining k - i - 1 elements with n - width
				// modules, before the width limit is applied.
				int count = binomial(n - width - 1, k - i - 2);
				// When cg is 0, no element so far is narrow, and enough modules remain for every
				// remaining element to be at least 2 wide, completions that would also contain no
				// width-1 element are subtracted.
				if ((cg == 0) && (skip == 0) && (n - width - (k - i - 1) >= k - i - 1)) {
					count = count - binomial(n - width - (k - i), k - i - 2);
				}

				// With more than one element left, this removes completions where a later element
				// is wider than gp, counting each oversized width ln once per position it could
				// take.
				if (k - i - 1 > 1) {
					int sum = 0;
					for (int ln = n - width - (k - i - 2); ln > gp; ln--) {
						sum = sum + binomial(n - width - ln - 1, k - i - 3);
					}

					count = count - sum * (k - 1 - i);
				} else if (n - width > gp) {
					count = count - 1;
				}

				// If value drops below zero, the target lies in this width's block, so the
				// subtraction is undone and the width is kept.
				value = value - count;
				if (value < 0) {
					value = value + count;
					n = n - width;
					vals[i] = width;
					i = i + 1;
					break;
				}
				width = width + 1;
				// The width is now above 1, so element i's narrow bit is cleared.
				skip = skip & ~(1 << i);
			}
		}

		// The last element gets the remaining modules.
		vals[i] = n;

		IntegerList result = new IntegerList();
		// Reads vals from the top down and skips the unused zero tail, so the widths come out in
		// reverse order of computation, last element first.
		for (i = vals.length - 1; i >= 0; i--) {
			if ((vals[i] != 0) || (result.size() != 0)) {
				result.add(vals[i]);
			}
		}

		result.trim();
		return result;
	}

	/**
	 * Computes C(n, k) using kv, the smaller of k and n - k. It multiplies n down to nk + 1 and
	 * divides by 1, 2, ... kv along the way to keep intermediate values small. Each division is
	 * exact because a product of j consecutive integers is divisible by j!. Example: binomial(5,
	 * 2) gives 5 / 1 = 5, then 5 * 4 = 20 and 20 / 2 = 10.
	 */
	private static int binomial(int n, int k) {
		int nk;
		int kv;

		if (n - k > k) {kv = k; nk = n - k;} else {kv = n - k; nk = k;}
		int r = 1;

		int nr = 1;
		// After the j-th step, r equals n(n-1)...(n-j+1) / j!.
		for (int d = n; d > nk; d--) {
			r = r * d;
			if (nr <= kv) {
				r = r / nr;
				nr = nr + 1;
			}
		}

		// Applies any divisors still pending when the first loop ran fewer than kv times.
		for (; nr <= kv; nr++) {
			r = r / nr;
		}

		return r;
	}
	
}
