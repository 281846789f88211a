/*
 * Holds stack trace elements in an ItemList, either built from an array or taken from another
 * holder through copy. A null array or a null source leaves trace null.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.PairOperands;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class StackTraceHolder implements PairOperands
{

    private ItemList trace;

    StackTraceHolder(StackTraceHolder other)
    {
        if (other != null && other.trace != null)
        {
            // The source's list goes through ItemList.copy instead of being assigned directly.
            trace = (ItemList) other.trace.copy();
        }
    }

    public StackTraceHolder(StackTraceElement[] traceArr)
    {
        if (traceArr != null)
        {
            // Sized to the array length and filled in array order, so element 0 stays first.
            trace = new ItemList(traceArr.length);
            for (StackTraceElement i : traceArr)
            {
                trace.add(i);
            }
        }
    }

    public StackTraceHolder copy()
    {
        return new StackTraceHolder(this);
    }

    @Override
    public void getObjectData(AsyncResult info, ButtonAppearance context)
    {
        // Only null is rejected, and nothing is written into info.
        if (info == null)
        {
            throw new ArgumentNullException("info");
        }
    }
}
