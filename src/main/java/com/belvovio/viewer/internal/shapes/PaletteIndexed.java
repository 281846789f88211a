package com.belvovio.viewer.internal.shapes;

/**
 * Defines a contract for the classes that have a palette foreground and background color.
 */
interface PaletteIndexed extends Indexed
{

    /**
     * Returns an index of a foreground color in palette.
     * 
     * @return Foreground color palette index.
     */
    public abstract int getForeIndex();

    /**
     * Returns an index of a background color in palette.
     * 
     * @return Background color palette index.
     */
    public abstract int getBackIndex();

    /**
     * Returns true if color is filled with solid.
     * 
     * @return Returns true if color is filled with solid; otherwise false.
     */
    public abstract boolean isFilled();

}
