/*
 * Work item that ThreadPool.queue runs with the state it was given.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class ActionCallback
    extends Delegate
{
    public abstract void execute(Object state);
}
