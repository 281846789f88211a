package com.belvovio.viewer.internal.layout7;

/**
 * Per-layout state of frame settings, borders and an index, with copy producing a duplicate.
 */
final class LayoutState4 extends PropertyHolder implements Cloneable
{
    /**
     * Use the getFrameSettings/setFrameSettings property methods to access this property.
     */
    private RenderSettings frameSettings;
    /**
     * Use the getBorders method to access this property.
     */
    private ShapeAttributes borders;
    /**
     * Use the getIndex/setIndex property methods to access this property.
     */
    private int index;

    /**
     * Starts from a shallow clone, then replaces borders and frame settings with the results of
     * deepCopy and copy when they are set, and installs getMapCopy's map. Null fields stay null in
     * the copy.
     */
    final LayoutState4 copy()
    {
        LayoutState4 state = (LayoutState4)memberwiseClone();

        if (borders != null)
        {
            state.borders = borders.deepCopy();
        }

        if (frameSettings != null) {
            state.frameSettings = frameSettings.copy();
        }

        state.setMap(this.getMapCopy());
        return state;
    }


    final RenderSettings getFrameSettings()
    {
        return frameSettings;
    }

    final void setFrameSettings(RenderSettings value)
    {
        frameSettings = value;
    }

    /**
     * Created on first access, so this never returns null. A copy made before that first access
     * also leaves the copy's borders null.
     */
    final ShapeAttributes getBorders()
    {
        if (borders == null) {
            borders = new ShapeAttributes();
        }
        return borders;
    }


    final int getIndex()
    {
        return index;
    }

    final void setIndex(int value)
    {
        index = value;
    }


    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
