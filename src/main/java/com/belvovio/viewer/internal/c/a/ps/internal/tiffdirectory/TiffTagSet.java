/*
 * Holds a set of FrameComponent entries and an int position on top of the OptionsD settings, with
 * plain getters and setters. The copy hook first lets the OptionsD copy constructor carry over the
 * inherited state and then copies these two fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsD;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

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
     * The copy gets what the OptionsD copy constructor carries, then this class's entries and
     * position.
     */
    @Override
    protected Object memberwiseClone() {
        // Passing this to the copy constructor brings over the inherited state first; the two
        // fields are then assigned directly, so the clone refers to the same entries array as the
        // original.
        TiffTagSet clone = new TiffTagSet(this);
        clone.entries = this.entries;
        clone.position = this.position;
        return clone;
    }
}
