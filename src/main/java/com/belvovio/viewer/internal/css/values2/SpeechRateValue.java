/*
 * Maps the speech-rate keywords to codes 0 to 6 and back. x-slow through x-fast take 0 to 4, and
 * faster and slower take 5 and 6. Table position and code are the same, so tryParse stores the
 * normalized token's position in value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class SpeechRateValue
    extends KeywordMapping
{
    /**
     * Positions 0 to 4 run from slowest to fastest, while faster and slower follow at 5 and 6,
     * outside that order.
     */
    private final static StringIndexMap keywords = new StringIndexMap("x-slow", "slow", "medium", "fast", "x-fast", "faster", "slower");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "x-slow";
            case 1:
                return "slow";
            case 2:
                return "medium";
            case 3:
                return "fast";
            case 4:
                return "x-fast";
            case 5:
                return "faster";
            case 6:
                return "slower";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'fast' at position 3 gives value[0] = 3. A token outside the seven keywords throws
        // ArgumentException2.
        switch (SpeechRateValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
