/*
 * Feeds usage figures to the shared MeterSource instance, converting byte counts to mebibytes and
 * logging, rather than propagating, runtime errors from recording.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.metering.MeterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import java.util.logging.Level;
import java.util.logging.Logger;

class Metering
{
    private static final Logger LOG = LogFactory.getLogger(Metering.class.getName());
    static void meter(long consumedMemory)
    {
        // A zero count records nothing.
        if (consumedMemory == 0)
        {
            return;
        }
        try
        {
            // For example, 3,145,728 bytes records 3.0.
            MeterSource.instance().record(((double) consumedMemory) / (1024.0 * 1024.0));
        }
        catch (final RuntimeException ex)
        {
            // Failures are only logged at INFO level, so a metering error never aborts the caller.
            LOG.log(Level.INFO, "Exception occur, something is wrong.", ex);
            LOG.log(Level.INFO, StringHelper.concat(new String[] { "Unable to count metered size ", ex.getMessage() }));
        }
    }
    static int units(double btsSize)
    {
        final double a = 20.0;
        // Sizes below 40 give 1, sizes from 40 up to 60 give 2, and 60 gives 3; negative sizes
        // clamp to 0 and also give 1.
        double prepared = btsSize - a;
        if (prepared < 0.0)
        {
            prepared = 0.0;
        }
        return (int) (prepared / a) + 1;
    }
    static void meterOne()
    {
        MeterSource.instance().record(1L);
    }
}
