/*
 * Adds a palette and a predictor to the shared image options; construction calls setFlagged(true)
 * and sets the predictor to 2, and copies come from clone rather than a copy constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding.ImageOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public class ColorSettings extends ImageOptionsBase {
    public ColorSettings() {
        setFlagged(true);
        setPredictor(2);
    }

    private ImageOptions palette;
    public final ImageOptions getPalette() {
        return this.palette;
    }
    public final void setPalette(ImageOptions value) {
        this.palette = value;
    }
    private int predictor;
    public final int getPredictor() {
        return this.predictor;
    }

    public final void setPredictor(int value) {
        this.predictor = value;
    }

    @Override
    protected Object createCopy() {
        try {
            // A refused clone is rethrown as IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
