/*
 * Singleton map of fallback style values under keys 0 to 25, used as the parent of new
 * StyleProperties. Each key matches one StyleProperties accessor, so the stored type must fit that
 * getter's cast. Keys 21 to 25 default to null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.decorations.LineFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Ratio;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Paragraph;

public class DefaultValues extends ChainedMap
{
    /**
     * Created once when the class loads; every getInstance call returns this one object.
     */
    private static DefaultValues INSTANCE = new DefaultValues();

    private DefaultValues()
    {
        put(0, StringHelper.EMPTY);
        put(1, false);
        put(2, Distance.fromUnits(0));
        put(3, StringHelper.EMPTY);
        put(4, 0);
        put(5, false);
        put(6, false);
        put(7, false);
        put(8, new Ratio());
        put(9, false);
        put(10, StringHelper.EMPTY);
        put(11, false);
        put(12, false);
        put(13, true);
        // Key 14 (offset) starts at Integer.MIN_VALUE rather than 0, and key 13 (wrapped) is the
        // only boolean that starts true.
        put(14, Integer.MIN_VALUE);
        put(15, new Ratio());
        put(16, 0);
        put(17, new Ratio(1800));
        put(18, 0);

        put(19, new Paragraph());

        put(20, new LineFormat());

        put(21, null);

        put(22, null);
        put(23, null);
        put(24, null);
        put(25, null);
    }

    public static DefaultValues getInstance()
    {
        return INSTANCE;
    }
}
