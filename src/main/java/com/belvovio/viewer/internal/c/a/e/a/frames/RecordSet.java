/*
 * Names the three frame slots of the inherited FrameCache, indexes 0, 1 and 2, as get and set
 * pairs that pass straight to getFrames and putFrames. It also stores an enabled switch and an
 * active switch that starts out true.
 */
package com.belvovio.viewer.internal.c.a.e.a.frames;

import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

public class RecordSet extends FrameCache {

    private boolean enabled;
    private boolean active = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TiffDataType2[] getEntries0() {
        return getFrames(0);
    }

    public void setEntries0(TiffDataType2[] frames) {
        putFrames(0, frames);
    }

    public TiffDataType2[] getEntries1() {
        return getFrames(1);
    }

    public void setEntries1(TiffDataType2[] frames) {
        putFrames(1, frames);
    }

    public TiffDataType2[] getEntries2() {
        return getFrames(2);
    }

    public void setEntries2(TiffDataType2[] frames) {
        putFrames(2, frames);
    }

}
