package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.HashMap;

//
// Represents an embedded hyphenator using Liang's patterns.
//
final class Hyphenator
{
	/**
	 * Single shared instance; the constructor is private.
	 */
	static Hyphenator INSTANCE = new Hyphenator();
	private HashMap<String, String> cache = new HashMap<String, String>();
	private static char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	private HyphenationPatterns wordPatterns;
	private HyphenationPatterns altPatterns;

	// 
	// Evaluates whether the Hyphenator is the singleton instance.
	// 
	// <returns>True if the instance is a singleton instance.</returns>
	final boolean isInstance()
	{
		return this == INSTANCE;
	}

	private Hyphenator()
	{
		
	}

	// 
	// Hyphenates a word and returns an embedded words collection of hyphenation "value" characters.
	// 
	// <param name="word">The word to hyphenate.</param>
	// <param name="isLetterSpaced">True if the word is letter spaced (contains a number of separate words that actually represent letter spaced letters).</param>
	// <param name="suppressAllCaps">True if the word should not be hyphenated because it is all capitals.</param>
	// <returns>Hyphenation "value" characters.</returns>
	final IntArrayValue hyphenate(String word, boolean isLetterSpaced, boolean suppressAllCaps)
	{
		// Letter-spaced input hyphenates each letter run with the word patterns; other input uses
		// the alternative patterns on its first letter run only.
		return isLetterSpaced
			? hyphenateLetters(word, suppressAllCaps)
			: hyphenateNonLetters(word, suppressAllCaps);
	}

	/**
	 * Values line up with the word. Leading non-letters advance index, and the first non-letter
	 * after letters ends the scan, so "(word)," hyphenates "word" at offset 1. Apostrophes count
	 * as letters here.
	 */
	private IntArrayValue hyphenateNonLetters(String word, boolean suppressAllCaps)
	{
		int[] values = new int[word.length()];
		StringBuilder buffer = new StringBuilder(word.length());
		int index = 0;
		boolean inWord = false;

		for (int i = 0; i < word.length(); i++)
		{
			char current = word.charAt(i);

			if (Character.isLetter(current) || (current == '\''))
			{
				buffer.append(current);
				inWord = true;
			}
			else
			{
				if (inWord)
					break;

				index++;
			}
		}

		applyWord(buffer, this.altPatterns, values, index, suppressAllCaps);
		return new IntArrayValue(word, values);
	}

	private IntArrayValue hyphenateLetters(String word, boolean suppressAllCaps)
	{
		StringBuilder buffer = new StringBuilder();
		int[] values = new int[word.length()];
		int index = 0;

		for (int i = 0; i < word.length(); i++)
		{
			boolean inWord;

			// Each letter run is hyphenated on its own and written at its start offset, and
			// non-letters keep 0. For example, "ab-cd" gives "ab" at 0 and "cd" at 3.
			if (inWord = Character.isLetter(word.charAt(i)))
			{
				if (buffer.length() == 0)
					index = i;

				buffer.append(word.charAt(i));
			}

			// The last character also ends a run, so a trailing run is not lost.
			if (!inWord || i == word.length() - 1)
			{
				applyWord(buffer, this.wordPatterns, values, index, suppressAllCaps);
				buffer.setLength(0);
			}
		}

		return new IntArrayValue(word, values);
	}

	private static void applyWord(StringBuilder buffer, HyphenationPatterns patterns, int[] values, int index, boolean suppressAllCaps)
	{
		if (buffer.length() == 0)
			return;

		boolean lower = true;
		boolean upper = true;

		for (int i = 0; i < buffer.length(); i++)
		{
			lower = lower && Character.isLowerCase(buffer.charAt(i));
			upper = upper && Character.isUpperCase(buffer.charAt(i));
		}

		// All-capital runs are skipped when suppressAllCaps is set, leaving their values at 0.
		if (suppressAllCaps && upper)
			return;

		String word = buffer.toString();

		// Text that is not all lowercase is lowercased before the pattern lookup.
		if (!lower)
			word = word.toLowerCase();

		IntArrayValue hw = applyPatterns(word, patterns);
		int interior = index;

		for (int c : hw.getValues())
			values[interior++] = c;
	}

	private static IntArrayValue applyPatterns(String word, HyphenationPatterns patterns)
	{
		// result[i] is the weight after character i; an odd weight allows a break there.
		int[] result = computeWeightsSplit(word, patterns, true, true);

		// No break is allowed in the first minLeftPrefix-1 positions.
		for (int i = 0; i < patterns.getMinLeftPrefix() - 1 && i < result.length; i++)
			result[i] = 0;

		// No break is allowed in the last minRightSuffix positions either. For example, length 8
		// with minRightSuffix 3 clears positions 5 to 7; a short word clears everything.
		int edge = word.length() - patterns.getMinRightSuffix();

		if (edge <= 0)
			edge = 0;

		for (int i = edge; i < word.length(); i++)
			result[i] = 0;

		// No break is allowed right after or right before any no-hyphen character; null means
		// there are none.
		if (patterns.getNoHyphenChars() != null)
		{
			for (char c : patterns.getNoHyphenChars())
			{
				int ind = word.indexOf(c);

				while (ind >= 0)
				{
					result[ind] = 0;

					if (ind > 0)
						result[ind - 1] = 0;

					ind = word.indexOf(c, ind + 1);
				}
			}
		}

		return new IntArrayValue(word, result);
	}

	private static int[] computeWeights(String word, HashMap<String, String> patterns)
	{
		// Dots mark the word boundaries so patterns can anchor at either end. For word "ab", key
		// "ab" with value "a1b" sets result[0] to 1, a break between a and b.
		String data = StringUtil.format(".{0}.", word);
		int[] result = new int[word.length()];

		for (int i = 0; i < data.length() - 1; i++)
		{
			// Substrings starting at the leading dot must include at least one letter, so the dot
			// alone is never looked up.
			int left = (i == 0) ? 2 : 1;

			for (int j = left; j <= (data.length() - i); j++)
			{
				String key = data.substring(i, i + j);

				// Every occurrence of the key is applied, and each position keeps the highest
				// digit seen.
				if (patterns.containsKey(key))
				{
					String value = ArchiveUtil.get(patterns, key);
					int start = StringUtil.indexOf(data, key, 0, MatchOptions.ORDINAL);

					while (start != -1)
					{
						int ind = StringUtil.indexOfAny(value, digits, 0);
						int interior = 0;

						while (ind != -1)
						{
							interior++;
							int charStart = (start + ind) - interior;

							// Digits that fall before the word are not recorded.
							if (charStart > 0)
							{
								int digValue = value.charAt(ind) - '0';

								if (result[charStart - 1] < digValue)
									result[charStart - 1] = digValue;
							}
							else
								ind = 1;

							ind = StringUtil.indexOfAny(value, digits, ind + 1);
						}

						start = StringUtil.indexOf(data, key, start + 1, MatchOptions.ORDINAL);
					}
				}
			}
		}

		return result;
	}

	/**
	 * An odd prefix weight ends a segment. Segments of two or more letters are weighed recursively
	 * and copied in, while split positions keep their prefix weight. Only the first segment counts
	 * as the word start and only the last as its end.
	 */
	private static int[] computeWeightsSplit(String word, HyphenationPatterns patterns, boolean start, boolean end)
	{
		int[] result;
		int segStart = 0;
		boolean split = false;
		StringBuilder current = new StringBuilder();
		int[] prefixWeights = computeWeights(word, patterns.getPrefixPatterns());

		for (int i = 0; i < prefixWeights.length; i++)
		{
			char letter = word.charAt(i);
			current.append(letter);

			if (prefixWeights[i] % 2 == 1)
			{
				// A split after the last character is ignored.
				if (i == prefixWeights.length - 1)
					break;

				String s = current.toString();

				if (s.length() > 1)
				{
					int[] partial = computeWeightsSplit(s, patterns, start && segStart == 0, false);

					for (int j = segStart; j < i; j++)
						prefixWeights[j] = partial[j - segStart];
				}

				current.setLength(0);
				split = true;
				start = false;
				segStart = i + 1;
			}
		}

		// Without any split, the main patterns are applied to the whole word.
		if (!split)
		{
			result = computeWeightsTrimmed(word, patterns, start, end);
		}
		else
		{
			String s = current.toString();

			if (s.length() > 1)
			{
				int[] partial = computeWeightsSplit(s, patterns, false, end);

				for (int j = segStart; j < prefixWeights.length - 1; j++)
					prefixWeights[j] = partial[j - segStart];
			}

			result = prefixWeights;
		}

		return result;
	}

	/**
	 * Trimming applies only at internal segment edges; the outer edges are handled by
	 * applyPatterns. Without a start, the first leftMin-1 positions are cleared. Without an end,
	 * the last rightMin positions are cleared, so length 5 with rightMin 2 clears 3 and 4.
	 */
	private static int[] computeWeightsTrimmed(String word, HyphenationPatterns patterns, boolean hasStart, boolean hasEnd)
	{
		int leftTrim = patterns.getLeftMin();
		int rightTrim = patterns.getRightMin();
		int[] weights = computeWeights(word, patterns.getPatterns());

		if (!hasStart)
		{
			for (int i = 0; i < (leftTrim - 1) && i < weights.length; i++)
				weights[i] = 0;
		}

		if (!hasEnd)
		{
			int edge = word.length() - rightTrim;

			if (edge <= 0)
				edge = 0;

			for (int k = edge; k < word.length(); k++)
				weights[k] = 0;
		}

		return weights;
	}

	// 
	// Serves as container for Liang's hyphenation patterns.
	// 
	static final class HyphenationPatterns
	{
		// 
		// Gets the patterns for prefixes.
		// 
		private HashMap<String, String> prefixPatterns;

		final HashMap<String, String> getPrefixPatterns()
		{
			return this.prefixPatterns;
		}

		// 
		// Gets the Liang's hyphenation patterns.
		// 
		private HashMap<String, String> patterns;

		final HashMap<String, String> getPatterns()
		{
			return this.patterns;
		}

		// 
		// Gets the mininum length of a prefix.
		// 
		private int minLeftPrefix;

		final int getMinLeftPrefix()
		{
			return this.minLeftPrefix;
		}

		// 
		// Gets the minimum length of a suffix.
		// 
		private int minRightSuffix;

		final int getMinRightSuffix()
		{
			return this.minRightSuffix;
		}

		// 
		// Gets the minimum number of characters from the prefix that must remain on the line before a hyphen.
		// 
		private int leftMin;

		final int getLeftMin()
		{
			return this.leftMin;
		}

		// 
		// Gets the minimum number of characters from the suffix that must remain on the next line after a hyphen.
		// 
		private int rightMin;

		final int getRightMin()
		{
			return this.rightMin;
		}

		// 
		// Gets the array of characters not to hyphenate.
		// 
		private char[] noHyphenChars;

		final char[] getNoHyphenChars()
		{
			return this.noHyphenChars;
		}
	}
}
