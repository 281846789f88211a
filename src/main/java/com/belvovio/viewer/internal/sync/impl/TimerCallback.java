package com.belvovio.viewer.internal.sync.impl;

class TimerCallback implements Runnable
{

    private ParameterizedAsyncAction action;
    private boolean timedOut = true;
    private Object state;
    private boolean cancelled = false;

    /**
     * Wraps an action so that it can be run by a scheduler.
     *
     * @param callback The action to be executed.
     * @param timedOut The value passed to the action on the next run.
     * @param state    An object passed to the action.
     */
    TimerCallback(ParameterizedAsyncAction callback, boolean timedOut, Object state)
    {
        this.action = callback;
        this.timedOut = timedOut;
        this.state = state;
    }

    /**
     * With a null action, a run does nothing. After each run timedOut reverts to true, so only a
     * run preceded by setTimedOut(false) reports a signal instead of a timeout.
     */
    public void run()
    {
        if (action != null)
        {
            action.invoke(state, timedOut);
            timedOut = true;
        }
    }

    void setTimedOut(boolean timedOut)
    {
        this.timedOut = timedOut;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

}
