/*
 * Abstract unit of work whose run method ManagedThread executes as a thread body.
 */
package com.belvovio.viewer.internal.threading;

import com.belvovio.viewer.internal.array.ImageResourceBase;

public abstract class ThreadStart extends ImageResourceBase
{
    public abstract void run();
}
