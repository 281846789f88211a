/*
 * Holds dithering options: a color type stored without any check, a bit depth that starts at 1 and
 * accepts only 1, 4 or 8, and an optional palette.
 */
package com.belvovio.viewer.internal.common.shared.pd.internal.dithering;

import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ColorTable;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.NotSupportedException3;

public class DitherSettings {

    private int colorType;
    private int bitDepth = 1;
    private ColorTable palette;

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Any depth other than 1, 4 or 8 throws NotSupportedException3 and keeps the previous value,
     * so a depth of 2 or 24 is rejected.
     */
    public void setBitDepth(int value) {
        if (value != 1 && value != 4 && value != 8) {
            throw new NotSupportedException3();
        }
        this.bitDepth = value;
    }

    public ColorTable getPalette() {
        return this.palette;
    }

    public void setPalette(ColorTable value) {
        this.palette = value;
    }
}
