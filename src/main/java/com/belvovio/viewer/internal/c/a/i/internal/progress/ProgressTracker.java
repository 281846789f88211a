/*
 * Wraps a ProgressEventHandlerInfo sized for a given total and registers the host's progress event
 * handler on it, so steps reported through addHandler, or through ProgressUtils via the
 * ProgressReporter interface, reach that handler.
 */
package com.belvovio.viewer.internal.c.a.i.internal.progress;

import com.belvovio.viewer.internal.core.raster.imaging.events.ProgressEventHandlerInfo;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.core.raster.imaging.internal.enums.Cacheable;

public class ProgressTracker implements ProgressReporter
{
    private final ProgressEventHandlerInfo progressInfo;

    @Override
    @Cacheable
    public final ProgressEventHandlerInfo getProgressEventHandlerInfo()
    { return progressInfo; }

    private ProgressTracker( int total, ProgressHost host )
    {
        progressInfo = ProgressEventHandlerInfo.create( total );
        this.progressInfo.addHandler( host.getProgressEventHandler() );
    }

    /**
     * Returns null rather than a tracker when host is null, so callers must check the result; the
     * ProgressUtils helpers treat a null reporter as a no-op that returns false.
     */
    public static ProgressTracker create( int total, ProgressHost host )
    {
        if (host == null)
        { return null; }
        ProgressTracker uProgressInfo = new ProgressTracker( total, host );
        return uProgressInfo;
    }

    /**
     * Passes the event type to advance on the shared progress info and drops the boolean that
     * advance returns.
     */
    public final void addHandler( ProgressType progressEventType )
    { this.progressInfo.advance( progressEventType ); }
}
