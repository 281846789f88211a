/*
 * Converts text between plain letters, digits and Greek characters and three styled symbol sets. A
 * static block builds one forward table per style from parallel strings. It also builds a shared
 * reverse table that maps every styled symbol back to its plain character. convertMathSymbols
 * first turns known styled symbols back into plain text, then restyles that text with the table
 * picked by the style number, and finally swaps characters through the minus/prime table.
 * tryGetChar exposes the reverse lookup on its own.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class MathSymbolFonts 
{
	/**
	 * Plain character to styled symbol, filled from the first source string; convertMathSymbols
	 * picks it for styles 0 and 3.
	 */
	private static final Dictionary2<Character, String> uprightSymbols;
	/**
	 * Same shape as uprightSymbols; picked for style 2.
	 */
	private static final Dictionary2<Character, String> boldSymbols;
	/**
	 * Same shape as uprightSymbols; picked for style 4.
	 */
	private static final Dictionary2<Character, String> italicSymbols;
	/**
	 * Styled symbol string to plain character, fed by all three fillSymbolMap calls; read by the
	 * first pass of convertMathSymbols and by tryGetChar.
	 */
	private static final Dictionary2<String, Character> reverseSymbols;
	/**
	 * One-character key to replacement string, applied to every result whatever the style.
	 */
	private static final Dictionary2<String, String> minusPrimeSymbols;
	static
	{
		// Every forward table is keyed by this plain alphabet, so its length sizes each one.
		int symbolCount = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".length();
		uprightSymbols = new Dictionary2<Character, String>(symbolCount);
		boldSymbols = new Dictionary2<Character, String>(symbolCount);
		italicSymbols = new Dictionary2<Character, String>(symbolCount);
		
		// Created before the fillSymbolMap calls because each call also writes into it; sized
		// three times larger since all three tables feed it.
		reverseSymbols = new Dictionary2<String, Character>(symbolCount * 3);

		// Each source string must hold at least one symbol per plain character, in the same order,
		// where a surrogate pair counts as one symbol.
		fillSymbolMap("\ud835\udc4e\ud835\udc4f\ud835\udc50\ud835\udc51\ud835\udc52\ud835\udc53\ud835\udc54\u210e\ud835\udc56\ud835\udc57\ud835\udc58\ud835\udc59\ud835\udc5a\ud835\udc5b\ud835\udc5c\ud835\udc5d\ud835\udc5e\ud835\udc5f\ud835\udc60\ud835\udc61\ud835\udc62\ud835\udc63\ud835\udc64\ud835\udc65\ud835\udc66\ud835\udc67\ud835\udc34\ud835\udc35\ud835\udc36\ud835\udc37\ud835\udc38\ud835\udc39\ud835\udc3a\ud835\udc3b\ud835\udc3c\ud835\udc3d\ud835\udc3e\ud835\udc3f\ud835\udc40\ud835\udc41\ud835\udc42\ud835\udc43\ud835\udc44\ud835\udc45\ud835\udc46\ud835\udc47\ud835\udc48\ud835\udc49\ud835\udc4a\ud835\udc4b\ud835\udc4c\ud835\udc4d0123456789\ud835\udee2\ud835\udee3\ud835\udee4\ud835\udee5\ud835\udee6\ud835\udee7\ud835\udee8\ud835\udee9\ud835\udeea\ud835\udeeb\ud835\udeec\ud835\udeed\ud835\udeee\ud835\udeef\ud835\udef0\ud835\udef1\ud835\udef2\ud835\udef4\ud835\udef5\ud835\udef6\ud835\udef7\ud835\udef8\ud835\udef9\ud835\udefa\ud835\udefc\ud835\udefd\ud835\udefe\ud835\udeff\ud835\udf00\ud835\udf01\ud835\udf02\ud835\udf03\ud835\udf04\ud835\udf05\ud835\udf06\ud835\udf07\ud835\udf08\ud835\udf09\ud835\udf0a\ud835\udf0b\ud835\udf0c\ud835\udf0d\ud835\udf0e\ud835\udf0f\ud835\udf10\ud835\udf11\ud835\udf12\ud835\udf13\ud835\udf14\ud835\udf16", uprightSymbols);
		fillSymbolMap("\ud835\udc1a\ud835\udc1b\ud835\udc1c\ud835\udc1d\ud835\udc1e\ud835\udc1f\ud835\udc20\ud835\udc21\ud835\udc22\ud835\udc23\ud835\udc24\ud835\udc25\ud835\udc26\ud835\udc27\ud835\udc28\ud835\udc29\ud835\udc2a\ud835\udc2b\ud835\udc2c\ud835\udc2d\ud835\udc2e\ud835\udc2f\ud835\udc30\ud835\udc31\ud835\udc32\ud835\udc33\ud835\udc00\ud835\udc01\ud835\udc02\ud835\udc03\ud835\udc04\ud835\udc05\ud835\udc06\ud835\udc07\ud835\udc08\ud835\udc09\ud835\udc0a\ud835\udc0b\ud835\udc0c\ud835\udc0d\ud835\udc0e\ud835\udc0f\ud835\udc10\ud835\udc11\ud835\udc12\ud835\udc13\ud835\udc14\ud835\udc15\ud835\udc16\ud835\udc17\ud835\udc18\ud835\udc19\ud835\udfce\ud835\udfcf\ud835\udfd0\ud835\udfd1\ud835\udfd2\ud835\udfd3\ud835\udfd4\ud835\udfd5\ud835\udfd6\ud835\udfd7\ud835\udea8\ud835\udea9\ud835\udeaa\ud835\udeab\ud835\udeac\ud835\udead\ud835\udeae\ud835\udeaf\ud835\udeb0\ud835\udeb1\ud835\udeb2\ud835\udeb3\ud835\udeb4\ud835\udeb5\ud835\udeb6\ud835\udeb7\ud835\udeb8\ud835\udeba\ud835\udebb\ud835\udebc\ud835\udebd\ud835\udebe\ud835\udebf\ud835\udec0\ud835\udec2\ud835\udec3\ud835\udec4\ud835\udec5\ud835\udec6\ud835\udec7\ud835\udec8\ud835\udec9\ud835\udeca\ud835\udecb\ud835\udecc\ud835\udecd\ud835\udece\ud835\udecf\ud835\uded0\ud835\uded1\ud835\uded2\ud835\uded3\ud835\uded4\ud835\uded5\ud835\uded6\ud835\uded7\ud835\uded8\ud835\uded9\ud835\udeda\ud835\udedc", boldSymbols);
		fillSymbolMap("\ud835\udc82\ud835\udc83\ud835\udc84\ud835\udc85\ud835\udc86\ud835\udc87\ud835\udc88\ud835\udc89\ud835\udc8a\ud835\udc8b\ud835\udc8c\ud835\udc8d\ud835\udc8e\ud835\udc8f\ud835\udc90\ud835\udc91\ud835\udc92\ud835\udc93\ud835\udc94\ud835\udc95\ud835\udc96\ud835\udc97\ud835\udc98\ud835\udc99\ud835\udc9a\ud835\udc9b\ud835\udc68\ud835\udc69\ud835\udc6a\ud835\udc6b\ud835\udc6c\ud835\udc6d\ud835\udc6e\ud835\udc6f\ud835\udc70\ud835\udc71\ud835\udc72\ud835\udc73\ud835\udc74\ud835\udc75\ud835\udc76\ud835\udc77\ud835\udc78\ud835\udc79\ud835\udc7a\ud835\udc7b\ud835\udc7c\ud835\udc7d\ud835\udc7e\ud835\udc7f\ud835\udc80\ud835\udc81\ud835\udfce\ud835\udfcf\ud835\udfd0\ud835\udfd1\ud835\udfd2\ud835\udfd3\ud835\udfd4\ud835\udfd5\ud835\udfd6\ud835\udfd7\ud835\udf1c\ud835\udf1d\ud835\udf1e\ud835\udf1f\ud835\udf20\ud835\udf21\ud835\udf22\ud835\udf23\ud835\udf24\ud835\udf25\ud835\udf26\ud835\udf27\ud835\udf28\ud835\udf29\ud835\udf2a\ud835\udf2b\ud835\udf2c\ud835\udf2e\ud835\udf2f\ud835\udf30\ud835\udf31\ud835\udf32\ud835\udf33\ud835\udf34\ud835\udf36\ud835\udf37\ud835\udf38\ud835\udf39\ud835\udf3a\ud835\udf3b\ud835\udf3c\ud835\udf3d\ud835\udf3e\ud835\udf3f\ud835\udf40\ud835\udf41\ud835\udf42\ud835\udf43\ud835\udf44\ud835\udf45\ud835\udf46\ud835\udf47\ud835\udf48\ud835\udf49\ud835\udf4a\ud835\udf4b\ud835\udf4c\ud835\udf4d\ud835\udf4e\ud835\udf50", italicSymbols);
		minusPrimeSymbols = new Dictionary2<String, String>(3);
		// minusPrimeSymbols must exist before this call, which fills it.
		initMinusPrimeSymbols();

	}
	/**
	 * Returns whether the styled string is in the reverse table. variable needs at least one slot,
	 * and variable[0] is written only when the lookup leaves a non-null character, so otherwise
	 * the caller's value stays.
	 */
	static boolean tryGetChar(String mathSymbol, char[] variable)
	{
		Character[] holder = new Character[1];
		boolean found = MathSymbolFonts.reverseSymbols.tryGetValue(mathSymbol, holder);
		if (holder[0] != null)
		{
			variable[0] = holder[0];
		}
		return found;
	}

	/**
	 * Styles 0 and 3 use the upright table, 2 the bold one and 4 the italic one, while 1 keeps
	 * plain characters; any other value throws FontFormatException2 once the first pass is done.
	 * text must not be null; an empty string comes back empty.
	 */
	public static String convertMathSymbols(String text, int fontStyle)
	{
		MutableString sb = new MutableString();
		for (int index = 0; index < text.length(); )
		{
			// A surrogate at index is read together with the next char as one two-char unit, so
			// two-char styled symbols are looked up whole.
			int charLength = CharUtils.isSurrogate(text.charAt((index + 0))) ? 2 : 1;
			Character[] plainHolder = {'\0'};
			// Turns styled symbols back into plain characters so text already in some style is
			// normalised before restyling; anything not in the reverse table is copied unchanged.
			boolean isMathSymbol = reverseSymbols.tryGetValue(StringUtil.substring(text, index, charLength), plainHolder);
			char plainChar = plainHolder[0];
			if (isMathSymbol)
			{
				sb.appendChar(plainChar);
			}
			else
			{
				sb.appendRange(text, index, charLength);
			}
			index += charLength;
		}

		// Style 1 leaves the plain characters unconverted
		if (1 != fontStyle)
		{
			Dictionary2<Character, String> from = null;
			switch (fontStyle)
			{
				case 0:
				case 3:
					from = uprightSymbols;
					break;
				case 2:
					from = boldSymbols;
					break;
				case 4:
					from = italicSymbols;
					break;
				default:
					throw new FontFormatException2(StringUtil.format("The '{0}' font style is not supported by the ConvertMathSymbols function.", EnumConverter.getName(FontStyle.class, fontStyle)));
			}
			String plainText = sb.toString();
			// A fresh buffer is needed because the old one holds the plain text that this pass
			// reads.
			sb = new MutableString();
			for (int index = 0; index < plainText.length(); )
			{
				int charLength = CharUtils.isSurrogate(plainText.charAt((index + 0))) ? 2 : 1;
				// The forward tables are keyed by single chars, so a surrogate pair still present
				// after the first pass cannot match and is copied unchanged.
				if (charLength > 1)
				{
					sb.append(StringUtil.substring(plainText, index, charLength));
				}
				else
				{
					String[] symbolHolder = new String[1];
					// For example, with style 2 a plain 'a' becomes the first symbol of the bold
					// source string, since fillSymbolMap paired them at position 0.
					boolean hasSymbol = from.tryGetValue(plainText.charAt(index), symbolHolder);
					String context = symbolHolder[0];
					if (hasSymbol)
					{
						sb.append(context);
					}
					else
					{
						sb.appendChar(plainText.charAt(index));
					}
				}
				index += charLength;
			}
		}

		// Runs after restyling and also for style 1, so these replacements reach every result.
		Iterator iterator = minusPrimeSymbols.iterator();
		try
		{
			for (; iterator.hasNext();)
			{
				KeyValuePair2<String, String> entry = (KeyValuePair2<String, String>) iterator.next();
				sb.replace(entry.getKey(), entry.getValue());
			}
		}
		finally
		{
			// Disposal sits in finally so the iterator is released even when a replace throws.
			if (TypeUtil.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return sb.toString();
	}

	/**
	 * Pairs the i-th plain character with the i-th symbol of source using two cursors: i steps one
	 * char through the alphabet while index steps 1 or 2 chars through source. For example, if
	 * source starts with a surrogate pair, i = 0 takes source chars 0 and 1 and index moves to 2.
	 * Each pair goes into dictionary and into reverseSymbols.
	 */
	private static void fillSymbolMap(String source, Dictionary2<Character, String> dictionary)
	{
		int index = 0;
		for (int i = 0; i < "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".length(); i++)
		{
			char ch = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".charAt(i);

			// If source runs out of symbols before the alphabet ends, charAt throws and class
			// initialisation fails.
			int length = CharUtils.isSurrogate(source.charAt((index + 0))) ? 2 : 1;
			String value = StringUtil.substring(source, index, length);
			dictionary.set_Item(ch, value);
			reverseSymbols.set_Item(value, ch);

			index += length;
		}
	}

	/**
	 * Pairs each character of the three-char key string with the symbol at the same position in
	 * the replacement string, giving three entries.
	 */
	private static void initMinusPrimeSymbols()
	{
		int index = 0;
		for (int i = 0; i < "-*'".length(); i++)
		{
			char ch = "-*'".charAt(i);

			int length = CharUtils.isSurrogate("\u2212\u2217\u2032".charAt((index + 0))) ? 2 : 1;
			String value = StringUtil.substring("\u2212\u2217\u2032", index, length);
			// repeat(ch, 1) turns the char into a one-character String, the key type that
			// sb.replace in convertMathSymbols receives.
			minusPrimeSymbols.set_Item(StringUtil.repeat(ch, 1), value);

			index += length;
		}
	}
}
