/*
 * Callback that PeriodicTimer runs on its timer thread with the stored state.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class Callback
    extends Delegate
{
    public abstract void execute(Object state);
}
