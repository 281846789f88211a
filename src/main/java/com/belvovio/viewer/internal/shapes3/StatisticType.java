/*
 * Registers six statistic names, numbered 0 through 5, with EnumHelper through a SimpleEnumInfo
 * tied to Integer. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class StatisticType extends EnumHelper
{
    private StatisticType()
    {
    }

    static
    {
        register(new SimpleEnumInfo(StatisticType.class, Integer.class)
        {
            {
                addValue("UpperExtreme", 0L);
                addValue("LowerExtreme", 1L);
                addValue("UpperMedian", 2L);
                addValue("LowerMedian", 3L);
                addValue("Mean", 4L);
                addValue("Median", 5L);
            }
        });
    }
}
