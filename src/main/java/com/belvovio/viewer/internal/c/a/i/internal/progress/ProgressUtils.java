/*
 * Null-tolerant helpers that change and report progress on a ProgressEventHandlerInfo, reached
 * either directly or through a ProgressReporter. A null target or null info makes a helper return
 * false instead of throwing, so callers can pass an absent reporter freely. Some helpers grow the
 * expected total, some forward a step type to advance, and one moves the current position and then
 * fires update with the new value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.progress;

import com.belvovio.viewer.internal.core.raster.imaging.events.ProgressEventHandlerInfo;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;

public final class ProgressUtils
{
    private ProgressUtils()
    {}

    public static boolean advanceProgress( ProgressReporter host, int delta )
    {
        if (host == null || host.getProgressEventHandlerInfo() == null)
        { return false; }
        // Adds delta to the total, so a negative delta shrinks it; the current position is not
        // touched.
        host.getProgressEventHandlerInfo().setTotal( host.getProgressEventHandlerInfo().getTotal() + delta );
        return true;
    }

    public static boolean advanceProgress( ProgressEventHandlerInfo progress, int delta )
    {
        if (progress == null)
        { return false; }
        progress.setTotal( progress.getTotal() + delta );
        return true;
    }

    public static boolean notifyProgress( ProgressReporter host, ProgressType progressType )
    {
        if (host == null || host.getProgressEventHandlerInfo() == null)
        { return false; }
        return host.getProgressEventHandlerInfo().advance( progressType );
    }

    public static boolean notifyProgress( ProgressEventHandlerInfo progress, ProgressType progressType )
    {
        if (progress == null)
        { return false; }
        return progress.advance( progressType );
    }

    public static boolean advanceAndNotify( ProgressReporter host, ProgressType progressType, int delta )
    {
        if (host == null)
        { return false; }
        ProgressEventHandlerInfo handlerInfo = host.getProgressEventHandlerInfo();
        // A move past the total is refused with no state change: with current 8 and total 10,
        // delta 3 gives 11 and returns false, while delta 2 sets current to 10 and calls update
        // with 10.
        if (handlerInfo == null || handlerInfo.getCurrent() + delta > (handlerInfo.getTotal()))
        { return false; }
        int current = handlerInfo.getCurrent() + delta;
        handlerInfo.setCurrent( current );
        return handlerInfo.update( progressType, current );
    }
}
