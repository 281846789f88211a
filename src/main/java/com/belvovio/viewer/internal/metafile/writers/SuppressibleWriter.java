/*
 * A stream writer whose close and dispose do nothing while suppressed and otherwise defer to the
 * base class. Unlike DeferrableWriter, it makes no flush when the flag is set.
 */
package com.belvovio.viewer.internal.metafile.writers;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.platform.runtime.lib.io7.StreamWriter;

public class SuppressibleWriter extends StreamWriter
{
    private boolean suppressed;

    public SuppressibleWriter(Stream2 stream)
    {
        super(stream);

    }

    public final boolean isSuppressed()
    {
        return suppressed;
    }

    public final void setSuppressed(boolean value)
    {
        suppressed = value;
    }

    @Override
    public void close()
    {
        // A suppressed close makes no flush either, so any flushing is left to a later
        // unsuppressed close or an explicit call.
        if (!isSuppressed())
        {
            super.close();
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (!isSuppressed())
        {
            super.dispose(disposing);
        }
    }
}
