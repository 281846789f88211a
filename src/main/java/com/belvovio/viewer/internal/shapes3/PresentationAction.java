package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * A Delegate whose single abstract method, execute, is the action to run.
 */
abstract class PresentationAction extends Delegate
{

    public abstract void execute();
}
