/*
 * Produces a run of one fill character, repeatCount characters for each requested unit.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;

public class CharFill
{
    /**
     * With repeatCount 2 and count 3 the result is six characters; a count of zero or less, a zero
     * repeatCount or a NUL fill character gives "".
     */
    final String repeat(int count)
    {
        if (this.hasFill() && count > 0)
        {
            return StringUtil.repeatChar(this.fillChar, this.repeatCount * count);
        }
        return "";
    }

    private boolean hasFill()
    {
        if (this.repeatCount > 0 && this.fillChar != '\0')
        {
            return true;
        }
        return false;
    }

    private int repeatCount;
    private char fillChar;
}
