/*
 * Takes a snapshot of an IndexField's switches when constructed, and its getters only return the
 * stored values. Absent string switches take defaults and present ones are cut to 15 characters.
 * The category level is clamped to the range 0 to 4. The page switch becomes a two-character
 * range. The heading switch becomes either fixed literal text or a format with one item
 * placeholder, which formatItem applies.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class MailMergeFieldFormat
{
	private String fieldName;
	private int levelCount;
	private String prefix;
	private String separator;
	private int numberStyle;
	private String rangeSeparator;
	private String suffix;
	private String trailer;
	private String bulletRange;
	private boolean legal;
	private String pattern;
	private String itemFormat;
	private String literalText;

	MailMergeFieldFormat(IndexField index)
	{
		fieldName = index.getBookmarkSwitch();
		levelCount = getClampedLevel(index);
		prefix = truncateOrDefault(index.getSeparatorSwitch(), "-");
		separator = truncateOrDefault(index.getEntrySwitch(), ", ");
		numberStyle = CharClassifier.getCharClass(index.getFormatSwitch());
		rangeSeparator = truncateOrDefault(index.getGroupSwitch(), "\u2013");
		suffix = truncateOrDefault(index.getKeySwitch(), ". ");
		trailer = truncateOrDefault(index.getLanguageSwitch(), ", ");
		bulletRange = readBulletRange(index.getPageSwitch());
		legal = index.hasRangeSwitch();
		pattern = index.getSequenceSwitch();
		index.hasYomiSwitch();
		index.getStyleSwitch();
		parseHeading(index.getHeadingSwitch());
	}

	private static int getClampedLevel(IndexField index)
	{
		// The first category value is clamped: -3 becomes 0 and 7 becomes 4; without a category
		// switch the level is 0.
		return Math.min(4, Math.max(0, index.hasCategorySwitch() ? index.getCategoryValue().valueAt(0) : 0));
	}

	private static String truncateOrDefault(String value, String defaultValue)
	{
		// Only null takes the default; an empty string is kept as empty.
		if (value == null)
		{
			return defaultValue;
		}

		// A 20-character value keeps only its first 15 characters.
		if (value.length() > 15)
		{
			return value.substring(0, 15);
		}

		return value;
	}

	private static String readBulletRange(String value)
	{
		if (value == null)
		{
			return null;
		}

		// A null switch stays null, so hasBulletRange is false. A trimmed value shorter than 2
		// characters, or a reversed range, gives "", which hasBulletRangeText treats as no text.
		value = StringUtil.trimText(value);

		if (value.length() < 2)
		{
			return "";
		}

		// Only the first and last characters count: for "a-z" the normalized 'a' and 'z' form the
		// result, unless start ends up greater than end.
		char start = ListUtil.normalizeChar(value.charAt(0));
		char end = ListUtil.normalizeChar(value.charAt(value.length() - 1));

		if (start > end)
		{
			return "";
		}

		return new String(new char[] { start, end });
	}

	// Turns the heading switch into either literal text or a format with one {0} item placeholder.
	private void parseHeading(String heading)
	{
		if (!StringUtils.hasText(heading))
		{
			return;
		}

		// The first a or A becomes {0} and later ones are kept as they are. Braces are doubled, so
		// {0} is the only single-brace item in the format.
		boolean hasItemPlaceholder = false;
		StringBuilder strBuilder = new StringBuilder();

		for (int charIndex = 0; charIndex < heading.length(); ++charIndex)
		{
			char ch = heading.charAt(charIndex);

			switch (ch)
			{
				case 'a':
				case 'A':
					if (!hasItemPlaceholder)
					{
						ArchiveUtil.appendRaw(strBuilder, "{0}");
						hasItemPlaceholder = true;
					}
					else
					{
						strBuilder.append(ch);
					}
					break;

				case '{':
					ArchiveUtil.appendRaw(strBuilder, "{{");
					break;

				case '}':
					ArchiveUtil.appendRaw(strBuilder, "}}");
					break;

				default:
					// A letter other than a or A before the placeholder turns the whole heading
					// into the default literal, e.g. "X"; after the placeholder it is kept, e.g.
					// "-A b" gives "-{0} b".
					if (!hasItemPlaceholder && Character.isLetter(ch))
					{
						literalText = Defaults.DEFAULT_STRING;
						return;
					}
					strBuilder.append(ch);
					break;

			}
		}

		if (hasItemPlaceholder)
		{
			itemFormat = strBuilder.toString();
		}
		else
		{
			// No placeholder and no letters: the heading itself, such as "--", is used as is.
			literalText = heading;
		}
	}

	final String formatItem(char item)
	{
		// Literal text takes precedence over the item format; with neither, the result is null.
		if (literalText != null)
		{
			return literalText;
		}

		if (itemFormat != null)
		{
			return StringUtil.formatMessage(itemFormat, Character.valueOf(item));
		}

		return null;
	}

	/**
	 * True for either heading outcome; hasPattern2 checks the sequence-switch pattern instead.
	 */
	final boolean hasPattern()
	{
		return literalText != null || itemFormat != null;
	}

	final String getFieldName()
	{
		return fieldName;
	}

	final boolean hasFieldName()
	{
		return fieldName != null;
	}

	final int getLevelCount()
	{
		return levelCount;
	}

	final boolean hasLevels()
	{
		return levelCount > 0;
	}

	final String getPrefix()
	{
		return prefix;
	}

	final String getSeparator()
	{
		return separator;
	}

	final int getNumberStyle()
	{
		return numberStyle;
	}

	final String getRangeSeparator()
	{
		return rangeSeparator;
	}

	final String getSuffix()
	{
		return suffix;
	}

	final String getTrailer()
	{
		return trailer;
	}

	final String getBulletRange()
	{
		return bulletRange;
	}

	final boolean hasBulletRange()
	{
		return bulletRange != null;
	}

	final boolean hasBulletRangeText()
	{
		return StringUtils.hasText(bulletRange);
	}

	final boolean isLegal()
	{
		return legal;
	}

	final String getPattern()
	{
		return pattern;
	}

	final boolean hasPattern2()
	{
		return pattern != null;
	}
}
