/*
 * Looks up a width for a character code by binary search over sorted range-start codes, using a
 * parallel widths array at the same position. It also splits text into runs of equal width.
 * readRun calls getWidth for each character and advances the caller's one-element position array,
 * so repeated calls with the same array walk a string run by run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class CharWidthTable
{
	static final int[] fullwidthRanges = new int[]{0xf000,0xf080,0xf100};
	
    private final int[] charCodes;

    private final float[] widths;

    public CharWidthTable(int[] codes, float[] values)
    {
        charCodes = codes;
        widths = values;
    }

    /**
     * Codes must be sorted ascending. Example: with codes {0, 32, 128} and char 65, binarySearch
     * returns -3, so ~(-3) - 1 = 1 and widths[1] is returned.
     */
    public final float getWidth(char charCode)
    {
		int index;
        if (charCode >= 0xF000 && ParagraphLayout.wasSubstitutionWarned())
        {
            index = SystemArray.binarySearch(SystemArray.wrap(fullwidthRanges), Integer.valueOf(charCode));
        }
        else
        {
            index = SystemArray.binarySearch(SystemArray.wrap(charCodes), Integer.valueOf(charCode));
        }

        // Not found: use the range that starts before the character.
        if (index < 0)
            index = ~index - 1;
        return widths[index];
    }

    public final String readRun(String text, final int[] startPos)
    {
		int start = startPos[0];
        if (startPos[0] < text.length())
        {
            float w = getWidth(text.charAt(startPos[0]));
            startPos[0]++;
			// NaN never equals itself, so NaN widths need their own loop to join consecutive NaN
			// characters into one run.
			if (FloatUtil.isNaN(w))
			{
				while (startPos[0] < text.length() && (FloatUtil.isNaN(getWidth(text.charAt(startPos[0])))))
				{
					startPos[0]++;
				}
			}
			else
            {
                while (startPos[0] < text.length() && w == getWidth(text.charAt(startPos[0])))
                {
                    startPos[0]++;
                }
            }
            return start == 0 && startPos[0] == text.length() ? text : StringUtil.substring(text, start, startPos[0] - start);
        }
        else
        {
            return "";
        }
    }

}
