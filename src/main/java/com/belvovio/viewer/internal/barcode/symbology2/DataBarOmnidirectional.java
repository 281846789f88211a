/*
 * Turns numeric text into a string of '0' and '1' runs made of four eight-element width symbols
 * and two finder patterns. encodeSymbols normalizes the digits and sets the check digit and
 * display text. It then splits the number by 4537077 and 1597 into four values and expands each
 * into widths through RangeTable, RangeEntry and decodeCombination. computeFinder weights those
 * widths with ChecksumTables to pick the two finders, and joinBits, called from translate, expands
 * all widths into runs. Both tables are singletons created on first use and shared by every
 * instance.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.ext.vendor.barcode.BarcodeException;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;

import java.util.Iterator;

public class DataBarOmnidirectional extends BarcodeSymbology
{
	/**
	 * When true, 10000000000000 is added to the parsed number before it is split, which changes
	 * all four derived values.
	 */
	protected boolean offsetFlag = false;
	/**
	 * Read from options.getDuplex(). When true, a display text that differs from the input is
	 * rejected even if getUseCache() is false.
	 */
	protected boolean strictCheck = false;

	public DataBarOmnidirectional(PrintOptions options)
	{
		super(options);
		this.offsetFlag = options.getOffsetFlag();
		this.strictCheck = options.getDuplex();
	}

	@Override
	public String translate(String text)
	{
		IEnumerable2<IntegerList> value = encodeSymbols(text);
		return joinBits(value);
	}

	IntegerCollection encodeSymbols(String text)
	{
		// padChars runs twice: with 15 before a leading "01" is looked for and dropped, then with
		// 13 to set the payload that is both shown and parsed.
		String value = BarcodeUtil.padChars(text, BarcodeUtil.digits, 15);
		if (StringUtils.startsWith(value, "01"))
		{
			value = StringUtils.remove(value, 0, 2);
		}
		value = BarcodeUtil.padChars(value, BarcodeUtil.digits, 13);
		// The check digit stays "0" when checksums are NO, when no calculator is found, or when
		// the result is null or longer than one character.
		setChecksumText("0");
		if (this.getEnableChecksum() == TriStateOption.DEFAULT || this.getEnableChecksum() == TriStateOption.YES)
		{
			ChecksumCalculatorFactory checksumFactory = new ChecksumCalculatorFactory();
			CheckDigitCalculator calculator = checksumFactory.createChecksum(this.getParameters().getContext(), value);
			if (calculator != null)
			{
				String checksum = calculator.calculate();
				if (checksum != null && checksum.length() == 1)
				{
					this.setChecksumText(checksum);
				}
			}
		}
		// The display text is "(01)", then the 13 digits, then the check digit. Under either flag,
		// input is accepted only when it is already in exactly that form.
		this.setDisplayText(StringUtils.concat(new String[] { "(01)", value, this.getChecksumText() }));
		if (!this.getDisplayText().equals(text) && (this.getParameters().getUseCache() || this.strictCheck))
		{
			throw new BarcodeException(getInvalidCodeTextMessage());
		}

		// encode
		long aggregate = BitStrings.parseLong(value);
		if (this.offsetFlag)
		{
			aggregate += 10000000000000l;
		}

		// For 1234567890123, dividing by 4537077 gives 272106 remainder 2015961, and dividing each
		// of those by 1597 gives 170 and 616, then 1262 and 547. Remainders by 1597 are always
		// 0..1596, and a quotient of the first remainder is at most 2840.
		int leftLeftPair = (int)(aggregate / 4537077l);
		int leftRightPair = (int)(aggregate % 4537077l);
		int rightLeftPair = leftLeftPair / 1597;
		leftLeftPair = leftLeftPair % 1597;
		int rightRightPair = leftRightPair / 1597;
		leftRightPair = leftRightPair % 1597;

		// Quotients by 1597 use odd=true rows and remainders use odd=false rows. In the example,
		// 170 becomes leftLeftSymbol and 616 becomes leftRightSymbol.
		IntegerList leftLeftSymbol = buildSymbolSet(rightLeftPair, true);
		IntegerList leftRightSymbol = buildSymbolSet(leftLeftPair, false);
		IntegerList rightLeftSymbol = buildSymbolSet(rightRightPair, true);
		IntegerList rightRightSymbol = buildSymbolSet(leftRightPair, false);

		if (leftLeftSymbol == null || leftRightSymbol == null || rightLeftSymbol == null || rightRightSymbol == null)
		{
			throw new BarcodeException("Databar OmniDirectional - unable to encode symbol.");
		}

		// compute total codeword checksum
		IntegerCollection finderCol = computeFinder(leftLeftSymbol, leftRightSymbol, rightLeftSymbol, rightRightSymbol);
		// Weights depend on element position, so the finders must be computed before any symbol is
		// reversed.
		IntegerList finder1 = finderCol.get(0);
		IntegerList finder2 = finderCol.get(1);

		// Reversal works in place; finder2 is a fresh list from toSymbol, so the pattern table
		// keeps its order.
		leftRightSymbol.reverse();
		rightLeftSymbol.reverse();
		finder2.reverse();

		IntegerCollection symbols = new IntegerCollection();
		symbols.add(leftLeftSymbol);
		symbols.add(finder1);
		symbols.add(leftRightSymbol);
		symbols.add(rightRightSymbol);
		symbols.add(finder2);
		symbols.add(rightLeftSymbol);

		return symbols;
	}

	/**
	 * Every width in every group is written as that many copies of the current character,
	 * alternating and starting with '0', between "01" and "01". For example, widths 3, 8, 2 give
	 * "01" + "000" + "11111111" + "00" + "01".
	 */
	static String joinBits(IEnumerable2<IntegerList> variable)
	{
		IntegerList bits = new IntegerList();
		Iterator<IntegerList> it = variable.enumerate();
		try
		{
			while (it.hasNext())
			{
				IntegerList symbol = it.next();
				Iterator<Integer> sit = symbol.iterator();
				while (sit.hasNext())
				{
					int digit = sit.next();
					bits.add(digit);
				}
			}
		}
		finally
		{
			if (CharFactory.isInstance(it, Task.class))
			{
				((Task)it).run2();
			}
		}

		String pattern = "01";
		int currentBit = '0';
		Iterator<Integer> bit = bits.iterator();
		while (bit.hasNext())
		{
			int item = bit.next();
			pattern = StringUtils.padRight(pattern, pattern.length() + item, (char)currentBit);
			currentBit = (currentBit == '0') ? '1' : '0';
		}

		pattern = StringUtils.concat(new String[] { pattern, "01" });
		return pattern;
	}

	/**
	 * The value is split into two parts by its row, and each part is decoded into four widths. For
	 * 616 with odd=false, the row starting at 336 gives 280, split into 0 and 14. Part 0 over
	 * modulusOdd 7 and widthOdd 4 decodes to 1, 1, 1, 4, and the two width lists are then
	 * interleaved.
	 */
	private static IntegerList buildSymbolSet(int value, boolean odd)
	{
		RangeEntry entry = RangeTable.getInstance().findRange(odd, value);
		if (entry == null)
		{
			return null;
		}
		int g1 = entry.getFirstValue(value);
		int g2 = entry.getSecondValue(value);
		int elements = 4;
		// Parity 0, which enables the extra exclusion in decodeCombination, goes to the first part
		// for odd=false rows and to the second part for odd=true rows.
		IntegerList g1Col = decodeCombination(g1, entry.modulusOdd, elements, entry.widthOdd, odd ? 1 : 0);
		IntegerList g2Col = decodeCombination(g2, entry.modulusEven, elements, entry.widthEven, odd ? 0 : 1);

		IntegerList symbols = new IntegerList();
		for (int i = 0; i < g1Col.size(); i++)
		{
			symbols.add(g1Col.get(i));
			symbols.add(g2Col.get(i));
		}
		return symbols;
	}

	/**
	 * Each symbol is weighted by its row, 1 to 4, and the total is taken modulo 79. Values from 8
	 * and then from 72 upward shift by one, so ck never equals 8 or 72 and stays in 0..80, keeping
	 * both indices in 0..8. For example, a total of 500 gives 26, then 27, then patterns 3 and 0.
	 */
	private static IntegerCollection computeFinder(IntegerList leftLeft, IntegerList leftRight, IntegerList rightLeft,
			IntegerList rightRight)
	{
		int checksum = ChecksumTables.computeChecksum(leftLeft, 1) + ChecksumTables.computeChecksum(leftRight, 2)
				+ ChecksumTables.computeChecksum(rightLeft, 3) + ChecksumTables.computeChecksum(rightRight, 4);

		int ck = checksum % 79;
		if (ck >= 8)
		{
			ck = ck + 1;
		}
		if (ck >= 72)
		{
			ck = ck + 1;
		}

		int r1 = ck / 9;
		int r2 = ck % 9;

		IntegerList p1 = ChecksumTables.getInstance().getPattern(r1);
		IntegerList p2 = ChecksumTables.getInstance().getPattern(r2);

		IntegerCollection result = new IntegerCollection();
		result.add(p1);
		result.add(p2);
		return result;
	}


	/**
	 * Widths for elements positions summing to n are found by ranking. Each position tries j = 1,
	 * 2, ... and subtracts the count of combinations starting with j. The first j that drives sum
	 * negative is kept, sum is restored and n drops by j, and the last position takes the rest.
	 * Counts exclude widths above width, and more combinations are excluded under parity 0. For
	 * example, sum 0, n 7, elements 4, width 4, parity 0 yields 1, 1, 1, 4.
	 */
	public static IntegerList decodeCombination(int sum, int n, int elements, int width, int parity)
	{
		int[] symbol = new int[100];
		int currentLength = 0;
		int i = 0;

		for (; i < elements - 1; i++)
		{
			// Bit i is set for the first try and cleared after any failed try. The mask is
			// therefore 0 only when j > 1 and every earlier position settled above 1.
			currentLength = currentLength | 1 << i;
			for (int j = 1;; j++)
			{

				int groups = binomial(n - j - 1, elements - i - 2);
				if (parity == 0 && currentLength == 0 && (n - j - (elements - i - 1)) >= elements - i - 1)
				{
					groups -= binomial(n - j - (elements - i), elements - i - 2);
				}
				if (elements - i - 1 > 1)
				{
					int subIteration = 0;
					for (int k = n - j - (elements - i - 2); k > width; k--)
					{
						subIteration += binomial(n - j - k - 1, elements - i - 3);
					}
					groups -= subIteration * (elements - 1 - i);
				}
				else if (n - j > width)
				{
					// With one position left, that position would get n - j, so this single
					// combination is dropped when n - j exceeds width.
					groups -= 1;
				}

				sum -= groups;
				if (sum < 0)
				{
					sum += groups;
					n -= j;
					symbol[i] = j;
					break;
				}

				currentLength &= ~(1 << i);
			}
		}

		symbol[i] = n;

		IntegerList result = new IntegerList();
		// Zero slots at the top of the 100-slot buffer are skipped until the first nonzero value,
		// and the reverse restores position order.
		for (i = symbol.length - 1; i >= 0; i--)
		{
			if (symbol[i] != 0 || result.size() != 0)
			{
				result.add(symbol[i]);
			}
		}

		result.reverse();
		return result;
	}

	/**
	 * C(n, k) is computed by multiplying from n down past the larger of k and n - k while dividing
	 * by 1, 2, ... up to the smaller, so each step stays whole. For example, binomial(5, 2) goes 5
	 * / 1 = 5, then 20 / 2 = 10.
	 */
	private static int binomial(int n, int k)
	{
		int r = 1;
		int d = 1;
		int k2 = 0;
		if (n - k > k)
		{
			k2 = k;
			k = n - k;
		}
		else
		{
			k2 = n - k;
		}

		for (int n1 = n; n1 > k; n1--)
		{
			r *= n1;
			if (d <= k2)
			{
				r /= d++;
			}
		}

		while (d <= k2)
		{
			r /= d++;
		}

		return r;
	}

	/**
	 * Holds weights keyed by symbol row 1..4 and element column 1..8, plus nine finder width
	 * patterns indexed 0..8.
	 */
	private static class ChecksumTables
	{
		private final ArrayList2<WeightEntry> weights;
		private final ArrayList2<PatternEntry> patterns;
		private static ChecksumTables instance;

		private ChecksumTables()
		{
			patterns = new ArrayList2<DataBarOmnidirectional.ChecksumTables.PatternEntry>();

			this.weights = new ArrayList2<WeightEntry>();
			this.weights.add(new WeightEntry(1, 1, 1));
			this.weights.add(new WeightEntry(1, 2, 3));
			this.weights.add(new WeightEntry(1, 3, 9));
			this.weights.add(new WeightEntry(1, 4, 27));
			this.weights.add(new WeightEntry(1, 5, 2));
			this.weights.add(new WeightEntry(1, 6, 6));
			this.weights.add(new WeightEntry(1, 7, 18));
			this.weights.add(new WeightEntry(1, 8, 54));
			this.weights.add(new WeightEntry(2, 1, 4));
			this.weights.add(new WeightEntry(2, 2, 12));
			this.weights.add(new WeightEntry(2, 3, 36));
			this.weights.add(new WeightEntry(2, 4, 29));
			this.weights.add(new WeightEntry(2, 5, 8));
			this.weights.add(new WeightEntry(2, 6, 24));
			this.weights.add(new WeightEntry(2, 7, 72));
			this.weights.add(new WeightEntry(2, 8, 58));
			this.weights.add(new WeightEntry(3, 1, 16));
			this.weights.add(new WeightEntry(3, 2, 48));
			this.weights.add(new WeightEntry(3, 3, 65));
			this.weights.add(new WeightEntry(3, 4, 37));
			this.weights.add(new WeightEntry(3, 5, 32));
			this.weights.add(new WeightEntry(3, 6, 17));
			this.weights.add(new WeightEntry(3, 7, 51));
			this.weights.add(new WeightEntry(3, 8, 74));
			this.weights.add(new WeightEntry(4, 1, 64));
			this.weights.add(new WeightEntry(4, 2, 34));
			this.weights.add(new WeightEntry(4, 3, 23));
			this.weights.add(new WeightEntry(4, 4, 69));
			this.weights.add(new WeightEntry(4, 5, 49));
			this.weights.add(new WeightEntry(4, 6, 68));
			this.weights.add(new WeightEntry(4, 7, 46));
			this.weights.add(new WeightEntry(4, 8, 59));

			this.patterns.add(new PatternEntry(0, new int[] { 3, 8, 2, 1, 1 }));
			this.patterns.add(new PatternEntry(1, new int[] { 3, 5, 5, 1, 1 }));
			this.patterns.add(new PatternEntry(2, new int[] { 3, 3, 7, 1, 1 }));
			this.patterns.add(new PatternEntry(3, new int[] { 3, 1, 9, 1, 1 }));
			this.patterns.add(new PatternEntry(4, new int[] { 2, 7, 4, 1, 1 }));
			this.patterns.add(new PatternEntry(5, new int[] { 2, 5, 6, 1, 1 }));
			this.patterns.add(new PatternEntry(6, new int[] { 2, 3, 8, 1, 1 }));
			this.patterns.add(new PatternEntry(7, new int[] { 1, 5, 7, 1, 1 }));
			this.patterns.add(new PatternEntry(8, new int[] { 1, 3, 9, 1, 1 }));
		}

		public static ChecksumTables getInstance()
		{
			if (instance == null)
			{
				instance = new ChecksumTables();
			}
			return instance;
		}

		public int lookupWeight(int row, int column)
		{
			Iterator<WeightEntry> it1 = this.weights.getIterator();
			try
			{
				while (it1.hasNext())
				{
					WeightEntry entry = it1.next();
					if (entry.row == row && entry.column == column)
					{
						return entry.weight;
					}
				}
				return -1;
			}
			finally
			{
				if (CharFactory.isInstance(it1, Task.class))
				{
					((Task)it1).run2();
				}
			}
		}

		public IntegerList getPattern(int index)
		{
			Iterator<PatternEntry> it = this.patterns.getIterator();
			try
			{
				while (it.hasNext())
				{
					PatternEntry entry = it.next();
					if (entry.index == index)
					{
						return entry.toSymbol();
					}
				}
				return null;
			}
			finally
			{
				if (CharFactory.isInstance(it, Task.class))
				{
					((Task)it).run2();
				}
			}
		}

		/**
		 * Adds width times weight over the symbol; a symbol longer than eight elements misses a
		 * column and throws.
		 */
		public static int computeChecksum(IntegerList values, int symbologyIndex)
		{
			int sum = 0;
			ChecksumTables tables = ChecksumTables.getInstance();
			for (int i = 0; i < values.size(); i++)
			{
				int w = tables.lookupWeight(symbologyIndex, i + 1);

				if (w == -1)
				{
					throw new BarcodeException(
						StringUtils.format("Unable to calculate checksum for {0} symbology.", new Object[] { Symbologies.DATABAR_OMNI_DIRECTIONAL })
					);
				}
				sum += values.get(i) * w;
			}
			return sum;
		}

		private static class WeightEntry
		{
			public int row;
			public int column;
			public int weight;

			public WeightEntry(int row, int column, int weight)
			{
				this.row = row;
				this.column = column;
				this.weight = weight;
			}
		}

		private static class PatternEntry
		{
			public int index;
			public int[] widths;

			public PatternEntry(int number, int[] widths)
			{
				this.index = number;
				this.widths = widths;
			}

			/**
			 * Widths are copied into a new list, so callers may reverse it freely.
			 */
			public IntegerList toSymbol()
			{
				IntegerList result = new IntegerList();
				for (int w : widths)
				{
					result.add(w);
				}
				return result;
			}
		}
	}


	/**
	 * The odd=true rows cover 0..2840 and the odd=false rows cover 0..1596 without gaps, so
	 * findRange returns null only outside those spans.
	 */
	private static class RangeTable
	{
		private static RangeTable instance;
		private final ArrayList2<RangeEntry> ranges;

		private RangeTable()
		{
			ranges = new ArrayList2<RangeEntry>();
			this.ranges.add(new RangeEntry(true, 1, 0, 160, 0, 12, 4, 8, 1, 161, 1));
			this.ranges.add(new RangeEntry(true, 2, 161, 960, 161, 10, 6, 6, 3, 80, 10));
			this.ranges.add(new RangeEntry(true, 3, 961, 2014, 961, 8, 8, 4, 5, 31, 34));
			this.ranges.add(new RangeEntry(true, 4, 2015, 2714, 2015, 6, 10, 3, 6, 10, 70));
			this.ranges.add(new RangeEntry(true, 5, 2715, 2840, 2715, 4, 12, 1, 8, 1, 126));
			this.ranges.add(new RangeEntry(false, 1, 0, 335, 0, 5, 10, 2, 7, 4, 84));
			this.ranges.add(new RangeEntry(false, 2, 336, 1035, 336, 7, 8, 4, 5, 20, 35));
			this.ranges.add(new RangeEntry(false, 3, 1036, 1515, 1036, 9, 6, 6, 3, 48, 10));
			this.ranges.add(new RangeEntry(false, 4, 1516, 1596, 1516, 11, 4, 8, 1, 81, 1));
		}

		public static RangeTable getInstance()
		{
			if (instance == null)
			{
				instance = new RangeTable();
			}

			return instance;
		}

		public RangeEntry findRange(boolean odd, int value)
		{
			Iterator<RangeEntry> it1 = this.ranges.getIterator();
			try
			{
				while (it1.hasNext())
				{
					RangeEntry entry = it1.next();
					if (entry.odd == odd && entry.rangeStart <= value && entry.rangeEnd >= value)
					{
						return entry;
					}
				}
				return null;
			}
			finally
			{
				if (CharFactory.isInstance(it1, Task.class))
				{
					((Task)it1).run2();
				}
			}
		}
	}

	private static class RangeEntry
	{
		private int offset;
		private int divisorOdd;
		private int divisorEven;
		private int group;
		public boolean odd;
		public int rangeStart;
		public int rangeEnd;
		public int modulusOdd;
		public int modulusEven;
		public int widthOdd;
		public int widthEven;

		public RangeEntry(boolean odd, int group, int start, int end, int offset, int modulusOdd, int modulusEven, int widthOdd,
				int widthEven, int divisorEven, int divisorOdd)
		{
			this.odd = odd;
			this.group = group;
			this.rangeStart = start;
			this.rangeEnd = end;
			this.offset = offset;
			this.modulusOdd = modulusOdd;
			this.modulusEven = modulusEven;
			this.widthOdd = widthOdd;
			this.widthEven = widthEven;
			this.divisorEven = divisorEven;
			this.divisorOdd = divisorOdd;
		}

		/**
		 * offset is subtracted first. Odd rows take the quotient by divisorOdd and other rows the
		 * remainder by divisorEven; for example, 170 in the odd row from 161 gives 9 / 10 = 0.
		 */
		public int getFirstValue(int value)
		{
			int vwo = value - this.offset;
			int result = (this.odd) ? vwo / this.divisorOdd : vwo % this.divisorEven;
			return result;
		}

		/**
		 * Odd rows take the remainder by divisorOdd and other rows the quotient by divisorEven;
		 * for example, 170 gives 9 % 10 = 9.
		 */
		public int getSecondValue(int value)
		{
			int vwo = value - this.offset;
			int result = (this.odd) ? vwo % this.divisorOdd : vwo / this.divisorEven;
			return result;
		}
	}
}
