/*
 * Holds a scale level with a visibility flag and maps the level to a resolution; createDefault
 * gives level 4, visible.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException;

class ScaleLevel {
    private int level;
    private boolean visible;
 
    public ScaleLevel(int level, boolean visible){
        this.level = level;
        this.visible = visible;
    }
 
	/**
 * Gets the level.
 */
    public final int getLevel()
    {
        return level;
    }
 
	/**
 * Sets the level.
 */
    public final void setLevel(int value)
    {
        level = value;
    }
 
	/**
 * Gets a value indicating whether this ScaleLevel is visible.
 */
    public final boolean isVisible()
    {
        return visible;
    }
 
	/**
 * Sets a value indicating whether this ScaleLevel is visible.
 */
    public final void setVisible(boolean value)
    {
        visible = value;
    }
 
    /**
     * Levels 0 to 5 map to 330, 220, 150, 96, 72 and 0, so a lower level means a higher value. Any
     * other level throws ArgumentOutOfRangeException. Example: the default level 4 gives 72.
     */
    public final int getDpi()
    {
        switch (getLevel())
        {
            case 0:
                return 330;
            case 1:
                return 220;
            case 2:
                return 150;
            case 3:
                return 96;
            case 4:
                return 72;
            case 5:
                return 0;
        }
        throw new ArgumentOutOfRangeException();
    }
 
    public static ScaleLevel createDefault(){
        return new ScaleLevel(4, true);
    }
}
