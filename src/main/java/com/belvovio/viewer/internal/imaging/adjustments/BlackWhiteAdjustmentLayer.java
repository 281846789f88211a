/*
 * Converts a layer's pixels to grayscale for a black-and-white adjustment layer, and exposes the
 * settings of the black-and-white resource block found among the layer's blocks. The constructor
 * hands the blocks to the base converter, composites, then binds the resource, so every accessor
 * depends on that bind succeeding. transformRegion records the region edges and saves the incoming
 * pixels through the base class. It then grays the same array in place and returns it with a copy
 * of the bounds.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;

public class BlackWhiteAdjustmentLayer extends PixelConverter {
    /**
     * Bound once in the constructor; it is never null afterwards, because bindResources throws
     * when no matching block exists.
     */
    private BlackAndWhiteResource blackWhiteResource;

    public BlackWhiteAdjustmentLayer(PsdHeader header, PsdBlock[] blocks) {
        super(header, null, blocks);

        compositeOnto(blocks);

        // Binding must succeed here; if it fails, the layer is disposed before the exception
        // leaves the constructor.
        bindResources(blocks);
    }

    /**
     * Each accessor pair below reads or writes the bound resource directly, with no range checking
     * or conversion in this class.
     */
    public final int flushLayerInfo() {
        return blackWhiteResource.getRed();
    }

    public final void setRedWeight(int value) {
        this.blackWhiteResource.setRed(value);
    }

    public final int syncOrigin() {
        return blackWhiteResource.getYellow();
    }

    public final void setGreenWeight(int value) {
        this.blackWhiteResource.setYellow(value);
    }

    public final int getExtraInfo() {
        return blackWhiteResource.getGreen();
    }

    public final void setBlueWeight(int value) {
        this.blackWhiteResource.setGreen(value);
    }

    public final int getTimestampInfo() {
        return this.blackWhiteResource.getCyan();
    }

    public final void setCyanWeight(int value) {
        this.blackWhiteResource.setCyan(value);
    }

    public final int getOpacityInfo() {
        return this.blackWhiteResource.getBlue();
    }

    public final void setMagentaWeight(int value) {
        this.blackWhiteResource.setBlue(value);
    }

    public final int getNameInfo() {
        return this.blackWhiteResource.getMagenta();
    }

    public final void setYellowWeight(int value) {
        this.blackWhiteResource.setMagenta(value);
    }

    public final boolean getDividerInfo() {
        return this.blackWhiteResource.isUseTint();
    }

    public final void setTinted(boolean value) {
        this.blackWhiteResource.setUseTint(value);
    }

    public final int getTypeInfo() {
        return this.blackWhiteResource.getTintColor();
    }

    public final void setTintHue(int value) {
        this.blackWhiteResource.setTintColor(value);
    }

    public final int createHeader() {
        return this.blackWhiteResource.getBlackAndWhitePresetKind();
    }

    public final void setTintSaturation(int value) {
        this.blackWhiteResource.setBlackAndWhitePresetKind(value);
    }

    public final String getPresetName() {
        return this.blackWhiteResource.getBlackAndWhitePresetFileName();
    }

    public final void setPresetName(String value) {
        this.blackWhiteResource.setBlackAndWhitePresetFileName(value);
    }

    public final double getLightness() {
        return this.blackWhiteResource.getRedTint();
    }

    public final void setLightness(double value) {
        this.blackWhiteResource.setRedTint(value);
    }

    public final double getIntensity() {
        return this.blackWhiteResource.getGreenTint();
    }

    public final void setIntensity(double value) {
        this.blackWhiteResource.setGreenTint(value);
    }

    public final double getContrast() {
        return this.blackWhiteResource.getBlueTint();
    }

    public final void setContrast(double value) {
        this.blackWhiteResource.setBlueTint(value);
    }

    /**
     * Rewrites every element of the array in place with its luma gray and keeps the alpha byte.
     */
    public static void toGrayscale(final int[] pixel) {
        for (int i = 0; i < pixel.length; i++) {
            int r = 0, g = 0, b = 0, a = 0;
            final byte[] tempR = {(byte) 0};
            final byte[] tempG = {(byte) 0};
            final byte[] tempB = {(byte) 0};
            final byte[] tempA = {(byte) 0};
            // The single-element arrays act as out parameters for the split.
            ColorConverter2.splitArgb(pixel[i], tempR, tempG, tempB, tempA);
            r = tempR[0];
            g = tempG[0];
            b = tempB[0];
            a = tempA[0];
            // The weights are the BT.709 luma coefficients, and masking with 0xFF first turns
            // signed bytes into 0..255. Example: opaque pure red (255,0,0) gives 0.2126*255 =
            // 54.2, so gray is about 54, while pure white sums to 255.0.
            byte gray = TypeHelper.clampToByte((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
            pixel[i] = ColorConverter2.packArgb(gray, gray, gray, (byte) a);
        }
    }

    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom) {

        setRight(rightBottom.getX());
        setLeft(leftTop.getX());
        setTop(leftTop.getY());
        setBottom(rightBottom.getY());

        // The pixels are saved with an origin-based rectangle of the region's size, not with the
        // region's own position.
        saveArgb32Pixels(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);

        // This mutates the caller's array, and the returned result holds that same array, not a
        // copy.
        toGrayscale(pixels);

        return new ImageResult<int[], Rectangle2>(pixels, bounds.copy());
    }

    private void bindResources(PsdBlock[] resources) {
        // There is no early exit, so if several black-and-white blocks are present the last one
        // wins.
        for (PsdBlock r : resources) {
            if (TypeHelper.isInstance(r, BlackAndWhiteResource.class))
                blackWhiteResource = (BlackAndWhiteResource) r;
        }
        // Disposal comes before the throw, so the layer is disposed even though construction
        // fails.
        if (blackWhiteResource == null) {
            dispose();
            throw new InvalidOperationException2("Cannot create Black & White Adjustment Layer without BlwhResource");
        }
    }

}
