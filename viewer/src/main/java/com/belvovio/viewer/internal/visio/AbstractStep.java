/*
 * Base step: subclasses must implement execute, while finish is an optional hook that does nothing
 * by default.
 */
package com.belvovio.viewer.internal.visio;

abstract class AbstractStep
{

    public AbstractStep()
    {
    }

    public abstract void execute() throws Exception;

    public void finish() throws Exception
    {
    }
}
