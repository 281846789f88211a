/*
 * Feeds a text one character at a time and returns the break action between each character and the
 * one before it, using LineBreakTable classes and its pair table. The instance keeps the previous
 * class and whether class 33 characters came between, so one object must see a single text in
 * order, with reset called before the next text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak2;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;

/**
 * Support for line breaking algorithm (Text Boundaries)
 */
public class LineBreaker
{

	public final static byte DIRECT_BREAK = 0; // direct break opportunity

	public final static byte INDIRECT_BREAK = 1; // indirect break opportunity

	public final static byte PROHIBITED_BREAK = 2; // indirect break opportunity for combining marks
	public final static byte COMBINING_INDIRECT_BREAK = 3; // prohibited break for combining marks
	public final static byte COMBINING_PROHIBITED_BREAK = 4; // no break
	public final static byte EXPLICIT_BREAK = 5; // forced line break

	/**
	 * Class of the last character that counts for pairing; -1 means nothing has been seen since
	 * reset, so the next character returns COMBINING_PROHIBITED_BREAK.
	 */
	private byte previousClass;
	/**
	 * Set by class 33 characters, which leave previousClass unchanged, and cleared by the next
	 * character of any other class.
	 */
	private boolean afterSpace;

	public LineBreaker()
	{
		this.reset();
	}

	public static boolean isCjkClass(char c)
	{
		int cc = Char.getUnicodeCategory(c);
		// True only for Unicode categories 20 through 24 as numbered by Char.getUnicodeCategory.
		return cc == 20 || cc == 21 || cc == 22 || cc == 23 || cc == 24;
	}


	public void reset()
	{
		this.previousClass = -1;
		this.afterSpace = false;
	}

	public byte nextAction(char c)
	{
		byte currentClass = LineBreakTable.getLineBreakClass(c);

		// resolve certain line breaking classes for next stage of algorithm
		switch (currentClass)
		{
			case 0:
			case 1:
			case 32:
			case 36:
				currentClass = 2;
				break;
			// Class 31 is split by Unicode category: categories 5 and 6 become class 9, and every
			// other category becomes class 2.
			case 31:
				switch (Char.getUnicodeCategory(c))
				{
					case 5:
					case 6:
						currentClass = 9;
						break;
					default:
						currentClass = 2;
						break;
				}
				break;
			default:
				break;
		}

		switch (this.previousClass)
		{
			case -1:
				// first character after a reset
				this.previousClass = currentClass;
				// A first character of class 9 is stored as class 2, so the next pair lookup
				// treats it like the remapped classes.
				if (TypeHelper.castToByte(Byte.valueOf(this.previousClass), 6) == TypeHelper.castToByte(Byte.valueOf((byte) 9), 6))
				{
					this.previousClass = 2;
				}
				return COMBINING_PROHIBITED_BREAK;
			case 6:
			case 23:
			case 24:
				// After classes 6, 23 and 24 the break is forced whatever follows, and reset also
				// clears afterSpace.
				this.reset();
				this.previousClass = currentClass;
				return EXPLICIT_BREAK;
			case 11:
				// Class 11 forces a break unless the next character is class 23; for example, 11
				// then 23 returns COMBINING_PROHIBITED_BREAK, and the forced break comes after the
				// 23.
				if (TypeHelper.castToByte(Byte.valueOf(currentClass), 6) != TypeHelper.castToByte(Byte.valueOf((byte) 23), 6))
				{
					this.reset();
					this.previousClass = currentClass;
					return EXPLICIT_BREAK;
				}
				break;
			default:
				break;
		}

		switch (currentClass)
		{
			case 6:
			case 11:
			case 23:
			case 24:
				this.previousClass = currentClass;
				return COMBINING_PROHIBITED_BREAK;
			case 33:
				this.afterSpace = true;
				return COMBINING_PROHIBITED_BREAK;
			default:
			{
				boolean tempAfterSpace = this.afterSpace;
				this.afterSpace = false;

				byte op = LineBreakTable.getPairAction(TypeHelper.castToByte(Byte.valueOf(this.previousClass), 6), TypeHelper.castToByte(Byte.valueOf(currentClass), 6));

				// The pair 26 then 19 with class 33 between them is forced to op 1, so it returns
				// INDIRECT_BREAK.
				if (tempAfterSpace && TypeHelper.castToByte(Byte.valueOf(this.previousClass), 6) == 26 && TypeHelper.castToByte(Byte.valueOf(currentClass), 6) == 19)
				{
					op = 1;
				}

				switch (op)
				{
					case 0: // Direct break opportunity
					case 4: // No break
						previousClass = currentClass;
						return op;

					case 1: // Indirect break
						previousClass = currentClass;
						if (tempAfterSpace)
							return INDIRECT_BREAK;
						else
							return COMBINING_PROHIBITED_BREAK; // Do not break

					// Without class 33 before it, previousClass is not updated, so the following
					// character still pairs with the class before this one.
					case 2: // Indirect break opportunity for combining marks
						if (tempAfterSpace)
						{
							previousClass = currentClass;
							return PROHIBITED_BREAK;
						}
						else
							return COMBINING_PROHIBITED_BREAK;

					case 3: // Prohibited break for combining marks
						if (tempAfterSpace)
							previousClass = currentClass;

						return COMBINING_INDIRECT_BREAK;

					default:
						return op;
				}
			}
		}

	}
}
