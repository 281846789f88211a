/*
 * Stores horizontal and vertical TIFF resolution as floats, both 0 until set, with copying through
 * createCopy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Color2;

public class TiffResolutionOptions extends PageElement {
    private float xResolution;
    private float yResolution;

    public TiffResolutionOptions() {
        copyBorderStyleTo(Color2.getDefault());
    }

    /**
     * Copies both resolution values after the base copy constructor has run.
     */
    protected TiffResolutionOptions(TiffResolutionOptions source) {
        super(source);
        xResolution = source.xResolution;
        yResolution = source.yResolution;
    }

    public float getXResolution() {
        return xResolution;
    }

    public void setXResolution(float value) {
        xResolution = value;
    }

    public float getYResolution() {
        return yResolution;
    }

    public void setYResolution(float value) {
        yResolution = value;
    }

    @Override
    protected Object createCopy() {
        return new TiffResolutionOptions(this);
    }
}
