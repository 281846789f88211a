/*
 * A writer over a Stream2 that, while deferred, makes close and dispose only flush and skip the
 * base close or dispose. With deferred false, both calls fall through to the base class. Set the
 * flag before closing when the stream must stay usable.
 */
package com.belvovio.viewer.internal.metafile.writers;

import com.belvovio.viewer.internal.core.platform.runtime.lib.io7.OutputWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class DeferrableWriter extends OutputWriter
{
    private boolean deferred;

    public DeferrableWriter(Stream2 output)
    {
        super(output);

    }

    public final boolean isDeferred()
    {
        return deferred;
    }

    public final void setDeferred(boolean value)
    {
        deferred = value;
    }

    @Override
    public void close()
    {
        if (isDeferred())
        {
            // Flushing here keeps written output from being held back while the base close is
            // skipped.
            flush();
        }
        else
        {
            super.close();
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (isDeferred())
        {
            flush();
        }
        else
        {
            super.dispose(disposing);
        }
    }
}
