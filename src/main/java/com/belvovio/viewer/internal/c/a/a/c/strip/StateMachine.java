/*
 * Keeps a two-way state flag and a per-block array of run lengths for subclasses, plus a pair of
 * option ids and matching probabilities ordered by isLarge. advance closes the current counts slot
 * and toggles state, nextState only reports the toggled value, and getProbability reads the value
 * for the current state.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.imaging.color.FormatOptionsUtil;

public class StateMachine
{
    protected final int[] states;
    protected int[] counts;
    protected int count;
    protected int state;

    private final int[] probabilities;

    /**
     * Whichever order isLarge picks, getDefaultOptionsId pairs with 25500 and getFallbackOptionsId
     * with 0; counts gets length + 1 slots.
     */
    public StateMachine(int length, boolean isLarge)
    {
        if (isLarge)
        {
            states = new int[] {
                    FormatOptionsUtil.getDefaultOptionsId(),
                    FormatOptionsUtil.getFallbackOptionsId() };

            probabilities = new int[] { 25500, 0 };
        }
        else
        {
            states = new int[] {
                    FormatOptionsUtil.getFallbackOptionsId(),
                    FormatOptionsUtil.getDefaultOptionsId() };

            probabilities = new int[] { 0, 25500 };
        }

        counts = new int[length + 1];
    }

    public final int getProbability()
    {
        return probabilities[state];
    }

    public final int nextState()
    {
        int nextState = state + 1;

        if (nextState > 1)
        {
            nextState = 0;
        }

        return nextState;
    }

    public final int getState()
    {
        return state;
    }

    public final int[] getCounts()
    {
        return counts;
    }

    public final void resetState()
    {
        state = 0;
    }

    public final void advance()
    {
        count++;
        state++;

        if (state == 2)
        {
            state = 0;
        }
    }
}
