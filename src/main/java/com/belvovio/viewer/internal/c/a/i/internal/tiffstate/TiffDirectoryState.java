package com.belvovio.viewer.internal.c.a.i.internal.tiffstate;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;

/**
 * Represents a TIFF directory state.
 */
public class TiffDirectoryState extends CloneableBase
{
    /**
     * Zero until set; it is the only default this class gives its state.
     */
    private int position = 0;

    /**
     * Gets or sets the TIFF directory entries.
     */
    private ComponentInfo[] entries;
    
    public TiffDirectoryState()
    {
    }
    
    public TiffDirectoryState(CloneableBase source)
    {
        super(source);
    }
    
    public ComponentInfo[] getEntries()
    {
        return entries;
    }
    
    /**
     * The array is stored and returned as is, so later changes made by the caller show through.
     */
    public void setEntries(ComponentInfo[] value)
    {
        entries = value;
    }
    
    
    /**
     * Gets or sets the position.
     */
    public int getPosition()
    {
        return position;
    }
    
    public void setPosition(int value)
    {
        position = value;
    }
    
    @Override
    protected Object memberwiseClone()
    {
        // The clone is built by the CloneableBase copy constructor, then this class's fields are
        // copied.
        TiffDirectoryState clone = new TiffDirectoryState(this);
        clone.entries = entries;
        clone.position = position;
        return clone;
    }
}
