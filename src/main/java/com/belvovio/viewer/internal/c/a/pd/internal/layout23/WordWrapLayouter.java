/*
 * Breaks text at single spaces into TextLine objects that fit a width, one word at a time, and
 * widens a line to a target width by changing single spaces into double spaces from left to right.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class WordWrapLayouter extends TextLayouter
{
    @Override
    public TextLine[] split(String source, float width, DrColor color, DrRectangle font)
    {
        final GenericList<TextLine> result = new GenericList<TextLine>();
        final String[] words = StringHelper.split(source, ' ');
        for (int i = 0; i < words.length;)
        {
            String line = StringHelper.EMPTY;
            int j;
            // A word is added only while the line plus that word, without its trailing space,
            // measures under width; each added word carries a trailing space, and trimEnd removes
            // the last one.
            for (j = 0; i + j < words.length && measure(StringHelper.concat(new String[]{line, words[i + j]}), font).getWidth() < width; line = StringHelper.concat(line, StringHelper.concat(new String[]{words[i + j++], " "})))
            {
            }
            if (j == 0)
            {
                // a word wider than the line still gets a line of its own
                line = StringHelper.concat(new String[]{words[i + j++], " "});
            }
            result.addItem(new TextLine(color, font, StringHelper.trimEnd(line), this));
            // j is at least 1 after the check above, so each pass uses up at least one word and
            // the outer loop ends.
            i += j;
        }
        final TextLine[] lines = new TextLine[result.size()];
        result.toArray(lines);
        return lines;
    }

    // Widens the line by inserting extra spaces after existing ones until it reaches the target width.
    @Override
    public String fitText(TextLine line, float width)
    {
        // The target is the width minus half the line's average character width: with width 200, a
        // measured width of 180 and 18 characters, that is 200 - 10 / 2 = 195.
        final float limit = width - line.getSize().getWidth() / line.getText().length() / 2F;
        boolean test = true;
        int i = 0;
        String updated = line.getText();
        while (measure(updated, line.getFont()).getWidth() < limit && test)
        {
            // The search starts at i, just after the last widened pair, so the same gap is not
            // widened twice.
            final int pos = StringHelper.indexOfChar(updated, ' ', i);
            if (pos != -1 && pos < updated.length())
            {
                updated = StringHelper.replaceAt(updated, pos, "  ");
                // Adds 2 so the next search starts past both characters of the pair just written.
                i = pos + 2;
                if (i >= updated.length())
                {
                    test = false;
                }
            }
            else
            {
                // When no space is left after i, the loop ends and the text is returned even if it
                // is still under the target.
                test = false;
            }
        }

        return updated;
    }
}
