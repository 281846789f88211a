package com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsD;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

/**
 * Holds frame component entries and a position alongside the OptionsD settings. Position starts at
 * 0.
 */
public class TiffTagSet extends OptionsD {
    private FrameComponent[] entries;
    private int position = 0;
    
    public TiffTagSet() {
    }
    
    public TiffTagSet(OptionsD source) {
        super(source);
    }

    public FrameComponent[] getEntries() {
        return this.entries;
    }

    public void setEntries(FrameComponent[] value) {
        this.entries = value;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    public void setPosition(int value) {
        this.position = value;
    }
    
    /**
     * The copy gets only what the OptionsD copy constructor carries. Its entries stay null and its
     * position is 0, whatever this instance holds.
     */
    @Override
    protected Object memberwiseClone() {
        return new TiffTagSet(this);
    }
}
