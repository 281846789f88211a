/*
 * Holds a locked flag that starts false and a visible flag that starts true, each with a plain
 * getter and setter.
 */
package com.belvovio.viewer.internal.layout7;

final class FlagPair
{
    private boolean locked;
    private boolean visible;

    public FlagPair()
    {
        this.locked = false;
        this.visible = true;
    }

    final boolean isLocked()
    {
        return locked;
    }

    final void setLocked(boolean value)
    {
        this.locked = value;
    }

    final boolean isVisible()
    {
        return visible;
    }

    final void setVisible(boolean value)
    {
        this.visible = value;
    }
}
