/*
 * Collects several attribute values from one combined escape sequence, in which each number is
 * followed by a letter naming its attribute. Attributes that are not given stay at a shared
 * sentinel, and compose passes the whole object to the composer through applyPageAttributes.
 * measureString scans the sequence and hands each number-letter pair to parseAttribute, and
 * toString writes the set fields back in a fixed order. Fields absent from a sequence keep their
 * previous value, so measuring a second sequence into the same instance adds to the first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PageAttributes extends TextCommand
{
	public static final String PREFIX = "&l";
	/**
	 * Marks a field as not given. The float fields start at the same value, widened to -32768.0,
	 * so the != checks in toString treat int and float fields alike.
	 */
	public static int UNSET_VALUE = -32768;

	private int fontIndex = UNSET_VALUE;
	private int symbolSetId = UNSET_VALUE;
	private int orientationCode = UNSET_VALUE;
	private float fontSize = UNSET_VALUE;
	private float pitch = UNSET_VALUE;
	private int fontTypeCode = UNSET_VALUE;
	private float lineSpacing = UNSET_VALUE;
	private int resolution = UNSET_VALUE;
	private int pageSize = UNSET_VALUE;
	/**
	 * This field, charWidth and fontName are never filled by measureString or written by toString;
	 * only their setters change them.
	 */
	private float lineLength = UNSET_VALUE;
	private float charWidth = UNSET_VALUE;
	private String fontName;
	private float horizontalMotion = UNSET_VALUE;
	private float verticalMotion = UNSET_VALUE;



	@Override
	public int measureString(String escapeSequence)
	{
		// Skips the two-character prefix. Everything after it is scanned, including the final
		// uppercase letter.
		String body = escapeSequence.substring(2);
		StringBuilder valueSb = new StringBuilder();
		for(char ch : body.toCharArray())
		{
			// A letter closes the current value. For "&l1o2A" the scan collects "1", the 'o'
			// stores orientationCode 1, then "2" and 'A' store fontIndex 2. The buffer is replaced
			// after every letter, so digits after the last letter are dropped.
			if (Character.isLetter(ch))
			{
				parseAttribute(ch, valueSb);

				valueSb = new StringBuilder();
			}
			else
			{
				// Any character that is not a letter, a digit or '.' is discarded, so a sign such
				// as '-' or '+' never reaches the parsed number.
				if (Character.isDigit(ch) || ch == '.')
				{
					valueSb.append(ch);
				}
			}
		}

		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Unlike the single-value commands, this one leaves the meaning of each field to the
		// composer.
		composer.applyPageAttributes(this);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(escapeTag);
		sb.append(PREFIX);
		// Fields are written in this fixed order whatever the input order, each value followed by
		// its lowercase letter. So "&l1o2A" prints as "&l2a1O" after the escape tag.
		if (fontIndex != UNSET_VALUE)
		{
			sb.append(fontIndex);
			sb.append('a');
		}
		if (symbolSetId != UNSET_VALUE)
		{
			sb.append(symbolSetId);
			sb.append('h');
		}
		if (orientationCode != UNSET_VALUE)
		{
			sb.append(orientationCode);
			sb.append('o');
		}
		if (fontSize != UNSET_VALUE)
		{
			sb.append(formatFloat(fontSize, fourDecimalFormat));
			sb.append('e');
		}
		if (pitch != UNSET_VALUE)
		{
			sb.append(formatFloat(pitch, fourDecimalFormat));
			sb.append('f');
		}
		if (fontTypeCode != UNSET_VALUE)
		{
			sb.append(fontTypeCode);
			sb.append('l');
		}
		if (lineSpacing != UNSET_VALUE)
		{
			sb.append(formatFloat(lineSpacing, fourDecimalFormat));
			sb.append('c');
		}
		if (resolution != UNSET_VALUE)
		{
			sb.append(resolution);
			sb.append('d');
		}
		if (pageSize != UNSET_VALUE)
		{
			sb.append(pageSize);
			sb.append('p');
		}
		if (horizontalMotion != UNSET_VALUE)
		{
			// The two motion values use two decimals; the other float fields use four.
			sb.append(formatFloat(horizontalMotion, twoDecimalFormat));
			sb.append('u');
		}
		if (verticalMotion != UNSET_VALUE)
		{
			sb.append(formatFloat(verticalMotion, twoDecimalFormat));
			sb.append('z');
		}
		// Uppercases the last parameter letter, so the output ends with an uppercase letter as the
		// input did.
		char terminator = sb.charAt(sb.length() - 1);
		sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(terminator)));


		return sb.toString();
	}

	private void parseAttribute(char parameter, StringBuilder valueSb)
	{
		// A letter with no digits before it changes nothing; "&lO", for example, leaves
		// orientationCode as it was.
		if (valueSb.length() == 0)
			return;

		// Each attribute accepts its letter in either case, and a letter not listed here discards
		// its value. The integer fields use parseInt, so a value containing '.' for one of them
		// throws NumberFormatException.
		if (parameter == 'A' || parameter == 'a')
			fontIndex = Integer.parseInt(valueSb.toString());
		else if (parameter == 'H' || parameter == 'h')
			symbolSetId = Integer.parseInt(valueSb.toString());
		else if (parameter == 'O' || parameter == 'o')
			orientationCode = Integer.parseInt(valueSb.toString());
		else if (parameter == 'E' || parameter == 'e')
			fontSize = Float.parseFloat(valueSb.toString());
		else if (parameter == 'F' || parameter == 'f')
			pitch = Float.parseFloat(valueSb.toString());
		else if (parameter == 'L' || parameter == 'l')
			fontTypeCode = Integer.parseInt(valueSb.toString());
		else if (parameter == 'C' || parameter == 'c')
			lineSpacing = Float.parseFloat(valueSb.toString());
		else if (parameter == 'D' || parameter == 'd')
			resolution = Integer.parseInt(valueSb.toString());
		else if (parameter == 'P' || parameter == 'p')
			pageSize = Integer.parseInt(valueSb.toString());
		else if (parameter == 'U' || parameter == 'u')
		{
			if (valueSb.length() == 0)
				horizontalMotion = 0;
			else
				horizontalMotion = Float.parseFloat(valueSb.toString());
		}
		else if (parameter == 'Z' || parameter == 'z')
		{
			if (valueSb.length() == 0)
				verticalMotion = 0;
			else
				verticalMotion = Float.parseFloat(valueSb.toString());
		}
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public int getFontIndex()
	{
		return fontIndex;
	}

	public void setFontIndex(int fontIndex)
	{
		this.fontIndex = fontIndex;
	}

	public int getSymbolSetId()
	{
		return symbolSetId;
	}

	public void setSymbolSetId(int symbolSetId)
	{
		this.symbolSetId = symbolSetId;
	}

	public int getOrientationCode()
	{
		return orientationCode;
	}

	public void setOrientationCode(int orientationCode)
	{
		this.orientationCode = orientationCode;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public float getPitch()
	{
		return pitch;
	}

	public void setPitch(float pitch)
	{
		this.pitch = pitch;
	}

	public int getFontTypeCode()
	{
		return fontTypeCode;
	}

	public void setFontTypeCode(int fontTypeCode)
	{
		this.fontTypeCode = fontTypeCode;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public float getLineLength()
	{
		return lineLength;
	}

	public void setLineLength(float lineLength)
	{
		this.lineLength = lineLength;
	}

	public float getCharWidth()
	{
		return charWidth;
	}

	public void setCharWidth(float charWidth)
	{
		this.charWidth = charWidth;
	}

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public float getHorizontalMotion()
	{
		return horizontalMotion;
	}

	public void setHorizontalMotion(float horizontalMotion)
	{
		this.horizontalMotion = horizontalMotion;
	}

	public float getVerticalMotion()
	{
		return verticalMotion;
	}

	public void setVerticalMotion(float verticalMotion)
	{
		this.verticalMotion = verticalMotion;
	}
}
