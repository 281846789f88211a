/*
 * Tracks per-group flags and reduces them to a code in getMode. The code is 1 to 3 when a mode was
 * entered explicitly, 4 when isActive holds, and 0 otherwise. The enterMode methods reset all
 * flags and mark the state as not fresh, so the next finishGroup keeps that mode. finishGroup on a
 * fresh state clears the mode. Toggles and setBoolValue also clear the mode.
 */
package com.belvovio.viewer.internal.layout7;

final class ControlState
{
    private boolean flagOn;
    private boolean toggleState;
    private boolean boolValue;
    private boolean toggleAlt;
    /**
     * Starts false until reset runs, so finishGroup on a new instance leaves the mode unchanged.
     */
    private boolean fresh;
    private int mode;

    final void reset()
    {
        flagOn = false;
        toggleState = false;
        boolValue = false;
        toggleAlt = false;
        fresh = true;
        mode = 0;
    }

    final void finishGroup()
    {
        if (fresh)
        {
            mode = 0;
        }

        fresh = true;
    }

    final void toggleOff()
    {
        mode = 0;
        toggleState = !toggleState;
        flagOn = false;
    }

    final void toggleOn()
    {
        mode = 0;
        toggleState = !toggleState;
        flagOn = true;
    }

    final void setBoolValue(boolean value)
    {
        mode = 0;
        toggleAlt = !toggleAlt;
        boolValue = value;
    }

    final void enterModeOne()
    {
        reset();
        mode = 1;
        fresh = false;
    }

    final void enterModeTwo()
    {
        reset();
        mode = 2;
        fresh = false;
    }

    final void enterModeThree()
    {
        reset();
        mode = 3;
        fresh = false;
    }

    final boolean isActive()
    {
        // Example: toggleOn alone gives true; toggleOn then setBoolValue(false) sets both toggle
        // bits while flagOn differs from boolValue, so the result is false.
        return mode == 0 && (flagOn || boolValue) && (!toggleState || !toggleAlt || flagOn == boolValue);
    }

    final boolean isFlagOn()
    {
        return flagOn;
    }

    final int getMode()
    {
        switch (mode)
        {
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        default:
            return isActive() ? 4 : 0;
        }
    }
}
