/*
 * Counts the tag values in an array that are non-null, are not UndefinedValue instances and report
 * hasCount(); a null or empty array yields 0.
 */
package com.belvovio.viewer.internal.imaging.options;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.UndefinedValue;

public class ItemCounter
{
    public static int countItems(TiffTagValue[] tagValues)
    {
        int itemCounter = 0;

        if (tagValues != null)
        {
            for (TiffTagValue tagValue : tagValues)
            {
                // Null and UndefinedValue entries are skipped first, so hasCount is never called
                // on null.
                if (tagValue != null && !(CharFactory.isInstanceOf(tagValue, UndefinedValue.class)))
                {
                    if (tagValue.hasCount())
                    {
                        itemCounter++;
                    }
                }
            }
        }

        return itemCounter;
    }
}
