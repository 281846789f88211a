/*
 * Null-tolerant helpers on a ProgressStateHolder. Both return false when the holder or its state
 * is missing. advance adds delta to the total, while update passes the progress value on to the
 * state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

public class ProgressHelper
{
    public static boolean advance(ProgressStateHolder holder, int delta)
    {
        if ((holder == null) || (holder.getState() == null))
            return false;
        holder.getState().setTotal(holder.getState().getTotal() + delta);
        return true;
    }

    public static boolean update(ProgressStateHolder holder, int progress)
    {
        if ((holder == null) || (holder.getState() == null))
            return false;
        return holder.getState().update(progress);
    }
}
