/*
 * Maps a numeric level onto one of seven fixed 32-byte tables and wraps a separate copy of it in a
 * 16 by 16 ScaledBitmapPattern. createPattern is the public entry and passes no color, so the
 * patterns it returns carry a null color. Levels 1 to 99 pick a table by range. Levels of 100 or
 * more get no table but are marked inverted. Levels of 0 or below get neither a table nor the
 * flag.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.text.style.Brush2;

public class PatternFactory2
{

	public static final byte[] blankPattern = {
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
        };
	/**
	 * Each table holds 32 bytes. buildPattern picks patternOne through patternSeven in that order
	 * as the level rises.
	 */
	public static final byte[] patternOne = {0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static final byte[] patternTwo = {0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0};
	public static final byte[] patternThree = {0, 0, 96, 96, 96, 96, 0, 0, 0, 0, 6, 6, 6, 6, 0, 0, 0, 0, 96, 96, 96, 96, 0, 0, 0, 0, 6, 6, 6, 6, 0, 0};
	public static final byte[] patternFour = {
            -63,
            -63,
            -63,
            -63,
            -128,
            -128,
            8,
            8,
            28,
            28,
            28,
            28,
            8,
            8,
            -128,
            -128,
            -63,
            -63,
            -63,
            -63,
            -128,
            -128,
            8,
            8,
            28,
            28,
            28,
            28,
            8,
            8,
            -128,
            -128
        };
	public static final byte[] patternFive = {
            -63,
            -63,
            -21,
            -21,
            -63,
            -63,
            -120,
            -120,
            28,
            28,
            -66,
            -66,
            28,
            28,
            -120,
            -120,
            -63,
            -63,
            -21,
            -21,
            -63,
            -63,
            -120,
            -120,
            28,
            28,
            -66,
            -66,
            28,
            28,
            -120,
            -120
        };
	public static final byte[] patternSix = {
            -29,
            -29,
            -29,
            -29,
            -29,
            -29,
            -1,
            -1,
            -29,
            -29,
            -29,
            -29,
            -29,
            -29,
            -1,
            -1,
            -29,
            -29,
            -29,
            -29,
            -29,
            -29,
            -1,
            -1,
            -29,
            -29,
            -29,
            -29,
            -29,
            -29,
            -1,
            -1
        };
	public static final byte[] patternSeven = {
            -9,
            -9,
            -29,
            -29,
            -9,
            -9,
            -1,
            -1,
            127,
            127,
            62,
            62,
            127,
            127,
            -1,
            -1,
            -9,
            -9,
            -29,
            -29,
            -9,
            -9,
            -1,
            -1,
            127,
            127,
            62,
            62,
            127,
            127,
            -1,
            -1
        };
	public static final byte[] solidPattern = {
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1
        };

	/**
	 * Equivalent to buildPattern with a null color; the level is also passed to the
	 * ScaledBitmapPattern constructor.
	 */
	public static ScaledBitmapPattern createPattern(int level)
	{
		return buildPattern(level, null);
	}

	/**
	 * Only the range tests choose the table; the color argument is stored unchanged on the
	 * returned pattern.
	 */
	private static ScaledBitmapPattern buildPattern(int level, Brush2 color)
	{
		// Stays null for levels below 1 and for 100 and above, so those patterns get a null
		// bitmap.
		byte[] bits = null;
		boolean invert = false;
		// Levels of 100 and above get no bitmap and are marked inverted
		if (level >= 1)
		{
			// The branches cover the closed ranges 1–2, 3–10, 11–20, 21–35, 36–55, 56–80 and
			// 81–99. For example, level 40 fails the first four tests and lands on patternFive.
			if (level > 0 && level < 3)
			{
				bits = patternOne;
			}
			else if (level > 2 && level < 11)
			{
				bits = patternTwo;
			}
			else if (level > 10 && level < 21)
			{
				bits = patternThree;
			}
			else if (level > 20 && level < 36)
			{
				bits = patternFour;
			}
			else if (level > 35 && level < 56)
			{
				bits = patternFive;
			}
			else if (level > 55 && level < 81)
			{
				bits = patternSix;
			}
			else if (level > 80 && level < 100)
			{
				bits = patternSeven;
			}
			else
			{
				// Reached only for level 100 or more, since 99 is the last value the patternSeven
				// branch accepts.
				invert = true;
			}
		}
			// Copy so the shared pattern arrays are never handed out
			byte[] bitsCopy = null;
			if (bits != null)
			{
			    bitsCopy = new byte[bits.length];
			    // Copies all bits.length bytes, which is 32 for every table here, into the new
			    // array.
			    ArrayUtils2.copy(bits, 0, bitsCopy, 0, bits.length);
			}
			// Width and height are fixed at 16 for every level, even when the bitmap is null.
			ScaledBitmapPattern pattern = new ScaledBitmapPattern(level);
			pattern.setWidth(16);
			pattern.setHeight(16);
			pattern.setBitmap(bitsCopy);
			pattern.setColor(color);
			// A level of 0 or below ends with a null bitmap and inverted false; it differs from
			// level 100 and above only in this flag.
			pattern.setInverted(invert);
			return pattern;
	}

}
