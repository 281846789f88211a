/*
 * Parameterless work unit; ThreadPool's drain loop runs as one inside a ManagedThread.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class Task extends Delegate
{
    public abstract void invoke();
}
