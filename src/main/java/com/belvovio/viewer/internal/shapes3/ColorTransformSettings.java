/*
 * Holds a start and an end color, each created with this node as owner, together with plain
 * integer bit depth and color space values and an HSL value holder.
 */
package com.belvovio.viewer.internal.shapes3;

public class ColorTransformSettings extends AbstractStyledNode implements ColorSpaceNode {
    ColorFormat startColor;
    ColorFormat endColor;
    int bitDepth;
    int colorSpace;
    /**
     * Created with the node and never replaced, so getSpaceInfo always returns this instance.
     */
    HslValues spaceInfo = new HslValues();

    public ColorTransformSettings() {
        startColor = new ColorFormat(this);
        endColor = new ColorFormat(this);
    }

    @Override
    public final Color4 getStartColor() {
        return startColor;
    }

    @Override
    public final Color4 getEndColor() {
        return endColor;
    }

    @Override
    public final ColorComponents getSpaceInfo() {
        return spaceInfo;
    }

    @Override
    public final int getColorSpace() {
        return colorSpace;
    }

    @Override
    public final void setColorSpace(int value) {
        // Stored as given with no range check, and setBitDepth does the same.
        colorSpace = value;
    }

    @Override
    public final int getBitDepth() {
        return bitDepth;
    }

    @Override
    public final void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }
}
